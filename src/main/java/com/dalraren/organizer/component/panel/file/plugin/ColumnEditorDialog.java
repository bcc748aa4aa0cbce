/*
 * Edits the column layout of the sheet held by a ColumnMenuBar in a dialog, working on a private
 * six-column table model and writing back to the sheet only when OK is released. The constructor
 * builds the UI with buildUi, then fills the working model from the sheet's columns with
 * loadColumns, or with one empty row from addEmptyRow. Icon labels for add, delete, edit, move up
 * and move down change only the working rows, and updateButtonStates enables them according to the
 * selected row. Each row carries an id string that is the column's index in the sheet's old column
 * list, or "-1" for a new column. saveColumns uses that id to rebuild the sheet's columns, carry
 * over widths, and remap every data row's cells into the new order before marking the open file
 * changed.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.shared.component.NonEditableTableModel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * A dialog whose working table is a copy of the sheet's column definitions; rows can be added,
 * removed, edited and reordered freely, and the sheet is untouched until saveColumns runs.
 */
public class ColumnEditorDialog extends JDialog{

    /**
     * Model columns in fixed order: 0 name, 1 type, 2 alignment, 3 date format, 4 dropdown values
     * array, 5 id string. Every getValueAt in this class uses these model indices, so the order
     * must not change.
     */
    private NonEditableTableModel tableModel;
    private JTable columnTable;
    private OrganizerFrame owner;
    /**
     * Supplies the sheet's OrganizerFileTable through getColumnTable; loadColumns reads its
     * columns and saveColumns replaces its columns and rows.
     */
    private ColumnMenuBar sheetHolder;
    /**
     * Collects the id strings of existing columns whose deletion the user confirmed while the
     * sheet had data rows.
     */
    private ArrayList removedIds;
    /**
     * Refers to this dialog, so that anonymous listeners can pass it as owner or dispose it
     * without using the listener's own this.
     */
    private ColumnEditorDialog dialog;

    /**
     * The OK, Cancel and tool labels act as buttons through mouse listeners; the handlers check
     * isEnabled themselves before acting.
     */
    private JLabel okLabel;
    private JLabel cancelLabel;
    private JLabel moveUpLabel;
    private JLabel moveDownLabel;
    private JLabel editColumnLabel;
    private JLabel addColumnLabel;
    private JLabel deleteColumnLabel;

