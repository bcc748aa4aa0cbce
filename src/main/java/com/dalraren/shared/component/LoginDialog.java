/*
 * Asks for a user name and password, rejects blank entries, and passes them to a LicenseSession
 * that logs in, saves and logs out again. The dialog also guards the whole program: Escape,
 * Cancel, and closing the window before a successful login all call System.exit(0). OK, Enter on
 * the OK button and Enter in the password field reach login through triggerLogin. Help opens a
 * modal HelpDialog with a login help page. The succeeded flag is the state that login and
 * processWindowEvent share.
 */
package com.dalraren.shared.component;

import com.dalraren.ResourceLoader;
import com.dalraren.shared.license.LicenseException;
import com.dalraren.shared.license.LicenseSession;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class LoginDialog extends JDialog {

  private LoginDialog thisDialog;
  private JFrame parentFrame;
  private JPasswordField passwordField;
  private JTextField userNameField;
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  /**
   * May be null; OK then passes validation but does nothing beyond toggling the cursor.
   */
  private LicenseSession loginService;

  /**
   * Set only after the session's login, save and logout all return; processWindowEvent reads it to
   * decide whether closing exits the program.
   */
  private boolean succeeded = false;


  /**
   * Fields and handlers are built here, so the dialog is ready when the caller shows it.
   */
  public LoginDialog(JFrame parent, String title, boolean modal, LicenseSession loginService) {
    super(parent, title, modal);
    parentFrame = parent;
    this.loginService = loginService;
    thisDialog = this;
    
    buildUi();
    // close on "escape"
    this.getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        LoginDialog.this.dispose();
        // Escape ends the JVM, not just the dialog, so the login cannot be skipped this way.
        System.exit(0);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
    JComponent.WHEN_IN_FOCUSED_WINDOW);
  }


  static void triggerLogin(LoginDialog dialog) {
    dialog.login();
  }

  /**
   * Static accessor that lets the Help handler use the parent frame as owner of its child dialog.
   */
  static JFrame getParentFrame(LoginDialog dialog) {
    return dialog.parentFrame;
  }

  /**
   * Builds the dialog's components. Invoked from within the constructor.
   */
  private void buildUi() {
    int width = 210;
    int height = 124;
    setSize(width, height);
    // center on screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);

    JPanel inputPanel;
    // GridLayout fills cells left to right, top to bottom, so the add order below gives name
    // label, name field, password label, password field. The BorderLayout.WEST constraints passed
    // to the grid do not change placement.
    GridLayout gridLayout = new GridLayout(2, 2);
    gridLayout.setVgap(8);
    inputPanel = new JPanel(gridLayout);
    inputPanel.setBorder(BorderFactory.createEtchedBorder());
    JPanel panelLabel;
    panelLabel = new JPanel(new BorderLayout());
    panelLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    panelLabel.add(new JLabel("User name:"), BorderLayout.WEST);
    inputPanel.add(panelLabel);
    JPanel panelInput;
    panelInput = new JPanel(new BorderLayout());
    panelInput.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 5));
    userNameField = new JTextField(11);
    panelInput.add(userNameField);
    inputPanel.add(panelInput, BorderLayout.WEST);
    JLabel pwLabel = new JLabel("Password:");
    JPanel panelPw;
    panelPw = new JPanel(new BorderLayout());
    panelPw.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    panelPw.add(pwLabel, BorderLayout.WEST);
    inputPanel.add(panelPw);
    JPanel panelPassword;
    panelPassword = new JPanel(new BorderLayout());
    panelPassword.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));
    passwordField = new JPasswordField(13);
    panelPassword.add(passwordField);
    inputPanel.add(panelPassword, BorderLayout.WEST);
    JPanel buttonPanel = new JPanel();
    okButton = new JButton("Ok");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        triggerLogin(LoginDialog.this);
      }
    });

    // add key listener
    okButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          triggerLogin(LoginDialog.this);
        }
      }
    });
    passwordField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          triggerLogin(LoginDialog.this);
        }
      }
    });

    buttonPanel.add(okButton);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        LoginDialog.this.dispose();
        System.exit(0);
      }
    });
    buttonPanel.add(cancelButton);
    helpButton = new JButton("Help");
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The help dialog is modal; showPage builds its layout and loads the page before show is
        // called.
        HelpDialog helpDialog = new HelpDialog(getParentFrame(LoginDialog.this), "Help", true);
        helpDialog.showPage(400, 350, ResourceLoader.getResource2("html/login.html"));
        helpDialog.show();
      }
    });
    buttonPanel.add(helpButton);
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(inputPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    this.setResizable(false);
  }


  /**
   * Validation runs before the wait cursor is set, so the early returns leave the cursor
   * untouched.
   */
  private void login() {
    // The name is trimmed for both the blank check and the login call; " user1 " is sent as
    // "user1".
    if (userNameField.getText() == null || userNameField.getText().trim().equals("")) {
      JOptionPane.showMessageDialog(thisDialog, "User name cannot be null!", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    String password = new String(passwordField.getPassword());
    // Blank-only passwords such as "   " are rejected, but a non-blank password is sent untrimmed.
    if (password == null || password.trim().equals("")) {
      JOptionPane.showMessageDialog(thisDialog, "Password cannot be null!", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    if (loginService != null) {
      try {
        loginService.login(userNameField.getText().trim(), password);
        loginService.save();
        // The dialog is hidden before logout; if logout throws, the dialog stays hidden and
        // succeeded remains false.
        this.setVisible(false);
        loginService.logout();
        succeeded = true;
      } catch (LicenseException le) {
        // Selecting the password lets the user retype it directly after a rejected login.
        passwordField.selectAll();
        JOptionPane.showMessageDialog(thisDialog, le.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      } catch (Exception e) {
        JOptionPane.showMessageDialog(thisDialog, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    // Reached after success and after either handled exception, so the cursor is restored once it
    // was set.
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Only WINDOW_CLOSING is acted on. Closing before a successful login disposes the dialog and
   * exits the program; after success this method does nothing on close.
   */
  public void processWindowEvent(WindowEvent e) {
    switch (e.getID()) {
      case WindowEvent.WINDOW_CLOSING:
      if (!succeeded) {
        this.dispose();
        System.exit(0);
      }
    }
  }

}
