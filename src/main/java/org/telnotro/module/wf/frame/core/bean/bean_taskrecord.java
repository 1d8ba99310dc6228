/*
 * Holds one workflow task record as plain string fields. It can be built empty with a normal
 * status, or from a JSON row in which missing keys become empty strings. toMap flattens it back
 * into a string map. Target actors are kept twice: as the raw string read from JSON, and as a
 * parsed list of WFActorBean. The map and getTargetactors are rebuilt from the list only, so code
 * that changes targets must update the list through setTargetactorls or getTargetactorls.
 */
package org.telnotro.module.wf.frame.core.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.json.JSONObject;

import org.telnotro.module.wf.WFConstant;
import org.telnotro.module.wf.engine.core.bean.WFActorBean;

/**
 * A record also links to its predecessor in two ways: by the preid string and by the pretaskrecord
 * object, which only its setter fills.
 */
public class bean_taskrecord extends BaseBean{

	private static final long serialVersionUID = -8836378272631734772L;
	
	private String id;
	private String pdid;
	private String piid;
	private String nodename;
	private String nodepage;
	private String nodetitle;
	private String nodetype;
	private String signtype;
	private String taskid;
	private String subtaskid;
	private String createactorid;
	private String createactortype;
	private String createdeptuuid;
	private String createdt;
	private String taskcreatedt;
	private String actorid;
	private String actortype;
	private String deptuuid;
	private String originactorid;
	private String originactortype;
	private String origindeptuuid;
	private String todoid;
	private String agenttype;
	private String opertype;
	private String opercomment;
	private String operdt;
	private String target;
	/**
	 * Raw semicolon and comma separated actor string as read from JSON or passed to
	 * setTargetactors. No method in this class reads it back, so changing it alone does not alter
	 * toMap or getTargetactors.
	 */
	private String targetactors;
	/**
	 * Parsed form of the target actors and the source of truth for serialization. Every path that
	 * sets it replaces null with an empty list, so the loops below can iterate it directly.
	 */
	private ArrayList<WFActorBean> targetactorls;
	private String preid;
	/**
	 * Not filled by either constructor and left out of toMap, so it is only present when a caller
	 * sets it explicitly.
	 */
	private bean_taskrecord pretaskrecord;
	private String status;
	
	public bean_taskrecord()
	{
		id 					= new String();
		pdid 				= new String();
		piid				= new String();
		nodename			= new String();
		nodepage			= new String();
		nodetitle			= new String();
		nodetype			= new String();
		signtype			= new String();
		taskid				= new String();
		subtaskid			= new String();
		createactorid		= new String();
		createactortype		= new String();
		createdeptuuid		= new String();
		createdt			= new String();
		taskcreatedt		= new String();
		actorid				= new String();
		actortype			= new String();
		deptuuid			= new String();
		originactorid		= new String();
		originactortype		= new String();
		this.origindeptuuid = new String();
		todoid				= new String();
		agenttype			= new String();
		opertype			= new String();
		opercomment			= new String();
		operdt				= new String();
		target				= new String();
		targetactors		= new String();
		targetactorls		= new ArrayList<WFActorBean>();
		preid				= new String();
		pretaskrecord		= null;
		// Only the no-argument constructor defaults status to the normal constant. The JSON
		// constructor falls back to an empty string when the key is absent.
		status				= WFConstant.Record_Status_Normal;
	}
	
