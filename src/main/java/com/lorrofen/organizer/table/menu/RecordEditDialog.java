/*
 * Shows a dialog that adds a record to a RecordTable or edits its selected one, with one labeled
 * editor per field. buildUi reads the table's field specs and, in edit mode, the selected record,
 * and places an editor for each field in components according to the field type. The Ok label runs
 * validateInput, then saveValues, which turns each editor back into a typed value, builds a new
 * Row and adds or replaces it in the table. URL text for web fields comes in through storeValue
 * and is written to the cells only on save.
 */
package com.lorrofen.organizer.table.menu;

import com.lorrofen.organizer.MainWindow;
import com.lorrofen.organizer.datetime.DateDefaults;
import com.lorrofen.organizer.datetime.DateField;
import com.lorrofen.organizer.datetime.FormattedDate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class RecordEditDialog extends JDialog {
    private MainWindow owner;
    /**
     * The static nested listener uses this reference as the parent of the URL dialog it opens.
     */
    private RecordEditDialog self;
    private RecordTable table;
    /**
     * True when the dialog creates a new record; in that mode no selected record is read when
     * building or saving.
     */
    private boolean isAdd;
    private JLabel okLabel, cancelLabel;
    /**
     * Parallel to the table's column list: the entry at index i is the editor for field i.
     */
    private Component[] components;
    /**
     * URL strings per field, set by storeValue and null until then; saveValues reads them for web
     * fields.
     */
    private String[] values;

    public RecordEditDialog(MainWindow owner, RecordTable table,
                            String title, boolean modal) {

        super(owner, title, modal);
        this.owner = owner;
        this.table = table;
        this.self = this;
        this.addWindowListener(new WindowAdapter() {
            // Closing the window from its frame runs close()
            public void windowClosing(WindowEvent e) {
                close();
            }
        });

        // The mode comes from the title alone, ignoring case. For example, "Add record" and "add"
        // give true, while "Edit record" gives false.
        isAdd = title.toUpperCase().startsWith("ADD");

        buildUi();
    }

    /**
     * Used by the window's close button, by Ok after a successful save and by Cancel.
     */
    final void close() {
        this.setVisible(false);
        this.dispose();
    }

    private void buildUi() {
        int width = 400, height = 250;
        this.setSize(width, height);

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog on the screen. For example, a 1920x1080 screen puts it at (760, 415).
        this.setLocation((d.width - width) / 2, (d.height - height) / 2);

        this.getContentPane().setLayout(new BorderLayout());

        JScrollPane scrollPane = new JScrollPane();
        ArrayList columns = table.getRecordModel().getColumns();
        // One grid row per field, with two cells: the label pair and the editor.
        GridLayout grid = new GridLayout(columns.size(), 2);
        JPanel panel = new JPanel(grid);
        JPanel tPanel, nPanel, tmpPanel;
        JLabel nLabel, tLabel;

        // Null in add mode, so every editor starts from its default value.
        Row r = isAdd ? null : table.getSelectedRecord();

        // Both arrays are sized to the field count here, during construction, so any index given
        // to storeValue must be below that count.
        components = new Component[columns.size()];
        values = new String[columns.size()];
        for(int i=0; i<columns.size(); i++) {
            FieldSpec column = (FieldSpec) columns.get(i);
            String typeName = FieldTypes.typeName(column.getType());

            // The web type name is given link markup. The click handler that makes it act is added
            // further down, and only for an existing record.
            if(column.getType() == FieldTypes.TYPE_WEB) {
                typeName = "<a href=''>" + typeName +"</a>";
            }

            nLabel = new JLabel("<html><body><b>"+column.getName()
                + "</b></body></html>");
            tLabel = new JLabel("<html><body><i><font color = green>["+typeName
                + "]</font></i></body></html>");

            nPanel = new JPanel();
            nPanel.add(nLabel);
            nPanel.add(tLabel);

            tPanel = new JPanel(new BorderLayout());
            tPanel.add(nPanel, BorderLayout.WEST);

            // Field 0's labels and editor are built but never added to the panel. Its editor still
            // sits in components, so saveValues stores its loaded value, or its default in add
            // mode.
            if(i > 0) {
                panel.add(tPanel);
            }

            Object value = null;
            if(r != null) {
                // Each branch below casts this value to the type it expects, so a stored value of
                // another type throws ClassCastException.
                value = (Object) r.getItem(i).getValue();
            }

            if(column.getType() == FieldTypes.TYPE_BOOLEAN) {
                JCheckBox jcb = new JCheckBox();
                components[i] = jcb;
                nPanel = new JPanel();
                nPanel.add(jcb);
                tmpPanel = new JPanel(new BorderLayout());
                tmpPanel.add(nPanel, BorderLayout.WEST);

                if(value != null) {
                    jcb.setSelected((((Boolean) value).booleanValue()));
                }
            } else if(column.getType() == FieldTypes.TYPE_DROPDOWN) {
                JComboBox cb = new JComboBox<Object>(column.getOptions());
                components[i] = cb;
                nPanel = new JPanel();
                nPanel.add(cb);
                tmpPanel = new JPanel(new BorderLayout());
                tmpPanel.add(nPanel, BorderLayout.WEST);

                if(value != null) {
                   cb.setSelectedItem((Object) value);
                } else {
                    // With no stored value the first option is chosen.
                    cb.setSelectedIndex(0);
                }
            } else if(column.getType() == FieldTypes.TYPE_DATE) {
                DateField df = new DateField();
                components[i] = df;
                df.setPreferredSize(new Dimension(170, 25));
                df.setMaximumSize(new Dimension(170, 25));
                // The field starts at the current time. A stored value set below replaces it.
                df.setValue(new FormattedDate(System.currentTimeMillis()));

                if(column.getSubtype() == FieldTypes.DATE_FORMAT) {
                    df.setLongFormat(false);
                } else if(column.getSubtype() == FieldTypes.DATETIME_FORMAT) {
                    df.setDateTimeFormat(false);
                } else {
                    df.setTimeFormat(false);
                }

                if(value != null) {
                    df.setValue((FormattedDate) value);
                } else {
                    df.setValue(new FormattedDate(System.currentTimeMillis()));
                }

                nPanel = new JPanel();
                nPanel.add(df);

                tmpPanel = new JPanel(new BorderLayout());
                tmpPanel.add(nPanel, BorderLayout.WEST);
            } else if(column.getType() == FieldTypes.TYPE_EMAIL) {
                JTextField tf = new JTextField(10);
                components[i] = tf;
                nPanel = new JPanel();
                nPanel.add(tf);
                tmpPanel = new JPanel(new BorderLayout());
                tmpPanel.add(nPanel, BorderLayout.WEST);

                if(value != null) {
                    tf.setText((String) value);
                }
            } else if(column.getType() == FieldTypes.TYPE_NUMBER) {
                JTextField tf = new JTextField(10);
                components[i] = tf;
                nPanel = new JPanel();
                nPanel.add(tf);
                tmpPanel = new JPanel(new BorderLayout());
                tmpPanel.add(nPanel, BorderLayout.WEST);

                if(value != null) {
                    tf.setText(((Double) value).toString());
                } else {
                    // A new record gets "0.0" here and "0" for long fields, so unedited numeric
                    // fields pass validateInput.
                    tf.setText("0.0");
                }
            } else if(column.getType() == FieldTypes.TYPE_LONG) {
                JTextField tf = new JTextField(10);
                components[i] = tf;
                nPanel = new JPanel();
                nPanel.add(tf);
                tmpPanel = new JPanel(new BorderLayout());
                tmpPanel.add(nPanel, BorderLayout.WEST);

                if(value != null) {
                    tf.setText(((Long) value).toString());
                } else {
                    tf.setText("0");
                }
            } else if(column.getType() == FieldTypes.TYPE_PASSWORD) {
                JTextField tf = new JTextField(10);
                components[i] = tf;
                nPanel = new JPanel();
                nPanel.add(tf);
                tmpPanel = new JPanel(new BorderLayout());
                tmpPanel.add(nPanel, BorderLayout.WEST);

                if(value != null) {
                    tf.setText((String) value);
                }
            } else if(column.getType() == FieldTypes.TYPE_WEB) {
                JTextField tf = new JTextField(10);
                components[i] = tf;
                nPanel = new JPanel();
                nPanel.add(tf);
                tmpPanel = new JPanel(new BorderLayout());
                tmpPanel.add(nPanel, BorderLayout.WEST);

                if(value != null) {
                    tf.setText((String) value);
                }

                // A new record has no stored URL item yet
                if(r != null) {
                    // The item must be a UrlValue. The listener captures its URL now, so the label
                    // always opens the URL held when the dialog was built.
                    UrlValue url = (UrlValue) r.getItem(i);

                    if(column.getType() == FieldTypes.TYPE_WEB) {
                        tLabel.addMouseListener(new UrlLinkListener(this, tLabel, i,
                            url.getUrl()));
                    }
                }
            } else {
                JTextField tf = new JTextField(10);
                components[i] = tf;
                nPanel = new JPanel();
                nPanel.add(tf);
                tmpPanel = new JPanel(new BorderLayout());
                tmpPanel.add(nPanel, BorderLayout.WEST);

                if(value != null) {
                    tf.setText((String) value);
                }
            }

            if(i > 0) {
                panel.add(tmpPanel);
            }
        }

        tPanel = new JPanel(new BorderLayout());
        // Placed at the north so the grid rows keep their preferred height instead of stretching
        // to fill the viewport.
        tPanel.add(panel, BorderLayout.NORTH);

        scrollPane.getViewport().add(tPanel);

        okLabel = new JLabel("Ok");
        okLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        // Ok and Cancel are plain labels made to act as buttons. One listener class handles both
        // and tells them apart by the event source.
        okLabel.addMouseListener(new ButtonMouseListener(this));

        cancelLabel = new JLabel("Cancel");
        cancelLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        cancelLabel.addMouseListener(new ButtonMouseListener(this));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okLabel);
        buttonPanel.add(cancelLabel);

        this.getContentPane().add(scrollPane, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Call only after validateInput succeeds: the Long and Double constructors below throw on text
     * that will not parse.
     */
    private void saveValues() {
        ArrayList columns = table.getRecordModel().getColumns();
        Row r = isAdd ? null : table.getSelectedRecord();
        Object value = null;
        Row newRecord = new Row();
        Cell cItem;

        for(int i=0; i<columns.size(); i++) {
            FieldSpec column = (FieldSpec) columns.get(i);
            // In edit mode the record's existing cell objects are reused and updated in place,
            // then placed in the new Row.
            cItem = (r == null) ? null : r.getItem(i);

            if(column.getType() == FieldTypes.TYPE_BOOLEAN) {
                JCheckBox jcb = (JCheckBox) components[i];
                value = new Boolean(jcb.isSelected());
            } else if(column.getType() == FieldTypes.TYPE_DROPDOWN) {
                JComboBox cb = (JComboBox) components[i];
                value = (Object) cb.getSelectedItem();
            } else if(column.getType() == FieldTypes.TYPE_DATE) {
                DateField df = (DateField) components[i];
                if(df.getValue() == null) {
                    value = DateDefaults.getDefault();
                } else {
                    value = df.getValue();
                }
            } else if(column.getType() == FieldTypes.TYPE_EMAIL) {
                JTextField tf = (JTextField) components[i];
                if(tf.getText() == null) {
                    value = new String("");
                } else {
                    value = tf.getText();
                }
            } else if(column.getType() == FieldTypes.TYPE_NUMBER) {
                JTextField tf = (JTextField) components[i];
                if(tf.getText() == null) {
                    value = new Double(0.0);
                } else {
                    value = new Double(tf.getText());
                }
            } else if(column.getType() == FieldTypes.TYPE_LONG) {
                JTextField tf = (JTextField) components[i];
                if(tf.getText() == null) {
                    value = new Long(0);
                } else {
                    value = new Long(tf.getText());
                }
            } else if(column.getType() == FieldTypes.TYPE_PASSWORD) {
                JTextField tf = (JTextField) components[i];
                if(tf.getText() == null) {
                    value = new String("");
                } else {
                    value = tf.getText();
                }
            } else if(column.getType() == FieldTypes.TYPE_WEB) {
                JTextField tf = (JTextField) components[i];
                if(tf.getText() == null) {
                    value = new String("");
                } else {
                    value = tf.getText();
                }
            } else {
                JTextField tf = (JTextField) components[i];
                if(tf.getText() == null) {
                    value = new String("");
                } else {
                    value = tf.getText();
                }
            }

            if(r == null) {
                if(column.getType() == FieldTypes.TYPE_WEB) {
                    // A new web cell takes the URL from values, which stays null if no URL was
                    // ever stored.
                    cItem = new UrlValue(value);
                    ((UrlValue) cItem).setUrl(values[i]);
                } else {
                    cItem = new Cell(value);
                }
            } else {
                cItem.setValue(value);
                // An existing web cell's URL changes only when storeValue supplied one, so it
                // otherwise keeps its old URL.
                if(column.getType() == FieldTypes.TYPE_WEB && values[i] != null) {
                    ((UrlValue) cItem).setUrl(values[i]);
                }
            }

            newRecord.addItem(i, cItem);
        }

        if(isAdd) {
            table.addRecord(newRecord);
        } else {
            // The record is replaced at the table's current selected row, so the selection must
            // still be the row the dialog loaded.
            table.replaceRecord(table.getSelectedRow(), newRecord);
        }
    }

    /**
     * Only number and long columns are checked. The first bad one shows an error and returns false, which
     * leaves the dialog open with its input intact.
     */
    private boolean validateInput() {
        ArrayList columns = table.getRecordModel().getColumns();
        for(int i=0; i<columns.size(); i++) {
            FieldSpec column = (FieldSpec) columns.get(i);

            if(column.getType() == FieldTypes.TYPE_BOOLEAN) {

            } else if(column.getType() == FieldTypes.TYPE_DROPDOWN) {

            } else if(column.getType() == FieldTypes.TYPE_DATE) {

            } else if(column.getType() == FieldTypes.TYPE_EMAIL) {

            } else if(column.getType() == FieldTypes.TYPE_LONG) {
                JTextField tf = (JTextField) components[i];
                if(tf != null) {
                    try {
                        // Not trimmed, so " 12" and "12.5" both fail here.
                        Long.parseLong(tf.getText());
                    } catch(NumberFormatException e) {
                        JOptionPane.showMessageDialog(owner,
                            "Incorrect number format.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            } else if(column.getType() == FieldTypes.TYPE_NUMBER) {
                JTextField tf = (JTextField) components[i];
                if(tf != null) {
                    try {
                        // Trimmed before parsing, so " 3.5 " passes while "3,5" fails.
                        Double.parseDouble(tf.getText().trim());
                    } catch(NumberFormatException e) {
                        JOptionPane.showMessageDialog(owner,
                            "Incorrect number format.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            } else if(column.getType() == FieldTypes.TYPE_PASSWORD) {

            } else if(column.getType() == FieldTypes.TYPE_WEB) {

            } else {

            }
        }

        return true;
    }

    /**
     * The stored text reaches the record only if Ok later saves, and Cancel discards it.
     */
    public void storeValue(int index, String value) {
        values[index] = value;
    }

    /**
     * Makes a web field's type label act as a link that opens a URL editor for that field.
     */
    static class UrlLinkListener extends MouseAdapter {
        private JLabel label;
        private int index;
        private String url;
        private final RecordEditDialog editDialog;

        public UrlLinkListener(RecordEditDialog p_editDialog,
                               JLabel label, int itemIndex, String url) {
            editDialog = p_editDialog;
            this.label = label;
            index = itemIndex;
            this.url = url;
        }

        public void mouseEntered(MouseEvent e) {
            // The hand cursor on hover signals that the label can be clicked.
            label.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }

        public void mouseExited(MouseEvent e) {
            label.setCursor(Cursor.getDefaultCursor());
        }

        public void mouseClicked(MouseEvent e) {
            // Opens the URL dialog with this edit dialog as its parent, passing the URL captured
            // at build time and the field index.
            UrlDialog udialog = new UrlDialog(editDialog.self, "Edit URL", true);
            udialog.setUrl(url);
            udialog.setIndex(index);
            udialog.setVisible(true);
        }
    }

    // Button mouse adapter class
    static class ButtonMouseListener extends MouseAdapter {
        private final RecordEditDialog dialog;
        
        ButtonMouseListener(RecordEditDialog recordEditDialog) {
            dialog = recordEditDialog;
        }

        /**
         * Darkens the border on hover, and mouseExited restores the menu color, which gives the
         * label a button-like look.
         */
        public void mouseEntered(MouseEvent e){
            ((JLabel)e.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
        }

        public void mouseExited(MouseEvent e){
            ((JLabel)e.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        }

        public void mousePressed(MouseEvent e){
            //Left Mouse Button
            if(e.getModifiers() == 16){
                ((JLabel)e.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
        }

        public void mouseReleased(MouseEvent e) {
            // Ignoring popup-trigger releases keeps a right-click from acting as Ok or Cancel.
            if(e.isPopupTrigger()) return;

            ((JLabel)e.getSource()).setCursor(Cursor.getDefaultCursor());

            if(e.getSource().equals(dialog.okLabel)) {
                // A failed check leaves the dialog open with nothing saved. Only a successful save
                // closes it.
                if(dialog.validateInput()) {
                    dialog.saveValues();
                    dialog.close();
                }
            } else if(e.getSource().equals(dialog.cancelLabel)) {
                dialog.close();
            }
        }
    }
}
