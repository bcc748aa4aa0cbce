package com.lorrofen.organizer.table.menu;

import com.lorrofen.organizer.MainWindow;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class ViewPanel extends JPanel {

	private MainWindow app;

	public ViewPanel(MainWindow app) {
		super(new BorderLayout());
		this.app = app;
	}

	public void setView(int view) {
		// Clears the previous view, so the panel holds at most one child.
		removeAll();
		
		// only view 2 has a component; any other view leaves the panel empty
		if (view == 2) {
			ScrollPanel scrollPanel = new ScrollPanel(app);
			add(scrollPanel, BorderLayout.CENTER);
		}
	}

	/**
	 * Throws when the panel is empty, i.e. before setView(2).
	 */
	public Component currentView() {
		return getComponent(0);
	}

}
