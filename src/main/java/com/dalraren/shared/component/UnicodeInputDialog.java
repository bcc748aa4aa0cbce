/*
 * Asks for a character by its four-digit hexadecimal code: Enter in the text field, Enter while
 * the OK label has focus, or activating OK all run acceptInput, which validates and parses the
 * text, stores the character and disposes the dialog. Cancel clears the result and Escape only
 * disposes, so getResult gives null unless a code was accepted. Lookup opens a modal
 * UnicodeTableDialog over the same parent frame.
 */
package com.dalraren.shared.component;

import com.dalraren.shared.util.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class UnicodeInputDialog extends JDialog {
  private JTextField unicodeField;
  private JFrame parentFrame;
  /**
   * Stays null until acceptInput parses a valid code; Cancel sets it back to null.
   */
  private String selectedChar;

  public UnicodeInputDialog(JFrame parentFrame, String title, boolean isModal) {
    super(parentFrame, title, isModal);
    this.parentFrame = parentFrame;
    this.unicodeField = new JTextField();

    this.getContentPane().setLayout(new BorderLayout());
    this.setSize(new Dimension(200, 90));
    this.setResizable(false);
    DialogHelper.prepareDialog(this);
    this.getContentPane().add(createInputPanel(), BorderLayout.CENTER);
    this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

    this.getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        UnicodeInputDialog.this.dispose();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  private JPanel createInputPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    JPanel field = new JPanel();
    field.add(new JLabel("Unicode (e.g. 00a9): "));
    // Replaces the field created in the constructor; this five-column field is the one shown and
    // read by acceptInput.
    this.unicodeField = new JTextField(5);
    this.unicodeField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent keyEv) {
        //enter is pressed
        if (keyEv.getKeyCode() == KeyEvent.VK_ENTER)
          UnicodeInputDialog.this.acceptInput();
      }
    });
    field.add(this.unicodeField);
    panel.add(field, BorderLayout.WEST);
    return panel;
  }
  
  private JPanel createButtonPanel() {
    JPanel options = new JPanel();
    // OK, Cancel and Lookup are bold blue labels rather than buttons, reacting through
    // LabelMouseListener's onActivate; of the three, only OK also listens for Enter.
    JLabel okButton = new JLabel("OK");
    okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
    okButton.setForeground(SystemColor.blue);
    okButton.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    okButton.addMouseListener(new LabelMouseListener() {
      public void onActivate() {
        UnicodeInputDialog.this.acceptInput();
      }
    });
    okButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        //enter is pressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
          UnicodeInputDialog.this.acceptInput();
        }
      }
    });
        
    JLabel cancelButton = new JLabel("Cancel");
    cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
    cancelButton.setForeground(SystemColor.blue);
    cancelButton.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    cancelButton.addMouseListener(new LabelMouseListener() {
      public void onActivate() {
        selectedChar = null;
        UnicodeInputDialog.this.dispose();
      }
    });

    JLabel lookupButton = new JLabel("Lookup");
    lookupButton.setFont(lookupButton.getFont().deriveFont(Font.BOLD));
    lookupButton.setForeground(SystemColor.blue);
    lookupButton.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    lookupButton.addMouseListener(new LabelMouseListener() {
      public void onActivate() {
        // The lookup dialog is modal, so show blocks here until it closes, and nothing from it is
        // copied into unicodeField here.
        new UnicodeTableDialog(parentFrame, "Unicode", true).show();
      }
    });

    options.add(okButton);
    options.add(cancelButton);
    options.add(lookupButton);
    return options;
  }

  public String getResult() {
    return this.selectedChar;
  }

  /**
   * Rejects any length other than 4, then any character that is not a letter or digit; letters
   * past F pass that test but make parseInt throw, which shows the "Invalid unicode value."
   * message.
   */
  private void acceptInput() {
    String input = this.unicodeField.getText().trim();
    if (input==null) {
      JOptionPane.showMessageDialog(parentFrame, "Value cannot be null.", "Error", JOptionPane.ERROR_MESSAGE);
    } else if (input.length()!=4) {
      JOptionPane.showMessageDialog(parentFrame, "A valid unicode value length has to be 4.", "Error", JOptionPane.ERROR_MESSAGE);
    } else {
      char c;
      for (int i=0; i<4; i++) {
        c = input.charAt(i);
        if (!Character.isLetterOrDigit(c)) {
          JOptionPane.showMessageDialog(parentFrame, "A unicode value can only contains letter or digit.", "Error", JOptionPane.ERROR_MESSAGE);
          return;
        }
      }

      try {
        // E.g. "00a9" becomes "00A9" and parses to 169; four hex digits give at most 0xFFFF, so
        // the cast to char loses nothing.
        int intVal = Integer.parseInt(input.toUpperCase(), 16);
        selectedChar = new StringBuffer().append("").append((char)intVal).toString();
        // The dialog is disposed only on success, so after any error message it stays open for the
        // user to correct the code.
        this.dispose();
      } catch (Exception e) {
        JOptionPane.showMessageDialog(parentFrame, "Invalid unicode value.", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
