/*
 * Models one node of a workflow process definition, together with the node's runtime state. The
 * constructor reads the node's JSON configuration and falls back to process-level values from the
 * WFBean for calendar, deadline and warning settings. It also asks JBPMUtil for the node's parent
 * and child nodes to set the first and last flags. At runtime the node holds a variable map, a
 * list of actors, a list of sub-process entries and a countersign position. updateActor,
 * isLastActor and processPolicy work together to record votes and decide a countersign result,
 * while isSubComplete closes sub-processes and their matching actors.
 */
package org.telnotro.module.wf.engine.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.WDK;
import org.telnotro.module.wf.engine.JBPMUtil;
import org.telnotro.module.wf.frame.core.bean.bean_todo;

/**
 * Unchecked warnings come from casting raw variable-map values and the Object results of
 * collection clone() back to typed lists and maps.
 */
@SuppressWarnings({"unchecked"})
public class WFNodeBean implements Serializable, Cloneable
{
	private static final long serialVersionUID = -4354926633703009116L;

	//节点配置属性
	private JSONObject jnode;
	
	private String nodename;
	
	private String nodetype;
	
	private String nodetitle;
	
	private String nodepage;
	
	private String subnode;
	
	// Candidate actors read from the "candidate" array; they are kept apart from the runtime
	// actors list that the voting methods read.
	private ArrayList<WFActorBean> cands;
	
	private String calendar;
	
	private String deadline;
	
	private String warnyellow;
	
	private String warnred;
	
	private String warnamount;
	
	private String warnperiod;
	
	private String deadprocess;
	
	private String canassign;
	
	private String canrecover;
	
	private String canberecover;
	
	private String canreturn;
	
	private String canbereturn;
	
	private String canfree;
	
	private String canbefree;
	
	private String cancc;
	
	private String canread;
	
	// Decision conditions read from the "conditions" array, kept in configuration order; clone and
	// copy share this list rather than copying it.
	private ArrayList<WFDecisionConditionBean> conditions;
	
    //节点非配置属性
	private boolean isStart = false;
	// isStart and isEnd are true only when nodename is exactly "start" or "end"; isFirst and
	// isLast depend on the node's neighbours, which the constructor resolves.
	private boolean isEnd = false;
	private boolean isFirst = false;
	private boolean isLast = false;
	
	//节点运行变量属性
	private HashMap<Object,Object> variables;
	
	// Actors working this node at runtime; their complete and pass flags drive isLastActor,
	// processPolicy and isSubComplete.
	private ArrayList<WFActorBean> actors;
	
	private ArrayList<WFBeanSub> subs;
	
