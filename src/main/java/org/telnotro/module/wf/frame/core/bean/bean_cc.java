package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * One copy-to (cc) row read from a JSON object.
 */
public class bean_cc extends BaseBean {

	/**
	 * Each absent key becomes an empty string rather than null, so later equals checks on fields
	 * need no null guard.
	 */
	public bean_cc(JSONObject jcc) {
		this.id = jcc.has("id")?jcc.getString("id"):"";
		this.taskrecordid = jcc.has("taskrecordid")?jcc.getString("taskrecordid"):"";
		this.pdid = jcc.has("pdid")?jcc.getString("pdid"):"";
		this.piid = jcc.has("piid")?jcc.getString("piid"):"";
		this.nodename = jcc.has("nodename")?jcc.getString("nodename"):"";
		this.actorid = jcc.has("actorid")?jcc.getString("actorid"):"";
		this.actortype = jcc.has("actortype")?jcc.getString("actortype"):"";
		this.ccactorid = jcc.has("ccactorid")?jcc.getString("ccactorid"):"";
		this.ccactortype = jcc.has("ccactortype")?jcc.getString("ccactortype"):"";
		this.createdt = jcc.has("createdt")?jcc.getString("createdt"):"";
		this.cccomment = jcc.has("cccomment")?jcc.getString("cccomment"):"";
		this.readcomment = jcc.has("readcomment")?jcc.getString("readcomment"):"";
		this.status = jcc.has("status")?jcc.getString("status"):"";
	}
	
	private static final long serialVersionUID = -5235810930192358337L;

	private String id ;
	private String taskrecordid ;
	private String pdid ;
	private String piid ;
	private String nodename ;
	private String actorid ;
	private String actortype ;
	private String ccactorid ;
	private String ccactortype ;
	private String createdt ;
	private String cccomment ;
	private String readcomment ;
	private String status ;
	
	@Override
	public JSONObject toJSON() {
		// Returns null; no JSON view of this bean is built.
		return null;
	}

	@Override
	public HashMap<String, String> toMap() {
		// Returns null; no map view of this bean is built.
		return null;
	}

	/**
	 * 获取 id
	 * @return id : 
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置 id
	 * @param id : 
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取 taskrecordid
	 * @return taskrecordid : 
	 */
	public String getTaskrecordid() {
		return taskrecordid;
	}

	/**
	 * 设置 taskrecordid
	 * @param taskrecordid : 
	 */
	public void setTaskrecordid(String taskrecordid) {
		this.taskrecordid = taskrecordid;
	}

	/**
	 * 获取 pdid
	 * @return pdid : 
	 */
	public String getPdid() {
		return pdid;
	}

	/**
	 * 设置 pdid
	 * @param pdid : 
	 */
	public void setPdid(String pdid) {
		this.pdid = pdid;
	}

	/**
	 * 获取 piid
	 * @return piid : 
	 */
	public String getPiid() {
		return piid;
	}

	/**
	 * 设置 piid
	 * @param piid : 
	 */
	public void setPiid(String piid) {
		this.piid = piid;
	}

	/**
	 * 获取 nodename
	 * @return nodename : 
	 */
	public String getNodename() {
		return nodename;
	}

	/**
	 * 设置 nodename
	 * @param nodename : 
	 */
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	/**
	 * 获取 actorid
	 * @return actorid : 
	 */
	public String getActorid() {
		return actorid;
	}

	/**
	 * 设置 actorid
	 * @param actorid : 
	 */
	public void setActorid(String actorid) {
		this.actorid = actorid;
	}

	/**
	 * 获取 actortype
	 * @return actortype : 
	 */
	public String getActortype() {
		return actortype;
	}

	/**
	 * 设置 actortype
	 * @param actortype : 
	 */
	public void setActortype(String actortype) {
		this.actortype = actortype;
	}

	/**
	 * 获取 ccactorid
	 * @return ccactorid : 
	 */
	public String getCcactorid() {
		return ccactorid;
	}

	/**
	 * 设置 ccactorid
	 * @param ccactorid : 
	 */
	public void setCcactorid(String ccactorid) {
		this.ccactorid = ccactorid;
	}

	/**
	 * 获取 ccactortype
	 * @return ccactortype : 
	 */
	public String getCcactortype() {
		return ccactortype;
	}

	/**
	 * 设置 ccactortype
	 * @param ccactortype : 
	 */
	public void setCcactortype(String ccactortype) {
		this.ccactortype = ccactortype;
	}

	/**
	 * 获取 createdt
	 * @return createdt : 
	 */
	public String getCreatedt() {
		return createdt;
	}

	/**
	 * 设置 createdt
	 * @param createdt : 
	 */
	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	/**
	 * 获取 cccomment
	 * @return cccomment : 
	 */
	public String getCccomment() {
		return cccomment;
	}

	/**
	 * 设置 cccomment
	 * @param cccomment : 
	 */
	public void setCccomment(String cccomment) {
		this.cccomment = cccomment;
	}

	/**
	 * 获取 readcomment
	 * @return readcomment : 
	 */
	public String getReadcomment() {
		return readcomment;
	}

	/**
	 * 设置 readcomment
	 * @param readcomment : 
	 */
	public void setReadcomment(String readcomment) {
		this.readcomment = readcomment;
	}

	/**
	 * 获取 status
	 * @return status : 
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 设置 status
	 * @param status : 
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
}
