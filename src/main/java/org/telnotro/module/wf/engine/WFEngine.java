/*
 * Runs a jBPM 4 workflow engine and the application's own workflow state around it. init builds
 * the jBPM process engine, then loads enabled process definitions from the database into static
 * caches, then loads Excel calendars from a directory; init must run first because the other
 * loaders clear and fill maps that init creates. For each definition id, wb_create builds a WFBean
 * template from the cached record and its decoded JSON content, and hands callers a clone.
 * Per-instance WFBean state is stored with Java serialization in wdk_wf_var, or in wdk_wf_var_his
 * for history, keyed by piid. The remaining methods wrap jBPM ExecutionService and TaskService
 * calls for instances, transitions, to-do lists, and task and subtask assignment.
 */
package org.telnotro.module.wf.engine;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.Configuration;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskService;
import org.jbpm.api.cmd.Environment;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.hibernate.DbSessionImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.session.DbSession;
import org.jbpm.pvm.internal.task.OpenTask;
import org.jbpm.pvm.internal.task.ParticipationImpl;
import org.jbpm.pvm.internal.task.TaskImpl;
import org.telnotro.WDK;
import org.telnotro.WDKCore;
import org.telnotro.core.util.Base64;
import org.telnotro.core.util.uFile;
import org.telnotro.core.util.uLogger;
import org.telnotro.module.wf.WFConstant;
import org.telnotro.module.wf.engine.core.bean.WFActorBean;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.engine.core.bean.WFNodeBean;
import org.telnotro.module.wf.engine.core.jpdl.JpdlModelDrawer;
import org.telnotro.module.wf.engine.core.jpdl.model.JpdlModel;
import org.telnotro.module.wf.engine.core.monitor.WFCalendar;
import org.telnotro.module.wf.engine.core.monitor.WFMonitor;
import org.telnotro.module.wf.engine.core.monitor.WFOverdueBean;
import org.telnotro.module.wf.frame.core.bean.bean_pd;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.bean.ConnectBean;
import org.telnotro.module.wql.core.bean.ResultBean;

public class WFEngine {

	static uLogger logger = new uLogger(WFEngine.class.getName());

	/**
	 * Definition records loaded by initWF, plus any added by pd_deploy; this list is public and is
	 * read directly rather than through a getter.
	 */
	public static ArrayList<bean_pd> pds;

	/**
	 * The same bean_pd records keyed by pdid; wb_create can build a template only when the pdid is
	 * present both here and in WF_JWFS.
	 */
	private static HashMap<String, bean_pd> pdmap; // 流程定义及流程内容缓存

	/**
	 * WFBean templates keyed by pdid. They are built lazily by wb_create, or eagerly by pd_deploy,
	 * and callers only ever receive clones of them.
	 */
	private static HashMap<String, WFBean> WF_MAP; // 流程定义缓存

	/**
	 * Keyed by calendar file name without its extension, so "work.xls" is stored under "work".
	 */
	public static HashMap<String, WFCalendar> WF_CALENDER; // 日历缓存

	/**
	 * Workflow JSON for each pdid, decoded from the base64 wfcontent column.
	 */
	private static HashMap<String, JSONObject> WF_JWFS; // 缓存

	/**
	 * 初始化
	 * 
	 * @return
	 */
	public static boolean init() {

		// Each cache is replaced with a new empty instance, so references taken from an earlier
		// init no longer see later loads.
		pds = new ArrayList<bean_pd>();

		// 流程定义缓存
		pdmap = new HashMap<String, bean_pd>();

		// 初始化流程定义
		WF_MAP = new HashMap<String, WFBean>();
		WF_JWFS = new HashMap<String, JSONObject>();

		// 初始化日历
		WF_CALENDER = new HashMap<String, WFCalendar>();

		// The flag starts true so the jBPM step always runs. Each later step runs only if the
		// previous one returned true, and a false result only logs. The shown initJBPM, initWF and
		// initCalendar either return true or throw.
		boolean isSuccess = true;

		// 启动工作流引擎 jBPM
		if (isSuccess) {
			logger.info("【WDK】-【系统启动】-【工作流启动】：启动工作流引擎");
			isSuccess = WFEngine.initJBPM();
		}

		// 加载工作流定义信息
		if (isSuccess) {
			logger.info("【WDK】-【系统启动】-【工作流启动】：加载工作流脚本");
			isSuccess = WFEngine.initWF();
		} else {
			logger.info("WFEngine.initJBPM error");
		}

		// 加载日历
		if (isSuccess) {
			// This line is logged before initCalendar runs, so it reflects the result of initWF.
			logger.info("WFEngine.initCalendar success");
			isSuccess = WFEngine.initCalendar();
		} else {
			logger.info("WFEngine.initCalendar error");
		}

		// Nothing is started here; these messages only report the combined result of the earlier
		// steps.
		if (isSuccess) {
			logger.info("WFEngine.initScheduler success");
		} else {
			logger.info("WFEngine.initScheduler error");
		}
	
		System.out.println("启动各类调度");
		return isSuccess;
	}

	/**
	 * 初始化jBPM
	 * 
	 * @return
	 */
	public static boolean initJBPM() {

		boolean isSuccess = false;

		// The configuration is read from a classpath resource. The built engine and its repository
		// service are kept in JBPMUtil static fields, where the deploy and lookup helpers use
		// them.
		Configuration jc = new Configuration();

		jc.setResource("org/telnotro/module/wf/engine/core/jbpm/jbpm.cfg.xml");

		JBPMUtil._PE = jc.buildProcessEngine();

		JBPMUtil._REPO = JBPMUtil._PE.getRepositoryService();

		// A failure surfaces as an exception rather than as false, so this flag is always true
		// when the method returns.
		isSuccess = true;

		return isSuccess;
	}

	/**
	 * 初始流程定义
	 * 
	 * @return
	 */
	public static boolean initWF() {
		// A null ConnectBean makes the overload run its query through WQL's own process() instead
		// of a caller-supplied connection.
		boolean isSuccess = initWF(null);

		return isSuccess;
	}