	//会签任务变量属性
	private String sign_signtype = "0";
	// Index into actors for stepping through them in order; the constructor sets it to -1 so the
	// first goNext lands on 0.
	private int sign_actorspos = 0;
	// Voting rule read by processPolicy: "1", "2", "3" or "4"; the constructor defaults it to "3"
	// when the configuration has no "policy" key.
	private String sign_policy = "3";

	
	// Each missing key gets a default: empty string for name, type, page and subnode, nodename for
	// the title, "1" for every permission flag, and the wb value for calendar, deadline and
	// warning settings.
	public WFNodeBean(WFBean wb, JSONObject jnode)
	{
		//节点配置属性初始化
		nodename = jnode.has("nodename") ? jnode.getString("nodename") : "";
		nodetype = jnode.has("nodetype") ? jnode.getString("nodetype") : "";
		nodepage = jnode.has("nodepage") ? jnode.getString("nodepage") : "";
		nodetitle = jnode.has("nodetitle") ? jnode.getString("nodetitle") : nodename;
		
		subnode = jnode.has("subnode") ? jnode.getString("subnode") : "";
		
		canassign = jnode.has("canassign") ? jnode.getString("canassign") : "1";
		canrecover = jnode.has("canrecover") ? jnode.getString("canrecover") : "1";
		canberecover = jnode.has("canberecover") ? jnode.getString("canberecover") : "1";
		canreturn = jnode.has("canreturn") ? jnode.getString("canreturn") : "1";
		canbereturn = jnode.has("canbereturn") ? jnode.getString("canbereturn") : "1";
		canfree = jnode.has("canfree") ? jnode.getString("canfree") : "1";
		canbefree = jnode.has("canbefree") ? jnode.getString("canbefree") : "1";
		cancc = jnode.has("cancc") ? jnode.getString("cancc") : "1";
		canread = jnode.has("canread") ? jnode.getString("canread") : "1";
		
		calendar = jnode.has("calendar") ? jnode.getString("calendar") : wb.getCalendar();
		deadline = jnode.has("deadline") ? jnode.getString("deadline") : wb.getDeadline();
		warnyellow = jnode.has("warnyellow") ? jnode.getString("warnyellow") : wb.getWarnyellow();;
		warnred = jnode.has("warnred") ? jnode.getString("warnred") : wb.getWarnred();;
		warnamount = jnode.has("warnamount") ? jnode.getString("warnamount") : wb.getWarnamount();;
		warnperiod = jnode.has("warnperiod") ? jnode.getString("warnperiod"): wb.getWarnperiod();;
		deadprocess = jnode.has("deadprocess") ? jnode.getString("deadprocess") : wb.getDeadprocess();;
		// Sub-process nodes force these five flags to "0" whatever the configuration says;
		// canfree, canbefree, cancc and canread keep their configured or default values.
		if("subprocess".equals(nodetype))
		{
			canassign = "0";
			canrecover = "0";
			canberecover = "0";
			canreturn = "0";
			canbereturn = "0";
		}
		//可选办理人
		cands = new ArrayList<WFActorBean>();
		// Each array element becomes one WFActorBean, in array order, and a missing field becomes
		// "" rather than null.
		if(jnode.has("candidate"))
		{
			JSONArray jcands = jnode.getJSONArray("candidate");
			for(int j=0; j<jcands.size(); ++j)
			{
				JSONObject jcand = jcands.getJSONObject(j);
				String actorid = jcand.has("actorid") ? jcand.getString("actorid") : "";
				String actortype = jcand.has("actortype") ? jcand.getString("actortype") : "";
				String deptuuid = jcand.has("deptuuid") ? jcand.getString("deptuuid") : "";
				cands.add(new WFActorBean(actorid, actortype, deptuuid));
			}

		}
		
		conditions = new ArrayList<WFDecisionConditionBean>();
		// Each element becomes one condition bean, in array order, and every missing field is
		// stored as "".
		if(jnode.has("conditions"))
		{
			JSONArray jconds = jnode.getJSONArray("conditions");
			for(int j=0; j<jconds.size(); ++j)
			{
				JSONObject jcond = jconds.getJSONObject(j);
				String cond_id = jcond.has("id") ? jcond.getString("id") : "";
				String cond_ltype = jcond.has("ltype") ? jcond.getString("ltype") : "";
				String cond_lvalue = jcond.has("lvalue") ? jcond.getString("lvalue") : "";
				String cond_oper = jcond.has("oper") ? jcond.getString("oper") : "";
				String cond_rtype = jcond.has("rtype") ? jcond.getString("rtype") : "";
				String cond_rvalue = jcond.has("rvalue") ? jcond.getString("rvalue") : ""; 
				String cond_pushtype = jcond.has("pushtype") ? jcond.getString("pushtype") : "";
				String cond_nodename = jcond.has("nodename") ? jcond.getString("nodename") : "";
				
				WFDecisionConditionBean wdcb = new WFDecisionConditionBean();
				wdcb.setId(cond_id);
				wdcb.setLtype(cond_ltype);
				wdcb.setLvalue(cond_lvalue);
				wdcb.setOper(cond_oper);
				wdcb.setRtype(cond_rtype);
				wdcb.setRvalue(cond_rvalue);
				wdcb.setPushtype(cond_pushtype);
				wdcb.setNodename(cond_nodename);
				
				conditions.add(wdcb);
			}
		}

		// Resets the countersign state: sign type "0", policy from configuration, and no current
		// actor. getNextActor therefore needs at least one goNext first, because get(-1) throws.
		sign_signtype = "0";
		sign_policy = jnode.has("policy") ? jnode.getString("policy") : "3";
		sign_actorspos = -1;
		
		//非配置属性初始化，isFirst和isLast
		if("start".equals(nodename)){
			isStart = true;
		}
		else{
			isStart = false;
		}
		
		if("end".equals(nodename)){
			isEnd = true;
		}
		else{
			isEnd = false;
		}
		
		//第一个节点
		ArrayList<String> prenodes = JBPMUtil.getParentNodes(null,wb.getPdid(),nodename);
		// Parent names are joined as ",a,b," so that indexOf(",start,") matches only a whole name.
		// For example, parents [start, review] give ",start,review,", which matches, while a
		// parent named "restart" would not. The loop variable hides the nodename field, so the
		// field stays unchanged.
		String strpres = ",";
		for(String nodename : prenodes){
			strpres += nodename+",";
		}
		
		if(-1 != strpres.indexOf(",start,")){
			isFirst = true;
		}
		else{
			isFirst = false;
		}
		
		//最后一个节点
		ArrayList<String> nextnodes = JBPMUtil.getChildNodes(null,wb.getPdid(),nodename);
		// Same whole-name test on the child list: the node is last when one of its children is
		// named exactly "end".
		String strnexts = ",";
		for(String nodename : nextnodes){
			strnexts += nodename+",";
		}
		
		if(-1 != strnexts.indexOf(",end,")){
			isLast = true;
		}
		else{
			isLast = false;
		}

		//页面变量化和办理人初始化
		actors = new ArrayList<WFActorBean>();
		// Runtime containers always start empty, so a freshly built node has no variables, actors
		// or sub-process entries.
		variables = new HashMap<Object,Object>();
		subs = new ArrayList<WFBeanSub>();
	}
	

