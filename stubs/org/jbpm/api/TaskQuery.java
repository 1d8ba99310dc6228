/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api;

import java.util.List;

import org.jbpm.api.task.Task;

public interface TaskQuery {
	TaskQuery assignee(String userId);

	TaskQuery candidate(String userId);

	TaskQuery processInstanceId(String processInstanceId);

	TaskQuery activityName(String activityName);

	TaskQuery orderDesc(String property);

	List<Task> list();

	Task uniqueResult();
}