    /**
     * Order matters: buildUi must run first because loadColumns, addEmptyRow and setRowHeight all
     * use columnTable and tableModel created there.
     */
    public ColumnEditorDialog(OrganizerFrame frame, ColumnMenuBar sheetHolder, String title,boolean isModel){
        super(frame,title,isModel);
        owner = frame;
        this.sheetHolder = sheetHolder;
        dialog = this;

        removedIds = new ArrayList();

        this.addWindowListener(new WindowAdapter(){

        });

        this.buildUi();


        // With existing columns, row 0 is the first loaded column (id "0"); otherwise it is the
        // empty row with id "-1". Either way, every selection-based action treats index 0 as off
        // limits, while saveColumns still writes it.
        if(sheetHolder.getColumnTable().getDataModel().getColumnCount()>0){
            loadColumns();
        }else{
            addEmptyRow();
        }
        // Row 0 is a placeholder row that is kept almost invisible
        columnTable.setRowHeight(0,1);

        // Escape disposes the dialog without saving; WHEN_FOCUSED means this binding fires only
        // while the root pane itself has focus, so buildUi registers the same binding on the
        // table.
        this.getRootPane().registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                dialog.dispose();
            }
        },KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_FOCUSED);
    }

    /**
     * Appends a working row; the int id is turned into a string, so 3 becomes "3" and -1 becomes
     * "-1", which the rest of the class treats as a column not yet in the sheet.
     */
    public void addColumnRow(String name, String type, String alignment, String format, Object[] dropdownList,int id){
        tableModel.addRow(new Object[]{name,type,alignment,format,dropdownList,id+""});
    }
    private void closeDialog(){
        this.dispose();
    }

    /**
     * Deletes the selected working row, asking first when an existing column would lose its data;
     * the sheet only changes on a later save.
     */
    public void removeSelectedColumn(){
        
        int selectedRow = columnTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, so this guard rejects both no
        // selection and row 0, then refreshes the labels so they reflect that.
        if(selectedRow<1){
            this.updateButtonStates();
            return;
        }

        String id = (String)tableModel.getValueAt(selectedRow,5);

        // A confirmation appears only for a column that already exists in the sheet while the
        // sheet holds at least one data row; new "-1" rows and columns of an empty sheet are
        // removed silently.
        if(!id.equals("-1") && sheetHolder.getColumnTable().getDataModel().getRowCount()>0){
            int option = JOptionPane.showConfirmDialog(dialog, "This will delete all existing date in the table column, do you want to continue?", "Data Exist", JOptionPane.YES_NO_OPTION);
            // Answering No or closing the prompt keeps the row; only Yes continues to the removal.
            if(option == JOptionPane.NO_OPTION || option == JOptionPane.CLOSED_OPTION){
                return;
            }
            removedIds.add(id);
        }

        // Once the row is gone, no working row carries its id, so saveColumns copies none of that
        // column's old cells into the rebuilt rows.
        tableModel.removeRow(selectedRow);

        this.updateButtonStates();

    }

    /**
     * Reads all six model values of the selected row and opens a ColumnDialog prefilled with them;
     * row 0 and no selection are refused as in removeSelectedColumn.
     */
    private void editSelectedColumn(){

        int selectedRow = columnTable.getSelectedRow();
        if(selectedRow<1){
            this.updateButtonStates();
            return;
        }

        String name = (String)tableModel.getValueAt(selectedRow,0);
        String type = (String)tableModel.getValueAt(selectedRow,1);
        String alignment = (String)tableModel.getValueAt(selectedRow,2);
        String format = (String)tableModel.getValueAt(selectedRow,3);
        Object[] dropdownList = (Object[])tableModel.getValueAt(selectedRow,4);
        String id = (String)tableModel.getValueAt(selectedRow,5);

        // The last argument is true only for columns already in the sheet (id other than "-1").
        // This local dialog hides the field of the same name inside this method.
        ColumnDialog dialog = new ColumnDialog(this,"Edit Column",true,false,!id.equals("-1"));
        dialog.setName(name);
        dialog.setType(type);
        dialog.setAlignment(alignment);
        dialog.setDateFormat(format);
        dialog.setValues(dropdownList);

        dialog.setVisible(true);
    }

    public OrganizerFrame getOrganizerFrame(){
        return owner;
    }

    /**
     * Builds a 400 by 250 window with the column table in the center and, along the bottom, the
     * tool labels on the left and OK and Cancel on the right.
     */
    private void buildUi(){

        int width = 400;
        int height = 250;


        this.setSize(width,height);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the window: on a 1920 by 1080 screen the top-left corner lands at ((1920-400)/2,
        // (1080-250)/2) = (760, 415).
        this.setLocation((dim.width - width) / 2, (dim.height - height) / 2);

        this.getContentPane().setLayout(new BorderLayout());

        JScrollPane pane = new JScrollPane();

        columnTable = new JTable();
        // Header reordering is off, so view column positions stay fixed and only Name, Type and
        // Alignment appear, in that order.
        columnTable.getTableHeader().setReorderingAllowed(false);
        tableModel = new NonEditableTableModel();
        tableModel.setColumnIdentifiers(new String[]{"Name", "Type", "Alignment", "DateFormat","Dropdown","ID"});
        columnTable.setModel(tableModel);
        columnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pane.getViewport().add(columnTable);
        this.getContentPane().add(pane, BorderLayout.CENTER);

        // These calls remove the columns only from the view; the model still holds the format,
        // dropdown and id values at indices 3 to 5, which the rest of the class reads.
        columnTable.removeColumn(columnTable.getColumn("DateFormat"));
        columnTable.removeColumn(columnTable.getColumn("Dropdown"));
        columnTable.removeColumn(columnTable.getColumn("ID"));

        addColumnLabel = new JLabel(ResourceLoader.getImageIcon("table/new.gif"));
        addColumnLabel.setToolTipText("Add new column");
        addColumnLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        // Every tool and button label gets an identical listener: a hover border, a hand cursor
        // while pressed, and a release handler that dispatches on the event source, so the same
        // code serves all seven labels.
        addColumnLabel.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent ev) {
                ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
            }
            public void mouseExited(MouseEvent ev){
                 ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.menu));
            }
            public void mousePressed(MouseEvent ev) {
                // Equality with BUTTON1_MASK holds only for a plain left press; a press with a
                // modifier key held leaves the cursor unchanged.
                if (ev.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    ((JLabel)ev.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
                } 
            }
            public void mouseReleased(MouseEvent ev) {
                // A popup-trigger release returns before the cursor reset and performs no action.
                if(ev.isPopupTrigger()) return;

               
                ((JLabel)ev.getSource()).setCursor(Cursor.getDefaultCursor());
                if(ev.getSource().equals(okLabel)){
                    // With only row 0 in the working model the dialog closes without saving;
                    // otherwise it closes after saveColumns returns true.
                    if(tableModel.getRowCount()>1){
                        if(!saveColumns()) return;
                    }
                    
                    closeDialog();
                } else if(ev.getSource().equals(cancelLabel)){
                    closeDialog();
                } else if(ev.getSource().equals(addColumnLabel)){
                    // Opens a ColumnDialog for a new column with this dialog as owner; new working
                    // rows get id "-1" through addColumnRow.
                    ColumnDialog addDialog =  new ColumnDialog(dialog,"Add Column",true,true,false);
                    addDialog.setVisible(true);
                } else if(ev.getSource().equals(deleteColumnLabel)){
                    // The tool labels are disabled rather than hidden, so this check stops a click
                    // on a disabled label from acting.
                    if(!deleteColumnLabel.isEnabled()) return;
                    removeSelectedColumn();
                } else if(ev.getSource().equals(editColumnLabel)){
                    if(!editColumnLabel.isEnabled()) return;
                    editSelectedColumn();
                } else if(ev.getSource().equals(moveUpLabel)){
                    if(!moveUpLabel.isEnabled()) return;
                    moveRowUp();
                } else if(ev.getSource().equals(moveDownLabel)){
                    if(!moveDownLabel.isEnabled()) return;
                    moveRowDown();
                }

            }
        });

        deleteColumnLabel = new JLabel(ResourceLoader.getImageIcon("table/remove.gif"));
        deleteColumnLabel.setToolTipText("Delete column");
        deleteColumnLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        deleteColumnLabel.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent ev) {
                ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
            }
            public void mouseExited(MouseEvent ev){
                 ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.menu));
            }
            public void mousePressed(MouseEvent ev) {
                if (ev.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    ((JLabel)ev.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
            }
            public void mouseReleased(MouseEvent ev) {
                if(ev.isPopupTrigger()) return;

                ((JLabel)ev.getSource()).setCursor(Cursor.getDefaultCursor());                
                if(ev.getSource().equals(okLabel)){
                    if(tableModel.getRowCount()>1){
                        if(!saveColumns()) return;
                    }
                    closeDialog();
                } else if(ev.getSource().equals(cancelLabel)){
                    
                    closeDialog();
                } else if(ev.getSource().equals(addColumnLabel)){
                    ColumnDialog addDialog = new ColumnDialog(dialog,"Add Column",true,true,false);
                    addDialog.setVisible(true);
                } else if(ev.getSource().equals(deleteColumnLabel)){
                    if(!deleteColumnLabel.isEnabled()) return;
                    removeSelectedColumn();
                } else if(ev.getSource().equals(editColumnLabel)){
                    if(!editColumnLabel.isEnabled()) return;
                    editSelectedColumn();
                } else if(ev.getSource().equals(moveUpLabel)){
                    if(!moveUpLabel.isEnabled()) return;
                    moveRowUp();
                } else if(ev.getSource().equals(moveDownLabel)){
                    if(!moveDownLabel.isEnabled()) return;
                    moveRowDown();
                }

            }
        });
        // Delete, edit, move up and move down start disabled because nothing is selected yet;
        // updateButtonStates turns them on.
        deleteColumnLabel.setEnabled(false);

        editColumnLabel = new JLabel(ResourceLoader.getImageIcon("table/edit.gif"));
        editColumnLabel.setToolTipText("Edit column");
        editColumnLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        editColumnLabel.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent ev) {
                ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
            }
            public void mouseExited(MouseEvent ev){
                 ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.menu));
            }
            public void mousePressed(MouseEvent ev) {
                if (ev.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    ((JLabel)ev.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
            }
            public void mouseReleased(MouseEvent ev) {
                if(ev.isPopupTrigger()) return;

                ((JLabel)ev.getSource()).setCursor(Cursor.getDefaultCursor());
                if(ev.getSource().equals(okLabel)){
                    if(tableModel.getRowCount()>1){
                        if(!saveColumns()) return;
                    }
                    closeDialog();
                } else if(ev.getSource().equals(cancelLabel)){
                    closeDialog();
                } else if(ev.getSource().equals(addColumnLabel)){
                    ColumnDialog addDialog = new ColumnDialog(dialog,"Add Column",true,true,false);
                    addDialog.setVisible(true);
                } else if(ev.getSource().equals(deleteColumnLabel)){
                    if(!deleteColumnLabel.isEnabled()) return;
                    removeSelectedColumn();
                } else if(ev.getSource().equals(editColumnLabel)){
                    if(!editColumnLabel.isEnabled()) return;
                    editSelectedColumn();
                } else if(ev.getSource().equals(moveUpLabel)){
                    if(!moveUpLabel.isEnabled()) return;
                    moveRowUp();
                } else if(ev.getSource().equals(moveDownLabel)){
                    if(!moveDownLabel.isEnabled()) return;
                    moveRowDown();
                }

            }
        });
        editColumnLabel.setEnabled(false);

        moveUpLabel = new JLabel(ResourceLoader.getImageIcon("table/arrow_up.gif"));
        moveUpLabel.setToolTipText("Move up");
        moveUpLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        moveUpLabel.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent ev) {
                ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
            }
            public void mouseExited(MouseEvent ev){
                 ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.menu));
            }
            public void mousePressed(MouseEvent ev) {
                if (ev.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    ((JLabel)ev.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
            }
            public void mouseReleased(MouseEvent ev) {
                if(ev.isPopupTrigger()) return;

                ((JLabel)ev.getSource()).setCursor(Cursor.getDefaultCursor());
                if(ev.getSource().equals(okLabel)){
                    if(tableModel.getRowCount()>1){
                        if(!saveColumns()) return;
                    }
                    closeDialog();
                } else if(ev.getSource().equals(cancelLabel)){
                    closeDialog();
                } else if(ev.getSource().equals(addColumnLabel)){
                    ColumnDialog addDialog = new ColumnDialog(dialog,"Add Column",true,true,false);
                    addDialog.setVisible(true);
                } else if(ev.getSource().equals(deleteColumnLabel)){
                    if(!deleteColumnLabel.isEnabled()) return;
                    removeSelectedColumn();
                } else if(ev.getSource().equals(editColumnLabel)){
                    if(!editColumnLabel.isEnabled()) return;
                    editSelectedColumn();
                } else if(ev.getSource().equals(moveUpLabel)){
                    if(!moveUpLabel.isEnabled()) return;
                    moveRowUp();
                } else if(ev.getSource().equals(moveDownLabel)){
                    if(!moveDownLabel.isEnabled()) return;
                    moveRowDown();
                }

            }
        });
        moveUpLabel.setEnabled(false);

        moveDownLabel = new JLabel(ResourceLoader.getImageIcon("table/arrow_down.gif"));
        moveDownLabel.setToolTipText("Move down");
        moveDownLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        moveDownLabel.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent ev) {
                ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
            }
            public void mouseExited(MouseEvent ev){
                 ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.menu));
            }
            public void mousePressed(MouseEvent ev) {
                if (ev.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    ((JLabel)ev.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
            }
            public void mouseReleased(MouseEvent ev) {
                if(ev.isPopupTrigger()) return;

                ((JLabel)ev.getSource()).setCursor(Cursor.getDefaultCursor());
                if(ev.getSource().equals(okLabel)){
                    if(tableModel.getRowCount()>1){
                        if(!saveColumns()) return;
                    }
                    closeDialog();
                } else if(ev.getSource().equals(cancelLabel)){
                    closeDialog();
                } else if(ev.getSource().equals(addColumnLabel)){
                    ColumnDialog addDialog = new ColumnDialog(dialog,"Add Column",true,true,false);
                    addDialog.setVisible(true);
                } else if(ev.getSource().equals(deleteColumnLabel)){
                    if(!deleteColumnLabel.isEnabled()) return;
                    removeSelectedColumn();
                } else if(ev.getSource().equals(editColumnLabel)){
                    if(!editColumnLabel.isEnabled()) return;
                    editSelectedColumn();
                } else if(ev.getSource().equals(moveUpLabel)){
                    if(!moveUpLabel.isEnabled()) return;
                    moveRowUp();
                } else if(ev.getSource().equals(moveDownLabel)){
                    if(!moveDownLabel.isEnabled()) return;
                    moveRowDown();
                }

            }
        });
        moveDownLabel.setEnabled(false);

        // Tool labels are laid out left to right in the order add, delete, edit, up, down.
        JPanel controlPanel = new JPanel();
        controlPanel.add(addColumnLabel);
        controlPanel.add(deleteColumnLabel);
        controlPanel.add(editColumnLabel);
        controlPanel.add(moveUpLabel);
        controlPanel.add(moveDownLabel);

        // OK is the only path that writes to the sheet; Cancel, Escape and closing the window just
        // dispose.
        okLabel = new JLabel("OK");
        okLabel.setToolTipText("Save and close");
        okLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        okLabel.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent ev) {
                ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
            }
            public void mouseExited(MouseEvent ev){
                 ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.menu));
            }
            public void mousePressed(MouseEvent ev) {
                if (ev.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    ((JLabel)ev.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
            }
            public void mouseReleased(MouseEvent ev) {
                if(ev.isPopupTrigger()) return;

                ((JLabel)ev.getSource()).setCursor(Cursor.getDefaultCursor());
                if(ev.getSource().equals(okLabel)){
                   if(tableModel.getRowCount()>1){
                        if(!saveColumns()) return;
                    }
                    closeDialog();
                } else if(ev.getSource().equals(cancelLabel)){
                    closeDialog();
                } else if(ev.getSource().equals(addColumnLabel)){
                    ColumnDialog addDialog = new ColumnDialog(dialog,"Add Column",true,true,false);
                    addDialog.setVisible(true);
                } else if(ev.getSource().equals(deleteColumnLabel)){
                    if(!deleteColumnLabel.isEnabled()) return;
                    removeSelectedColumn();
                } else if(ev.getSource().equals(editColumnLabel)){
                    if(!editColumnLabel.isEnabled()) return;
                    editSelectedColumn();
                } else if(ev.getSource().equals(moveUpLabel)){
                    if(!moveUpLabel.isEnabled()) return;
                    moveRowUp();
                } else if(ev.getSource().equals(moveDownLabel)){
                    if(!moveDownLabel.isEnabled()) return;
                    moveRowDown();
                }

            }
        });

        cancelLabel = new JLabel("Cancel");
        cancelLabel.setToolTipText("Cancel");
        cancelLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        cancelLabel.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent ev) {
                ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.darkGray));
            }
            public void mouseExited(MouseEvent ev){
                 ((JLabel) ev.getSource()).setBorder(BorderFactory.createLineBorder(SystemColor.menu));
            }
            public void mousePressed(MouseEvent ev) {
                if (ev.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    ((JLabel)ev.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
            }
            public void mouseReleased(MouseEvent ev) {
                if(ev.isPopupTrigger()) return;

                ((JLabel)ev.getSource()).setCursor(Cursor.getDefaultCursor());
                if(ev.getSource().equals(okLabel)){
                   if(tableModel.getRowCount()>1){
                        if(!saveColumns()) return;
                    }
                    closeDialog();
                } else if(ev.getSource().equals(cancelLabel)){
                    closeDialog();
                } else if(ev.getSource().equals(addColumnLabel)){
                    ColumnDialog addDialog = new ColumnDialog(dialog,"Add Column",true,true,false);
                    addDialog.setVisible(true);
                } else if(ev.getSource().equals(deleteColumnLabel)){
                    if(!deleteColumnLabel.isEnabled()) return;
                    removeSelectedColumn();
                } else if(ev.getSource().equals(editColumnLabel)){
                    if(!editColumnLabel.isEnabled()) return;
                    editSelectedColumn();
                } else if(ev.getSource().equals(moveUpLabel)){
                    if(!moveUpLabel.isEnabled()) return;
                    moveRowUp();
                } else if(ev.getSource().equals(moveDownLabel)){
                    if(!moveDownLabel.isEnabled()) return;
                    moveRowDown();
                }

            }
        });


        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okLabel);
        buttonPanel.add(cancelLabel);


        // The south panel puts the tool labels at its west edge and OK and Cancel at its east
        // edge.
        JPanel sonthPanel = new JPanel(new BorderLayout());
        sonthPanel.add(controlPanel,BorderLayout.WEST);
        sonthPanel.add(buttonPanel,BorderLayout.EAST);

        this.getContentPane().add(sonthPanel,BorderLayout.SOUTH);


        columnTable.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent ev){
               // A double-click opens the edit dialog for the selected row; editSelectedColumn
               // itself refuses row 0 and no selection.
               if(ev.getClickCount()==2){
                    editSelectedColumn();
               }
            }
            public void mousePressed(MouseEvent ev){
                // Each press in the table refreshes which tool labels are enabled.
                updateButtonStates();
            }
        });

        // The same Escape binding as on the root pane, registered on the table so it also works
        // while the table has focus.
        columnTable.registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                dialog.dispose();
            }
        },KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_FOCUSED);

    }

    /**
     * Adds a blank new-column row (empty name, default type, alignment and format, no dropdown
     * list, id "-1"); this is used when the sheet has no columns.
     */
    private void addEmptyRow(){
        this.addColumnRow("",ColorConverter.DEFAULT_TYPE,ColorConverter.DEFAULT_ALIGNMENT,ColorConverter.DEFAULT_FORMAT,null,-1);
    }

    /**
     * Returns whether a working row already has exactly this name; the match is case-sensitive and
     * the scan starts at row 1, so row 0's name is never compared.
     */
    public boolean containsColumnName(String value){
        for(int i=1; i<tableModel.getRowCount(); i++){
            String name = (String)tableModel.getValueAt(i,0);

            if(name.equals(value)) return true;
        }

        return false;
    }
    
    /**
     * Copies each sheet column into a working row, converting its category, alignment and format
     * into display strings through ColorConverter.
     */
    private void loadColumns(){

        ArrayList columns = sheetHolder.getColumnTable().getDataModel().getColumns();
        for(int i=0; i<columns.size(); i++){


            OrganizerTableColumnData column = OrganizerDataConverter.toColumnData(columns.get(i));
            String type = ColorConverter.convertType(column.getCategory());
            String alignment = ColorConverter.toName(column.getAlignment());
            String format = ColorConverter.convertFormat(column.getFormat());
            Object[] values = column.getValues();
            // The id is the column's index i in the sheet's current list, which saveColumns later
            // uses to fetch that column's width and each data row's cell.
            this.addColumnRow(column.getTitle(),type,alignment,format,values,i);
            
        }

    }

    /**
     * Moves the selected row one place down and keeps it selected.
     */
    private void moveRowDown(){
        int currentRow = columnTable.getSelectedRow();
        // Rejects no selection, row 0, and the last row, which has nothing below it.
        if(currentRow<1 || currentRow==columnTable.getRowCount()-1){
            this.updateButtonStates();
            return;
        }
        // moveRow with start and end equal moves that single row; with five rows and row 2
        // selected, it becomes row 3 and the selection follows it.
        tableModel.moveRow(currentRow,currentRow,currentRow+1);
        columnTable.setRowSelectionInterval(currentRow+1,currentRow+1);
        this.updateButtonStates();
    }

    private void moveRowUp(){
        int currentRow = columnTable.getSelectedRow();
        // Row 1 cannot move up because that would place it above row 0, and row 0 and no selection
        // are also rejected.
        if(currentRow <= 1){
            this.updateButtonStates();
            return;
        }
        tableModel.moveRow(currentRow,currentRow,currentRow-1);
        columnTable.setRowSelectionInterval(currentRow-1,currentRow-1);
        this.updateButtonStates();
    }

    /**
     * Rebuilds the sheet's columns and data rows from the working rows in their current order.
     * Widths and old cells are read from the sheet's model before setColumns and setRows replace
     * its contents, so that order must be kept.
     */
    private boolean saveColumns(){
        OrganizerFileTable table = sheetHolder.getColumnTable();
        FileTableModel model = table.getDataModel();
        ArrayList newColumns = new ArrayList();
        // Every working row becomes a column, including row 0, and the new list follows the
        // working table's row order.
        for(int i=0; i<tableModel.getRowCount(); i++){
            String name = (String)tableModel.getValueAt(i, 0);
            String type = (String)tableModel.getValueAt(i, 1);
            String alignment = (String)tableModel.getValueAt(i, 2);
            String format = (String)tableModel.getValueAt(i, 3);
            Object[] values = (Object[])tableModel.getValueAt(i, 4);
            String id = (String)tableModel.getValueAt(i, 5);
            OrganizerTableColumnData column = new OrganizerTableColumnData(name, ColorConverter.toValue(alignment),ColorConverter.convertType(type),ColorConverter.convertFormat(format),values);

            // Existing columns keep their old width, looked up by their original index; new "-1"
            // columns keep whatever width the OrganizerTableColumnData constructor gives them.
            if(!id.equals("-1")){
                int thisId = Integer.parseInt(id);
                column.setWidth(((OrganizerTableColumnData)table.getDataModel().getColumns().get(thisId)).getWidth());
            }
            newColumns.add(column);
        }

        //load rows
        ArrayList rows = model.getRows();

        ArrayList newRows = new ArrayList();

        // Each data row is remapped to the new layout. Example: with old columns A(0), B(1), C(2),
        // and working rows C, new, A after B was deleted, an old row [a, b, c] becomes [c,
        // default, a].
        for(int i=0; i<rows.size(); i++){
            OrganizerTableRowData oldRow = OrganizerDataConverter.toRowData(rows.get(i));
            OrganizerTableRowData newRow = new OrganizerTableRowData();

            //for every column
            for(int j=0; j<tableModel.getRowCount(); j++){

                String id = (String)tableModel.getValueAt(j, 5);

                if(id.equals("-1")){
                    // A new column gets ColorConverter's value for its converted type as each
                    // row's starting cell.
                    int type = ColorConverter.convertType((String)tableModel.getValueAt(j, 1));
                    newRow.add(ColorConverter.toValue(type));
                } else{
                    try{
                        // An existing column copies the cell at its old index, so the data moves
                        // with the column wherever it now sits.
                        Object obj = oldRow.getCell(Integer.parseInt(id));
                        newRow.add(obj);
                    } catch(NumberFormatException ex){
                        // An id that does not parse as an int yields a null cell rather than
                        // aborting the save.
                        newRow.add(null);
                        ex.printStackTrace();
                    }
                }
            }
            newRows.add(newRow);
        }

        // Remove old columns from the table
        String[] columnNames = model.getVisibleColumnNames();
        // The old view columns are removed by name before the new column list goes in, and
        // rebuildColumns then recreates them from the model. Hidden columns have no view column.
        for(int i=0; i<columnNames.length; i++){
            table.removeColumn(table.getColumn(columnNames[i]));
        }
        
        // The new columns and rows replace the old ones only after all old widths and cells have
        // been read above.
        model.setColumns(newColumns);
        model.setRows(newRows);

        table.rebuildColumns();

        // Marks the frame's selected open file as changed, so the edit counts as an unsaved
        // modification.
        owner.getSelectedOpenFile().markChanged();
        
        // The method's only return statement gives true, so the OK handler closes the dialog
        // whenever saveColumns completes.
        return true;

    }

    /**
     * Overwrites the selected working row with new values while keeping its id, so saveColumns
     * still maps it to the same old column. It needs a selected row, because the id is read at the
     * selected index.
     */
    public void replaceRow(String name, String type, String alignment, String format, Object[] dropdownList){
        int currentRow = columnTable.getSelectedRow();
        String id = (String)tableModel.getValueAt(currentRow, 5);
        tableModel.removeRow(currentRow);
        // The row is inserted again at the same index, so its position among the other columns
        // does not change.
        tableModel.insertRow(currentRow, new Object[]{name,type,alignment,format,dropdownList,id});
    }

    /**
     * Enables the tool labels from the selection. Example with four rows: row 3 enables edit,
     * delete and up but not down; row 1 enables edit, delete and down but not up; row 0 or no
     * selection (-1) disables all four.
     */
    private void updateButtonStates(){
        int currentRow = columnTable.getSelectedRow();
        int size = columnTable.getRowCount();

        editColumnLabel.setEnabled(currentRow>0);        
        deleteColumnLabel.setEnabled(currentRow>0);
        moveUpLabel.setEnabled(currentRow>1);
        moveDownLabel.setEnabled(currentRow>0 && currentRow<size-1);
    }

}
