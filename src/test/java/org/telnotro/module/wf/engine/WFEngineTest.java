/*
 * Drives WFEngine through one leave process. deploy writes the JPDL and the .wf node settings to a
 * temp folder, draws the image and deploys both once. The helpers start instances, set the route
 * variable and targets, list to-dos and complete tasks, each inside its own command through cmd.
 * Setting route to audit leads to the fork of auditA and auditB, and setting it to end leads
 * straight to the end. Tests use their own actor ids so to-do counts do not see other instances,
 * and some tests deploy renamed copies or wait-state processes through JBPMUtil.
 */
package org.telnotro.module.wf.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jbpm.api.cmd.Environment;
import org.jbpm.api.task.Task;
import org.junit.BeforeClass;
import org.junit.Test;
import org.telnotro.WDKCore;
import org.telnotro.WDKTestSupport;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.module.wf.engine.core.bean.WFActorBean;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.engine.core.bean.WFBeanSub;
import org.telnotro.module.wf.engine.core.bean.WFContainer;
import org.telnotro.module.wf.engine.core.bean.WFNodeBean;
import org.telnotro.module.wf.engine.core.extend.DefaultHandler;
import org.telnotro.module.wf.frame.BaseWFFrame;
import org.telnotro.module.wf.frame.DefaultWFFrame;
import org.telnotro.module.wf.frame.core.bean.bean_taskrecord;
import org.telnotro.module.wf.frame.core.bean.bean_todo;
import org.telnotro.module.wf.frame.core.bean.bean_submit_target;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * A process of the test's own, drawn, deployed and run through WFEngine inside the workflow
 * container, on the jBPM stand-in and MariaDB.
 */
public class WFEngineTest {
	/**
	 * Package of the handler classes named in the JPDL.
	 */
	static final String H = "org.telnotro.module.wf.engine.core.handler.";
	/**
	 * The g attributes are jPDL node boxes (x, y, width, height). The assignment, decision, fork,
	 * join, custom and end handlers all come from package H.
	 */
	static final String JPDL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<process name=\"leave\" xmlns=\"http://jbpm.org/4.4/jpdl\">\n"
			+ " <start name=\"start\" g=\"20,100,48,48\"><transition to=\"apply\"/></start>\n"
			+ " <task name=\"apply\" g=\"100,100,90,50\"><assignment-handler class=\"" + H + "handlerAssignment\"/><transition to=\"check\"/></task>\n"
			+ " <decision name=\"check\" g=\"220,100,48,48\"><handler class=\"" + H + "handlerDecision\"/>"
			+ "<transition to=\"fork1\"/><transition to=\"end\"/></decision>\n"
			+ " <fork name=\"fork1\" g=\"300,100,48,48\"><on event=\"start\"><event-listener class=\"" + H + "handlerFork\"/></on>"
			+ "<transition to=\"auditA\"/><transition to=\"auditB\"/></fork>\n"
			+ " <task name=\"auditA\" g=\"380,40,90,50\"><assignment-handler class=\"" + H + "handlerAssignment\"/><transition to=\"join1\"/></task>\n"
			+ " <task name=\"auditB\" g=\"380,160,90,50\"><assignment-handler class=\"" + H + "handlerAssignment\"/><transition to=\"join1\"/></task>\n"
			+ " <join name=\"join1\" g=\"500,100,48,48\"><on event=\"start\"><event-listener class=\"" + H + "handlerJoin\"/></on><transition to=\"auto\"/></join>\n"
			+ " <custom name=\"auto\" class=\"" + H + "handlerCustom\" g=\"580,100,90,50\"><transition to=\"end\"/></custom>\n"
			+ " <end name=\"end\" g=\"700,100,48,48\"><on event=\"start\"><event-listener class=\"" + H + "handlerEnd\"/></on></end>\n"
			+ "</process>\n";
	/**
	 * Node settings matched to the JPDL by nodename; check's two conditions decide between fork1
	 * and end. auditB is typed sign, and the first test expects one subtask per assigned actor
	 * there.
	 */
	static final String WF = "{\"calendar\":\"default\",\"nodes\":[{\"nodename\":\"start\",\"nodetype\":\"start\"},"
			+ "{\"nodename\":\"apply\",\"nodetype\":\"task\"},"
			+ "{\"nodename\":\"check\",\"nodetype\":\"decision\",\"conditions\":["
			+ "{\"id\":\"1\",\"ltype\":\"0\",\"lvalue\":\"route\",\"oper\":\"0\",\"rtype\":\"2\",\"rvalue\":\"audit\",\"nodename\":\"fork1\"},"
			+ "{\"id\":\"2\",\"ltype\":\"0\",\"lvalue\":\"route\",\"oper\":\"0\",\"rtype\":\"2\",\"rvalue\":\"end\",\"nodename\":\"end\"}]},"
			+ "{\"nodename\":\"fork1\",\"nodetype\":\"frok\"},{\"nodename\":\"auditA\",\"nodetype\":\"task\"},"
			+ "{\"nodename\":\"auditB\",\"nodetype\":\"sign\"},{\"nodename\":\"join1\",\"nodetype\":\"join\"},"
			+ "{\"nodename\":\"auto\",\"nodetype\":\"custom\"},{\"nodename\":\"end\",\"nodetype\":\"end\"}]}";

