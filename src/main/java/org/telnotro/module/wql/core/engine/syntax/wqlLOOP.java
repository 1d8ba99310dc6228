/*
 * Runs the nested statements a given number of times. The count comes from the second word of the
 * command line, resolved as a parameter and parsed as an integer.
 */
package org.telnotro.module.wql.core.engine.syntax;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.uString;

public class wqlLOOP extends IWQL
{
	public static WDKLogger logger = new WDKLogger(wqlLOOP.class.getName());	
	
	@Override
	public boolean exec(int nLoop) 
	{
		int i=0;
		String[] arr = this.cmdLine.split(" ");
		if(arr.length == 1)
		{
			logger.errorWithNoException("LOOP语法错误：" + this.cmdLine);
			return false;
		}
		
		// The count is always resolved with loop index 0, whatever nLoop this LOOP was called
		// with.
		String str = (String)wo.wp.getIOParam(arr[1],0);
		
		
		int nNum = 0;
		try
		{
			nNum = Integer.parseInt(str);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			logger.errorWithNoException("LOOP语法错误：循环参数格式不正确，" + this.cmdLine);
			return false;
		}

		Object  o;
		boolean isSuccess = false;
		for(i=0;i<nNum;i++)
        {
        	// Element 0 is skipped. Each pass gives its index to the nested statements as nLoop,
        	// any failure stops everything, and a count of zero or less runs nothing.
        	for(int j=1;j<list.size();j++)
        	{
        		o = list.get(j);
        		if(!uString.isString(o))
        		{
        			IWQL iwql = (IWQL)o;
        			isSuccess = iwql.exec(i);
        			if(!isSuccess)
        			{
        				return false;
        			}
        		}
        	}
        }
		
		return true;
	}

	
}
