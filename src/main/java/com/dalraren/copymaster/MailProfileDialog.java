/*
 * Dialog for editing named mail profiles, each a HashMap of mail.server, mail.from, mail.to,
 * mail.cc, mail.bcc and mail.subject strings kept under its name in the profiles map passed in. A
 * combo box lists the names, and picking one copies its values into the form through fillFields.
 * Save checks the form and writes it back through validateAndSave, then refreshProfiles rebuilds
 * the list. currentName tracks which profile the form shows, empty for a new one. Only Close
 * stores the map in the owner's settings under email.accounts and saves them; Escape just
 * disposes.
 */
package com.dalraren.copymaster;

import com.dalraren.companion.CompanionFrame;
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

import javax.mail.internet.InternetAddress;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class MailProfileDialog extends JDialog {
    private JTextField ccField;
    private JTextField bccField;
    private JTextField fromField;
    private JTextField nameField;
    private JTextField serverField;
    private JTextField subjectField;
    private JTextField toField;
    private JComboBox profileBox;
    private HashMap profiles;
    /**
     * Name of the profile shown in the form, or empty after New or when no profiles exist; Save
     * uses it to know which entry to replace.
     */
    private String currentName;
    /**
     * Set while the combo box is emptied so its listener skips the null selection that removal
     * produces; fillFields would fail on the null map that profiles.get(null) returns.
     */
    private boolean updatingProfiles = false;
    private CompanionFrame owner;
   
    public MailProfileDialog(CompanionFrame owner, String title, boolean modal, HashMap profiles) {
        super(owner, title, modal);
        // profiles is the caller's map, not a copy, so every edit made here shows up there.
        this.owner = owner;
        this.profiles = profiles;
        getContentPane().setLayout(new BorderLayout());
        setSize(new Dimension(300, 310));
        DialogHelper.center(this);
        // The form panel is built before the profile panel because refreshProfiles, called while
        // the combo box is built, fills the text fields and needs them to exist.
        getContentPane().add(buildFormPanel(), BorderLayout.CENTER);
        getContentPane().add(buildProfilePanel(), BorderLayout.NORTH);
        getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
        // Escape closes the dialog without writing the profiles to the settings, though the
        // in-memory map keeps any edits already saved in the form.
        getRootPane().registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    MailProfileDialog.this.dispose();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    private JPanel buildFormPanel() {
        JPanel formPanel = new JPanel(new GridBagLayout());
        formPanel.setBorder(BorderFactory.createEtchedBorder());
        JLabel label;
        label = new JLabel("Name ");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        // Labels span grid columns 0 and 1 and each field sits in column 2 with weightx 1.0, so
        // the fields take all extra width; the bold labels mark the four fields validateAndSave
        // requires.
        formPanel.add(label, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        nameField = new JTextField();
        formPanel.add(nameField, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        label = new JLabel("Mail Server ");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        formPanel.add(label, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        serverField = new JTextField();
        formPanel.add(serverField, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        label = new JLabel("From ");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        formPanel.add(label, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        fromField = new JTextField();
        formPanel.add(fromField, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        label = new JLabel("To ");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        formPanel.add(label, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        toField = new JTextField();
        formPanel.add(toField, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        label = new JLabel("Cc ");
        formPanel.add(label, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        ccField = new JTextField();
        formPanel.add(ccField, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        label = new JLabel("Bcc ");
        formPanel.add(label, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        bccField = new JTextField();
        formPanel.add(bccField, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        label = new JLabel("Subject ");
        formPanel.add(label, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        subjectField = new JTextField();
        formPanel.add(subjectField, new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        return formPanel;
    }
    
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel();
        JLabel label = new JLabel("New");
        label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        label.addMouseListener(new LabelMouseListener() {
                public void onActivate() {
                    // An empty currentName makes the next Save add a profile instead of replacing
                    // one.
                    currentName = "";
                    fillFields(currentName, new HashMap());
                }
            });
        final JLabel label2 = new JLabel("Delete");
        label2.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        label2.addMouseListener(new LabelMouseListener() {
                public void onActivate() {
                   // Does nothing while a new, unsaved profile is shown; otherwise the list is
                   // rebuilt and the first remaining name is selected.
                   if (!currentName.equals("")) {
                       profiles.remove(currentName);
                       refreshProfiles(null);
                   }
                }
            });
        final JLabel label3 = new JLabel("Save");
        label3.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        label3.addMouseListener(new LabelMouseListener() {
                public void onActivate() {
                    // The returned flag is ignored; on failure the form keeps its text for
                    // correction.
                    validateAndSave();
                }
            });
        
        final JLabel label4 = new JLabel("Close");
        label4.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        label4.addMouseListener(new LabelMouseListener() {
                public void onActivate() {
                    MailProfileDialog.this.setVisible(false);
                    // Runs after hiding. It keeps the profiles in the companion's settings.
                    owner.getSettings().put("email.accounts", profiles);
                    owner.getSettings().save();
                }
            });
        panel.add(label);
        panel.add(label2);
        panel.add(label3);
        panel.add(label4);
        return panel;
    }
    
    private JPanel buildProfilePanel() {
        JPanel panel = new JPanel(new GridLayout(1, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(new JLabel("Select "));
        profileBox = new JComboBox();
        // Passing null selects whichever name the map's key iteration yields first.
        refreshProfiles((String) null);
        profileBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // currentName follows the selection, so a later Save replaces this profile.
                    if (!updatingProfiles) {
                        currentName = (String) profileBox.getSelectedItem();
                        fillFields(currentName, (HashMap) profiles.get(currentName));
                    }
                }
            });
        panel.add(profileBox);
        return panel;
    }
    
    /**
     * Missing keys show as empty text and the name goes in unchanged; the profile map itself must
     * not be null.
     */
    private void fillFields(String name, HashMap profile) {
        String server = (String) profile.get("mail.server");
        String from = (String) profile.get("mail.from");
        String to = (String) profile.get("mail.to");
        String cc = (String) profile.get("mail.cc");
        String bcc = (String) profile.get("mail.bcc");
        String subject = (String) profile.get("mail.subject");
        nameField.setText(name);
        serverField.setText(server == null ? "" : server);
        fromField.setText(from == null ? "" : from);
        toField.setText(to == null ? "" : to);
        ccField.setText(cc == null ? "" : cc);
        bccField.setText(bcc == null ? "" : bcc);
        subjectField.setText(subject == null ? "" : subject);
        
        
    }
    
    /**
     * Rebuilds the combo box from the map's keys in the map's iteration order. It then shows
     * saveName, the first key when saveName is null, or an empty form when the map is empty.
     */
    private void refreshProfiles(String saveName) {
        updatingProfiles = true;
        ((DefaultComboBoxModel) profileBox.getModel()).removeAllElements();
        // Only the removal is guarded; whatever the listener does while names are added,
        // currentName and the fields are set again below in every branch.
        updatingProfiles = false;
        // names collects the keys in iteration order so the first one can be picked below.
        String[] names = new String[profiles.size()];
        Iterator it = profiles.keySet().iterator();
        for (int i = 0; it.hasNext(); i++) {
            names[i] = (String) it.next();
            ((DefaultComboBoxModel) profileBox.getModel()).addElement(names[i]);
        }
        if (saveName == null) {
            if (names.length > 0) {
                currentName = names[0];
                fillFields(currentName, (HashMap) profiles.get(currentName));
            } else {
                currentName = "";
                fillFields("", new HashMap());
            }
        } else {
            currentName = saveName;
            fillFields(currentName, (HashMap) profiles.get(currentName));
        }
    }
    
    /**
     * Returns false after an error dialog for the first failed check, in form order: name present,
     * name unique, server present, from present and parsable, to present and parsable. Cc, bcc and
     * subject are not checked, and the name is stored as typed, not trimmed.
     */
    private boolean validateAndSave() {
        String name = nameField.getText();
        String server = serverField.getText();
        String from = fromField.getText();
        String to = toField.getText();
        String cc = ccField.getText();
        String bcc = bccField.getText();
        String subject = subjectField.getText();
        // validate fields
        if (name == null || name.trim().equals("")) {
            JOptionPane.showMessageDialog(owner, "Name cannot be null", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The profile being edited is skipped, so its name may change case: with profiles Work and
        // Home and currentName Work, the name WORK passes but home is rejected.
        Iterator it = profiles.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (!key.equalsIgnoreCase(currentName)) {
                if (key.equalsIgnoreCase(name)) {
                    JOptionPane.showMessageDialog(owner, "Name has to be unique (case insensitive)", "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        if (server == null || server.trim().equals("")) {
            JOptionPane.showMessageDialog(owner, "Mail server cannot be null", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (from == null || from.trim().equals("")) {
            JOptionPane.showMessageDialog(owner, "Mail from cannot be null", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // InternetAddress throws on text it cannot parse as an address; any exception counts as
        // invalid.
        try {
            new InternetAddress(from);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(owner, "Invalid mail from address.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (to == null || to.trim().equals("")) {
            JOptionPane.showMessageDialog(owner, "Mail to cannot be null", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        try {
            new InternetAddress(to);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(owner, "Invalid mail to address.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // fill the blank strings of cc, bcc, and subject
        if (cc == null || cc.trim().equals("")) cc = "";
        if (bcc == null || bcc.trim().equals("")) bcc = "";
        if (subject == null || subject.trim().equals("")) subject = "";
        // A fresh map replaces the profile entry rather than editing the old one in place.
        HashMap newSource = new HashMap();
        newSource.put("mail.server", server);
        newSource.put("mail.from", from);
        newSource.put("mail.to", to);
        newSource.put("mail.cc", cc);
        newSource.put("mail.bcc", bcc);
        newSource.put("mail.subject", subject);
        // Saving under a changed name renames the profile: the entry under the old name goes.
        if (!currentName.equals("")) {
            // With currentName Work and name Office, Work is removed and Office added; with an
            // unchanged name the entry is simply replaced.
            profiles.remove(currentName);
        }
        profiles.put(name, newSource);
        // Rebuilds the list and keeps the saved profile selected, which also sets currentName to
        // the saved name.
        refreshProfiles(name);
        return true;
    }
}
