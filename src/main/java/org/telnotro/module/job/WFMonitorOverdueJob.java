/*
 * Quartz job that prints a console notice on each execute call and then hands over to
 * WFMonitor.process_detect. It ignores the job context and keeps no state of its own.
 */
package org.telnotro.module.job;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.telnotro.core.base.BaseJob;
import org.telnotro.module.wf.engine.core.monitor.WFMonitor;

/**
 * 定时扫描流程待办是否超期，超期提醒机制
 * @Package org.telnotro.module.job
 * @Module system
 * @Class WFMonitorOverdueJob
 */
public class WFMonitorOverdueJob extends BaseJob {
	
	public WFMonitorOverdueJob() {
		super();
	}

	public void execute(JobExecutionContext context) throws JobExecutionException {
		System.out.println("办理期限检测");
		WFMonitor.process_detect();
	}

}
