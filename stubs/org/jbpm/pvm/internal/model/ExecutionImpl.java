/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.pvm.internal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jbpm.api.JbpmException;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.activity.ActivityExecution;
import org.jbpm.api.activity.ExternalActivityBehaviour;
import org.jbpm.api.jpdl.DecisionHandler;
import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;
import org.jbpm.pvm.internal.env.EnvironmentImpl;

/**
 * A path of execution. The root is the process instance ("key.instancekey"); a fork adds
 * concurrent children ("key.instancekey.n"), a join ends them. Kept serialized, one row per
 * process instance.
 */
public class ExecutionImpl implements ProcessInstance, ActivityExecution, EventListenerExecution, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String key;
	private String processDefinitionId;
	private String activityName;
	private String state = STATE_ACTIVE_ROOT;
	private ExecutionImpl parent;
	private final ArrayList<ExecutionImpl> executions = new ArrayList<ExecutionImpl>();
	private final HashMap<String, Object> variables = new HashMap<String, Object>();
	private int nextChild = 0;

	public ExecutionImpl(String id, String key, String processDefinitionId) {
		this.id = id;
		this.key = key;
		this.processDefinitionId = processDefinitionId;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public boolean isSuspended() {
		return STATE_SUSPENDED.equals(state);
	}

	public boolean isEnded() {
		return STATE_ENDED.equals(state);
	}

	public boolean getIsProcessInstance() {
		return parent == null;
	}

	public ExecutionImpl getParent() {
		return parent;
	}

	public ExecutionImpl getProcessInstance() {
		return parent == null ? this : parent.getProcessInstance();
	}

	public Collection<ExecutionImpl> getExecutions() {
		return executions;
	}

	public String getActivityName() {
		return activityName;
	}

	public ActivityImpl getActivity() {
		return definition().findActivity(activityName);
	}

	public Object getVariable(String key) {
		if (variables.containsKey(key)) {
			return variables.get(key);
		}
		return parent == null ? null : parent.getVariable(key);
	}

	public void createVariable(String key, Object value) {
		variables.put(key, value);
	}

	public Set<String> findActiveActivityNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (ExecutionImpl e : leaves()) {
			if (e.isActive()) {
				names.add(e.activityName);
			}
		}
		return names;
	}

	public ExecutionImpl findActiveExecutionIn(String activityName) {
		for (ExecutionImpl e : leaves()) {
			if ((e.isActive() || e.isSuspended()) && activityName != null && activityName.equals(e.activityName)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Finds this execution or one below it by id.
	 */
	public ExecutionImpl findExecution(String executionId) {
		if (id.equals(executionId)) {
			return this;
		}
		for (ExecutionImpl e : executions) {
			ExecutionImpl found = e.findExecution(executionId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private boolean isActive() {
		return STATE_ACTIVE_ROOT.equals(state) || STATE_ACTIVE_CONCURRENT.equals(state);
	}

	private List<ExecutionImpl> leaves() {
		List<ExecutionImpl> ls = new ArrayList<ExecutionImpl>();
		if (executions.isEmpty()) {
			ls.add(this);
		}
		for (ExecutionImpl e : executions) {
			ls.addAll(e.leaves());
		}
		return ls;
	}

	private ProcessDefinitionImpl definition() {
		return env().getEngine().findDefinition(env(), processDefinitionId);
	}

	private static EnvironmentImpl env() {
		EnvironmentImpl env = EnvironmentImpl.getCurrent();
		if (env == null) {
			throw new JbpmException("no environment: executions run inside ProcessEngine.execute");
		}
		return env;
	}

	private static Object newInstance(String className) throws Exception {
		return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance();
	}

	private void fire(List<String> listeners) {
		try {
			for (String l : listeners) {
				((EventListener) newInstance(l)).notify(this);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new JbpmException(e);
		}
	}

	/**
	 * Starts the process instance at its start activity.
	 */
	public void start() {
		ProcessDefinitionImpl pd = definition();
		fire(pd.getListeners("start"));
		activityName = pd.getInitial().getName();
		fire(pd.getInitial().getListeners("start"));
		take(null);
	}

	/**
	 * Leaves the current activity along the named transition (null: the default one).
	 */
	public void take(String transitionName) {
		ActivityImpl a = getActivity();
		TransitionImpl t = a.findOutgoingTransition(transitionName);
		if (t == null) {
			throw new JbpmException("no transition '" + transitionName + "' out of activity '" + activityName + "'");
		}
		fire(a.getListeners("end"));
		env().getEngine().deleteTasks(env(), id, activityName);
		enter(t.getDestination());
	}

	/**
	 * Does nothing in this stub, unlike jBPM, where it marks the execution to wait in its
	 * activity.
	 */
	public void waitForSignal() {
	}

	/**
	 * A signal: a custom activity hands it to its behaviour, any other activity is left.
	 */
	public void signal(String signalName) {
		ActivityImpl a = getActivity();
		if ("custom".equals(a.getType())) {
			try {
				((ExternalActivityBehaviour) a.getActivityBehaviour()).signal(this, signalName, null);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new JbpmException(e);
			}
		} else {
			take(signalName);
		}
	}

	private void enter(ActivityImpl a) {
		activityName = a.getName();
		fire(a.getListeners("start"));
		String type = a.getType();
		try {
			if ("task".equals(type)) {
				env().getEngine().createTask(env(), this, a);
			} else if ("decision".equals(type)) {
				String to = a.getHandlerClass() == null ? null : ((DecisionHandler) newInstance(a.getHandlerClass())).decide(this);
				take(to);
			} else if ("fork".equals(type)) {
				fork(a);
			} else if ("join".equals(type)) {
				join(a);
			} else if ("custom".equals(type)) {
				// After execute returns, the execution stays in the custom activity unless the
				// behaviour took a transition, whereas jBPM goes on along the default transition
				// when the behaviour neither waits nor leaves.
				a.getActivityBehaviour().execute(this);
			} else if (type.startsWith("end")) {
				getProcessInstance().endInstance();
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new JbpmException(e);
		}
	}

	/**
	 * One concurrent child a transition; "var_fork_&lt;name&gt;", when it names destinations, limits
	 * the transitions taken to those.
	 */
	private void fork(ActivityImpl a) {
		Object chosen = getVariable("var_fork_" + a.getName());
		if (chosen instanceof Collection && ((Collection<?>) chosen).isEmpty()) {
			chosen = null;
		}
		List<TransitionImpl> ts = new ArrayList<TransitionImpl>();
		for (Object o : a.getOutgoingTransitions()) {
			TransitionImpl t = (TransitionImpl) o;
			if (!(chosen instanceof Collection) || containsIgnoreCase((Collection<?>) chosen, t.getDestination().getName())) {
				ts.add(t);
			}
		}
		state = parent == null ? STATE_INACTIVE_CONCURRENT_ROOT : "inactive-concurrent";
		List<ExecutionImpl> children = new ArrayList<ExecutionImpl>();
		ExecutionImpl root = getProcessInstance();
		for (int i = 0; i < ts.size(); i++) {
			ExecutionImpl child = new ExecutionImpl(root.id + "." + (++root.nextChild), key, processDefinitionId);
			child.parent = this;
			child.state = STATE_ACTIVE_CONCURRENT;
			child.activityName = activityName;
			executions.add(child);
			children.add(child);
		}
		for (int i = 0; i < ts.size(); i++) {
			children.get(i).enter(ts.get(i).getDestination());
		}
	}

	private static boolean containsIgnoreCase(Collection<?> names, String name) {
		for (Object n : names) {
			if (name.equalsIgnoreCase(String.valueOf(n))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Waits until every concurrent sibling has arrived, then the parent goes on.
	 */
	private void join(ActivityImpl a) {
		if (parent == null) {
			take(null);
			return;
		}
		state = STATE_INACTIVE_JOIN;
		for (ExecutionImpl sibling : parent.executions) {
			if (!(STATE_INACTIVE_JOIN.equals(sibling.state) && a.getName().equals(sibling.activityName))) {
				return;
			}
		}
		ExecutionImpl p = parent;
		for (ExecutionImpl sibling : new ArrayList<ExecutionImpl>(p.executions)) {
			sibling.state = STATE_ENDED;
		}
		p.executions.clear();
		p.state = p.parent == null ? STATE_ACTIVE_ROOT : STATE_ACTIVE_CONCURRENT;
		p.activityName = a.getName();
		p.take(null);
	}

	/**
	 * Ends this concurrent path.
	 */
	public void end() {
		state = STATE_ENDED;
		env().getEngine().deleteTasks(env(), id, null);
		if (parent != null) {
			parent.executions.remove(this);
		}
	}

	private void endInstance() {
		if (isEnded()) {
			return;
		}
		for (ExecutionImpl e : new ArrayList<ExecutionImpl>(executions)) {
			e.end();
		}
		state = STATE_ENDED;
		fire(definition().getListeners("end"));
		env().getEngine().endInstance(env(), this);
	}

	public Map<String, Object> getVariables() {
		return variables;
	}
}
