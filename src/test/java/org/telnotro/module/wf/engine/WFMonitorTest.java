/*
 * Runs the workflow overdue monitor end to end and checks the work-calendar arithmetic behind it.
 * The first test writes a calendar in which every day from 20 days back to 10 days ahead is a
 * working day, deploys a process whose settings name Recorder as handler, and starts one instance.
 * It then backdates that instance's monitor row in steps and runs WFMonitorOverdueJob between
 * them. Recorder appends each callback to the shared FIRED list, which is checked for order and
 * count; the second test loads a calendar straight into WFCalendar.
 */
package org.telnotro.module.wf.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.telnotro.WDKCore;
import org.telnotro.WDKTestSupport;
import org.telnotro.module.job.WFMonitorOverdueJob;
import org.telnotro.module.wf.engine.core.bean.WFActorBean;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.engine.core.extend.DefaultHandler;
import org.telnotro.module.wf.engine.core.monitor.WFCalendar;
import org.telnotro.module.wf.engine.core.monitor.WFOverdueBean;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * The overdue monitor on a work calendar of the test's own, run by its scheduler job.
 */
public class WFMonitorTest {
	/**
	 * Synchronized so callbacks keep the order they were added in; it is never cleared here, so
	 * the first assertion relies on no earlier callback having run.
	 */
	static final List<String> FIRED = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The .wf settings below name this class by its full name; each callback only records its
	 * event name, so FIRED shows the order the events fired.
	 */
	public static class Recorder extends DefaultHandler {
		private static final long serialVersionUID = 1L;

		public void onWarnYellow(ConnectBean conb, WFOverdueBean wfob) {
			FIRED.add("yellow");
		}

		public void onWarnRed(ConnectBean conb, WFOverdueBean wfob) {
			FIRED.add("red");
		}

		public void onOverdue(ConnectBean conb, WFOverdueBean wfob) {
			FIRED.add("overdue");
		}

		public void onOverdueClose(ConnectBean conb, WFOverdueBean wfob) {
			FIRED.add("close");
		}
	}

