/*
 * Immutable row, column and text of one table cell, set only by the constructor.
 */
package org.telnotro.module.office.bean;

/**
 * 表格中一个单元格的位置及内容
 */
public class TableDate
{
	private int row;
	private int col;
	private String cellString;

	public TableDate(int row, int col, String cellString)
	{
		this.row = row;
		this.col = col;
		this.cellString = cellString;
	}

	public int getRow()
	{
		return row;
	}

	public int getCol()
	{
		return col;
	}

	public String getCellString()
	{
		return cellString;
	}
}
