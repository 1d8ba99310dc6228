/*
 * Gathers the arguments for starting a workflow instance: the acting user, the definition id, the
 * first-node actors, title and unit id, plus timing and warning settings copied from the
 * definition. The constructor looks the definition up through WFEngine.wb_create, takes its first
 * node's name and its calendar, deadline and warn settings, and stamps the current time from
 * WDK.getDateTime. Parent-level fields start as empty strings and param as an empty map; the
 * setters are the way to fill the parent fields, and extra key/value pairs go in through addParam.
 */
package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.WDK;
import org.telnotro.module.wf.engine.WFEngine;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.engine.core.bean.WFNodeBean;

/**
 * 启动流程接口所需要的参数
 * 
 * @param su
 *            当前操作人员
 * @param pdid
 *            流程定义id
 * @param actors
 *            流程下一节点的actor对象
 * @param title
 *            流程实例的标题
 * @param unitid
 *            业务单元id
 * 
 * */
public class bean_start extends BaseBean {
	private static final long serialVersionUID = 6118905140478704524L;
	/* 操作流程 */
	String pdid;
	/* 操作流程calendar */
	private String calendar;
	/* 操作流程deadline */
	private String deadline;
	/* 操作流程warnyellow */
	private String warnyellow;
	/* 操作流程warnred */
	private String warnred;
	/* 操作流程warnamount */
	private String warnamount;
	/* 操作流程warnperiod */
	private String warnperiod;
	/* 操作流程deadprocess */
	private String deadprocess;
	/* 操作流程strhandler */
	private String strhandler;

	private String firstnode;
	private java.util.ArrayList<org.telnotro.module.wf.engine.core.bean.WFActorBean> actors;
	/* 操作人员id */
	private String operactorid; /* 用户名 */
	private String operactortype; /* 0 */
	private String operdeptuuid; /* uuid */
	private String operdt; /* 时间 */
	/* 实例请求 */
	private String title;
	private String unitid;
	/* 父子流程信息 */
	private String ppdid; /* 父级流程 */
	private String ppdname; /* 父级流程名称 */
	private String ppdversion; /* 父级流程版本 */
	private String pcnname; /* 父级流程创建人名称 */
	private String ppiid; /* 父级流程实例 */
	private String pnodename; /* 父级节点名 */
	private String pnodetype; /* 父级节点类型 */
	private String pnodetitle; /* 父级节点标题 */
	private String pactorid; /* 父级处理人 */
	private String pactortype; /* 父级处理人类型 */
	private String pdeptuuid; /* 父级处理部门 */
	/* 参数 */
	private HashMap<String, String> param;

