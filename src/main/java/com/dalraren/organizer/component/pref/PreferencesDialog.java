/*
 * Builds a modal preferences dialog, fills its controls from the organizer's settings store, and
 * writes them back when OK is pressed. The constructor first calls initLayout, which builds the
 * Login, File and Resources tabs (Resources has its own General and Quick View sub-tabs) plus the
 * OK/Cancel row. Only after that does it copy stored values into the controls. The quick-view
 * extension list is kept in two places: the quickViewExtensions list and the JList model. The Add
 * and Remove handlers update both. The OK handler checks the auto-save interval, saves every
 * setting, sets the auto-login entries, starts or stops the auto-saver, and then hides the dialog.
 */
package com.dalraren.organizer.component.pref;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.shared.util.DesCipher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Dialog used to configure the Organizer application.
 */
public class PreferencesDialog extends JDialog
{
	private JCheckBox autoLoginBox;
	private JCheckBox autoSaveOnExitBox;
	private JCheckBox backupOnOpenBox;
	private JComboBox defaultDoubleClickCombo;
	/**
	 * Its DefaultListModel mirrors quickViewExtensions; Add and Remove change both so they hold
	 * the same extensions.
	 */
	private JList quickViewList;
	private OrganizerFrame organizer;
	private JTabbedPane tabbedPane;
	/**
	 * Replaced by the stored list when the store has one, and saved back under
	 * "attach_quickview_ext" on OK.
	 */
	private ArrayList quickViewExtensions = new ArrayList();
	private JTextField autoSaveIntervalField;
	