	/**
	 * Today shifted by offset days, negative going back, in the default time zone; offset 2 with
	 * yyyy-MM-dd gives the date two days from now.
	 */
	static String day(int offset, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/**
	 * A calendar from 20 days ago to 10 days ahead, every day a working day with the given shifts, dates as y/m/d.
	 */
	static void writeCalendar(File f, String am, String pm) throws Exception {
		f.getParentFile().mkdirs();
		WritableWorkbook wb = Workbook.createWorkbook(f);
		WritableSheet sh = wb.createSheet("calendar", 0);
		sh.addCell(new Label(0, 0, "工作日历"));
		sh.addCell(new Label(0, 1, "周次"));
		for (int i = -20; i <= 10; i++) {
			// Rows 0 and 1 hold the title and header, so i = -20 lands on row 2 and i = 10 on row
			// 32, 31 days in all.
			int row = i + 22;
			if (i == -20) {
				sh.addCell(new Label(0, row, "第1周"));
			}
			sh.addCell(new Label(1, row, day(i, "yyyy/M/d")));
			sh.addCell(new Label(2, row, am));
			sh.addCell(new Label(3, row, pm));
			sh.addCell(new Label(4, row, ""));
			sh.addCell(new Label(5, row, ""));
		}
		wb.write();
		wb.close();
	}

	static void ageProcessMonitor(String piid, int days) throws Exception {
		// Moves the process-level monitor row (type '0') of that instance to 08:00 days ago, so
		// the next job run sees it as that old.
		WDKTestSupport.sql("UPDATE WDK_WF_MONITOR SET createdt = '" + day(-days, "yyyy-MM-dd") + " 08:00:00' WHERE piid = '" + piid
				+ "' AND type = '0'");
	}

	@Test
	public void yellowRedAndOverdueFireInOrderOnceEach() throws Exception {
		WDKTestSupport.start();
		WDKTestSupport.sql("DELETE FROM WDK_WF_MONITOR", "DELETE FROM JBPM4_DEPLOYMENT WHERE PDKEY_ = 'mon'", "DELETE FROM WDK_WF_PD WHERE pdname = 'mon'");
		writeCalendar(new File(WDKCore.inst.CFG_RESOURCE_WORKFLOW + "/calendar/default.xls"), "00:00-11:59", "12:00-23:59");
		WFEngine.initCalendar();
		final File dir = Files.createTempDirectory("wf").toFile();
		Files.write(new File(dir, "mon.jpdl.xml").toPath(), WFEngineTest.JPDL.replace("\"leave\"", "\"mon\"").getBytes("UTF-8"));
		// Adds the handler and the deadline and warning settings just before the template's
		// calendar key.
		Files.write(new File(dir, "mon.wf").toPath(), WFEngineTest.WF.replace("{\"calendar\"", "{\"handler\":\"" + Recorder.class.getName()
				+ "\",\"deadline\":\"5\",\"warnyellow\":\"3\",\"warnred\":\"1\",\"warnamount\":\"2\",\"warnperiod\":\"1\",\"calendar\"")
				.getBytes("UTF-8"));
		WFEngine.makePNG(dir.getPath(), "mon");
		final String pdid = (String) WFEngineTest.cmd((env, conb) -> WFEngine.pd_deploy(env, conb, dir.getPath(), "mon", "监控"));
		String piid = (String) WFEngineTest.cmd((env, conb) -> {
			WFBean wb = WFEngine.wb_create(pdid);
			ArrayList<WFActorBean> actors = new ArrayList<WFActorBean>();
			actors.add(new WFActorBean("m1", "0", "d1"));
			wb.getNodeBean("apply").setActors(actors);
			return WFEngine.pi_new(env, conb, pdid, wb);
		});

		WFMonitorOverdueJob job = new WFMonitorOverdueJob();
		// A fresh instance fires nothing; the final list holds each callback exactly once, so
		// repeat runs at the same age add nothing.
		job.execute(null);
		assertEquals("[]", FIRED.toString());
		ageProcessMonitor(piid, 3);
		job.execute(null);
		job.execute(null);
		ageProcessMonitor(piid, 4);
		job.execute(null);
		job.execute(null);
		ageProcessMonitor(piid, 7);
		job.execute(null);
		job.execute(null);
		job.execute(null);
		assertEquals("[yellow, red, overdue, close]", FIRED.toString());
	}

	@Test
	public void workTimeCountsTheEndDayAndASpanWithinOneDay() throws Exception {
		File dir = Files.createTempDirectory("cal").toFile();
		writeCalendar(new File(dir, "work.xls"), "08:00-12:00", "13:00-17:00");
		WFCalendar wc = new WFCalendar(dir.getPath(), "work.xls");
		String today = day(0, "yyyy-MM-dd");
		// Shifts 08-12 and 13-17 make 8 hours a day: today 09:00-17:00 minus lunch is 3 + 4 = 7,
		// tomorrow 8, and the end day 08:00-10:00 adds 2, so 17 hours.
		assertEquals((7 + 8 + 2) * 3600000L, wc.getWorkTime(today + " 09:00:00", day(2, "yyyy-MM-dd") + " 10:00:00"));
		// Within one day the lunch gap is skipped: 09:00-12:00 gives 3 hours and 13:00-14:00 gives
		// 1.
		assertEquals(4 * 3600000L, wc.getWorkTime(today + " 09:00:00", today + " 14:00:00"));
		assertTrue(wc.isWorkTime(today + " 09:00:00"));
		assertFalse(wc.isWorkTime(today + " 23:00:00"));
		assertEquals(day(2, "yyyy-MM-dd"), wc.getEndDate(new java.util.Date(), 2));
	}
}
