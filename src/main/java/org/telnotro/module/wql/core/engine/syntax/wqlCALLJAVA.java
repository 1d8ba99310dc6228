/*
 * Runs a Java plug-in named by the statement's second word. The class is loaded from the package
 * formed by WQLCore.ROOT with slashes turned into dots plus ".java.", so ROOT "a/b" and name Foo
 * give a.b.java.Foo. Each block line "key = source" puts the resolved source into the input map,
 * and the results of process come back as CALL parameters.
 */
package org.telnotro.module.wql.core.engine.syntax;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.uString;
import org.telnotro.module.wql.WQLCore;
import org.telnotro.module.wql.core.bean.WQLJava;

public class wqlCALLJAVA extends IWQL {
    
    public static WDKLogger logger = new WDKLogger(wqlCALLJAVA.class.getName());
    
	public boolean exec(int nLoop) {
		String[] arr = cmdLine.split(" ");
		String javaname = arr[1];
		boolean isSuccess = false;
		WQLJava wj = null;
		try {
			String path = WQLCore.ROOT;
            path = path.replaceAll("[/]", ".");
		    
		    wj = (WQLJava)Class.forName(path + ".java." + javaname).newInstance();
		    
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isSuccess) {
		    logger.errorWithNoException("wqlCALLJAVA文件不存在：" + javaname);
			return false;
		}

		HashMap inMap = new HashMap();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			String wql = (String) it.next();
			String[] arrtmp = wql.split(" ");

			String pname1 = arrtmp[0];
			if ("CALLJAVA".equals(pname1)
					|| "ENDCALLJAVA".equals(pname1)) {
				continue;
			}

			String pname2 = arrtmp[2];
			Object param2 = this.wo.wp.getIOParam(pname2, nLoop);
			inMap.put(pname1, param2);
		}

		HashMap outmap = wj.process(wo, inMap);
		Set keyset = outmap.keySet();
		Iterator it1 = keyset.iterator();
		while (it1.hasNext()) {
			String key = (String) it1.next();
			Object value = outmap.get(key);
			// String results are stored under "<name>.输出.<key>" and anything else under
			// "<name>.输出明细.<key>".
			if (uString.isString(value)) {
				this.wo.wp.setCALLParam(javaname + ".输出." + key, value);
			} else {
				this.wo.wp.setCALLParam(javaname + ".输出明细." + key, value);
			}
		}

		// The return value is the state flag of the shared WP, not anything returned by process.
		return this.wo.wp._state;
	}
}
