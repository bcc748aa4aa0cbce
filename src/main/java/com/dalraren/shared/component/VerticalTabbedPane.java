/*
 * Tabbed pane whose tab titles, for LEFT or RIGHT placement, are drawn rotated by an icon instead
 * of as text; top and bottom placement keep ordinary titles. The placement is fixed at
 * construction, and only addTab(String, Component) goes through the rotated path.
 */
package com.dalraren.shared.component;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Description: VerticalTabbedPane
 * It behaves the same as JTabbedPane except that tab titles are written vertically.
 */

public class VerticalTabbedPane extends JTabbedPane
{
	boolean _bVertical;

	public VerticalTabbedPane(int nPlacement)
	{
	  super( nPlacement );
	  _bVertical = ( nPlacement == LEFT || nPlacement == RIGHT );
	  setUI(new VerticalTabUI(_bVertical));
	}

	public VerticalTabbedPane()
	{
	  this(TOP);
	}

	public void addTab(final String title, Component component)
	{
	  // On a side placement the title is passed as null and drawn by this icon instead; its height
	  // is the text width plus 20 and its width 10.
	  insertTab(_bVertical ? null : title, _bVertical ? new Icon()
	  {
		private boolean rotated = getTabPlacement() == RIGHT ;
		private String text = title;

		public int getIconHeight()
		{
		  return VerticalTabbedPane.this.getFontMetrics(VerticalTabbedPane.this.getFont()).stringWidth(text)+20 ;
		}

		public int getIconWidth() { return 10; }
		public void paintIcon( Component component, Graphics g, int x, int y )
		{
		   Graphics2D g2 = ( Graphics2D )g ;
		   g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		   // RIGHT turns the text clockwise, other sides counter-clockwise; the final rotate
		   // undoes the turn for later painting.
		   g2.rotate( Math.toRadians( rotated ? 90 : -90 ), x, y ) ;
		   g2.drawString( text, ( x ) - ( rotated ? 0 : getIconHeight() ) + 8,
				 y + ( rotated ? 0 : getIconWidth() ) ) ;
		   g2.rotate( Math.toRadians( rotated ? -90 : 90 ), x, y ) ;
		}
	  } : null, component, null, getTabCount()) ;
	}
  }
