/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api;

public interface ExecutionService {
	ProcessInstance startProcessInstanceById(String processDefinitionId, String processInstanceKey);

	ProcessInstanceQuery createProcessInstanceQuery();

	Execution findExecutionById(String executionId);

	ProcessInstance findProcessInstanceById(String processInstanceId);

	ProcessInstance signalExecutionById(String executionId);

	ProcessInstance signalExecutionById(String executionId, String signalName);

	void deleteProcessInstance(String processInstanceId);

	void deleteProcessInstanceCascade(String processInstanceId);
}
