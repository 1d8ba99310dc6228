/*
 * Models one process instance built from a JSON process definition and a bean_pd record. The
 * constructor copies the pd identity fields, reads the handler class name and the deadline and
 * warning settings from the JSON with string defaults, instantiates the handler by reflection,
 * fetches routeMap for the pdid, and builds one WFNodeBean per entry of the "nodes" array. Nodes
 * are looked up through nodeMap by node name, while nodeList keeps the names in array order.
 * Parent (p-prefixed) and var_ fields start as empty strings and are filled through setters, and
 * hasParent depends on ppiid being non-empty. The variables map carries arbitrary key/value pairs
 * that copy and getTodoSort read.
 */
package org.telnotro.module.wf.engine.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.WDK;
import org.telnotro.module.wf.engine.JBPMUtil;
import org.telnotro.module.wf.engine.core.extend.IHandler;
import org.telnotro.module.wf.frame.core.bean.bean_pd;
import org.telnotro.module.wf.frame.core.bean.bean_submit_target;

public class WFBean implements Serializable, Cloneable {
	private static final long serialVersionUID = 6321755664958317376L;
	private String swf;//流程定义
	private String piid;			//流程唯一实例表示
	
	private String pdid;			//流程对应数据库索引值
	private String pdname;
	private String pdversion;
	private String cnname;
	private String createdt;
	private String status;
	
	private String ppdid;
	private String ppdname;
	private String ppdversion;
	private String  pcnname;
	private String ppiid;
	private String pnodename;
	private String pnodetype;
	private String pnodetitle;
	private String pactorid;
	private String pactortype;
	private String pdeptuuid;
	
	/**
	 * The constructor overwrites this default; it applies it again when the JSON has no "handler"
	 * key or the value is blank.
	 */
	private String strhandler = "org.telnotro.module.wf.engine.core.extend.DefaultHandler";		//节点办理人实现接口类全路径名
	/**
	 * Stays null if the reflective instantiation in the constructor fails, so getHandler can
	 * return null.
	 */
	private IHandler handler = null;
	
	/**
	 * These defaults are kept as strings and re-applied by the constructor for each key missing
	 * from the JSON; nothing in this class parses them as numbers.
	 */
	private String calendar = "default";
	private String deadprocess = "0";
	private String deadline = "30";
	private String warnyellow = "3";
	private String warnred = "1";
	
	private String warnamount = "1";
	private String warnperiod = "1";
	
	private String create_dt;		//创建时间
	private String create_actorid;		//创建人
	private String create_actortype;	//创建人类型
	private String create_deptuuid;		//创建人部门UUID
	
	private String var_taskrecordId;
	private String var_pretodoid;
	private String var_sendactorid;
	private String var_sendactortype;
	private String var_senddeptuuid;
	private String var_agenttype;
	private String var_originactorid;
	private String var_originactortype;
	private String var_origindeptuuid;
	private String var_isdeputesign;
	private String var_senddt;
	private String var_nexttodotitle;
	private String var_unitid;
	private ArrayList<bean_submit_target> var_extratargets;

	private HashMap<Object,Object> variables;	//流程中保留对象
	
	/**
	 * Keyed by nodename. A duplicate name replaces the earlier node in the map, while nodeList
	 * keeps both names, so the two can differ in size.
	 */
	private HashMap<String,WFNodeBean> nodeMap;
	private ArrayList<String> nodeList;
	private HashMap<String,ArrayList<String>> routeMap;
	
