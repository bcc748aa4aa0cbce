/*
 * A dialog that shows the name, path and size of the organizer's selected open file and lets the
 * user change two flags on it: accessibility by other users and read-only. Both check boxes start
 * from the file's current state, and those starting values are kept in fields so the OK handlers
 * can tell whether anything changed. When something did change, the file's mode is set, a copy is
 * saved with the chosen read-only flag, and the shared panels and menus are refreshed. Escape,
 * Cancel and an OK with no change only dispose the dialog.
 */
package com.dalraren.organizer.component.file;

import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class FilePropertiesDialog extends JDialog
{
   private OrganizerFrame organizer;
   private JCheckBox accessibleCheckBox;
   private JCheckBox readOnlyCheckBox;
   private JButton okButton;
   private JButton cancelButton;
   private JTextArea infoArea;
   /**
    * Snapshots taken in buildLayout: the OK handler compares the check boxes against them, and
    * ticking Read Only restores the accessible box to its snapshot value.
    */
   private boolean originallyAccessible;
   private boolean originallyReadOnly;

/**
 * Creates the properties dialog for the selected open file.
 * @param organizer com.dalraren.organizer.OrganizerFrame
 * @param title java.lang.String
 * @param modal boolean
 * References: buildLayout(), OrganizerFrame.
 */
public FilePropertiesDialog(OrganizerFrame organizer, String title, boolean modal) {
	super(organizer, title, modal);
	// The field must be set before buildLayout, because buildLayout reads the selected open file
	// through the organizer.
	this.organizer = organizer;
	buildLayout();

	//Action used to close the dialog.
	ActionListener cancelKeyAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose();
		}
	};

	KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	// WHEN_IN_FOCUSED_WINDOW makes Escape close the dialog whichever child component has the
	// focus.
	getRootPane().registerKeyboardAction(cancelKeyAction, cancelKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

}

