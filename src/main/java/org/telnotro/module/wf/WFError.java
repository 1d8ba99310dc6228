/*
 * Every method throws a new Exception with a fixed error code and message, so a call never returns
 * normally and the caller's step stops there. Node-related methods put the given node name into
 * the message. Codes run from ERROR101 to ERROR120, and fork and join both use ERROR109.
 */
package org.telnotro.module.wf;

/**
 * <p>Title: 工作流的异常</p>
 */
public class WFError {
	
	/**
	 * Declared to throw a checked Exception, so callers must catch or declare it even though the
	 * body always throws.
	 */
	public static void beforeProcessStart() throws Exception{
		throw new Exception("【ERROR101】：流程不能开启，请联系系统管理员") ;
	}
	public static void beforeProcessEnd() throws Exception{
		throw new Exception("【ERROR102】：流程不能关闭，请联系系统管理员") ;
	}
	public static void beforeProcessSuspend() throws Exception{
		throw new Exception("【ERROR103】：流程不能挂起，请联系系统管理员") ;
	}
	public static void beforeProcessResume() throws Exception{
		throw new Exception("【ERROR104】：流程不能恢复，请联系系统管理员") ;
	}
	public static void beforeProcessRemove() throws Exception{
		throw new Exception("【ERROR105】：流程不能删除，请联系系统管理员") ;
	}
	public static void beforeProcessMove() throws Exception{
		throw new Exception("【ERROR106】：流程不能迁移，请联系系统管理员") ;
	}
	/**
	 * The node name is concatenated as given, so a null name appears as the text "null" inside the
	 * brackets.
	 */
	public static void beforeCustom(String nodename) throws Exception{
		throw new Exception("【ERROR107】：自动环节【"+nodename+"】执行失败，请联系系统管理员") ;
	}
	public static void beforeDecision(String nodename) throws Exception{
		throw new Exception("【ERROR108】：判断环节【"+nodename+"】执行失败，请联系系统管理员") ;
	}
	public static void beforeFork(String nodename) throws Exception{
		throw new Exception("【ERROR109】：分支环节【"+nodename+"】执行失败，请联系系统管理员") ;
	}
	
	/**
	 * Shares ERROR109 with beforeFork, so only the message text tells a failed join from a failed
	 * fork.
	 */
	public static void beforeJoin(String nodename) throws Exception{
		throw new Exception("【ERROR109】：聚合环节【"+nodename+"】执行失败，请联系系统管理员") ;
	}
	
	/**
	 * From here each method has its own code, from ERROR110 through ERROR120 in order.
	 */
	public static void beforeTaskAssign() throws Exception{
		throw new Exception("【ERROR110】：任务分配失败，请联系系统管理员") ;
	}
	public static void beforeTaskGet() throws Exception{
		throw new Exception("【ERROR111】：任务领取失败，请联系系统管理员") ;
	}
	public static void beforeTaskReturn() throws Exception{
		throw new Exception("【ERROR112】：任务领退失败，请联系系统管理员") ;
	}
	public static void beforeTaskNext() throws Exception{
		throw new Exception("【ERROR113】：任务推进失败，请联系系统管理员") ;
	}	
	public static void beforeTaskRecover() throws Exception{
		throw new Exception("【ERROR114】：任务追回失败，请联系系统管理员") ;
	}
	public static void beforeTaskPre() throws Exception{
		throw new Exception("【ERROR115】：任务回退失败，请联系系统管理员") ;
	}
	public static void beforeTaskFree() throws Exception{
		throw new Exception("【ERROR116】：任务特送失败，请联系系统管理员") ;
	}
	public static void beforeDepute() throws Exception{
		throw new Exception("【ERROR117】：委托摄制失败，请联系系统管理员") ;
	}
	public static void beforeCC() throws Exception{
		throw new Exception("【ERROR118】：任务抄送失败，请联系系统管理员") ;
	}
	public static void beforeRead() throws Exception{
		throw new Exception("【ERROR119】：任务阅办失败，请联系系统管理员") ;
	}
	public static void beforeAssign() throws Exception{
		throw new Exception("【ERROR120】：任务交办失败，请联系系统管理员") ;
	}	
}
