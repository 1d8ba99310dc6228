package org.telnotro.module.wf.engine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jbpm.api.Execution;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.HistoryService;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessDefinitionQuery;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.TaskService;
import org.jbpm.api.cmd.Environment;
import org.jbpm.api.history.HistoryProcessInstance;
import org.jbpm.api.model.Activity;
import org.jbpm.api.model.Transition;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.session.DbSession;
import org.telnotro.module.wf.engine.core.bean.WFContainer;
import org.telnotro.module.wf.engine.core.bean.WFContainerThread;

public class JBPMUtil
{
	
	public static ProcessEngine _PE;
	public static RepositoryService _REPO;
	
	
	public static Object execute(WFContainer wfc)
	{
		Object oRes = null;
		
		oRes = _PE.execute(wfc);
		
		return oRes;
	}
	
	public static Object execute(WFContainerThread wfct)
	{
		Object oRes = null;
		
		oRes = _PE.execute(wfct);
		
		return oRes;
	}
	
	/**
	 * Generates a new deployment with the given resources 
	 * and returns the id of this deployment
	 * @return the deployment id 
	 */
	public static String deploy(Environment environment,String jpdlPath,String pngPath) 
	{
		RepositoryService repositoryService = environment.get(RepositoryService.class);
		String deploymentId = new String();
		try
		{
			File jpdlFile = new File(jpdlPath);
			File pngFile = new File(pngPath);
		
			// Deployment happens only when both the jpdl and the png file exist. Otherwise, or on
			// failure, an empty deployment id is returned.
			if(jpdlFile.exists() && pngFile.exists())
			{
				deploymentId = repositoryService.createDeployment()
					.addResourceFromFile(jpdlFile)
					.addResourceFromFile(pngFile)
					.deploy();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return deploymentId;
	}
	
	/***
	 * Retrieve the process definition from the deployment id
	 * @param deploymentId id
	 * @return
	 */
	public static ProcessDefinition getProcessDefinitionByDeploymenetId(Environment environment,String deploymentId)
	{
		// Each lookup uses the static _REPO unless an environment is given, and then uses that
		// environment's repository.
		RepositoryService reposerv = _REPO;
		
		if( environment != null )	reposerv = environment.get(RepositoryService.class);
		
		ProcessDefinition pd = reposerv.createProcessDefinitionQuery()
			.deploymentId(deploymentId)
			.uniqueResult();
		
		return pd;
	}
	
	/***
	 * Retrieve process definition by unique id
	 * @param pdid
	 * @return
	 */
	public static ProcessDefinition getProcessDefinitionById(Environment environment,String pdid)
	{
		ProcessDefinition pd = null;
		
		try{
			RepositoryService reposerv = _REPO;
			if( environment != null )	reposerv = environment.get(RepositoryService.class);
			
			ProcessDefinitionQuery pdq = reposerv.createProcessDefinitionQuery().processDefinitionId(pdid);
			// Returns null when no definition has the id. Query failures are printed and also give
			// null.
			if( pdq.count() > 0 )
			{
				pd = pdq.list().get(0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	
	/***
	 * Remove process definition by deployment id,is_cascade
	 * @param environment
	 * @param deploymentid
	 * @param isCascade
	 * @return
	 */
	public static boolean removeProcessDefinitionByDeploymentid(Environment environment,String deploymentid,boolean isCascade)
	{
		RepositoryService reposerv = _REPO;
		if( environment != null )	reposerv = environment.get(RepositoryService.class);
		
		// Cascade deletion also removes the deployment's process instances and history; the plain
		// delete fails if any exist. true is returned whenever no exception is thrown.
		if( isCascade )	reposerv.deleteDeploymentCascade(deploymentid);
		else	reposerv.deleteDeployment(deploymentid);
	
		return true;
	}
	
	
	/**
	 * Maps each activity name to every activity that can reach it, with duplicates removed. A loop
	 * is cut because a name already present is not visited again.
	 */
	public static HashMap<String,ArrayList<String>> getParentPath(String pdid)
	{
		ProcessDefinition pd = getProcessDefinitionById(null,pdid);
		ProcessDefinitionImpl pdi = (ProcessDefinitionImpl)pd;
		
		HashMap<String,ArrayList<String>> map = new HashMap<String,ArrayList<String>>();

		ArrayList<Activity> actvList = (ArrayList<Activity>) pdi.getActivities();
		Iterator<Activity> it = actvList.iterator();
		while(it.hasNext())
		{
			Activity actv = it.next();
			ArrayList<String> list = new ArrayList<String> ();
			list = getParentPath_iterator(actv,list);

			ArrayList<String> uniqueList= new ArrayList<String> ();
			Iterator<String> nameIt = list.iterator();
			while(nameIt.hasNext())
			{
				String nodename = nameIt.next();
				if( !uniqueList.contains(nodename))	uniqueList.add(nodename);
			}

			map.put(actv.getName(), uniqueList);
		}
		
		return map;
	}
	
	private static ArrayList<String> getParentPath_iterator(Activity pActv,ArrayList<String> list)
	{
		ArrayList<Transition> inlist = (ArrayList<Transition>)pActv.getIncomingTransitions();
		Iterator<Transition> it = inlist.iterator();
		while(it.hasNext())
		{
			Transition tran = it.next();
			Activity pa = tran.getSource();
			String nodename = pa.getName();
			if( list.contains(nodename))	continue;
			// Inserting at the front puts more distant ancestors before nearer ones. Example: A to
			// B to C gives C the list [A, B].
			list.add(0,nodename);
			getParentPath_iterator(pa,list);
		}
		
		return list;
	}
	
	
	/***
	 * Retrieve all parent names of the node with the specified name.
	 * @param environment
	 * @param pdid
	 * @param nodename
	 * @return
	 */
	public static ArrayList<String> getParentNodes(Environment environment,String pdid,String nodename)
	{
		ArrayList<String> list = new ArrayList<String>();
		
		ProcessDefinition pd = getProcessDefinitionById(environment,pdid);
		ProcessDefinitionImpl pdi = (ProcessDefinitionImpl)pd;
		ActivityImpl node = pdi.getActivity(nodename);
		ArrayList<Transition> inlist = (ArrayList<Transition>)node.getIncomingTransitions();
		Iterator<Transition> it = inlist.iterator();
		while(it.hasNext())
		{
			Transition tran = it.next();
			Activity pa = tran.getSource();
			list.add(pa.getName());
		}
		
		return list;
		
	}
	
	
	/***
	 * Retrieve all child names of the node with the specified name.
	 * @param environment
	 * @param pdid
	 * @param nodename
	 * @return
	 */
	public static ArrayList<String> getChildNodes(Environment environment,String pdid,String nodename)
	{
		ArrayList<String> list = new ArrayList<String>();
		
		ProcessDefinition pd = getProcessDefinitionById(environment,pdid);
		ProcessDefinitionImpl pdi = (ProcessDefinitionImpl)pd;
		ActivityImpl actvimpl = pdi.findActivity(nodename);
		
		ArrayList outlist = (ArrayList)actvimpl.getOutgoingTransitions();
		Iterator it = outlist.iterator();
		while(it.hasNext())
		{
			TransitionImpl transition = (TransitionImpl)it.next();
			list.add(transition.getDestination().getName());
		}
		
		return list;
	}
	
	
	/***
	 * Walk up the first incoming transitions from the named node and count the
	 * fork nodes passed before reaching the target node; -1 when a start node is reached, or
	 * when the walk comes back to a node it has passed.
	 * @param environment
	 * @param pdid
	 * @param nodename
	 * @return
	 */
	public static int getLevel(Environment environment,String pdid,String nodename,String targetNodename,int defaultLevel)
	{
		return getLevel(environment,pdid,nodename,targetNodename,defaultLevel,new HashSet<String>());
	}

	private static int getLevel(Environment environment,String pdid,String nodename,String targetNodename,int defaultLevel,Set<String> passed)
	{
		if( !passed.add(nodename) )
		{
			return -1;
		}
		ProcessDefinition pd = getProcessDefinitionById(environment,pdid);
		ProcessDefinitionImpl pdi = (ProcessDefinitionImpl)pd;
		ActivityImpl node = pdi.getActivity(nodename);
		ArrayList<Transition> inlist = (ArrayList<Transition>)node.getIncomingTransitions();
		Iterator<Transition> it = inlist.iterator();
		if(it.hasNext())
		{
			Transition tran = it.next();
			Activity pa = tran.getSource();
			String type = pa.getType();
			if( "fork".equals(type))
			{
				defaultLevel += 1;
				
				return getLevel(environment,pdid,pa.getName(),targetNodename,defaultLevel,passed);
			}
			else if( "start".equals(type) )
			{
				return -1;
			}
			else if( pa.getName().equals(targetNodename) )
			{
				return defaultLevel;
			}
			else
			{
				return getLevel(environment,pdid,pa.getName(),targetNodename,defaultLevel,passed);
			}
		}
		
		// A node with no incoming transition returns the count collected so far.
		return defaultLevel;
	}
	
	/**
	 * Ends every child execution of pi except those waiting in targetNodename. Ending happens in a
	 * second pass so that pi's child collection is not changed while it is iterated.
	 */
	public static void endForkExecutions(ExecutionImpl pi,String targetNodename) 
	{
		  Collection<ExecutionImpl> concurrentExecutions = pi.getExecutions();
		  Collection<ExecutionImpl> endCo = new ArrayList<ExecutionImpl> ();
		  for (ExecutionImpl concurrentExecution: concurrentExecutions)
		  {
			  // A branch holding the execution at the target (a nested fork's parent) is kept.
			  if( !targetNodename.equals(concurrentExecution.getActivityName())
					  && concurrentExecution.findActiveExecutionIn(targetNodename) == null )
			  {
				  endCo.add(concurrentExecution);
			  }
		  }
		  
		  for(ExecutionImpl endExecution : endCo )
		  {
	        endExecution.end();
		  }
	 }
	
	
	public static ProcessInstance startProcessInstanceById( Environment environment,String pdid,String id)
	{
		ExecutionService exec = environment.get(ExecutionService.class);
		ProcessInstance pi = exec.startProcessInstanceById(pdid,id);
		
		return pi;
	}
	
	/***
	 * Retrieve all the process instances by process definition id
	 * @param environment
	 * @param pdid
	 * @return
	 */
	public static ArrayList<ProcessInstance>  getProcessInstanceByProcessDefinitionId(Environment environment,String pdid)
	{
		ExecutionService execserv = environment.get(ExecutionService.class);
		ArrayList<ProcessInstance> list = (ArrayList<ProcessInstance>)execserv.createProcessInstanceQuery().processDefinitionId(pdid).list();
		return list;
	}
	
	
	/**
	 * Find the process instance by process instance id 
	 * @param environment
	 * @param piid
	 * @return
	 */
	public static ProcessInstance getProcessInstanceById(Environment environment,String piid)
	{
		ExecutionService execserv = environment.get(ExecutionService.class);
		ProcessInstance pi = execserv.createProcessInstanceQuery().processInstanceId(piid).uniqueResult();
		return pi;
	}
	
	/**
	 * Find the history process instance by process instance id 
	 * @param environment
	 * @param piid
	 * @return
	 */
	public static HistoryProcessInstance  getProcessInstanceHisById(Environment environment,String piid)
	{
		// Uses the static engine's history service, not the environment passed in.
		HistoryService historyService = _PE.getHistoryService();
		HistoryProcessInstance pi = historyService.createHistoryProcessInstanceQuery().processInstanceId(piid).uniqueResult();
		return pi;
	}
	

	/***
	 * Retrieve process instance by execution id
	 * @param environment
	 * @param executionId
	 * @return
	 */
	public static ProcessInstance getProcessInstanceByExecutionId( Environment environment,String executionId)
	{
		ExecutionService execserv = environment.get(ExecutionService.class);
		ProcessInstance pi =  (ProcessInstance)execserv.findExecutionById(executionId).getProcessInstance();
		return pi;
	}
	
	/***
	 * Retrieve a task instance from the ID.
	 * @param environment
	 * @param taskid
	 * @return
	 */
	public static Task getTaskById(Environment environment,String taskid)
	{
		 TaskService taskService = environment.get(TaskService.class);
		 Task task = taskService.getTask(taskid);
		 return task;
	}
	

	
	/**
	 * A suspended instance reports only its own activity name, replacing the active names it would
	 * otherwise give. The set returned by the query is cleared and reused.
	 */
	public static ArrayList<String> getActivityNodes( ProcessInstance pi)
	{
		ArrayList<String> nodes = new ArrayList<String>();
		
		Set<String> set = pi.findActiveActivityNames();
		if( pi.isSuspended() )
		{
			set.clear();
			ExecutionImpl execution = (ExecutionImpl)pi;
			set.add(execution.getActivityName());
		}
		Iterator<String> it = set.iterator();
		while(it.hasNext())
		{
			String name = it.next();
			nodes.add(name);
		}
		
		return nodes;
	}

	
	/**
	 * Signal the process instance from the sourceNode node, towards the
	 * targetNode node when one is specified.
	 * @param environment
	 * @param piid
	 */
	public static void transition_Signal(Environment environment,String piid,String sourceNode,String targetNode) 
	{
		RepositoryService repositoryService = environment.get(RepositoryService.class);
		ExecutionService executionService = environment.get(ExecutionService.class);
		
		ProcessInstance pi = executionService.findProcessInstanceById(piid);
		// Without a source node, the first active activity name is used. With several active
		// branches the choice follows the set's iteration order.
		if( sourceNode == null )
		{
			Set<String> activynameSet = pi.findActiveActivityNames();
			if( activynameSet != null && activynameSet.size() > 0)
			{
				Iterator<String> it = activynameSet.iterator();
				if(it.hasNext())	sourceNode = it.next();
			}
		}
		
		String pdid = pi.getProcessDefinitionId();

		ProcessDefinitionImpl pd = (ProcessDefinitionImpl)repositoryService.createProcessDefinitionQuery()
			.processDefinitionId(pdid)
			.uniqueResult();
		
		Execution exec = null;
		if( pi.findActiveActivityNames().size() == 0 )
		{
			ProcessInstance hispi = pi;
			pi = startProcessInstanceById(environment,pdid,pi.getKey());
			if( sourceNode == null || sourceNode.trim().length() == 0)
			{
				Set<String> activynameSet = pi.findActiveActivityNames();
				if( activynameSet != null && activynameSet.size() > 0)
				{
					Iterator<String> it = activynameSet.iterator();
					if(it.hasNext())	sourceNode = it.next();
				}
			}
			// Needs a current jBPM environment; getFromCurrent with false does not require one, so
			// outside a command this lookup can come back null.
			DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
			dbSession.delete(hispi);
		}
		

		exec = pi.findActiveExecutionIn(sourceNode);

		// When the process instance has no active activity, a fresh instance is started under the
		// same key and the old one is deleted, so signalling resumes from the new instance's
		// start. The first active name may be taken as the source before that restart.
		ActivityImpl sourceActivity = (ActivityImpl)pd.findActivity(sourceNode);
		
		if( targetNode != null && !"".equals(targetNode) )
		{
			ActivityImpl targetActivity = (ActivityImpl)pd.findActivity(targetNode);
			boolean hasOutline = false;
			String targetTranName = "";
			List<Transition> outs = sourceActivity.getOutgoingTransitions();
			Iterator<Transition> it = outs.iterator();
			while(it.hasNext())
			{
				Transition outTran = it.next();
				String tranName = outTran.getName();
				String target = outTran.getDestination().getName();
				// Unnamed outgoing transitions are given the name "to" plus their destination,
				// since signalExecutionById selects a transition by name. This renames the
				// definition's transition for good.
				if(tranName == null || "".equals(tranName))
				{
					tranName = "to" + target;
					TransitionImpl outTranImpl = (TransitionImpl)outTran;
					outTranImpl.setName(tranName);
				}

				if( target.equals(targetNode) )
				{
					hasOutline = true;
					targetTranName = outTran.getName();
					break;
				}						
			}

			// With no direct transition to the target, a temporary one named "to" plus the target
			// is added to the cached definition, used once for the signal, then removed below.
			// Other executions of the same definition can see it in the meantime.
			if( !hasOutline )
			{
				TransitionImpl transition = sourceActivity.createOutgoingTransition();
				transition.setName("to"+targetNode);
				transition.setDestination(targetActivity);

				sourceActivity.addOutgoingTransition(transition);

				targetTranName = "to"+targetNode;
			}

			executionService.signalExecutionById(exec.getId(),targetTranName);
			
			
			// Only a jump over an ad hoc transition can leave fork branches behind. Each fork
			// level between source and target reactivates one parent execution and ends its
			// sibling branches.
			if( !hasOutline )
			{
				// Example: two nested forks between target and source give level 2, so two parents
				// are handled. A start node reached first gives -1, so no parent is handled.
				int level = getLevel(environment,pdid,sourceNode,targetNode,0);
				//will look up the parent process instance, mark it parent process instance state and remove the loop exe transition 
				// Each round goes one fork level further out.
				Execution childExec = exec;
				while(level>0)
				{
					ExecutionImpl parentExec = (ExecutionImpl)childExec.getParent();
					if( parentExec == null )	break;
					// The root goes back to active-root and a nested concurrent parent to
					// active-concurrent, so they can proceed once their children are ended.
					if(parentExec.getIsProcessInstance())	parentExec.setState(Execution.STATE_ACTIVE_ROOT);
					else	parentExec.setState(Execution.STATE_ACTIVE_CONCURRENT);
					endForkExecutions(parentExec,targetNode);
					
					childExec = parentExec;
					level-=1;
				}
				
				
				List<Transition> trans = sourceActivity.getOutgoingTransitions();
				Iterator it2 = trans.iterator();
				while(it2.hasNext())
				{
					Transition tran = (Transition)it2.next();
					String destNode = tran.getDestination().getName();
					
					if( targetNode.equals(destNode) )
					{
						sourceActivity.removeOutgoingTransition((TransitionImpl)tran);
						break;
					}
				}
			}
		}
		else
		{
			executionService.signalExecutionById(exec.getId());
		}
	}
	
	/***
	 * Complete the task work.
	 * Trigger the process instance current task node to complete task work,
	 * when the target param is specified,we just finished the task work and
	 * signalled the process instance corresponding target node waiting for
	 * the next task work.
	 * @param environment
	 * @param piid
	 * @param target
	 */
	public static void task_complete(Environment environment,String piid,String taskid,String target)
	{
		RepositoryService repositoryService = environment.get(RepositoryService.class);
		ExecutionService executionService = environment.get(ExecutionService.class);
	   	TaskService taskService = environment.get(TaskService.class);
		
	   	Task task = taskService.getTask(taskid);
		String nodename = null;
		// A missing task leaves the node name null, and transition_Signal then falls back to the
		// first active activity.
		if( task != null )	nodename = task.getActivityName();
		
		transition_Signal(environment,piid,nodename,target);
	}
	

	
	
}
