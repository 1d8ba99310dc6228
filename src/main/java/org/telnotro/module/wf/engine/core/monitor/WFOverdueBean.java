/*
 * Holds one overdue-monitoring record for a process instance or task and works out its warning
 * state from its deadline and the current time. Remaining days come from the WFCalendar registered
 * under the record's calendar name in WFEngine.WF_CALENDER, counted from createdt to now, and are
 * compared against warnyellow and warnred. isFirstYellow, isFirstRed and process change the
 * counters, so callers must write the bean back through toMap for later passes to see the new
 * values.
 */
package org.telnotro.module.wf.engine.core.monitor;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.telnotro.WDK;
import org.telnotro.module.wf.engine.WFEngine;
import org.telnotro.module.wf.engine.core.bean.WFBean;

public class WFOverdueBean implements Cloneable, Serializable {

	private static final long serialVersionUID = 2874028451734405132L;
	/**
	 * 主键
	 */
	private String id;
	/**
	 * 流程定义ID
	 */
	private String pdid;
	/**
	 * 流程实例ID
	 */
	private String piid;
	/**
	 * 任务ID
	 */
	private String taskid;
	/**
	 * 监控类型（0：流程实例；1：任务节点）
	 */
	private String type;
	/**
	 * 工作日历
	 */
	private String calendar;
	/**
	 * 超时强制办结
	 */
	private String deadprocess;
	/**
	 * 创建时间
	 */
	private String createdt;
	/**
	 * 时限（天）
	 */
	private int deadline;
	/**
	 * 预警信号（黄灯）
	 */
	private int warnyellow;
	/**
	 * 预警信号（红灯）
	 */
	private int warnred;
	/**
	 * 预警次数
	 */
	private int warnamount;
	/**
	 * 预警周期
	 */
	private int warnperiod;

	/**
	 * 预警统计
	 */
	private int warncount = 0;

	/**
	 * 预警周期统计
	 */
	private int periodcount = 0;

	/**
	 * 黄灯预警统计
	 */
	private int yellowcount = 0;

	/**
	 * 红灯预警统计
	 */
	private int redcount = 0;

	/**
	 * 工作流Bean
	 */
	private WFBean wb;

	/**
	 * Leaves id, calendar, createdt, the thresholds and the counters unset, so the setters must
	 * fill them before any date-based check is used.
	 */
	public WFOverdueBean(String pdid, String piid, String taskid, String type) {
		this.pdid = pdid;
		this.piid = piid;
		this.taskid = taskid;
		this.type = type;
		wb = WFEngine.wb_create(pdid);
	}

	/**
	 * Assigns a fresh UUID as id, which callers loading stored rows replace through setId.
	 * warncount is first zeroed and then overwritten by the argument. Both constructors build wb
	 * from pdid through WFEngine.wb_create.
	 */
	public WFOverdueBean(String pdid, String piid, String taskid, String type, String calendar, String deadprocess,
			String createdt, int deadline, int warnyellow, int warnred, int warnamount, int warnperiod, int warncount,
			int periodcount, int yellowcount, int redcount) {
		super();
		this.id = WDK.getUUID();
		this.createdt = createdt;
		this.warncount = 0;

		this.pdid = pdid;
		this.piid = piid;
		this.taskid = taskid;
		this.type = type;

		this.calendar = calendar;
		this.deadprocess = deadprocess;
		this.deadline = deadline;
		this.warnyellow = warnyellow;
		this.warnred = warnred;
		this.warnamount = warnamount;
		this.warnperiod = warnperiod;
		this.warncount = warncount;
		this.periodcount = periodcount;
		this.yellowcount = yellowcount;
		this.redcount = redcount;

		wb = WFEngine.wb_create(pdid);
	}

