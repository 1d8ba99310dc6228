package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * One assignment row read from a JSON object.
 */
public class bean_assign extends BaseBean {
	
	/**
	 * Each absent key becomes an empty string, so no field starts as null; a key that is present
	 * is read with getString as it stands.
	 */
	public bean_assign (JSONObject jrow) {
		this.id = jrow.has("id")?jrow.getString("id"):"";
		this.pdid = jrow.has("pdid")?jrow.getString("pdid"):"";
		this.piid = jrow.has("piid")?jrow.getString("piid"):"";
		this.taskid =  jrow.has("taskid")?jrow.getString("taskid"):"";
		this.subtaskid =  jrow.has("subtaskid")?jrow.getString("subtaskid"):"";
		this.actorid = jrow.has("actorid")?jrow.getString("actorid"):"";
		this.actortype = jrow.has("actortype")?jrow.getString("actortype"):"";
		this.assignactorid = jrow.has("assignactorid")?jrow.getString("assignactorid"):"";
		this.assignactortype = jrow.has("assignactortype")?jrow.getString("assignactortype"):"";
		this.createdt = jrow.has("createdt")?jrow.getString("createdt"):"";
		this.status = jrow.has("status")?jrow.getString("status"):"";
		this.remark = jrow.has("remark")?jrow.getString("remark"):"";
	}
	
	private static final long serialVersionUID = -8602432754763159379L;
	
	private String id ;
	private String pdid ;
	private String piid ;
	private String taskid ;
	private String subtaskid ;
	private String actorid ;
	private String actortype ;
	private String assignactorid ;
	private String assignactortype ;
	private String createdt ;
	private String status ;
	private String remark ;

	@Override
	public JSONObject toJSON() {
		// Returns null, so callers must not expect a JSON view of this bean.
		return null;
	}

	@Override
	public HashMap<String, String> toMap() {
		// Returns null, like toJSON.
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
	 * 获取 taskid
	 * @return taskid : 
	 */
	public String getTaskid() {
		return taskid;
	}

	/**
	 * 设置 taskid
	 * @param taskid : 
	 */
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	/**
	 * 获取 subtaskid
	 * @return subtaskid : 
	 */
	public String getSubtaskid() {
		return subtaskid;
	}

	/**
	 * 设置 subtaskid
	 * @param subtaskid : 
	 */
	public void setSubtaskid(String subtaskid) {
		this.subtaskid = subtaskid;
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
	 * 获取 assignactorid
	 * @return assignactorid : 
	 */
	public String getAssignactorid() {
		return assignactorid;
	}

	/**
	 * 设置 assignactorid
	 * @param assignactorid : 
	 */
	public void setAssignactorid(String assignactorid) {
		this.assignactorid = assignactorid;
	}

	/**
	 * 获取 assignactortype
	 * @return assignactortype : 
	 */
	public String getAssignactortype() {
		return assignactortype;
	}

	/**
	 * 设置 assignactortype
	 * @param assignactortype : 
	 */
	public void setAssignactortype(String assignactortype) {
		this.assignactortype = assignactortype;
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

	/**
	 * 获取 remark
	 * @return remark : 
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置 remark
	 * @param remark : 
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
}