	/**
	 * 初始流程定义
	 * 
	 * @return
	 */
	public static boolean initWF(ConnectBean conb) {

		// 重置缓存
		WF_MAP.clear();
		// All four caches are cleared together so that the definition list, the map, the JSON and
		// the templates cannot disagree; templates are rebuilt lazily afterwards by wb_create.
		pds.clear();
		pdmap.clear();
		WF_JWFS.clear();

		// QWDKWF1001 with flag 1 and enabled status returns the enabled definitions in result set
		// 0. When conb is given, the query runs on that caller's connection.
		JSONArray jrows = new JSONArray();
		if (conb == null)
			jrows = WQL.getWO("QWDKWF1001").addParam("flag", "1")
					.addParam("status", WFConstant.PD_STATUS_Enable).process().getResultJSONArray(0);
		else
			jrows = WQL.getWO("QWDKWF1001").addParam("flag", "1")
					.addParam("status", WFConstant.PD_STATUS_Enable).process(conb)
					.getResultJSONArray(0);

		// nSize is used only in the progress log, which shows values such as "3/10".
		int nSize = jrows.size();

		for (int i = 0; i < jrows.size(); i++) {
			logger.info("【WDK】-【系统启动】-【工作流启动】：加载流程脚本" + (i + 1) + "/" + nSize);
			JSONObject jrow = jrows.getJSONObject(i);
			bean_pd pd = (bean_pd) new bean_pd(jrow);
			// If a row's wfcontent fails to decode or parse as JSON, it is logged and skipped
			// before anything is stored. That definition is then in none of the caches, and
			// wb_create returns no template for it.
			try {
				JSONObject jwf = JSONObject.fromObject(Base64.decode2String(pd
						.getWfcontent()));
				WF_JWFS.put(pd.getPdid(), jwf);
				pds.add(pd);
				pdmap.put(pd.getPdid(), pd);
			} catch (Exception e) {
				logger.info(">>>>>>>>>" + e.getMessage());
				e.printStackTrace();
			}
		}
		// The result is true even when some rows were skipped.
		return true;
	}

	/**
	 * 初始化日历
	 * 
	 * @return
	 */
	public static boolean initCalendar() {

		// Calendars are kept in the calendar subdirectory of the workflow resource directory. The
		// directory is created when missing, so that listFiles works on an existing path.
		String str_cdir = WDKCore.inst.CFG_RESOURCE_WORKFLOW + "/calendar";

		File cdir = new File(str_cdir);

		if (!cdir.exists()) {
			cdir.mkdirs();
		}

		File[] fs = cdir.listFiles();

		for (int i = 0; i < fs.length; i++) {

			File f = fs[i];

			String fname = f.getName();

			// The name is split on dots: "work.xls" gives calendar "work" and extension "xls". A
			// name without a dot has no extension, and for "a.b.xls" the extension read is "b", so
			// the file is skipped.
			String calendarName = fname.split("[.]")[0];

			String ext = fname.indexOf(".") == -1 ? "" : fname.split("[.]")[1];

			// The comparison is exact, so "XLS" and "xlsx" files are ignored.
			if ("xls".equals(ext)) {

				WFCalendar wc = new WFCalendar(str_cdir, fname);

				// Two files can map to the same key. "work.xls" and "work.xls.bak" both give name
				// "work" and extension "xls", and whichever comes later in the listing replaces
				// the other.
				WF_CALENDER.put(calendarName, wc);

			}

		}

		return true;
	}

	/**
	 * 获取流程缓存
	 * 
	 * @return
	 */
	public static HashMap<String, WFBean> getWF_MAP() {
		// Returns the live cache rather than a copy, so a caller that changes it changes what
		// wb_create sees.
		return WF_MAP;
	}

	/**
	 * 根据阶段执行id获取对应的流程实例id
	 * @param environment
	 * @param executionId
	 * @return
	 */
	public static String getPiidByExecutionId(Environment environment, String executionId) {

		// The execution id is resolved to its process instance, and the instance's own id is
		// returned. This gives the same piid for any execution in that instance.
		ProcessInstance pi = JBPMUtil.getProcessInstanceByExecutionId(environment, executionId);
		String piid = pi.getId();		
		return piid;
	}

	/**
	 * 根据阶段执行id获取对应的流程定义id
	 * @param environment
	 * @param executionId
	 * @return
	 */
	public static String getPdidByExecutionId(Environment environment, String executionId) {

		// Resolves the instance the same way as getPiidByExecutionId, but returns the instance's
		// process definition id.
		ProcessInstance pi = JBPMUtil.getProcessInstanceByExecutionId(environment, executionId);
		String pdid = pi.getProcessDefinitionId();		
		return pdid;
	}
	
