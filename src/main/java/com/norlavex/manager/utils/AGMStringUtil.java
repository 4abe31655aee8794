/*
 * String helpers: a blank test that treats only space, tab, CR and LF as blank, and a converter
 * that joins the parts of a dotted version string into one integer.
 */
package com.norlavex.manager.utils;

/**
 * 本类定义了字串操作的帮助方法。
 */
public class AGMStringUtil
{
	/**
	 * 判断字串是否为空。
	 * 
	 * @param s
	 *            待判断的字串。
	 * 
	 * @return 如果为空，返回true；否则，返回false。
	 */
	public static boolean isStringBlank(String s)
	{
		// 判断字串是否为null或者是空串
		if (((s == null) || ("".equals(s))))
		{
			return true;
		}

		// Other whitespace, such as form feed or a non-breaking space, counts as content, so a
		// string holding it is not blank.
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);

			// 判断是否为空格、制表符、回车、换行等
			if ((c != ' ') && (c != '\t') && (c != '\r') && (c != '\n'))
			{
				// 包含空格、制表符、回车、换行之外的字符，立刻返回
				return false;
			}
		}

		// 返回true
		return true;
	}
	
    /**
     * 生成版本数字。
     * @param versionStr 版本字串。
     */
    public static int makeVersionInteger(String versionStr)
    {
    	int result = 0;
    	if (!(AGMStringUtil.isStringBlank(versionStr)))
    	{
        	String[] vStrs = versionStr.split("\\.");
        	try
        	{
            	if (vStrs.length == 3)
            	{
					// Each part is shifted left by the digit count of the parts after it; e.g.
					// "1.2.10" gives 1*1000 + 2*100 + 10 = 1210.
					result = Integer.parseInt(vStrs[0]) * (int) Math.pow(10.0, vStrs[2].length() + vStrs[1].length()) + Integer.parseInt(vStrs[1]) * (int) Math.pow(10.0, vStrs[2].length()) + Integer.parseInt(vStrs[2]);
            	}
				else if (vStrs.length == 2)
	        	{
					result = Integer.parseInt(vStrs[0]) * (int) Math.pow(10.0, vStrs[1].length()) + Integer.parseInt(vStrs[1]);
	        	}
            	else if (vStrs.length == 1)
            	{
	        		result = Integer.parseInt(versionStr);
            	}
        	}
        	catch (Exception e)
        	{
        		// 处理非法版本名的异常
        	}
    	}
    	// Returns 0 for blank input, for more than three parts, or when any part fails to parse.
    	return result;
    }
}
