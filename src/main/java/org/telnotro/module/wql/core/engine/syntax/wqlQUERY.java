/*
 * Runs only the first list item whose class name contains wqlSELECT, marked as in a query and not
 * paged, and returns its result. When no item matches, it returns true.
 */
package org.telnotro.module.wql.core.engine.syntax;

import java.util.Iterator;

import org.telnotro.core.bean.WDKLogger;

public class wqlQUERY extends IWQL
{
	public static WDKLogger logger = new WDKLogger(wqlQUERY.class.getName());
	
	@Override
	public boolean exec(int nLoop) 
	{
		Object  o;
		boolean isok;
		for(Iterator it=list.iterator();it.hasNext();)
		{
			o= it.next();
			if(-1 != o.getClass().getName().indexOf("wqlSELECT"))
			{
				wqlSELECT ws =(wqlSELECT)o;
				ws.setInQuery(true);
				ws.setIsPageQuery(false);
				isok = ws.exec(nLoop);
				return isok;
			}
		}
		return true;
	}


	
}
