/*
 * Declares three abstract hooks that take a WDKContext: adding a to-do entry for a node, actor and
 * task ids, adding a bean_taskrecord, and moving a WFBean to history. Each returns a boolean and
 * may throw Exception.
 */
package org.telnotro.module.wf.frame;

import org.telnotro.core.bean.WDKContext;
import org.telnotro.module.wf.engine.core.bean.WFActorBean;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.frame.core.bean.bean_taskrecord;

public abstract class BaseWFFrame {

	public abstract boolean todoAdd(WDKContext wdkctx, WFBean wb, String nodename, WFActorBean actor, String taskid, String subtaskid) throws Exception ;
	
	public abstract boolean taskrecordAdd(WDKContext wdkctx, bean_taskrecord taskrecord) throws Exception ;
	
	public abstract boolean moveToHistory(WDKContext wdkct, WFBean wb, String operdt) throws Exception;
	
}