private void buildLayout() 
{
   //Initialize dialog's dimensions and position.
   int width = 320;
   int height = 260;

   setSize(width, height);
   Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
   // Centers the dialog on the screen; on a 1920x1080 screen this gives (1920-320)/2 = 800 and
   // (1080-260)/2 = 410.
   setLocation((screenDim.width-width)/2, (screenDim.height-height)/2);

   //Initialize the option pane (check boxes)
   JPanel topPanel = new JPanel(new BorderLayout());
   JPanel optionPane = new JPanel(new GridLayout(2, 1));
   optionPane.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
   accessibleCheckBox = new JCheckBox("Accessible by other users");
   originallyAccessible = organizer.getSelectedOpenFile().isAboMode();
   accessibleCheckBox.setSelected(originallyAccessible);
   originallyReadOnly = organizer.getSelectedOpenFile().isReadOnly();
   // Accessibility can only be edited when the file was not read-only on opening and the organizer
   // is in multi-user mode.
   accessibleCheckBox.setEnabled(!originallyReadOnly && organizer.isMultiUser());
   optionPane.add(accessibleCheckBox);

   readOnlyCheckBox = new JCheckBox("Read Only");
   
   // A new file cannot be marked read-only here.
   readOnlyCheckBox.setEnabled(!organizer.getSelectedOpenFile().isNewFile());
   readOnlyCheckBox.setSelected(organizer.getSelectedOpenFile().isReadOnly());
   readOnlyCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
         // Ticking Read Only disables the accessible box and resets it to its original value, so
         // accessibility cannot change together with read-only. Unticking re-enables the box only
         // under the same conditions as its initial state.
         accessibleCheckBox.setEnabled(!readOnlyCheckBox.isSelected() && !originallyReadOnly
            && organizer.isMultiUser());
         if (readOnlyCheckBox.isSelected())
            accessibleCheckBox.setSelected(originallyAccessible);
      }});
   
   optionPane.add(readOnlyCheckBox);
   topPanel.add(optionPane, BorderLayout.WEST);

   //Initialize the fileInfoPane
   JPanel fileInfoPane = new JPanel(new BorderLayout());
   fileInfoPane.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
   infoArea = new JTextArea();
   // infoArea must exist before loadFileInfo runs, because that method writes its text into it.
   loadFileInfo();
   infoArea.setEditable(false);
   infoArea.setBackground(SystemColor.control);
   JScrollPane scrollPane = new JScrollPane(infoArea);
   scrollPane.getViewport().setBackground(SystemColor.control);
   fileInfoPane.add(scrollPane, BorderLayout.CENTER);

   //Initialize the control button panel
   JPanel buttonPane = new JPanel();
   okButton = new JButton("Ok");
   okButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
         //close the dialog if access mode hasn't been changed
         if (originallyReadOnly == readOnlyCheckBox.isSelected() &&
            originallyAccessible == accessibleCheckBox.isSelected())
         {
            dispose();
         }
         else
         {
            FileDocument openFile = organizer.getSelectedOpenFile();

            // The mode is set and saved first; the file is marked changed only when accessibility
            // changed, and only then is the copy saved with the read-only flag.
            openFile.setAboMode(accessibleCheckBox.isSelected());
            // The refresher runs both before and after the save, so other views see the new mode
            // before the copy is written.
            OrganizerPanels.refresher.refresh();
            if (originallyAccessible != accessibleCheckBox.isSelected())
           	openFile.markChanged();
            openFile.saveCopy(readOnlyCheckBox.isSelected());
            openFile.getOutline().refreshSelectionState();
            OrganizerPanels.statusPanel.updateAllMenus();
            OrganizerPanels.sidebar.update();
            OrganizerPanels.refresher.refresh();

            dispose();
         }
      }});
   okButton.addKeyListener(new KeyAdapter()
   {
      public void keyPressed(KeyEvent e)
      {
      	// The Enter key applies the same steps as a changed OK click, with no check for an
      	// unchanged state, so pressing Enter always saves a copy.
      	if (e.getKeyCode() == KeyEvent.VK_ENTER)
         {
            FileDocument openFile = organizer.getSelectedOpenFile();

            openFile.setAboMode(accessibleCheckBox.isSelected());
            OrganizerPanels.refresher.refresh();
            if (originallyAccessible != accessibleCheckBox.isSelected())
           	openFile.markChanged();
            openFile.saveCopy(readOnlyCheckBox.isSelected());
            openFile.getOutline().refreshSelectionState();
            OrganizerPanels.statusPanel.updateAllMenus();
            OrganizerPanels.sidebar.update();
            OrganizerPanels.refresher.refresh();
      	
      		dispose();
      	}      	
      }
   });
   
   
   buttonPane.add(okButton);
   cancelButton = new JButton("Cancel");
   cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
         dispose();
      }});
   buttonPane.add(cancelButton);

   getContentPane().setLayout(new BorderLayout());
   getContentPane().add(topPanel, BorderLayout.NORTH);
   getContentPane().add(fileInfoPane, BorderLayout.CENTER);
   getContentPane().add(buttonPane, BorderLayout.SOUTH);

   //Dialog shouldn't be resized manualy
   setResizable(false);
}

private void loadFileInfo()
{

   StringBuffer info = new StringBuffer();
   FileDocument openFile = organizer.getSelectedOpenFile();

   // The info is built from the document's stored path, not from the file's live state in the
   // editor.
   File file = new File(openFile.getPath());

   info.append("Name: " + file.getName() + "\n");
   // A new file has no saved location, so its path line is left blank instead of resolving a
   // parent directory.
   if (openFile.isNewFile())
      info.append("Path: \n");
   else
   {
      String path = file.getParentFile().getAbsolutePath();
      info.append("Path: " + ((path == null) ? "" : path) + "\n");
   }
   // File.length reports 0 when the file does not exist on disk, which is what a new, unsaved
   // document would show.
   info.append("Size: " + file.length() + " bytes" + "\n");

   infoArea.setText(info.toString());
}
}
