/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api;

import java.util.Set;

public interface Execution {
	String STATE_ACTIVE_ROOT = "active-root";
	String STATE_ACTIVE_CONCURRENT = "active-concurrent";
	String STATE_INACTIVE_CONCURRENT_ROOT = "inactive-concurrent-root";
	String STATE_INACTIVE_JOIN = "inactive-join";
	String STATE_SUSPENDED = "suspended";
	String STATE_ENDED = "ended";

	String getId();

	String getKey();

	String getProcessDefinitionId();

	boolean isSuspended();

	Execution getParent();

	Execution getProcessInstance();

	Set<String> findActiveActivityNames();

	Execution findActiveExecutionIn(String activityName);
}