	/**
	 * A body to run inside a command, given that command's Environment and connection.
	 */
	interface Step {
		Object run(Environment env, ConnectBean conb) throws Exception;
	}

	/**
	 * Runs a step as a workflow command (one transaction).
	 */
	static Object cmd(final Step step) {
		// A one-slot array carries the result out because the anonymous class cannot assign a
		// local. An exception from the step is expected back as a RuntimeException whose cause is
		// that exception, as aFailingCommandLeavesNoRowBehind checks.
		final Object[] out = new Object[1];
		// The container's constructor values stay null; only execute is overridden, and it ignores
		// the class and method and reads the Environment and connection from the context.
		JBPMUtil.execute(new WFContainer(null, null, null, null) {
			private static final long serialVersionUID = 1L;

			public void execute(Class<?> c, String method, WDKContext ctx) throws Exception {
				out[0] = step.run(ctx.getEnvironment(), ctx.getConnectBean());
			}
		});
		return out[0];
	}

	static String pdid;

	@BeforeClass
	public static void deploy() throws Exception {
		WDKTestSupport.start();
		WDKTestSupport.sql("DELETE FROM JBPM4_DEPLOYMENT", "DELETE FROM JBPM4_EXECUTION", "DELETE FROM JBPM4_HIST_PROCINST",
				"DELETE FROM JBPM4_TASK", "DELETE FROM JBPM4_PARTICIPATION", "DELETE FROM wdk_wf_var", "DELETE FROM WDK_WF_PD",
				"DELETE FROM WDK_WF_MONITOR");
		final File dir = Files.createTempDirectory("wf").toFile();
		Files.write(new File(dir, "leave.jpdl.xml").toPath(), JPDL.getBytes("UTF-8"));
		Files.write(new File(dir, "leave.wf").toPath(), WF.getBytes("UTF-8"));
		WFEngine.makePNG(dir.getPath(), "leave");
		assertTrue(new File(dir, "leave.png").length() > 0);
		pdid = (String) cmd((env, conb) -> WFEngine.pd_deploy(env, conb, dir.getPath(), "leave", "请假"));
		assertEquals("leave-1", pdid);
	}

	/**
	 * Every actor gets the same two fixed values besides its id.
	 */
	static ArrayList<WFActorBean> actors(String... ids) {
		ArrayList<WFActorBean> ls = new ArrayList<WFActorBean>();
		for (String id : ids) {
			ls.add(new WFActorBean(id, "0", "d1"));
		}
		return ls;
	}

	static bean_submit_target target(String node, String signtype, String... actorIds) {
		bean_submit_target t = new bean_submit_target();
		t.setTarget(node);
		t.setSigntype(signtype);
		t.setTargetactors(actors(actorIds));
		return t;
	}

