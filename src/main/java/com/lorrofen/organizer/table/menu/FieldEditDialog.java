/*
 * Shows a dialog for defining or editing one table column: its name, type, alignment, date format
 * and, for drop-down columns, a list of values. The caller fills the controls through the setters.
 * The type combo's listener shows the values area only for the drop-down type and enables the date
 * format only for the date type. The Ok label runs validateInput and then save, which hands the
 * result to the owning ColumnSetupDialog through addRow or updateRow. Cancel, the window close box
 * and Escape all dispose of the dialog without saving.
 */
package com.lorrofen.organizer.table.menu;

import com.lorrofen.organizer.MainWindow;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

public class FieldEditDialog extends JDialog {

   private MainWindow app;
   /**
    * Receives the finished definition and answers the duplicate-name check.
    */
   private ColumnSetupDialog owner;
   
   JPanel dropDownPanel;
   
   private JTextField nameField;
   JComboBox typeCombo;
   private JComboBox alignCombo;
   JComboBox dateFormatCombo;
   private JTextArea valuesArea;
   private JLabel okLabel;
   private JLabel cancelLabel;
   
   /**
    * When true, save adds a new row at index -1; when false, it updates the existing row.
    */
   private boolean useIndex;
   /**
    * Set by setName; while non-null it turns on the duplicate-name check in validateInput.
    */
   private String originalName;
   /**
    * When true the type combo is disabled, so the column's type cannot be changed here.
    */
   private boolean lockType;
   
