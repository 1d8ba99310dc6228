/*
 * Implements the three BaseWFFrame hooks as no-ops: each returns true without reading its
 * arguments or touching any state.
 */
package org.telnotro.module.wf.frame;

import org.telnotro.core.bean.WDKContext;
import org.telnotro.module.wf.engine.core.bean.WFActorBean;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.frame.core.bean.bean_taskrecord;

public class DefaultWFFrame extends BaseWFFrame {

	/**
	 * This override drops the throws clause, which Java permits, so callers holding the concrete
	 * type need not catch here.
	 */
	@Override
	public boolean todoAdd(WDKContext wdkctx, WFBean wb, String nodename, WFActorBean actor, String taskid, String subtaskid) {
		return true;
	}

	@Override
	public boolean taskrecordAdd(WDKContext wdkctx, bean_taskrecord taskrecord) throws Exception {
		return true;
	}

	@Override
	public boolean moveToHistory(WDKContext wdkct, WFBean wb, String operdt) throws Exception {
		return true;
	}
	
	

}
