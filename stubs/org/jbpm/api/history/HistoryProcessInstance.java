/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api.history;

import java.util.Date;

public interface HistoryProcessInstance {
	String getProcessInstanceId();

	String getProcessDefinitionId();

	String getKey();

	String getState();

	Date getStartTime();

	Date getEndTime();
}
