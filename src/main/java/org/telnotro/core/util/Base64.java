/*
 * Wraps java.util.Base64 for UTF-8 string encoding and decoding. The two byte-array decoders
 * always throw UnsupportedOperationException.
 */
package org.telnotro.core.util;

import java.nio.charset.Charset;

/**
 * Base64编码：数据库内容的编码及解码
 * <br>授权文件及发布文件（.q、xls.x）的读取不在此提供
 */
public class Base64
{
	/**
	 * A fixed charset keeps results independent of the platform default.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encodeToString(byte[] bytes)
	{
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public static String encode2String(String s)
	{
		// For example, "hi" encodes to "aGk=".
		return encodeToString(s.getBytes(UTF8));
	}

	public static String decode2String(String s)
	{
		return new String(java.util.Base64.getDecoder().decode(s), UTF8);
	}

	/**
	 * 授权文件读取：不提供
	 */
	public static byte[] decode(byte[] bytes)
	{
		throw new UnsupportedOperationException("Base64.decode(byte[]) is not available");
	}

	/**
	 * 发布文件读取：不提供
	 */
	public static String decode2String(byte[] bytes)
	{
		throw new UnsupportedOperationException("Base64.decode2String(byte[]) is not available");
	}
}
