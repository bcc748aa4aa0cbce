/*
 * Lets the user edit a table cell's text in a wrapping text area and writes the result back when
 * the Close label is activated. The caller builds it with the table and cell object, fills it with
 * setContentText, and shows it. On Close the text is trimmed, stored in the cell object, and that
 * object is passed to the table's data model at the currently selected cell before the dialog is
 * disposed. Clear only empties the text area; the cell keeps its old text until Close.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.shared.component.BaseCloseableDialog;
import com.dalraren.shared.component.LabelMouseListener;

import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This will show some text. When click "Close" button, then rewrite the value in cell.
 */
public class CellTextDialog extends BaseCloseableDialog {
    private OrganizerFrame organizer;  //Parent container
    private OrganizerFileTable table;  //Table holding the edited cell
    private JTextArea textArea = new JTextArea();
    private OrganizerTableCellData cellData;  //cell being edited


    /**
     * Constructor
     */
    public CellTextDialog(OrganizerFrame owner, String title, boolean modal, OrganizerFileTable dataModel, OrganizerTableCellData data) {
        super(owner, title, modal, 300, 260);
        organizer = owner;
        cellData = data;
        table = dataModel;

        // The text area is placed in the centre and the label panel in the south.
        initLayout();
        setResizable(false);
    }

    /**
     * constructs scroll pane for text pane
     */
    private JScrollPane createScrollPane() {
        JScrollPane scroll = new JScrollPane(textArea);
        // Wrapping at word boundaries with no horizontal scrolling keeps long text readable in
        // this fixed-size dialog.
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        scroll.setBorder(BorderFactory.createEtchedBorder());

        return scroll;
    }

    /**
     * panel with the Clear and Close labels
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();

        /** Clear Label */
        JLabel clearLabel = new JLabel("Clear");
        clearLabel.setFont(clearLabel.getFont().deriveFont(Font.BOLD));
        clearLabel.setForeground(SystemColor.blue);
        clearLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        clearLabel.addMouseListener(
            new LabelMouseListener() {
                public void onActivate() {
                    // Only the text area is emptied; nothing is written to the cell until Close.
                    textArea.setText("");
                }
            });

        /** Close Label */
        JLabel closeLabel = new JLabel("Close");
        closeLabel.setFont(closeLabel.getFont().deriveFont(Font.BOLD));
        closeLabel.setForeground(SystemColor.blue);
        closeLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        closeLabel.addMouseListener(
            new LabelMouseListener() {
                public void onActivate() {
                    // Surrounding spaces are trimmed, so text made only of spaces is stored as an
                    // empty string.
                    cellData.setText(textArea.getText().trim());    //rewrite data into cell.
                    // The view column is converted to a model index so the write reaches the right
                    // column even after columns are reordered; the row is the view's selected row
                    // as it stands when Close is activated.
                    table.getDataModel().setValueAt(cellData, table.getSelectedRow(),
                        table.convertColumnIndexToModel(table.getSelectedColumn()));
                    dispose();
                }
            });

        buttonPanel.add(clearLabel);
        buttonPanel.add(closeLabel);

        return buttonPanel;
    }


    /**
     * method that inializes the components
     */
    protected void initLayout() {
        getContentPane().add(createScrollPane(), "Center");
        getContentPane().add(createButtonPanel(), "South");
    }

    /**
     * set text to show in this dialog
     */
    public void setContentText(String content) {
        textArea.setText(content);
    }
}
