/*
 * Holds one delegation record, read from a JSON row or built empty, and decides whether it applies
 * now. isEnable checks only the date window and the status. checkTask runs two more checks ahead
 * of those: the task's execution must map through WFEngine to this record's pdid, and the task's
 * activity name must be one of the comma-separated nodenames. Both methods carry a single
 * isSuccess flag, so each later check runs only while the earlier ones passed. toMap exposes most
 * fields as strings for callers that need a map.
 */
package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.jbpm.api.cmd.Environment;
import org.jbpm.api.task.Task;
import org.telnotro.WDK;
import org.telnotro.module.wf.engine.WFEngine;

public class bean_depute extends BaseBean {

	
	/**
	 * Each absent key becomes an empty string, except actortype and deputeactortype, which default
	 * to "0". An empty startdt or enddt later means that side of the window is open.
	 */
	public bean_depute (JSONObject jrow) {
		this.id = jrow.has("id")?jrow.getString("id"):"";
		this.pdid = jrow.has("pdid")?jrow.getString("pdid"):"";
		this.pdname = jrow.has("pdname")?jrow.getString("pdname"):"";
		this.deputetype = jrow.has("deputetype")?jrow.getString("deputetype"):"";
		this.nodenames = jrow.has("nodenames")?jrow.getString("nodenames"):"";
		this.startdt = jrow.has("startdt")?jrow.getString("startdt"):"";
		this.enddt = jrow.has("enddt")?jrow.getString("enddt"):"";
		this.actorid = jrow.has("actorid")?jrow.getString("actorid"):"";
		this.actoridname = jrow.has("actoridname")?jrow.getString("actoridname"):"";
		this.actortype = jrow.has("actortype")?jrow.getString("actortype"):"0";
		this.deptuuid = jrow.has("deptuuid")?jrow.getString("deptuuid"):"";
		this.deputeactorid = jrow.has("deputeactorid")?jrow.getString("deputeactorid"):"";
		this.deputeactoridname = jrow.has("deputeactoridname")?jrow.getString("deputeactoridname"):"";
		this.deputeactortype = jrow.has("deputeactortype")?jrow.getString("deputeactortype"):"0";
		this.deputedeptuuid = jrow.has("deputedeptuuid")?jrow.getString("deputedeptuuid"):"";
		this.unitid = jrow.has("unitid")?jrow.getString("unitid"):"";
		this.isdeputesign = jrow.has("isdeputesign")?jrow.getString("isdeputesign"):"";
		this.createdt = jrow.has("createdt")?jrow.getString("createdt"):"";
		this.status = jrow.has("status")?jrow.getString("status"):"";
		this.remark = jrow.has("remark")?jrow.getString("remark"):"";
	}
	
	/**
	 * Every field starts as an empty string, so the "".equals checks treat both dates as open.
	 * Unlike the JSON constructor, actortype and deputeactortype start empty rather than "0".
	 */
	public bean_depute () {
		this.id = new String();
		this.pdid = new String();
		this.pdname = new String();
		this.deputetype = new String();
		this.nodenames = new String();
		this.startdt = new String();
		this.enddt = new String();
		this.actorid = new String();
		this.actoridname = new String();
		this.actortype = new String();
		this.deptuuid = new String();
		this.deputeactorid = new String();
		this.deputeactoridname = new String();
		this.deputeactortype = new String();
		this.deputedeptuuid = new String();
		this.unitid = new String();
		this.isdeputesign = new String();
		this.createdt = new String();
		this.status = new String();
		this.remark = new String();
	}
	
