/*
 * Keeps string properties read from a file in mCurrProp and remembers that file's path. Each
 * accepted setValue passes the whole map with that path to AGMFileUtil.savePropertyData. It also
 * converts between language codes and their positions in a fixed table.
 */
package com.norlavex.manager.bean;

import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.manager.utils.AGMStringUtil;

import java.util.HashMap;

public class AGMPropBase {
	/**
	 * "zh_CN" appears at positions 0 and 1: lookup by string returns 0, while
	 * getLanguageStrByIndex accepts only 1 to 11.
	 */
	private static String[] mLanguageArr = { "zh_CN", "zh_CN", "en_US","zh_TW", "ko_KR", "ja_JP", "en_GB", "en_CA", "fr_FR","de_DE", "it_IT", "fr_CA" };
	protected HashMap<String, String> mCurrProp = new HashMap<String, String>();
	protected String mFilePathString = null;
	
	public void loadPropByName(String fName) {
		if (fName != null&&!fName.equals("")) {
			mFilePathString = AGMFileUtil.getResRootPath(fName);
			byte[] dataByte = AGMFileUtil.readByteFromFile(mFilePathString);
			if (dataByte != null) 
				AGMFileUtil.loadPropertyData(dataByte, mCurrProp);
		}
	}
	public void loadPropByPath(String fPath){
		if (fPath != null&&!fPath.equals("")) {
			mFilePathString = fPath;
			byte[] dataByte = AGMFileUtil.readByteFromFile(mFilePathString);
			if (dataByte != null)
				AGMFileUtil.loadPropertyData(dataByte, mCurrProp);
		}
	}
	public String getValue(String key) {
		String valueStr = "";
		// A missing key or an empty key yields "", never null; the key itself must not be null.
		if (mCurrProp != null && !key.equals("")) {
			valueStr = mCurrProp.get(key);
		}
		return valueStr == null ? "" : valueStr;
	}
	public void setValue(String key, String value) {
		// When AGMStringUtil.isStringBlank reports the key or the value blank, nothing is stored
		// or saved.
		if (!AGMStringUtil.isStringBlank(value)&&!AGMStringUtil.isStringBlank(key)) {
			mCurrProp.put(key, value);
			AGMFileUtil.savePropertyData(mFilePathString, mCurrProp);
		}
	}
	public int getSize(){
		return mCurrProp != null?mCurrProp.size() : 0;
	}
	/**
	 * Returns the map itself rather than a copy, so callers change the same data that setValue
	 * saves.
	 */
	public HashMap<String, String> getProp(){
		return mCurrProp;
	}
	
	public static int getLanguageIndexByStr(String language){
		int currLanguageIndex = -1;
		for (int i = 0; i < mLanguageArr.length; i++) {
			if (mLanguageArr[i].equals(language)) {
				currLanguageIndex = i;
				break;
			}
		}
		return currLanguageIndex;
	}
	
	public static String getLanguageStrByIndex(int index){
		String currLanguageStr = "";
		if(index < 1 || index > 11)return currLanguageStr;
		currLanguageStr = mLanguageArr[index];
		return currLanguageStr;
	}
}
