/*
 * Groups WQL statement lines into nested blocks and runs them with a stack parser. exec(WO,
 * ArrayList) pushes block openers, body lines and finished statement objects onto stack, and keeps
 * the enclosing keywords on cmdstack. When an END keyword closes a nested block, getWQLObject
 * folds that block into one IWQL object that stays on the stack. When the outermost block closes,
 * the private exec(String) builds it the same way and runs it. Statements outside any block run at
 * once.
 */
package org.telnotro.module.wql.core.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.core.engine.object.WO;
import org.telnotro.module.wql.core.engine.syntax.IWQL;
import org.telnotro.module.wql.core.engine.syntax.wqlAssign;
import org.telnotro.module.wql.core.engine.syntax.wqlDUMP;
import org.telnotro.module.wql.core.engine.syntax.wqlERROR;

public class Syntax {

	public static WDKLogger logger = new WDKLogger(Syntax.class.getName());

	/**
	 * Set on each call to exec(WO, ArrayList) and passed to every statement object that the
	 * helpers build.
	 */
	private WO wo;

	// 基于堆栈的关键语法解析
	Stack stack = new Stack();
	/**
	 * Holds the keywords of the enclosing blocks, while the local cmd in exec holds the innermost
	 * open keyword; an empty cmd means top level.
	 */
	Stack<String> cmdstack = new Stack<String>();

	/**
	 * Block openers paired with their END forms; SINGWORD lists statements that take no END line.
	 */
	public static ArrayList KEYWORD = new ArrayList();
	public static ArrayList SINGWORD = new ArrayList();
	public static final String UNIONSTR = "UNIONSTR";

	static {
		KEYWORD.add("SELECT");
		KEYWORD.add("ENDSELECT");

		KEYWORD.add("INSERT");
		KEYWORD.add("ENDINSERT");

		KEYWORD.add("UPDATE");
		KEYWORD.add("ENDUPDATE");

		KEYWORD.add("DELETE");
		KEYWORD.add("ENDDELETE");

		KEYWORD.add("EXECSQL");
		KEYWORD.add("ENDEXECSQL");

		KEYWORD.add("IF");
		KEYWORD.add("ENDIF");

		KEYWORD.add("CALLWQL");
		KEYWORD.add("ENDCALLWQL");

		KEYWORD.add("CALLJAVA");
		KEYWORD.add("ENDCALLJAVA");

		KEYWORD.add("CALLPROC");
		KEYWORD.add("ENDCALLPROC");

		KEYWORD.add("QUERY");
		KEYWORD.add("ENDQUERY");

		KEYWORD.add("PAGEQUERY");
		KEYWORD.add("ENDPAGEQUERY");

		KEYWORD.add("LOOP");
		KEYWORD.add("ENDLOOP");

		KEYWORD.add("WHILE");
		KEYWORD.add("ENDWHILE");

		SINGWORD.add("DUMP");
		SINGWORD.add("ERROR");

	}

