/*
 * Swing icon that draws a square outline in one colour; with a null colour it paints nothing but
 * still takes up its full size.
 */
package com.lorrofen.organizer.table.menu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon
{
	private Color color;
	private int size;
	
	public ColorIcon()
	{
		this(null, 11);
	}
	
	public ColorIcon(Color color, int size)
	{
		this.color = color;
		this.size = size;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) 
	{
		if (color != null)
		{
			g.setColor(color);
			// drawRect covers width+1 pixels, so size-1 keeps the outline inside the icon; for
			// example, size 11 draws from x to x+10.
			g.drawRect(x, y, size-1, size-1);
		}
	}
	
	public int getIconWidth() 
	{
		return size;
	}
	
	public int getIconHeight() 
	{
		return size;
	}
}
