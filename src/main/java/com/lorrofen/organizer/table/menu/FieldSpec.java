/*
 * Serializable description of one table column. It holds the name, the index, type and subtype
 * codes from FieldTypes, option values, an enabled flag and a display width, and the constructor
 * picks the default width from the type and subtype.
 */
package com.lorrofen.organizer.table.menu;

import java.io.Serializable;

public class FieldSpec implements Serializable
{
	private String name;
	private int index;
	private int type;
	private int subtype;
	private Object[] options;
	/**
	 * Kept as an int: setEnabled writes only 1 or 0, and getEnabledFlag returns that raw number.
	 */
	private int enabled;
	private int width;
	static final long serialVersionUID = 5804432128832795001L;

	public FieldSpec(String name, int index, int type, int subtype, Object[] options)
	{
		this.name = name;
		this.index = index;
		this.type = type;
		this.subtype = subtype;
		this.options = options;
		enabled = 1;
		// Default widths are 95 for the date subtype, 145 for date-time, and 65 for any other date
		// subtype such as time; every non-date type gets 75.
		if (this.type == FieldTypes.TYPE_DATE)
		{
			if (this.subtype == FieldTypes.DATE_FORMAT)
				width = 95;
			else if (this.subtype == FieldTypes.DATETIME_FORMAT)
				width = 145;
			else 
				width = 65;
		}
		else
		{
			width = 75;
		}
	}
	
	public void setWidth(int i)
	{
		width = i;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public String getName()
	{
		return name;
	}

	public int getIndex()
	{
		return index;
	}

	public int getType()
	{
		return type;
	}
	
	public int getSubtype()
	{
		return subtype;
	}
	
	public Object[] getOptions()
	{
		return options;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = (enabled ? 1 : 0);
	}
	
	public boolean isEnabled()
	{
		return (enabled == 1);
	}
	
	public int getEnabledFlag()
	{
		return enabled;
	}
}
