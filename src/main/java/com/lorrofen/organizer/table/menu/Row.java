/*
 * An ArrayList of cells addressed by column index; getItem casts, so an element that is not a Cell
 * throws ClassCastException.
 */
package com.lorrofen.organizer.table.menu;

import java.util.ArrayList;

public class Row extends ArrayList
{

	public Cell getItem(int i)
	{
		return (Cell)get(i);
	}

	public void setItem(int i, Cell cell)
	{
		set(i, cell);
	}

	public void addItem(int i, Cell cell)
	{
		add(i, cell);
	}

}
