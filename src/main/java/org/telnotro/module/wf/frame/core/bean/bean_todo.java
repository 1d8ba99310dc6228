package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.WDK;
import org.telnotro.module.wf.WFConstant;

/**
 * 待办
 * 
 */
public class bean_todo extends BaseBean {

    /**
     * Java serialization compares this fixed value when reading a stored instance, so changing it
     * makes previously serialized beans unreadable even if the fields still match.
     */
    private static final long serialVersionUID = -4962440827258222051L;
    
    /** id */
    private String id;
    /** 流程模板id */
    private String pdid;
    /** 流程流水号 */
    private String piid;
    /** 节点名称 */
    private String nodename;
    /** 节点页面url */
    private String nodepage;
    /** 节点中文名称 */
    private String nodetitle;
    /** 节点类型，开始(S)、结束(E)、人工任务节点(M)、自动执行节点(A)、任务合并(J) */
    private String nodetype;
    /** 加签类型 */
    private String signtype;
    /** 主任务id */
    private String taskid;
    /** 子任务id */
    private String subtaskid;
    /** 任务标题 */
    private String title;
    /** 承办人id */
    private String actorid;
    /** 承办人类型(E为职位;U为角色) */
    private String actortype;
    /** 承办人所属部门UUID */
    private String deptuuid;
    /** 原承办人id(指的是原最终承办人) */
    private String originactorid;
    /** 原承办人类型(E为人员;O为职位;U为角色) */
    private String originactortype;
    /** 原承办人所属部门UUID */
    private String origindeptuuid;
    /** 主责部门类型(是否主责部门)Y-是；N-否。可以为空 */
    private String agenttype;
    /** 操作类型(提交SUBMIT/退回RETURN) */
    private String opertype;
    /** 流转意见 */
    private String opercomment;
    /** 消息产生时间 */
    private String operdt;
    /** 超期日期和时间 */
    private String overduetime;
    /** 锁定承办人id */
    private String lockactorid;
    /** 锁定承办人类型(E为人员;O为职位;U为角色) */
    private String lockactortype;
    /** 锁定承办人所属部门UUID */
    private String lockdeptuuid;
    /** 锁定时间 */
    private String lockdt;
    /** 流传人id */
    private String sendactorid;
    /** 流传人类型(E为人员;O为职位;U为角色;S为系统) */
    private String sendactortype;
    /** 流传人所属部门UUID */
    private String senddeptuuid;
    /** 流传时间 */
    private String senddt;
    /** 待办状态，0-待办(可以提交或退回)；2-可退回状态(可以退回，不能提交--已并办状态)；3-已办状态(不能退回和提交、已并办状态) */
    private String status;
    /** 待办类型，0-流转待办，1-转办待办，2-直接操作 */
    private String todotype;
    /** 传阅状态，以','为间隔的，如果包含1，则表示是抄送状态 */
    private String ccstatus;
    /** 转办待办关联流转待办id，也可用于转办表 */
    private String turnid;
    /** 授权单元标识 */
    private String unitid;
    /** 前一待办id */
    private String pretodoid;
    /** 时限 日期 */
    private String limitdt;
    /** 时限 时间 */
    private String limittime;
    /** 黄灯预警时限 日期 */
    private String warnyellowdt;
    /** 黄灯预警时限 时间 */
    private String warnyellowtime;
    /** 红灯预警时限 日期 */
    private String warnreddt;
    /** 红灯预警时限 时间 */
    private String warnredtime;
    
    /** 对应execution的创建时间 */
    private String createdt;
    
    /** 所属app的uuid */
    private String app_uuid;
    
    /** 待办排序号 */
    private String todosort;
    
    /** 授权相关 */
    private String depute_id;
    
    
	/** 是否是最后一个对应业务操作 */
    private boolean param_islastactor;
    /** 是否子流程中待办 */
    private boolean param_issub;
    /** 是否是最后一个对应子流程 */
    private boolean param_islastsub;
    /** 用于控制是否需要同步生成待办表至历史表，默认为true时会生成，为false不生成 */
    private boolean param_issynctodo = true;
    /** 是否能操作加签 */
    private boolean param_canassign;
    /** 是否能操作撤回 */
    private boolean param_canrecover;
    /** 是否能被撤回 */
    private boolean param_canberecover;
    /** 当前是否能操作退回 */
    private boolean param_canreturn;
    /** 待办能否被退回 */
    private boolean param_canbereturn;
    /** 当前是否能抢占 */
    private boolean param_canfree;
    /** 自由状态的待办是否被抢占 */
    private boolean param_canbefree;
    /** 是否能操作抄送 */
    private boolean param_cancc;
    /** 是否能操作阅读(针对抄送待办)，一般情况下，当待办不是抄送待办状态的时，是可以阅读的 */
    private boolean param_canread;