	/**
	 * Creates the bean from the definition, puts the applicant on apply and starts the instance;
	 * the returned instance id is expected to start with "leave.".
	 */
	static String start(String applicant) {
		return (String) cmd((env, conb) -> {
			WFBean wb = WFEngine.wb_create(pdid);
			wb.getNodeBean("apply").setActors(actors(applicant));
			return WFEngine.pi_new(env, conb, pdid, wb);
		});
	}

	/**
	 * The flow variables and submitted targets of an instance, as a submission sets them.
	 */
	static void submit(String piid, String route, bean_submit_target... targets) {
		// Loads the saved bean, sets route for the decision, replaces the extra target list with
		// the given targets and saves. An empty targets array stores an empty list.
		cmd((env, conb) -> {
			WFBean wb = WFEngine.wb_queryByPiid(env, conb, piid);
			wb.getVariables().put("route", route);
			wb.setVar_extratargets(new ArrayList<bean_submit_target>(Arrays.asList(targets)));
			return WFEngine.wb_save(env, conb, pdid, piid, wb);
		});
	}

	@SuppressWarnings("unchecked")
	static List<String> todo(String actor) {
		List<String> ls = new ArrayList<String>();
		// Each entry becomes activity:taskid:subtaskid, with null in the last place when the entry
		// has no subtask id.
		for (HashMap<String, Object> m : (ArrayList<HashMap<String, Object>>) cmd((env, conb) -> WFEngine.todo_list(env, conb, actor))) {
			Task t = (Task) m.get("task");
			ls.add(t.getActivityName() + ":" + t.getId() + ":" + m.get("subtaskid"));
		}
		return ls;
	}

	/**
	 * Returns the id part of the first to-do at that node; fail throws, so the final return never
	 * runs.
	 */
	static String taskOf(String actor, String node) {
		for (String t : todo(actor)) {
			if (t.startsWith(node + ":")) {
				return t.split(":")[1];
			}
		}
		fail("no " + node + " task for " + actor);
		return null;
	}

	static void complete(String piid, String taskid) {
		cmd((env, conb) -> WFEngine.task_complete(env, piid, taskid, null));
	}

	@SuppressWarnings("unchecked")
	static List<String> nodes(String piid) {
		// Names of the activities the instance is in now; empty once it has ended.
		return (List<String>) cmd((env, conb) -> WFEngine.pi_getActivityNodes(env, piid));
	}

	static String history(String piid) {
		// Reads the history state straight from the jBPM table; the column comes back under the
		// lower-case key state_.
		return WQL.getWO("QWDKSY9999").addParam("flag", "1").addParam("sql", "SELECT STATE_ FROM JBPM4_HIST_PROCINST WHERE ID_ = '" + piid + "'")
				.process().uniqueResult(0).getString("state_");
	}

