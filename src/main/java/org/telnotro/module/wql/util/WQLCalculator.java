/*
 * Evaluates an arithmetic expression made of decimal numbers, + - * / ^ and parentheses. The
 * constructor checks each token. toPostfix reorders the tokens into postfix form using two
 * priority tables, one for an arriving operator and one for an operator already on the stack.
 * evaluating then runs the postfix list on a value stack. exec chains these steps on a fresh
 * instance.
 */
package org.telnotro.module.wql.util;

import java.util.LinkedList;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.commons.lang.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Evaluates an arithmetic expression by converting it to postfix notation.
 */

public class WQLCalculator {

  static Logger logger = Logger.getLogger(WQLCalculator.class.getName());
  /**
   * Operators waiting to be emitted during toPostfix.
   */
  Stack Operator = new Stack();
  /**
   * Postfix tokens, numbers and operators alike, kept as strings.
   */
  LinkedList post = new LinkedList();

  public String infix = "";
  public double result = 0;

  /**
   * 计算算术表达式（空格先去掉），整数结果不带小数
   */
  public static String exec(String s) {
    String expr = s.replaceAll("\\s", "");
    WQLCalculator c = new WQLCalculator(expr);
    c.toPostfix(expr);
    c.evaluating();
    // Whole, finite results print without a fraction: "6/2" gives "3", but "7/2" gives "3.5". The
    // isInfinite check keeps "1/0" as "Infinity" instead of casting it to a long.
    if (c.result == Math.rint(c.result) && !Double.isInfinite(c.result))
      return Long.toString((long) c.result);
    return Double.toString(c.result);
  }

  public WQLCalculator(String s) {
    // Delimiters are returned as tokens, so spaces also arrive as tokens; toPostfix skips them.
    StringTokenizer str = new StringTokenizer(s, "+*-/^() ", true);
    while (str.hasMoreTokens()) {
      // An illegal token is only logged; the constructor still completes and stores the text.
      if (!this.check_legal(str.nextToken()))
        errReport();
    }
    infix = s;
  }

  public boolean check_legal(String s1) {
    boolean flag = false;
    try {
      // A token counts as a number if the Double constructor accepts it, so "1.5" and "2e3" both
      // pass.
      new Double(s1);
      flag = true;
    } catch (NumberFormatException e) {
      if (s1.equals("+") || s1.equals("*") || s1.equals("-") || s1.equals("/")
          || s1.equals("^") || s1.equals("(") || s1.equals(")")
          || s1.equals("sqrt(") || s1.equals("sin(") || s1.equals("cos(")
          || s1.equals("pow(")) {
        flag = true;
      }
    }
    return flag;
  }

  public void toPostfix(String in) {
    StringTokenizer tmp_s = new StringTokenizer(in, "+*-/^() ", true);
    while (tmp_s.hasMoreTokens()) {
      String s = tmp_s.nextToken();
      if (s.trim().length() == 0)
        continue;
      try {
        new Double(s);
        post.add(s);
      } catch (NumberFormatException e) {
        if (Operator.empty())
          Operator.push(s);
        else {
          // Incoming priorities are ( 9, ^ 8, * and / 5, + and - 2, ) 1. Stacked priorities are (
          // 1, + and - 3, * and / 5, ^ 7.
          int tmp = fix_compare(s);
          switch (tmp) {
          case 1: // )
            // A closing parenthesis moves operators to the output until an opening token (stacked
            // priority 1) is on top, then pops that token without emitting it.
            while (!Operator.empty() && stack_compare((String) Operator.peek()) != 1)
              post.add(Operator.pop());
            if (Operator.empty())
              errReport();
            String tmp_ss = (String) Operator.pop();
            if (tmp_ss.equals(")"))
              post.add(tmp_ss);
            break;
          default:
            // An operator is pushed only if it outranks the stack top. Stacked + and - rank above
            // their incoming value and ^ ranks below it, so + and - group left and ^ groups right:
            // "8-2-1" becomes 8 2 - 1 - (5), and "2^3^2" becomes 2 3 2 ^ ^ (512).
            if (fix_compare(s) > stack_compare((String) Operator.peek()))
              Operator.push(s);
            else {
              // Pops at least the top operator, then keeps popping while the stack top strictly
              // outranks the incoming one; for "2+3*4-1", the - pops * and then +.
              do {
                post.add(Operator.pop());
              } while (!Operator.empty()
                  && fix_compare(s) < stack_compare((String) Operator.peek()));
              Operator.push(s);
            }
            break;
          }
        }
      }
    }
    // Operators left at the end are emitted from the top down.
    while (!Operator.empty())
      post.add(Operator.pop());
  }

  public void evaluating() {
    double tmp = 0;
    Stack buffer = new Stack();
    for (int i = 0; i < post.size(); i++)
      try {
        new Double((String) post.get(i));
        buffer.push(post.get(i));
      } catch (NumberFormatException e) {
        // The first pop is the right operand, so "8 2 -" gives 8 - 2 = 6.
        tmp = operating(NumberUtils.createDouble((String) buffer.pop()),
            NumberUtils.createDouble((String) buffer.pop()), (String) post
                .get(i));

        buffer.push(Double.toString(tmp));
      }
    // The last value on the stack is the answer.
    result = Double.parseDouble((String) buffer.pop());
  }

  public double operating(double right, double left, String op) {
    double tmp = 0;

    // Stacked priority pairs the operators: 3 is + or -, 5 is * or /, 7 is ^. Any other token is
    // logged and yields 0.
    switch (stack_compare(op)) {
    case 3:
      tmp = op.equals("+") ? (left + right) : (left - right);
      break;
    case 5:
      tmp = op.equals("*") ? (left * right) : (left / right);
      break;
    case 7:
      tmp = Math.pow(left, right);
      break;
    default:
      errReport();
    }
    return tmp;

  }

  /**
   * Logs the error and returns, so callers carry on.
   */
  void errReport() {
    logger.error("算数表达式不合法！");
  }

  /**
   * Priority of a token while it sits on the operator stack.
   */
  int stack_compare(String s2) {
    // Unknown tokens get 48 here and in fix_compare.
    int i = (s2.equals("(")) ? 1 : (s2.equals("sqrt(")) ? 1 : (s2
        .equals("sin(")) ? 1 : (s2.equals("cos(")) ? 1 : (s2.equals("pow(")) ? 1
        : (s2.equals("+")) ? 3 : (s2.equals("-")) ? 3 : (s2.equals("*")) ? 5
            : (s2.equals("/")) ? 5 : (s2.equals("^")) ? 7 : (s2.equals(")")) ? 11
                : 48;
    return i;
  }

  /**
   * Priority of an arriving token. Opening tokens score 9, so they are pushed over any stacked
   * operator, and ) scores 1, which routes it to case 1.
   */
  int fix_compare(String s2) {
    int i = (s2.equals("(")) ? 9 : (s2.equals("sqrt(")) ? 9 : (s2.equals("sin(")) ? 9
        : (s2.equals("cos(")) ? 9 : (s2.equals("pow(")) ? 9 : (s2.equals("+")) ? 2
            : (s2.equals("-")) ? 2 : (s2.equals("*")) ? 5 : (s2.equals("/")) ? 5
                : (s2.equals("^")) ? 8 : (s2.equals(")")) ? 1
                    : 48;
    return i;
  }

}
