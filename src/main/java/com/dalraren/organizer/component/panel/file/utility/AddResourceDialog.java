/*
 * Builds a modal dialog that adds either a file or a named link to the resource list of the
 * organizer's currently selected open file. Two radio buttons pick the mode. updateFieldStates
 * enables the name and link fields only in link mode, while the read-only file path is filled only
 * by the browse chooser. The browse handler can switch a large file into link mode, and the radio
 * listeners clear the other mode's path. The OK handler checks the active mode's fields, then
 * calls addFile or addAttachment and closes; a failed check shows an error and leaves the dialog
 * open.
 */
package com.dalraren.organizer.component.panel.file.utility;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.shared.object.CompanionLinkDataObject;
import com.dalraren.shared.util.DialogHelper;
import com.dalraren.shared.util.UrlUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class AddResourceDialog extends JDialog
{
  private OrganizerFrame organizer;
  /**
   * Points at the dialog itself so anonymous listeners can use it as the parent of message boxes,
   * where this would mean the listener.
   */
  private JDialog dialog = this;

  /**
   * Read only in link mode, where its trimmed text becomes the link's name.
   */
  private JTextField nameField = new JTextField(15);
  
  private JButton     browseButton; 
  private ButtonGroup buttonGroup = new ButtonGroup();

  private JRadioButton fileRadio = new JRadioButton("Specify A File Path");
  private JRadioButton linkRadio = new JRadioButton("Specify A Link Path");

  private JTextField filePathField = new JTextField(20);
  private JTextField linkPathField = new JTextField(20);

  public AddResourceDialog(OrganizerFrame anOrganizer, String string, boolean b)
  {
    super(anOrganizer, string, true);
    
    // Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it disposes the dialog
    // whichever child has focus.
    getRootPane().registerKeyboardAction(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          dispose();
        }
      },
      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
      JComponent.WHEN_IN_FOCUSED_WINDOW);

    organizer = anOrganizer;
   
    setSize(400, 200);

    DialogHelper.centerWindow(this);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(createNorthPanel(), BorderLayout.NORTH);
    getContentPane().add(createFormPanel(), BorderLayout.CENTER);
    getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
  }
  
  private JPanel createFormPanel()
  {
    JPanel formPanel = new JPanel(new GridBagLayout());
    formPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
	  // Column 0 holds labels and radio buttons and column 1 the inputs. The rows are 0 name, 1
	  // browse button, 2 file path and 3 link path. Only the input cells carry weightx, so they
	  // take any extra width.
	  formPanel.add(new JLabel("Name"), new GridBagConstraints(0, 0, 1, 1,  0.0, 0.0, 
		    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2),0,0));
	  formPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1,  1.0, 0.0, 
	      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2),0,0));
	
    browseButton = createBrowseButton();  
    browseButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {            
            // The chooser opens in the organizer's remembered directory. The chosen file's parent
            // becomes the new remembered directory even when the checks below reject the file.
            JFileChooser fileChooser = new JFileChooser(organizer.getLastDirectory());
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setDialogTitle("Select Source");

            int result = fileChooser.showOpenDialog(organizer);
            if(result == JFileChooser.APPROVE_OPTION)
            {
            	File file = fileChooser.getSelectedFile();
              
            	organizer.setLastDirectory(fileChooser.getSelectedFile().getParent());
              
              // A path that does not exist, or a directory, ends the handler without touching any
              // field.
              if(file == null || !file.exists() || !file.isFile())
                return;
              
              if(fileRadio.isSelected())
              {
                if(file == null)
                  return;
                if(!file.exists() || !file.isFile())
                  return;
                
                // Offer to attach large files as links instead of embedding them
                Long fileSize = file.length() / 1000;
                // file.length() / 1000 counts thousands of bytes, rounded down. A 250,000-byte
                // file gives 250 and triggers the prompt, while 199,999 bytes gives 199 and is
                // attached directly.
                if(fileSize.intValue() >= 200)
                {
                  result = JOptionPane.showConfirmDialog(dialog, "File size is over 200 KB, would you like to \nattach a link instead of real file?", "Big File Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                  if (result == JOptionPane.YES_OPTION)
                  {
                    // On Yes the path goes into the link field instead. setSelected fires no
                    // ActionEvent, so the link radio's listener does not run, and
                    // updateFieldStates is called here to enable the name and link fields.
                    linkPathField.setText(file.getAbsolutePath());
                    
                    linkRadio.setSelected(true);
                    updateFieldStates();
                    return;
                  }
                    
                }
                // Without the prompt, or after No, the file stays in file mode.
                filePathField.setText(file.getAbsolutePath());
              }
              else
                linkPathField.setText(file.getAbsolutePath()); 
            }
          }
        }      );
    
    formPanel.add(new JLabel("Source"), new GridBagConstraints(0, 1, 1, 1,  0.0, 0.0, 
	    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2),0,0));
    // The wrapper panel lets the grid stretch the cell horizontally, while BorderLayout.WEST keeps
    // the button at its 30x18 preferred size.
    JPanel formPanel2 = new JPanel(new BorderLayout());
    formPanel2.add(browseButton, BorderLayout.WEST);
    formPanel.add(formPanel2, new GridBagConstraints(1, 1, 1, 1,  0.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2),0,0));
    
    // Each radio listener clears the other mode's path field, so OK only ever sees the path for
    // the selected mode.
    fileRadio.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            linkPathField.setText("");
            updateFieldStates();
          }
        });
   linkRadio.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            filePathField.setText("");
            updateFieldStates();
          }
        });
    
    // File mode is the default, and the group formed next makes the two buttons mutually
    // exclusive.
    fileRadio.setSelected(true);
    
    buttonGroup.add(fileRadio);
    buttonGroup.add(linkRadio);

    // The file path cannot be typed; only the browse handler sets it.
    filePathField.setEditable(false);
    filePathField.setBackground(SystemColor.control);
    formPanel.add(fileRadio, new GridBagConstraints(0,2, 1,1, 0.0,0.0,
        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2),0,0));
    formPanel.add(filePathField, new GridBagConstraints(1,2, 1,1, 1,0,
        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2),0,0));
    
    linkPathField.setText("");    
    formPanel.add(linkRadio, new GridBagConstraints(0,3, 1,1, 0.0,0.0,
        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2),0,0));
    formPanel.add(linkPathField, new GridBagConstraints(1,3, 1,1, 1,0,
        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2),0,0));
    
    // Applies the default file-mode state before the panel is shown, disabling the name and link
    // fields.
    updateFieldStates();
    
    return formPanel;
  }  

  /**
   * Supplies an empty panel for the NORTH region.
   */
  private JPanel createNorthPanel()
  {
    JPanel panel = new JPanel(new BorderLayout());

    return panel;
  }

  private JButton createBrowseButton()
  {
    JButton searchButton = new JButton();

    searchButton.setPreferredSize(new Dimension(30, 18));
    searchButton.setMaximumSize(new Dimension(30, 18));
    searchButton.setText("...");

    return searchButton;
  }

  private JPanel createButtonPanel()
  {
    JPanel buttonPanel = new JPanel();

    JButton okButton = new JButton("OK");
    // OK checks only the selected mode's fields. Each error returns early, so the dispose at the
    // end runs only after a resource was added.
    okButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
        	if(fileRadio.isSelected() == true)
          {
        	  String path = filePathField.getText();
            // Blank or whitespace-only text counts as missing.
            if(path == null || path.trim().equals(""))
            {
              JOptionPane.showMessageDialog(dialog, "File source is required!", "Error", 
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
            path = path.trim();
          
            File file = new File(path);
            if(!file.exists())
            {
              JOptionPane.showMessageDialog(dialog, "Cannot find file "+path, "Error", 
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
            if(!file.isFile())
            {
              JOptionPane.showMessageDialog(dialog, path+" is not a file!", "Error", 
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
            
            // The file goes to the resource list of whichever open file is selected at the moment
            // OK is pressed.
            organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().addFile(file);
          }
          else
          {
        	  String name = nameField.getText();
        	  
        	  if(name == null || name.trim().equals(""))
        	  {
        		  JOptionPane.showMessageDialog(dialog, "Resource name is required.", "Error", 
        		          JOptionPane.ERROR_MESSAGE);
        		  return;
        	  }
        	  name = name.trim();
        	  
        	  String link = linkPathField.getText();            
              
            if(link == null || link.trim().equals(""))
            {
              JOptionPane.showMessageDialog(dialog, "Link path is required.", "Error", 
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
            link = link.trim();
            // A link that is not a reachable URL is treated as a local path, which must exist as a
            // file or directory. It is stored as an absolute path, so "docs/a.txt" becomes that
            // path resolved against the current working directory.
            if(!UrlUtils.isUrlReachable(link))
            {
              File file = new File(link);
              if(!file.exists())
              {
                JOptionPane.showMessageDialog(dialog, "Link path incorrect, has to be either a file path or URL.", "Error", 
                    JOptionPane.ERROR_MESSAGE);
                return;
              }
              link = file.getAbsolutePath();
            }
            
            // Built from the trimmed name and either the URL as typed or the absolute local path.
            CompanionLinkDataObject linkObject = new CompanionLinkDataObject(name, "Link", link);
            
            organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().addAttachment(linkObject);
          }
          dispose();
        }
      });
    
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          dispose();
        }
      });

    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    return buttonPanel;
  }
  
  /**
   * Only WINDOW_CLOSING is handled, and the close button disposes the dialog just as Escape and
   * Cancel do.
   */
  public void processWindowEvent(WindowEvent e)
  {
    if(e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      dispose();
    }
  }  
  
  /**
   * Runs at construction, from both radio listeners and from the big-file prompt. The file path
   * field is left out because it stays read-only in both modes.
   */
  private void updateFieldStates()
  {    
    boolean fileIsSelected = fileRadio.isSelected();
    
    nameField.setEnabled(!fileIsSelected);
    nameField.setBackground(fileIsSelected ? SystemColor.control : SystemColor.white);
    
    linkPathField.setEnabled(!fileIsSelected);
    linkPathField.setBackground(fileIsSelected ? SystemColor.control : SystemColor.white);
  }
}
