/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.api.cmd;

import java.io.Serializable;

public interface Command<T> extends Serializable {
	T execute(Environment environment) throws Exception;
}