    /**
     * 当由子流程转过来时，父流程中对应子流程节点信息
     */
    private String param_ppdid;
    /**
     * This and the following parent-node strings are filled only through their setters; neither
     * constructor assigns them, so they start as null and the JSON constructor never restores them
     * from a toJSON result.
     */
    private String param_ppiid;
    /**
     * Part of the same parent-node group; it keeps the parent node name that toJSON and toMap emit
     * under param_pnodename.
     */
    private String param_pnodename;
    private String param_pnodetype;
    private String param_pnodetitle;
    /**
     * Parent actor id, type and department follow the same pattern as actorid, actortype and
     * deptuuid but describe the parent process node; they are emitted with a param_p prefix.
     */
    private String param_pactorid;
    private String param_pactortype;
    /**
     * Last of the parent-node strings; like the others it is null unless a setter has been called,
     * and toJSON and toMap still write its key.
     */
    private String param_pdeptuuid;
    
    /** 转出该待办的上一待办 */
    private bean_todo param_pretodo;
    
    /** 是否委托签署 */
    private String isdeputesign;
    

    /** 缺省构造，生成新id并置为流转待办 */
    public bean_todo() {
        // The id comes from WDK.getUUID at construction, so a bean built this way already carries
        // a non-empty identifier before any setter runs, unlike a JSON-built bean whose id may be
        // an empty string.
        this.id = WDK.getUUID();
        // Defaulting to the normal type makes isTodo return true for a freshly built bean until
        // setTodotype changes it.
        this.todotype = WFConstant.TODO_Type_Normal;
        // Waiting status marks the new record as one that can still be submitted or returned; the
        // JSON constructor sets no such default.
        this.status = WFConstant.TODO_Status_wait;
        // The overdue value starts as the string "0" here, whereas the JSON constructor falls back
        // to an empty string when the key is absent, so the two paths can leave different values
        // for the same missing data.
        this.overduetime = "0";
    }
    
