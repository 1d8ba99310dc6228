/*
 * Stores overdue-monitoring records for workflow process instances and tasks through named WQL
 * statements, and runs the periodic detection pass over them. addMonitor writes a new record, and
 * loadAllOverdue and loadOverdue turn stored rows back into WFOverdueBean objects. process_detect
 * runs inside JBPMUtil.execute. It checks each record against the live jBPM process instance or
 * task, fires the yellow, red and overdue handler callbacks, and writes the updated counters back.
 * The counters that decide when callbacks fire live on each WFOverdueBean, and they carry over to
 * the next pass only because each pass writes them back with flag 4.
 */
package org.telnotro.module.wf.engine.core.monitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.jbpm.api.ProcessInstance;
import org.jbpm.api.cmd.Environment;
import org.jbpm.api.task.Task;
import org.telnotro.WDK;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.module.wf.engine.JBPMUtil;
import org.telnotro.module.wf.engine.WFEngine;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.engine.core.bean.WFContainer;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class WFMonitor implements Serializable, Cloneable {

	private static final long serialVersionUID = 2349632595182408097L;

	/**
	 * Writes one record through the UWDKWF1002 statement, sending the bean's fields from toMap
	 * along with flag 1 and status 1.
	 */
	public static void addMonitor(Environment environment, WFOverdueBean wfob) {
		ConnectBean conb = ConnectBean.getConnectBean(environment);
		WQL.getWO("UWDKWF1002").addParam("flag", "1").addParamMap(wfob.toMap()).addParam("status", "1")
				.process(conb).isSuccess();
		System.out.println("监控执行成功！");
	}

	/**
	 * Reads every row returned by QWDKWF1002 with flag 1. A missing string column becomes an empty
	 * string. deadline and the two thresholds go through WDK.parseInt, but the five counter
	 * columns go through Integer.parseInt, so an empty counter column throws NumberFormatException
	 * and ends the whole read.
	 */
	private static ArrayList<WFOverdueBean> loadAllOverdue(Environment environment, ConnectBean conb) {
		ArrayList<WFOverdueBean> list = new ArrayList<WFOverdueBean>();
		JSONArray jovers = WQL.getWO("QWDKWF1002").addParam("flag", "1").process(conb).getResultJSONArray(0);
		for (Iterator<JSONObject> it = jovers.iterator(); it.hasNext();) {
			JSONObject jover = it.next();
			String id = (jover.has("id")) ? jover.getString("id") : "";
			String pdid = (jover.has("pdid")) ? jover.getString("pdid") : "";
			String piid = (jover.has("piid")) ? jover.getString("piid") : "";
			String taskid = (jover.has("taskid")) ? jover.getString("taskid") : "";
			String type = (jover.has("type")) ? jover.getString("type") : "";

			String calendar = (jover.has("calendar")) ? jover.getString("calendar") : "";
			String deadprocess = (jover.has("deadprocess")) ? jover.getString("deadprocess") : "";
			String createdt = (jover.has("createdt")) ? jover.getString("createdt") : "";

			String strDeadline = (jover.has("deadline")) ? jover.getString("deadline") : "";
			int deadline = WDK.parseInt(strDeadline);

			String strWarnyellow = (jover.has("warnyellow")) ? jover.getString("warnyellow") : "";
			int warnyellow = WDK.parseInt(strWarnyellow);

			String strWarnred = (jover.has("warnred")) ? jover.getString("warnred") : "";
			int warnred = WDK.parseInt(strWarnred);

			String strWarnamount = (jover.has("warnamount")) ? jover.getString("warnamount") : "";
			int warnamount = Integer.parseInt(strWarnamount);
			String strWarnperiod = (jover.has("warnperiod")) ? jover.getString("warnperiod") : "";
			int warnperiod = Integer.parseInt(strWarnperiod);
			String strWarncount = (jover.has("warncount")) ? jover.getString("warncount") : "";
			int warncount = Integer.parseInt(strWarncount);

			String strPeriodcount = (jover.has("periodcount")) ? jover.getString("periodcount") : "";
			int periodcount = Integer.parseInt(strPeriodcount);

			String strYellowcount = (jover.has("yellowcount")) ? jover.getString("yellowcount") : "";
			int yellowcount = Integer.parseInt(strYellowcount);
			String strRedcount = (jover.has("redcount")) ? jover.getString("redcount") : "";
			int redcount = Integer.parseInt(strRedcount);

			String status = (jover.has("status")) ? jover.getString("status") : "";

			// Rows without an id are skipped. The constructor assigns a fresh UUID, so setId puts
			// back the stored id that the later updates and the id match in process_detect depend
			// on.
			if (id != null && !"".equals(id)) {
				WFOverdueBean wfob = new WFOverdueBean(pdid, piid, taskid, type, calendar, deadprocess, createdt,
						deadline, warnyellow, warnred, warnamount, warnperiod, warncount, periodcount, yellowcount,
						redcount);
				wfob.setId(id);

				list.add(wfob);
			}

		}
		return list;
	}

	/**
	 * Runs one detection pass over every stored record. A record whose process instance or task no
	 * longer exists, or whose type is neither 0 nor 1, is queued in dels. A record outside its
	 * calendar's working time is skipped. Every other record gets warning checks, overdue counting
	 * and a flag 4 write.
	 */
	public static void process_detect() {
		JBPMUtil.execute(new WFContainer(null, null, null, null) {

			private static final long serialVersionUID = 1L;

			@Override
			public void execute(Class<?> c, String method, WDKContext ctx) throws Exception {
				ArrayList<WFOverdueBean> dels = new ArrayList<WFOverdueBean>();

				ArrayList<WFOverdueBean> list = loadAllOverdue(ctx.getEnvironment(), ctx.getConnectBean());
				boolean isSuccess = false;
				try {
					for (Iterator<WFOverdueBean> it = list.iterator(); it.hasNext();) {
						WFOverdueBean wfob = it.next();
						String piid = wfob.getPiid();
						String pdid = wfob.getPdid();
						String taskid = wfob.getTaskid();
						if (wfob.isProcess()) {
							ProcessInstance pi = JBPMUtil.getProcessInstanceById(ctx.getEnvironment(), piid);
							if (pi != null) {
							} else {
								// A vanished process instance or task gets no callbacks and no
								// flag 4 write, only the flag 2 write after the loop.
								dels.add(wfob);
								continue;
							}
						} else if (wfob.isTask()) {
							Task task = JBPMUtil.getTaskById(ctx.getEnvironment(), taskid);
							if (task != null) {
							} else {
								dels.add(wfob);
								continue;
							}
						} else {
							dels.add(wfob);
							continue;
						}
						// Outside working time nothing is changed or written, so the record's
						// counters stay as they were until a pass runs in working time.
						boolean isWorkTime = wfob.isWorkTime();
						if (isWorkTime) {
							;
						} else {
							continue;
						}

						// The warning callbacks use the workflow bean looked up by piid. The
						// overdue callbacks below use the bean that the record built from pdid.
						WFBean wb = WFEngine.wb_queryByPiid(ctx.getEnvironment(), ctx.getConnectBean(), piid);
						// isFirstYellow and isFirstRed increment their counter when they return
						// true, so the flag 4 write below is what keeps each callback from firing
						// again in later passes.
						if (wfob.isFirstYellow()) {
							wb.getHandler().onWarnYellow(ctx.getConnectBean(), wfob);
						}
						if (wfob.isFirstRed()) {
							wb.getHandler().onWarnRed(ctx.getConnectBean(), wfob);
						}
						boolean isDead = wfob.isDead();
						if (isDead) {
							// process() returns 0 when a repeat warning is due, which fires
							// onOverdue, and 2 while a period is still running, which fires
							// nothing. With 1 the close callback runs and the record is queued in
							// dels. When deadprocess is also "1", the process instance is removed
							// through WFEngine.pi_remove.
							int nRes = wfob.process();
							if (nRes == 0) {
								wfob.getWb().getHandler().onOverdue(ctx.getConnectBean(), wfob);
							} else if (1 == nRes) {
								wfob.getWb().getHandler().onOverdueClose(ctx.getConnectBean(), wfob);

								dels.add(wfob);
								if ("1".equals(wfob.getDeadprocess())) {
									WFEngine.pi_remove(ctx.getEnvironment(), ctx.getConnectBean(), piid, true);
								}
							}
						}
						// 更新监控数据
						HashMap map = wfob.toMap();
						// This write also runs for records just queued in dels, so their final
						// counters are stored before the flag 2 write.
						map.put("flag", "4");
						WQL.process("UWDKWF1002", map, ctx.getConnectBean());

					}
					// dels holds the same objects taken from list, so the id match finds each
					// record itself and writes it with flag 2.
					for (Iterator<WFOverdueBean> it = dels.iterator(); it.hasNext();) {
						WFOverdueBean wfob = it.next();

						for (Iterator<WFOverdueBean> it2 = list.iterator(); it2.hasNext();) {
							WFOverdueBean wfob2 = it2.next();
							if (wfob.getId().equals(wfob2.getId())) {
								HashMap map = wfob2.toMap();
								map.put("flag", "2");
								WQL.process("UWDKWF1002", map, ctx.getConnectBean());
								break;
							}
						}
					}
					isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
					// The pass fails as a whole, so its partial work is rolled back.
					throw e;
				}
			}
		});
	}

	/**
	 * Reads only the first row of QWDKWF1002 filtered by the given pdid, piid, taskid and type,
	 * and builds the bean from those arguments rather than from the row's own columns. Returns
	 * null when no row matches or that row has no id. Counter columns are parsed as in
	 * loadAllOverdue.
	 */
	public static WFOverdueBean loadOverdue(Environment environment, ConnectBean conb, String pdid, String piid,
			String taskid, String type) {
		ArrayList<WFOverdueBean> list = new ArrayList<WFOverdueBean>();
		JSONArray jovers = WQL.getWO("QWDKWF1002").addParam("flag", "1").addParam("pdid", pdid).addParam("piid", piid)
				.addParam("taskid", taskid).addParam("type", type).process(conb).getResultJSONArray(0);
		if (jovers.size() > 0) {
			JSONObject jover = (JSONObject) jovers.get(0);
			String id = (jover.has("id")) ? jover.getString("id") : "";

			String calendar = (jover.has("calendar")) ? jover.getString("calendar") : "";
			String deadprocess = (jover.has("deadprocess")) ? jover.getString("deadprocess") : "";
			String createdt = (jover.has("createdt")) ? jover.getString("createdt") : "";

			String strDeadline = (jover.has("deadline")) ? jover.getString("deadline") : "";
			int deadline = WDK.parseInt(strDeadline);

			String strWarnyellow = (jover.has("warnyellow")) ? jover.getString("warnyellow") : "";
			int warnyellow = WDK.parseInt(strWarnyellow);

			String strWarnred = (jover.has("warnred")) ? jover.getString("warnred") : "";
			int warnred = WDK.parseInt(strWarnred);

			String strWarnamount = (jover.has("warnamount")) ? jover.getString("warnamount") : "";
			int warnamount = Integer.parseInt(strWarnamount);
			String strWarnperiod = (jover.has("warnperiod")) ? jover.getString("warnperiod") : "";
			int warnperiod = Integer.parseInt(strWarnperiod);
			String strWarncount = (jover.has("warncount")) ? jover.getString("warncount") : "";
			int warncount = Integer.parseInt(strWarncount);

			String strPeriodcount = (jover.has("periodcount")) ? jover.getString("periodcount") : "";
			int periodcount = Integer.parseInt(strPeriodcount);

			String strYellowcount = (jover.has("yellowcount")) ? jover.getString("yellowcount") : "";
			int yellowcount = Integer.parseInt(strYellowcount);
			String strRedcount = (jover.has("redcount")) ? jover.getString("redcount") : "";
			int redcount = Integer.parseInt(strRedcount);
			String status = (jover.has("status")) ? jover.getString("status") : "";

			if (id != null && !"".equals(id)) {
				WFOverdueBean wfob = new WFOverdueBean(pdid, piid, taskid, type, calendar, deadprocess, createdt,
						deadline, warnyellow, warnred, warnamount, warnperiod, warncount, periodcount, yellowcount,
						redcount);
				wfob.setId(id);
				return wfob;
			} else {
				return null;
			}

		} else {
			return null;
		}

	}

}
