package wql.java;

import java.util.HashMap;

import org.telnotro.module.wql.core.bean.WQLJava;
import org.telnotro.module.wql.core.engine.object.WO;

/**
 * CALLJAVA target: answers its input upper-cased; the input "error" throws an Error.
 */
public class TestJava extends WQLJava {
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap process(WO wo, HashMap map) {
		if ("error".equals(map.get("text"))) {
			throw new LinkageError("error");
		}
		HashMap out = new HashMap();
		// A missing or null "text" throws NullPointerException here, and a non-String one throws
		// ClassCastException.
		out.put("upper", ((String) map.get("text")).toUpperCase());
		return out;
	}
}
