/*
 * os.name is read once at class load and tested by lower-case substring, so both checks can be
 * false.
 */
package org.telnotro.module.secure.hardware;

/**
 * 操作系统判断
 */
public class OSinfo
{
	private static final String OS = System.getProperty("os.name").toLowerCase();

	public static boolean isWindows()
	{
		return OS.indexOf("windows") >= 0;
	}

	public static boolean isLinux()
	{
		return OS.indexOf("linux") >= 0;
	}
}