	private static final long serialVersionUID = -834836274542331350L;

	
	
	
	/**
	 * Returns true when the current WDK date-time passes both non-empty bounds and status is not
	 * exactly "0"; no process or node is consulted. For example, with both dates empty and status
	 * "1", the result is true without any date call.
	 */
	public boolean isEnable () {
		
		boolean isSuccess = true ;
		
		if (isSuccess) {
			// Read once, so the start and end comparisons use the same instant.
			String dt = WDK.getDateTime() ;
			
			// An empty startdt skips the call, but a null startdt does not, since "".equals(null)
			// is false.
			if (!"".equals(this.startdt))
				isSuccess = WDK.compareDateLate(dt, this.startdt) ;
			
			// Guarded by isSuccess, so a failed start check skips the end comparison.
			if (isSuccess && !"".equals(this.enddt))
				isSuccess = WDK.compareDateEarly(dt, this.enddt) ;
		}
		
		// Status is checked after the window; only the exact string "0" disables the record, while
		// empty or other values pass.
		if (isSuccess && "0".equals(this.status)) {
			isSuccess = false ;
		}
		
		return isSuccess ;
		
	}
	
	/**
	 * 检查环节是否在可委托环节配置内
	 * 
	 * @param environment
	 * @param task
	 * @return
	 */
	public boolean checkTask (Environment environment, Task task) {
		
		// The first failing check fixes the result; the steps run in the order pdid, node name,
		// date window, then status.
		boolean isSuccess = true ;
		
		if (isSuccess) {
			
			String executionId = task.getExecutionId() ;
			// The engine lookup runs on every call, before any cheaper string check; a null result
			// makes this.pdid.equals return false.
			String pdid = WFEngine.getPdidByExecutionId(environment, executionId);
			
			if (!this.pdid.equals(pdid)) {
				isSuccess = false ;
			}
		}
		
		if (isSuccess) {
			String tasknode = task.getActivityName() ;
			// Wrapping both sides in commas matches whole entries only. For example, nodenames
			// "a,b" becomes ",a,b,", which contains ",b," but not ",ab,". A stored value of "a, b"
			// would not match node "b", because the space stays.
			if (-1 == ("," + nodenames + ",").indexOf("," + tasknode + ",")) {
				isSuccess = false ;
			}
		}
		
		// Uses the same date window as isEnable, evaluated only when the process and node have
		// already matched.
		if (isSuccess) {
			String dt = WDK.getDateTime() ;
			
			if (!"".equals(this.startdt))
				isSuccess = WDK.compareDateLate(dt, this.startdt) ;
			
			if (isSuccess && !"".equals(this.enddt))
				isSuccess = WDK.compareDateEarly(dt, this.enddt) ;
		}
		
		// As in isEnable, only status "0" rejects the record.
		if (isSuccess && "0".equals(this.status)) {
			isSuccess = false ;
		}
		
		return isSuccess ;
	}
	
	
	@Override
	public JSONObject toJSON() {
		
		return null;
	}

	@Override
	public HashMap<String, String> toMap() {
		// Builds a fresh HashMap on each call with 18 keys named like the fields;
		// deputeactoridname and unitid are not put, so a get on those keys returns null.
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("id", this.id);		
		map.put("pdid", this.pdid);	
		map.put("pdname", this.pdname);	
		map.put("deputetype", this.deputetype);	
		map.put("nodenames", this.nodenames);
		map.put("startdt", this.startdt);	
		map.put("enddt", this.enddt);	
		map.put("actorid", this.actorid);	
		map.put("actoridname", this.actoridname);	
		map.put("actortype", this.actortype);	
		map.put("deptuuid", this.deptuuid);	
		map.put("deputeactorid", this.deputeactorid);	
		map.put("deputeactortype", this.deputeactortype);	
		map.put("deputedeptuuid", this.deputedeptuuid);	
		map.put("isdeputesign", this.isdeputesign);	
		map.put("createdt", this.createdt);	
		map.put("status", this.status);	
		map.put("remark", this.remark);
		
		return map;
	}
	
	private String id ;
	private String pdid ;
	private String pdname ;
	private String deputetype ;
	/**
	 * Comma-separated node names read by checkTask; entries are matched exactly, with no trimming.
	 */
	private String nodenames ;
	/**
	 * Open on this side when empty; otherwise handed, with the current date-time, to a WDK
	 * comparison helper.
	 */
	private String startdt ;
	private String enddt ;
	private String actorid ;
	private String actoridname ;
	private String actortype ;
	private String deptuuid ;
	private String deputeactorid ;
	private String deputeactoridname ;
	private String deputeactortype ;
	private String deputedeptuuid ;
	private String unitid ;
	private String isdeputesign ;
	private String createdt ;
	/**
	 * Read by isEnable and checkTask, where "0" disables the record.
	 */
	private String status ;
	private String remark ;