	// super.clone already copies every field. The method then replaces cands, variables, actors
	// and subs with new containers, so adding or removing items in the copy leaves the original's
	// containers alone. The elements stay shared, though: WFActorBean, WFBeanSub and variable
	// values such as the trace list are the same objects, so changing one through either node
	// shows in both.
	@Override
	public Object clone()
	{
		WFNodeBean o=null;
		try
		{
			o = (WFNodeBean)super.clone();//Object 中的clone()识别出你要复制的是哪一个对象。  
		} 
		catch(CloneNotSupportedException e) 
		{  
			e.printStackTrace();
		}
		
		o.jnode = jnode;
		o.nodename = nodename;
		o.nodetype = nodetype;
		o.nodetitle = nodetitle;
		o.nodepage = nodepage;
		o.subnode = subnode;
		o.cands = (ArrayList<WFActorBean>)cands.clone();
		o.calendar = calendar;
		o.deadline = deadline;
		o.warnyellow = warnyellow;
		o.warnred = warnred;
		o.warnamount = warnamount;
		o.warnperiod = warnperiod;
		o.deadprocess = deadprocess;
		
		o.canassign = canassign;
		o.canrecover = canrecover;
		o.canberecover = canberecover;
		o.canreturn = canreturn;
		o.canbereturn = canbereturn;
		o.canfree = canfree;
		o.canbefree = canbefree;
		o.cancc = cancc;
		o.canread = canread;
		
		o.isFirst = isFirst;
		o.isLast = isLast;

		o.variables = (HashMap<Object, Object>) variables.clone();
		o.actors = (ArrayList<WFActorBean>)actors.clone(); 
		// subs can be null after setSubs(null), unlike the other cloned containers, so it is
		// guarded here.
		o.subs = subs == null ? null : (ArrayList<WFBeanSub>)subs.clone();
		o.sign_signtype = sign_signtype;
		o.sign_actorspos = sign_actorspos;
		o.sign_policy = sign_policy;
		
		return o;  
	}
	
	// Empties the existing list in place, so any holder of this same list through getSubs or
	// setSubs sees it emptied too.
	public void initSubs(){
		subs.clear();
	}

	// Takes only runtime state from another node (variables, actors, subs and countersign fields);
	// the configuration fields stay as they are. Unlike clone, this does not check for null, so
	// wnb's subs list must exist.
	public void copy(WFNodeBean wnb)
	{
		this.variables = (HashMap<Object, Object>) wnb.getVariables().clone();
		this.actors = (ArrayList<WFActorBean>)wnb.getActors().clone();
		this.subs = (ArrayList<WFBeanSub>)wnb.getSubs().clone();
		
		this.sign_signtype = wnb.getSign_signtype();
		this.sign_actorspos = wnb.getSign_actorspos();
		this.sign_policy = wnb.getSign_policy();
	}
	
	public boolean isSign(){
		if("sign".equals(nodetype)){
			return true;
		}
		else{
			return false;
		}
	}
	
	// Sign type "1" is the value getNodetypeName labels as the in-order countersign; it counts
	// only when the node type is also "sign".
	public boolean isSignInSort(){
		if(isSign() == true && "1".equals(sign_signtype)){
			return true;
		}
		else{
			return false;
		}
	}
	
