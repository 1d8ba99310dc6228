/*
 * Shared string constants for the workflow module: default process timings, agent and operation
 * types, to-do and copy states, delegation scopes, definition states, actor and node types,
 * overdue flags, process variable keys and the jbpm configuration path. Every value is a String,
 * so numeric defaults such as the 30-day deadline must be parsed before any arithmetic. Several
 * groups reuse the same text or the same digit codes, so a stored value alone does not tell which
 * group it belongs to.
 */
package org.telnotro.module.wf;

public class WFConstant {
	//引擎调用handler
	public static final String DEFAULT_WF_Handler = "org.telnotro.module.wf.engine.core.extend.DefaultHandler" ;
	//默认日历
	public static final String DEFAULT_WF_Calendar =  "default" ;
	//默认允许流程超时是否终止任务(0-不终止，继续用，1-终止)
	public static final String DEFAULT_WF_Deadprocess =  "0" ;
	//默认流程全程运行时间(天)
	public static final String DEFAULT_WF_Deadline =  "30" ;
	//默认预警时间期限1(天)
	public static final String DEFAULT_WF_Warnyellow = "3" ;
	//默认预警时间期限2(天)
	public static final String DEFAULT_WF_Warnred =  "1" ;
	//默认预警次数
	public static final String DEFAULT_WF_Warnamount =  "1" ;
	//预警间隔(天)
	public static final String DEFAULT_WF_Warnperiod =  "1" ;

	/*代理类型*/
	public static final String Agenttype_Self = "" ;
	/**
	 * These values match text used in other groups: "turn" is also Opertype_Turn and
	 * TURN_Type_Turn, and "hand" is also Opertype_Hand and TURN_Type_Hand.
	 */
	public static final String Agenttype_Depute = "depute" ;//委托代理
	public static final String Agenttype_Turn = "turn" ;//转办代理
	public static final String Agenttype_Hand = "hand" ;//会办代理
	
	/*操作类型*/
	public static final String Opertype_Start = "start" ;//流程启动操作
	/**
	 * Some operation names equal node type names: "start", "end", "decision", "frok", "join" and
	 * "custom" appear in both groups.
	 */
	public static final String Opertype_End = "end" ;//流程结束
	public static final String Opertype_Get = "get" ;//任务提取
	public static final String Opertype_Return = "return" ;//任务放弃提取
	public static final String Opertype_Submit = "submit" ;//任务提交
	public static final String Opertype_Free = "free" ;//任务特送
	public static final String Opertype_Back = "back" ;//任务回退上一级
	public static final String Opertype_Recover = "recover" ;//任务追回
	public static final String Opertype_Turn = "turn" ;//转办
	public static final String Opertype_Hand = "hand" ;//会办
	public static final String Opertype_Read = "read" ;//阅办
	/**
	 * The spelling "frok" is shared with NODE_FROK, so any value compared against either must use
	 * this exact spelling.
	 */
	public static final String Opertype_Frok = "frok" ;//分支
	public static final String Opertype_Join = "join" ;//聚合
	public static final String Opertype_Decision = "decision" ;//判断
	public static final String Opertype_Custom = "custom" ;//自定义操作
	
	/*记录状态*/
	public static final String Record_Status_Normal = "1" ;//正常
	
	/*待办任务状态*/
	/*待办原始状态*/
	public static final String TODO_Status_wait = "0" ;
	public static final String TODO_Status_done = "1" ;
	/*待办结束时的状态*/
	public static final String TODO_Status_close = "2" ;
	public static final String TODO_Status_recover = "3" ;
	public static final String TODO_Status_berecover = "4" ;
	
	/*待办任务类型*/
	public static final String TODO_Type_Normal = "0" ;
	/**
	 * To-do types use digit codes, while the turn and hand ideas in the turn-type group just below
	 * use words.
	 */
	public static final String TODO_Type_Turn = "1" ;
	public static final String TODO_Type_Hand = "2" ;
	public static final String TODO_Type_CC = "3" ;
	
	/*待转办类型*/
	public static final String TURN_Type_Turn = "turn" ;
	public static final String TURN_Type_Hand = "hand" ;
	
	/*抄送状态*/
	public static final String CC_STATUS_ToRead= "0" ;
	public static final String CC_STATUS_HaveRead= "1" ;
	
	/*委托类型*/
	public static final String DEPUTETYPE_PERSON = "2" ;
	/**
	 * Delegation scope codes run from node "0" through workflow "1" to person "2".
	 */
	public static final String DEPUTETYPE_WORWFLOW = "1" ;
	public static final String DEPUTETYPE_NODE= "0" ;
	
	/*流程定义状态*/
	public static final String PD_STATUS_Enable= "1" ;
	/**
	 * Each status code has its own display label, and the removed state uses the negative code
	 * "-1".
	 */
	public static final String PD_STATUS_Enable_Desc= "启用" ;
	public static final String PD_STATUS_Disable= "0" ;
	public static final String PD_STATUS_Disable_Desc= "停用" ;
	public static final String PD_STATUS_Remove= "-1" ;
	public static final String PD_STATUS_Remove_Desc= "删除" ;
	
	/*主体类型:0-人员ID，1-角色ID*/
	public static final String ACTORTYPE_Normal = "0" ;
	/**
	 * Actor type says whether an actor id names a person ("0") or a role ("1").
	 */
	public static final String ACTORTYPE_Role = "1" ;
	
	/*节点类型*/
	public static final String NODE_START = "start" ;
	public static final String NODE_END = "end" ;
	public static final String NODE_TASK = "task" ;
	public static final String NODE_SIGN = "sign" ;
	public static final String NODE_SUBPROCESS = "subprocess" ;
	public static final String NODE_CUSTOM = "custom" ;
	public static final String NODE_DECISION = "decision" ;
	public static final String NODE_FROK = "frok" ;
	public static final String NODE_JOIN = "join" ;
	
	//系统ID
	public static final String SYSTEM_Actorid = "system" ;
	/**
	 * The system actor uses the code "9", outside the "0" and "1" actor types above.
	 */
	public static final String SYSTEM_Actortype = "9" ;
	
	//节点名称：开始、结束
	public static final String NODENAME_Start = "start" ;
	/**
	 * These node names share their text with NODE_START and NODE_END.
	 */
	public static final String NODENAME_End = "end" ;
	
	//预警标记
	public static final String OVERDUE_FLAG_Green = "g" ;
	/**
	 * Single-letter flags for the overdue levels, following the yellow and red warning defaults
	 * and the deadline default above.
	 */
	public static final String OVERDUE_FLAG_Yellow = "y" ;
	public static final String OVERDUE_FLAG_Red = "r" ;
	public static final String OVERDUE_FLAG_Dead = "d" ;
	
	//流程变量
	public static final String VARIABLE_NodeTrace = "VARIABLE_NodeTrace" ;
	/**
	 * Each key's value is the same as its own constant name.
	 */
	public static final String VARIABLE_TodoSort = "VARIABLE_TodoSort" ;
	public static final String VARIABLE_IsUnitTodo = "VARIABLE_IsUnitTodo" ;
	public static final String VARIABLE_TodoBeanList = "VARIABLE_TodoBeanList" ;
	
	//监控对象
	public static final String MONITOR_TYPE_PROCESS = "0" ; //流程
	/**
	 * Monitor types reuse the "0" and "1" codes that several other groups also use, so the group
	 * must be known from context.
	 */
	public static final String MONITOR_TYPE_TASK = "1" ; //任务
	
	//jbpm配置文件
	public static final String PATH_JPBM = "org/telnotro/module/wf/engine/core/jbpm/jbpm.cfg.xml" ;	
}
