/*
 * Defines the hook points the workflow engine calls around process, node, task, overdue-warning,
 * delegation, copy and read events, each given the connection bean and the event's data. Every
 * before-hook here prints a notice and returns true, and handlerAssignment and handlerCustom read
 * true as permission to go on. The after- and on-hooks print, afterProcessMove also returning an
 * empty string and getJoinMultiplicity returning null. The two actor hooks hand back the candidate
 * list they receive, and handlerAssignment takes the getNodeActors result as the list it assigns.
 * The class declares no abstract method, so a subclass such as DefaultHandler need override only
 * the hooks it cares about.
 */
package org.telnotro.module.wf.engine.core.extend;

import java.io.Serializable;
import java.util.ArrayList;

import org.telnotro.module.wf.engine.core.bean.WFActorBean;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.engine.core.monitor.WFOverdueBean;
import org.telnotro.module.wf.frame.core.bean.bean_depute;
import org.telnotro.module.wf.frame.core.bean.bean_submit;
import org.telnotro.module.wf.frame.core.bean.bean_todo;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * 流程事件拦截器，默认实现只打印提醒并放行
 */
public abstract class IHandler implements Serializable, Cloneable {
  /**
   * Fixed stream id, because handlers are Serializable and travel inside the workflow state;
   * DefaultHandler declares its own.
   */
  private static final long serialVersionUID = 7585969630165927612L;

  /**
   * Returns the very list passed in, unchanged; an override may filter it, reorder it or build a
   * new one.
   */
  public ArrayList<WFActorBean> getActors(ConnectBean conb, WFBean wb, ArrayList<WFActorBean> cands) {
    return cands;
  }

  /**
   * handlerAssignment calls this with the node's configured actors and then sizes, iterates and
   * for serial countersign indexes the result at 0, so an override must return a non-null list. An
   * empty list only logs a warning for task nodes but makes a serial countersign node fail on
   * get(0).
   */
  public ArrayList<WFActorBean> getNodeActors(ConnectBean conb, WFBean wb, String nodename, ArrayList<WFActorBean> cands) {
    return cands;
  }
  
