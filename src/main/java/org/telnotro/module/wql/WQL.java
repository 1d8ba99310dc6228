/*
 * Resolves a WO by name and runs it with a map of request parameters. getWO rejects blank names,
 * uppercases the name, gets an instance from WQLCore.newWO and calls init on it. process passes
 * every map entry to the WO, picks out the paging and sort keys, and runs MainProcess on the
 * default or a supplied connection.
 */
package org.telnotro.module.wql;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.telnotro.module.wql.core.bean.ConnectBean;
import org.telnotro.module.wql.core.bean.ResultBean;
import org.telnotro.module.wql.core.engine.object.WO;

/**
 * WQL 类，提供  根据WO名称查找WO目标 及 处理 HashMap参数请求方法
 * 
 * @function process 调用WQL模块主流程
 *
 */
public class WQL
{

	/**
	 * getWO 根据名称，生成一个WO目标
	 * @param woname
	 * @return 名称为空时返回null
	 */
	public static WO getWO(String woname)
	{
		if(woname==null||"".equals(woname.trim()))
		{
			return null;
		}
		// The lookup key sent to newWO is always uppercase, so "qomrev0004" and "QOMREV0004" ask
		// for the same entry.
		woname=woname.toUpperCase();
		WO wo=WQLCore.newWO(woname);
		// An unknown name (or a failed clone) gives null.
		if(wo==null)
		{
			return null;
		}
		wo.init();
		return wo;
	}
	
	/**
	 * 方法重载，不指定数据库连接时执行WO
	 * @param woname      WO名称
	 * @param map         请求参数
	 * @return
	 */
	public static ResultBean process(String woname,HashMap map)
	{
		ResultBean rb=process(woname,map, null);
		return rb;
	}
	
	/**
	 * 执行WO 主方法
	 * @param woname      WO名称
	 * @param map         请求参数
	 * @param conb        数据库连接，为空时使用默认连接
	 * @return
	 */
	public static ResultBean process(String woname,HashMap map, ConnectBean conb)
	{
		WO wo=getWO(woname);
		if(wo==null)
		{
			// A blank or unresolved name returns null before the map is read.
			return null;
		}
	
		// These stay at -99 and "" when the map lacks the matching key, and are then passed on
		// unchanged.
		int PAGE_PAGESTART= -99;
		int PAGE_PAGERECORDNUM= -99;
		String SORT_ORDERBYFIELD= "";
		Set keySet= map.keySet();
        Iterator it= keySet.iterator();
        while (it.hasNext())
        {
            String key= (String) it.next();
            Object value= map.get(key);
            // Every entry, including the paging and sort keys, is also set as an ordinary
            // parameter.
            wo.setParam(key, value);

            if (StringUtils.equalsIgnoreCase("PAGE_PAGESTART", key))
            {
                // The value must be an Integer; a String such as "10" throws ClassCastException
                // here.
                PAGE_PAGESTART= (Integer) value;
            }else if (StringUtils.equalsIgnoreCase("PAGE_PAGERECORDNUM", key))
            {
                PAGE_PAGERECORDNUM= (Integer) value;
            }else if (StringUtils.equalsIgnoreCase("SORT_ORDERBYFIELD", key))
            {
                SORT_ORDERBYFIELD= (String) value;
            }
            
        }
		
		wo.setPage_PageStart(PAGE_PAGESTART);
		wo.setPage_PageRecordNum(PAGE_PAGERECORDNUM);
		wo.setPage_OrderByField(SORT_ORDERBYFIELD);
		
		ResultBean rb=null;
		// A null conb selects the no-argument MainProcess, which uses the default connection.
		if(conb==null)
		{
			rb = wo.MainProcess();
		}else
		{
			rb = wo.MainProcess(conb.getConn());
		}
		return rb;
	}
	
	
	/**
	 * 处理一个请求的场景 wo.process().getResultJSONArray(0)
	 */
	public static void main(String[] args)
	{
		WQLCore.init();
		
		// WQLCore.init must have run first so that newWO has entries to return.
		JSONArray jrows = WQL.getWO("QOMREV0004").addParam("department","103301010499").process().getResultJSONArray(0);
		System.out.println(jrows.toString());
	}
	
}
