/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.pvm.internal.task;

/**
 * A user's (or group's) part in a task, e.g. "candidate".
 */
public class ParticipationImpl {
	final long dbid;
	private final String userId;
	private final String groupId;
	private final String type;

	ParticipationImpl(long dbid, String userId, String groupId, String type) {
		this.dbid = dbid;
		this.userId = userId;
		this.groupId = groupId;
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

}
