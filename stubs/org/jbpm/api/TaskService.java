/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api;

import org.jbpm.api.task.Task;

public interface TaskService {
	TaskQuery createTaskQuery();

	Task getTask(String taskId);

	void completeTask(String taskId);

	void deleteTask(String taskId);

	void deleteTaskCascade(String taskId);
}
