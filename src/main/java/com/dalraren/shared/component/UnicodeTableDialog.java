package com.dalraren.shared.component;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import com.dalraren.shared.util.DialogHelper;

/**
 * A read-only table of the unicode characters, sixteen to a row: the row holds the first three
 * hex digits of the code and the column the last one, so that a code can be looked up and typed
 * into the UnicodeInputDialog.
 */
public class UnicodeTableDialog extends JDialog {

  public UnicodeTableDialog(JFrame parentFrame, String title, boolean isModal) {
    super(parentFrame, title, isModal);
    NonEditableTableModel model = new NonEditableTableModel();
    model.addColumn("Code");
    for (int i = 0; i < 16; i++) {
      model.addColumn(Integer.toHexString(i));
    }
    for (int row = 0x002; row < 0x1000; row++) {
      Object[] values = new Object[17];
      values[0] = Integer.toHexString(0x1000 | row).substring(1) + "x";
      for (int i = 0; i < 16; i++) {
        values[i + 1] = String.valueOf((char) (row * 16 + i));
      }
      model.addRow(values);
    }
    JTable table = new JTable(model);
    table.getTableHeader().setReorderingAllowed(false);
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    this.setSize(520, 400);
    DialogHelper.centerWindow(this);

    this.getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        UnicodeTableDialog.this.dispose();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
}