	// ////////////////////////////////////////////////////////////////////////
	// ---------------------------流程定义操作---------------------------
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 根据流程实例对应的定义初始化流程bean
	 * @param pdid
	 * @return
	 */
	public static WFBean wb_create(String pdid) {

		// The cached template is tried first. A miss falls back to building one from the two
		// load-time caches.
		WFBean wbTemp = WF_MAP.get(pdid); // 缓存的流程bean

		if (wbTemp == null) {

			// The pdid must have been loaded by initWF or pd_deploy. Otherwise wbTemp stays null.
			if (WF_JWFS.containsKey(pdid) && pdmap.containsKey(pdid)) {
				JSONObject jwf = WF_JWFS.get(pdid);
				bean_pd pd = pdmap.get(pdid);

				WFBean wb = new WFBean(jwf, pd);

				// The template is stored under the record's own pdid, so the next call for this
				// definition skips the build.
				WF_MAP.put(pd.getPdid(), wb);

				wbTemp = wb;
			}
		}

		WFBean wb = null;

		try {
			// Callers get a copy so that state they set on their instance bean does not change the
			// shared template. A clone failure is printed and null is returned.
			wb = (WFBean) WDK.cloneObject(wbTemp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return wb;
	}

	// ////////////////////////////////////////////////////////////////////////
	// ---------------------------流程实例定义操作---------------------------
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 根据业务任务获取流程bean
	 * @param environment
	 * @param conb
	 * @param task
	 * @return
	 */
	public static WFBean wb_queryByTask(Environment environment, ConnectBean conb, Task task) {

		// The task's execution leads to its process instance. The bean is then read from the
		// active table, never from history.
		WFBean wb = null;
		
		// 获取业务流executionid
		String execid = task.getExecutionId();
		// 业务流ExecutionImpl
		ProcessInstance pi = JBPMUtil.getProcessInstanceByExecutionId(environment, execid);
		// 内存业务流程实例id
		String piid = pi.getId();
		// 及业务流程Bean
		wb = wb_queryByPiid(environment, conb, piid, false);
		
		return wb;
	}
	
	/**
	 * 根据流程实例查询流程bean
	 * @param environment
	 * @param conb
	 * @param piid
	 * @return
	 */
	public static WFBean wb_queryByPiid(Environment environment, ConnectBean conb, String piid) {

		// Defaults to the active table wdk_wf_var.
		return wb_queryByPiid(environment, conb, piid, false);
	}

	/**
	 * 根据流程实例查询流程bean
	 * @param environment
	 * @param conb
	 * @param piid
	 * @param isHistory
	 * @return
	 */
	public static WFBean wb_queryByPiid(Environment environment, ConnectBean conb, String piid, boolean isHistory) {

		// A null or empty piid returns null without touching the database.
		if (piid == null || "".equals(piid)) {
			return null;
		}

		WFBean wb = null;

		Connection conn = conb.getConn();

		CallableStatement cs = null;

		ResultSet rs = null;

		// The table name is one of two fixed strings, and piid is the only value bound as a
		// parameter.
		String wfTableName = "wdk_wf_var";

		if (isHistory) {
			wfTableName = "wdk_wf_var_his";
		}

		try {

			cs = conn.prepareCall("select wfbean from " + wfTableName + " where piid = ?");

			cs.setString(1, piid);

			rs = cs.executeQuery();

			// Only the first row is read. wb_save deletes before it inserts, which keeps one row
			// per piid.
			if (rs.next()) {

				Blob inblob = rs.getBlob("wfbean");

				InputStream is = inblob.getBinaryStream();

				BufferedInputStream input = new BufferedInputStream(is);

				// The buffer is sized to the blob's reported length, cast to int.
				byte[] buff = new byte[(int) inblob.length()];

				// 读取完整的blob内容
				int offset = 0;
				int length1;

				// A single read may return fewer bytes than requested, so reading repeats until
				// the buffer is full or the stream ends. For example, a 10000-byte blob might
				// arrive as 8192 and then 1808 bytes.
				while (offset < buff.length && -1 != (length1 = input.read(buff, offset, buff.length - offset))) {
					offset += length1;
				}

				// These are the bytes written by wb_save's ObjectOutputStream. They read back only
				// if the stored WFBean class data is compatible with the current class.
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buff));

				wb = (WFBean) in.readObject();

			}

		} catch (Exception e) {
			// Any read or deserialization error is printed and returns null, which is the same
			// result as a missing row.
			e.printStackTrace();
		} finally {
			// The statement and result set are closed here, but the connection is not; it belongs
			// to whoever supplied conb.
			try {
				if (rs != null) {
					rs.close();
				}
				if (cs != null) {
					cs.close();
				}
				rs = null;
				cs = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return wb;
	}

	/**
	 * 流程集合
	 * @param environment
	 * @param conb
	 * @return
	 */
	public static ArrayList<WFBean> wb_list(Environment environment, ConnectBean conb) {

		// Unlike wb_queryByPiid, this reads every row of the active table and has no history
		// option.
		ArrayList<WFBean> wbs = new ArrayList<WFBean>();

		Connection conn = conb.getConn();

		CallableStatement cs = null;

		ResultSet rs = null;

		try {

			cs = conn.prepareCall("select wfbean from wdk_wf_var");

			rs = cs.executeQuery();

			// Each row is deserialized the same way as in wb_queryByPiid. An exception on any row
			// ends the loop, and the beans read before it are still returned.
			while (rs.next()) {

				Blob inblob = rs.getBlob("wfbean");

				InputStream is = inblob.getBinaryStream();

				BufferedInputStream input = new BufferedInputStream(is);

				byte[] buff = new byte[(int) inblob.length()];

				// 读取完整的blob内容
				int offset = 0;
				int length1;

				while (offset < buff.length && -1 != (length1 = input.read(buff, offset, buff.length - offset))) {
					offset += length1;
				}

				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buff));

				WFBean wb = (WFBean) in.readObject();

				wbs.add(wb);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (cs != null) {
					cs.close();
				}
				rs = null;
				cs = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return wbs;
	}

	/**
	 * 流程bean保存
	 * @param environment
	 * @param conb
	 * @param pdid
	 * @param piid
	 * @param wb
	 * @return
	 */
	public static boolean wb_save(Environment environment, ConnectBean conb, String pdid, String piid, WFBean wb) {

		boolean isSuccess = false;

		Connection conn = null;

		CallableStatement cs1 = null;

		CallableStatement cs2 = null;

		try {

			conn = conb.getConn();

			// 删除流程数据
			cs1 = conn.prepareCall("delete from wdk_wf_var where piid=?");
			// Deleting the existing row for piid before the insert gives replace semantics, so
			// repeated saves leave one row per instance.
			cs1.setString(1, piid);
			cs1.execute();
			// cs1 is closed here and again in finally; closing a JDBC statement a second time has
			// no effect.
			cs1.close();

			// 添加流程数据
			cs2 = conn.prepareCall("insert into wdk_wf_var (piid,pdid,wfbean,updatedt) values (?,?,?,?)");

			cs2.setString(1, piid);
			cs2.setString(2, pdid);

			// 序列化流程定义
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// The whole bean graph is serialized, and wb_queryByPiid and wb_list read this format
			// back with ObjectInputStream.
			oos.writeObject(wb);

			// The serialized bytes are passed as a byte array for the wfbean column.
			cs2.setObject(3, bos.toByteArray());

			cs2.setString(4, WDK.getDateTime());

			cs2.execute();
			cs2.close();

			// Success is reported only after both the delete and the insert have run without an
			// exception.
			isSuccess = true;

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			try {
				if (cs1 != null) {
					cs1.close();
				}
				if (cs2 != null) {
					cs2.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			cs1 = null;
			cs2 = null;
		}

		return isSuccess;
	}

	/**
	 * Follows the same steps as wb_save, delete then insert of the serialized bean, but against
	 * wdk_wf_var_his; it returns nothing and errors are only printed.
	 */
	public static void wb_save_history(Environment environment, ConnectBean conb, String pdid, String piid, WFBean wb) {

		Connection conn = null;

		CallableStatement cs1 = null;

		CallableStatement cs2 = null;

		try {

			conn = conb.getConn();

			// 删除流程数据
			cs1 = conn.prepareCall("delete from wdk_wf_var_his where piid=?");
			cs1.setString(1, piid);
			cs1.execute();
			cs1.close();

			// 添加流程数据
			cs2 = conn
					.prepareCall("insert into wdk_wf_var_his (piid,pdid,wfbean,updatedt) values (?,?,?,?)");

			cs2.setString(1, piid);
			cs2.setString(2, pdid);

			// 序列化流程定义
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(wb);

			cs2.setObject(3, bos.toByteArray());

			cs2.setString(4, WDK.getDateTime());

			cs2.execute();
			cs2.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cs1 != null) {
					cs1.close();
				}
				if (cs2 != null) {
					cs2.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			cs1 = null;
			cs2 = null;
		}
	}

	/**
	 * 流程bean删除
	 * @param environment
	 * @param conb
	 * @param piid
	 * @return
	 */
	public static boolean wb_remove(Environment environment, ConnectBean conb, String piid) {

		// Deleting a piid that has no row still counts as success. A failure to close the
		// statement also makes the result false.
		boolean isSuccess = false;

		Connection conn = null;

		CallableStatement cs = null;

		try {

			conn = conb.getConn();

			// 删除流程数据
			cs = conn.prepareCall("delete from wdk_wf_var where piid=?");

			cs.setString(1, piid);

			cs.execute();

			isSuccess = true;

		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			try {
				if (cs != null) {
					cs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				isSuccess = false;
			}
			cs = null;
		}

		return isSuccess;
	}

	// ////////////////////////////////////////////////////////////////////////
	// ---------------------------流程定义操作---------------------------
	// ////////////////////////////////////////////////////////////////////////

	public static String pd_deploy(Environment environment, ConnectBean conb, String path, String name, String cnname) {

		// All three files share one base path. For example, path "/wf" with name "leave" gives
		// /wf/leave.jpdl.xml, /wf/leave.png and /wf/leave.wf. makePNG writes the .png at that
		// location from the .jpdl.xml.
		String jpdl = path + "/" + name + ".jpdl.xml";
		String png = path + "/" + name + ".png";
		String wf = path + "/" + name + ".wf";

		// 部署流程定义
		String deploymentId = JBPMUtil.deploy(environment, jpdl, png);

		// 查询流程定义
		ProcessDefinition pd = JBPMUtil.getProcessDefinitionByDeploymenetId(environment, deploymentId);

		// The .wf file holds the workflow JSON. It is stored base64-encoded below and parsed again
		// for the caches.
		String wfContent = uFile.read(wf);

		// 纪录
		String createdt = WDK.getDateTime();
		String status = WFConstant.PD_STATUS_Enable;
		// pdid stays empty unless the database write succeeds, so an empty result tells the caller
		// the definition was not recorded.
		String pdid = "";

		// 保存配置至数据库
		try {

			HashMap<String, String> map = new HashMap<String, String>();
			// On UWDKWF1001, flag 1 carries every column here, flag 2 is used by pd_update for the
			// content only, and flag 3 is used by pd_remove.
			map.put("flag", "1");
			map.put("pdid", pd.getId());
			map.put("pdname", pd.getName());
			map.put("cnname", cnname);
			map.put("pdversion", Integer.toString(pd.getVersion()));
			map.put("status", status);
			map.put("deploymentid", deploymentId);
			map.put("createdt", createdt);
			// The content is encoded with Base64.encode2String to match initWF, which decodes it
			// with Base64.decode2String.
			map.put("wfcontent", Base64.encode2String(wfContent));

			ResultBean rb = WQL.process("UWDKWF1001", map, conb);

			// The caches are updated only after a successful write, and the WFBean template is
			// built eagerly here rather than waiting for wb_create.
			if (1 == rb.getSucess()) {
				pdid = pd.getId();
				// pdid is already set before this parse. If the content is not valid JSON, the id
				// is still returned, but the caches do not receive this definition.
				JSONObject jwf = JSONObject.fromObject(wfContent);
				bean_pd dpd = new bean_pd(pdid, pd.getName(), Integer.toString(pd.getVersion()), cnname, status, deploymentId, createdt, wfContent);
				WFBean wb = new WFBean(jwf, dpd);
				WF_MAP.put(pdid, wb);
				pds.add(dpd);
				pdmap.put(dpd.getPdid(), dpd);
			}

		} catch (Exception e) {
			logger.errorWithNoException("pd_deploy error:" + e.getMessage());
			e.printStackTrace();
		}

		return pdid;
	}

	public static boolean pd_update(Environment environment, ConnectBean conb, String pdid, String wfContent) {
		boolean isSuccess = false;

		// 保存配置至数据库
		try {

			// Only the stored content changes. The in-memory caches keep the old content until
			// initWF reloads them.
			isSuccess = WQL.getWO("UWDKWF1001").addParam("flag", "2").addParam("pdid", pdid).addParam("wfcontent", Base64.encode2String(wfContent)).process(conb).isSuccess();

		} catch (Exception e) {
			logger.errorWithNoException("pd_update error:" + e.getMessage());
			e.printStackTrace();
		}
		return isSuccess;
	}

	public static ProcessDefinition pd_queryById(Environment environment, ConnectBean conb, String pdid) {

		ProcessDefinition pd = JBPMUtil.getProcessDefinitionById(environment, pdid);

		return pd;
	}

	/**
	 * @param environment
	 * @param conb
	 * @param pdid
	 * @param isCascade
	 * @return
	 */
	public static boolean pd_remove(Environment environment, ConnectBean conb, String pdid, boolean isCascade) {

		// The database record is removed first, and the jBPM deployment is removed only if that
		// succeeds. isCascade is passed through to JBPMUtil. The caches are not touched here.
		boolean isSuccess = false;

		// 删除数据库部署信息
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("flag", "3");
		map.put("pdid", pdid);

		ResultBean rb = WQL.process("UWDKWF1001", map, conb);

		if (1 == rb.getSucess()) {
			// 根据流程定义删除流程
			ProcessDefinition pd = JBPMUtil.getProcessDefinitionById(environment, pdid);

			isSuccess = JBPMUtil.removeProcessDefinitionByDeploymentid(environment, pd.getDeploymentId(), isCascade);
		} else
			isSuccess = false;

		return isSuccess;
	}

	// ////////////////////////////////////////////////////////////////////////
	// ---------------------------流程实例定义操作---------------------------
	// ////////////////////////////////////////////////////////////////////////

	public static ProcessInstance pi_query(Environment environment, ConnectBean conb, String piid) {

		ProcessInstance pi = JBPMUtil.getProcessInstanceById(environment, piid);

		return pi;
	}

	public static String pi_new(Environment environment, ConnectBean conb, String pdid, WFBean wb) {
		// 首节点记录开始节点轨迹
		WFNodeBean wnbStart = wb.getStartNode();
		WFNodeBean wnbFirst = wb.getFirstNode();
		wnbFirst.addTrace(wnbStart);

		// 新ID
		String id = WDK.getUUID();

		// 设置piid
		String pdname = pdid.split("-")[0];
		wb.setPiid(pdname + "." + id);

		// 保存业务流Bean
		wb_save(environment, conb, pdid, pdname + "." + id, wb);

		// 新流程
		ProcessInstance pi = JBPMUtil.startProcessInstanceById(environment, pdid, id);

		// 添加流程监控bean
		WFOverdueBean wfdb = new WFOverdueBean(
				pdid, 
				pi.getId(), 
				"", 
				"0", 
				wb.getCalendar(), 
				wb.getDeadprocess(), 
				WDK.getDateTime(), 
				WDK.parseInt(wb.getDeadline()), 
				WDK.parseInt(wb.getWarnyellow()), 
				WDK.parseInt(wb.getWarnred()), 
				WDK.parseInt(wb.getWarnamount()), 
				WDK.parseInt(wb.getWarnperiod()), 0, 0, 0, 0
				);
		WFMonitor.addMonitor(environment, wfdb);

		// The returned value is the same string that was saved as piid.
		return pdname + "." + id;
	}

	/**
	 * @param environment
	 * @param conb
	 * @param pdid
	 * @return
	 */
	public static ArrayList<ProcessInstance> pi_list(Environment environment, ConnectBean conb, String pdid) {

		ArrayList<ProcessInstance> pis = JBPMUtil.getProcessInstanceByProcessDefinitionId(environment, pdid);

		return pis;
	}

	/**
	 * 删除流程实例
	 * 
	 * @param environment
	 * @param conb
	 * @param piid
	 * @param isCascade
	 * @return
	 */
	public static boolean pi_remove(Environment environment, ConnectBean conb, String piid, boolean isCascade) {
		// With cascade, deleteProcessInstanceCascade is used; otherwise deleteProcessInstance. The
		// result is always true, and failures surface as exceptions.
		ExecutionService service = environment.get(ExecutionService.class);
		if (isCascade) {
			service.deleteProcessInstanceCascade(piid);
		} else {
			service.deleteProcessInstance(piid);
		}
		return true;
	}

	public static boolean pi_isSuspend(Environment environment, String piid) {
		ProcessInstance pi = JBPMUtil.getProcessInstanceById(environment, piid);
		// The cast to ExecutionImpl exposes the state accessors that ProcessInstance lacks.
		ExecutionImpl execution = (ExecutionImpl) pi;
		return execution.isSuspended();
	}

	public static void pi_suspend(Environment environment, String piid) {
		ProcessInstance pi = JBPMUtil.getProcessInstanceById(environment, piid);
		ExecutionImpl execution = (ExecutionImpl) pi;
		// "suspended" and "active-root" are jBPM execution state strings. Each change is made only
		// when the instance is not already in the target state.
		if (!execution.isSuspended())
			execution.setState("suspended");
	}

	public static void pi_resume(Environment environment, String piid) {
		ProcessInstance pi = JBPMUtil.getProcessInstanceById(environment, piid);
		ExecutionImpl execution = (ExecutionImpl) pi;
		if (execution.isSuspended())
			execution.setState("active-root");
	}

	public static ArrayList<String> pi_getActivityNodes(Environment environment, String piid) {

		ProcessInstance pi = JBPMUtil.getProcessInstanceById(environment, piid);

		// An unknown or finished piid gives an empty list instead of null.
		if (pi == null) {
			return new ArrayList<String>();
		} else {
			return JBPMUtil.getActivityNodes(pi);
		}
	}

	/**
	 * 推移节点
	 * 
	 * @param piid
	 * @param target
	 * @return
	 */
	public static boolean pi_push(Environment environment, String piid, String target) {

		// Every active activity is signalled with the same target transition. For example, with
		// parallel nodes "a" and "b" active, both are moved along target. The result is always
		// true.
		boolean isSuccess = true;

		ProcessInstance pi = JBPMUtil.getProcessInstanceById(environment, piid);

		Set<String> names = pi.findActiveActivityNames();

		for (Iterator<String> it = names.iterator(); it.hasNext();) {

			// 当前节点名称
			String source = it.next();

			// source/target推移 当前节点至离开状态
			JBPMUtil.transition_Signal(environment, piid, source, target);
		}

		return isSuccess;
	}

	/**
	 * 推移节点
	 * 
	 * @param piid
	 * @param nodename
	 * @param target
	 * @return
	 */
	public static boolean pi_push(Environment environment, String piid, String nodename, String target) {
		boolean isSuccess = true;
		// Signals only the named node, leaving any other active nodes in place.
		JBPMUtil.transition_Signal(environment, piid, nodename, target);
		return isSuccess;
	}

	// ////////////////////////////////////////////////////////////////////////
	// ---------------------------人员任务操作---------------------------
	// ////////////////////////////////////////////////////////////////////////

	public static ArrayList<HashMap> todo_list(Environment environment, ConnectBean conb, String actorid) {

		// Builds one map per task the actor can act on, with keys "task", "subtaskid" and "isget".
		ArrayList<HashMap> todos = new ArrayList<HashMap>();

		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		// Tasks assigned to the actor come first, then tasks for which the actor is a candidate,
		// each group ordered newest first.
		ArrayList<Task> tasks = (ArrayList<Task>) taskService.createTaskQuery().assignee(actorid).orderDesc("createTime").list();

		List<Task> tasks2 = taskService.createTaskQuery().candidate(actorid).orderDesc("createTime").list();

		if (tasks2 != null && tasks2.size() > 0) {
			tasks.addAll(tasks2);
		}

		for (int i = 0; i < tasks.size(); i++) {

			Task subTask = tasks.get(i);
			Task _task = null;

			String _subTaskId = subTask.getId();
			String _parentTaskId = "";

			// 查询父任务
			TaskImpl subTaskImpl = (TaskImpl) subTask;
			// A task with a super task is a subtask, and its parent's database id is used as
			// _parentTaskId.
			if (subTaskImpl.getSuperTaskDbid() == null
					|| "".equals(subTaskImpl.getSuperTaskDbid())) {
			} else
				_parentTaskId = Long.toString(subTaskImpl.getSuperTaskDbid());

			HashMap map = new HashMap();

			// For a subtask, the parent task is shown and the subtask id is kept. For a top-level
			// task, its own id becomes the parent id and the subtask id is empty.
			if (!(_parentTaskId == null) && !"".equals(_parentTaskId.trim())) {
				_task = taskService.getTask(_parentTaskId);
			} else {
				_task = subTask;
				_parentTaskId = _subTaskId;
				_subTaskId = "";
			}

			TaskImpl _taskImpl = (TaskImpl) _task;

			// Tasks whose process instance is suspended are left out.
			if (!pi_isSuspend(environment, _taskImpl.getProcessInstance().getId())) {

				map.put("task", _task);
				map.put("subtaskid", _subTaskId);

				// The claim key is "parent_sub" or "parent_", for example "101_205" for a subtask
				// or "101_" for a top-level task.
				String tid = _parentTaskId + "_";

				if (!(_subTaskId == null) && !"".equals(_subTaskId.trim())) {
					tid = tid + _subTaskId;
				}

				String getActorid = "";

				// QWDKWF2002 with flag 1 looks up the actor recorded against this claim key. Only
				// the first row is used.
				ResultBean rb = WQL.getWO("QWDKWF2002")
						.addParam("flag", "1").addParam("taskid", tid)
						.process(conb);

				JSONArray jrows = rb.getResultJSONArray(0);

				if (jrows.size() > 0) {
					JSONObject jrow = jrows.getJSONObject(0);

					getActorid = jrow.has("actorid") ? jrow
							.getString("actorid") : "";
				}

				// isget is "0" when nobody has claimed the task and "1" when this actor has. Tasks
				// claimed by someone else are left out.
				if (getActorid == null || "".equals(getActorid)) {
					map.put("isget", "0");
					todos.add(map);
				} else if (actorid.equals(getActorid)) {
					map.put("isget", "1");
					todos.add(map);
				}

			}

		}

		return todos;
	}

	/**
	 * 任务节点完成
	 * 
	 * @param environment
	 * @param piid
	 * @param taskid
	 * @param target
	 * @return
	 */
	public static boolean task_complete(Environment environment, String piid, String taskid, String target) {
		
		// Delegates to JBPMUtil, and always returns true.
		JBPMUtil.task_complete(environment, piid, taskid, target);
		
		return true;
	}

	/**
	 * 从父任务移除子任务并完成子任务
	 * 
	 * @param taskId
	 * @param subTaskId
	 * @return
	 */
	public static boolean subtask_complete(Environment environment, ConnectBean conb, String taskId, String subTaskId) {

		boolean isSuccess = false;

		TaskService taskService = environment.get(TaskService.class);

		TaskImpl task = (TaskImpl) taskService.getTask(taskId);

		TaskImpl subTask = (TaskImpl) taskService.getTask(subTaskId);

		// The subtask is detached from its parent before completion.
		task.removeSubTask(subTask);

		taskService.completeTask(subTaskId);

		isSuccess = true;

		return isSuccess;
	}

	public static Task subtask_create(Environment environment, ConnectBean conb, String taskId, String actorId) {
		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		TaskImpl task = (TaskImpl) taskService.getTask(taskId);

		// The subtask is created through jBPM's OpenTask and given a single assignee. Callers find
		// it later with assignee queries such as task_querySubByActor.
		Task subTask = ((OpenTask) task).createSubTask();

		// 设定主处理人
		subTask.setAssignee(actorId);

		return subTask;
	}

	public static Task task_queryById(Environment environment, String taskId) {

		// 返回流程相关实例
		TaskService taskserv = environment.get(TaskService.class);

		Task task = taskserv.getTask(taskId);

		return task;
	}

	public static Task task_queryByNode(Environment environment, String piid, String nodename) {
		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		// Looks up by process instance and activity name, and expects at most one task to match.
		Task task = taskService.createTaskQuery().processInstanceId(piid).activityName(nodename).uniqueResult();

		return task;
	}

	/**
	 * 获得任务根据经办人
	 * @param piid
	 * @param nodename
	 * @param actorid
	 * @return
	 */
	public static Task task_queryByActor(Environment environment, String piid, String nodename, String actorid) {

		TaskService taskService = environment.get(TaskService.class);

		ArrayList<Task> tasks = (ArrayList<Task>) taskService
				.createTaskQuery().assignee(actorid).orderDesc("createTime")
				.list();

		List<Task> tasks2 = taskService.createTaskQuery().candidate(actorid)
				.orderDesc("createTime").list();

		if (tasks2 != null && tasks2.size() > 0) {
			tasks.addAll(tasks2);
		}

		for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {

			Task task = it.next();

			String _nodename = task.getActivityName();

			TaskImpl ti = (TaskImpl) task;
			ExecutionImpl ei = (ExecutionImpl) ti.getProcessInstance();

			// Tasks with no process instance are skipped.
			if (ei == null)
				continue;

			String _piid = ei.getId();

			// Returns the first match, and null if none is found.
			if (_piid.equals(piid) && _nodename.equals(nodename)) {
				return task;
			}
		}

		return null;
	}

	public static Task task_queryTop(Environment environment, String taskid) {

		// 返回流程相关实例
		TaskService taskserv = environment.get(TaskService.class);

		Task task = taskserv.getTask(taskid);

		return task_queryTop(environment, task);
	}

	/**
	 * Goes up one level only: a subtask yields its direct parent, and a top-level task yields
	 * itself.
	 */
	private static Task task_queryTop(Environment environment, Task task) {

		// 返回流程相关实例
		TaskService taskserv = environment.get(TaskService.class);

		String parentTaskId = "";

		// 查询父任务
		TaskImpl subTaskImpl = (TaskImpl) task;
		if (subTaskImpl.getSuperTaskDbid() == null
				|| "".equals(subTaskImpl.getSuperTaskDbid())) {
		} else
			parentTaskId = Long.toString(subTaskImpl.getSuperTaskDbid());

		if ("".equals(parentTaskId)) {
			return task;
		} else {

			Task parentTask = taskserv.getTask(parentTaskId);

			return parentTask;
		}
	}

	public static ArrayList<Task> task_queryTopByActor(Environment environment, String actorid) {

		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		// Only candidate tasks are included; tasks assigned directly to the actor are left out.
		List<Task> ls = taskService.createTaskQuery().candidate(actorid).orderDesc("createTime").list();

		ArrayList<Task> tasks = new ArrayList<Task>();

		for (Iterator<Task> it = ls.iterator(); it.hasNext();) {
			Task task = it.next();
			tasks.add(task);
		}

		return tasks;

	}

	public static ArrayList<Task> task_querySubByActor(Environment environment, String actorid) {

		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		// Only tasks assigned directly to the actor are included, which covers subtasks created
		// with setAssignee.
		ArrayList<Task> tasks = (ArrayList<Task>) taskService.createTaskQuery().assignee(actorid).orderDesc("createTime").list();

		return tasks;
	}

	public static Task task_querySubByActor(Environment environment, String piid, String nodename, String actorid) {

		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		Task signTasks = null;

		// Returns the newest subtask assigned to the actor whose parent task belongs to piid and
		// sits at nodename, or null.
		ArrayList<Task> tasks = (ArrayList<Task>) taskService.createTaskQuery().assignee(actorid).orderDesc("createTime").list();

		for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {

			Task task = it.next();

			// 查询父任务
			TaskImpl taskImpl = (TaskImpl) task;
			// Top-level tasks are skipped, because only subtasks carry a parent to compare.
			if (taskImpl.getSuperTaskDbid() == null
					|| "".equals(taskImpl.getSuperTaskDbid())) {
				continue;
			} else {
				String parentTaskId = Long
						.toString(taskImpl.getSuperTaskDbid());

				if (!(parentTaskId == null) && !"".equals(parentTaskId.trim())) {

					// 获取父节点
					Task parentTask = taskService.getTask(parentTaskId);

					TaskImpl parentTaskImpl = (TaskImpl) parentTask;

					// 获取父节点的流程实例id
					String parentPiid = parentTaskImpl.getProcessInstance()
							.getId();

					if (parentPiid.equals(piid)
							&& parentTask.getActivityName().equals(nodename)) {
						signTasks = task;
						break;
					}
				}

			}

		}

		return signTasks;
	}

	public static ArrayList<String> subtask_getIds(Environment environment, String taskid) {

		ArrayList<String> list = new ArrayList<String>();

		EnvironmentImpl environmentImpl = (EnvironmentImpl) environment;

		// The Hibernate session of the current jBPM environment runs a native SQL query directly
		// on the JBPM4_TASK table.
		DbSessionImpl dbSession = (DbSessionImpl) environmentImpl
				.getFromCurrent(DbSession.class);

		Session hs = dbSession.getSession();

		String sql = "select DBID_ from JBPM4_TASK where SUPERTASK_ = ?";

		SQLQuery query = hs.createSQLQuery(sql);// 有点像createQuery但是query中的查询条件是HQL语言，而sql中采用sql语言

		query.setString(0, taskid);

		for (int i = 0; i < query.list().size(); i++) {
			// The database ids come back as BigInteger and are converted to strings, the form
			// taskService.getTask takes.
			BigInteger bid = (BigInteger) query.list().get(i);
			list.add(bid.toString());
		}

		hs.cancelQuery();

		return list;
	}

	public static void task_assign(Environment environment, Task task, ArrayList<WFActorBean> actors) {
		TaskImpl taskimpl = (TaskImpl) task;
		// All existing participants, whether users or groups, are removed first. Each actor is
		// then added as a candidate user, so an empty actor list leaves no candidates.
		Set allPartics = taskimpl.getAllParticipants();

		for (Iterator it = allPartics.iterator(); it.hasNext();) {
			ParticipationImpl ppimpl = (ParticipationImpl) it.next();
			taskimpl.removeParticipant(ppimpl);
		}

		for (Iterator<WFActorBean> it = actors.iterator(); it.hasNext();) {
			WFActorBean wfab = it.next();
			taskimpl.addCandidateUser(wfab.getActorId());
		}
	}

	public static void task_assign_replace(Environment environment, Task task, String oldactorid, String newactorid) {

		TaskImpl taskimpl = (TaskImpl) task;

		// Only participations whose user id equals oldactorid are removed. newactorid is added as
		// a candidate even if the old actor was not one.
		Set<ParticipationImpl> allPartics = taskimpl.getAllParticipants();

		for (Iterator<ParticipationImpl> it = allPartics.iterator(); it.hasNext();) {
			ParticipationImpl ppimpl = it.next();
			if (ppimpl.getUserId().equals(oldactorid))
				taskimpl.removeParticipant(ppimpl);
		}

		taskimpl.addCandidateUser(newactorid);

	}

	/**
	 * 删除流程相关任务
	 * 
	 * @param environment
	 * @param piid
	 * @return
	 */
	public static boolean task_removeByPiid(Environment environment, String piid) {
		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		ExecutionService executionService = environment
				.get(ExecutionService.class);

		List<Task> tasks = taskService.createTaskQuery().processInstanceId(piid)
				.list();
		
		Iterator<Task> it = tasks.iterator();

		while (it.hasNext()) {

			Task task = it.next();

			TaskImpl ti = (TaskImpl) task;

			// Each task's subtasks are detached from it before the task is deleted with
			// deleteTaskCascade.
			ArrayList<String> subtaskids = WFEngine.subtask_getIds(
					environment, task.getId());

			Iterator<String> it2 = subtaskids.iterator();

			while (it2.hasNext()) {
				String subtaskid = it2.next();
				Task subtask = taskService.getTask(subtaskid);
				ti.removeSubTask(subtask);
			}

			taskService.deleteTaskCascade(task.getId());

		}

		return true;
	}

	/**
	 * 删除流程相关任务
	 * 
	 * @param environment
	 * @param piid
	 * @param nodename
	 * @return
	 */
	public static boolean task_removeByNode(Environment environment, String piid, String nodename) {
		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		List<Task> tasks = taskService.createTaskQuery().processInstanceId(piid).activityName(nodename).list();

		Iterator<Task> it = tasks.iterator();

		while (it.hasNext()) {

			Task task = it.next();

			TaskImpl ti = (TaskImpl) task;

			ArrayList<String> subtaskids = WFEngine.subtask_getIds(
					environment, task.getId());

			Iterator<String> it2 = subtaskids.iterator();

			while (it2.hasNext()) {
				String subtaskid = it2.next();
				Task subtask = taskService.getTask(subtaskid);
				ti.removeSubTask(subtask);
			}

			// Subtasks are detached the same way, but this uses deleteTask, whereas
			// task_removeByPiid uses deleteTaskCascade.
			taskService.deleteTask(task.getId());

		}

		return true;
	}

	public static void subtask_assign(Environment environment, Task parentTask, ArrayList<WFActorBean> actors) {
		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		TaskImpl parentTaskImpl = (TaskImpl) parentTask;

		// Every existing subtask is detached first. One new subtask is then created per actor,
		// each assigned to that actor.
		ArrayList<String> subtaskids = subtask_getIds(environment, parentTask.getId());

		Iterator<String> it = subtaskids.iterator();

		while (it.hasNext()) {
			String subtaskid = it.next();
			Task subtask = taskService.getTask(subtaskid);
			parentTaskImpl.removeSubTask(subtask);
		}

		Iterator<WFActorBean> it1 = actors.iterator();

		while (it1.hasNext()) {

			WFActorBean wfab = it1.next();
			Task subTask = ((OpenTask) parentTask).createSubTask();
			subTask.setAssignee(wfab.getActorId());
		}
	}

	public static void subtask_removeAll(Environment environment, Task parentTask) {
		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		TaskImpl parentTaskImpl = (TaskImpl) parentTask;

		// Detaches every subtask found by subtask_getIds, but completes and deletes none of them.
		ArrayList<String> subtaskids = subtask_getIds(environment,
				parentTask.getId());

		Iterator<String> it = subtaskids.iterator();

		while (it.hasNext()) {
			String subtaskid = it.next();
			Task subtask = taskService.getTask(subtaskid);
			parentTaskImpl.removeSubTask(subtask);
		}

	}

	public static void subtask_remove(Environment environment, Task parentTask, String subtaskid) {
		// 返回流程相关实例
		TaskService taskService = environment.get(TaskService.class);

		TaskImpl parentTaskImpl = (TaskImpl) parentTask;

		Task subtask = taskService.getTask(subtaskid);
		parentTaskImpl.removeSubTask(subtask);

	}

	public static void subtask_assign_replace(Environment environment, Task task, String oldactorid, String newactorid) {

		// The assignee changes only when the current assignee equals oldactorid.
		if (task.getAssignee().equals(oldactorid)) {
			task.setAssignee(newactorid);
		}

	}
	

	/**
	 * 生成流程图
	 * @param jpdlPath
	 * @param jpdlName
	 */
	public static void makePNG(String jpdlPath, String jpdlName){
		try {  
			// Reads jpdlName.jpdl.xml from jpdlPath and writes the drawn diagram as jpdlName.png
			// beside it. This is the PNG that pd_deploy deploys with the same base name. Errors
			// are only printed.
			JpdlModel jpdlModel = new JpdlModel(jpdlPath + File.separator + jpdlName+".jpdl.xml");				
            ImageIO.write(new JpdlModelDrawer().draw(jpdlModel), "png", new File(jpdlPath + File.separator + jpdlName+".png"));  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}
	
}
