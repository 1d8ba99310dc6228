/*
 * Static helpers for the WQL engine. splitSQL2Array breaks SQL text into tokens, and APPCompare
 * evaluates a comparison between two values. The remaining methods rewrite SQL for a database
 * type, either by replacing NVL or by prefixing temporary or registered table names. All three
 * prefixing methods go through addTempPrefix, which applies one case-insensitive regular
 * expression per name to the whole text.
 */
package org.telnotro.module.wql.core.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.telnotro.module.wql.WQLCore;
import org.telnotro.module.wql.core.DataType;

/**
 * WQL引擎公共函数：SQL分词、条件比较、数据库脚本转换
 */
public class WQLFun
{
	/**
	 * Each of these characters ends the current word and becomes a token of its own. The
	 * two-character operators are matched separately, at the point where the first character is
	 * found.
	 */
	private static final String OPERATORS = "(),=<>!+-*/;?|";

	/**
	 * SQL分词：引号内的字符串为一个单词，运算符及括号单独成词，其余以空白分隔
	 */
	public static String[] splitSQL2Array(String sql)
	{
		ArrayList<String> ls = new ArrayList<String>();
		StringBuilder word = new StringBuilder();
		int len = sql.length();
		for(int i = 0; i < len; i++)
		{
			char c = sql.charAt(i);
			// A quoted literal becomes one token that keeps its quotes. A doubled quote inside it
			// is an escaped quote and does not end it, so 'it''s' x gives the tokens 'it''s' and
			// x.
			if(c == '\'')
			{
				addWord(ls, word);
				int j = i + 1;
				while(j < len)
				{
					if(sql.charAt(j) == '\'')
					{
						if(j + 1 < len && sql.charAt(j + 1) == '\'')
						{
							j += 2;
							continue;
						}
						break;
					}
					j++;
				}
				// For an unterminated literal, j reaches len and is clamped to the last index, so
				// the rest of the text becomes one token.
				j = Math.min(j, len - 1);
				ls.add(sql.substring(i, j + 1));
				i = j;
			}
			else if(Character.isWhitespace(c))
			{
				addWord(ls, word);
			}
			else if(OPERATORS.indexOf(c) != -1)
			{
				addWord(ls, word);
				// The lookahead lets a<=b give the tokens a, <= and b, while a<b gives a, < and b.
				// The index skips the second character only when a two-character operator matched.
				String two = i + 1 < len ? sql.substring(i, i + 2) : "";
				if("<>".equals(two) || "<=".equals(two) || ">=".equals(two) || "!=".equals(two) || "||".equals(two))
				{
					ls.add(two);
					i++;
				}
				else
				{
					ls.add(String.valueOf(c));
				}
			}
			else
			{
				word.append(c);
			}
		}
		// Flushes the last word, since no delimiter follows it.
		addWord(ls, word);
		return ls.toArray(new String[ls.size()]);
	}

	private static void addWord(ArrayList<String> ls, StringBuilder word)
	{
		if(word.length() > 0)
		{
			ls.add(word.toString());
			word.setLength(0);
		}
	}

	/**
	 * 条件比较：两边都为数值时按数值比较，否则按字符串比较
	 */
	public static boolean APPCompare(String param1, String op, String param3)
	{
		int cmp;
		try
		{
			// The comparison is numeric when both sides parse as doubles, so 10 > 9 holds. If
			// either side fails to parse, or is null, it falls back to string order, where 10
			// sorts before 9 and a null side compares as the text null.
			cmp = Double.compare(Double.parseDouble(param1.trim()), Double.parseDouble(param3.trim()));
		}
		catch(Exception e)
		{
			cmp = String.valueOf(param1).compareTo(String.valueOf(param3));
		}
		if("=".equals(op)) return cmp == 0;
		if("<>".equals(op)) return cmp != 0;
		if(">".equals(op)) return cmp > 0;
		if("<".equals(op)) return cmp < 0;
		if(">=".equals(op)) return cmp >= 0;
		if("<=".equals(op)) return cmp <= 0;
		// Any operator other than the six listed returns false.
		return false;
	}

	/**
	 * 脚本转换：NVL在MYSQL为IFNULL，在MSSQL为ISNULL
	 */
	public static String ScriptSwitch(String sql, String dbtype)
	{
		if(DataType.MYSQL.equals(dbtype))
		{
			// The match is case-insensitive, covers whole words only and allows whitespace before
			// the parenthesis, so nvl (a,b) becomes IFNULL(a,b). Any other database type gets the
			// text back unchanged.
			return sql.replaceAll("(?i)\\bNVL\\s*\\(", "IFNULL(");
		}
		if(DataType.MSSQL.equals(dbtype))
		{
			return sql.replaceAll("(?i)\\bNVL\\s*\\(", "ISNULL(");
		}
		return sql;
	}

	/**
	 * MSSQL临时表名前加#
	 */
	public static String addSession4MSSQL(String sql, Set<?> tempTables)
	{
		return addTempPrefix(sql, tempTables, "#");
	}

	/**
	 * DB2临时表名前加SESSION.
	 */
	public static String addSession4DB2(String sql, Set<?> tempTables)
	{
		return addTempPrefix(sql, tempTables, "SESSION.");
	}

	private static String addTempPrefix(String sql, Set<?> tempTables, String prefix)
	{
		Iterator<?> it = tempTables.iterator();
		while(it.hasNext())
		{
			String tb = (String)it.next();
			// The lookbehind skips a name that already follows a word character, a dot or #, so a
			// prefixed or qualified name is left as it is and a repeated call adds no second
			// prefix. The trailing \b keeps T1 from matching inside T10. The replacement uses the
			// set's spelling, so from t1 becomes from #T1 when the set holds T1.
			sql = sql.replaceAll("(?i)(?<![\\w.#])" + tb + "\\b", java.util.regex.Matcher.quoteReplacement(prefix + tb));
		}
		return sql;
	}

	/**
	 * 已登记的表名前加模式前缀
	 */
	public static String addTableSchema(String sql, String schema)
	{
		// Every occurrence of a name registered in WQLCore.tableMap gets the schema and a dot in
		// front of it.
		return addTempPrefix(sql, WQLCore.tableMap.keySet(), schema + ".");
	}
}