	@Test
	public void twoInstancesRunToTheirEndAlongDifferentBranches() {
		String p1 = start("u1");
		String p2 = start("u1");
		assertTrue(p1.startsWith("leave."));
		assertEquals(2, todo("u1").size());
		assertEquals(0, todo("u2").size());

		// the decision sends p2 straight to the end
		submit(p2, "end");
		complete(p2, taskOf("u1", "apply"));
		assertEquals(1, todo("u1").size());
		assertEquals("ended", history(p2));
		assertEquals(0, nodes(p2).size());

		// p1 forks into a task and a parallel sign node
		submit(p1, "audit", target("auditA", "0", "u2"), target("auditB", "0", "u3", "u4"));
		complete(p1, taskOf("u1", "apply"));
		assertEquals(0, todo("u1").size());
		assertEquals(Arrays.asList("auditA", "auditB"), sorted(nodes(p1)));
		String taskA = taskOf("u2", "auditA");
		String taskB = taskOf("u3", "auditB");
		assertEquals(taskB, taskOf("u4", "auditB"));

		// suspended instances hide their to-do
		cmd((env, conb) -> { WFEngine.pi_suspend(env, p1); return null; });
		// While p1 is suspended, u2's auditA to-do is hidden; resume brings it back.
		assertEquals(0, todo("u2").size());
		cmd((env, conb) -> { WFEngine.pi_resume(env, p1); return null; });
		assertEquals(1, todo("u2").size());

		// the join waits for both branches
		complete(p1, taskA);
		// After auditA completes the join still waits, so only auditB is active.
		assertEquals(Arrays.asList("auditB"), nodes(p1));
		@SuppressWarnings("unchecked")
		List<String> subs = (List<String>) cmd((env, conb) -> WFEngine.subtask_getIds(env, taskB));
		// The sign task has one subtask per actor, two here, and each is completed on its own.
		assertEquals(2, subs.size());
		for (String sub : subs) {
			cmd((env, conb) -> WFEngine.subtask_complete(env, conb, taskB, sub));
		}
		assertEquals(0, todo("u3").size());
		// Before the last completion the targets are set to end with no actors; completing auditB
		// then passes the join and the custom node, and the instance ends.
		submit(p1, "audit", target("end", "0"));
		complete(p1, taskB);
		assertEquals("ended", history(p1));
		assertEquals(0, todo("u2").size() + todo("u4").size());
	}

	@Test
	public void aDecisionAndAForkWithoutATargetList() {
		String p = start("u10");
		cmd((env, conb) -> {
			WFBean wb = WFEngine.wb_queryByPiid(env, conb, p);
			wb.getVariables().put("route", "audit");
			wb.setVar_extratargets(null);
			return WFEngine.wb_save(env, conb, pdid, p, wb);
		});
		complete(p, taskOf("u10", "apply"));
		assertEquals(Arrays.asList("auditA", "auditB"), sorted(nodes(p)));
	}

	/**
	 * Sorts a copy, so the assertions do not rely on the order of parallel branches and the
	 * caller's list stays untouched.
	 */
	static List<String> sorted(List<String> ls) {
		List<String> copy = new ArrayList<String>(ls);
		java.util.Collections.sort(copy);
		return copy;
	}

	@Test
	public void pushJumpsAndRemoveRemoves() {
		String p = start("u5");
		cmd((env, conb) -> {
			WFBean wb = WFEngine.wb_queryByPiid(env, conb, p);
			wb.getNodeBean("auditA").setActors(actors("u6"));
			WFEngine.wb_save(env, conb, pdid, p, wb);
			return WFEngine.pi_push(env, p, "auditA");
		});
		assertEquals(Arrays.asList("auditA"), nodes(p));
		assertEquals(0, todo("u5").size());
		assertEquals(1, todo("u6").size());
		cmd((env, conb) -> WFEngine.pi_remove(env, conb, p, true));
		assertEquals(0, todo("u6").size());
		assertNull(cmd((env, conb) -> WFEngine.pi_query(env, conb, p)));
	}

	@Test
	public void definitionsAndTasksSurviveANewEngine() throws Exception {
		String p = start("u7");
		JBPMUtil._PE = null;
		assertTrue(WFEngine.init());
		assertNotNull(cmd((env, conb) -> WFEngine.pd_queryById(env, conb, pdid)));
		assertNotNull(WFEngine.wb_create(pdid));
		assertEquals(1, todo("u7").size());
		assertTrue((Boolean) cmd((env, conb) -> WFEngine.pd_update(env, conb, pdid, WF)));
	}

	static String count(String table) {
		return WQL.getWO("QWDKSY9999").addParam("flag", "1").addParam("sql", "SELECT COUNT(*) n FROM " + table).process().uniqueResult(0)
				.getString("n");
	}

