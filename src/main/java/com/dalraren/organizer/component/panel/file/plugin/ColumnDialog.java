/*
 * Shows a dialog where the user enters one column's name, type, alignment, date format and
 * drop-down values, then hands them to the owning ColumnEditorDialog. Callers fill the fields
 * through the public setters before showing it. setName also records the name that the duplicate
 * check compares against. Choosing a type enables the values area only for drop-down columns and
 * the date format combo only for date columns. Clicking Ok validates the entry, then either adds a
 * new column row or replaces the edited one, depending on addMode, and closes the dialog.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ColumnDialog extends JDialog {

  /**
   * Owner of this dialog: it receives the finished column through addColumnRow or replaceRow, and
   * validateEntry asks it whether a name is already taken.
   */
  private ColumnEditorDialog editor;

  private JTextField nameField;

  private JComboBox typeCombo;

  private JComboBox alignmentCombo;

  private JComboBox dateFormatCombo;

  private JLabel okLabel;

  private JLabel cancelLabel;

  private JPanel valuesPanel;
  
  private JTextArea valuesArea;

  private OrganizerFrame frame;
  
  /**
   * Chooses in submitEntry between addColumnRow (true) and replaceRow (false).
   */
  private boolean addMode;
  
  /**
   * Set only by setName; while it stays null, validateEntry skips the duplicate-name check.
   */
  private String originalName;
  
  /**
   * When true, the type combo is disabled whatever the license state.
   */
  private boolean typeLocked;

  /**
   * frame is read from the editor before buildUi runs, because buildUi calls frame.isLicensed()
   * and would fail on a null frame.
   */
  public ColumnDialog(ColumnEditorDialog editor, String title, boolean modal, boolean addMode, boolean typeLocked) {

    super(editor, title, modal);
    this.editor = editor;
    this.addMode = addMode;
    this.typeLocked = typeLocked;
    
    this.frame = editor.getOrganizerFrame();

    addWindowListener(new WindowAdapter() {
    });

    buildUi();

    (this.getRootPane()).registerKeyboardAction(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {

        // Escape closes the dialog without validating or submitting anything.
        dispose();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  private void closeDialog() {

    setVisible(false);
    dispose();
  }

  /**
   * Returns null for every type except drop-down, so other columns are submitted with no value
   * list. Otherwise the text is split on newlines, and lines that are blank after trimming are
   * dropped, while the kept lines stay untrimmed. For example, "a\n\n  \n b" gives the tokens "a",
   * "  ", " b"; the tokenizer skips the empty line, trim drops "  ", and the result is ["a", "
   * b"].
   */
  private Object[] parseValues() {

    if (!((String) typeCombo.getSelectedItem()).equalsIgnoreCase(ColumnTypes.DROP_DOWN_TYPE))
      return null;
    String str = valuesArea.getText();
    StringTokenizer st = new StringTokenizer(str, "\n");
    ArrayList contents = new ArrayList();
    while (st.hasMoreElements()) {
      Object value = st.nextElement();
      if (!value.toString().trim().equals(""))
        contents.add(value);
    }
    return contents.toArray();
  }

  private void buildUi() {

    int width = 350;
    int height = 190;

    this.setSize(width, height);

    // Centers dialog with the screen.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the fixed 350x190 window. On a 1920x1080 screen, for example, it lands at
    // ((1920-350)/2, (1080-190)/2) = (785, 445).
    this.setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);

    // Adds the controls to the dialog.
    JPanel mainPanel = new JPanel(new GridBagLayout());
    mainPanel.setBorder(BorderFactory.createEtchedBorder());
    mainPanel.add(new JLabel("Name"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));

    nameField = new JTextField(10);
    mainPanel.add(nameField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

    mainPanel.add(new JLabel("Type"), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
 
    String[] typeValues = new String[] {
        ColumnTypes.DATE_TYPE,
        ColumnTypes.DROP_DOWN_TYPE, 
        ColumnTypes.TEXT_TYPE,
        ColumnTypes.LONG_TEXT_TYPE,
        ColumnTypes.CHECKBOX_TYPE,
        ColumnTypes.NUMBER_TYPE,
        ColumnTypes.URL_TYPE
    };
    
    typeCombo = new JComboBox(typeValues);
    // The action listener is attached only after this call, and valuesArea and dateFormatCombo are
    // created further down. So this initial selection must not reach the listener, which would
    // dereference those still-null fields.
    typeCombo.setSelectedItem("Text");
    typeCombo.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        String selectedValue = (String) typeCombo.getSelectedItem();
        // The background tracks the enabled state, so a disabled values area looks greyed out. The
        // date format combo is only editable for date columns.
        valuesArea.setEnabled(selectedValue.equalsIgnoreCase(ColumnTypes.DROP_DOWN_TYPE));
        valuesArea.setBackground(valuesArea.isEnabled() ? SystemColor.white : SystemColor.control);
        dateFormatCombo.setEnabled(selectedValue.equalsIgnoreCase(ColumnTypes.DATE_TYPE));
      }
    });
    typeCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
    
    // The type can be changed only when it is not locked and the frame reports a license.
    typeCombo.setEnabled(!typeLocked && frame.isLicensed());
    
    mainPanel.add(typeCombo, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

    mainPanel.add(new JLabel("Alignment"), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
    alignmentCombo = new JComboBox(new String[] { ColumnTypes.ALIGN_LEFT, ColumnTypes.ALIGN_CENTER, ColumnTypes.ALIGN_RIGHT });
    alignmentCombo.setFont(new Font("Dialog", Font.PLAIN, 12));

    mainPanel.add(alignmentCombo, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

    mainPanel.add(new JLabel("Date Format"), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
    // The only format offered is the default one. The combo stays disabled until the type listener
    // sees the date type selected.
    dateFormatCombo = new JComboBox(new String[] { ColumnTypes.DEFAULT_DATE_FORMAT });
    dateFormatCombo.setSelectedItem(ColumnTypes.DEFAULT_DATE_FORMAT);
    dateFormatCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
    dateFormatCombo.setEnabled(false);
    mainPanel.add(dateFormatCombo, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    
    // A JLabel styled as a button: its border switches between menu and darkGray colors on hover,
    // and the click is handled in mouseReleased.
    okLabel = new JLabel("Ok");
    okLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
    okLabel.addMouseListener(new MouseAdapter() {
      
      public void mouseEntered(MouseEvent e) {
        
        JLabel object = (JLabel)e.getSource();
        object.setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
      }

      public void mouseExited(MouseEvent e) {
        
        JLabel object = (JLabel)e.getSource();
        object.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
      }
      
      public void mousePressed(MouseEvent e) {

        if (e.getModifiers() == 16) {
                    
          JLabel object = (JLabel)e.getSource();
          object.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
      }

      public void mouseReleased(MouseEvent e) {

        // Popup-trigger releases are ignored. Any other release resets the cursor that
        // mousePressed may have changed.
        if(e.isPopupTrigger()) return;
        
        JLabel object = (JLabel)e.getSource();
        object.setCursor(Cursor.getDefaultCursor());        
        
        // The handler tests the event source, so the same logic serves both labels. If validation
        // fails, a message was already shown and the dialog stays open for correction.
        if(e.getSource().equals(okLabel)) {
          
          if (validateEntry()) {

            submitEntry();
            closeDialog();
          }          
        } else if(e.getSource().equals(cancelLabel)) {
          
          closeDialog();
        }
      }
    });
    
    cancelLabel = new JLabel("Cancel");
    cancelLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
    cancelLabel.addMouseListener(new MouseAdapter() {
      
      public void mouseEntered(MouseEvent e) {
        
        JLabel object = (JLabel)e.getSource();
        object.setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
      }

      public void mouseExited(MouseEvent e) {
        
        JLabel object = (JLabel)e.getSource();
        object.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
      }
      
      public void mousePressed(MouseEvent e) {

        if (e.getModifiers() == 16) {
                    
          JLabel object = (JLabel)e.getSource();
          object.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
      }

      public void mouseReleased(MouseEvent e) {

        // This handler is identical to the Ok label's: it resets the cursor, then acts according
        // to which label was released.
        if(e.isPopupTrigger()) return;
        
        JLabel object = (JLabel)e.getSource();
        object.setCursor(Cursor.getDefaultCursor());  
        
        if(e.getSource().equals(okLabel)) {
          
          if (validateEntry()) {

            submitEntry();
            closeDialog();
          }          
        } else if(e.getSource().equals(cancelLabel)) {
          
          closeDialog();
        }
      }
    });    
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okLabel);
    buttonPanel.add(cancelLabel);

    // DIALOG VALUES PANEL.
    // ----------------------------------------------------------------------------------------

    valuesPanel = new JPanel(new BorderLayout());
    valuesPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 0, 5));
    
    JLabel instructionLabel = new JLabel(
        "<html><body>Enter drop-down list values:<br>(one value each line)</body></html>");
    
    valuesPanel.add(instructionLabel, BorderLayout.NORTH);
    JScrollPane scrollPane = new JScrollPane();
    valuesArea = new JTextArea();
    scrollPane.getViewport().add(valuesArea);
    valuesPanel.add(scrollPane, BorderLayout.CENTER);
    // Starts disabled to match the initial non-drop-down type; setType with the drop-down type
    // enables it through the combo's listener.
    valuesArea.setEnabled(false);
    valuesArea.setBackground(valuesArea.isEnabled() ? SystemColor.white : SystemColor.control);
    // ----------------------------------------------------------------------------------------

    // Adds the panels to the dialog.
    this.getContentPane().setLayout(new BorderLayout());

    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    // The values area sits to the right of the fields rather than below them.
    this.getContentPane().add(valuesPanel, BorderLayout.EAST);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    this.setResizable(false);
  }

  /**
   * Called only after validateEntry succeeds, so the trimmed name is non-blank. The date format is
   * sent as "" unless the type is date, and values is null unless the type is drop-down. In add
   * mode the row is added with -1 as the last argument.
   */
  private void submitEntry() {

    String fieldName = (nameField.getText()).trim();
    String fieldAlignment = ((String) alignmentCombo.getSelectedItem());
    String fieldType = (String) typeCombo.getSelectedItem();
    String fieldDateFormat = fieldType.equalsIgnoreCase(ColumnTypes.DATE_TYPE) ? (String) dateFormatCombo.getSelectedItem() : "";
    Object[] values = parseValues();

    if(addMode)
      editor.addColumnRow(fieldName, fieldType, fieldAlignment, fieldDateFormat, values, -1);
    else
      editor.replaceRow(fieldName, fieldType, fieldAlignment, fieldDateFormat, values);
  }

  public void setAlignment(String value) {

    alignmentCombo.setSelectedItem(value);
  }

  public void setDateFormat(String value) {

    dateFormatCombo.setSelectedItem(value);
  }
  
  /**
   * The inverse of parseValues: it joins the values one per line with no trailing newline, for
   * example ["x", "y"] becomes "x\ny". A null array clears the area.
   */
  public void setValues(Object[] values) {
    
    // No value to set on.
    if(values == null) {
      
      valuesArea.setText("");
      return;
    }
    
    StringBuffer builder = new StringBuffer();
    for(int i = 0; i < values.length; i++) {
      
      builder.append(values[i]);
      if(i < (values.length - 1))
        builder.append("\n");
    }
    
    valuesArea.setText(builder.toString());
  }

  /**
   * Overrides Component.setName, so any setName call on this dialog fills the name field and
   * records originalName instead of naming the component. The recorded name lets an edited column
   * keep its own name without tripping the duplicate check.
   */
  public void setName(String value) {

    originalName = value;
    nameField.setText(value);
  }

  /**
   * Selecting through the combo goes through its action listener, which re-applies the enabled
   * state of the values area and the date format combo. A value not in the list leaves the
   * selection unchanged.
   */
  public void setType(String value) {

    typeCombo.setSelectedItem(value);
  }
  
  /**
   * The checks run in order, and the first failure shows a message and returns false. A blank name
   * fails first. A name that differs from originalName after trimming fails if the editor already
   * has it; for example, " Due " against original "Due" is not checked. A drop-down type fails
   * when the values area holds only whitespace, which matches parseValues producing an empty list.
   */
  private boolean validateEntry() {
    
    if(nameField.getText().trim().equals("")) {
      
      JOptionPane.showMessageDialog(this, "Name field cannot be null.", 
          "Error", JOptionPane.ERROR_MESSAGE);
      
      return false;
    }
    
    String name = nameField.getText().trim();    
    
    if((originalName != null)
    && (!name.equals(originalName))
    && (editor.containsColumnName(name))) {
      
      JOptionPane.showMessageDialog(this, "Name already exist.", 
          "Error", JOptionPane.ERROR_MESSAGE);
      
      return false;      
    }
    
    if(((String) typeCombo.getSelectedItem())
    .equalsIgnoreCase(ColumnTypes.DROP_DOWN_TYPE) && (valuesArea.getText().trim().equals(""))) {

      JOptionPane.showMessageDialog(this, "No drop-down values entered.", 
          "Error", JOptionPane.ERROR_MESSAGE);
      
      return false;
    }    
    
    return true;
  }
}
