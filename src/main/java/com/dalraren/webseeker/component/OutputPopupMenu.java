/*
 * Popup menu for the output pane whose single Clear item empties the pane's text by calling
 * clearText on it.
 */
package com.dalraren.webseeker.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class OutputPopupMenu extends JPopupMenu {
	private final OutputPane outputPane;
	public OutputPopupMenu(OutputPane outputPane,String title) {
		super(title);
		this.outputPane=outputPane;		
		
		JMenuItem clearItem=new JMenuItem("Clear");
		clearItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent ae) {
				outputPane.clearText();
			}
		});

		this.add(clearItem);
	}
}