  /**
   * 流程提醒：beforeProcessStart
   */
  public boolean beforeProcessStart(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：beforeProcessStart");
    return true;
  }
  /**
   * 流程提醒：afterProcessStart
   */
  public void afterProcessStart(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：afterProcessStart");
  }
  /**
   * 流程提醒：beforeProcessEnd
   */
  public boolean beforeProcessEnd(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：beforeProcessEnd");
    return true;
  }
  /**
   * 流程提醒：afterProcessEnd
   */
  public void afterProcessEnd(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：afterProcessEnd");
  }
  /**
   * 流程提醒：beforeProcessSuspend
   */
  public boolean beforeProcessSuspend(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：beforeProcessSuspend");
    return true;
  }
  /**
   * 流程提醒：afterProcessSuspend
   */
  public void afterProcessSuspend(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：afterProcessSuspend");
  }
  /**
   * 流程提醒：beforeProcessResume
   */
  public boolean beforeProcessResume(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：beforeProcessResume");
    return true;
  }
  /**
   * 流程提醒：afterProcessResume
   */
  public void afterProcessResume(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：afterProcessResume");
  }
  /**
   * 流程提醒：beforeProcessRemove
   */
  public boolean beforeProcessRemove(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：beforeProcessRemove");
    return true;
  }
  /**
   * 流程提醒：afterProcessRemove
   */
  public void afterProcessRemove(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：afterProcessRemove");
  }
  /**
   * 流程提醒：beforeProcessMove
   */
  public boolean beforeProcessMove(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：beforeProcessMove");
    return true;
  }
  /**
   * 流程提醒：afterProcessMove
   */
  public String afterProcessMove(ConnectBean conb, WFBean wb) {
    System.out.println("流程提醒：afterProcessMove");
    // The default move result is an empty string, not null, so a caller gets a usable string when
    // nothing is overridden.
    return "";
  }
  /**
   * 流程提醒：beforeCustom
   */
  public boolean beforeCustom(ConnectBean conb, WFBean wb, String nodename) {
    System.out.println("流程提醒：beforeCustom");
    // handlerCustom writes the task record, saves the WFBean and moves to the target only when
    // this returns true. On false it calls WFError.beforeCustom instead.
    return true;
  }
  /**
   * 流程提醒：afterCustom
   */
  public void afterCustom(ConnectBean conb, WFBean wb, String nodename) {
    // Runs after the WFBean has been saved and before the execution takes the target transition,
    // so the saved state already holds the new task record id.
    System.out.println("流程提醒：afterCustom");
  }
  /**
   * 流程提醒：beforeDecision
   */
  public boolean beforeDecision(ConnectBean conb, WFBean wb, String nodename) {
    System.out.println("流程提醒：beforeDecision");
    return true;
  }
  /**
   * 流程提醒：afterDecision
   */
  public void afterDecision(ConnectBean conb, WFBean wb, String nodename, String targetnode) {
    System.out.println("流程提醒：afterDecision");
  }
  /**
   * 流程提醒：beforeFork
   */
  public boolean beforeFork(ConnectBean conb, WFBean wb, String nodename) {
    System.out.println("流程提醒：beforeFrok");
    return true;
  }
  /**
   * 流程提醒：afterFork
   */
  public void afterFork(ConnectBean conb, WFBean wb, String nodename) {
    System.out.println("流程提醒：afterFrok");
  }
  /**
   * 流程提醒：beforeJoin
   */
  public boolean beforeJoin(ConnectBean conb, WFBean wb, String nodename) {
    System.out.println("流程提醒：beforeJoin");
    return true;
  }
  /**
   * 流程提醒：JoinMultiplicity
   */
  public String getJoinMultiplicity(ConnectBean conb, WFBean wb, String nodename) {
    System.out.println("流程提醒：afterJoin");
    // Null is the default answer, which leaves the join's multiplicity to whatever the caller does
    // when no value comes back.
    return null;
  }
  /**
   * 流程提醒：afterJoin
   */
  public void afterJoin(ConnectBean conb, WFBean wb, String nodename) {
    System.out.println("流程提醒：afterJoin");
  }
  /**
   * 流程提醒：beforeTaskAssign
   */
  public boolean beforeTaskAssign(ConnectBean conb, WFBean wb, String nodename, ArrayList<WFActorBean> actorls) {
    System.out.println("流程提醒：beforeTaskAssign");
    return true;
  }
  /**
   * 流程提醒：afterTaskAssign
   */
  public void afterTaskAssign(ConnectBean conb, WFBean wb, String nodename, ArrayList<WFActorBean> actorls) {
    // Runs after wb_save. For task, subprocess and parallel countersign nodes the list is the full
    // actor list, disabled actors included. For serial countersign it holds only the single chosen
    // actor.
    System.out.println("流程提醒：afterTaskAssign");
  }
  /**
   * 流程提醒：beforeTaskGet
   */
  public boolean beforeTaskGet(ConnectBean conb, WFBean wb, bean_todo todo){
    System.out.println("流程提醒：beforeTaskGet");
    return true;
  }
  /**
   * 流程提醒：afterTaskGet
   */
  public void afterTaskGet(ConnectBean conb, WFBean wb, bean_todo todo) {
    System.out.println("流程提醒：afterTaskGet");
  }
  /**
   * 流程提醒：beforeTaskReturn
   */
  public boolean beforeTaskReturn(ConnectBean conb, WFBean wb, bean_todo todo) {
    System.out.println("流程提醒：beforeTaskReturn");
    return true;
  }
  /**
   * 流程提醒：afterTaskReturn
   */
  public void afterTaskReturn(ConnectBean conb, WFBean wb, bean_todo todo) {
    System.out.println("流程提醒：afterTaskReturn");
  }
  /**
   * 流程提醒：beforeTaskNext
   */
  public boolean beforeTaskNext(ConnectBean conb, WFBean wb, bean_submit submit) {
    System.out.println("流程提醒：beforeTaskNext");
    return true;
  }
  /**
   * 流程提醒：afterTaskNext
   */
  public void afterTaskNext(ConnectBean conb, WFBean wb, bean_submit submit) {
    System.out.println("流程提醒：afterTaskNext");
  }
  /**
   * 流程提醒：beforeTaskPre
   */
  public boolean beforeTaskPre(ConnectBean conb, WFBean wb, bean_submit submit) {
    System.out.println("流程提醒：beforeTaskPre");
    return true;
  }
  /**
   * 流程提醒：afterTaskPre
   */
  public void afterTaskPre(ConnectBean conb, WFBean wb, bean_submit submit) {
    System.out.println("流程提醒：afterTaskPre");
  }
  /**
   * 流程提醒：beforeTaskRecover
   */
  public boolean beforeTaskRecover(ConnectBean conb, WFBean wb, bean_submit submit) {
    System.out.println("流程提醒：beforeTaskRecover");
    return true;
  }
  /**
   * 流程提醒：afterTaskRecover
   */
  public void afterTaskRecover(ConnectBean conb, WFBean wb, bean_submit submit) {
    System.out.println("流程提醒：afterTaskRecover");
  }
  /**
   * 流程提醒：beforeTaskFree
   */
  public boolean beforeTaskFree(ConnectBean conb, WFBean wb, bean_submit submit) {
    System.out.println("流程提醒：afterTaskRecover");
    return true;
  }
  /**
   * 流程提醒：afterTaskFree
   */
  public void afterTaskFree(ConnectBean conb, WFBean wb, bean_submit submit) {
    System.out.println("流程提醒：afterTaskFree");
  }
  /**
   * 流程提醒：onWarnYellow
   */
  public void onWarnYellow(ConnectBean conb,WFOverdueBean wfob){
    // The overdue hooks get only the connection and the overdue bean, not a WFBean.
    // handlerAssignment builds and registers such a bean with WFMonitor for each task it assigns.
    System.out.println("流程提醒：onWarnYellow");
  }
  /**
   * 流程提醒：onWarnRed
   */
  public void onWarnRed(ConnectBean conb,WFOverdueBean wfob){
    System.out.println("流程提醒：onWarnRed");
  }
  /**
   * 流程提醒：onOverdue
   */
  public void onOverdue(ConnectBean conb,WFOverdueBean wfob){
    System.out.println("流程提醒：onOverdue");
  }
  /**
   * 流程提醒：onOverdueClose
   */
  public void onOverdueClose(ConnectBean conb,WFOverdueBean wfob){
    System.out.println("流程提醒：onOverdueClose");
  }