	@Test
	public void aFailingCommandLeavesNoRowBehind() throws Exception {
		// Row counts of the engine's tables before a command that starts an instance and then
		// throws. The counts must match afterwards, so the whole command rolls back.
		String[] tables = { "wdk_wf_var", "JBPM4_EXECUTION", "JBPM4_TASK", "WDK_WF_MONITOR" };
		List<String> before = new ArrayList<String>();
		for (String t : tables) {
			before.add(count(t));
		}
		try {
			cmd((env, conb) -> {
				WFBean wb = WFEngine.wb_create(pdid);
				wb.getNodeBean("apply").setActors(actors("u8"));
				WFEngine.pi_new(env, conb, pdid, wb);
				throw new IllegalStateException("boom");
			});
			fail();
		} catch (RuntimeException e) {
			assertEquals("boom", e.getCause().getMessage());
		}
		for (int i = 0; i < tables.length; i++) {
			assertEquals(tables[i], before.get(i), count(tables[i]));
		}
	}

	/**
	 * Refuses every decision; aRefusedDecisionStopsTheFlow attaches it through the handler key of
	 * the .wf settings.
	 */
	public static class Refuse extends DefaultHandler {
		private static final long serialVersionUID = 1L;

		public boolean beforeDecision(ConnectBean conb, WFBean wb, String nodename) {
			return false;
		}
	}

	@Test
	public void aRefusedDecisionStopsTheFlow() throws Exception {
		final File dir = Files.createTempDirectory("wf").toFile();
		// A copy of the process, renamed refuse by replacing its quoted name.
		Files.write(new File(dir, "refuse.jpdl.xml").toPath(), JPDL.replace("\"leave\"", "\"refuse\"").getBytes("UTF-8"));
		Files.write(new File(dir, "refuse.wf").toPath(),
				WF.replace("{\"calendar\"", "{\"handler\":\"" + Refuse.class.getName() + "\",\"calendar\"").getBytes("UTF-8"));
		WFEngine.makePNG(dir.getPath(), "refuse");
		String refuse = (String) cmd((env, conb) -> WFEngine.pd_deploy(env, conb, dir.getPath(), "refuse", "拒绝"));
		String p = (String) cmd((env, conb) -> {
			WFBean wb = WFEngine.wb_create(refuse);
			wb.getNodeBean("apply").setActors(actors("u9"));
			return WFEngine.pi_new(env, conb, refuse, wb);
		});
		// Completing apply must fail at the refused decision, and the instance stays on apply.
		try {
			complete(p, taskOf("u9", "apply"));
			fail("beforeDecision refused");
		} catch (RuntimeException e) {
		}
		assertEquals(Arrays.asList("apply"), nodes(p));
	}

