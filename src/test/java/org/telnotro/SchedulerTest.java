/*
 * Checks the scheduler table against Quartz. Rows with bootmode 1 are scheduled when WDK starts
 * unless the jobblacklist node parameter names them, and the static WDKScheduler calls pause,
 * resume, remove and add jobs by schid. TestJob reports each firing on the shared FIRED queue as
 * its job name and k parameter, and the test polls that queue with a timeout. The last part adds
 * the buffer refresh job and waits for WQLCore.bufferData to fill.
 */
package org.telnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.telnotro.core.base.BaseJob;
import org.telnotro.core.scheduler.WDKScheduler;
import org.telnotro.module.wql.WQLCore;
import org.telnotro.module.wql.core.bean.TableBean;

/**
 * Jobs of the scheduler table started at boot, and the scheduler's public calls on Quartz.
 */
public class SchedulerTest {
	/**
	 * A blocking queue, because jobs fire on Quartz worker threads while the test thread polls.
	 */
	static final LinkedBlockingQueue<String> FIRED = new LinkedBlockingQueue<String>();

	public static class TestJob extends BaseJob {
		public void execute(JobExecutionContext context) {
			// For s_boot, a bootparam of k:v1,bad yields k as v1, and the entry without a colon
			// must not stop the job from running.
			FIRED.add(context.getJobDetail().getName() + ":" + context.getMergedJobDataMap().get("k"));
		}
	}

	@Test
	public void bootJobsBlacklistAndQuartzCalls() throws Exception {
		WDKTestSupport.schema();
		String job = TestJob.class.getName();
		WDKTestSupport.sql("DELETE FROM WDK_SCHEDULER",
				"INSERT INTO WDK_SCHEDULER (schid, jobpath, cronexpress, bootmode, bootparam) VALUES "
						+ "('s_boot', '" + job + "', '* * * * * ?', '1', 'k:v1,bad'), ('s_black', '" + job + "', '* * * * * ?', '1', 'k:v2'), "
						+ "('s_manual', '" + job + "', '* * * * * ?', '0', ''), "
						+ "('s_buffer', 'org.telnotro.module.job.WQLBufferRefreshJob', '* * * * * ?', '0', '')");
		WDKCore wc = WDKTestSupport.start();
		// Jobs that WDK scheduled are looked up here in the DEFAULT group of the factory's default
		// scheduler.
		Scheduler quartz = new StdSchedulerFactory().getScheduler();
		assertNotNull(quartz.getJobDetail("s_boot", "DEFAULT"));
		assertNull(quartz.getJobDetail("s_manual", "DEFAULT"));

		// a blacklisted job is not started at boot
		WDKScheduler.scheduler_remove("s_boot");
		WDKScheduler.scheduler_remove("s_black");
		wc.NodeParam.put("jobblacklist", "s_x,s_black");
		wc.initScheduler();
		assertNotNull(quartz.getJobDetail("s_boot", "DEFAULT"));
		assertNull(quartz.getJobDetail("s_black", "DEFAULT"));
		// Cleared after the restart so the poll sees a firing from the new schedule. With a
		// one-second cron, one should arrive well within five seconds.
		FIRED.clear();
		assertEquals("s_boot:v1", FIRED.poll(5, TimeUnit.SECONDS));

		assertTrue(WDKScheduler.scheduler_pause("s_boot"));
		assertEquals(Trigger.STATE_PAUSED, wc.scheduler.getJobState("s_boot"));
		assertTrue(WDKScheduler.scheduler_resume("s_boot"));
		assertEquals(Trigger.STATE_NORMAL, wc.scheduler.getJobState("s_boot"));
		assertTrue(WDKScheduler.scheduler_remove("s_boot"));
		// Once the job is removed, pausing it returns false instead of throwing.
		assertFalse(WDKScheduler.scheduler_pause("s_boot"));

		// the buffer refresh job reloads the buffered tables
		TableBean tb = new TableBean();
		tb.setTablename("WDK_SCHEDULER");
		tb.setBuffer(true);
		// Marks WDK_SCHEDULER as buffered. The job stores its rows under the lower-cased table
		// name, the loop polls for that key for up to 50 times 100 ms, and all four inserted rows
		// must be there.
		WQLCore.tableIndex.add(tb);
		assertTrue(WDKScheduler.scheduler_add("s_buffer"));
		for (int i = 0; i < 50 && !WQLCore.bufferData.containsKey("wdk_scheduler"); i++) {
			Thread.sleep(100);
		}
		assertEquals(4, WQLCore.bufferData.get("wdk_scheduler").size());
		WDKScheduler.scheduler_remove("s_buffer");
	}
}
