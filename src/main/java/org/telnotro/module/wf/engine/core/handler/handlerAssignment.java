package org.telnotro.module.wf.engine.core.handler;

import java.util.ArrayList;
import java.util.Iterator;

import org.jbpm.api.TaskService;
import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.task.OpenTask;
import org.jbpm.pvm.internal.task.TaskImpl;
import org.telnotro.WDK;
import org.telnotro.WDKCore;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wf.WFError;
import org.telnotro.module.wf.engine.WFEngine;
import org.telnotro.module.wf.engine.core.bean.WFActorBean;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.engine.core.bean.WFNodeBean;
import org.telnotro.module.wf.engine.core.monitor.WFMonitor;
import org.telnotro.module.wf.engine.core.monitor.WFOverdueBean;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class handlerAssignment implements AssignmentHandler {
  private static final long serialVersionUID = 3140214348080834558L;
  private static WDKLogger logger = new WDKLogger(handlerAssignment.class.getName());
  
  public void assign(Assignable assignable, OpenExecution execution) throws Exception {
    // The engine hands in the task being assigned; the cast gives access to addParticipation and
    // getId.
    TaskImpl ti = (TaskImpl)assignable;
    
    EnvironmentImpl environmentImpl = EnvironmentImpl.getCurrent();
    TaskService taskService = (TaskService)environmentImpl.get(TaskService.class);
    
    String piid = execution.getProcessInstance().getId();
    String pdid = execution.getProcessDefinitionId();
    String nodename = execution.getActivity().getName();
    
    WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
    WDKContext wdkctx = wdkEnv.getWDKContext();
    ConnectBean conb = null;
    if (wdkctx != null) {
      conb = wdkctx.getConnectBean();
    } else {
      logger.debug("WDK环境["+wdkEnv.getEnvironmentID()+"]WDKContext is null");
      conb = ConnectBean.getConnectBean(environmentImpl);
      wdkctx = new WDKContext(environmentImpl,conb);
    }
    
    WFBean wb = WFEngine.wb_queryByPiid(environmentImpl, conb, piid);
    WFNodeBean wnb = wb.getNodeBean(nodename);
    // The task is looked up by instance and activity name. Its id keys the overdue monitor, and
    // countersign sub-tasks are created under it.
    Task task = taskService.createTaskQuery().processInstanceId(piid).activityName(nodename).uniqueResult();
    
    boolean isSuccess = true;
    WFOverdueBean wfob = new WFOverdueBean(pdid, piid, task.getId(), "1", wb.getCalendar(), "", WDK.getDateTime(), 
        WDK.parseInt(wnb.getDeadline()), WDK.parseInt(wnb.getWarnyellow()), WDK.parseInt(wnb.getWarnred()), 
        WDK.parseInt(wnb.getWarnamount()), WDK.parseInt(wnb.getWarnperiod()), 0, 0, 0, 0);
    // The monitor is registered before the actor hooks run, so it exists even if beforeTaskAssign
    // later vetoes. Deadline and warning settings are node strings converted with WDK.parseInt.
    WFMonitor.addMonitor(environmentImpl, wfob);
    
    
    ArrayList<WFActorBean> actors = wb.getHandler().getNodeActors(conb,wb,nodename,wnb.getActors());
    
    ArrayList<WFActorBean> as = new ArrayList<WFActorBean>();
    // An empty list only logs. A task node then assigns no one, while a serial countersign node
    // fails on get(0).
    if(actors.size() == 0){
      logger.warn("任务分配错误，没有关联人！");
    }
    
    if(wnb.isTask() || wnb.isSubprocess()){
      // 常规节点或者子流程节点：每个关联人作为候选人
      as = actors;
      // The variable as is the same list object as actors, so any change the hook makes is seen by
      // the loop below.
      isSuccess = wb.getHandler().beforeTaskAssign(conb,wb,nodename,as);
      if(isSuccess){
        for (Iterator iterator = actors.iterator(); iterator.hasNext();) {
          WFActorBean wfab = (WFActorBean) iterator.next();
          ti.addParticipation(wfab.getActorId(), null, "candidate");
  
          if(wnb.isSubprocess()){
            // 子流程节点在这里不生成待办
          }else{
            isSuccess = WDKCore.inst.handler_wfframe.todoAdd(wdkctx,wb, nodename, wfab, ti.getId() , "");
            if(!isSuccess){
              throw new Exception("待办分配失败");
            }
          }
        }
      }
    }else if (wnb.isSign()){
      // 会签：如果是串行会签，则只生成1个待办，其它并行会签生成N个待办
      if(wnb.isSignInSort()){
        // Picks the first enabled actor and its index. For flags [false,true,false] it picks index
        // 1 and nPos is 1. If none is enabled, the first actor is used and nPos ends equal to the
        // list size.
        WFActorBean firstActor = actors.get(0);
        int nPos = 0;
        for (Iterator iterator = actors.iterator(); iterator.hasNext();) {
          WFActorBean actor = (WFActorBean) iterator.next();
          if(actor.isEnable()){
            firstActor = actor;
            break;
          }
          nPos++;
        }
        as.add(firstActor);
        isSuccess = wb.getHandler().beforeTaskAssign(conb,wb,nodename,as);
        if(isSuccess){
          String actorid = firstActor.getActorId();
          // One sub-task goes to the chosen actor. The position stored on the node bean next is
          // persisted by wb_save below.
          Task subTask = ((OpenTask)task).createSubTask();
          subTask.setAssignee(actorid);
          // 记录当前会签人的位置
          wnb.setSign_actorspos(nPos);
          isSuccess = WDKCore.inst.handler_wfframe.todoAdd(wdkctx,wb, nodename, firstActor, ti.getId() , subTask.getId());
          if(!isSuccess){
            throw new Exception("待办分配失败");
          }
        }
      }else{
        as = actors;
        isSuccess = wb.getHandler().beforeTaskAssign(conb,wb,nodename,as);
        if(isSuccess){
          for (Iterator iterator = actors.iterator(); iterator.hasNext();) {
            WFActorBean actor = (WFActorBean) iterator.next();
            if(actor.isEnable()){
              String actorid = actor.getActorId();
              Task subTask = ((OpenTask)task).createSubTask();
              subTask.setAssignee(actorid);
              isSuccess = WDKCore.inst.handler_wfframe.todoAdd(wdkctx,wb, nodename, actor, ti.getId() , subTask.getId());
              if(!isSuccess){
                throw new Exception("待办分配失败");
              }
            }
          }
        }
      }
    }
    
    if(isSuccess){
      WFEngine.wb_save(environmentImpl, conb, pdid, piid, wb);
      wb.getHandler().afterTaskAssign(conb,wb,nodename,as);
    }else{
      // 中断处理
      WFError.beforeTaskAssign();
    }
  }
}
