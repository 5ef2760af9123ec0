/*
 * Stateless string helpers for checking input formats, splitting and cleaning text, and pulling
 * image links out of markup. Several throw NullPointerException on null input, while isStringEmpty
 * treats null as empty.
 */
package com.lanvomex.kangquan.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	
	/**
	 * true为空
	 */
	public static boolean isStringEmpty(String value) {
		if (value == null || "".equals(value)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Splits str into chunks of length characters, with the last chunk holding the remainder:
	 * "abcdefg" with 3 gives partCount 2+1 and ["abc","def","g"]. A null or empty str returns
	 * null. A length of 0 throws ArithmeticException, which is caught and also gives null.
	 */
	public static String[] getArr(String str, int length){
		String[] arr = null;
		if(!isStringEmpty(str)){
			try{
				int totalLength = str.length();
				int partCount = totalLength / length;
				if(str.length() % length != 0){
					partCount = partCount + 1;
				}
				arr = new String[partCount];
				for (int i = 0; i < partCount; i++) {
					if (i < partCount - 1) {
						arr[i] = str.substring(i * length, (i + 1) * length);
					} else {
						arr[i] = str.substring(i * length, totalLength
								);
					}
				}
			}catch(Exception e){
				LogUtil.error("StringUtil", "getArr() e:" + e.toString());
			}
		}
		return arr;
	}
	
    public static boolean isEnWord(String temp){
    	// temp must be non-empty, or charAt(0) throws.
    	char c=temp.charAt(0);
    	int i=c;
    	
    	// 65–90 and 97–122 are the ASCII codes of A–Z and a–z; only the first character is tested.
    	if(i>=65&&i<=90||i>=97&&i<=122){
    	
    	return true;
    	}
    	return false;
    	}
    
    //提取图片网址的正则表达式
    public static List<String> getImgUrl(String content){
    	String pattern = "http://.{0,}?.[jJpP][pPnN][gG]"; 

        Pattern r = Pattern.compile(pattern);

        Matcher m = r.matcher(content);       

        List<String> result = new ArrayList<String>();
        while (m.find()) {
			result.add(m.group());
        }
        return result;
    	
    }
    
    /**
     * 全角转换为半角
     */
    public static String ToDBC(String input) {
	char[] c = input.toCharArray();
	for (int i = 0; i < c.length; i++) {
	// 12288 becomes a space (32). Codes strictly between 65280 and 65375 shift down by 65248, so
	// 65281 becomes 33.
	if (c[i] == 12288) {
	c[i] = 32;
	continue;
	}
	
	if (c[i] > 65280 && c[i] < 65375)
	c[i] = (char) (c[i] - 65248);
	}
	return new String(c);
	}
	
	/**
	 * 总是返回空字符串
	 */
	public static String replaceHtmlImg() {
		return "";
	}
	
	 public static String removeImgTag(String inputStr) { 
		    String regEx = "<img[^>]+>";  
		    Pattern pat = Pattern.compile(regEx);  
		    Matcher mat = pat.matcher(inputStr);  
		    StringBuffer result=new StringBuffer(inputStr);//删除所有img标签  
		    while(mat.find()){  
		      String imgTag=mat.group();  
		      // replace removes every copy of this tag text, so duplicate tags vanish at their
		      // first match.
		      result=new StringBuffer(result.toString().replace(imgTag,""));  
		    }  
		    return result.toString();  
		  }
	 
	 public static boolean matchPhone(String phone){
		 // matches() needs the whole string to be 11 digits starting 13, 14, 15 or 18, so
		 // "13812345678" passes and a 17 prefix fails.
		 String PHONE_REGEX = "(13|14|15|18)\\d{9}";
		 return phone.matches(PHONE_REGEX);
	 }
	 
	 public static boolean matchMail(String mail){
		 String MAIL_REGEX = "^[a-zA-Z0-9_.]+@[a-z|A-Z|0-9]+(\\.[a-z|A-Z]+){1,2}$";
		 return mail.matches(MAIL_REGEX);
	 }
}