	/**
	 * Each field takes its value from the same-named key, or an empty string when the key is
	 * missing, so no String field is null afterwards. The exception is targetactors, when the row
	 * holds a JSON null there.
	 */
	public bean_taskrecord(JSONObject jrow)
	{
		id 					= jrow.has("id") ? jrow.getString("id") : "";
		pdid 				= jrow.has("pdid") ? jrow.getString("pdid") : "";
		piid				= jrow.has("piid") ? jrow.getString("piid") : "";
		nodename			= jrow.has("nodename") ? jrow.getString("nodename") : "";
		nodepage			= jrow.has("nodepage") ? jrow.getString("nodepage") : "";
		// Falls back to nodename, which only works because nodename is assigned on the line above.
		// Reordering these two lines would make the fallback read an uninitialised field.
		nodetitle			= jrow.has("nodetitle") ? jrow.getString("nodetitle") : nodename;
		nodetype			= jrow.has("nodetype") ? jrow.getString("nodetype") : "";
		signtype			= jrow.has("signtype") ? jrow.getString("signtype") : "";
		taskid				= jrow.has("taskid") ? jrow.getString("taskid") : "";
		subtaskid			= jrow.has("subtaskid") ? jrow.getString("subtaskid") : "";
		createactorid		= jrow.has("createactorid") ? jrow.getString("createactorid") : "";
		createactortype		= jrow.has("createactortype") ? jrow.getString("createactortype") : "";
		createdeptuuid		= jrow.has("createdeptuuid") ? jrow.getString("createdeptuuid") : "";
		createdt			= jrow.has("createdt") ? jrow.getString("createdt") : "";
		taskcreatedt		= jrow.has("taskcreatedt") ? jrow.getString("taskcreatedt") : "";
		actorid				= jrow.has("actorid") ? jrow.getString("actorid") : "";
		actortype			= jrow.has("actortype") ? jrow.getString("actortype") : "";
		this.deptuuid		= jrow.has("deptuuid") ? jrow.getString("deptuuid") : "";
		originactorid		= jrow.has("originactorid") ? jrow.getString("originactorid") : "";
		originactortype		= jrow.has("originactortype") ? jrow.getString("originactortype") : "";
		this.origindeptuuid	= jrow.has("origindeptuuid") ? jrow.getString("origindeptuuid") : "";
		todoid				= jrow.has("todoid") ? jrow.getString("todoid") : "";
		agenttype			= jrow.has("agenttype") ? jrow.getString("agenttype") : "";
		opertype			= jrow.has("opertype") ? jrow.getString("opertype") : "";
		opercomment			= jrow.has("opercomment") ? jrow.getString("opercomment") : "";
		operdt				= jrow.has("operdt") ? jrow.getString("operdt") : "";
		target				= jrow.has("target") ? jrow.getString("target") : "";
		targetactors		= jrow.has("targetactors") ? jrow.getString("targetactors") : "";
		// The list is always created fresh here, even when targetactors is empty, so a record
		// built from JSON never has a null list.
		targetactorls				= new ArrayList<WFActorBean>();
		
		// targetactors: "actorid,actortype,deptuuid" entries separated by ';'
		if (targetactors != null && !"".equals(targetactors) ){
			// For example, "u1,1,d9;u2" splits into "u1,1,d9" and "u2". The loop below turns these
			// into actors (u1, 1, d9) and (u2, 0, "").
			String[] arr = targetactors.split(";");
			
			for (int i = 0; i < arr.length; i++){
				String[] arr2 = arr[i].split(",");
				// String.split drops trailing empty strings, so an entry made only of commas, such
				// as ",,", yields an empty array and is skipped. An empty entry between two
				// semicolons still yields one empty string and becomes an actor with an empty id.
				if (arr2.length == 0) continue;
				String tmpactorid = arr2[0];
				// Actor type defaults to "0" when an entry has no second part, and the department
				// defaults to empty when it has no third part.
				String tmpactortype = "0";
				if (arr2.length > 1) tmpactortype = arr2[1];	
				
				String tmpdeptuuid = "";
				if (arr2.length > 2) tmpdeptuuid = arr2[2];
				
				WFActorBean actor = new WFActorBean(tmpactorid,tmpactortype, tmpdeptuuid);
				targetactorls.add(actor);
			}
		}
		preid				= jrow.has("preid") ? jrow.getString("preid") : "";
		status				= jrow.has("status") ? jrow.getString("status") : "";
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("pdid", pdid);
		map.put("piid", piid);
		map.put("nodename", nodename);
		map.put("nodepage", nodepage);
		map.put("nodetitle", nodetitle);
		map.put("nodetype", nodetype);
		map.put("signtype", signtype);
		map.put("taskid", taskid);
		map.put("subtaskid", subtaskid);
		map.put("createactorid", createactorid);
		map.put("createactortype", createactortype);
		map.put("createdeptuuid", createdeptuuid);
		map.put("createdt", createdt);
		map.put("taskcreatedt", taskcreatedt);
		map.put("actorid", actorid);
		map.put("actortype", actortype);
		map.put("deptuuid", deptuuid);
		map.put("originactorid", originactorid);
		map.put("originactortype", originactortype);
		map.put("origindeptuuid", origindeptuuid);
		map.put("todoid", todoid);
		map.put("agenttype", agenttype);
		map.put("opertype", opertype);
		map.put("operdt", operdt);
		map.put("opercomment", opercomment);
		map.put("operdt", operdt);
		map.put("target", target);
		
		String actors = new String();
		// Replaces a null list on this object itself, so calling toMap can change state as a side
		// effect.
		if (targetactorls == null ){
			targetactorls = new ArrayList<WFActorBean>();
		}
		
		Iterator<WFActorBean> it = targetactorls.iterator();
		while (it.hasNext() ){
			WFActorBean actor = it.next();
			// Each actor contributes "id,type,dept;". An empty department still leaves its comma,
			// so actor (u2, 0, "") becomes "u2,0,;".
			actors += ( actor.getActorId() + "," +  actor.getActorType() + "," + actor.getDeptuuid() + ";" );
		}
		// Removes the single trailing semicolon. Two actors give "u1,1,d9;u2,0,", which the JSON
		// constructor parses back into the same two actors. With no actors the string stays empty
		// and is stored as "".
		if (actors.length() > 0 ){
			actors = actors.substring(0, actors.length()-1);
		}
		
		map.put("targetactors", actors);
		map.put("preid", preid);
		map.put("status", status);
		return map;
	}	
	
