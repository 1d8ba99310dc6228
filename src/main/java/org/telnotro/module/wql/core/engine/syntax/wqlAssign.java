/*
 * Executes an assignment line of the form "name = expression". The right side is resolved token by
 * token, and the result is stored with setIOParam under the left-hand name for the current loop
 * index. Plain names get a space-joined string, which WQLCalculator evaluates when the expression
 * holds an operator; names containing 明细 get the raw value of the first source token.
 */
package org.telnotro.module.wql.core.engine.syntax;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.uString;
import org.telnotro.module.wql.util.WQLCalculator;

//wql引擎---赋值运算
public class wqlAssign extends IWQL {
    
    public static WDKLogger logger = new WDKLogger(wqlAssign.class.getName());
    
	public boolean exec(int nLoop) {
		String[] arr = cmdLine.split(" ");
		String param1 = arr[0];
		// Skips the name plus " = ". For "a = b + c" the name has length 1, so the expression
		// starts at index 4 and is "b + c".
		String param2 = this.cmdLine.substring(param1.length() + 3,
				this.cmdLine.length());
		boolean iscal = false;
		boolean isunionstr = false;
		// Any of these characters marks the expression for arithmetic, even when it appears inside
		// a name.
		if (uString.contains(param2, "+") || uString.contains(param2, "-")
				|| uString.contains(param2, "*")
				|| uString.contains(param2, "/")) {
			iscal = true;
		}
		if (-1 != param2.indexOf("UNIONSTR")) {
			isunionstr = true;
		}
		if (iscal && isunionstr) {
			logger.errorWithNoException("--------wql语法错误，运算符和UNIONSTR不能连用\n"
					+ cmdLine);
			return false;
		}
		Object param3;
		String strtmp;
		if (-1 == param1.indexOf("明细")) {
			// 非明细
			strtmp = new String();			
			String[] arrtmp = param2.split(" ");
			for (int i = 0; i < arrtmp.length; i++) {
				String str = arrtmp[i];
				// The lookups run in this order, so a query parameter overrides the IO parameter
				// and a CALL parameter overrides both.
				Object o = this.wo.wp.getIOParam(str, nLoop);
				Object otmp = this.wo.wp.getQueryParam(str, param1);
				if (otmp != null) {
					o = otmp;
				}

				otmp = this.wo.wp.getCALLParam(str, nLoop);
				if (otmp != null) {
					o = otmp;
				}

				if (uString.isString(o)) {
					if (i > 0) {
						strtmp = strtmp + " " + (String) o;
					} else {
						strtmp = strtmp + (String) o;
					}
				} else {
					// For an array value only its first element is appended, with no separating
					// space.
					strtmp = strtmp + ((String[]) o)[0];
				}
			}
			strtmp = uString.rtrim(strtmp);
			if (iscal) {
				strtmp = WQLCalculator.exec(strtmp);
			}
			param3 = strtmp;

		} else {
			// 明细
			String[] arrtmp = param2.split(" ");
			param3 = this.wo.wp.getIOParam(arrtmp[0], nLoop);
			Object otmp = this.wo.wp.getQueryParam(arrtmp[0], param1);
			if (otmp != null) {
				param3 = otmp;
			}
			otmp = this.wo.wp.getCALLParam(arrtmp[0], nLoop);
			if (otmp != null) {
				param3 = otmp;
			}
		}

		String message = null;
		if (param3 == null) {
		    message = "【赋值运算】：[nLoop=" + nLoop + "] " + param1 + " = " + param3;
		} else {
		    message = "【赋值运算】：[nLoop=" + nLoop + "] " + param1 + " = " + param3.toString();
		}
		
		logger.debug(message);
				
		this.wo.wp.setIOParam(param1, param3, nLoop);
		return true;

	}
}
