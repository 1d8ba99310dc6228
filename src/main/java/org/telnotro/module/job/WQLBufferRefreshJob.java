/*
 * Quartz job that prints a console notice on each execute call and then calls
 * WQLCore.bufferRefresh. It ignores the job context and holds no state of its own.
 */
package org.telnotro.module.job;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.telnotro.core.base.BaseJob;
import org.telnotro.module.wql.WQLCore;

/**
 * 定时刷新缓存数据
 * @Package org.telnotro.module.job
 * @Module system
 * @Class WQLBufferRefreshJob
 */
public class WQLBufferRefreshJob extends BaseJob {
	
	public WQLBufferRefreshJob() {
		super();
	}

	public void execute(JobExecutionContext context) throws JobExecutionException {
		System.out.println("定时刷新缓存数据");
		WQLCore.bufferRefresh();
	}

}
