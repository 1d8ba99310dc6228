/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api;

import java.util.List;

public interface ProcessDefinitionQuery {
	ProcessDefinitionQuery deploymentId(String deploymentId);

	ProcessDefinitionQuery processDefinitionId(String processDefinitionId);

	long count();

	List<ProcessDefinition> list();

	ProcessDefinition uniqueResult();
}
