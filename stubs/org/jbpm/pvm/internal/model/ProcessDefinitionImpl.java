/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.pvm.internal.model;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jbpm.api.JbpmException;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.model.Activity;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A deployed jPDL process: id "key-version".
 */
public class ProcessDefinitionImpl implements ProcessDefinition {
	private String name;
	private String key;
	private int version;
	private String deploymentId;
	private final ArrayList<Activity> activities = new ArrayList<Activity>();
	private final ActivityImpl process = new ActivityImpl("", "process");

	public String getId() {
		return key + "-" + version;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public int getVersion() {
		return version;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public ActivityImpl getActivity(String activityName) {
		return findActivity(activityName);
	}

	public ActivityImpl findActivity(String activityName) {
		for (Activity a : activities) {
			if (a.getName().equals(activityName)) {
				return (ActivityImpl) a;
			}
		}
		return null;
	}

	public ActivityImpl getInitial() {
		for (Activity a : activities) {
			if ("start".equals(a.getType())) {
				return (ActivityImpl) a;
			}
		}
		throw new JbpmException("process " + getId() + " has no start activity");
	}

	/**
	 * The process-level event listeners ("start", "end").
	 */
	public List<String> getListeners(String event) {
		return process.getListeners(event);
	}

	/**
	 * The process's key: the key attribute, else the name.
	 */
	public static String parseKey(String jpdl) {
		Element root = parseXml(jpdl);
		String key = root.getAttribute("key");
		// A missing key takes the name unchanged in this stub, while jBPM derives it from the name
		// with non-alphanumeric characters replaced.
		return "".equals(key) ? root.getAttribute("name") : key;
	}

	public static ProcessDefinitionImpl parse(String jpdl, int version, String deploymentId) {
		Element root = parseXml(jpdl);
		ProcessDefinitionImpl pd = new ProcessDefinitionImpl();
		pd.name = root.getAttribute("name");
		pd.key = parseKey(jpdl);
		pd.version = version;
		pd.deploymentId = deploymentId;
		readListeners(root, pd.process);
		ArrayList<Element> elements = children(root);
		for (Element e : elements) {
			String tag = e.getNodeName();
			if ("on".equals(tag) || "description".equals(tag)) {
				continue;
			}
			ActivityImpl a = new ActivityImpl(e.getAttribute("name"), tag);
			for (int i = 0; i < e.getAttributes().getLength(); i++) {
				Node at = e.getAttributes().item(i);
				a.attributes.put(at.getNodeName(), at.getNodeValue());
			}
			for (Element c : children(e)) {
				if ("assignment-handler".equals(c.getNodeName()) || "handler".equals(c.getNodeName())) {
					a.handlerClass = c.getAttribute("class");
				}
			}
			readListeners(e, a);
			pd.activities.add(a);
		}
		for (Element e : elements) {
			ActivityImpl source = pd.findActivity(e.getAttribute("name"));
			if (source == null) {
				continue;
			}
			for (Element c : children(e)) {
				// Only name and to are read from a transition in this stub, so its conditions and
				// event listeners are dropped.
				if ("transition".equals(c.getNodeName())) {
					ActivityImpl destination = pd.findActivity(c.getAttribute("to"));
					if (destination == null) {
						throw new JbpmException("transition to unknown activity " + c.getAttribute("to"));
					}
					TransitionImpl t = source.createOutgoingTransition();
					t.setName("".equals(c.getAttribute("name")) ? null : c.getAttribute("name"));
					t.setDestination(destination);
					source.addOutgoingTransition(t);
				}
			}
		}
		return pd;
	}

	private static void readListeners(Element e, ActivityImpl a) {
		for (Element on : children(e)) {
			if ("on".equals(on.getNodeName())) {
				List<String> ls = new ArrayList<String>();
				for (Element l : children(on)) {
					if ("event-listener".equals(l.getNodeName())) {
						ls.add(l.getAttribute("class"));
					}
				}
				a.listeners.put(on.getAttribute("event"), ls);
			}
		}
	}

	private static Element parseXml(String jpdl) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(jpdl.getBytes("UTF-8"))).getDocumentElement();
		} catch (Exception e) {
			throw new JbpmException(e);
		}
	}

	private static ArrayList<Element> children(Element e) {
		ArrayList<Element> ls = new ArrayList<Element>();
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i) instanceof Element) {
				ls.add((Element) nl.item(i));
			}
		}
		return ls;
	}
}
