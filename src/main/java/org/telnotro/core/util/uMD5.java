/*
 * Returns the MD5 of the string's UTF-8 bytes as lowercase hex.
 */
package org.telnotro.core.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class uMD5
{
	/**
	 * 返回32位小写十六进制MD5
	 */
	public static String MD5(String s)
	{
		try
		{
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for(byte b : d)
			{
				// "%02x" on b & 0xff keeps leading zeros, so byte 0x0a gives "0a" and the result
				// is always 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