	/**
	 * 获取 id
	 * @return id : 
	 */
	public String getId() {
		return id;
	}
	
	public String getDeptuuid() {
		return deptuuid;
	}

	public void setDeptuuid(String deptuuid) {
		this.deptuuid = deptuuid;
	}

	public String getDeputedeptuuid() {
		return deputedeptuuid;
	}

	public void setDeputedeptuuid(String deputedeptuuid) {
		this.deputedeptuuid = deputedeptuuid;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public String getIsdeputesign() {
		return isdeputesign;
	}

	public void setIsdeputesign(String isdeputesign) {
		this.isdeputesign = isdeputesign;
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
	 * 获取 pdname
	 * @return pdname : 
	 */
	public String getPdname() {
		return pdname;
	}

	/**
	 * 设置 pdname
	 * @param pdname : 
	 */
	public void setPdname(String pdname) {
		this.pdname = pdname;
	}

	/**
	 * 获取 deputetype
	 * @return deputetype : 
	 */
	public String getDeputetype() {
		return deputetype;
	}

	/**
	 * 设置 deputetype
	 * @param deputetype : 
	 */
	public void setDeputetype(String deputetype) {
		this.deputetype = deputetype;
	}

	/**
	 * 获取 nodenames
	 * @return nodenames : 
	 */
	public String getNodenames() {
		return nodenames;
	}

	/**
	 * 设置 nodenames
	 * @param nodenames : 
	 */
	public void setNodenames(String nodenames) {
		// Stored as given; a null would be concatenated by checkTask into ",null,", which matches
		// an activity name of "null".
		this.nodenames = nodenames;
	}

	/**
	 * 获取 startdt
	 * @return startdt : 
	 */
	public String getStartdt() {
		return startdt;
	}

	/**
	 * 设置 startdt
	 * @param startdt : 
	 */
	public void setStartdt(String startdt) {
		// Unlike an empty value, a null startdt is passed on to the WDK date comparison.
		this.startdt = startdt;
	}

	/**
	 * 获取 enddt
	 * @return enddt : 
	 */
	public String getEnddt() {
		return enddt;
	}

	/**
	 * 设置 enddt
	 * @param enddt : 
	 */
	public void setEnddt(String enddt) {
		this.enddt = enddt;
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
	 * 获取 actoridname
	 * @return actoridname : 
	 */
	public String getActoridname() {
		return actoridname;
	}

	/**
	 * 设置 actoridname
	 * @param actoridname : 
	 */
	public void setActoridname(String actoridname) {
		this.actoridname = actoridname;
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
	 * 获取 deputeactorid
	 * @return deputeactorid : 
	 */
	public String getDeputeactorid() {
		return deputeactorid;
	}

	/**
	 * 设置 deputeactorid
	 * @param deputeactorid : 
	 */
	public void setDeputeactorid(String deputeactorid) {
		this.deputeactorid = deputeactorid;
	}

	/**
	 * 获取 deputeactortype
	 * @return deputeactortype : 
	 */
	public String getDeputeactortype() {
		return deputeactortype;
	}

	/**
	 * 设置 deputeactortype
	 * @param deputeactortype : 
	 */
	public void setDeputeactortype(String deputeactortype) {
		this.deputeactortype = deputeactortype;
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
		// Setting "0" makes isEnable and checkTask return false regardless of dates and nodes.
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

	/**
	 * 获取 deputeactoridname
	 * @return deputeactoridname : 
	 */
	public String getDeputeactoridname() {
		return deputeactoridname;
	}

	/**
	 * 设置 deputeactoridname
	 * @param deputeactoridname : 
	 */
	public void setDeputeactoridname(String deputeactoridname) {
		this.deputeactoridname = deputeactoridname;
	}
	
	
	
	
}