	public WFBean(JSONObject jwf, bean_pd pd) {
		
		this.swf = jwf.toString();
		this.piid = new String();
		
		this.pdid = pd.getPdid();
		this.pdname = pd.getPdname();
		this.pdversion = pd.getPdversion();
		this.cnname = pd.getCnname();
		this.createdt = pd.getCreatedt();
		this.status = pd.getStatus();
		
		// Empty strings rather than null make hasParent's "".equals(ppiid) test return false for
		// an instance with no parent.
		this.ppdid = new String();
		this.ppdname = new String();
		this.ppdversion = new String();
		this.pcnname = new String();
		this.ppiid = new String();
		this.pnodename = new String();
		this.pnodetype = new String();
		this.pnodetitle = new String();
		this.pactorid = new String();
		this.pactortype= new String();
		this.pdeptuuid = new String();
		
		// A present key supplies the class name. A null or whitespace-only value then falls back
		// to the default class name in the check below.
		this.strhandler = jwf.has("handler")?jwf.getString("handler"):"org.telnotro.module.wf.engine.core.extend.DefaultHandler";
		if(this.strhandler==null || "".equals(this.strhandler.trim())){
			this.strhandler = "org.telnotro.module.wf.engine.core.extend.DefaultHandler";
		}
		// Class.forName(...).newInstance() needs a public no-argument constructor. Any exception,
		// including a ClassCastException when the class does not implement IHandler, is printed
		// and swallowed, so construction continues with handler left null.
		try{
			this.handler = (IHandler)Class.forName(this.strhandler).newInstance();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
		// Each setting takes the JSON value when the key exists and the default otherwise; a
		// definition without "deadline" gets "30". Unlike handler, a present but empty value is
		// kept as it is.
		this.calendar = jwf.has("calendar")?jwf.getString("calendar"):"default";
		this.deadprocess = jwf.has("deadprocess")?jwf.getString("deadprocess"):"0";
		this.deadline = jwf.has("deadline")?jwf.getString("deadline"):"30";
		this.warnyellow = jwf.has("warnyellow")?jwf.getString("warnyellow"):"3";
		this.warnred = jwf.has("warnred")?jwf.getString("warnred"):"1";
		
		this.warnamount = jwf.has("warnamount")?jwf.getString("warnamount"):"1";
		this.warnperiod = jwf.has("warnperiod")?jwf.getString("warnperiod"):"1";
		
		// Starts empty, and var_extratargets starts as an empty list rather than null, so callers
		// can add to it without a null check.
		this.var_taskrecordId = new String();
		this.var_pretodoid = new String();
		this.var_sendactorid = new String();
		this.var_sendactortype = new String();
		this.var_senddeptuuid = new String();
		this.var_agenttype = new String();
		this.var_isdeputesign = new String();
		this.var_originactorid = new String();
		this.var_originactortype = new String();
		this.var_origindeptuuid = new String();
		this.var_senddt = new String();
		this.var_nexttodotitle = new String();
		this.var_unitid = new String();
		this.var_extratargets = new ArrayList<bean_submit_target>();
		
		this.variables = new HashMap<Object,Object>();
		
		// Runs after pdid has been copied from pd, because the lookup uses this.pdid.
		this.routeMap = JBPMUtil.getParentPath(this.pdid);
		
		// Both collections must exist before initWFNodeBean fills them. Nodes are built last
		// because each WFNodeBean receives this, and by then every other field has been assigned.
		this.nodeMap = new HashMap<String,WFNodeBean>();
		this.nodeList = new ArrayList<String>();
		initWFNodeBean(jwf);
	}
	
	/**
	 * The "nodes" key must be present as an array. A node without a "nodename" key is stored under
	 * "", so several unnamed nodes collapse into one map entry.
	 */
	private void initWFNodeBean(JSONObject jwf){
		JSONArray jnodes = jwf.getJSONArray("nodes");
		for(int i=0;i<jnodes.size();i++){
			JSONObject jnode = jnodes.getJSONObject(i);
			String nodename = jnode.has("nodename")?jnode.getString("nodename"):"";
			WFNodeBean wnb = new WFNodeBean(this,jnode);
			this.nodeMap.put(nodename, wnb);
			this.nodeList.add(nodename);
		}
	}

	/**
	 * 复制
	 * @param wb 复制来源对象
	 */
	public void copy(WFBean wb){
		// The creation time is the current WDK.getDateTime() value, not the source's. Only the
		// creator fields and variables are taken from wb; piid, parent fields and var_ fields are
		// not copied.
		setCreate_dt(WDK.getDateTime());
		setCreate_actorid(wb.getCreate_actorid());
		setCreate_actortype(wb.getCreate_actortype());
		setCreate_deptuuid(wb.getCreate_deptuuid());
		// HashMap.clone makes a new map holding the same value objects, so changing a value
		// object's contents is visible in both instances, but adding or removing keys is not.
		// wb.getVariables() must be non-null.
		this.variables = (HashMap<Object,Object>)wb.getVariables().clone();
	}

	/**
	 * 返回流程开始节点WFNodeBean
	 */
	public WFNodeBean getStartNode(){
		// Looks up the fixed name "start" and returns null when no node has that name.
		WFNodeBean wnbStart = nodeMap.get("start");
		return wnbStart;
	}
	
	/**
	 * 返回流程结束节点WFNodeBean
	 */
	public WFNodeBean getEndNode(){
		// Looks up the fixed name "end" and returns null when no node has that name.
		WFNodeBean wnbEnd = nodeMap.get("end");
		return wnbEnd;
	}
	
	/**
	 * Scans nodeMap in HashMap iteration order, which is unrelated to nodeList order, and returns
	 * the first node whose isFirst is true. If several nodes are flagged, which one is returned is
	 * not defined by the definition's order; if none is flagged, the result is null.
	 */
	public WFNodeBean getFirstNode(){
		WFNodeBean wnb = null;
		Set<String> keyset = nodeMap.keySet();
		Iterator<String> it = keyset.iterator();
		while(it.hasNext()){
			String nodename = it.next();
			WFNodeBean w = nodeMap.get(nodename);
			if(w.isFirst()){
				wnb = w;
				break;
			}
		}
		
		return wnb;
	}
	/**
	 * Same scan as getFirstNode but tests isLastNode, with the same order and null rules.
	 */
	public WFNodeBean getLastNode(){
		WFNodeBean wnb = null;
		Set<String> keyset = nodeMap.keySet();
		Iterator<String> it = keyset.iterator();
		while(it.hasNext()){
			String nodename = it.next();
			WFNodeBean w = nodeMap.get(nodename);
			if(w.isLastNode()){
				wnb = w;
				break;
			}
		}
		
		return wnb;
	}
	
	/**
	 * 返回流程节点WFNodeBean
	 * @param nodename	节点名称
	 */
	public WFNodeBean getNodeBean(String nodename){
		WFNodeBean wnb = nodeMap.get(nodename);
		return wnb;
	}
	
	/**
	 * 流程中添加变量
	 * @param key 键
	 * @param value 值
	 */
	public void addVariable(Object key,Object value){
		// An existing key is overwritten.
		variables.put(key,value);
	}
	
	/**
	 * 流程中添加通过HashMap添加变量
	 * @param param HashMap
	 */
	public void addVariableAll(HashMap param){
		// Copies every entry of param, overwriting keys that already exist.
		variables.putAll(param);
	}
	
	/**
	 * 判断是否是子流程
	 */
	public boolean hasParent(){
		// Only an empty ppiid counts as having no parent; a ppiid set to null through setPpiid
		// makes this return true, because "".equals(null) is false.
		if(!"".equals(this.ppiid)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 流程中根据键值返回变量
	 * @return Object
	 */
	public Object getVariable(Object key){
		return variables.get(key);
	}
	
	/**
	 * Returns the list held by this instance, so changes to it also change nodeList.
	 */
	public ArrayList<String> getNodeList() {
		return nodeList;
	}
	
	

	public String getVar_isdeputesign() {
		return var_isdeputesign;
	}

	public void setVar_isdeputesign(String varIsdeputesign) {
		var_isdeputesign = varIsdeputesign;
	}

	public String getVar_agenttype() {
		return var_agenttype;
	}

	public void setVar_agenttype(String varAgenttype) {
		var_agenttype = varAgenttype;
	}

	public String getVar_originactorid() {
		return var_originactorid;
	}

	public void setVar_originactorid(String varOriginactorid) {
		var_originactorid = varOriginactorid;
	}

	public String getVar_originactortype() {
		return var_originactortype;
	}

	public void setVar_originactortype(String varOriginactortype) {
		var_originactortype = varOriginactortype;
	}

	public String getVar_origindeptuuid() {
		return var_origindeptuuid;
	}

	public void setVar_origindeptuuid(String varOrigindeptuuid) {
		var_origindeptuuid = varOrigindeptuuid;
	}

	public ArrayList<bean_submit_target> getVar_extratargets() {
		return var_extratargets;
	}

	public void setVar_extratargets(ArrayList<bean_submit_target> varExtratargets) {
		var_extratargets = varExtratargets;
	}

	public String getVar_taskrecordId() {
		return var_taskrecordId;
	}

	public void setVar_taskrecordId(String varTaskrecordId) {
		var_taskrecordId = varTaskrecordId;
	}

	public String getVar_pretodoid() {
		return var_pretodoid;
	}

	public void setVar_pretodoid(String varPretodoid) {
		var_pretodoid = varPretodoid;
	}

	public String getVar_sendactorid() {
		return var_sendactorid;
	}

	public void setVar_sendactorid(String varSendactorid) {
		var_sendactorid = varSendactorid;
	}

	public String getVar_sendactortype() {
		return var_sendactortype;
	}

	public void setVar_sendactortype(String varSendactortype) {
		var_sendactortype = varSendactortype;
	}

	public String getVar_senddeptuuid() {
		return var_senddeptuuid;
	}

	public void setVar_senddeptuuid(String varSenddeptuuid) {
		var_senddeptuuid = varSenddeptuuid;
	}

	public String getVar_senddt() {
		return var_senddt;
	}

	public void setVar_senddt(String varSenddt) {
		var_senddt = varSenddt;
	}

	public String getVar_nexttodotitle() {
		return var_nexttodotitle;
	}

	public void setVar_nexttodotitle(String varNexttodotitle) {
		var_nexttodotitle = varNexttodotitle;
	}

	public String getVar_unitid() {
		return var_unitid;
	}

	public void setVar_unitid(String varUnitid) {
		var_unitid = varUnitid;
	}

	public void setNodeList(ArrayList<String> nodeList) {
		this.nodeList = nodeList;
	}

	public String getPiid() {
		return piid;
	}

	public void setPiid(String piid) {
		this.piid = piid;
	}

	public String getSwf() {
		return swf;
	}

	public void setSwf(String swf) {
		this.swf = swf;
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

	public String getCreate_dt() {
		return create_dt;
	}

	public void setCreate_dt(String createDt) {
		create_dt = createDt;
	}

	public String getCreate_actorid() {
		return create_actorid;
	}

	public void setCreate_actorid(String createActorid) {
		create_actorid = createActorid;
	}

	public String getCreate_actortype() {
		return create_actortype;
	}

	public void setCreate_actortype(String createActortype) {
		create_actortype = createActortype;
	}

	public String getCreate_deptuuid() {
		return create_deptuuid;
	}

	public void setCreate_deptuuid(String createDeptuuid) {
		create_deptuuid = createDeptuuid;
	}

	public String getPdid() {
		return pdid;
	}

	public void setPdid(String pdid) {
		this.pdid = pdid;
	}

	public String getPdname() {
		return pdname;
	}

	public void setPdname(String pdname) {
		this.pdname = pdname;
	}

	public String getPdversion() {
		return pdversion;
	}

	public void setPdversion(String pdversion) {
		this.pdversion = pdversion;
	}

	public String getCnname() {
		return cnname;
	}

	public void setCnname(String cnname) {
		this.cnname = cnname;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPnodetype() {
		return pnodetype;
	}

	public void setPnodetype(String pnodetype) {
		this.pnodetype = pnodetype;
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

	public String getPnodetitle() {
		return pnodetitle;
	}

	public void setPnodetitle(String pnodetitle) {
		this.pnodetitle = pnodetitle;
	}

	public String getStrhandler() {
		return strhandler;
	}

	public void setStrhandler(String strhandler) {
		this.strhandler = strhandler;
	}

	public IHandler getHandler() {
		return handler;
	}

	public void setHandler(IHandler handler) {
		this.handler = handler;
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

	public HashMap<Object, Object> getVariables() {
		return variables;
	}

	public void setVariables(HashMap<Object, Object> variables) {
		this.variables = variables;
	}

	public HashMap<String, WFNodeBean> getNodeMap() {
		return nodeMap;
	}

	public void setNodeMap(HashMap<String, WFNodeBean> nodeMap) {
		this.nodeMap = nodeMap;
	}

	public HashMap<String, ArrayList<String>> getRouteMap() {
		return routeMap;
	}

	public void setRouteMap(HashMap<String, ArrayList<String>> routeMap) {
		this.routeMap = routeMap;
	}
	
	/**
	 * Reads the "VARIABLE_TodoSort" entry. It returns "" only when the map itself is null and
	 * returns null when the key is absent; a value that is not a String makes the cast throw
	 * ClassCastException.
	 */
	public String getTodoSort(){
		HashMap<Object,Object> variablesMap = this.getVariables();
		
		if(variablesMap==null){
			return "";
		}else{
			return (String)variablesMap.get("VARIABLE_TodoSort");
		}
	
	}

}