	/**
	 * The class constructor.
	 * @param organizer Reference to the Organizer GUI.
	 * @param caption The title of this dialog.
	 * @param modal Whether this dialog is modal.
	 */
	public PreferencesDialog(OrganizerFrame organizer, String caption, boolean modal) 
	{
		super(organizer, caption, modal);
		this.organizer = organizer;
		// Must run before the settings are read below, because it creates every control those
		// values are written into.
		initLayout();
		// Closing the window or pressing Escape disposes the dialog; Cancel and OK only hide it.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev)
			{
				PreferencesDialog.this.dispose();
			}
		});
		getRootPane().registerKeyboardAction(new ActionListener(){
			public void actionPerformed(	ActionEvent ev) 
			{
				PreferencesDialog.this.dispose();
			}
		},KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Each stored value is cast to a fixed type (Boolean, String, ArrayList or Integer), so a
		// value of another type under these keys throws ClassCastException; a missing key leaves
		// the control at its default.
		Object obj = this.organizer.getSettingsStore().get("autologin");
		if(obj != null)
			autoLoginBox.setSelected(((Boolean)obj).booleanValue());
		
		obj = this.organizer.getSettingsStore().get("attach_dbl_clk_default"); 
		// The combo is not editable, so a stored string other than "Export" or "Open" leaves the
		// selection unchanged.
		if (obj != null)
			defaultDoubleClickCombo.setSelectedItem((String)obj);
			
		obj = this.organizer.getSettingsStore().get("attach_quickview_ext");
		if (obj != null)
		{
			quickViewExtensions = (ArrayList)obj;
			for (int i=0; i<quickViewExtensions.size(); i++)
				((DefaultListModel)quickViewList.getModel()).addElement(quickViewExtensions.get(i));
		}
		
		obj = this.organizer.getSettingsStore().get("file_autosave_interval");
		if (obj != null)
			autoSaveIntervalField.setText(((Integer)obj).toString());
		
		obj = this.organizer.getSettingsStore().get("file_autosave_exit");
			if (obj != null)
				autoSaveOnExitBox.setSelected(((Boolean)obj).booleanValue());
				
		obj = this.organizer.getSettingsStore().get("file_backup_when_open");
			if (obj != null)
				backupOnOpenBox.setSelected(((Boolean)obj).booleanValue());
	}
	
	/**
	 * Sets up the "File" tab.
	 * @return Returns the "File" tab.
	 */
	private JPanel createFilePanel()
	{
		JPanel panel = new JPanel();

		// Three rows: interval field, backup checkbox, auto-save-on-exit checkbox.
		JPanel mainPanel = new JPanel(new GridLayout(3, 1));
		autoSaveIntervalField = new JTextField(5);
		autoSaveIntervalField.setHorizontalAlignment(JTextField.RIGHT); 
		JPanel intervalPanel = new JPanel();
		// The range in this label is the one the OK handler enforces.
		intervalPanel.add(new JLabel("Auto-save interval (0-100 minutes): "));
		intervalPanel.add(autoSaveIntervalField);
		mainPanel.add(intervalPanel);
		
		backupOnOpenBox = new JCheckBox("Create backup file when opening");
		mainPanel.add(backupOnOpenBox);
		
		autoSaveOnExitBox = new JCheckBox("Auto-save when exiting");
		mainPanel.add(autoSaveOnExitBox);
		
		panel.add(mainPanel);
		return panel;
	}
	
	/**
	 * Sets up the "QuickView" tab.
	 * @return Returns the "QuickView" tab.
	 */
	private JPanel createQuickViewPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		panel.add(new JLabel("File extension associated with QuickView: "), BorderLayout.NORTH);
		
		JPanel gridPanel = new JPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane();
		quickViewList = new JList();
		quickViewList.setModel(new DefaultListModel());
		quickViewList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		quickViewList.setBorder(BorderFactory.createEtchedBorder());
		scrollPane.getViewport().add(quickViewList);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JPanel commandButtonsPanel = new JPanel(new BorderLayout());
		JPanel buttonsGridPanel = new JPanel(new GridLayout(2, 1));
		JButton addButton = new JButton("Add");
		addButton.setPreferredSize(new Dimension(80, 26));
		addButton.setMaximumSize(new Dimension(80, 26));
		addButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev)
			{
				String extension = JOptionPane.showInputDialog(organizer, "Add file extension: ");
				if (extension == null || extension.trim().equals(""))
					return;
				// Lower-casing makes "PDF" and "pdf" count as duplicates.
				extension = extension.trim().toLowerCase();
				
				// check if the extensions don't already have the specified name
				if (quickViewExtensions.contains(extension))
				{
					JOptionPane.showMessageDialog(organizer, "Extension "+extension+" already exists!", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				quickViewExtensions.add(extension);
				// Keeps the backing list sorted; the model is kept in the same order by the
				// insertion scan below.
				Collections.sort(quickViewExtensions);
				
				// insert at position 0, in case the list is empty
				int index = 0;
				// Finds the first item that sorts after the new extension. Example: with [doc,
				// txt], adding "pdf" sets index to 1 after "doc", stops at "txt", and inserts to
				// give [doc, pdf, txt].
				for(int i=0; i<quickViewList.getModel().getSize(); i++)
				{
					String listItem = (String)quickViewList.getModel().getElementAt(i);
					if (listItem.compareTo(extension) > 0)
						break;
					// make insertion index current position + 1, for inserting the new extension after the 'smaller' extension
					index = i+1;
				}
				((DefaultListModel)quickViewList.getModel()).insertElementAt(extension, index);			
				PreferencesDialog.this.repaint();
			}
		});
		JPanel buttonFLPanel = new JPanel();
		buttonFLPanel.add(addButton);
		buttonsGridPanel.add(buttonFLPanel);

		JButton removeButton = new JButton("Remove");
		removeButton.setPreferredSize(new Dimension(80, 26));
		removeButton.setMaximumSize(new Dimension(80, 26));
		removeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev)
			{
				// Single-selection mode, so there is at most one selected index; -1 means nothing
				// is selected.
				int selectedIndex = quickViewList.getSelectedIndex();
				if (selectedIndex < 0)
					return;
				String extension = (String)quickViewList.getSelectedValue();
				((DefaultListModel)quickViewList.getModel()).removeElementAt(selectedIndex);
				// Removes by value, so only the first equal entry in the backing list goes.
				quickViewExtensions.remove(extension);
				PreferencesDialog.this.repaint();
			}
		});
		JPanel buttonSLPanel = new JPanel();
		buttonSLPanel.add(removeButton);
		buttonsGridPanel.add(buttonSLPanel);
			
		commandButtonsPanel.add(buttonsGridPanel, BorderLayout.NORTH);
		
		gridPanel.add(scrollPane, BorderLayout.CENTER);
		gridPanel.add(commandButtonsPanel, BorderLayout.EAST);			
		panel.add(gridPanel, BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * Sets up the "General" tab of the "Resources" tabbed panel.
	 * @return Returns the "General" tab of the "Resources" tabbed panel.
	 */
	private JPanel createGeneralPanel()
	{
		JPanel panel = new JPanel(new GridLayout(1, 1));
		String[] items = {"Export", "Open"};
		// The chosen string is saved as-is under "attach_dbl_clk_default".
		defaultDoubleClickCombo = new JComboBox(items);
		JPanel rowPanel = new JPanel();
		rowPanel.add(new JLabel("Default double-click action: "));
		rowPanel.add(defaultDoubleClickCombo);
		panel.add(rowPanel);
		return panel;
	}
	
	/**
	 * Main "Resources" tabbed panel.
	 * @return Returns the main "Resources" tabbed panel.
	 */
	private JTabbedPane createResourcesTab()
	{
		// Sub-tabs are placed at the bottom to set them apart from the outer tab row.
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		JPanel generalPanel = createGeneralPanel();
		tabbedPane.add("General", generalPanel);
		JPanel quickViewPanel = createQuickViewPanel();
		tabbedPane.add("Quick View", quickViewPanel);
		return tabbedPane;
	}
	
	/**
	 * Sets up the "Login" tab.
	 * @return Returns the "Login" tab.
	 */
	private JPanel createLoginPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JPanel mainPanel = new JPanel(new GridLayout(1, 1));
		JPanel autoLoginPanel = new JPanel(new BorderLayout());
		// Created even when the Login tab is not shown, because the constructor and the OK handler
		// read and write this checkbox in every case.
		autoLoginBox = new JCheckBox("Auto login as current user");
		autoLoginPanel.add(autoLoginBox, BorderLayout.WEST);
		mainPanel.add(autoLoginPanel);
		panel.add(mainPanel, BorderLayout.NORTH);
		return panel;
	}
	
	/**
	 * Sets up the tabbed panel.
	 * @return Returns the tabbed panel.
	 */
	private JTabbedPane createTabbedPane()
	{
		JTabbedPane tabbedPane = new JTabbedPane();
		JPanel loginPanel = createLoginPanel();
		// Unlicensed users get no Login tab, but auto-login still comes from whatever state the
		// checkbox was loaded with.
		if (organizer.isLicensed())
			tabbedPane.add("Login", loginPanel);
		
		JPanel filePanel = createFilePanel();
		tabbedPane.add("File", filePanel);
		
		JTabbedPane resourcesPanel = createResourcesTab();
		tabbedPane.add("Resources", resourcesPanel);
		
		return tabbedPane;
	}
	
	/**
	 * Sets up the "OK" and "Cancel" buttons.
	 * @return Returns the "OK" and "Cancel" buttons.
	 */
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		JPanel buttonsPanel = new JPanel();
		
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev)
			{
				// check auto-save interval field
				int interval = 0;
				try
				{
					// Non-numeric text such as "abc" makes parseInt throw, which shows an error
					// and leaves the dialog open without saving anything.
					if (autoSaveIntervalField != null && !autoSaveIntervalField.getText().trim().equals(""))
						interval = Integer.parseInt(autoSaveIntervalField.getText().trim());
				}
				catch (NumberFormatException nfe)
				{
					JOptionPane.showMessageDialog(organizer, "Wrong auto-save interval format!", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Rejects 150 or -1; 0 and 100 are both accepted.
				if (interval < 0 || interval > 100)
				{
					JOptionPane.showMessageDialog(organizer, "Auto-save interval must be between 0 and 100!", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
											
				boolean autoLogin = autoLoginBox.isSelected();
				boolean backupOnOpen = backupOnOpenBox.isSelected();
				boolean autoSaveExit = autoSaveOnExitBox.isSelected();
				String attMgrClass = (String)defaultDoubleClickCombo.getSelectedItem();
				organizer.getSettingsStore().put("autologin", new Boolean(autoLogin));
				organizer.getSettingsStore().put("file_backup_when_open", new Boolean(backupOnOpen));
				organizer.getSettingsStore().put("file_autosave_exit", new Boolean(autoSaveExit));
				organizer.getSettingsStore().put("file_autosave_interval", new Integer(interval));
				organizer.getSettingsStore().put("attach_dbl_clk_default", attMgrClass);				
				// Saves the list the Add and Remove handlers edited.
				organizer.getSettingsStore().put("attach_quickview_ext", quickViewExtensions);
				// if auto login is set
				if (autoLogin)
				{
					DesCipher desCipher = new DesCipher();
					organizer.getSettingsStore().put("autologin_user", organizer.getLicenseManager().getUsername());
					// Saves the DesCipher output for the license name, not the checkbox state, as
					// the auto-login password.
					organizer.getSettingsStore().put("autologin_password", desCipher.encrypt(organizer.getLicenseName()));
				}
				// else set the variables to null
				else
				{
					// Clearing both entries keeps no auto-login credentials once the option is
					// off.
					organizer.getSettingsStore().put("autologin_user", null);
					organizer.getSettingsStore().put("autologin_password", null);
				}
				
				// start or stop the autosaver thread
				if (interval == 0)
				{
					// Interval 0 only pauses the saver; it is not started here.
					organizer.getAutoSaver().setRunning(false);
				}
				else
				{					
					// The thread is started once; later changes only set its interval and resume it.
					organizer.getAutoSaver().setIntervalMinutes(interval);
					organizer.getAutoSaver().setRunning(true);
					if (!organizer.getAutoSaver().isAlive())
						organizer.getAutoSaver().start();
				}
				
				// update the view of the open file
				if (organizer.getSelectedOpenFile() != null)
					organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().repaint();
				
				// Hidden rather than disposed, so the caller can show it again.
				PreferencesDialog.this.setVisible(false);	
			}
		});
		buttonsPanel.add(okButton);
				
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev)
			{
				PreferencesDialog.this.setVisible(false);	
			}
		});
		buttonsPanel.add(cancelButton);		
				
		panel.add(buttonsPanel, BorderLayout.EAST);
		return panel;
	}
	
	/**
	 * Initializes the layout.
	 */
	private void initLayout()
	{
		int width = 300;
		int height = 340;
		
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the dialog; on a 1280x1024 screen this places it at (490, 342).
		setLocation((screenDim.width - width)/2, (screenDim.height - height)/2);	
		setSize(width, height);
		setResizable(true);

		getContentPane().setLayout(new BorderLayout());
		JTabbedPane tabbedPane = createTabbedPane();
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		JPanel buttonPanel = createButtonPanel();
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);			
	}
}