    /**
	 * 构造函数
	 * @param jtodo 待办实例
	 */
    public bean_todo(JSONObject jtodo) {
    	this.id = jtodo.has("id")?jtodo.getString("id"):"";
    	this.pdid = jtodo.has("pdid")?jtodo.getString("pdid"):"";
    	this.piid = jtodo.has("piid")?jtodo.getString("piid"):"";
    	this.nodename = jtodo.has("nodename")?jtodo.getString("nodename"):"";
    	this.nodepage = jtodo.has("nodepage")?jtodo.getString("nodepage"):"";
    	this.nodetitle = jtodo.has("nodetitle")?jtodo.getString("nodetitle"):"";
    	// nodetype is copied as given; no check restricts it to the start, end, manual, automatic
    	// or join codes listed on the field.
    	this.nodetype = jtodo.has("nodetype")?jtodo.getString("nodetype"):"";
    	this.signtype = jtodo.has("signtype")?jtodo.getString("signtype"):"";
    	this.taskid = jtodo.has("taskid")?jtodo.getString("taskid"):"";
    	this.subtaskid = jtodo.has("subtaskid")?jtodo.getString("subtaskid"):"";
    	this.title = jtodo.has("title")?jtodo.getString("title"):"";
    	this.actorid = jtodo.has("actorid")?jtodo.getString("actorid"):"";
    	this.actortype = jtodo.has("actortype")?jtodo.getString("actortype"):"";
    	this.deptuuid = jtodo.has("deptuuid")?jtodo.getString("deptuuid"):"";
    	this.originactorid = jtodo.has("originactorid")?jtodo.getString("originactorid"):"";
    	this.originactortype = jtodo.has("originactortype")?jtodo.getString("originactortype"):"";
    	this.origindeptuuid = jtodo.has("origindeptuuid")?jtodo.getString("origindeptuuid"):"";
    	this.agenttype = jtodo.has("agenttype")?jtodo.getString("agenttype"):"";
    	this.opertype = jtodo.has("opertype")?jtodo.getString("opertype"):"";
    	this.opercomment = jtodo.has("opercomment")?jtodo.getString("opercomment"):"";
    	this.operdt = jtodo.has("operdt")?jtodo.getString("operdt"):"";
    	// Absent overduetime becomes "" here, not the "0" the no-argument constructor assigns.
    	this.overduetime = jtodo.has("overduetime")?jtodo.getString("overduetime"):"";
    	this.lockactorid = jtodo.has("lockactorid")?jtodo.getString("lockactorid"):"";
    	this.lockactortype = jtodo.has("lockactortype")?jtodo.getString("lockactortype"):"";
    	this.lockdeptuuid = jtodo.has("lockdeptuuid")?jtodo.getString("lockdeptuuid"):"";
    	this.lockdt = jtodo.has("lockdt")?jtodo.getString("lockdt"):"";
    	this.sendactorid = jtodo.has("sendactorid")?jtodo.getString("sendactorid"):"";
    	this.sendactortype = jtodo.has("sendactortype")?jtodo.getString("sendactortype"):"";
    	this.senddeptuuid = jtodo.has("senddeptuuid")?jtodo.getString("senddeptuuid"):"";
    	this.senddt = jtodo.has("senddt")?jtodo.getString("senddt"):"";
    	// status is not defaulted to waiting when missing; it becomes "", which matches no status
    	// value listed on the field.
    	this.status = jtodo.has("status")?jtodo.getString("status"):"";
    	this.todotype = jtodo.has("todotype")?jtodo.getString("todotype"):"";
    	// ccstatus stays the raw comma-separated string; nothing here splits it or checks for the
    	// copy marker.
    	this.ccstatus = jtodo.has("ccstatus")?jtodo.getString("ccstatus"):"";
    	this.turnid = jtodo.has("turnid")?jtodo.getString("turnid"):"";
    	this.unitid = jtodo.has("unitid")?jtodo.getString("unitid"):"";
    	this.pretodoid = jtodo.has("pretodoid")?jtodo.getString("pretodoid"):"";
    	this.limitdt = jtodo.has("limitdt")?jtodo.getString("limitdt"):"";
    	this.limittime = jtodo.has("limittime")?jtodo.getString("limittime"):"";
    	this.warnyellowdt = jtodo.has("warnyellowdt")?jtodo.getString("warnyellowdt"):"";
    	this.warnyellowtime = jtodo.has("warnyellowtime")?jtodo.getString("warnyellowtime"):"";
    	this.warnreddt = jtodo.has("warnreddt")?jtodo.getString("warnreddt"):"";
    	this.warnredtime = jtodo.has("warnredtime")?jtodo.getString("warnredtime"):"";
    	this.createdt = jtodo.has("createdt")?jtodo.getString("createdt"):"";
    	this.app_uuid = jtodo.has("app_uuid")?jtodo.getString("app_uuid"):"";
    	this.todosort = jtodo.has("todosort")?jtodo.getString("todosort"):"";
    	// depute_id is the last of the record fields that toJSON also writes in the first block.
    	this.depute_id = jtodo.has("depute_id")?jtodo.getString("depute_id"):"";
    	// isdeputesign is read even though toJSON writes it after the param_ fields; none of the
    	// param_ keys are read back, so passing a toJSON result through this constructor keeps the
    	// record fields and isdeputesign but resets every flag and parent-node value.
    	this.isdeputesign = jtodo.has("isdeputesign")?jtodo.getString("isdeputesign"):"";
    }

