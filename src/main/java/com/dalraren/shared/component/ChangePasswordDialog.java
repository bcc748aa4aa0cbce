/*
 * Collects the current password, a new password and its retype in a Swing dialog. It checks them
 * against the password given at construction and hands only an accepted new password to a
 * PasswordChangeListener. The OK button, Enter on the OK button and Enter in the retype field all
 * go through triggerSave to validateAndSave. That method reports the first failed check in an
 * error box and leaves the dialog open. Cancel hides the dialog and Escape disposes it; neither
 * calls the listener.
 */
package com.dalraren.shared.component;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

public class ChangePasswordDialog extends JDialog {

  /**
   * Plain-text password the user must retype, compared with equals, so the check is case- and
   * whitespace-sensitive.
   */
  private String currentPassword;
  /**
   * May be null; a valid entry is then accepted but nobody is notified and the dialog stays open.
   */
  private PasswordChangeListener listener;

  /**
   * Parent component for the error message boxes.
   */
  private ChangePasswordDialog thisDialog = this;

  private JPasswordField newPasswordField, retypeField, currentPasswordField;

  private JButton okButton;

  private JButton cancelButton;


  /**
   * Components and the Escape binding are built here, so the fields exist before any handler can
   * reach validateAndSave.
   */
  public ChangePasswordDialog(JFrame parent, String title, boolean modal, PasswordChangeListener listener, String currentPassword) {
    super(parent, title, modal);
    this.currentPassword = currentPassword;
    this.listener = listener;
    buildUi();
    // close on "escape"
    this.getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ChangePasswordDialog.this.dispose();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
    JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Static entry used by the anonymous handlers in buildUi to reach the private validation.
   */
  static void triggerSave(ChangePasswordDialog dialog) {
    dialog.validateAndSave();
  }

  /**
   * Checks run in a fixed order and stop at the first failure: empty new password, wrong current
   * password, new shorter than 6 characters, retype mismatch, new equal to current. Example:
   * current "secret1", new "abc", retype "xyz" reports the length error, not the mismatch.
   */
  private void validateAndSave() {
    // Each early return resets the cursor itself, so the wait cursor does not outlive a message
    // box.
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    String currentPw = new String(currentPasswordField.getPassword());
    String npw = new String(newPasswordField.getPassword());
    String rpw = new String(retypeField.getPassword());
    if (currentPw == null || npw == null || rpw == null || npw.equals("")) {
      JOptionPane.showMessageDialog(thisDialog,
          "Password cannot be null!", "Error",
          JOptionPane.ERROR_MESSAGE);
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return;
    } else if (!currentPw.equals(currentPassword)) {
      JOptionPane.showMessageDialog(thisDialog,
          "Current password is incorrect!", "Error",
          JOptionPane.ERROR_MESSAGE);
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return;
    } else if (npw.length() < 6) {
      JOptionPane.showMessageDialog(thisDialog,
          "New password must be at least 6 characters!", "Error",
          JOptionPane.ERROR_MESSAGE);
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return;
    } else if (!npw.equals(rpw)) {
      JOptionPane.showMessageDialog(thisDialog,
          "New passwords don't match!", "Error",
          JOptionPane.ERROR_MESSAGE);
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return;
    } else if (npw.equals(currentPassword)) {
      JOptionPane.showMessageDialog(thisDialog,
          "New password is the same as current password!", "Error",
          JOptionPane.ERROR_MESSAGE);
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return;
    } else {
      // On success the dialog is hidden, not disposed, and the fields keep what was typed.
      if (listener != null) {
        listener.onPasswordChanged(npw);
        this.setVisible(false);
      }
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Builds the dialog's components.
   */
  private void buildUi() {
    // Fixed 300 by 160 size; setResizable(false) at the end keeps it.
    int width = 300;
    int height = 160;
    this.setSize(width, height);
    // center on screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers by halving the free space; on a 1920x1080 screen this gives (810, 460).
    this.setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);

    JPanel inputPanel = new JPanel(new GridBagLayout());
    inputPanel.setBorder(BorderFactory.createEtchedBorder());
    // current password
    JLabel label = new JLabel("Current password");
    // Labels sit in column 0 with zero weight; fields start at column 1, span two columns and have
    // weight 1.0, so they take all extra width.
    inputPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 2), 0, 0));
    currentPasswordField = new JPasswordField(12);
    currentPasswordField.setBorder(BorderFactory.createEtchedBorder());
    currentPasswordField.setBackground(java.awt.SystemColor.white);
    inputPanel.add(currentPasswordField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 2), 0, 0));
    // new password
    label = new JLabel("New password");
    inputPanel.add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 2), 0, 0));
    newPasswordField = new JPasswordField(12);
    newPasswordField.setBorder(BorderFactory.createEtchedBorder());
    newPasswordField.setBackground(java.awt.SystemColor.white);
    inputPanel.add(newPasswordField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 2), 0, 0));
    // retype password
    label = new JLabel("Retype new password");
    inputPanel.add(label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 2), 0, 0));
    retypeField = new JPasswordField(12);
    retypeField.setBorder(BorderFactory.createEtchedBorder());
    retypeField.setBackground(java.awt.SystemColor.white);
    inputPanel.add(retypeField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 2), 0, 0));

    JPanel buttonPanel = new JPanel();
    okButton = new JButton("Ok");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        triggerSave(ChangePasswordDialog.this);
      }
    });
    // add key listener
    okButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          triggerSave(ChangePasswordDialog.this);
        }
      }
    });
    // Enter in the retype field submits, so the user can finish without moving to the button.
    retypeField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          triggerSave(ChangePasswordDialog.this);
        }
      }
    });
    buttonPanel.add(okButton);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Hides without disposing, unlike Escape, and leaves the typed values in the fields.
        ChangePasswordDialog.this.setVisible(false);
      }
    });
    buttonPanel.add(cancelButton);
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(inputPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    this.setResizable(false);
  }

}
