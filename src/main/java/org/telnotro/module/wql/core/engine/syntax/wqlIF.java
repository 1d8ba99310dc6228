/*
 * Decides an IF condition and then runs the nested statements of either the IF branch or the ELSE
 * branch. exec resolves the operands and pushes each comparison result, bracket and AND/OR onto
 * the stack, and process folds the stack into one boolean. In list, the string ELSE switches to
 * the else branch and ENDIF ends the walk; any other item runs only when it sits in the chosen
 * branch.
 */
package org.telnotro.module.wql.core.engine.syntax;

import java.util.Stack;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.uString;
import org.telnotro.module.wql.core.engine.WQLFun;

public class wqlIF extends IWQL
{
	public static WDKLogger logger = new WDKLogger(wqlIF.class.getName());	

	boolean isok = false;
	
	Stack  stack = new Stack();

	
	@Override
	public boolean exec(int nLoop) 
	{
		// Both fields are reset because one instance can run many times, for example once per LOOP
		// pass, and leftover entries would change this result.
		this.isok = false;
		this.stack = new Stack();
		
		// The first three characters are dropped. Tokens must be split by single spaces, so a
		// token like a=1 is read as one operand.
		String cmdstr = cmdLine.substring(3, cmdLine.length());
		String[] arr = cmdstr.split(" ");
		String param1 = "";	
		String param2 = "";	
		String param3 = "";	
		for(int i=0;i<arr.length;i++)
		{
			String str = arr[i];
			//压入左半括弧
			if("(".equals(str))
			{
				stack.push(str);
			}
			//判断栈计算结果
			else if(")".equals(str))
			{
				boolean istrue = this.process();
				stack.push(istrue);
			}
			//AND、OR压入栈
			else if("AND".equals(str) || "OR".equals(str))
			{
				stack.push(str);
			}
			//运算符
			else if("=".equals(str) || "<>".equals(str) || ">".equals(str) || "<".equals(str)
					|| ">=".equals(str) || "<=".equals(str))
			{
				param2 = str;
			}
			else
			{
				//第一个参数
				if("".equals(param2))
				{
					param1 = (String)wo.wp.getIOParam(str,nLoop);
				}
				else
				{
					param3 = (String)wo.wp.getIOParam(str,nLoop);
					boolean istrue = WQLFun.APPCompare(param1,param2,param3);
					stack.push(istrue);
					param1 = "";
					param2 = "";
					param3 = "";
				}
			}
		}
		
		this.isok = this.process();

		logger.debug("【IF运算】：IF " + cmdstr
				+ "，判断结果：" + this.isok );


		boolean isSuccess = false;
		String cmdarea = "IF";
		for(int i=0;i<list.size();i++)
    	{
    		Object  o = list.get(i);
    		if(!uString.isString(o))
    		{
    			if(this.isok)
    			{
    				if("IF".equals(cmdarea))
    				{
    					IWQL iwql = (IWQL)o;
    					isSuccess = iwql.exec(nLoop);
    					if(!isSuccess)
    					{
    						return false;
    					}
    				}
    			}
    			else
    			{
    				if("ELSE".equals(cmdarea))
    				{
    					IWQL iwql = (IWQL)o;
    					isSuccess = iwql.exec(nLoop);
    					if(!isSuccess)
    					{
    						return false;
    					}
    				}
    			}
    		}
    		else
    		{
				String so = (String)o;
				if("ELSE".equals(so))
				{
					cmdarea = "ELSE";
				}
				else if("ENDIF".equals(so))
				{
					return true;
				}
    		}
    	}

		return true;		
	}
	
	/**
	 * Items are popped from the top, so terms combine right to left with no AND-over-OR
	 * precedence. For a = 1 OR b = 2 AND c = 3, the stack T1,OR,T2,AND,T3 gives (T3 && T2) || T1.
	 * The loop stops after it removes a "(", and an empty stack gives true.
	 */
	public boolean process()
	{
		boolean istrue = true;
		String cmd = "";
		while(this.stack.size() >0 )
		{
			Object o = this.stack.pop();
			if(!uString.isString(o))
			{
				Boolean  bo = (Boolean) o;
				if("".equals(cmd))
				{
					istrue = bo;
				}
				else
				{
					if("AND".equals(cmd))
					{
						istrue = istrue && bo;
					}
					else if("OR".equals(cmd))
					{
						istrue = istrue || bo;
					}
				}
			}
			else
			{
				String so = (String) o;
				if("(".equals(so))
				{
					break;
				}
				else
				{
					cmd = so;
				}
			}
		}
		return istrue;
	}
	

}
