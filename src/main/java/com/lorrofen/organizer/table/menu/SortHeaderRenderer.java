package com.lorrofen.organizer.table.menu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer that returns one of three buttons, plain, ascending or descending, according to
 * the stored sort state of the column.
 */
public class SortHeaderRenderer extends JButton implements TableCellRenderer
{
	public static final int NONE = 0;
	public static final int ASCENDING = 1;
	public static final int DESCENDING = 2;
	
	/**
	 * Compared against the column index when rendering; -1 leaves every header unpressed.
	 */
	int selectedRow = -1;
	JButton ascendingButton;
	JButton descendingButton;
	/**
	 * Maps a column index to ASCENDING or DESCENDING. It holds at most one entry, because
	 * toggleSort clears it.
	 */
	Hashtable sortStates = new Hashtable();
	
	public SortHeaderRenderer()
	{
		setMargin(new Insets(0, 0, 0, 0));
		setHorizontalTextPosition(SwingConstants.LEFT);
		setIcon(new ColorIcon());
		setOpaque(true);
		
		// getWidth is still 0 here, so only the 18-pixel height has an effect; the header layout
		// sets the width.
		setPreferredSize(new Dimension(getWidth(), 18));
		
		//  Configure the ascending button
		ascendingButton = new JButton();
		ascendingButton.setMargin(new Insets(0, 0, 0, 0));
		ascendingButton.setHorizontalTextPosition(SwingConstants.LEFT);
		ascendingButton.setIcon(new SortArrowIcon(1, false, false));
		ascendingButton.setPressedIcon(new SortArrowIcon(1, false, true));
		ascendingButton.setPreferredSize(new Dimension(getWidth(), 18));
		
		//  Configure the descending button
		descendingButton = new JButton();
		descendingButton.setMargin(new Insets(0, 0, 0, 0));
		descendingButton.setHorizontalTextPosition(SwingConstants.LEFT);
		descendingButton.setIcon(new SortArrowIcon(0, false, false));
		descendingButton.setPressedIcon(new SortArrowIcon(0, false, true));
		descendingButton.setPreferredSize(new Dimension(getWidth(), 18));
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The same few buttons are reused for every column, so text and pressed state must be
		// reset on each call.
		JButton button = this;
		
		//  Lookup the current sort state in the hashtable
		Object state = sortStates.get(new Integer(column));
		if (state != null)
		{
			if (((Integer)state).intValue() == ASCENDING)
				button = ascendingButton;
			//  The state was not null and the user didn't sort ascending so we'll assume
			//  it toggled to a descending sort
			else
			button = descendingButton;
		}
		
		button.setText((value == null) ? "" : value.toString());
		
		//  Press the button of the selected column
		boolean isPressed = column == selectedRow;
		button.getModel().setPressed(isPressed);
		button.getModel().setArmed(isPressed);
		return button;
	}
	  
	public void setSelectedRow( int selectedRow ) 
	{
		this.selectedRow = selectedRow;
	}

	/**
	 * The first toggle on a column sorts ascending, and later toggles alternate. Moving to another
	 * column starts at ascending again, since all other states are cleared.
	 */
	public void toggleSort(int column)
	{
		//  Ignore invalid columns
		if (column < 0)
			return;
		
		//  Dummy initialize state
		Integer newState = null;
		Object state = sortStates.get(new Integer(column));
		
		//  If the column was not sorted at all then mark it ascending
		if (state == null)
			newState = new Integer(ASCENDING);
		else
		{
			if (((Integer)state).intValue() == ASCENDING)
				newState = new Integer(DESCENDING);
			else
				newState = new Integer(ASCENDING);
		}
		
		//  Clear the sort state, only one column is sorted at a time
		sortStates.clear();
		
		//  Set the new sort state
		sortStates.put(new Integer(column), newState);
	}
	
	/**
	 * Any stored state other than ASCENDING is read as DESCENDING.
	 */
	public int getSortState(int column)
	{
		//  Look up the sort state of the column
		Object state = sortStates.get(new Integer(column));
		
		if (state == null)
			return NONE;
		else if (((Integer)state).intValue() == ASCENDING)
			return ASCENDING;
		else
			return DESCENDING;
	}
	
}
