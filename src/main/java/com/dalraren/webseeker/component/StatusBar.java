/*
 * Builds a 20-pixel-high horizontal status strip sized from the owning frame's current width,
 * holding a lowered bevel panel with a left-aligned label. It also publishes itself through the
 * static SharedComponents.statusBar field so other code can reach it.
 */
package com.dalraren.webseeker.component;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import com.dalraren.webseeker.WebSeekerFrame;

public class StatusBar extends JPanel {
	private WebSeekerFrame owner;
	private JLabel statusLabel = new JLabel("");
	public StatusBar(WebSeekerFrame owner){
		SharedComponents.statusBar = this ;
		this.owner = owner ;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setPreferredSize(new Dimension(owner.getWidth(), 20)) ;
		
		JPanel statusPanel = new JPanel(new BorderLayout()) ;
		statusPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		// The panel width follows the owner's width at construction time, so a 1000-pixel owner
		// gives a 430-pixel panel.
		statusPanel.setPreferredSize(new Dimension(this.owner.getWidth()-570,20));
		statusPanel.add(statusLabel,BorderLayout.WEST) ;
		add(statusPanel) ;
		setup() ;
	}
	
	public void setup()
	{
			
	}
}
