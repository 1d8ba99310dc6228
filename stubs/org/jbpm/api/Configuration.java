/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jbpm.pvm.internal.cfg.ProcessEngineImpl;
import org.w3c.dom.Element;

/**
 * Reads jbpm.cfg.xml: &lt;jbpm-configuration&gt;&lt;connection-provider class="..."/&gt;, a class
 * with a static getConnection(boolean) that hands out JDBC connections.
 */
public class Configuration {
	private String resource = "jbpm.cfg.xml";

	public Configuration setResource(String resource) {
		this.resource = resource;
		return this;
	}

	public ProcessEngine buildProcessEngine() {
		try {
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
			if (in == null) {
				in = Configuration.class.getClassLoader().getResourceAsStream(resource);
			}
			if (in == null) {
				throw new JbpmException("configuration resource not found: " + resource);
			}
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			// Only this element is read, whereas jBPM 4 wires the whole engine from this file.
			Element cp = (Element) root.getElementsByTagName("connection-provider").item(0);
			return new ProcessEngineImpl(Class.forName(cp.getAttribute("class")));
		} catch (JbpmException e) {
			throw e;
		} catch (Exception e) {
			throw new JbpmException(e);
		}
	}
}