	/**
	 * Unlike the other getters, this does not return the stored targetactors field. It rebuilds
	 * the string from targetactorls with the same format and trimming as toMap, so setTargetactors
	 * has no effect on its result.
	 */
	public String getTargetactors(){
		String actors = new String();
		// Has the same side effect as in toMap: a null list is replaced in place before iterating.
		if (targetactorls == null ) targetactorls = new ArrayList<WFActorBean>();
		
		Iterator<WFActorBean> it = targetactorls.iterator();
		while (it.hasNext() ){
			WFActorBean actor = it.next();
			actors += ( actor.getActorId() + "," +  actor.getActorType() + "," + actor.getDeptuuid() + ";" );
		}
		if (actors.length() > 0 ){
			actors = actors.substring(0, actors.length()-1);
		}
		return actors;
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
	
	public String getNodename() {
		return nodename;
	}
	
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
	
	public String getNodepage() {
		return nodepage;
	}
	
	public void setNodepage(String nodepage) {
		this.nodepage = nodepage;
	}
	
	public String getNodetitle() {
		return nodetitle;
	}
	
	public void setNodetitle(String nodetitle) {
		this.nodetitle = nodetitle;
	}
	
	public String getNodetype() {
		return nodetype;
	}
	
	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}
	
	public String getSigntype() {
		return signtype;
	}
	
	public void setSigntype(String signtype) {
		this.signtype = signtype;
	}
	
	public String getTaskid() {
		return taskid;
	}
	
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	
	public String getSubtaskid() {
		return subtaskid;
	}
	
	public void setSubtaskid(String subtaskid) {
		this.subtaskid = subtaskid;
	}
	
	public String getCreateactorid() {
		return createactorid;
	}
	
	public void setCreateactorid(String createactorid) {
		this.createactorid = createactorid;
	}
	
	public String getCreateactortype() {
		return createactortype;
	}
	
	public void setCreateactortype(String createactortype) {
		this.createactortype = createactortype;
	}
	
	public String getCreatedt() {
		return createdt;
	}
	
	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}
	
	public String getTaskcreatedt() {
		return taskcreatedt;
	}
	
	public void setTaskcreatedt(String taskcreatedt) {
		this.taskcreatedt = taskcreatedt;
	}
	
	public String getActorid() {
		return actorid;
	}
	
	public void setActorid(String actorid) {
		this.actorid = actorid;
	}
	
	public String getActortype() {
		return actortype;
	}
	
	public void setActortype(String actortype) {
		this.actortype = actortype;
	}
	
	public String getOriginactorid() {
		return originactorid;
	}
	
	public void setOriginactorid(String originactorid) {
		this.originactorid = originactorid;
	}
	
	public String getOriginactortype() {
		return originactortype;
	}
	
	public void setOriginactortype(String originactortype) {
		this.originactortype = originactortype;
	}
	
	public String getTodoid() {
		return todoid;
	}
	
	public void setTodoid(String todoid) {
		this.todoid = todoid;
	}
	
	public String getAgenttype() {
		return agenttype;
	}
	
	public void setAgenttype(String agenttype) {
		this.agenttype = agenttype;
	}
	
	public String getOpertype() {
		return opertype;
	}
	
	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}
	
	public String getOpercomment() {
		return opercomment;
	}
	
	public void setOpercomment(String opercomment) {
		this.opercomment = opercomment;
	}
	
	public String getOperdt() {
		return operdt;
	}
	
	public void setOperdt(String operdt) {
		this.operdt = operdt;
	}
	
	public String getTarget() {
		return target;
	}
	
	public void setTarget(String target) {
		this.target = target;
	}
	
	/**
	 * Returns the live list rather than a copy, so adding or removing actors through it changes
	 * what toMap and getTargetactors produce.
	 */
	public ArrayList<WFActorBean> getTargetactorls() {
		return targetactorls;
	}
	
	/**
	 * Stores the given list by reference, and turns null into a new empty list to keep the
	 * non-null rule the serialization loops depend on.
	 */
	public void setTargetactorls(ArrayList<WFActorBean> targetactorls) {
		if (targetactorls == null )
			this.targetactorls = new ArrayList<WFActorBean>();
		else
			this.targetactorls = targetactorls;
	}
	
	public String getPreid() {
		return preid;
	}
	
	public void setPreid(String preid) {
		this.preid = preid;
	}
	
	public bean_taskrecord getPretaskrecord() {
		return pretaskrecord;
	}
	
	public void setPretaskrecord(bean_taskrecord pretaskrecord) {
		this.pretaskrecord = pretaskrecord;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Only updates the raw string. The parsed list is not rebuilt, so toMap and getTargetactors
	 * keep reporting the previous actors until setTargetactorls is called.
	 */
	public void setTargetactors(String targetactors) {
		this.targetactors = targetactors;
	}

	public String getCreatedeptuuid() {
		return createdeptuuid;
	}

	public void setCreatedeptuuid(String createdeptuuid) {
		this.createdeptuuid = createdeptuuid;
	}

	public String getDeptuuid() {
		return deptuuid;
	}

	public void setDeptuuid(String deptuuid) {
		this.deptuuid = deptuuid;
	}

	public String getOrigindeptuuid() {
		return origindeptuuid;
	}

	public void setOrigindeptuuid(String origindeptuuid) {
		this.origindeptuuid = origindeptuuid;
	}
}
