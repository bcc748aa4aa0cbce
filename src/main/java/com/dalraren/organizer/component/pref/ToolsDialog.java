/*
 * Edits the organizer's list of custom command-line tools and saves it to the settings store on
 * OK. Each tool is a String array of title, program and parameters, kept in the tools list. The
 * title at the same index is kept in the JList model. addTool, setTools and removeTool keep these
 * two in step, so that index i in one always matches index i in the other. Add and Edit open a
 * ToolEditDialog with this dialog as owner. Edit first fills in the selected tool's fields. OK
 * stores the list under "tools" and asks the status panel to rebuild its tool items.
 */
package com.dalraren.organizer.component.pref;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Dialog used to configure custom command line tools for the Organizer application.
 */

public class ToolsDialog extends JDialog
{
	private JButton addButton;
	private JButton deleteButton;
	private JButton editButton;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Shows only titles; the full tool data is looked up in tools by title.
	 */
	private JList toolList;
	private OrganizerFrame organizer;
	/**
	 * Each element is a String[3] of title, program and parameters.
	 */
	private ArrayList tools = new ArrayList();
	
	/**
	 * The class constructor.
	 * @param organizer Reference to the Organizer GUI.
	 * @param caption The title of this dialog.
	 * @param modal Whether this dialog is modal.
	 */
	public ToolsDialog(OrganizerFrame organizer, String caption, boolean modal) 
	{
		super(organizer, caption, modal);
		this.organizer = organizer;
		initLayout();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev)
			{
				// The window close button only hides the dialog, while Escape, OK and Cancel
				// dispose it.
				ToolsDialog.this.setVisible(false);
			}
		});
		getRootPane().registerKeyboardAction(new ActionListener(){
			public void actionPerformed(	ActionEvent ev) 
			{
				ToolsDialog.this.dispose();
			}
		},KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
		
	/**
	 * Sets up the button panel.
	 * @return Returns the button panel.
	 */
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 3, 5, 3));
		
		addButton = new JButton("Add");		
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				ToolEditDialog addDialog = new ToolEditDialog(ToolsDialog.this, "Add Tool", true);
				addDialog.setVisible(true);							
			}
		});	
		panel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(6, 3, 6, 3), 0, 0));				
		
		deleteButton = new JButton("Delete");
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				// -1 means no row is selected, so nothing is removed.
				int selectedIndex = toolList.getSelectedIndex();
				if (selectedIndex < 0)
					return;

				String toolName = (String)toolList.getSelectedValue();
				// removeTool deletes the first tool with this title from both the list and the
				// model.
				ToolsDialog.this.removeTool(toolName);

				ToolsDialog.this.repaint();
			}
		});	
		panel.add(deleteButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(6, 3, 6, 3), 0, 0));				
		
		editButton = new JButton("Edit");
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				ToolEditDialog editDialog = new ToolEditDialog(ToolsDialog.this, "Edit Tool", true);
				
				// With no selection this is null, no title matches, and the dialog opens with its
				// fields left empty.
				String editName = (String)toolList.getSelectedValue();
				for (int i=0; i<tools.size(); i++)
				{
					String[] tool = (String[])tools.get(i);
					// The first tool whose title matches supplies the values, so with duplicate
					// titles only the first can be edited.
					if (tool[0].equals(editName))
					{
						editDialog.setTitle(tool[0]);
						editDialog.setProgram(tool[1]);
						editDialog.setParameters(tool[2]);
						break;
					}
				}
				editDialog.setVisible(true);					
			}
		});	
		panel.add(editButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(6, 3, 6, 3), 0, 0));				

		okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				// Saves the whole list, including tools added through ToolEditDialog while this
				// dialog was open.
				organizer.getSettingsStore().put("tools", ToolsDialog.this.tools);
				// refresh the tools shown by the application
				OrganizerPanels.statusPanel.rebuildToolItems();
				ToolsDialog.this.dispose();
			}
		});	
		// Empty row 3 separates the Add/Delete/Edit group from the OK/Cancel group.
		panel.add(new JLabel(" "), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(6, 3, 6, 3), 0, 0));				
		panel.add(okButton, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
            GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(6, 3, 6, 3), 0, 0));				

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				ToolsDialog.this.dispose();
			}
		});		
		panel.add(cancelButton, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
            GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(6, 3, 6, 3), 0, 0));				
		
		// Delete and Edit start disabled; the list's mouse listener turns them on once a row is
		// selected.
		deleteButton.setEnabled(false);
		editButton.setEnabled(false);
		
		return panel;
	}	
	
	/**
	 * Sets up the list of tools.
	 * @return Returns the list of tools.
	 */
	private JScrollPane createToolListPane()
	{
		JScrollPane pane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		toolList = new JList();
		DefaultListModel defListModel = new DefaultListModel();
		toolList.setModel(defListModel);
		toolList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		toolList.setBorder(BorderFactory.createEtchedBorder());
		pane.getViewport().add(toolList);
		pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		toolList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent ev)
			{
				// Runs on every press in the list: it enables both buttons while something is
				// selected and disables both when nothing is.
				if (toolList.getSelectedValues() == null || toolList.getSelectedValues().length == 0)
				{
					deleteButton.setEnabled(false); 
					editButton.setEnabled(false); 
				}		
				else
				{
					deleteButton.setEnabled(true);
					editButton.setEnabled(true);	
				}	
			}
		});		
		return pane;
	}
	
	/**
	 * Initializes the layout.
	 */
	private void initLayout()
	{
		int width = 300;
		int height = 260;
		
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenDim.width - width)/2, (screenDim.height - height)/2);	
		setSize(width, height);
		setResizable(true);
		
		getContentPane().setLayout(new BorderLayout());

		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.add(new JLabel("Custom command line tools: "), BorderLayout.WEST);
		labelPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 3, 2));
		getContentPane().add(labelPanel, BorderLayout.NORTH);
		
		JPanel borderPanel = new JPanel(new BorderLayout());
		borderPanel.add(createToolListPane(), BorderLayout.CENTER);
		borderPanel.add(createButtonPanel(), BorderLayout.EAST);
		getContentPane().add(borderPanel, BorderLayout.CENTER);			
	}	
	
	/**
	 * Adds a tool to the list.
	 * @param title Title of the tool.
	 * @param program Command to be executed.
	 * @param parameters Parameters to be used. 
	 */
	public void addTool(String title, String program, String parameters)
	{
		String[] tool = {title, program, parameters};
		// Appends to both the list and the model, so the new title takes the same index in each.
		tools.add(tool);
		((DefaultListModel)toolList.getModel()).addElement(title);
	}
	
	/**
	 * Sets the list of tools.
	 * @param list List of tools.
	 */
	public void setTools(ArrayList list)
	{
		// Uses the given list itself, and then appends its titles to the model without clearing
		// it. The indexes match only if the model was empty before the call.
		tools = list;
		for (int i=0; i<tools.size(); i++)
		{
			String[] tool = (String[])tools.get(i);
			((DefaultListModel)toolList.getModel()).addElement(tool[0]);
		}
		this.repaint();
	}
	
	/**
	 * Removes the specified tool from the list.
	 * @param title Title of the tool.
	 */
	public void removeTool(String title)
	{
		// Removes the same index from both the tools list and the model, which relies on their
		// entries being in the same order. Only the first matching title is removed.
		for (int i=0; i<tools.size(); i++)
		{
			String[] tool = (String[])tools.get(i);
			if (tool[0].equals(title))
			{
				tools.remove(i);
				((DefaultListModel)toolList.getModel()).remove(i);
				break;
			}			
		}
		// release unused capacity
		tools.trimToSize();			
	}
	
	/**
	 * Checks whether a tool with the specified title exists in the list.
	 * @param title Title of the tool we're looking for.
	 * @return Returns TRUE if the tool exists in the list and FALSE otherwise.
	 */
	public boolean hasTool(String title)
	{
		// Linear, case-sensitive match on titles; a null title never matches a stored tool.
		for (int i=0; i<tools.size(); i++)
		{
			String[] tool = (String[])tools.get(i);
			if (tool[0].equals(title))
				return true;
		}		
		return false;
	}
}
