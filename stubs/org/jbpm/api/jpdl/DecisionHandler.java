/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api.jpdl;

import java.io.Serializable;

import org.jbpm.api.model.OpenExecution;

public interface DecisionHandler extends Serializable {
	String decide(OpenExecution execution);
}
