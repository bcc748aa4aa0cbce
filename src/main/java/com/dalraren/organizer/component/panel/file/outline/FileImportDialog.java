/*
 * Collects import settings in a dialog, checks them when Import is pressed, then walks a directory
 * tree and builds outline nodes that carry file tables. The Import handler copies each field into
 * instance fields (directory, depth, type tokens, size and date bounds). It then passes this
 * dialog to a FileImportTask started through TaskExecutor, and that task calls collectFiles.
 * collectFiles adds one tree node for each visited directory, under the node that was selected
 * when the dialog opened. For each such node it stores a column list and the matching rows in the
 * open file, keyed by the node's timestamp. The Import handler must therefore set all of those
 * fields before collectFiles runs.
 */
package com.dalraren.organizer.component.panel.file.outline;

import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.organizer.component.panel.file.plugin.ColumnTypes;
import com.dalraren.shared.component.tasks.TaskExecutor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/*
 * FileImportDialog implements the dialog and logic of
 * file import function.
 * 
 */

public class FileImportDialog extends JDialog {
	// Frame
	private OrganizerFrame organizer;

	/**
	 * Outline tree the import writes into; it gives the starting node and creates each folder node
	 * through addNode.
	 */
	private OutlineTree host;

	// UI elements
	private JButton importButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JTextField directoryField;
    private JCheckBox includeFolderCheckBox;
    private JTextField depthField;
    private JTextField extensionField; 
    private JTextField minSizeField;
    private JTextField maxSizeField;
    private JTextField lowestDateField;
    private JTextField highestDateField;
    
    // Parameters
    private InvisibleNode rootNode;
    /**
     * The fields from here down are set only by the Import handler, after its checks pass, and are
     * read by collectFiles and matchesFilter during the walk.
     */
    private String directory;
    private boolean includeFolders;
    private int depth;
    private String fileType;
    /**
     * The tokens are trimmed and uppercased; "*" means any type and "EMPTY" means only files
     * without an extension.
     */
    private ArrayList fileTypes;    // store parsed tokens of all file types
    private OrganizerDate lowestDate;
    private OrganizerDate highestDate;
    /**
     * Both size bounds are in KB; maxSize -1 means no upper limit, and minSize is never negative
     * once the Import handler has run.
     */
    private long maxSize;
    private long minSize;
    /**
     * buildColumns replaces this list on every collectFiles call, so each folder gets its own
     * column list.
     */
    private ArrayList columns;

    //==================================================================================

    public FileImportDialog(OrganizerFrame frame, String title, boolean modal, OutlineTree host) {
        super(frame, title, modal);
        this.organizer = frame;
        this.host = host;
        // The node selected when the dialog opens becomes the parent of the imported tree;
        // changing the selection later does not move the import.
        this.rootNode = host.getSelectedNode();
        
        int width = 350;
        int height = 240;
        // Centres the fixed 350x240 window: on a 1920x1080 screen its corner lands at (785, 420).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(width, height);
        setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2); 

        getContentPane().setLayout(new BorderLayout());

        JPanel filterPanel = createFilterPanel();
        JPanel buttonPanel = createButtonPanel();
        