	/**
	 * A definition of wait states only, deployed straight through JBPMUtil; returns its id.
	 */
	static String deployStates(Environment env, String name, String body) throws Exception {
		// Wraps the given body in a process element, writes it with a one-byte image file, deploys
		// both through JBPMUtil and looks up the definition by the deployment id.
		File dir = Files.createTempDirectory("wf").toFile();
		File jpdl = new File(dir, name + ".jpdl.xml");
		File png = new File(dir, name + ".png");
		Files.write(jpdl.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<process name=\"" + name
				+ "\" xmlns=\"http://jbpm.org/4.4/jpdl\">\n" + body + "</process>\n").getBytes("UTF-8"));
		Files.write(png.toPath(), new byte[1]);
		return JBPMUtil.getProcessDefinitionByDeploymenetId(env, JBPMUtil.deploy(env, jpdl.getPath(), png.getPath())).getId();
	}

	@Test
	public void aJumpOutOfNestedForksEndsEveryOtherBranch() {
		// Signalling from a to f1 forks into x and into a nested fork of y and z. Signalling y
		// back to a must end x and z too, leaving only a.
		assertEquals("[a]", cmd((env, conb) -> {
			String pd = deployStates(env, "nest", " <start name=\"start\"><transition to=\"a\"/></start>\n"
					+ " <state name=\"a\"><transition to=\"f1\"/></state>\n"
					+ " <fork name=\"f1\"><transition to=\"x\"/><transition to=\"f2\"/></fork>\n <state name=\"x\"><transition to=\"j1\"/></state>\n"
					+ " <fork name=\"f2\"><transition to=\"y\"/><transition to=\"z\"/></fork>\n <state name=\"y\"><transition to=\"j2\"/></state>\n"
					+ " <state name=\"z\"><transition to=\"j2\"/></state>\n <join name=\"j2\"><transition to=\"j1\"/></join>\n"
					+ " <join name=\"j1\"><transition to=\"e\"/></join>\n <end name=\"e\"/>\n");
			String pi = JBPMUtil.startProcessInstanceById(env, pd, null).getId();
			JBPMUtil.transition_Signal(env, pi, "a", "f1");
			JBPMUtil.transition_Signal(env, pi, "y", "a");
			return JBPMUtil.getActivityNodes(JBPMUtil.getProcessInstanceById(env, pi)).toString();
		}));
	}

	@Test
	public void aLoopAboveTheSourceEndsTheLevelWalk() {
		// In this definition b loops back to a, above c; the test expects getLevel to return -1
		// for it.
		assertEquals(-1, cmd((env, conb) -> JBPMUtil.getLevel(env, deployStates(env, "loop", " <state name=\"b\"><transition to=\"a\"/>"
				+ "<transition to=\"c\"/></state>\n <start name=\"start\"><transition to=\"a\"/></start>\n"
				+ " <state name=\"a\"><transition to=\"b\"/></state>\n <end name=\"c\"/>\n"), "c", "x", 0)));
	}

	@Test
	public void aDecisionWhoseRecordFailsStopsTheFlow() {
		String p = start("u11");
		submit(p, "end");
		BaseWFFrame keep = WDKCore.inst.handler_wfframe;
		// Swaps in a frame whose task record fails only for decision records; finally restores the
		// original because the handler is global.
		WDKCore.inst.handler_wfframe = new DefaultWFFrame() {
			public boolean taskrecordAdd(WDKContext wdkctx, bean_taskrecord taskrecord) throws Exception {
				if ("decision".equals(taskrecord.getOpertype())) {
					throw new java.sql.SQLException("record");
				}
				return super.taskrecordAdd(wdkctx, taskrecord);
			}
		};
		try {
			complete(p, taskOf("u11", "apply"));
			fail("the decision's record failed");
		} catch (RuntimeException e) {
		} finally {
			WDKCore.inst.handler_wfframe = keep;
		}
		// The failed decision record must stop the completion, leaving the instance on apply.
		assertEquals(Arrays.asList("apply"), nodes(p));
	}

	@Test
	public void aTodoAndANodeCopyKeepTheirOwnState() {
		// A to-do survives a JSON round trip, and a node's clone gets its own subprocess list:
		// initSubs on the clone leaves the original's one entry.
		bean_todo t = new bean_todo();
		t.setSenddeptuuid("d9");
		assertEquals("d9", new bean_todo(t.toJSON()).getSenddeptuuid());
		WFNodeBean n = WFEngine.wb_create(pdid).getNodeBean("apply");
		n.addSubprocess(new WFBeanSub("p", "i", "a", "0", "d"));
		((WFNodeBean) n.clone()).initSubs();
		assertEquals(1, n.getSubs().size());
	}

	@Test
	public void removeTheDefinition() throws Exception {
		// Deploys a renamed copy so removing it leaves leave and its instances in place; the
		// removed id must no longer resolve.
		final File dir = Files.createTempDirectory("wf").toFile();
		Files.write(new File(dir, "other.jpdl.xml").toPath(), JPDL.replace("\"leave\"", "\"other\"").getBytes("UTF-8"));
		Files.write(new File(dir, "other.wf").toPath(), WF.getBytes("UTF-8"));
		WFEngine.makePNG(dir.getPath(), "other");
		String other = (String) cmd((env, conb) -> WFEngine.pd_deploy(env, conb, dir.getPath(), "other", "其他"));
		assertTrue((Boolean) cmd((env, conb) -> WFEngine.pd_remove(env, conb, other, true)));
		assertNull(cmd((env, conb) -> WFEngine.pd_queryById(env, conb, other)));
		assertFalse(other.equals(pdid));
	}
}
