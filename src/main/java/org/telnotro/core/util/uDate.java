/*
 * Adds a signed amount of one calendar unit to a FORMAT_date string and returns the result in the
 * same format.
 */
package org.telnotro.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.telnotro.WDKConstant;

/**
 * 日期计算
 */
public class uDate
{
	/**
	 * 时间加减：unit 1年 2月 3日 4时 5分 6秒
	 */
	public static String DateAdd(String datetime, String amount, String unit)
	{
		int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
		try
		{
			SimpleDateFormat fmt = new SimpleDateFormat(WDKConstant.FORMAT_date);
			Calendar c = Calendar.getInstance();
			c.setTime(fmt.parse(datetime));
			// unit selects fields[unit-1], so unit "3" with amount "-1" moves back one day. A unit
			// outside 1..6, a bad number or an unparsable date ends in a RuntimeException wrapping
			// the cause.
			c.add(fields[Integer.parseInt(unit) - 1], Integer.parseInt(amount));
			return fmt.format(c.getTime());
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
