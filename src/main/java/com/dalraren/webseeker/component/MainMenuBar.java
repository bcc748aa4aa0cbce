/*
 * Builds the frame's menu bar and sends each menu action to the WebSeekerFrame controller. The
 * Project menu handles files and running everything, the Process menu handles single processes,
 * and the Help menu opens the manual, the example and the about dialog. Item enablement is worked
 * out again whenever the Project or Process menu is pressed, from the controller state and the
 * shared tabbed pane. The bar registers itself in SharedComponents so other code can reach it.
 */
package com.dalraren.webseeker.component;

import com.dalraren.companion.CompanionFrame;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.webseeker.WebSeekerFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Menu bar
 */
public class MainMenuBar extends JMenuBar {
	/**
	 * Receives every menu action and supplies the file and process state that updateMenuState
	 * reads.
	 */
	private WebSeekerFrame controller;
	private JMenu projectMenu;
	private JMenuItem newItem;
	private JMenuItem openItem;
	private JMenuItem saveItem;
	private JMenuItem saveAsItem;
	private JMenuItem closeItem;
	private JMenuItem runItem;
	private JMenuItem exitItem;	
	private JMenu processMenu;
	private JMenuItem addProcessItem;
	private JMenuItem removeProcessItem;
	private JMenuItem renameProcessItem;
	private JMenuItem runProcessItem;
	private JMenu helpMenu;
	private JMenuItem aboutItem;
	private JMenuItem exampleItem;
	private JMenuItem manualItem;
	
	/**
	 * Creates a menu bar for the given frame
	 * @param controller the frame controller
	 */
	public MainMenuBar(WebSeekerFrame controller) {
		this.controller=controller; 
		
		// Menus must exist before updateMenuState runs, because that method sets the enabled state
		// of the item fields created here.
		createMenus();
		updateMenuState();
		
		// Publishing the bar lets other components call updateMenuState after they change state.
		SharedComponents.menuBar=this;
	}
	
