/*
 * Base for WQL statement handlers: newInstance maps a statement keyword to a concrete handler,
 * setWQL hands it the shared WO object, the statement's own line and the lines of its block, and
 * exec runs it for one loop index. OPTION_Process lets subclasses evaluate a space-separated
 * condition: it resolves each operand through wo.wp.getIOParam, compares pairs with
 * WQLFun.APPCompare and folds the results on a stack with OPTION_Check.
 */
package org.telnotro.module.wql.core.engine.syntax;

import java.util.ArrayList;
import java.util.Stack;

import org.telnotro.core.util.uString;
import org.telnotro.module.wql.core.engine.WQLFun;
import org.telnotro.module.wql.core.engine.object.WO;

public abstract class IWQL {
	protected WO wo;
	protected String cmdLine;
	protected ArrayList list;

	/**
	 * The keyword is upper-cased first, so matching ignores case; a keyword not listed here yields
	 * null.
	 */
	public static IWQL newInstance(String in_type) {
		String type = in_type.toUpperCase();
		IWQL iwql = null;
		if ("IF".equals(type)) {
			iwql = new wqlIF();
		} else if ("LOOP".equals(type)) {
			iwql = new wqlLOOP();
		} else if ("SELECT".equals(type)) {
			iwql = new wqlSELECT();
		} else if ("DUMP".equals(type)) {
			iwql = new wqlDUMP();
		} else if ("ERROR".equals(type)) {
			iwql = new wqlERROR();
		} else if ("QUERY".equals(type)) {
			iwql = new wqlQUERY();
		} else if ("PAGEQUERY".equals(type)) {
			iwql = new wqlPAGEQUERY();
		} else if ("INSERT".equals(type)) {
			iwql = new wqlINSERT();
		} else if ("UPDATE".equals(type)) {
			iwql = new wqlUPDATE();
		} else if ("DELETE".equals(type)) {
			iwql = new wqlDELETE();
		} else if ("EXECSQL".equals(type)) {
			iwql = new wqlEXECSQL();
		} else if ("CALLWQL".equals(type)) {
			iwql = new wqlCALLWQL();
		} else if ("CALLJAVA".equals(type)) {
			iwql = new wqlCALLJAVA();
		} else if ("CALLPROC".equals(type)) {
			iwql = new wqlCALLPROC();
		}
		return iwql;
	}

	public void setWQL(WO in_wo, String in_cmdLine, ArrayList in_list) {
		this.wo = in_wo;
		this.cmdLine = in_cmdLine;
		this.list = in_list;
	}

	public abstract boolean exec(int nLoop);

	/**
	 * Tokens are split on single spaces, so every operand, operator and parenthesis must be spaced
	 * out. A token seen while no operator is pending becomes the left operand; a token seen after
	 * an operator becomes the right operand, triggers the comparison and resets all three parts. A
	 * closing parenthesis collapses the stack back to its matching opening one.
	 */
	protected boolean OPTION_Process(String cmd_option, int nLoop) {
		boolean isOption = false;
		String[] arr = cmd_option.split(" ");
		Stack ostack = new Stack();
		String param1 = "";
		String param2 = "";
		String param3 = "";
		for (int i = 0; i < arr.length; i++) {
			String str = arr[i];
			if ("(".equals(str)) {
				ostack.push(str);
			} else if (")".equals(str)) {
				// 遇到右括号时，计算括号内的结果并压栈
				boolean istrue = OPTION_Check(ostack);
				ostack.push(istrue);

			} else if ("AND".equals(str) || "OR".equals(str)) {
				ostack.push(str);

			} else if ("=".equals(str) || "<>".equals(str) || ">".equals(str)
					|| "<".equals(str) || ">=".equals(str) || "<=".equals(str)) {
				param2 = str;

			} else {
				if ("".equals(param2)) {
					param1 = (String) this.wo.wp.getIOParam(str, nLoop);
				} else {
					param3 = (String) this.wo.wp.getIOParam(str, nLoop);
					boolean istrue = WQLFun.APPCompare(param1, param2, param3);
					ostack.push(istrue);
					param1 = "";
					param2 = "";
					param3 = "";
				}
			}
		}

		isOption = OPTION_Check(ostack);

		return isOption;
	}

	/**
	 * Pops from the top, so a chain is folded right to left with no precedence: results T, F, F
	 * for "X = 1 OR Y = 2 AND Z = 3" give F AND F = F, then F OR T = true. It stops after removing
	 * a "(", and an empty stack returns true.
	 */
	private boolean OPTION_Check(Stack stack) {
		boolean istrue = true;
		String cmd = "";
		while ((stack.size() > 0)) {
			Object o = stack.pop();
			if (uString.isString(o)) {
				String so = (String) o;
				if ("(".equals(so)) {
					break;
				}
				cmd = so;
			} else {
				Boolean bo = (Boolean) o;
				if ("".equals(cmd)) {
					istrue = bo;
				} else if ("AND".equals(cmd)) {
					istrue = istrue && bo;
				} else if ("OR".equals(cmd)) {
					istrue = istrue || bo;
				}
			}
		}

		return istrue;
	}
}