	/* 必备信息参数 */
	public bean_start(org.telnotro.core.base.BaseSessionUser su, String pdid,
			java.util.ArrayList<org.telnotro.module.wf.engine.core.bean.WFActorBean> actors, String title, String unitid) {
		// su, the bean returned by wb_create and its first node must all be non-null, or the
		// constructor throws NullPointerException before finishing.
		this.pdid = pdid;
		operactorid = su.getUserid();
		// operactortype is fixed to "0" here for every user; setOperactortype is the way to change
		// it.
		operactortype = "0";
		operdeptuuid = su.getDeptuuid();
		// Definition bean looked up by pdid; the settings below are copied from it once, so later
		// changes to wb's fields are not reflected in this bean.
		WFBean wb = WFEngine.wb_create(pdid);
		WFNodeBean wnbFirst = wb.getFirstNode();
		// Start time is taken at construction, not when the engine acts on the bean, as text in
		// whatever format WDK.getDateTime returns.
		operdt = WDK.getDateTime();
		this.title = title;
		this.unitid = unitid;
		// The actor list is stored by reference, so changes the caller later makes to that list
		// show through getActors.
		this.actors = actors;
		firstnode = wnbFirst.getNodename();
		calendar = wb.getCalendar();
		deadline = wb.getDeadline();
		warnyellow = wb.getWarnyellow();
		warnred = wb.getWarnred();
		warnamount = wb.getWarnamount();
		warnperiod = wb.getWarnperiod();
		deadprocess = wb.getDeadprocess();
		/* 父子流程（置空） */
		/* 父级流程信息 */
		ppdid = new String();
		ppdname = new String();
		ppdversion = new String();
		pcnname = new String();
		ppiid = new String();
		pnodename = new String();
		pnodetype = new String();
		pnodetitle = new String();
		pactorid = new String();
		pactortype = new String();
		pdeptuuid = new String();
		/* 额外参数 */
		param = new HashMap<String, String>();

	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public HashMap<String, String> toMap() {
		return null;
	}

	/* 参数操作 */
	public void addParam(String key, String value) {
		// A repeated key replaces the earlier value, as HashMap.put does.
		param.put(key, value);
	}

	public String getParamValue(String key) {
		// Returns null for a key never added.
		return param.get(key);
	}

	public HashMap<String, String> getParam() {
		// Returns the live map, so entries put into it directly are seen by getParamValue.
		return param;
	}

	public void setParam(HashMap<String, String> param) {
		this.param = param;
	}

	/* --------------------各种getter和setter-------------------- */
	public String getPdid() {
		return pdid;
	}

	public void setPdid(String pdid) {
		this.pdid = pdid;
	}

	public String getCalendar() {
		return calendar;
	}

	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getWarnyellow() {
		return warnyellow;
	}

	public void setWarnyellow(String warnyellow) {
		this.warnyellow = warnyellow;
	}

	public String getWarnred() {
		return warnred;
	}

	public void setWarnred(String warnred) {
		this.warnred = warnred;
	}

	public String getWarnamount() {
		return warnamount;
	}

	public void setWarnamount(String warnamount) {
		this.warnamount = warnamount;
	}

	public String getWarnperiod() {
		return warnperiod;
	}

	public void setWarnperiod(String warnperiod) {
		this.warnperiod = warnperiod;
	}

	public String getDeadprocess() {
		return deadprocess;
	}

	public void setDeadprocess(String deadprocess) {
		this.deadprocess = deadprocess;
	}

	public java.util.ArrayList<org.telnotro.module.wf.engine.core.bean.WFActorBean> getActors() {
		return actors;
	}

	public void setActors(java.util.ArrayList<org.telnotro.module.wf.engine.core.bean.WFActorBean> actors) {
		this.actors = actors;
	}

	public String getFirstnode() {
		return firstnode;
	}

	public void setFirstnode(String firstnode) {
		this.firstnode = firstnode;
	}

	public String getOperactorid() {
		return operactorid;
	}

	public void setOperactorid(String operactorid) {
		this.operactorid = operactorid;
	}

	public String getOperactortype() {
		return operactortype;
	}

	public void setOperactortype(String operactortype) {
		this.operactortype = operactortype;
	}

	public String getOperdeptuuid() {
		return operdeptuuid;
	}

	public void setOperdeptuuid(String operdeptuuid) {
		this.operdeptuuid = operdeptuuid;
	}

	public String getOperdt() {
		return operdt;
	}

	public void setOperdt(String operdt) {
		this.operdt = operdt;
	}

	public String getPpdid() {
		return ppdid;
	}

	public void setPpdid(String ppdid) {
		this.ppdid = ppdid;
	}

	public String getPpdname() {
		return ppdname;
	}

	public void setPpdname(String ppdname) {
		this.ppdname = ppdname;
	}

	public String getPpdversion() {
		return ppdversion;
	}

	public void setPpdversion(String ppdversion) {
		this.ppdversion = ppdversion;
	}

	public String getPcnname() {
		return pcnname;
	}

	public void setPcnname(String pcnname) {
		this.pcnname = pcnname;
	}

	public String getPpiid() {
		return ppiid;
	}

	public void setPpiid(String ppiid) {
		this.ppiid = ppiid;
	}

	public String getPnodename() {
		return pnodename;
	}

	public void setPnodename(String pnodename) {
		this.pnodename = pnodename;
	}

	public String getPnodetype() {
		return pnodetype;
	}

	public void setPnodetype(String pnodetype) {
		this.pnodetype = pnodetype;
	}

	public String getPnodetitle() {
		return pnodetitle;
	}

	public void setPnodetitle(String pnodetitle) {
		this.pnodetitle = pnodetitle;
	}

	public String getPactorid() {
		return pactorid;
	}

	public void setPactorid(String pactorid) {
		this.pactorid = pactorid;
	}

	public String getPactortype() {
		return pactortype;
	}

	public void setPactortype(String pactortype) {
		this.pactortype = pactortype;
	}

	public String getPdeptuuid() {
		return pdeptuuid;
	}

	public void setPdeptuuid(String pdeptuuid) {
		this.pdeptuuid = pdeptuuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	/**
	 * strhandler is not filled by the constructor, so it stays null until setStrhandler is called,
	 * unlike the parent-level fields which start empty.
	 */
	public String getStrhandler() {
		return strhandler;
	}

	public void setStrhandler(String strhandler) {
		this.strhandler = strhandler;
	}

}