	/**
	 * Builds the parameter map for the WQL statements from every field except wb, with the ints
	 * written as decimal strings. Callers add the flag entry themselves.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("pdid", pdid);
		map.put("piid", piid);
		map.put("taskid", taskid);
		map.put("type", type);

		map.put("calendar", calendar);
		map.put("deadprocess", deadprocess);
		map.put("createdt", createdt);

		map.put("deadline", Integer.toString(deadline));
		map.put("warnyellow", Integer.toString(warnyellow));
		map.put("warnred", Integer.toString(warnred));
		map.put("warnamount", Integer.toString(warnamount));
		map.put("warnperiod", Integer.toString(warnperiod));
		map.put("warncount", Integer.toString(warncount));
		map.put("periodcount", Integer.toString(periodcount));
		map.put("yellowcount", Integer.toString(yellowcount));
		map.put("redcount", Integer.toString(redcount));

		return map;
	}

	/**
	 * Type "0" marks a process-instance record and "1" a task record; null or any other value is
	 * neither.
	 */
	public boolean isProcess() {
		if ("0".equals(type)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isTask() {
		if ("1".equals(type)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 处理超期信号
	 * 
	 * @return 0:正常处理;1:预警次数已满;2:预警周期中;
	 */
	public int process() {
		// Advances the repeat-warning counters once per overdue pass. When warnamount is above 1,
		// periodcount counts passes, and every warnperiod-th pass raises warncount and resets
		// periodcount to 0. Example with warnamount 3, warnperiod 2 and zero counters: the calls
		// return 2, 0, 2, 0, 2, 1. Once warncount reaches warnamount nothing changes and every
		// call returns 1. With warnamount 0 the first call already returns 1.
		if (warncount < this.warnamount) {
			if (this.warnamount > 1) {
				periodcount++;
				if (periodcount >= this.warnperiod) {
					this.warncount++;
					periodcount = 0;
				}
			} else {
				this.warncount++;
			}
		}
		int nRes = 0;
		if (warncount >= this.warnamount) {
			nRes = 1;
		} else if (periodcount > 0) {
			nRes = 2;
		} else {
			nRes = 0;
		}

		return nRes;
	}

	/**
	 * 获取剩余天数
	 * 
	 * @return
	 */
	public int getRestDays() {
		// Remaining days are deadline minus the days the calendar counts since createdt. For
		// example, a deadline of 5 with 7 days past gives -2.
		int pastDays = getPastDays();
		int restDays = deadline - pastDays;
		return restDays;
	}

	/**
	 * 获取已过天数（截至当前日期）
	 * 
	 * @return
	 */
	public int getPastDays() {

		// The calendar is looked up by name and the current time is read on every call, so the
		// results of the checks can change between calls within one pass.
		WFCalendar wc = WFEngine.WF_CALENDER.get(calendar);
		String currentdt = WDK.getDateTime();
		int pastDays = wc.getPastDays(createdt, currentdt);
		return pastDays;
	}

	/**
	 * Asks the record's calendar whether the current time is working time; process_detect skips
	 * the record when it is not.
	 */
	public boolean isWorkTime() {
		WFCalendar wc = WFEngine.WF_CALENDER.get(calendar);
		String currentdt = WDK.getDateTime();
		boolean isWorkTime = wc.isWorkTime(currentdt);
		return isWorkTime;
	}

	/**
	 * 判断是否死线(超期)
	 * 
	 * @return
	 */
	public boolean isDead() {
		// The record becomes overdue only when fewer than 0 days remain. With exactly 0 days left
		// it is red, not dead.
		boolean bis = false;
		int restDays = getRestDays();
		if (restDays < 0) {
			bis = true;
		}
		return bis;
	}

	/**
	 * 获取信号
	 * 
	 * @return
	 */
	public String getFlag() {
		// Tests yellow, then red, then dead, and returns g otherwise. With warnyellow 5 and
		// warnred 2: 4 days left gives y, 2 or 0 gives r, -1 gives d and 6 gives g.
		if (isYellow()) {
			return "y";
		} else if (isRed()) {
			return "r";
		} else if (isDead()) {
			return "d";
		} else {
			return "g";
		}
	}

	/**
	 * 是否正常
	 * 
	 * @return
	 */
	public boolean isGreen() {
		boolean bis = false;
		int restDays = getRestDays();
		// Green requires more remaining days than warnyellow. getFlag does not call this method.
		if (restDays > 0 && restDays > warnyellow) {
			bis = true;
		}
		return bis;
	}

	/**
	 * 是否黄色预警
	 * 
	 * @return
	 */
	public boolean isYellow() {
		boolean bis = false;
		int restDays = getRestDays();
		// Yellow covers remaining days above warnred up to and including warnyellow. If warnred is
		// not below warnyellow, no value is yellow.
		if (restDays > 0 && restDays > warnred && restDays <= warnyellow) {
			bis = true;
		}
		return bis;
	}

	/**
	 * 是否红色预警
	 * 
	 * @return
	 */
	public boolean isRed() {
		boolean bis = false;
		int restDays = getRestDays();
		// Red covers 0 through warnred remaining days inclusive, which fills the gap between
		// yellow and dead.
		if (restDays >= 0 && restDays <= warnred) {
			bis = true;
		}
		return bis;
	}

	/**
	 * 是否第一次变黄色警告
	 * 
	 * @return
	 */
	public boolean isFirstYellow() {
		boolean isFirst = false;
		// A true result also sets yellowcount to 1, so only the first call returns true and later
		// calls return false for as long as the count is kept.
		if (isYellow() && yellowcount == 0) {
			isFirst = true;
			yellowcount++;
		}
		return isFirst;
	}

	/**
	 * 是否第一次变红色警告
	 * 
	 * @return
	 */
	public boolean isFirstRed() {
		boolean isFirst = false;
		// Works like isFirstYellow, but with redcount.
		if (isRed() && redcount == 0) {
			isFirst = true;
			redcount++;
		}
		return isFirst;

	}

	/**
	 * Parses the number of days with WDK.parseInt and asks the named calendar for the end date
	 * reached that many days after d.
	 */
	public static String getTargetDate(String calendar, Date d, String days) {
		String date = "";
		int nd = WDK.parseInt(days);
		WFCalendar wc = WFEngine.WF_CALENDER.get(calendar);
		date = wc.getEndDate(d, nd);
		return date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPdid() {
		return pdid;
	}

	public void setPdid(String pdid) {
		this.pdid = pdid;
	}

	public String getPiid() {
		return piid;
	}

	public void setPiid(String piid) {
		this.piid = piid;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCalendar() {
		return calendar;
	}

	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}

	public String getDeadprocess() {
		return deadprocess;
	}

	public void setDeadprocess(String deadprocess) {
		this.deadprocess = deadprocess;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	public int getDeadline() {
		return deadline;
	}

	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	public int getWarnyellow() {
		return warnyellow;
	}

	public void setWarnyellow(int warnyellow) {
		this.warnyellow = warnyellow;
	}

	public int getWarnred() {
		return warnred;
	}

	public void setWarnred(int warnred) {
		this.warnred = warnred;
	}

	public int getWarnamount() {
		return warnamount;
	}

	public void setWarnamount(int warnamount) {
		this.warnamount = warnamount;
	}

	public int getWarnperiod() {
		return warnperiod;
	}

	public void setWarnperiod(int warnperiod) {
		this.warnperiod = warnperiod;
	}

	public int getWarncount() {
		return warncount;
	}

	public void setWarncount(int warncount) {
		this.warncount = warncount;
	}

	public int getPeriodcount() {
		return periodcount;
	}

	public void setPeriodcount(int periodcount) {
		this.periodcount = periodcount;
	}

	public WFBean getWb() {
		return wb;
	}

	public void setWb(WFBean wb) {
		this.wb = wb;
	}

	public int getYellowcount() {
		return yellowcount;
	}

	public void setYellowcount(int yellowcount) {
		this.yellowcount = yellowcount;
	}

	public int getRedcount() {
		return redcount;
	}

	public void setRedcount(int redcount) {
		this.redcount = redcount;
	}

}
