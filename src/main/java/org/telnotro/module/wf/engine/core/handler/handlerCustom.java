/*
 * Runs a custom node as an external activity that records the step and sends the execution on to
 * the first target stored in the WFBean's extra targets. It resolves the connection as
 * handlerAssignment does and asks the WFBean's handler through beforeCustom. It then copies that
 * target's actors and sign type onto the target node bean and chains a new task record to the
 * previous one. Finally it saves the WFBean, calls afterCustom and takes the transition named by
 * the target. A veto calls WFError.beforeCustom instead, and signal does nothing.
 */
package org.telnotro.module.wf.engine.core.handler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.jbpm.api.activity.ActivityExecution;
import org.jbpm.api.activity.ExternalActivityBehaviour;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.telnotro.WDK;
import org.telnotro.WDKCore;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.uDate;
import org.telnotro.module.wf.WFError;
import org.telnotro.module.wf.engine.WFEngine;
import org.telnotro.module.wf.engine.core.bean.WFActorBean;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.engine.core.bean.WFNodeBean;
import org.telnotro.module.wf.frame.core.bean.bean_submit_target;
import org.telnotro.module.wf.frame.core.bean.bean_taskrecord;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class handlerCustom implements ExternalActivityBehaviour, Serializable, Cloneable{
  private static final long serialVersionUID = 960371236994364495L;
  private static WDKLogger logger = new WDKLogger(handlerCustom.class.getName());
  
  public void execute(ActivityExecution execution) throws Exception {
    String operdt = WDK.getDateTime();
    // The operation time is now, shifted by uDate.DateAdd with the arguments shown. The one value
    // serves as both operdt and taskcreatedt of the record.
    operdt = uDate.DateAdd(operdt, "1", "6");
    
    EnvironmentImpl environment = EnvironmentImpl.getCurrent();
    WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
    WDKContext wdkctx = wdkEnv.getWDKContext();
    ConnectBean conb = null;
    if (wdkctx != null) {
      conb = wdkctx.getConnectBean();
    } else {
      logger.debug("WDK环境["+wdkEnv.getEnvironmentID()+"]WDKContext is null");
      conb = ConnectBean.getConnectBean(environment);
      wdkctx = new WDKContext(environment,conb);
    }
    
    String pdid = execution.getProcessInstance().getProcessDefinitionId();
    String piid = execution.getProcessInstance().getId();
    String nodename = execution.getActivity().getName();

    WFBean wb = WFEngine.wb_queryByPiid(environment,conb,piid);
    WFNodeBean wnb = wb.getNodeBean(nodename);
    ArrayList<bean_submit_target> targets = wb.getVar_extratargets();
    
    boolean isSuccess = wb.getHandler().beforeCustom(conb,wb,nodename);
    if(isSuccess){
      bean_submit_target bst = null;
      // Only the first target is used and any further entries are ignored. With no targets, bst
      // stays null and getTarget on the next line throws.
      if(targets.size()>0){
        bst = targets.get(0);
      }
      WFNodeBean wbChild = wb.getNodeBean(bst.getTarget());
      ArrayList<WFActorBean> actors = bst.getTargetactors();
      // The target node's actors are replaced by those chosen for it, and its sign type is set
      // too. handlerAssignment reads the node's actors through getActors once the saved WFBean is
      // reloaded.
      wbChild.setActors(actors);
      wbChild.setSign_signtype(bst.getSigntype());
      
      // The previous record id becomes preid and a fresh UUID replaces it on the WFBean, so the
      // task records form a chain from one step to the next.
      String preid = wb.getVar_taskrecordId();
      String taskrecordId = WDK.getUUID();
      wb.setVar_taskrecordId(taskrecordId);
      
      bean_taskrecord tr = new bean_taskrecord();
      tr.setActorid(wb.getVar_sendactorid());
      tr.setActortype(wb.getVar_sendactortype());
      tr.setAgenttype(wb.getVar_agenttype());
      tr.setCreateactorid(wb.getCreate_actorid());
      tr.setCreateactortype(wb.getCreate_actortype());
      tr.setCreatedeptuuid(wb.getCreate_deptuuid());
      tr.setCreatedt(wb.getCreate_dt());
      tr.setDeptuuid(wb.getVar_senddeptuuid());
      tr.setId(taskrecordId);
      tr.setNodename(nodename);
      tr.setNodepage(wnb.getNodepage());
      tr.setNodetitle(wnb.getNodetitle());
      tr.setNodetype(wnb.getNodetype());
      tr.setOpercomment("");
      tr.setOperdt(operdt);
      tr.setOpertype("custom");
      tr.setOriginactorid(wb.getVar_originactorid());
      tr.setOriginactortype(wb.getVar_originactortype());
      tr.setOrigindeptuuid(wb.getVar_origindeptuuid());
      tr.setPdid(pdid);
      tr.setPiid(piid);
      tr.setPreid(preid);
      tr.setSigntype("");
      tr.setStatus("1");
      tr.setSubtaskid("");
      tr.setTarget(wbChild.getNodename());
      tr.setTargetactorls(actors);
      tr.setTaskcreatedt(operdt);
      tr.setTaskid("");
      tr.setTodoid("");
      // The record is added before the save and the take, so it exists even if afterCustom or the
      // transition fails later.
      WDKCore.inst.handler_wfframe.taskrecordAdd(wdkctx,tr);
      
      // Saving before take lets any later load of the WFBean by instance id see the new actors and
      // record id.
      WFEngine.wb_save(environment,conb,pdid, piid, wb);
      wb.getHandler().afterCustom(conb,wb, nodename);
      execution.take(bst.getTarget());
      
    }else{
      // 中断处理
      WFError.beforeCustom(nodename);
    }
  }

  /**
   * Signals to this node are ignored, because execute moves the execution on by itself.
   */
  public void signal(ActivityExecution execution, String singalName, Map<String, ?> map) throws Exception {
    
  }
}