	/**
	 * Returns false on the first failing top-level statement or block, or when any entry is still
	 * on the stack after the last line.
	 */
	public boolean exec(WO wo, ArrayList list) {
		boolean isSuccess = false;
		this.wo = wo;
		String cmd = "";
		Iterator it = list.iterator();
		while (it.hasNext()) {
			String wql = (String) it.next();
			String[] wqlarr = wql.split(" ");
			// Only the first space-separated token is upper-cased, so the rest of the line keeps
			// its case.
			String cmdname = wqlarr[0].toUpperCase();
			if (Syntax.KEYWORD.contains(cmdname)) {
				// 子查询处理
				if ("SELECT".equals(cmdname)
						&& ("SELECT".equals(cmd) || "DELETE".equals(cmd)
								|| "INSERT".equals(cmd) || "UPDATE".equals(cmd))) {
					// For example, a SELECT inside an open UPDATE is stored as "SUBSELECT ...", so
					// a later ENDSELECT scan for "SELECT" passes over it and stops at the outer
					// SELECT line.
					stack.push("SUB" + wql);
					continue;
				}

				if (cmdname.startsWith("END")) {
					stack.push(wql);
					if (this.cmdstack.size() > 0) {
						// Nested close: the block becomes one object on the stack, and the parser
						// returns to the enclosing keyword.
						IWQL iwql = getWQLObject(wql);
						stack.push(iwql);
						cmd = (String) cmdstack.pop(); // 关键字返回上一级
					} else {
						cmd = "";
						// Outermost close: the whole block is taken off the stack and run.
						isSuccess = this.exec(wql);
						if (isSuccess == false) {
							return false;
						}
					}
				} else {
					if (!"".equals(cmd)) {
						// Save the enclosing keyword so that its END line can restore it.
						cmdstack.push(cmd); // 入关键字堆栈
					}
					cmd = cmdname;
					stack.push(wql);
				}
			} else if (Syntax.SINGWORD.contains(cmdname)) {
				ArrayList ls = new ArrayList();
				ls.add(wql);
				IWQL iwql = null;
				if ("ERROR".equals(cmdname)) {
					iwql = new wqlERROR();
				} else if ("DUMP".equals(cmdname)) {
					iwql = new wqlDUMP();
				}
				iwql.setWQL(wo, wql, ls);
				// Outside any block the statement runs at once, like an outermost block.
				if ("".equals(cmd)) {
					isSuccess = iwql.exec(-1);
					if (isSuccess == false) {
						return false;
					}
				} else {
					stack.push(iwql);
				}
			} else if (wqlarr.length > 1 && "=".equals(wqlarr[1])) {
				// 赋值语句
				if ("".equals(cmd)) {
					IWQL iwql = new wqlAssign();
					iwql.setWQL(wo, wql, null);
					isSuccess = iwql.exec(-1);
					if (isSuccess == false) {
						return false;
					}
				} else {
					// Inside IF, LOOP or WHILE, an assignment is stored as a ready statement
					// object; inside other blocks it stays as raw text for the block object to
					// handle.
					if ("IF".equals(cmd) || "LOOP".equals(cmd)
							|| "WHILE".equals(cmd)) {
						IWQL iwql = new wqlAssign();
						iwql.setWQL(wo, wql, null);
						stack.push(iwql);
					} else {
						stack.push(wql);
					}
				}
			} else {
				// 其它非空语句入栈
				if (!"".equals(wql)) {
					stack.push(wql);
				}
			}
		}
		logger.debug("cmdstack size:" + cmdstack.size());
		logger.debug("stack size:" + stack.size());
		// Leftover entries mean an opener had no matching END line, or a plain line stood outside
		// any block.
		if (stack.size() > 0) {
			logger.errorWithNoException("wql代码中存在关键字未封闭，请检查！");
			logger.debug(stack.toString());
			return false;
		}
		return true;
	}

	private IWQL getWQLObject(String endCmd) {
		ArrayList ls = new ArrayList();
		// The start keyword is the END line minus its first three characters, e.g. "ENDLOOP" gives
		// "LOOP".
		String startCmd = endCmd.substring(3, endCmd.length());
		String cmdLine = "";
		// Pops entries into ls in their original order, including the END line itself, until a
		// String starting with the start keyword appears; that line becomes cmdLine.
		while (stack.size() > 0) {
			Object o = stack.pop();
			ls.add(0, o);
			String cn = o.getClass().getName();
			if ("java.lang.String".equals(cn)) {
				cmdLine = (String) o;
				if (cmdLine.startsWith(startCmd)) {
					break;
				}
			}
		}
		IWQL iwql = IWQL.newInstance(startCmd);
		iwql.setWQL(this.wo, cmdLine, ls);
		return iwql;
	}

	/**
	 * Collects the block just as getWQLObject does, but runs the object at once and returns its
	 * result.
	 */
	private boolean exec(String endCmd) {
		boolean isSuccess = false;
		ArrayList ls = new ArrayList();
		String startCmd = endCmd.substring(3, endCmd.length());
		String cmdLine = "";
		while (stack.size() > 0) {
			Object o = stack.pop();
			ls.add(0, o);
			String cn = o.getClass().getName();
			if ("java.lang.String".equals(cn)) {
				cmdLine = (String) o;
				if (cmdLine.startsWith(startCmd)) {
					break;
				}
			}
		}
		IWQL iwql = IWQL.newInstance(startCmd);
		iwql.setWQL(this.wo, cmdLine, ls);
		isSuccess = iwql.exec(-1);
		return isSuccess;
	}

}