        getContentPane().add(filterPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        // Closing the window and pressing Escape both just dispose the dialog, and nothing is
        // imported.
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });

        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    // recursively collect all files under the selected directory.
    // A new tree node is added for each visited directory; the files/folders
    // of that directory which pass the filter are put into the table of
    // that node.
    //
    public void collectFiles(File directory, InvisibleNode father, int level) {
        // initialize table columns
        buildColumns();
        // Holds on to this call's list, because the recursive collectFiles calls below run
        // buildColumns again and replace the columns field; reading the field after the loop would
        // give this folder a child's list.
        ArrayList tableColumns = columns;
        
        // Rows for this directory's matching files and, when folders are included, its subfolders.
        ArrayList validatedFiles = new ArrayList();

        // visit current directory
        InvisibleNode newFolder = host.addNode(father, directory.getName());
        
        // This object's timestamp is the key under which the folder's table is stored at the end.
        OrganizerTreeItemObject folderObj = (OrganizerTreeItemObject)newFolder.getUserObject();
        
        File elements[] = directory.listFiles();
        // listFiles returns null when the path cannot be listed; the directory then keeps its node
        // but gets no rows and no child nodes.
        if (elements == null) {
            elements = new File[0];
        }
        for (int j = 0; j < elements.length; j++) {
            if (elements[j].isDirectory()) {
                // directory
                if (includeFolders) {
                    // Folder rows pass size -1, so createRow leaves their size cell blank; they
                    // never go through matchesFilter, so the type, size and date filters do not
                    // apply to them.
                    OrganizerTableRowData rowData = createRow(
                        elements[j].getName(),
                        -1,
                        new String("File Folder"),
                        new OrganizerDate(elements[j].lastModified()),
                        elements[j].getParent(),
                        new String("")
                    );
                    validatedFiles.add(rowData);
                }

                // sub directory
                if (level < depth) {
                    // The chosen directory is level 0, so depth 0 imports only that directory and
                    // depth 2 reaches its grandchildren; each child's node goes under newFolder.
                    collectFiles(elements[j], newFolder, level + 1);
                }
            } else if (elements[j].isFile()) {
                // normal file
                if (matchesFilter(elements[j])) {
                    // file name and type
                    String fileName = elements[j].getName();

                    // The length is passed in bytes; createRow turns it into display text.
                    OrganizerTableRowData rowData = createRow(
                        fileName,
                        elements[j].length(),
                        getTypeName(fileName),
                        new OrganizerDate(elements[j].lastModified()),
                        elements[j].getParent(),
                        new String("")
                    );
                    validatedFiles.add(rowData);
                }
            }
        }
        
        // A folder with no rows stores nothing, so its node has no table data; the stored array
        // holds the column list first and the row list second.
        if (validatedFiles.size() > 0) {
            organizer.getSelectedOpenFile().putData(
                new Long(folderObj.getTimestamp()),
                new ArrayList[] {tableColumns, validatedFiles}
            );
        }
    }
    
    
    //==================================================================================

    private void buildColumns() {
    	// Seven columns, in the same order as the seven cells createRow adds to every row;
    	// changing one without the other shifts the table's cells.
    	columns = new ArrayList();
        OrganizerTableColumnData column;

        // 1 untitled
        column = new OrganizerTableColumnData(
            "",
            ColumnTypes.type(ColumnTypes.TEXT_TYPE),
            ColumnTypes.editor(ColumnTypes.TIMESTAMP_EDITOR),  
            ColumnTypes.renderer(ColumnTypes.DEFAULT_RENDERER),
            null);
        // The untitled first column holds the timestamp that createRow draws for each row, which
        // is why it uses the timestamp editor.
        columns.add(column);

        // 2 name
        column = new OrganizerTableColumnData(
            "Name",
            ColumnTypes.type(ColumnTypes.TEXT_TYPE),
            ColumnTypes.editor(ColumnTypes.DEFAULT_EDITOR),
            ColumnTypes.renderer(ColumnTypes.DEFAULT_RENDERER),
            null);
        column.setWidth(130);
        columns.add(column);

        // 3 size
        column = new OrganizerTableColumnData(
            "Size",
            ColumnTypes.type(ColumnTypes.SIZE_TYPE),
            ColumnTypes.editor(ColumnTypes.DEFAULT_EDITOR),
            ColumnTypes.renderer(ColumnTypes.DEFAULT_RENDERER),
            null);
        // Cells in this column hold the text that createRow formats, such as "12 KB" or "640 B".
        column.setWidth(85);
        columns.add(column);

        // 4 type
        column = new OrganizerTableColumnData(
            "Type", 
            ColumnTypes.type(ColumnTypes.TEXT_TYPE),
            ColumnTypes.editor(ColumnTypes.DEFAULT_EDITOR),  
            ColumnTypes.renderer(ColumnTypes.DEFAULT_RENDERER),
            null);
        column.setWidth(80);
        columns.add(column);

        // 5 timestamp
        column = new OrganizerTableColumnData(
            "Date Modified", 
            ColumnTypes.type(ColumnTypes.DATE_TYPE), 
            ColumnTypes.editor(ColumnTypes.DATE_EDITOR),
            ColumnTypes.renderer(ColumnTypes.DATE_RENDERER),
            null);
        // No width is set here, so this column keeps the default width of
        // OrganizerTableColumnData.
        columns.add(column);

        // 6 path
        column = new OrganizerTableColumnData(
            "Path", 
            ColumnTypes.type(ColumnTypes.TEXT_TYPE), 
            ColumnTypes.editor(ColumnTypes.DEFAULT_EDITOR), 
            ColumnTypes.renderer(ColumnTypes.DEFAULT_RENDERER),
            null);
        column.setWidth(120);
        columns.add(column);

        // 7 note
        column = new OrganizerTableColumnData(
            "Short Note", 
            ColumnTypes.type(ColumnTypes.TEXT_TYPE), 
            ColumnTypes.editor(ColumnTypes.DEFAULT_EDITOR), 
            ColumnTypes.renderer(ColumnTypes.DEFAULT_RENDERER),
            null);
        column.setWidth(120);
        columns.add(column);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();

        // Import checks the fields in this order: directory, depth, types, minimum size, maximum
        // size, dates. The first failure shows an error and returns with the dialog still open, so
        // nothing is imported.
        importButton = new JButton("Import");
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // directory
                FileImportDialog.this.directory = FileImportDialog.this.directoryField.getText();
                // The directory field is read-only and is filled only by the chooser, so this
                // check catches the case where no directory has been picked.
                if (FileImportDialog.this.directory == null || FileImportDialog.this.directory.trim().equals("")) {
                    JOptionPane.showMessageDialog(organizer, "Directory cannot be null.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // include folder
                FileImportDialog.this.includeFolders = FileImportDialog.this.includeFolderCheckBox.isSelected();

                // depth
                String intDepth = FileImportDialog.this.depthField.getText();
                if (intDepth == null || intDepth.trim().equals("")) {
                    JOptionPane.showMessageDialog(organizer, "Depth level cannot be null, use 0 for current directory only, or other positive integer.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                try {
                    FileImportDialog.this.depth = Integer.parseInt(intDepth.trim());
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(organizer, "Depth level must be an integer!", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // 0 means only the chosen directory; the default of 1000 allows up to 1000 levels
                // below it.
                if (FileImportDialog.this.depth < 0) {
                    JOptionPane.showMessageDialog(organizer, "Depth level must be >= 0!", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // determine file types
                FileImportDialog.this.fileType = FileImportDialog.this.extensionField.getText();
                if (FileImportDialog.this.fileType == null || FileImportDialog.this.fileType.trim().equals("")) {
                    // A blank field asks for confirmation; if the user agrees, it becomes the
                    // EMPTY token, which matchesFilter reads as files without an extension only.
                    int selection = JOptionPane.showConfirmDialog(
                            organizer,
                        "Empty file type means files without extension. If you want all types, use * instead. Do you want to continue?",
                        "Question", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE
                    );
                    if (selection == JOptionPane.YES_OPTION) {
                        FileImportDialog.this.fileType = new String("EMPTY");
                    } else {
                        return;
                    }
                }

                // parse type list
                FileImportDialog.this.fileType = FileImportDialog.this.fileType.trim();
                // Splits on commas, then trims and uppercases, so " txt, Gif" becomes [TXT, GIF];
                // because of the uppercasing, typing empty also selects files without an
                // extension.
                FileImportDialog.this.fileTypes = splitTokens(FileImportDialog.this.fileType, ",", true, true);

                // min file size
                String minLength = FileImportDialog.this.minSizeField.getText();
                if (minLength == null || minLength.trim().equals("")) {
                    // A blank minimum means no lower bound.
                    FileImportDialog.this.minSize = 0;
                } else {
                    try {
                        FileImportDialog.this.minSize = Long.parseLong(FileImportDialog.this.minSizeField.getText().trim());
                    } catch (NumberFormatException e) {
                        JOptionPane.showMessageDialog(organizer, "File min size must be an integer!", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // Only the minimum is clamped to 0; a negative maximum is handled separately
                // below.
                if (FileImportDialog.this.minSize < 0) {
                    // a negative minimum size is treated as 0
                    FileImportDialog.this.minSize = 0;
                }

                // max file size, -1 means no limit
                String maxLength = FileImportDialog.this.maxSizeField.getText();
                if (maxLength == null || maxLength.trim().equals("")) {
                    // -1 is the no-limit value, so typing -1 also removes the upper bound.
                    FileImportDialog.this.maxSize = -1;
                } else {
                    try {
                        FileImportDialog.this.maxSize = Long.parseLong(FileImportDialog.this.maxSizeField.getText().trim());
                    } catch (NumberFormatException e) {
                        JOptionPane.showMessageDialog(organizer, "File max size must be an integer.", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // Any other negative maximum is refused.
                if (FileImportDialog.this.maxSize < 0 && FileImportDialog.this.maxSize != -1) {
                    JOptionPane.showMessageDialog(organizer, "File max size must be >= 0.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // For example, min 10 with max 5 is refused, while min 10 with a blank max is
                // accepted.
                if (FileImportDialog.this.maxSize != -1 && FileImportDialog.this.minSize > FileImportDialog.this.maxSize) {
                    JOptionPane.showMessageDialog(organizer, "File max size must be >= min size.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // lowest date
                String lowestDateStr = FileImportDialog.this.lowestDateField.getText();
                if (lowestDateStr == null || lowestDateStr.trim().equals("")) {
                    try {
                        // A blank lowest date falls back to 01/01/1900 00:00.
                        FileImportDialog.this.lowestDate = OrganizerDate.parseDate("01/01/1900 00:00", "MM/dd/yyyy HH:mm");
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        // Trimming also removes the leading space in the field's default "
                        // 01/01/1900 00:00"; any exception from parsing is reported as a format
                        // error.
                        FileImportDialog.this.lowestDate = OrganizerDate.parseDate(lowestDateStr.trim(), "MM/dd/yyyy HH:mm");
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(organizer, "Lowest date must be of format MM/dd/yyyy HH:mm", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

                // highest date
                String highestDateStr = FileImportDialog.this.highestDateField.getText();
                if (highestDateStr == null || highestDateStr.trim().equals("")) {
                    try {
                        // A blank highest date falls back to 01/01/4000 00:00, which is later than
                        // the field's default of 01/01/2050 00:00.
                        FileImportDialog.this.highestDate = OrganizerDate.parseDate("01/01/4000 00:00", "MM/dd/yyyy HH:mm");
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        FileImportDialog.this.highestDate = OrganizerDate.parseDate(highestDateStr.trim(), "MM/dd/yyyy HH:mm");
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(organizer, "Highest date must be of format MM/dd/yyyy HH:mm", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // Equal lowest and highest dates pass this check.
                if (FileImportDialog.this.lowestDate.after(FileImportDialog.this.highestDate)) {
                    JOptionPane.showMessageDialog(organizer, "Lowest date cannot be greater then highest date.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // load files
                FileImportTask worker = new FileImportTask(FileImportDialog.this);

                // The task reads the fields assigned above, so it starts only after every check
                // has passed; dispose only closes the window and leaves those fields on this
                // object for the task to read.
                TaskExecutor.getInstance().execute(worker);
                FileImportDialog.this.dispose();
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                dispose();
            }
        });

        helpButton = new JButton("Help");
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
            }
        });

        buttonPanel.add(importButton);
        buttonPanel.add(cancelButton);

        return buttonPanel;
    }
    
    // create a new row in the result table
    private OrganizerTableRowData createRow(String fileName, long fileSize, String fileType, OrganizerDate timestamp, String path, String note) {
        OrganizerTableRowData rowData = new OrganizerTableRowData();

        // untitled first column
        Long outlineTimestamp = new Long(organizer.getSelectedOpenFile().nextTimestamp());
        // Each row draws the open file's next timestamp for its untitled first cell.
        rowData.add(new OrganizerTableCellData(outlineTimestamp));

        // FileName
        rowData.add(new OrganizerTableCellData(fileName));

        // Size
        String sizeStr = "";
        // A negative size (folders pass -1) leaves the cell blank. The unit is 1000 bytes and the
        // quotient is truncated: 1999 bytes shows "1 KB" and 999 shows "999 B".
        if (fileSize >= 0) {
            if (fileSize >= 1000) {
                // in KB
                sizeStr = new StringBuffer().append(fileSize / 1000).append(" KB").toString();
            } else {
                // in Byte
                sizeStr = new StringBuffer().append(fileSize).append(" B").toString();
            }
        }
        rowData.add(new OrganizerTableCellData(sizeStr));
        
        // Type
        rowData.add(new OrganizerTableCellData(fileType));
        
        // TimeStamp
        rowData.add(new OrganizerTableCellData(timestamp));

        // Path
        rowData.add(new OrganizerTableCellData(path));

        // Note
        rowData.add(new OrganizerTableCellData(note));

        return rowData;
    }
    
    //==================================================================================

    // Filter Panel
    private JPanel createFilterPanel() {
        // Four stacked rows (directory, folder checkbox, depth, extension) sit on top, with the
        // size and date boxes side by side below them.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel leftPanel = new JPanel(new GridLayout(4, 1));

        JPanel leftPanel1 = new JPanel(new GridBagLayout());
        JLabel fileLabel = new JLabel("Directory: ");
        leftPanel1.add(fileLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));

        directoryField = new JTextField(26);
        // The field is not editable, so the path can only come from the chooser opened by the
        // "..." button.
        directoryField.setEditable(false);
        directoryField.setBackground(SystemColor.control);
        leftPanel1.add(directoryField, new GridBagConstraints(1, 0, 12, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

        JButton browseButton = new JButton("...");
        browseButton.setPreferredSize(new Dimension(30, 20));
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                showDirectoryChooser(FileImportDialog.this);
            }
        });
        leftPanel1.add(browseButton, new GridBagConstraints(13, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
        leftPanel.add(leftPanel1);

        includeFolderCheckBox = new JCheckBox("Include folder in list");
        JPanel leftPanel2 = new JPanel(new BorderLayout());
        leftPanel2.add(this.includeFolderCheckBox, BorderLayout.WEST);
        leftPanel.add(leftPanel2);

        JPanel leftPanel3 = new JPanel(new GridBagLayout());
        JLabel depthLabel = new JLabel("Directory depth level(integer, 0: current directory only)");
        leftPanel3.add(depthLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
        depthField = new JTextField(6);
        depthField.setHorizontalAlignment(JTextField.RIGHT);
        // The defaults are depth 1000, extension *, sizes 0 to 999999 KB, and dates from 1900 to
        // 2050.
        depthField.setText("1000");
        leftPanel3.add(depthField, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        leftPanel.add(leftPanel3);
        
        JPanel leftPanel4 = new JPanel(new GridBagLayout());
        JLabel extensionLabel = new JLabel("Extension(e.g. exe,txt,gif)");
        leftPanel4.add(extensionLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
        extensionField = new JTextField(20);
        extensionField.setText("*");
        leftPanel4.add(extensionField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        leftPanel.add(leftPanel4);
        
        JPanel datePanel = new JPanel(new GridLayout(2, 2));
        datePanel.setBorder(BorderFactory.createTitledBorder("Date range"));
        datePanel.add(new JLabel("Lowest"));
        // The date defaults begin with a space; the Import handler trims them before parsing.
        lowestDateField = new JTextField(" 01/01/1900 00:00");
        datePanel.add(lowestDateField);
        datePanel.add(new JLabel("Highest"));
        highestDateField = new JTextField(" 01/01/2050 00:00");        
        datePanel.add(highestDateField);

        JPanel sizePanel = new JPanel(new GridLayout(2, 2));
        // Sizes are entered in KB; matchesFilter multiplies them by 1000 to compare with byte
        // lengths.
        sizePanel.setBorder(BorderFactory.createTitledBorder("File size (KB)"));
        sizePanel.add(new JLabel("Minimum"));
        minSizeField = new JTextField(6);
        minSizeField.setText("0");
        minSizeField.setHorizontalAlignment(JTextField.RIGHT);
        sizePanel.add(minSizeField);
        sizePanel.add(new JLabel("Maximum"));
        maxSizeField = new JTextField(6);
        maxSizeField.setText("999999");
        maxSizeField.setHorizontalAlignment(JTextField.RIGHT);
        sizePanel.add(maxSizeField);

        JPanel psPanel = new JPanel();
        psPanel.add(sizePanel);
        psPanel.add(datePanel);

        JPanel filesPanel = new JPanel(new BorderLayout());
        filesPanel.add(psPanel, BorderLayout.WEST);

        panel.add(leftPanel, BorderLayout.NORTH);
        panel.add(filesPanel, BorderLayout.SOUTH);

        return panel;
    }

    //
    // get uppercased extension of a file.
    // if no extension, return null
    //
    private String getExtension(String fileName) {
        // Splits at the last dot, so archive.tar.gz gives GZ and .profile gives PROFILE; it
        // returns null only when the name has no dot.
        int separator = fileName.lastIndexOf(".");
        if (separator < 0) {
            return null;
        } else {
            return fileName.substring(separator + 1).toUpperCase();
        }
    }

    //
    // Get type name, add "File" at end
    //
    private String getTypeName(String fileName) {
        // Splits the same way as getExtension: report.pdf gives "PDF File", while README, which
        // has no dot, is shown by its own name.
        int separator = fileName.lastIndexOf(".");
        if (separator < 0) {
            // no extension, type name is full file name
            return fileName;
        } else {
            return new StringBuffer().append(fileName.substring(separator + 1).toUpperCase()).append(" File").toString();
        }
    }

    //
    // whether a file matches the filter
    //
    private boolean matchesFilter(File file) {
        // Checks type, then size, then date, and returns false at the first failure. Sizes are
        // compared in bytes: with min 2 and max 5 (KB), lengths from 2000 to 5000 pass and 5001
        // fails; with max -1 only the minimum applies.
        String extension = getExtension(file.getName());
        long fileSize = file.length();
        OrganizerDate lastModified = new OrganizerDate(file.lastModified());

        // A "*" anywhere in the list overrides every other token, and EMPTY beats named
        // extensions, so "txt,EMPTY" keeps only files without a dot.
        if (this.fileTypes.contains(new String("*"))) {
            // All types
        } else if (this.fileTypes.contains(new String("EMPTY"))) {
            // Without extension
            if (extension != null) {
                return false;
            }
        } else {
            // Predefined types
            if (extension == null) {
                return false;
            } else {
                // The tokens and the extension are both uppercase, so file.TXT and file.txt both
                // match a typed "txt".
                if (!this.fileTypes.contains(extension)) {
                    return false;
                }
            }
        }

        // if maxSize == -1, corresponding to no upper size limitation.
        if ((fileSize < this.minSize * 1000) || (this.maxSize != -1 && fileSize > this.maxSize * 1000)) {
            // out of size range. convert KB to Byte by * 1000
            return false;
        }

        if (lastModified.before(this.lowestDate) || lastModified.after(this.highestDate)) {
            return false;
        }
        return true;
    }

    //
    // file chooser
    //
    private void chooseDirectory() {
        // Opens in the directory remembered from the previous pick.
        JFileChooser chooser = new JFileChooser(organizer.getLastDirectory());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle("Select Source Directory");

        // an empty JFrame serves as the parent component
        JFrame frame = new JFrame();
        int result = chooser.showOpenDialog(frame);
        frame.dispose();
        // Cancelling leaves both the field and the remembered directory unchanged.
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // Stores the parent, so the next chooser opens beside this folder, where it or one of its
        // siblings can be picked.
        organizer.setLastDirectory(chooser.getSelectedFile().getParent());
        directoryField.setText(chooser.getSelectedFile().getAbsolutePath());
        // The tooltip shows the full path when it is longer than the field can display.
        directoryField.setToolTipText(directoryField.getText());
    }

    //
    // Split a string into sequences of tokens separate by delimiters.
    // Each token is optionally trim()-ed and/or converted to upper case
    //
    public static ArrayList splitTokens(String source, String delimiters, boolean isTrim, boolean isUpperCase) {
        ArrayList tokens = new ArrayList();
        // Each character in delimiters is a separator, and runs of separators produce no token, so
        // "txt,,gif" gives two tokens.
        StringTokenizer tokenizer = new StringTokenizer(source, delimiters);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (isTrim) {
                token = token.trim();
            }
            if (isUpperCase) {
                token = token.toUpperCase();
            }
            tokens.add(token);
        }
        return tokens;
    }

    //
    // Static accessors
    //

    static void showDirectoryChooser(FileImportDialog dialog) {
        // Called by the browse button's listener to open the chooser from a static context.
        dialog.chooseDirectory();
    }
    static String getDirectory(FileImportDialog dialog) {
        return dialog.directory;
    }
    /**
     * Each static setter assigns the dialog's field and returns the value it stored.
     */
    static ArrayList setFileTypes(FileImportDialog dialog, ArrayList obj) {
        dialog.fileTypes = obj;
        return dialog.fileTypes;
    }
    static String setDirectory(FileImportDialog dialog, String value) {
        dialog.directory = value;
        return dialog.directory;
    }
    static JTextField getMinSizeField(FileImportDialog dialog) {
        return dialog.minSizeField;
    }
    static long getMinSize(FileImportDialog dialog) {
        return dialog.minSize;
    }
    static long setMinSize(FileImportDialog dialog, long value) {
        dialog.minSize = value;
        return dialog.minSize;
    }
    static JTextField getMaxSizeField(FileImportDialog dialog) {
        return dialog.maxSizeField;
    }
    static long getMaxSize(FileImportDialog dialog) {
        return dialog.maxSize;
    }
    static long setMaxSize(FileImportDialog dialog, long value) {
        dialog.maxSize = value;
        return dialog.maxSize;
    }
    static JTextField getLowestDateField(FileImportDialog dialog) {
        return dialog.lowestDateField;
    }
    static OrganizerDate getLowestDate(FileImportDialog dialog) {
        return dialog.lowestDate;
    }
    static OrganizerDate setLowestDate(FileImportDialog dialog, OrganizerDate obj) {
        dialog.lowestDate = obj;
        return dialog.lowestDate;
    }
    static JTextField getHighestDateField(FileImportDialog dialog) {
        return dialog.highestDateField;
    }
    static OrganizerDate getHighestDate(FileImportDialog dialog) {
        return dialog.highestDate;
    }
    static OrganizerDate setHighestDate(FileImportDialog dialog, OrganizerDate obj) {
        dialog.highestDate = obj;
        return dialog.highestDate;
    }
    static InvisibleNode getRootNode(FileImportDialog dialog) {
        return dialog.rootNode;
    }
    static JTextField getDirectoryField(FileImportDialog dialog) {
        return dialog.directoryField;
    }
    /**
     * FileImportTask uses this frame as its parent and as the owner of its error dialog.
     */
    static OrganizerFrame getOrganizer(FileImportDialog dialog) {
        return dialog.organizer;
    }
    static boolean setIncludeFolders(FileImportDialog dialog, boolean obj) {
        dialog.includeFolders = obj;
        return dialog.includeFolders;
    }
    static JCheckBox getIncludeFolderCheckBox(FileImportDialog dialog) {
        return dialog.includeFolderCheckBox;
    }
    static JTextField getDepthField(FileImportDialog dialog) {
        return dialog.depthField;
    }
    static int getDepth(FileImportDialog dialog) {
        return dialog.depth;
    }
    static int setDepth(FileImportDialog dialog, int value) {
        dialog.depth = value;
        return dialog.depth;
    }
    static String getFileType(FileImportDialog dialog) {
        return dialog.fileType;
    }
    static String setFileType(FileImportDialog dialog, String value) {
        dialog.fileType = value;
        return dialog.fileType;
    }
    static JTextField getExtensionField(FileImportDialog dialog) {
        return dialog.extensionField;
    }
}
