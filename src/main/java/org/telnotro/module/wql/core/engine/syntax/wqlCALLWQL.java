/*
 * Runs another WQL definition, looked up by the statement's second word, as a sub-call. Each block
 * line "key = source" passes the caller's resolved source value to the callee via setParam. The
 * callee then runs on the caller's connection, and its outputs are copied back as CALL parameters.
 */
package org.telnotro.module.wql.core.engine.syntax;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.engine.object.WO;

// wql引擎---调用wql
public class wqlCALLWQL extends IWQL {
    
    public static WDKLogger logger = new WDKLogger(wqlCALLWQL.class.getName());
    
	public boolean exec(int nLoop) {
		String[] arr = cmdLine.split(" ");
		String wqlname = arr[1];
		WO wocall = WQL.getWO(wqlname);
		if (wocall == null) {
			logger.errorWithNoException("CALLWQL：wql文件不存在：" + wqlname);
			// A missing definition sets the caller's state to false in addition to returning
			// false.
			wo.wp._state = false;
			return false;
		}

		Iterator it = list.iterator();
		while (it.hasNext()) {
			String wql = (String) it.next();
			String[] arrtmp = wql.split(" ");

			String pname1 = arrtmp[0];
			if ("CALLWQL".equals(pname1)
					|| "ENDCALLWQL".equals(pname1)) {
				continue;
			}

			String pname2 = arrtmp[2];
			Object param2 = this.wo.wp.getIOParam(pname2, nLoop);
			wocall.setParam(pname1, param2);
		}
		
		// Passing the caller's connection makes the callee work on the same database connection.
		wocall.MainProcess(wo.wp.conn);

		HashMap outmap = wocall.wp.getOUT();
		Set keyset = outmap.keySet();
		Iterator it1 = keyset.iterator();
		while (it1.hasNext()) {
			String key = (String) it1.next();
			Object value = outmap.get(key);
			// Callee outputs are exposed as "<wqlname>.<key>"; a failed callee fails the call.
			this.wo.wp.setCALLParam(wqlname + "." + key, value);
		}

		return wocall.wp._success;
	}
}
