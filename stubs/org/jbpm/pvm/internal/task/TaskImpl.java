/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.pvm.internal.task;

import static org.jbpm.pvm.internal.cfg.ProcessEngineImpl.insert;
import static org.jbpm.pvm.internal.cfg.ProcessEngineImpl.select;
import static org.jbpm.pvm.internal.cfg.ProcessEngineImpl.update;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/**
 * A task row of JBPM4_TASK, its participations in JBPM4_PARTICIPATION; every change is written
 * at once on the current command's connection.
 */
public class TaskImpl implements OpenTask, Assignable {
	private long dbid;
	private Long superTaskDbid;
	private String name;
	private String assignee;
	private String executionId;
	private String processInstanceId;
	private String activityName;
	private final List<ParticipationImpl> participations = new ArrayList<ParticipationImpl>();

	private TaskImpl() {
	}

	/**
	 * Inserts a new task.
	 */
	public static TaskImpl create(EnvironmentImpl env, Long superTaskDbid, String name, String executionId,
			String processInstanceId, String activityName) {
		TaskImpl t = new TaskImpl();
		t.superTaskDbid = superTaskDbid;
		t.name = name;
		t.executionId = executionId;
		t.processInstanceId = processInstanceId;
		t.activityName = activityName;
		t.dbid = insert("INSERT INTO JBPM4_TASK (SUPERTASK_, NAME_, EXECUTION_ID_, PROCINST_, ACTIVITY_NAME_, CREATE_) VALUES (?, ?, ?, ?, ?, ?)",
				superTaskDbid, name, executionId, processInstanceId, activityName, new Timestamp(System.currentTimeMillis()));
		env.getTasks().put(t.dbid, t);
		return t;
	}

	/**
	 * Reads a task (the command's own copy when it has one); null when there is none.
	 */
	public static TaskImpl load(EnvironmentImpl env, long dbid) {
		TaskImpl cached = env.getTasks().get(dbid);
		if (cached != null) {
			return cached;
		}
		List<Object[]> rows = select("SELECT SUPERTASK_, NAME_, ASSIGNEE_, EXECUTION_ID_, PROCINST_, ACTIVITY_NAME_ FROM JBPM4_TASK WHERE DBID_ = ?", dbid);
		if (rows.isEmpty()) {
			return null;
		}
		Object[] r = rows.get(0);
		TaskImpl t = new TaskImpl();
		t.dbid = dbid;
		t.superTaskDbid = r[0] == null ? null : ((Number) r[0]).longValue();
		t.name = (String) r[1];
		t.assignee = (String) r[2];
		t.executionId = (String) r[3];
		t.processInstanceId = (String) r[4];
		t.activityName = (String) r[5];
		for (Object[] p : select("SELECT DBID_, USERID_, GROUPID_, TYPE_ FROM JBPM4_PARTICIPATION WHERE TASK_ = ? ORDER BY DBID_", dbid)) {
			t.participations.add(new ParticipationImpl(((Number) p[0]).longValue(), (String) p[1], (String) p[2], (String) p[3]));
		}
		env.getTasks().put(dbid, t);
		return t;
	}

	/**
	 * Deletes the task, its participations and its subtasks.
	 */
	public void delete() {
		EnvironmentImpl env = EnvironmentImpl.getCurrent();
		for (long sub : env.getEngine().subTaskIds(env, dbid)) {
			load(env, sub).delete();
		}
		update("DELETE FROM JBPM4_PARTICIPATION WHERE TASK_ = ?", dbid);
		update("DELETE FROM JBPM4_TASK WHERE DBID_ = ?", dbid);
		env.getTasks().remove(dbid);
	}

	public String getId() {
		return Long.toString(dbid);
	}

	public Long getSuperTaskDbid() {
		return superTaskDbid;
	}

	public String getName() {
		return name;
	}

	public String getAssignee() {
		return assignee;
	}

	/**
	 * The stub writes this change to JBPM4_TASK at once. In jBPM 4, TaskImpl is a Hibernate-mapped
	 * entity, so its changes reach the database only when the session flushes.
	 */
	public void setAssignee(String userId) {
		assignee = userId;
		update("UPDATE JBPM4_TASK SET ASSIGNEE_ = ? WHERE DBID_ = ?", userId, dbid);
	}

	public String getActivityName() {
		return activityName;
	}

	public String getExecutionId() {
		return executionId;
	}

	/**
	 * The process instance of the task; null for a subtask.
	 */
	public ExecutionImpl getProcessInstance() {
		EnvironmentImpl env = EnvironmentImpl.getCurrent();
		return processInstanceId == null ? null : env.getEngine().loadInstance(env, processInstanceId);
	}

	public void addCandidateUser(String userId) {
		addParticipation(userId, null, "candidate");
	}

	public void addParticipation(String userId, String groupId, String type) {
		long id = insert("INSERT INTO JBPM4_PARTICIPATION (TASK_, USERID_, GROUPID_, TYPE_) VALUES (?, ?, ?, ?)",
				dbid, userId, groupId, type);
		participations.add(new ParticipationImpl(id, userId, groupId, type));
	}

	public Set<ParticipationImpl> getAllParticipants() {
		return new LinkedHashSet<ParticipationImpl>(participations);
	}

	public void removeParticipant(ParticipationImpl participation) {
		participations.remove(participation);
		update("DELETE FROM JBPM4_PARTICIPATION WHERE DBID_ = ?", participation.dbid);
	}

	public Task createSubTask() {
		return create(EnvironmentImpl.getCurrent(), dbid, name, null, null, null);
	}

	/**
	 * Detaches the subtask from this task.
	 */
	public void removeSubTask(Task subTask) {
		TaskImpl sub = (TaskImpl) subTask;
		sub.superTaskDbid = null;
		update("UPDATE JBPM4_TASK SET SUPERTASK_ = NULL WHERE DBID_ = ?", sub.dbid);
	}
}
