/*
 * Edits a shared map of named FTP profiles in a dialog, where each profile is a HashMap holding
 * "ftp.host", "ftp.port", "ftp.user" and "ftp.pass" strings. A combo box picks a profile,
 * reloadProfiles rebuilds that combo from the map's keys, and fillFields copies the chosen profile
 * into the text fields. The New, Delete, Save and Close labels act through selectedName, which
 * holds the key being edited, or "" for a profile not yet in the map. Save validates the fields,
 * writes straight into the caller's map and reselects the result. Close refreshes the explorer's
 * FTP panel before hiding the dialog.
 */
package com.dalraren.copymaster;

import com.dalraren.companion.CompanionFrame;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.shared.component.LabelMouseListener;
import com.dalraren.shared.util.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class FtpProfileDialog extends JDialog {
  /**
   * Used as the parent of every validation error message.
   */
  private CompanionFrame owner;
  private JTextField hostField; 
  private JTextField nameField; 
  private JTextField portField,userField; 

  private JPasswordField passwordField; 
  private JComboBox profileCombo;
  /**
   * Held by reference, not copied, so Save and Delete change the caller's map directly; keys are
   * profile names and values are per-profile HashMaps.
   */
  private HashMap profiles;
  /**
   * Key of the profile shown in the fields; "" means the fields describe a new profile, so Save
   * adds rather than replaces.
   */
  private String selectedName;
  // set while the combo box is cleared so its action listener ignores the events
  private boolean updating = false;
  
  public FtpProfileDialog(CompanionFrame c, String title, boolean b, HashMap profiles) {
    super(c, title, b);
    this.owner = c;
    this.profiles = profiles;

    getContentPane().setLayout(new BorderLayout());
    setSize(new Dimension(300, 250));
    DialogHelper.center(this);
    getContentPane().add(createFieldsPanel(), BorderLayout.CENTER);     
    getContentPane().add(createSelectorPanel(), BorderLayout.NORTH);   
    getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);  
    // Escape only disposes the dialog, unlike Close, which also reloads the explorer's FTP panel.
    getRootPane().registerKeyboardAction(
            new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    dispose();
                  }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),  JComponent.WHEN_IN_FOCUSED_WINDOW);      
  }
  
  private JPanel createFieldsPanel() {
    JPanel result = new JPanel(new GridBagLayout());
    result.setBorder(BorderFactory.createEtchedBorder());
    JLabel l = new JLabel("Name ");
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    // Labels span grid columns 0–1 with no weight, while each field sits in column 2 with weightx
    // 1, so the fields take all extra width; only Name and Host, which saveProfile rejects when
    // blank, get bold labels.
    result.add(l, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));    
    nameField = new JTextField();
    result.add(nameField, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    l = new JLabel("Host ");
    l.setFont(l.getFont().deriveFont(Font.BOLD));    
    result.add(l, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    hostField = new JTextField();
    result.add(hostField, new GridBagConstraints(2, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    result.add(new JLabel("Port "), new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));    
    portField = new JTextField();
    result.add(portField, new GridBagConstraints(2, 2, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    result.add(new JLabel("Username "), new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));    
    userField = new JTextField(12);
    result.add(userField, new GridBagConstraints(2, 3, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    result.add(new JLabel("Password "), new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));    
    passwordField = new JPasswordField();
    result.add(passwordField, new GridBagConstraints(2, 4, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    return result;
  }
  
  private JPanel createButtonPanel() {
    JPanel result = new JPanel();
    JLabel b1 = new JLabel("New");
    b1.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    b1.addMouseListener(new LabelMouseListener() {
      public void onActivate() {
        // Clearing selectedName makes the next Save add a new entry instead of replacing the
        // profile shown before.
        selectedName = "";
        fillFields("", new HashMap());
      }});
    JLabel b2 = new JLabel("Delete");
    b2.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));    
    b2.addMouseListener(new LabelMouseListener() {
      public void onActivate() {
        // With nothing selected there is no key to remove; after a removal the first remaining
        // profile, or an empty form, is shown.
        if(!selectedName.equals("")) {
          profiles.remove(selectedName);
          reloadProfiles(null);
        }
      }});
    JLabel b3 = new JLabel("Save");
    b3.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));     
    b3.addMouseListener(new LabelMouseListener() {
      public void onActivate() {
        saveProfile();    
      }});
    JLabel b4 = new JLabel("Close");
    b4.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));    
    b4.addMouseListener(new LabelMouseListener() {
      public void onActivate() {
        // The explorer's FTP panel is reloaded before hiding, so it shows the profiles as changed here.
        OrganizerPanels.explorer.getFtpPanel().reload();
        FtpProfileDialog.this.setVisible(false);
      }});
    result.add(b1);
    result.add(b2);
    result.add(b3);
    result.add(b4);
    return result;
  }

  private JPanel createSelectorPanel() {
    JPanel result = new JPanel(new GridLayout(1, 2));
    result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    result.add(new JLabel("Select "));
    profileCombo = new JComboBox();
    // Filled before the listener is attached, so the initial selection and field fill happen in
    // reloadProfiles itself.
    reloadProfiles(null);
    profileCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if(!updating) {
          selectedName = (String)profileCombo.getSelectedItem();
          fillFields(selectedName, (HashMap)profiles.get(selectedName));
        }
      }});
    result.add(profileCombo);
    return result;
  }
  
  /**
   * Missing settings show as empty text; hashMap must not be null, because its get calls would
   * then fail.
   */
  private void fillFields(String name, HashMap hashMap) {
    String host = (String)hashMap.get("ftp.host");
    String port = (String)hashMap.get("ftp.port");
    String user = (String)hashMap.get("ftp.user");
    String pass = (String)hashMap.get("ftp.pass");
    nameField.setText(name);
    hostField.setText((host == null)? "": host);
    portField.setText((port == null)? "": port);
    userField.setText((user == null)? "": user);
    passwordField.setText((pass == null)? "": pass);
  }
  
  private void reloadProfiles(String name) {
    // The flag is raised only around the clear, so the listener skips the events the clear causes.
    updating = true;
    ((DefaultComboBoxModel)profileCombo.getModel()).removeAllElements();
    updating = false;
    // The array is sized from the map, and its order is HashMap key order, not alphabetical, so
    // pl[0] is whichever key iteration yields first.
    String [] pl = new String[profiles.size()];
    Iterator elms = profiles.keySet().iterator();
    int i = 0;
    while(elms.hasNext()) {
      pl[i] = (String)elms.next();
      ((DefaultComboBoxModel)profileCombo.getModel()).addElement(pl[i++]);
    }
    // A null name selects the first profile, or an empty form when the map is empty; a given name
    // must be a key already in profiles.
    if(name == null) {
      if(pl.length > 0) {
        selectedName = pl[0];
        fillFields(selectedName, (HashMap)profiles.get(selectedName));    
      }
      else {
        selectedName = "";
        fillFields("", new HashMap());          
      }
    }  
    else {
      selectedName = name;
      fillFields(selectedName, (HashMap)profiles.get(selectedName)); 
    }
  } 
    
  private boolean saveProfile() {
    String n = nameField.getText();
    String h = hostField.getText();
    String p = portField.getText();
    String u = userField.getText();
    String pa = new String(passwordField.getPassword());
    if(n == null || n.trim().equals("")) {
      JOptionPane.showMessageDialog(owner, "Name cannot be null", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    Iterator elms = profiles.keySet().iterator();
    while(elms.hasNext()) {
      String next = (String)elms.next();
      if(!next.equalsIgnoreCase(selectedName)) {
        if(next.equalsIgnoreCase(n)) {
          JOptionPane.showMessageDialog(owner, "Name has to be unique (case insensitive)", "Error", JOptionPane.ERROR_MESSAGE); 
          return false;
        }
      }
    }
    if(h == null || h.trim().equals("")) {
      JOptionPane.showMessageDialog(owner, "Host cannot be null", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // A blank port becomes "21"; any other value only has to parse as an int, and the stored
    // string is the text as typed.
    if(p == null || p.trim().equals("")) {
      p = "21";      
    }
    else {
      try {
        Integer.parseInt(p);
      }
      catch(NumberFormatException nfe) {
        JOptionPane.showMessageDialog(owner, "Port has to be integer", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    // Whitespace-only user or password text is stored as "".
    if(u == null || u.trim().equals("")) {
      u = "";      
    } 
    if(pa == null || pa.trim().equals("")) {
      pa = "";      
    }
    HashMap h1 = new HashMap();
    h1.put("ftp.host", h);  
    h1.put("ftp.port", p); 
    h1.put("ftp.user", u); 
    h1.put("ftp.pass", pa);     
    // The old key is removed before the put, so a rename leaves no entry under the former name.
    if(!selectedName.equals("")) {
      profiles.remove(selectedName);
    }
    profiles.put(n, h1);
    // Rebuilds the combo and selects the saved name.
    reloadProfiles(n);        
    return true;        
  }

}