    /**
     * 转为JSON，含表字段及显示用的param附加字段
     */
    @Override
    public JSONObject toJSON() {
        // A new JSONObject is built on each call, so changing the returned object does not touch
        // the bean's fields.
        JSONObject jo = new JSONObject();
        // The record fields go out first under their own names, the same names the JSON
        // constructor reads, which is what lets those fields survive a round trip.
        jo.put("id", this.id);
        jo.put("pdid", this.pdid);
        jo.put("piid", this.piid);
        jo.put("nodename", this.nodename);
        jo.put("nodepage", this.nodepage);
        jo.put("nodetitle", this.nodetitle);
        jo.put("nodetype", this.nodetype);
        jo.put("signtype", this.signtype);
        jo.put("taskid", this.taskid);
        jo.put("subtaskid", this.subtaskid);
        jo.put("title", this.title);
        jo.put("actorid", this.actorid);
        jo.put("actortype", this.actortype);
        jo.put("deptuuid", this.deptuuid);
        jo.put("originactorid", this.originactorid);
        jo.put("originactortype", this.originactortype);
        jo.put("origindeptuuid", this.origindeptuuid);
        jo.put("agenttype", this.agenttype);
        jo.put("opertype", this.opertype);
        jo.put("opercomment", this.opercomment);
        jo.put("operdt", this.operdt);
        jo.put("overduetime", this.overduetime);
        jo.put("lockactorid", this.lockactorid);
        jo.put("lockactortype", this.lockactortype);
        jo.put("lockdeptuuid", this.lockdeptuuid);
        jo.put("lockdt", this.lockdt);
        jo.put("sendactorid", this.sendactorid);
        jo.put("sendactortype", this.sendactortype);
        jo.put("senddeptuuid", this.senddeptuuid);
        jo.put("senddt", this.senddt);
        jo.put("status", this.status);
        jo.put("todotype", this.todotype);
        jo.put("ccstatus", this.ccstatus);
        jo.put("turnid", this.turnid);
        jo.put("unitid", this.unitid);
        jo.put("pretodoid", this.pretodoid);
        jo.put("limitdt", this.limitdt);
        jo.put("limittime", this.limittime);
        jo.put("warnyellowdt", this.warnyellowdt);
        jo.put("warnyellowtime", this.warnyellowtime);
        jo.put("warnreddt", this.warnreddt);
        jo.put("warnredtime", this.warnredtime);
        jo.put("createdt", this.createdt);
        jo.put("app_uuid", this.app_uuid);
        jo.put("todosort", this.todosort);
        jo.put("depute_id", this.depute_id);
        
        //以下仅为显示使用的附加字段，因此均以param为前辍
        jo.put("param_islastactor", this.param_islastactor?"1":"0");
        jo.put("param_issub", this.param_issub?"1":"0");
        jo.put("param_islastsub", this.param_islastsub?"1":"0");
        jo.put("param_canassign", this.param_canassign?"1":"0");
        jo.put("param_canrecover", this.param_canrecover?"1":"0");
        jo.put("param_canberecover", this.param_canberecover?"1":"0");
        jo.put("param_canreturn", this.param_canreturn?"1":"0");
        jo.put("param_canbereturn", this.param_canbereturn?"1":"0");
        jo.put("param_canfree", this.param_canfree?"1":"0");
        jo.put("param_canbefree", this.param_canbefree?"1":"0");
        jo.put("param_cancc", this.param_cancc?"1":"0");
        jo.put("param_canread", this.param_canread?"1":"0");
        // Parent-node strings are written as stored and may be null, since only their setters
        // assign them.
        jo.put("param_ppdid", this.param_ppdid);
        jo.put("param_ppiid", this.param_ppiid);
        jo.put("param_pnodename", this.param_pnodename);
        jo.put("param_pnodetype", this.param_pnodetype);
        jo.put("param_pnodetitle", this.param_pnodetitle);
        jo.put("param_pactorid", this.param_pactorid);
        jo.put("param_pactortype", this.param_pactortype);
        jo.put("param_pdeptuuid", this.param_pdeptuuid);
        // isdeputesign closes the object; param_pretodo is never written, so the linked previous
        // to-do does not appear in the output.
        jo.put("isdeputesign", this.isdeputesign);
        
        // The caller receives the only reference to this object.
        return jo;
    }
    /**
    *
    * @Title: toMap 
    * @return 转为Map
    */
   @Override
   public HashMap<String,String> toMap(){
       // Produces the same keys and the same "1"/"0" encoding as toJSON, but in a HashMap, which
       // accepts null values, so unset strings such as the parent-node fields appear as keys
       // mapped to null.
       HashMap<String,String> map = new HashMap<String,String>();
       // Record fields come first; after the JSON constructor they are "" rather than null, while
       // after the no-argument constructor most of them are null.
       map.put("id", this.id);
       map.put("pdid", this.pdid);
       map.put("piid", this.piid);
       map.put("nodename", this.nodename);
       map.put("nodepage", this.nodepage);
       map.put("nodetitle", this.nodetitle);
       map.put("nodetype", this.nodetype);
       map.put("signtype", this.signtype);
       map.put("taskid", this.taskid);
       map.put("subtaskid", this.subtaskid);
       map.put("title", this.title);
       map.put("actorid", this.actorid);
       map.put("actortype", this.actortype);
       map.put("deptuuid", this.deptuuid);
       map.put("originactorid", this.originactorid);
       map.put("originactortype", this.originactortype);
       map.put("origindeptuuid", this.origindeptuuid);
       map.put("agenttype", this.agenttype);
       map.put("opertype", this.opertype);
       map.put("opercomment", this.opercomment);
       map.put("operdt", this.operdt);
       map.put("overduetime", this.overduetime);
       map.put("lockactorid", this.lockactorid);
       map.put("lockactortype", this.lockactortype);
       map.put("lockdeptuuid", this.lockdeptuuid);
       map.put("lockdt", this.lockdt);
       map.put("sendactorid", this.sendactorid);
       map.put("sendactortype", this.sendactortype);
       map.put("senddeptuuid", this.senddeptuuid);
       map.put("senddt", this.senddt);
       map.put("status", this.status);
       map.put("todotype", this.todotype);
       map.put("ccstatus", this.ccstatus);
       map.put("turnid", this.turnid);
       map.put("unitid", this.unitid);
       map.put("pretodoid", this.pretodoid);
       map.put("limitdt", this.limitdt);
       map.put("limittime", this.limittime);
       map.put("warnyellowdt", this.warnyellowdt);
       map.put("warnyellowtime", this.warnyellowtime);
       map.put("warnreddt", this.warnreddt);
       map.put("warnredtime", this.warnredtime);
       map.put("createdt", this.createdt);
       map.put("app_uuid", this.app_uuid);
       map.put("todosort", this.todosort);
       map.put("depute_id", this.depute_id);
       
       //以下仅为显示使用的附加字段，因此均以param为前辍
       map.put("param_islastactor", this.param_islastactor?"1":"0");
       map.put("param_issub", this.param_issub?"1":"0");
       map.put("param_islastsub", this.param_islastsub?"1":"0");
       map.put("param_canassign", this.param_canassign?"1":"0");
       map.put("param_canrecover", this.param_canrecover?"1":"0");
       map.put("param_canberecover", this.param_canberecover?"1":"0");
       map.put("param_canreturn", this.param_canreturn?"1":"0");
       map.put("param_canbereturn", this.param_canbereturn?"1":"0");
       map.put("param_canfree", this.param_canfree?"1":"0");
       map.put("param_canbefree", this.param_canbefree?"1":"0");
       map.put("param_cancc", this.param_cancc?"1":"0");
       map.put("param_canread", this.param_canread?"1":"0");
       // Parent-node values are copied as they are, null included.
       map.put("param_ppdid", this.param_ppdid);
       map.put("param_ppiid", this.param_ppiid);
       map.put("param_pnodename", this.param_pnodename);
       map.put("param_pnodetype", this.param_pnodetype);
       map.put("param_pnodetitle", this.param_pnodetitle);
       map.put("param_pactorid", this.param_pactorid);
       map.put("param_pactortype", this.param_pactortype);
       map.put("param_pdeptuuid", this.param_pdeptuuid);
       // param_pretodo is not put into the map, so the map holds strings only.
       map.put("isdeputesign", this.isdeputesign);
       return map;
   }
    /**
     * 是否待办
     * @return
     */
    public boolean isTodo(){
        if(WFConstant.TODO_Type_Normal.equalsIgnoreCase(this.todotype))
            return true;
        return false;
    }
    