	/**
	 * Creates the different menus
	 */	
	private void createMenus() {
		projectMenu=new JMenu("Project");		
		// Pressing the menu header refreshes item enablement before the menu opens, so the items
		// match the current file and process state.
		projectMenu.addMouseListener(new MouseAdapter() {
			@Override
            public void mousePressed(MouseEvent e) {
				updateMenuState();
			}
		});			
		newItem=new JMenuItem("New");
		newItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				controller.newFile();
			}
		});		
		openItem=new JMenuItem("Open...");
		openItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				controller.openFile();			
			}
		});				
		closeItem=new JMenuItem("Close");
		closeItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				controller.closeAll();
			}
		});		
		saveItem=new JMenuItem("Save");
		saveItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				controller.save();
			}
		});			
		saveAsItem=new JMenuItem("Save As...");
		saveAsItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				controller.saveAs();
			}
		});			
		runItem=new JMenuItem("Run");
		runItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				controller.runAll();				
			}
		});		

		exitItem=new JMenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				controller.closeWindow();					
			}
		});
		projectMenu.add(newItem); 
		projectMenu.addSeparator();		
		projectMenu.add(openItem);		
		projectMenu.add(closeItem);	
		projectMenu.addSeparator();
		projectMenu.add(saveItem);		
		projectMenu.add(saveAsItem);		
		projectMenu.addSeparator();
		projectMenu.add(runItem);
		projectMenu.addSeparator();		
		projectMenu.add(exitItem);
		this.add(projectMenu);

		processMenu=new JMenu("Process");		
		processMenu.addMouseListener(new MouseAdapter() {
			@Override
            public void mousePressed(MouseEvent e) {
				updateMenuState();
			}
		});			
		addProcessItem=new JMenuItem("Add");
		addProcessItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// The dialog returns null when the user cancels, and the next line treats that as
				// no action.
				String name=(String)JOptionPane.showInputDialog(
						controller,
						"Enter a name for the new process",
						"Enter name",
						JOptionPane.QUESTION_MESSAGE,
						null,
						null,
						"process name");

				if (name==null) return;
				
				// A name the controller already reports as taken is rejected with an error, so no
				// duplicate process is added.
				if (controller.hasProcessTitled(name, false)) {
					controller.showError("Cannot add process, name '"+name+"' exists!");
					return;
				}

				controller.addProcess(name);
			}
		});			
		removeProcessItem=new JMenuItem("Remove");
		removeProcessItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				controller.removeSelected();				
			}
		});		
		
		renameProcessItem=new JMenuItem("Rename");
		renameProcessItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				String name=(String)JOptionPane.showInputDialog(
						controller,
						"Enter a new name for current process",
						"Enter name",
						JOptionPane.QUESTION_MESSAGE,
						null,
						null,
						"process name");
				
				if (name==null) return;
				
				// Renaming passes true where adding passes false, and a name the controller
				// reports as taken stops the rename with an error.
				if (controller.hasProcessTitled(name, true)) {
					controller.showError("Cannot rename process, name '"+name+"' exists!");
					return;					
				}
				
				controller.renameSelected(name);
			}
		});			
		
		runProcessItem=new JMenuItem("Run");
		runProcessItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				controller.runSelected();
			}
		});			
		
		processMenu.add(addProcessItem);
		processMenu.add(removeProcessItem);
		processMenu.addSeparator();
		processMenu.add(renameProcessItem);		
        processMenu.addSeparator();
		processMenu.add(runProcessItem);
		this.add(processMenu);
		
		helpMenu=new JMenu("Help");
		manualItem=new JMenuItem("Manual");
		manualItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// The organizer window is shown if hidden and brought to the front before the
				// manual is opened in it.
				if (!CompanionFrame.organizerFrame.isVisible()) {
					CompanionFrame.organizerFrame.setVisible(true);
				} 
				
				CompanionFrame.organizerFrame.toFront();
				
				// The manual path is relative, so it resolves against the working directory.
				CompanionFrame.organizerFrame.openFile("resources"+File.separator+"doc"+File.separator+"manual.3do");
				
				// The organizer panels are refreshed after the file opens so they show its
				// contents.
				OrganizerPanels.refresher.refresh();
				
				// jump to the WebSeeker topic of the manual
				if (CompanionFrame.organizerFrame.getSelectedOpenFile()!=null) {
					CompanionFrame.organizerFrame.getSelectedOpenFile().getOutline().selectByName("WebSeeker");
				}
			}
		});
		
		exampleItem=new JMenuItem("Example");
		exampleItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// The example is looked up relative to the working directory, and when the file is
				// absent the error gives its absolute path.
				String exampleFile = "resources" + File.separator + "examples" + File.separator + "webseeker" + File.separator	+ "example.properties";
				File file = new File(exampleFile);
				if (!file.exists()) {
					controller.showError("Cannot find file " + file.getAbsolutePath());
					return;
				}
				controller.loadInBackground(file);
			}
		});
		
		aboutItem=new JMenuItem("About");
		aboutItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {				
				// The companion and the controller frame are passed to the base dialog, which is
				// opened as modal.
				AboutDialog dlg=new AboutDialog(
					controller.getCompanion(),controller,
					"About", 
					true);
				
				dlg.setVisible(true);
			}
		});		
		
		helpMenu.add(manualItem);
		helpMenu.add(exampleItem);
		helpMenu.add(aboutItem);
		this.add(helpMenu);
	}
	
	/**
	 * Updates the state of the menus
	 */
	public void updateMenuState() {
		// Processes count as existing only when the tabbed pane has been created and holds at
		// least one component, and a null pane counts as none.
		boolean processExist = SharedComponents.tabbedPane==null?false:SharedComponents.tabbedPane.getComponentCount()>0;
		// With a current file but some process open, Close is disabled, while Save and Save As
		// need only a current file.
		closeItem.setEnabled(controller.getCurrentFile()!=null && !controller.hasOpenProcesses());
		saveItem.setEnabled(controller.getCurrentFile()!=null);
		saveAsItem.setEnabled(controller.getCurrentFile()!=null);
		// Run All needs a current file, at least one tab and no open process; for example, a
		// loaded file with two tabs and nothing open enables it.
		runItem.setEnabled(controller.getCurrentFile()!=null && processExist && !controller.hasOpenProcesses());	
		
		// Without a current file the whole Process menu is disabled, whatever the item states
		// below it say.
		processMenu.setEnabled(controller.getCurrentFile()!=null);
		// Add needs the tabbed pane to exist, but not any tabs, and the selected process must not
		// be open.
		addProcessItem.setEnabled(SharedComponents.tabbedPane!=null && !controller.isSelectedOpen());
		removeProcessItem.setEnabled(processExist && !controller.isSelectedOpen());
		renameProcessItem.setEnabled(processExist && !controller.isSelectedOpen());
		runProcessItem.setEnabled(processExist && !controller.isSelectedOpen());			
	}
}
