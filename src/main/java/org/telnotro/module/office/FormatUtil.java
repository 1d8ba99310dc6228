/*
 * Converts numeric strings to Chinese numerals. digits maps each digit through the UPPER or LOWER
 * table. number adds units inside four-digit groups and group markers from SECTIONS. _Format_FM
 * adds 元, 角 and 分 on top of number.
 */
package org.telnotro.module.office;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * 文书格式化：中文大写（FZ）、中文小写（FJ）数字及金额大写（FM）
 */
public class FormatUtil
{
	private static final String UPPER = "零壹贰叁肆伍陆柒捌玖";
	private static final String LOWER = "〇一二三四五六七八九";
	private static final String[] UPPER_UNITS = {"", "拾", "佰", "仟"};
	private static final String[] LOWER_UNITS = {"", "十", "百", "千"};
	private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

	/**
	 * A random UUID with its dashes removed: 32 lowercase hex characters.
	 */
	public static String _GenerateRandomString()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 逐位转中文大写，不带单位，如2013为贰零壹叁
	 */
	public static String _Format_FZ_noflag(String input)
	{
		return digits(input, UPPER);
	}

	/**
	 * 整数转中文大写，带单位，如12为壹拾贰
	 */
	public static String _Format_FZ(String input)
	{
		return number(Long.parseLong(input.trim()), UPPER, UPPER_UNITS, false);
	}

	/**
	 * 逐位转中文小写，不带单位，如2013为二〇一三
	 */
	public static String _Format_FJ(String input)
	{
		return digits(input, LOWER);
	}

	/**
	 * 整数转中文小写，带单位，如12为十二
	 */
	public static String _Format_FJ_withflag(String input)
	{
		return number(Long.parseLong(input.trim()), LOWER, LOWER_UNITS, true);
	}

	/**
	 * 金额大写，如1234.5为壹仟贰佰叁拾肆元伍角
	 */
	public static String _Format_FM(String input)
	{
		// Rounds half-up to cents, so "1234.567" becomes 1234.57, giving yuan 1234 and fen 57.
		BigDecimal v = new BigDecimal(input.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		long yuan = v.longValue();
		int fen = v.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();
		StringBuilder sb = new StringBuilder(number(yuan, UPPER, UPPER_UNITS, false)).append("元");
		if(fen == 0)
		{
			return sb.append("整").toString();
		}
		if(fen / 10 > 0)
		{
			sb.append(UPPER.charAt(fen / 10)).append("角");
		}
		else
		{
			// A zero jiao digit before nonzero fen writes 零, so 0.05 gives 零元零伍分.
			sb.append("零");
		}
		if(fen % 10 > 0)
		{
			sb.append(UPPER.charAt(fen % 10)).append("分");
		}
		return sb.toString();
	}

	private static String digits(String input, String chars)
	{
		StringBuilder sb = new StringBuilder();
		for(char c : input.toCharArray())
		{
			// Non-digit characters pass through, so "2013年" keeps 年.
			sb.append(Character.isDigit(c) ? chars.charAt(c - '0') : c);
		}
		return sb.toString();
	}

	private static String number(long n, String chars, String[] units, boolean dropLeadingOne)
	{
		// Expects 0 ≤ n < 10^16, since SECTIONS names only four groups.
		if(n == 0)
		{
			return String.valueOf(chars.charAt(0));
		}
		StringBuilder sb = new StringBuilder();
		int section = 0;
		boolean zero = false;
		while(n > 0)
		{
			int part = (int)(n % 10000);
			StringBuilder ps = new StringBuilder();
			boolean pzero = false;
			for(int i = 0; i < 4; i++)
			{
				int d = part % 10;
				part /= 10;
				if(d == 0)
				{
					// A zero counts as a gap only once a lower nonzero digit exists, so trailing
					// zeros write nothing. The 零 is inserted when the next nonzero digit arrives,
					// so 1005 gives 壹仟零伍.
					pzero = ps.length() > 0;
				}
				else
				{
					if(pzero)
					{
						ps.insert(0, chars.charAt(0));
						pzero = false;
					}
					ps.insert(0, units[i]).insert(0, chars.charAt(d));
				}
			}
			if(ps.length() > 0)
			{
				if(zero && sb.length() > 0)
				{
					sb.insert(0, chars.charAt(0));
				}
				sb.insert(0, ps + SECTIONS[section]);
			}
			// True when this group lacks a thousands digit, so the next nonzero higher group adds
			// 零: 10005 becomes 壹万零伍, while 10000 gives 壹万 because sb is still empty.
			zero = n % 10000 < 1000;
			n /= 10000;
			section++;
		}
		String s = sb.toString();
		// Drops the leading one before ten, so 12 gives 十二 rather than 一十二; only the FJ variant
		// passes true.
		if(dropLeadingOne && s.startsWith(String.valueOf(chars.charAt(1)) + units[1]))
		{
			s = s.substring(1);
		}
		return s;
	}
}