    /**
     * 是否转办待办
     * @return
     */
    public boolean isTurn(){
        if(WFConstant.TODO_Type_Turn.equalsIgnoreCase(this.todotype))
            return true;
        return false;
    }
    
    /**
     * 是否直接处理待办
     * @return
     */
    public boolean isHand(){
        // Same comparison against the direct-handling constant; null or any other value yields
        // false.
        if(WFConstant.TODO_Type_Hand.equalsIgnoreCase(this.todotype))
            return true;
        return false;
    }
    
    /**
     * Returns the id set by the constructor or by setId.
     */
    public String getId() {
        return this.id;
    }
    
    public String getTurnid() {
        return this.turnid;
    }
    
    /**
     * The link to the related to-do is stored unchecked; toJSON and toMap write it under turnid.
     */
    public void setTurnid(String turnid) {
        this.turnid = turnid;
    }

    /**
     * Replaces the id generated by the no-argument constructor; toJSON, toMap and any later lookup
     * by id see only the new value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPdid() {
        return this.pdid;
    }

    public void setPdid(String pdid) {
        this.pdid = pdid;
    }

    public String getPiid() {
        return this.piid;
    }

    public void setPiid(String piid) {
        this.piid = piid;
    }

    public String getNodename() {
        return this.nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getNodepage() {
        return this.nodepage;
    }

    public void setNodepage(String nodepage) {
        this.nodepage = nodepage;
    }

    public String getNodetitle() {
        return this.nodetitle;
    }

    public void setNodetitle(String nodetitle) {
        this.nodetitle = nodetitle;
    }

    public String getNodetype() {
        return this.nodetype;
    }

    /**
     * Accepts any string; nothing here keeps it within the node-type codes listed on the field.
     */
    public void setNodetype(String nodetype) {
        this.nodetype = nodetype;
    }

