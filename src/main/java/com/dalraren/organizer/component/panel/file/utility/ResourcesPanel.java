package com.dalraren.organizer.component.panel.file.utility;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.AppTheme;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.shared.component.LabelMouseListener;
import com.dalraren.shared.component.TitledPanel;

import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * Control panel used to display resources list and to provide actions to for selected resources.
 */
public class ResourcesPanel extends TitledPanel
{
	private AttachmentPanel resourceList;
	private JLabel addLabel;
	private OrganizerFrame organizer;
	private JCheckBox quickViewCheck = new JCheckBox("");

	/**
	 * The class constructor.
	 * @param organizer Reference to the Organizer GUI.
	 */
	public ResourcesPanel(OrganizerFrame organizer)
	{
		super("Resources");
		this.organizer = organizer;
		// Builds the toolbar first, because createToolBar also creates addLabel, which
		// setAddEnabled and setEnabled use.
		setToolBar(createToolBar());
		resourceList = new AttachmentPanel(this.organizer);
		add(resourceList);
	}

	/**
	 * Creates a quickbar for this panel.
	 * @return Returns a quickbar for this panel.
	 */
	public JToolBar createToolBar() 
	{
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		
		addLabel = new JLabel(ResourceLoader.getImageIcon("attachment/add13.gif"));
		addLabel.setToolTipText("Add Resource");
		addLabel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		addLabel.addMouseListener(new LabelMouseListener() {
			public void onActivate() {
				// The add action does nothing when the selected open file is not editable, even
				// while the label itself is enabled.
				if(!organizer.getSelectedOpenFile().isWritable())
					return;
		
				// display the add resource dialog
				new AddResourceDialog(organizer, "Add Resource", true).show();
		
			}
		});
		toolBar.add(addLabel);
		quickViewCheck.setToolTipText("Enable Quickview");
		// Preferred and maximum size are fixed to the same 18x13 so the toolbar cannot stretch the
		// checkbox.
		quickViewCheck.setPreferredSize(new Dimension(18, 13));
		quickViewCheck.setMaximumSize(new Dimension(18, 13));
		toolBar.add(quickViewCheck);
		
		return toolBar;		
	}
	
	/**
	 * Returns reference to the list of resources.
	 * @return Reference to the list of resources.
	 */
	public AttachmentPanel getResourceList()
	{
		return resourceList;
	}
	
	/**
	 * Method used to determine whether quick view option is enabled.
	 * @return True if quick view is enabled. 
	 */
	public boolean isQuickViewEnabled()
	{
		// The state is read from the checkbox on every call and is not kept anywhere else.
		return quickViewCheck.isSelected();
	}
	
	/**
	 * Sets the enabled state of the adding link.
	 * @param enabled Determines whether this link should be enabled (if parameter is true).
	 */
	public void setAddEnabled(boolean enabled)
	{
	    addLabel.setEnabled(enabled);
	}
	
	/**
	 * Enables or disables this panel.
	 * @param enabled Determines whether this panel should be enabled.
	 */
	public void setEnabled(boolean enabled) 
	{
	   // Only the list and the add label change here; the quick-view checkbox keeps its current
	   // state.
	   resourceList.getAttachmentList().setEnabled(enabled);
	   // A disabled list gets the theme control color instead of white so that it looks inactive.
	   resourceList.getAttachmentList().setBackground(enabled? SystemColor.white: AppTheme.controlColor);
	   addLabel.setEnabled(enabled);
	}
}