   public FieldEditDialog(ColumnSetupDialog owner, String title, boolean modal, boolean useIndex, boolean lockType) {
      super(owner, title, modal);
      this.owner = owner;
      this.useIndex = useIndex;
      this.lockType = lockType;
      
      // closing from the title bar disposes the dialog like Cancel does
      addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { close(); } });
      
      // Must run before any setter is called, since every setter writes to components created
      // here.
      buildLayout();
 
      // ESC to close
      getRootPane().registerKeyboardAction(
        new ActionListener() { public void actionPerformed(ActionEvent e) { dispose(); } },
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW
      );
   }
   
   /**
    * Hides and then disposes the dialog; used by Cancel, by Ok after a successful save, and by the
    * window close box.
    */
   final void close() {
      setVisible(false);
      dispose();
   }
   
   private void buildLayout() {
      int width = 430;
      int height = 190;
      setSize(width, height);
      
      int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
      int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
      // Centres the fixed-size dialog on the screen; on a 1920 by 1080 screen the origin is
      // ((1920-430)/2, (1080-190)/2) = (745, 445).
      setLocation((screenWidth - width)/2, (screenHeight - height)/2);
      
      
      // Field panel
      JPanel fieldPanel = new JPanel(new GridLayout(4, 2));
      fieldPanel.setBorder(BorderFactory.createEtchedBorder());
      
      JLabel l = new JLabel("Name");
      JPanel p = new JPanel();
      p.add(l);
      // Each label and control sits in a FlowLayout panel placed WEST inside a BorderLayout panel,
      // so it keeps its natural size and stays left-aligned in its grid cell.
      JPanel p2 = new JPanel(new BorderLayout());
      p2.add(p, BorderLayout.WEST);
      fieldPanel.add(p2);
         
      nameField = new JTextField(10);
      p = new JPanel();
      p.add(nameField);
      p2 = new JPanel(new BorderLayout());
      p2.add(p, BorderLayout.WEST);
      fieldPanel.add(p2);
      
      l = new JLabel("Type");
      p = new JPanel();
      p.add(l);
      p2 = new JPanel(new BorderLayout());
      p2.add(p, BorderLayout.WEST);
      fieldPanel.add(p2);
      
      typeCombo = new JComboBox(new String[] { FieldTypes.DATE_LABEL, FieldTypes.DROPDOWN_LABEL, FieldTypes.EMAIL_LABEL, FieldTypes.NUMBER_LABEL, FieldTypes.TEXT_LABEL, FieldTypes.WEB_LABEL, FieldTypes.YESNO_LABEL });
      // The default is selected before the listener is attached, because the listener reads
      // dropDownPanel and dateFormatCombo, which are only created further down this method.
      typeCombo.setSelectedItem("Text");
      typeCombo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            String type = (String)typeCombo.getSelectedItem();
            // Later changes, including a different type chosen through setType, show or hide the
            // values panel and enable or disable the date format to match, comparing labels
            // without regard to case.
            dropDownPanel.setVisible(type.equalsIgnoreCase(FieldTypes.DROPDOWN_LABEL));
            dateFormatCombo.setEnabled(type.equalsIgnoreCase(FieldTypes.DATE_LABEL));
         }
      });
      
      typeCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
      typeCombo.setEnabled(!lockType);
      p = new JPanel();
      p.add(typeCombo);
      p2 = new JPanel(new BorderLayout());
      p2.add(p, BorderLayout.WEST);
      fieldPanel.add(p2);
      
      l = new JLabel("Alignment");
      p = new JPanel();
      p.add(l);
      p2 = new JPanel(new BorderLayout());
      p2.add(p, BorderLayout.WEST);
      fieldPanel.add(p2);
      
      alignCombo = new JComboBox(new String[] { FieldTypes.LEFT_LABEL, FieldTypes.CENTER_LABEL, FieldTypes.RIGHT_LABEL });
      alignCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
      
      p = new JPanel();
      p.add(alignCombo);
      p2 = new JPanel(new BorderLayout());
      p2.add(p, BorderLayout.WEST);
      fieldPanel.add(p2);
      
      
      l = new JLabel("Date Format");
      p = new JPanel();
      p.add(l);
      p2 = new JPanel(new BorderLayout());
      p2.add(p, BorderLayout.WEST);
      fieldPanel.add(p2);
      
      dateFormatCombo = new JComboBox(new String[] { FieldTypes.DATE_PATTERN, FieldTypes.TIME_PATTERN, FieldTypes.DATETIME_PATTERN });
      dateFormatCombo.setSelectedItem(FieldTypes.DATE_PATTERN);
      dateFormatCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
      // Starts disabled because the initial type is Text; the type listener enables it when Date
      // is chosen.
      dateFormatCombo.setEnabled(false);
      
      p = new JPanel();
      p.add(dateFormatCombo);
      p2 = new JPanel(new BorderLayout());
      p2.add(p, BorderLayout.WEST);
      fieldPanel.add(p2);
      
      // Ok, cancel label
      okLabel = new JLabel("Ok");
      okLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
      // One listener class serves both labels, and mouseReleased tells Ok and Cancel apart by the
      // event source.
      okLabel.addMouseListener(new LabelButtonListener(this));
      
      
      cancelLabel = new JLabel("Cancel");
      cancelLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
      cancelLabel.addMouseListener(new LabelButtonListener(this));
      
      JPanel labelPanel = new JPanel();
      labelPanel.add(okLabel);
      labelPanel.add(cancelLabel);
      

      // Values
      dropDownPanel = new JPanel(new BorderLayout());
      dropDownPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 0, 5));
      
      JLabel l2 = new JLabel("<html><body>" +
                             "Enter drop-down list values:" + "<br>" +
                             "(one value each line)" +
                             "</body></html>");
      dropDownPanel.add(l2, BorderLayout.NORTH);
      
      JScrollPane scroll = new JScrollPane();
            
      valuesArea = new JTextArea();
      scroll.getViewport().add(valuesArea);
      dropDownPanel.add(scroll, BorderLayout.CENTER);
      
      // Hidden until the drop-down type is chosen; when shown it sits in the EAST region beside
      // the field grid.
      dropDownPanel.setVisible(false);
      
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(fieldPanel, BorderLayout.CENTER);
      getContentPane().add(dropDownPanel, BorderLayout.EAST);
      getContentPane().add(labelPanel, BorderLayout.SOUTH);
      
      setResizable(false);
   }
   
   /**
    * Set field name.
    *
    */
   public void setName(String name) {
      // Overrides Component.setName without calling super. The value becomes originalName and is
      // also shown in the name field.
      originalName = name;
      nameField.setText(name);
   }
   
   /**
    * Set field type.
    *
    */
   public void setType(String type) {
      // Choosing a different type fires the combo's listener, which updates the values panel and
      // the date format combo.
      typeCombo.setSelectedItem(type);
   }
   
   /**
    * Set field alignment.
    *
    */
   public void setAlignment(String alignment) {
      alignCombo.setSelectedItem(alignment);
   }
   
   /**
    * Set date format.
    *
    */
   public void setDateFormat(String pattern) {
      dateFormatCombo.setSelectedItem(pattern);
   }
         
   /**
    * Set drop-down values.
    *
    */
   public void setDropDownValues(Object[] values) {
      if (values == null) {
         valuesArea.setText("");
         return;
      }
      
      // Joins the values with newlines and adds none after the last, so {"a", "b"} gives "a\nb",
      // the one-per-line form parseValues reads back.
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < values.length; i++) {
         buffer.append(values[i]);
         if (i < values.length - 1) {
            buffer.append("\n");
         }
      }
      
      valuesArea.setText(buffer.toString());
   }
   
   /**
    * Validate user input.
    *
    * @return true if pass validation, otherwise false.
    */
   private boolean validateInput() {
      // The checks run in order and stop at the first failure, which is shown in an error dialog;
      // a name made only of spaces counts as empty.
      if (nameField.getText().trim().equals("")) {
         JOptionPane.showMessageDialog(this, "Name field cannot be null.", "Error", JOptionPane.ERROR_MESSAGE);
         return false;
      }
      
      String name = nameField.getText().trim();
      if (originalName != null) {
         // Keeping the original name is allowed; only a changed name is checked against the
         // owner's existing columns.
         if (!name.equals(originalName) && owner.hasColumn(name)) {
            JOptionPane.showMessageDialog(this, "Name already exist.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
         }
      }
      
      String type = (String)typeCombo.getSelectedItem();
      // A values area holding only whitespace is rejected, since parseValues would find no values
      // in it.
      if (type.equalsIgnoreCase(FieldTypes.DROPDOWN_LABEL) && valuesArea.getText().trim().equals("")) {
         JOptionPane.showMessageDialog(this, "No drop-down values entered.", "Error", JOptionPane.ERROR_MESSAGE);
         return false;
      }
      return true;
   }

   /**
    * Parse drop-down values into array.
    *
    */   
   private Object[] parseValues() {
      // Any type other than drop-down yields null values.
      if (!((String)typeCombo.getSelectedItem()).equalsIgnoreCase(FieldTypes.DROPDOWN_LABEL)) {
         return null;
      }
      
      String line = valuesArea.getText();
      // StringTokenizer skips empty lines, and the check below drops lines of only spaces, but
      // kept lines are not trimmed: "a\n  \n b " yields ["a", " b "].
      StringTokenizer st = new StringTokenizer(line, "\n");
      ArrayList list = new ArrayList();
      while (st.hasMoreElements()) {
         Object value = st.nextElement();
         if (!value.toString().trim().equals("")) {
            list.add(value);
         }
      }
      
      return list.toArray();
   }
   
   /**
    * Pass the entered column definition to the owner dialog.
    *
    */
   private void save() {
      String name = nameField.getText().trim();
      String alignment = (String)alignCombo.getSelectedItem();
      String type = (String)typeCombo.getSelectedItem();
      // The date format is sent as an empty string unless the type is Date.
      String dateFormat = "";
      if (type.equalsIgnoreCase(FieldTypes.DATE_LABEL)) {
         dateFormat = (String)dateFormatCombo.getSelectedItem();
      }
      
      Object[] values = parseValues();
      
      if (useIndex) {
         owner.addRow(name, type, alignment, dateFormat, values, -1);
      } else {
         owner.updateRow(name, type, alignment, dateFormat, values);
      }
   }
   

/* Label button listener */
static class LabelButtonListener extends MouseAdapter {
   
   /**
    * The dialog whose Ok and Cancel labels this listener watches.
    */
   private final FieldEditDialog dialog;
  
   LabelButtonListener(FieldEditDialog dialog) {
     this.dialog = dialog;
   }
  
   public void mouseEntered(MouseEvent e) {
      JLabel label = (JLabel)e.getSource();
      // Hover feedback: a dark border while the pointer is over the label, and the menu colour
      // again once it leaves.
      label.setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
   }
  
   public void mouseExited(MouseEvent e) {
      JLabel label = (JLabel)e.getSource();
      label.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
   }
  
   public void mousePressed(MouseEvent e) {
      // The modifiers are compared for equality, so the hand cursor appears only for a left-button
      // press with no modifier keys held.
      if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
          JLabel label = (JLabel)e.getSource();
          label.setCursor(new Cursor(Cursor.HAND_CURSOR));
      }
   }
  
   public void mouseReleased(MouseEvent e) {
      // Releases that open a popup menu are ignored.
      if (e.isPopupTrigger()) {
         return;
      }
      
      JLabel label = (JLabel)e.getSource();
      label.setCursor(Cursor.getDefaultCursor());
      
      // Ok closes the dialog only when validation passes; on failure the error has already been
      // shown, and the dialog stays open with the user's input.
      if (e.getSource().equals(dialog.okLabel)) {
         // validate input
         if (dialog.validateInput()) {
            dialog.save();
            dialog.close();
         }
      
      } else if (e.getSource().equals(dialog.cancelLabel)) {
         dialog.close();
      }
   }
}

}
