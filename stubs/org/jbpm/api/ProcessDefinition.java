/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api;

public interface ProcessDefinition {
	String getId();

	String getName();

	String getKey();

	int getVersion();

	String getDeploymentId();
}
