/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.jpdl.internal.activity;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;

/**
 * fork: the engine splits the execution itself (ExecutionImpl).
 */
public class ForkActivity implements ActivityBehaviour {
	private static final long serialVersionUID = 1L;

	public void execute(ActivityExecution execution) throws Exception {
	}
}