    public String getSigntype() {
        return this.signtype;
    }

    public void setSigntype(String signtype) {
        this.signtype = signtype;
    }

    public String getTaskid() {
        return this.taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getSubtaskid() {
        return this.subtaskid;
    }

    public void setSubtaskid(String subtaskid) {
        this.subtaskid = subtaskid;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActorid() {
        return this.actorid;
    }

    /**
     * Sets the current handler id only; actortype and deptuuid are separate fields and are not
     * updated with it.
     */
    public void setActorid(String actorid) {
        this.actorid = actorid;
    }

    public String getActortype() {
        return this.actortype;
    }

    public void setActortype(String actortype) {
        this.actortype = actortype;
    }

    public String getDeptuuid() {
        return this.deptuuid;
    }

    public void setDeptuuid(String deptuuid) {
        this.deptuuid = deptuuid;
    }

    public String getOriginactorid() {
        return this.originactorid;
    }

    /**
     * The original handler fields are independent of actorid, so reassigning the current handler
     * leaves them as they were unless these setters are also called.
     */
    public void setOriginactorid(String originactorid) {
        this.originactorid = originactorid;
    }

    public String getOriginactortype() {
        return this.originactortype;
    }

    public void setOriginactortype(String originactortype) {
        this.originactortype = originactortype;
    }

    public String getOrigindeptuuid() {
        return this.origindeptuuid;
    }

    public void setOrigindeptuuid(String origindeptuuid) {
        this.origindeptuuid = origindeptuuid;
    }

    public String getAgenttype() {
        return this.agenttype;
    }

    public void setAgenttype(String agenttype) {
        this.agenttype = agenttype;
    }

    public String getOpertype() {
        return this.opertype;
    }

    public void setOpertype(String opertype) {
        this.opertype = opertype;
    }

    public String getOpercomment() {
        return this.opercomment;
    }

    public void setOpercomment(String opercomment) {
        this.opercomment = opercomment;
    }

    public String getOperdt() {
        return this.operdt;
    }

    public void setOperdt(String operdt) {
        this.operdt = operdt;
    }

    public String getOverduetime() {
        return this.overduetime;
    }

    /**
     * Replaces the "0" or "" the constructors leave; the value is stored as a string with no
     * format check.
     */
    public void setOverduetime(String overduetime) {
        this.overduetime = overduetime;
    }

    public String getLockactorid() {
        return this.lockactorid;
    }

    /**
     * Lock holder id, type, department and time are four separate fields; setting one leaves the
     * others as they were.
     */
    public void setLockactorid(String lockactorid) {
        this.lockactorid = lockactorid;
    }

    public String getLockactortype() {
        return this.lockactortype;
    }

    public void setLockactortype(String lockactortype) {
        this.lockactortype = lockactortype;
    }

    public String getLockdeptuuid() {
        return this.lockdeptuuid;
    }

    public void setLockdeptuuid(String lockdeptuuid) {
        this.lockdeptuuid = lockdeptuuid;
    }

    public String getLockdt() {
        return this.lockdt;
    }

    public void setLockdt(String lockdt) {
        this.lockdt = lockdt;
    }

    public String getSendactorid() {
        return this.sendactorid;
    }

    /**
     * Sender id, type, department and time are likewise independent fields that toJSON and toMap
     * write side by side.
     */
    public void setSendactorid(String sendactorid) {
        this.sendactorid = sendactorid;
    }

    public String getSendactortype() {
        return this.sendactortype;
    }

    public void setSendactortype(String sendactortype) {
        this.sendactortype = sendactortype;
    }

    public String getSenddeptuuid() {
        return this.senddeptuuid;
    }

    public void setSenddeptuuid(String senddeptuuid) {
        this.senddeptuuid = senddeptuuid;
    }

    public String getSenddt() {
        return this.senddt;
    }

    public void setSenddt(String senddt) {
        this.senddt = senddt;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Stores the status string unchecked; nothing here moves the record between the waiting,
     * returnable and done states listed on the field.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getTodotype() {
        return this.todotype;
    }

    public void setTodotype(String todotype) {
        this.todotype = todotype;
    }

    public String getCcstatus() {
        return this.ccstatus;
    }

    /**
     * The comma-separated copy markers are stored whole; callers must keep the separator format
     * themselves.
     */
    public void setCcstatus(String ccstatus) {
        this.ccstatus = ccstatus;
    }

    public String getUnitid() {
        return this.unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public String getPretodoid() {
        return this.pretodoid;
    }

    /**
     * Holds only the id of the previous to-do; the object itself is kept separately in
     * param_pretodo.
     */
    public void setPretodoid(String pretodoid) {
        this.pretodoid = pretodoid;
    }

    public String getLimitdt() {
        return this.limitdt;
    }

    /**
     * The deadline date and time are two strings, each with its own setter and key.
     */
    public void setLimitdt(String limitdt) {
        this.limitdt = limitdt;
    }

    public String getLimittime() {
        return this.limittime;
    }

    public void setLimittime(String limittime) {
        this.limittime = limittime;
    }

    public String getWarnyellowdt() {
        return this.warnyellowdt;
    }

    /**
     * Yellow and red warning deadlines follow the same split into date and time strings as the
     * main limit.
     */
    public void setWarnyellowdt(String warnyellowdt) {
        this.warnyellowdt = warnyellowdt;
    }

    public String getWarnyellowtime() {
        return this.warnyellowtime;
    }

    public void setWarnyellowtime(String warnyellowtime) {
        this.warnyellowtime = warnyellowtime;
    }

    public String getWarnreddt() {
        return this.warnreddt;
    }

    public void setWarnreddt(String warnreddt) {
        this.warnreddt = warnreddt;
    }

    public String getWarnredtime() {
        return this.warnredtime;
    }

    public void setWarnredtime(String warnredtime) {
        this.warnredtime = warnredtime;
    }

    public String getCreatedt() {
        return createdt;
    }

    public void setCreatedt(String createdt) {
        this.createdt = createdt;
    }

    /**
     * The application uuid is copied into both output forms under app_uuid.
     */
    public String getApp_uuid() {
        return this.app_uuid;
    }

    public void setApp_uuid(String app_uuid) {
        this.app_uuid = app_uuid;
    }

    public String getTodosort() {
        return todosort;
    }

    /**
     * The sort number is a string, so any ordering on it is textual unless callers convert it.
     */
    public void setTodosort(String todosort) {
        this.todosort = todosort;
    }
    
    public String getDepute_id() {
		return depute_id;
	}

	/**
	 * depute_id is read by the JSON constructor and written by both output methods.
	 */
	public void setDepute_id(String depute_id) {
		this.depute_id = depute_id;
	}

	public boolean isParam_islastactor() {
        return param_islastactor;
    }

    /**
     * These boolean setters affect only this bean's flags and the "1"/"0" values emitted by toJSON
     * and toMap; no other field changes with them.
     */
    public void setParam_islastactor(boolean paramIslastactor) {
        this.param_islastactor = paramIslastactor;
    }

    public boolean isParam_issub() {
        return param_issub;
    }

    public void setParam_issub(boolean paramIssub) {
        this.param_issub = paramIssub;
    }

    public boolean isParam_islastsub() {
        return param_islastsub;
    }

    public void setParam_islastsub(boolean paramIslastsub) {
        this.param_islastsub = paramIslastsub;
    }

    public boolean isParam_canassign() {
        return param_canassign;
    }

    public void setParam_canassign(boolean paramCanassign) {
        this.param_canassign = paramCanassign;
    }

    public boolean isParam_canrecover() {
        return param_canrecover;
    }

    public void setParam_canrecover(boolean paramCanrecover) {
        this.param_canrecover = paramCanrecover;
    }

    public boolean isParam_canberecover() {
        return param_canberecover;
    }

    public void setParam_canberecover(boolean paramCanberecover) {
        this.param_canberecover = paramCanberecover;
    }

    public boolean isParam_canreturn() {
        return param_canreturn;
    }

    public void setParam_canreturn(boolean paramCanreturn) {
        this.param_canreturn = paramCanreturn;
    }
    
    public boolean isParam_canbereturn() {
        return param_canbereturn;
    }

    public void setParam_canbereturn(boolean paramCanbereturn) {
        this.param_canbereturn = paramCanbereturn;
    }

    public boolean isParam_canfree() {
        return param_canfree;
    }

    /**
     * The pre-empt flags are stored as given; the pair param_canfree and param_canbefree are
     * independent of each other.
     */
    public void setParam_canfree(boolean paramCanfree) {
        this.param_canfree = paramCanfree;
    }

    public boolean isParam_canbefree() {
        return param_canbefree;
    }

    public void setParam_canbefree(boolean paramCanbefree) {
        this.param_canbefree = paramCanbefree;
    }

    public boolean isParam_cancc() {
        return param_cancc;
    }

    public void setParam_cancc(boolean paramCancc) {
        this.param_cancc = paramCancc;
    }

    /**
     * Starts false under both constructors, so it reads as "0" in the output until set.
     */
    public boolean isParam_canread() {
        return param_canread;
    }

    public void setParam_canread(boolean paramCanread) {
        this.param_canread = paramCanread;
    }

    /**
     * Returns null unless setParam_ppdid has been called, since neither constructor assigns it.
     */
    public String getParam_ppdid() {
        return param_ppdid;
    }

    /**
     * The parent-node setters fill values that are otherwise null; each is written back out by
     * toJSON and toMap under its param_p key.
     */
    public void setParam_ppdid(String paramPpdid) {
        this.param_ppdid = paramPpdid;
    }

    public String getParam_ppiid() {
        return param_ppiid;
    }

    public void setParam_ppiid(String paramPpiid) {
        this.param_ppiid = paramPpiid;
    }

    public String getParam_pnodename() {
        return param_pnodename;
    }

    public void setParam_pnodename(String paramPnodename) {
        this.param_pnodename = paramPnodename;
    }

    public String getParam_pnodetype() {
        return param_pnodetype;
    }

    public void setParam_pnodetype(String paramPnodetype) {
        this.param_pnodetype = paramPnodetype;
    }

    public String getParam_pnodetitle() {
        return param_pnodetitle;
    }

    public void setParam_pnodetitle(String paramPnodetitle) {
        this.param_pnodetitle = paramPnodetitle;
    }

    public String getParam_pactorid() {
        return param_pactorid;
    }

    public void setParam_pactorid(String paramPactorid) {
        this.param_pactorid = paramPactorid;
    }

    public String getParam_pactortype() {
        return param_pactortype;
    }

    public void setParam_pactortype(String paramPactortype) {
        this.param_pactortype = paramPactortype;
    }

    public String getParam_pdeptuuid() {
        return param_pdeptuuid;
    }

    public void setParam_pdeptuuid(String paramPdeptuuid) {
        this.param_pdeptuuid = paramPdeptuuid;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up on the linked bean.
     */
    public bean_todo getParam_pretodo() {
        return param_pretodo;
    }

    /**
     * Stores the given bean by reference; it is not written by toJSON or toMap and is not restored
     * by the JSON constructor.
     */
    public void setParam_pretodo(bean_todo paramPretodo) {
        this.param_pretodo = paramPretodo;
    }

	/**
	 * True by default under both constructors because of the field initializer; it is not part of
	 * the JSON or map output.
	 */
	public boolean isParam_issynctodo() {
		return param_issynctodo;
	}

	/**
	 * 设置是否需要同步至历史表
	 * @param param_issynctodo 默认为true即为同步，为false时不需要同步
	 */
	public void setParam_issynctodo(boolean param_issynctodo) {
		this.param_issynctodo = param_issynctodo;
	}

	/**
	 * isdeputesign is one of the strings the JSON constructor restores and both output methods
	 * write.
	 */
	public String getIsdeputesign() {
		return isdeputesign;
	}

	public void setIsdeputesign(String isdeputesign) {
		this.isdeputesign = isdeputesign;
	}
    
}