	public boolean isTask(){
		if("task".equals(nodetype)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	public boolean isSubprocess(){
		if("subprocess".equals(nodetype)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	public boolean isCustom(){
		if("custom".equals(nodetype)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	public boolean isDecision(){
		if("decision".equals(nodetype)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	public boolean isFrok(){
		if("frok".equals(nodetype)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	public boolean isJoin(){
		if("join".equals(nodetype)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	// Each can* check is true only for the exact string "1"; null, "0", "true" or any other text
	// gives false.
	public boolean canAssign(){
		if("1".equals(canassign)){
			return true;
		}
		else{
			return false;
		}		
	}

	public boolean canRecover(){
		if("1".equals(canrecover)){
			return true;
		}
		else{
			return false;
		}		
	}

	public boolean canBeRecover(){
		if("1".equals(canberecover)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	public boolean canReturn(){
		if("1".equals(canreturn)){
			return true;
		}
		else{
			return false;
		}		
	}

	public boolean canBeReturn(){
		if("1".equals(canbereturn)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	public boolean canFree(){
		if("1".equals(canfree)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	public boolean canBeFree(){
		if("1".equals(canbefree)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	public boolean canCC(){
		if("1".equals(cancc)){
			return true;
		}
		else{
			return false;
		}		
	}
	
	public boolean canRead(){
		if("1".equals(canread)){
			return true;
		}
		else{
			return false;
		}		
	}

	// putAll overwrites values for keys that already exist, so the map's entries win over earlier
	// ones.
	public void addVariable(HashMap map){
		variables.putAll(map);
	}
	
	public void addVariable(Object name, Object value){
		variables.put(name, value);
	}
	
	public Object getVariable(Object name){
		return variables.get(name);
	}
	
	// Builds this node's trace from the previous node's trace plus the previous node's name,
	// keeping first-seen order without duplicates. For example, own [b], previous trace [start, a]
	// and previous name a give [b, start, a]. The list is changed in place, so a trace list shared
	// through a cloned variables map changes for every holder.
	public void addTrace(WFNodeBean preNode){
		ArrayList<String> preTraces = (ArrayList<String>) preNode.getVariable("VARIABLE_NodeTrace");
		
		ArrayList<String> traces = (ArrayList<String>) this.getVariable("VARIABLE_NodeTrace");
		if(traces == null){
			traces = new ArrayList<String>();
		}
		
		if(preTraces != null && preTraces.size() > 0){
			Iterator<String> it = preTraces.iterator();
			while(it.hasNext()){
				String trace = it.next();
				if(traces.contains(trace) == false){
					traces.add(trace);
				}
			}
		}
		
		if(traces.contains(preNode.getNodename()) == false){
			traces.add(preNode.getNodename());
		}
		
		addVariable("VARIABLE_NodeTrace", traces);
	}

	//判断当前工作项是否为最后一个工作项
	public boolean isLastActor(){
		// Counts actors that are not yet complete and returns true only when exactly one remains.
		// For example, 3 actors with 2 done gives true; with none left open it returns false.
		boolean bis = false;
		int nNum = 0;
		Iterator it = actors.iterator();
		while(it.hasNext()){
			WFActorBean wfab = (WFActorBean)it.next();
			if(wfab.isComplete() == false){
				++nNum;
			}
		}
		
		if(1 == nNum){
			bis = true;
		}
		else{
			bis = false;
		}
		
		return bis;	
	}
	
	// Closes only the first open actor whose id, type and dept all match, so a duplicated actor
	// needs one call per entry; if none match, nothing changes. The vote is always recorded as a
	// pass. The stored id, type and dept are dereferenced, so they must be non-null.
	public void updateActor(String actorId, String actorType, String deptuuid, String comment, String operdt){
		boolean isPass = true;
		Iterator it = actors.iterator();
		while(it.hasNext()){
			WFActorBean wfab = (WFActorBean)it.next();
			if(wfab.getActorId().equals(actorId) && wfab.getActorType().equals(actorType) && wfab.getDeptuuid().equals(deptuuid) && wfab.isComplete() == false){
				wfab.setPass(isPass);
				wfab.setComment(comment);
				wfab.setOperdt(operdt);
				wfab.setComplete(true);
				break;
			}
		}
	}
	
	// No bounds check: moving past the last actor makes the next getNextActor throw
	// IndexOutOfBoundsException.
	public void goNext(){
		++sign_actorspos;
	}
	
	public WFActorBean getNextActor(){
		return actors.get(sign_actorspos);
	}
	
	/****
	 * 按配置的会签策略计算结果
	 * @return 1通过，0不通过，-1尚未决定
	 */
	public int processPolicy(){
		// -1 means undecided. Only completed actors are counted, as pass or no-pass.
		int res = -1;
		
		int nVoteTotal = 0;
		int nVotePass = 0;
		int nVoteNoPass = 0;
		
		nVoteTotal = actors.size();
		
		Iterator it = actors.iterator();
		while(it.hasNext()){
			WFActorBean wfab = (WFActorBean)it.next();
			if(wfab.isComplete()){
				if(wfab.isPass()){
					++nVotePass;
				}
				else{
					++nVoteNoPass;
				}
			}
		}
		
		boolean isComplete = false;
		// The vote is finished once every actor has voted. With zero actors it counts as finished
		// at once, so policies "1", "3" and "4" return 1 and "2" returns 0.
		if((nVotePass+nVoteNoPass)>=nVoteTotal){
			isComplete = true;
		}
		else{
			isComplete = false;
		}
		
		// Policy "1" passes only if everyone passed, and waits until all have voted.
		if("1".equals(sign_policy)){
			if(isComplete){
				if(nVoteTotal == nVotePass){
					res = 1;
				}
				else{
					res = 0;
				}
			}
		}
		else if("2".equals(sign_policy)){	
			if(nVotePass>0){
				res = 1;
			}
			else if(isComplete){
				res = 0;
			}
		}
		else if("3".equals(sign_policy)){
			if(nVoteNoPass>0){
				res = 0;
			}
			else if(isComplete){
				res = 1;
			}
		}
		else if("4".equals(sign_policy)){
			if(isComplete){
				if(nVotePass>=nVoteNoPass){
					res = 1;
				}
				else{
					res = 0;
				}
			}
		}
		
		return res;
	}
	
	// Creates the list lazily because setSubs may have left it null.
	public void addSubprocess(WFBeanSub wbs){
		if(subs == null){
			subs = new ArrayList<WFBeanSub>();
		}
		subs.add(wbs);
	}
	
	// True when exactly one entry is still open (completed count equals size minus one). For
	// example, 3 entries with 2 done gives true; an empty list gives false because -1 never equals
	// 0.
	public boolean isLastSub()  {
		boolean isLast = false;
		
		int nCount = 0;
		Iterator it = subs.iterator();
		while(it.hasNext()){
			WFBeanSub wbs = (WFBeanSub)it.next();
			if(wbs.isComplete() == true){
				++nCount;
			}
		}
		if(subs.size()-1 == nCount){
			isLast = true;
		}
		
		return isLast;
	}
	
	//标记指定子流程完成，并判断是否所有子流程均已完成
	public boolean isSubComplete(String subpiid){
		
		// Marks every entry with this sub-process id as done, along with each actor whose id
		// matches that entry's actorid (type and dept are not compared). Each such actor is set to
		// pass, stamped with the current time from WDK. The scan does not stop at the match,
		// because every entry must be checked to decide the result; an empty list returns true.
		boolean isComplete = true;
		
		Iterator it = subs.iterator();
		while(it.hasNext()){
			WFBeanSub wbs = (WFBeanSub)it.next();
			
			if(wbs.getSubPiid().equals(subpiid)){
				wbs.setComplete(true);
				
				Iterator it2 = actors.iterator();
				while(it2.hasNext()){
					WFActorBean actor = (WFActorBean)it2.next();
					if(wbs.getActorid().equals(actor.getActorId())){
						actor.setComplete(true);
						actor.setPass(true);
						actor.setOperdt(WDK.getDateTime());
					}
				}
			}
			
			if(wbs.isComplete() == false){
				isComplete = false;
			}
		}
		
		return isComplete;	
	}

	public String getNodetypeName(){
		// A "task" node gets the single-person label unless it has more than one actor, in which
		// case it gets the shared label. Every other type, including decision or join, gets one of
		// the two countersign labels, chosen by sign_signtype.
		String ntn = "单人任务";
		if("task".equals(nodetype)){
			if(actors.size()>1){
				ntn = "共享任务";
			}
		}
		else{
			if("1".equals(sign_signtype)){
				ntn = "顺序会签任务";
			}
			else{
				ntn = "多人会签任务";
			}	
		}
		
		return ntn;
	}
	
	
	public JSONObject getJnode() {
		return jnode;
	}

	public String getNodetitle() {
		return nodetitle;
	}

	public void setNodetitle(String nodetitle) {
		this.nodetitle = nodetitle;
	}

	public ArrayList<WFBeanSub> getSubs() {
		return subs;
	}

	public void setSubs(ArrayList<WFBeanSub> subs) {
		this.subs = subs;
	}

	public void setJnode(JSONObject jnode) {
		this.jnode = jnode;
	}

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public String getNodetype() {
		return nodetype;
	}

	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}

	public String getNodepage() {
		return nodepage;
	}

	public void setNodepage(String nodepage) {
		this.nodepage = nodepage;
	}

	public String getSubnode() {
		return subnode;
	}

	public void setSubnode(String subnode) {
		this.subnode = subnode;
	}

	public ArrayList<WFActorBean> getCands() {
		return cands;
	}

	public void setCands(ArrayList<WFActorBean> cands) {
		this.cands = cands;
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

	public String getCanassign() {
		return canassign;
	}

	public void setCanassign(String canassign) {
		this.canassign = canassign;
	}

	public String getCanrecover() {
		return canrecover;
	}

	public void setCanrecover(String canrecover) {
		this.canrecover = canrecover;
	}

	public String getCanberecover() {
		return canberecover;
	}

	public void setCanberecover(String canberecover) {
		this.canberecover = canberecover;
	}

	public String getCanreturn() {
		return canreturn;
	}

	public void setCanreturn(String canreturn) {
		this.canreturn = canreturn;
	}

	public String getCanbereturn() {
		return canbereturn;
	}

	public void setCanbereturn(String canbereturn) {
		this.canbereturn = canbereturn;
	}

	public String getCanfree() {
		return canfree;
	}

	public void setCanfree(String canfree) {
		this.canfree = canfree;
	}

	public String getCanbefree() {
		return canbefree;
	}

	public void setCanbefree(String canbefree) {
		this.canbefree = canbefree;
	}

	public String getCancc() {
		return cancc;
	}

	public void setCancc(String cancc) {
		this.cancc = cancc;
	}

	public String getCanread() {
		return canread;
	}

	public void setCanread(String canread) {
		this.canread = canread;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public boolean isLastNode() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;	
	}

	public HashMap<Object, Object> getVariables() {
		return variables;
	}

	public void setVariables(HashMap<Object, Object> variables) {
		this.variables = variables;
	}

	public String getDeadprocess() {
		return deadprocess;
	}

	public void setDeadprocess(String deadprocess) {
		this.deadprocess = deadprocess;
	}

	public ArrayList<WFActorBean> getActors() {
		return actors;
	}

	public void setActors(ArrayList<WFActorBean> actors) {
		this.actors = actors;
	}

	public String getSign_signtype() {
		return sign_signtype;
	}

	public void setSign_signtype(String signSigntype) {
		sign_signtype = signSigntype;
	}

	public int getSign_actorspos() {
		return sign_actorspos;
	}

	public void setSign_actorspos(int signActorspos) {
		sign_actorspos = signActorspos;
	}

	public String getSign_policy() {
		return sign_policy;
	}

	public void setSign_policy(String signPolicy) {
		sign_policy = signPolicy;
	}

	public boolean isStart() {
		return isStart;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public ArrayList<WFDecisionConditionBean> getConditions() {
		return conditions;
	}

	public void setConditions(ArrayList<WFDecisionConditionBean> conditions) {
		this.conditions = conditions;
	}

	public ArrayList<bean_todo> getTodoBeanList(){
		// Returns the live list stored in the variables map, or null when the key is absent, so
		// callers must check for null.
		ArrayList rtn = null;
		HashMap<Object, Object> variables = getVariables();
		if( variables != null && variables.containsKey("VARIABLE_TodoBeanList") ){
			rtn = (ArrayList<bean_todo>) variables.get("VARIABLE_TodoBeanList");
		}
		
		return rtn;
	}
	
	public void addTodoBean( bean_todo todo ){
		// Appends to the existing list in place and stores it again under the same key; a list
		// shared through a cloned variables map therefore grows for both nodes.
		ArrayList<bean_todo> todos = getTodoBeanList();
		if( todos == null ){
			todos = new ArrayList<>();
		}
		
		todos.add(todo);
		
		addVariable("VARIABLE_TodoBeanList", todos);
	}
}