  /**
   * 流程提醒：beforeDepute<br/>
   */
  public boolean beforeDepute(ConnectBean conb, bean_depute depute) {
    // Delegation hooks take the delegation bean alone, with no WFBean.
    System.out.println("流程提醒：beforeDepute");
    return true;
  }
  /**
   * 流程提醒：afterDepute<br/>
   */
  public void afterDepute(ConnectBean conb, bean_depute depute) {
    System.out.println("流程提醒：afterDepute");
  }

  /**
   * 流程提醒：beforeCC<br/>
   */
  public boolean beforeCC(ConnectBean conb, WFBean wb, bean_todo todo) {
    System.out.println("流程提醒：beforeCC");
    return true;
  }
  /**
   * 流程提醒：afterCC<br/>
   */
  public void afterCC(ConnectBean conb, WFBean wb, bean_todo todo) {
    System.out.println("流程提醒：afterCC");
  }

  /**
   * 流程提醒：beforeRead<br/>
   */
  public boolean beforeRead(ConnectBean conb, WFBean wb, bean_todo todo) {
    System.out.println("流程提醒：beforeRead");
    return true;
  }

  /**
   * 流程提醒：afterRead<br/>
   */
  public void afterRead(ConnectBean conb, WFBean wb, bean_todo todo) {
    System.out.println("流程提醒：afterRead");
  }

  /**
   * 流程提醒：beforeAssign<br/>
   */
  public boolean beforeAssign(ConnectBean conb, WFBean wb, bean_todo todo) {
    System.out.println("流程提醒：beforeAssign");
    return true;
  }

  /**
   * 流程提醒：afterAssign<br/>
   */
  public void afterAssign(ConnectBean conb, WFBean wb, bean_todo todo) {
    System.out.println("流程提醒：afterAssign");
  }
}
