/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api;

import java.util.List;

public interface ProcessInstanceQuery {
	ProcessInstanceQuery processDefinitionId(String processDefinitionId);

	ProcessInstanceQuery processInstanceId(String processInstanceId);

	List<ProcessInstance> list();

	ProcessInstance uniqueResult();
}
