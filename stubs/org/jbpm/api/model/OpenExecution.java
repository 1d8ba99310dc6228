/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api.model;

import org.jbpm.api.Execution;

public interface OpenExecution extends Execution {
	Activity getActivity();

	Object getVariable(String key);

	void createVariable(String key, Object value);
}
