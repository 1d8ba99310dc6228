/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.model.Activity;
import org.jbpm.api.model.Transition;
import org.jbpm.jpdl.internal.activity.ForkActivity;

/**
 * A jPDL activity: its tag (type), attributes, handler class, event listeners and transitions.
 */
public class ActivityImpl implements Activity {
	private final String name;
	private final String type;
	final Map<String, String> attributes = new HashMap<String, String>();
	String handlerClass;
	final Map<String, List<String>> listeners = new HashMap<String, List<String>>();
	private final ArrayList<Transition> incoming = new ArrayList<Transition>();
	private final ArrayList<Transition> outgoing = new ArrayList<Transition>();

	ActivityImpl(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public String getHandlerClass() {
		return handlerClass;
	}

	public List<String> getListeners(String event) {
		List<String> ls = listeners.get(event);
		return ls == null ? new ArrayList<String>() : ls;
	}

	public List<Transition> getIncomingTransitions() {
		return incoming;
	}

	public List<Transition> getOutgoingTransitions() {
		return outgoing;
	}

	/**
	 * The transition with that name, else the one to the activity of that name (WDK's handlers
	 * answer node names); a null name gives the first (default) transition.
	 */
	public TransitionImpl findOutgoingTransition(String transitionName) {
		for (Transition t : outgoing) {
			if (transitionName == null ? true : transitionName.equals(t.getName())) {
				return (TransitionImpl) t;
			}
		}
		// Matching by destination name happens only in this stub; jBPM matches outgoing
		// transitions by name alone.
		for (Transition t : outgoing) {
			if (t.getDestination().getName().equals(transitionName)) {
				return (TransitionImpl) t;
			}
		}
		return null;
	}

	public TransitionImpl createOutgoingTransition() {
		return new TransitionImpl(this);
	}

	public void addOutgoingTransition(TransitionImpl transition) {
		if (!outgoing.contains(transition)) {
			outgoing.add(transition);
		}
		if (transition.getDestination() != null && !transition.getDestination().incoming.contains(transition)) {
			transition.getDestination().incoming.add(transition);
		}
	}

	public void removeOutgoingTransition(TransitionImpl transition) {
		outgoing.remove(transition);
		if (transition.getDestination() != null) {
			transition.getDestination().incoming.remove(transition);
		}
	}

	/**
	 * fork: a ForkActivity; custom: a new instance of its class; others: null.
	 */
	public ActivityBehaviour getActivityBehaviour() {
		try {
			if ("fork".equals(type)) {
				return new ForkActivity();
			}
			if ("custom".equals(type)) {
				return (ActivityBehaviour) Class.forName(attributes.get("class"), true,
						Thread.currentThread().getContextClassLoader()).newInstance();
			}
			// Other types give null in this stub, while jBPM gives every parsed activity its
			// behaviour.
			return null;
		} catch (Exception e) {
			throw new org.jbpm.api.JbpmException(e);
		}
	}
}
