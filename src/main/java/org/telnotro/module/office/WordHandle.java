package org.telnotro.module.office;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * Word文档操作（通过jacob调用Word的COM对象模型）
 */
public class WordHandle
{
	private static final int wdCharacter = 1;
	private static final int wdStory = 6;
	private static final int wdExtend = 1;
	private static final int wdCollapseStart = 1;
	private static final int wdReplaceAll = 2;

	private ActiveXComponent word;
	private Dispatch documents;
	private Dispatch doc;
	private Dispatch selection;
	private Dispatch table;

	public WordHandle()
	{
		word = new ActiveXComponent("Word.Application");
		word.setProperty("Visible", new Variant(false));
		documents = word.getProperty("Documents").toDispatch();
	}

	public void openDocument(String pathName)
	{
		doc = Dispatch.call(documents, "Open", pathName).toDispatch();
		selection = word.getProperty("Selection").toDispatch();
	}

	private Dispatch tables()
	{
		return Dispatch.get(doc, "Tables").toDispatch();
	}

	public int getTablesCount()
	{
		return Dispatch.get(tables(), "Count").getInt();
	}

	/**
	 * 取第index个表格（从1开始）作为当前表格
	 */
	public Dispatch getTable(int index)
	{
		table = Dispatch.call(tables(), "Item", new Variant(index)).toDispatch();
		return table;
	}

	public int getTableRowsCount()
	{
		return Dispatch.get(Dispatch.get(table, "Rows").toDispatch(), "Count").getInt();
	}

	public int getTableColumnsCount()
	{
		return Dispatch.get(Dispatch.get(table, "Columns").toDispatch(), "Count").getInt();
	}

	private Dispatch cellRange(int row, int col)
	{
		Dispatch cell = Dispatch.call(table, "Cell", new Variant(row), new Variant(col)).toDispatch();
		return Dispatch.get(cell, "Range").toDispatch();
	}

	/**
	 * 单元格文字（去掉单元格结束符）；Word中没有该单元格（超出表格或被合并）时为null
	 */
	public String getTableCellContent(int row, int col)
	{
		try
		{
			String text = Dispatch.get(cellRange(row, col), "Text").toString();
			return text.replaceAll("[\\r\\u0007]+$", "");
		}
		catch(RuntimeException e)
		{
			return null;
		}
	}

	private Dispatch row(int row)
	{
		return Dispatch.call(Dispatch.get(table, "Rows").toDispatch(), "Item", new Variant(row)).toDispatch();
	}

	/**
	 * 复制当前表格第row行，副本插在该行之下
	 */
	public void copyCurrentRow(int row)
	{
		Dispatch.call(row(row), "Select");
		Dispatch.call(selection, "Copy");
		Dispatch.call(selection, "Collapse", new Variant(wdCollapseStart));
		Dispatch.call(selection, "Paste");
	}

	public void removeCurrentRow(int row)
	{
		Dispatch.call(row(row), "Delete");
	}

	public void replaceCell(int row, int col, String text)
	{
		Dispatch.put(cellRange(row, col), "Text", text);
	}

	/**
	 * 全文替换
	 */
	public void replaceAll(String oldText, String newText)
	{
		Dispatch find = Dispatch.get(Dispatch.get(doc, "Content").toDispatch(), "Find").toDispatch();
		Dispatch.call(find, "Execute", oldText, false, false, false, false, false, true, 1, false, newText, wdReplaceAll);
	}

	/**
	 * 光标移到文档开头
	 */
	public void moveStart()
	{
		Dispatch.call(selection, "HomeKey", new Variant(wdStory));
	}

	/**
	 * 光标处的一个字符
	 */
	public String getSelectedString()
	{
		Dispatch.call(selection, "MoveRight", new Variant(wdCharacter), new Variant(1), new Variant(wdExtend));
		String text = Dispatch.get(selection, "Text").toString();
		Dispatch.call(selection, "Collapse", new Variant(wdCollapseStart));
		return text;
	}

	/**
	 * 光标右移，移不动时返回false
	 */
	public boolean moveRight(int count)
	{
		return Dispatch.call(selection, "MoveRight", new Variant(wdCharacter), new Variant(count)).getInt() > 0;
	}

	public void moveLeft(int count)
	{
		Dispatch.call(selection, "MoveLeft", new Variant(wdCharacter), new Variant(count));
	}

	public void save()
	{
		Dispatch.call(doc, "Save");
	}

	public void close()
	{
		Dispatch.call(doc, "Close", new Variant(false));
	}

	public void exit()
	{
		word.invoke("Quit");
	}
}
