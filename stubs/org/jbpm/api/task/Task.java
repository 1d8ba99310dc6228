/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api.task;

public interface Task {
	String getId();

	String getName();

	String getAssignee();

	void setAssignee(String userId);

	String getActivityName();

	String getExecutionId();
}
