/*
 * Builds bitmaps from image files or caller bitmaps and, for the create intention, writes the
 * result as PNG or JPEG under AGMFileUtil's resource root. doImage checks its inputs, picks
 * combination or composite by the numeric range of the operation code, then parses the JSON
 * parameter string for the target file name and hands the bitmap to saveBitmap. combination stacks
 * or lines up two images on a new transparent canvas; composite draws an overlay onto a copy of a
 * base image at an anchor plus an offset. createSBCBoardBitmap separately renders a bordered board
 * with centered text, using lineFeedCharacterFormat and getPrintContentArray to turn backslash-n
 * pairs into lines and cut them to a fixed width.
 */
package com.norlavex.manager.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AGMDrawUtil {
	
	public static final String KEY_PARAM_FILENAME="fileName";
	public static final String KEY_PARAM_IS_TIMELINE_CB="isTimelineCb";
	/**
	 * doImage acts only on TYPE_INTENTION_CREATE; the save, update and delete codes reach no case
	 * and change no file.
	 */
	public static final int TYPE_INTENTION_CREATE=0x1000;
	public static final int TYPE_INTENTION_SAVE=0x1001;
	public static final int TYPE_INTENTION_UPDATE=0x1002;
	public static final int TYPE_INTENTION_DELETE=0x1003;
	
	/**
	 * doImage dispatches by range rather than by constant: 0 is no operation, 1 to 15 go to
	 * combination and 16 to 25 to composite, so new codes must keep to these ranges.
	 */
	public static final int TYPE_OPERATION_NONE=0;
	// 组合
	public static final int TYPE_OPERATION_COMBINATION_TOP=1;
	public static final int TYPE_OPERATION_COMBINATION_RIGHT=2;
	public static final int TYPE_OPERATION_COMBINATION_BOTTOM=3;
	public static final int TYPE_OPERATION_COMBINATION_LEFT=4;
	
	// 贴图：在底图上叠加素材，有各方位的位置和自定义位置
	public static final int TYPE_OPERATION_COMPOSITE_CUSTOM=16;
	public static final int TYPE_OPERATION_COMPOSITE_CENTER_PARENT=17;
	public static final int TYPE_OPERATION_COMPOSITE_LEFT_TOP=18;
	public static final int TYPE_OPERATION_COMPOSITE_CENTER_TOP=19;
	public static final int TYPE_OPERATION_COMPOSITE_RIGHT_TOP=20;
	public static final int TYPE_OPERATION_COMPOSITE_CENTER_RIGHT=21;
	public static final int TYPE_OPERATION_COMPOSITE_RIGHT_BOTTOM=22;
	public static final int TYPE_OPERATION_COMPOSITE_CENTER_BOTTOM=23;
	public static final int TYPE_OPERATION_COMPOSITE_LFET_BOTTOM=24;
	public static final int TYPE_OPERATION_COMPOSITE_CENTER_LEFT=25;
	
	
	/** 
	 * 图片操作，图片原件使用的都是文件路径<br/>
	 * imageOpt==NONE时,操作的是srcPath,此时dstPath及offset没有意义<br/>
	 * imageOpt=combination时，把两张图片组合在一起<br/>
	 * imageOpt=composite时，在一张图上叠加一张图<br/>
	 * */
	public static void doImage(Activity activity,int imageOpt,String srcPath,String dstPath,final int offX,
			final int offY,final int intentionType,String paramStr) throws JSONException{
		// Paths are appended straight onto the resource root string with no separator added.
		String path = AGMFileUtil.getResRootDir() + srcPath;
		File firstFile=new File(path);
		// A missing or undecodable source file ends the call with nothing logged or saved.
		if(!firstFile.exists()){
			return;
		}
		path = AGMFileUtil.getResRootDir() + dstPath;
		File secondFile=new File(path);
		Bitmap bitmap1 = BitmapFactory.decodeFile(AGMFileUtil.getResRootDir() + srcPath);
		if(bitmap1==null){
			return;
		}
		Bitmap bitmap2=null;
		final Bitmap newBitmap;
		if(imageOpt==TYPE_OPERATION_NONE){
			// Decoding the file again gives a separate bitmap, so recycling bitmap1 below leaves
			// the result intact.
			newBitmap = BitmapFactory.decodeFile(AGMFileUtil.getResRootDir()+srcPath);
		}else{
			if(!secondFile.exists()){
				bitmap1.recycle();
				AGMDebugUtil.logErrorPrint("doImage with filepath():second file is not exist");
				return;
			}
			// If decoding fails bitmap2 is null, and both combination and composite then return
			// null, so nothing is saved.
			bitmap2 = BitmapFactory.decodeFile(AGMFileUtil.getResRootDir() + dstPath);
			// Codes 5 to 15 fall in this range but match no case in combination, so they yield
			// null.
			if(imageOpt>TYPE_OPERATION_NONE&&imageOpt<TYPE_OPERATION_COMPOSITE_CUSTOM){
				newBitmap=combination(imageOpt, bitmap1, bitmap2);
			}else if(TYPE_OPERATION_COMPOSITE_CUSTOM<=imageOpt&&imageOpt<=TYPE_OPERATION_COMPOSITE_CENTER_LEFT){
				newBitmap=composite(imageOpt, bitmap1, bitmap2,offX,offY);
			}else{
				newBitmap=null;
			}
		}
		// Safe to recycle here because combination and composite draw into new bitmaps; only
		// newBitmap is used from now on.
		bitmap1.recycle();
		if(bitmap2!=null){
			bitmap2.recycle();
		}
		// Codes outside 0 to 4 and 16 to 25, or a failed operation, end here before paramStr is
		// parsed.
		if(newBitmap==null){
			return;
		}
		// 处理完成，开始分发
		JSONObject json=new JSONObject(paramStr);
		// paramStr is parsed for every intention, so malformed JSON throws JSONException even when
		// nothing would be saved.
		switch (intentionType) {
			case TYPE_INTENTION_CREATE :
				// getString throws JSONException when fileName is absent; the file's extension
				// later picks PNG or JPEG in saveBitmap.
				String fileName = json.getString(KEY_PARAM_FILENAME);
				String rootPath = AGMFileUtil.getResRootDir();
				File imgFile = new File(rootPath, fileName);
				saveBitmap(newBitmap, imgFile); 
				break;
	
		}
		newBitmap.recycle();
	}
	
	/**
	 * Unlike the file variant, the caller-owned srcBitmap and dstBitmap are never recycled here;
	 * only the derived result is.
	 */
	public static void doImage(Activity activity,int imageOpt,Bitmap srcBitmap,Bitmap dstBitmap,final int offX,
			final int offY,final int intentionType,String paramStr) throws JSONException{
		// 检查第一张图
		if(srcBitmap==null){
			AGMDebugUtil.logErrorPrint("doImage with bitmap():srcBitmap is null");
			return;
		}
		final Bitmap newBitmap;
		if(imageOpt==TYPE_OPERATION_NONE){
			// This copy lets the result be recycled at the end without recycling the caller's
			// srcBitmap (createBitmap(srcBitmap) may hand back srcBitmap itself when it is immutable).
			newBitmap=srcBitmap.copy(srcBitmap.getConfig(), false);
		}else{
			// Same range dispatch as the file variant; dstBitmap is required only when an
			// operation is requested.
			if(dstBitmap==null){
				AGMDebugUtil.logErrorPrint("doImage with filepath():dstBitmap is null");
				return;
			}
			
			if(imageOpt>TYPE_OPERATION_NONE&&imageOpt<TYPE_OPERATION_COMPOSITE_CUSTOM){
				newBitmap=combination(imageOpt, srcBitmap, dstBitmap);
			}else if(TYPE_OPERATION_COMPOSITE_CUSTOM<=imageOpt&&imageOpt<=TYPE_OPERATION_COMPOSITE_CENTER_LEFT){
				newBitmap=composite(imageOpt, srcBitmap, dstBitmap,offX,offY);
			}else{
				newBitmap=null;
			}
		}
		if(newBitmap==null){
			return;
		}
		// 处理完成，开始分发
		JSONObject json=new JSONObject(paramStr);
		switch (intentionType) {
			case TYPE_INTENTION_CREATE :
				String fileName = json.getString(KEY_PARAM_FILENAME);
				String rootPath = AGMFileUtil.getResRootDir();
				File imgFile = new File(rootPath, fileName);
				saveBitmap(newBitmap, imgFile); 
				break;
	
		}
		if(newBitmap!=null){
			newBitmap.recycle();
		}
	}
	
	/**
	 * 创建一个公告板布局，包括背景，白板，字体，字号，换行
	 * 
	 * */
	public static Bitmap createSBCBoardBitmap(int w,int h,String bgc,String whc,int whb,float ts,String tc,int tlo,String text){
		Bitmap newImage = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
		// Each color string goes through Color.parseColor, which throws IllegalArgumentException
		// for a format it cannot read.
		Paint rPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		rPaint.setStrokeWidth(1);
		// 画布的背景
		rPaint.setColor(Color.parseColor(bgc));
		Rect bgRect=new Rect(0,0,w,h);
		Canvas canvas = new Canvas(newImage);
		canvas.drawRect(bgRect, rPaint);
        // 画白板
        rPaint.setColor(Color.parseColor(whc));
        // whb insets the board on all four sides, so it must be under half of w and h for the
        // board to have any area.
        Rect bordRect = new Rect(0 + whb, 0 + whb, w - whb, h - whb);
        canvas.drawRect(bordRect, rPaint);
        // 准备写文字
        int yoffest=(int)(ts/2);
        // Backslash-n pairs in text become line breaks; String.split then drops trailing empty
        // segments.
        String flagText=lineFeedCharacterFormat(text);
    	String [] tContanArray=flagText.split("\n");
    	// 白板每行可容纳的字数
    	int row=(int)(bordRect.width()/ts);
        // row, set above, is characters per line, estimated as if every glyph were ts wide: a
        // 200-pixel board with ts 20 gives 10. A board narrower than ts gives 0, and
        // getPrintContentArray then throws ArithmeticException.
        rPaint.setTextSize(ts);
        rPaint.setColor(Color.parseColor(tc));
        rPaint.setTextAlign(Paint.Align.CENTER);
    	Paint.FontMetricsInt fontMetricsInt=rPaint.getFontMetricsInt();  
        // Centers one line vertically in the board: the font's top-to-bottom height is centered,
        // then shifted down by -top because top is negative relative to the baseline.
        int baseline = bordRect.top + (bordRect.bottom - bordRect.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;  
        String showStr=null;
        String [] contans=getPrintContentArray(tContanArray, row);
        int rowLen=contans.length;
    	int skip=0;
        // Lines sit symmetrically about that center, ts apart, each shifted by tlo. With ts 20,
        // three lines get offsets -20, 0 and 20; two lines skip x=0 and get (x+1)*20-10 = -10 and
        // (x-1)*20+10 = 10, straddling the center.
        if((rowLen%2)==0){
        	
    		// 偶数个
	    	int currRow=0;
	    	// Empty text yields zero lines, so the loop runs once with x=0, skips it, and draws
	    	// nothing.
	    	for(int x=-(rowLen/2);x<=rowLen/2;x++,skip+=row){
	    		if(x==0){
	    			continue;
	    		}
	    		showStr=contans[currRow];
	    		int scrollY=0;
	    		if(x<0){
	    			// 上半
	    			scrollY=(int)((x+1)*ts-yoffest);
	    		}else{
	    			// 下半
	    			scrollY=(int)((x-1)*ts+yoffest);
	    		}
	    		canvas.drawText(showStr, bordRect.centerX(), baseline+scrollY+tlo, rPaint);
	    		currRow++;
	    	}
	    }else{
	    	// 奇数个
	    	int currRow=0;
	    	for(int x=-(rowLen/2);x<=rowLen/2;x++,skip+=row){
	    		showStr=contans[currRow];
	    		int scrollY=0;
	    		scrollY=(int)(x*ts);
	    		canvas.drawText(showStr, bordRect.centerX(), baseline+scrollY+tlo, rPaint);
	    		currRow++;
	    	}
	    	
	    }
        return newImage;
	}
	
	
	/**
	 * Each code names where the second image goes relative to the first: TOP above it, RIGHT to
	 * its right, BOTTOM below it, LEFT to its left. A null input or any other code returns null.
	 */
	public static Bitmap combination(int imageOpt,Bitmap bitmap1,Bitmap bitmap2){
		Bitmap newBitmap=null;
		if(bitmap1==null||bitmap2==null){
			return newBitmap;
		}
		switch (imageOpt) {
		case TYPE_OPERATION_COMBINATION_TOP:
			// 第二张图上 第一张图下 上下组合
			newBitmap=verticalCombination(bitmap2, bitmap1); 
			break;
		case TYPE_OPERATION_COMBINATION_RIGHT:
			// 左右组合
			newBitmap=horizontalCombination(bitmap1, bitmap2);
			break;
		case TYPE_OPERATION_COMBINATION_BOTTOM:
			// 第一张图上 第二张图下 上下组合
			newBitmap=verticalCombination(bitmap1, bitmap2);
			break;
		case TYPE_OPERATION_COMBINATION_LEFT:
			// 右左组合
			newBitmap=horizontalCombination(bitmap2, bitmap1);
			break;
		}
		return newBitmap;
		
	}
	// 上下组合
	private static Bitmap verticalCombination(Bitmap topBitmap,Bitmap bottomBitmap){
		// The canvas takes the larger width and the summed height; the narrower image stays
		// left-aligned and the rest stays transparent. For example, 100x50 over 80x30 gives
		// 100x80, with x 80 to 100 and y 50 to 80 left empty.
		int width = topBitmap.getWidth() > bottomBitmap.getWidth() ? topBitmap
				.getWidth() : bottomBitmap.getWidth();
		int height = topBitmap.getHeight() + bottomBitmap.getHeight();
		Bitmap newImage = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newImage);
		
        canvas.drawBitmap(topBitmap, 0, 0, null);
        canvas.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);
		return newImage;
	}
	// 左右组合
	private static Bitmap horizontalCombination(Bitmap leftBitmap,Bitmap rightBitmap){
		// Mirror of verticalCombination: summed width and the larger height, with both images
		// aligned to the top.
		int width = leftBitmap.getWidth() + rightBitmap.getWidth();
		int height = leftBitmap.getHeight() > rightBitmap.getHeight() ? leftBitmap.getHeight() : rightBitmap
				.getHeight();
		Bitmap newImage = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newImage);
        canvas.drawBitmap(leftBitmap, 0, 0, null);
        canvas.drawBitmap(rightBitmap, leftBitmap.getWidth(), 0, null);
		return newImage;
	}
	
	
	
	
	/**
	 * composite(opt,first,second,offX,offY):
	 * @Param opt绘制位置
	 * @Param first底图
	 * @Param second贴图
	 * @Param offX，offY偏移量，在基准坐标上加上偏移量表示贴图应当呈现的左上角坐标
	 * **/
	public static Bitmap composite(int imageOpt,Bitmap bitmap1,Bitmap bitmap2,int offX,int offY){
		if(bitmap1==null||bitmap2==null){
			AGMDebugUtil.logErrorPrint("composite():one of the bitmaps is null");
			return null;
		}
		
		int b1w=bitmap1.getWidth();
		int b1h=bitmap1.getHeight();
		int b2w=bitmap2.getWidth();
		int b2h=bitmap2.getHeight();
		// The overlay must fit inside the base in both dimensions before offsets are applied, or
		// the result is null; offsets can still push it partly outside, where the canvas clips it.
		if(b1w<b2w||b1h<b2h){
			AGMDebugUtil.logErrorPrint("composite():"
					+ "the two bitmaps is in "
					+ "a bit of reverse order");
			return null;
		}
		
		// Drawing into a new bitmap leaves bitmap1 unchanged, which lets the file variant of
		// doImage recycle both inputs afterwards.
		Bitmap newBitmap=Bitmap.createBitmap(b1w, b1h, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(newBitmap);
		canvas.drawBitmap(bitmap1, 0, 0, null);

		int beginX=0;
		int beginY=0;
		int halfB1W=b1w/2;
		int halfB1H=b1h/2;
		// Anchors use integer halves: a 101x60 base with a centered 40x20 overlay gives beginX
		// 50-20 = 30 and beginY 30-10 = 20. CUSTOM shares LEFT_TOP's origin, so its position comes
		// from the offsets alone, and codes with no case also start at 0,0.
		switch (imageOpt) {
			case TYPE_OPERATION_COMPOSITE_CUSTOM:
				beginX=0;
				beginY=0;
				break;
			case TYPE_OPERATION_COMPOSITE_CENTER_PARENT:
				beginX=halfB1W-b2w/2;
				beginY=halfB1H-b2h/2;
				break;
			case TYPE_OPERATION_COMPOSITE_LEFT_TOP:
				beginX=0;
				beginY=0;
				break;
			case TYPE_OPERATION_COMPOSITE_CENTER_TOP:
				beginX=halfB1W-b2w/2;
				beginY=0;
				break;
			case TYPE_OPERATION_COMPOSITE_RIGHT_TOP:
				beginX=b1w-b2w;
				beginY=0;
				break;
			case TYPE_OPERATION_COMPOSITE_CENTER_RIGHT:
				beginX=b1w-b2w;
				beginY=halfB1H-b2h/2;
				break;
			case TYPE_OPERATION_COMPOSITE_RIGHT_BOTTOM:
				beginX=b1w-b2w;
				beginY=b1h-b2h;
				break;
			case TYPE_OPERATION_COMPOSITE_CENTER_BOTTOM:
				beginX=halfB1W-b2w/2;
				beginY=b1h-b2h;
				break;
			case TYPE_OPERATION_COMPOSITE_LFET_BOTTOM:
				beginX=0;
				beginY=b1h-b2h;
				break;
			case TYPE_OPERATION_COMPOSITE_CENTER_LEFT:
				beginX=0;
				beginY=halfB1H-b2h/2;
				break;
		}
		
		// offX and offY are added for every anchor, not only for CUSTOM.
		canvas.drawBitmap(bitmap2, beginX+offX, beginY+offY, null);
		return newBitmap;
	}
	
	/**
	 * 将bitmap以文件的形式保存，png、jpg和jpeg均可识别
	 * 
	 * @param bitmap
	 *            要保存的图片
	 * @param file
	 *            要保存的文件
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		// The extension is the text after the last dot, lowercased, or the whole name when there
		// is no dot; photo.JPG gives jpg.
		if (file != null && file.exists()) {
			file.delete();
		}
		String fileName = file.getName();
		String ext = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase(Locale.getDefault());

		// For any extension other than png, jpg or jpeg the stream is still opened, leaving an
		// empty file; errors are printed and not rethrown.
		try (FileOutputStream fout = new FileOutputStream(file)) {
			// The stream is closed when the try ends, whether compression succeeds or not.
			if ("png".equals(ext)) {
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
					fout.flush();
					fout.close();

				}
			} else if ("jpg".equals(ext) || "jpeg".equals(ext)) {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
					fout.flush();
					fout.close();
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}
	
	// 把文本中的字面量"\n"替换为换行符，后面的字节前移，末尾补0后截掉
	private static String lineFeedCharacterFormat(String formatStr){
		// Works on bytes in the platform default charset. For example, the bytes a, backslash, n,
		// b become a, newline, b, 0, and each further replacement adds another 0 at the end.
		byte[] ba =formatStr.getBytes();
		byte [] temp=new byte[ba.length];
    	for(int i=0;i<ba.length;i++){
		   if(ba[i]==(byte)'\\' && i+1<ba.length && ba[i+1]==(byte)'n'){ 
		     ba[i]=(byte)'\n';
		     System.arraycopy(ba, 0, temp, 0, i+1);
		     System.arraycopy(ba, i+2, temp, i+1, ba.length-i-2);
		    System.arraycopy(temp, 0, ba, 0, temp.length);
		   }
	  	}
		int end=ba.length;
		// Cuts at the first 0 byte, so a NUL character already in the text also ends the result
		// there.
		for(int i=0;i<ba.length;i++){
		   if(ba[i]==0){
			  end=i;
			  break;
		  }
	  }
		byte[] target = new byte[end];
		System.arraycopy(ba, 0, target, 0, target.length);
		return new String(target);
	}
	/**
	 * Returns up to len characters from startIndex, clamped at the array end: for a 7-character
	 * array with startIndex 5 and len 3 it gives the last 2.
	 */
	private static String readCharArray(char[] ca,int startIndex,int len){
		String result="";
		int end=startIndex+len;
		if(ca.length-startIndex<len){
			end=startIndex+(ca.length-startIndex);
		}
		for(int i=0,s=startIndex;i<end-startIndex;i++,s++){
			result+=ca[s];
		}
		return result;
	}
	/**
	 * 底板每行可容纳的字数=rowSize
	 * */
	private static String [] getPrintContentArray(String [] afterEnterContents,int rowSize){
		// {afterEnterContents} 回车转译后的
		// 第一次遍历，看看有多少行
		int plen=afterEnterContents.length;
		// Each segment needs the ceiling of length over rowSize lines, and the sum sizes the
		// result array. An empty segment needs 0, so blank lines between breaks vanish. With
		// rowSize 4, the segments abcdefg and hi need 2 and 1, giving abcd, efg, hi.
		int [] contentLineCounts=new int[plen];
		
		int pLineSize=0;
		for(int i=0;i<plen;i++){
			char [] ca = afterEnterContents[i].toCharArray();
			int caLen = ca.length;
			int lineCount=0;
			if(caLen%rowSize==0){
				lineCount=caLen/rowSize;
			}else{
				lineCount=caLen/rowSize+1;
			}
			contentLineCounts[i]=lineCount;
			pLineSize+=lineCount;
		}
		
		int currIndex=0;
		String [] contans=new String [pLineSize];
		for(int i=0;i<plen;i++){
			for(int j=0;j<contentLineCounts[i];j++,currIndex++){
				// Cuts each segment into rowSize-character pieces in order; the last piece of a
				// segment may be shorter.
				contans[currIndex]=readCharArray(afterEnterContents[i].toCharArray(), j*rowSize, rowSize);
			}
		}
		return contans;
	}
}
