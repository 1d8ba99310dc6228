/*
 * Base type for Java steps that turn a WO and map into a map.
 */
package org.telnotro.module.wql.core.bean;

import java.util.HashMap;

import org.telnotro.module.wql.core.engine.object.WO;

public abstract class WQLJava {
	
	public abstract HashMap process(WO wo,HashMap map);

}
