/*
 * Resolves error codes and descriptions against a shared static code-to-description map, falling
 * back to the DEFAULT code, or to the input text itself, when a code is unknown.
 */
package org.telnotro.module.wql.core;

import java.util.HashMap;

/**
 * 错误编号.
 * 
 * 
 */
public class ERROR {


	public static HashMap<String,String> ERR = new HashMap<String,String>();
	public static String DEFAULT = "DEFAULT";
	
    /**
     * 获得错误代码字串。(用关键字转)
     * @param codeStr
     * @return String 返回代码
     */
    public static String getCode(String codeStr) {
    	String strCode = new String();
    	if(ERR.keySet().contains(codeStr)) {
    		strCode = codeStr;
    	}
    	else {
    		strCode = DEFAULT;
    	}
    	return strCode;
    }
    /**
     * 返回错误描述。
     * @param codeStr
     * @return
     */
    public static String getDesc(String codeStr) {
    	String strDesc = new String();
    	if(ERR.keySet().contains(codeStr)) {
    		strDesc = ERR.get(codeStr);
    	} else if("UNIONSTR".equals(codeStr)) {
    		strDesc = "";
    	} else if(codeStr.startsWith("\"") && codeStr.endsWith("\"")) {
    		strDesc = codeStr.substring(1,(codeStr.length()-1));
    	}
    	else {
    		strDesc = codeStr;
    	}
    	return strDesc;
    }



}
