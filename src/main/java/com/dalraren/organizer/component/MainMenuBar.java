/*
 * Builds and manages the application's menu bar, whose menus act on whichever open file the
 * OrganizerFrame reports as selected. The constructor creates each menu through the build methods
 * and adds them to the bar in a fixed order. It then hides the context menus (table, rich-text
 * editing, resources, outline) and syncs enablement through updateAllMenus. As the focused panel
 * changes, other parts of the program switch menus and items through the public setters, and they
 * call rebuildColumnMenu, rebuildToolItems or updateAllMenus when the lists behind them change.
 * Listeners look up the target editor, table, outline or resource list again on each click, so
 * they act on the file selected at that moment.
 */
package com.dalraren.organizer.component;

import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableCellHyperLinkData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.organizer.component.editor.rtf.FontDialog;
import com.dalraren.organizer.component.editor.rtf.ParagraphDialog;
import com.dalraren.organizer.component.editor.rtf.FindReplaceDialog;
import com.dalraren.organizer.component.file.FilePropertiesDialog;
import com.dalraren.organizer.component.panel.file.notes.NotesUtil;
import com.dalraren.organizer.component.panel.file.outline.IconMenuItem;
import com.dalraren.organizer.component.panel.file.outline.FileImportDialog;
import com.dalraren.organizer.component.panel.file.outline.OutlineTree;
import com.dalraren.organizer.component.panel.file.plugin.OrganizerFileTable;
import com.dalraren.organizer.component.panel.file.plugin.ColorMenuItem;
import com.dalraren.organizer.component.panel.file.plugin.ColumnEditorDialog;
import com.dalraren.organizer.component.panel.file.plugin.MenuToggleListener;
import com.dalraren.organizer.component.panel.file.plugin.TableListPanel;
import com.dalraren.organizer.component.panel.file.plugin.UrlEntryDialog;
import com.dalraren.organizer.component.panel.file.utility.AddResourceDialog;
import com.dalraren.organizer.component.pref.PreferencesDialog;
import com.dalraren.organizer.component.pref.ToolsDialog;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.AppTheme;
import com.dalraren.shared.component.ChangePasswordDialog;
import com.dalraren.shared.component.UnicodeInputDialog;
import com.dalraren.shared.util.BrowserLauncher;
import com.dalraren.shared.util.Platform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A JMenuBar that also holds the state its listeners share: the owning frame, the table cell last
 * reported through setCurrentCell, and the font, paragraph and find/replace dialogs reused across
 * clicks. Two top-level menus are titled Edit and two are titled Data. setTableMenusVisible
 * switches one of each pair and setEditFormatMenusVisible switches the other, so a caller that
 * shows one set and hides the other leaves a single Edit and a single Data menu on screen.
 */
public class MainMenuBar extends JMenuBar {
    private JMenu resourcesMenu;
    private JMenuItem addResourceItem;
    private JMenuItem decryptResourceItem;
    private JMenuItem deleteResourceItem;
    private JMenuItem encryptResourceItem;
    private JMenuItem exportResourceItem;
    private JMenuItem openResourceItem;
    private JMenuItem openWithResourceItem;
    private JMenuItem renameResourceItem;
    /**
     * Maps each Action.NAME of a JTextPane's default actions to the action itself and is filled
     * once in the constructor. When two actions report the same name, the later put replaces the
     * earlier entry, as Hashtable.put does.
     */
    private Hashtable editorActions;
    /**
     * Created by the Find or Replace listener on first use and then kept. Later clicks reuse the
     * same instance and switch its mode: 0 from the Find item, 1 from the Replace item.
     */
    private FindReplaceDialog findReplaceDialog;
    /**
     * Built once in buildFormatMenu and reused for every Font... click. After show, the listener
     * reads getOption and getAttributes from this same instance.
     */
    private FontDialog fontDialog;
    private JMenu dataMenu;
    private JMenuItem annotateItem;
    private JMenuItem exportCsvItem;
    private JMenuItem exportHtmlItem;
    private JMenuItem importOutlookCsvItem;
    private JMenuItem importSimpleCsvItem;
    private JMenuItem openUrlItem;
    private JMenuItem setUrlItem;
    private JMenuItem sumValueItem;
    private JMenu rowEditMenu;
    private JMenuItem cloneRowItem;
    private JMenuItem deleteRowItem;
    private JMenuItem insertRowAboveItem;
    private JMenuItem insertRowBelowItem;
    private JMenuItem moveRowDownItem;
    private JMenuItem moveRowUpItem;
    private JMenuItem newRowItem;
    private JMenu fontMenu;
    private ColorMenuItem selectionBackgroundColorItem;
    private JCheckBoxMenuItem boldItem;
    private ColorMenuItem selectionForegroundColorItem;
    private JCheckBoxMenuItem italicItem;
    private JMenu listMenu;
    private JMenuItem loadTemplateItem;
    private JMenuItem saveTemplateItem;
    private JMenu setVisibleMenu;
    /**
     * First entry of setVisibleMenu. rebuildColumnMenu clears that submenu and adds this item back
     * each time, so the header toggle and its checked state survive each rebuild.
     */
    private JCheckBoxMenuItem tableHeaderItem;
    private JMenuItem columnsItem;
    /**
     * Set only through setCurrentCell. The Set URL and Open URL listeners cast it to
     * OrganizerTableCellHyperLinkData, so it has to be a non-null cell of that type whenever those
     * items can be clicked.
     */
    private OrganizerTableCellData currentCell;
    private JMenu fileMenu;
    private JMenu printPreviewMenu;
    /**
     * Filled once by buildFileMenu and then rebuilt by rebuildReopenMenu on each updateAllMenus
     * pass, which also adds the Clear history item and greys out missing files.
     */
    private JMenu reopenMenu;
    private JMenu helpMenu;
    private JMenu toolsMenu;
    private JMenu viewMenu;
    /**
     * Holds one radio item per open file and is cleared and refilled by rebuildWindowMenu on each
     * updateAllMenus pass.
     */
    private JMenu windowMenu;
    /**
     * Frame that owns every file the menus act on. Listeners reach it through
     * getOrganizer(MainMenuBar.this) and ask it for the selected open file again on each click.
     */
    private OrganizerFrame organizer;
    private JMenuItem closeItem;
    private JMenuItem closeAllItem;
    private JMenuItem exitItem;
    /**
     * Print item for tables. It sits next to printPreviewMenu, and setPrintMenuVisible switches
     * the two together; printDocumentItem and printPreviewItem do the same job for the rich-text
     * editor through setPrintDocumentVisible.
     */
    private JMenuItem printItem;
    private JMenuItem landscapeItem;
    private JMenuItem portraitItem;
    private JMenuItem newItem;
    private JMenuItem printDocumentItem;
    private JMenuItem printPreviewItem;
    private JMenuItem openItem;
    private JMenuItem propertiesItem;
    private JMenuItem saveItem;
    private JMenuItem saveAllItem;
    private JMenuItem saveAsItem;
    private JMenuItem getKeyItem;
    private JMenuItem aboutItem;
    private JMenuItem licensePasswordItem;
    private JMenuItem manualItem;
    private JMenuItem screenCaptureItem;
    private JMenuItem sendLanMessageItem;
    private JMenuItem configureToolsItem;
    private JMenuItem optionsItem;
    private JCheckBoxMenuItem showQuickviewItem;
    private JCheckBoxMenuItem showResourceItem;
    private JCheckBoxMenuItem showStatusItem;
    private JCheckBoxMenuItem showToolbarItem;
    /**
     * Data menu of the rich-text editor. It shares its title and mnemonic D with dataMenu and is
     * shown or hidden together with editMenu and formatMenu.
     */
    private JMenu textDataMenu;
    private JMenuItem exportRtfItem;
    private JMenuItem exportTxtItem;
    private JMenuItem importHtmlItem;
    private JMenuItem importTxtItem;
    private JMenu editMenu;
    private JMenuItem copyItem;
    private JMenuItem cutItem;
    private JMenuItem findItem;
    private JMenuItem pasteItem;
    private JMenuItem redoItem;
    private JMenuItem replaceItem;
    private JMenuItem selectAllItem;
    private JMenuItem undoItem;
    private JMenu formatMenu;
    private JMenuItem fontItem;
    private JMenuItem paragraphItem;
    private JMenuItem formatSelectionForegroundItem;
    private JMenuItem formatSelectionBackgroundItem;
    private JMenuItem insertImageItem;
    private JMenuItem insertHyperlinkItem;
    private JMenu insertDateTimeMenu;
    private JMenu changeCaseMenu;
    private JMenuItem insertUnicodeItem;
    private JMenu outlineMenu;
    private JMenuItem outlineAnnotateItem;
    private JMenuItem deleteBranchItem;
    private JMenu outlineExportMenu;
    private JMenuItem exportHtmlFileItem;
    private JMenuItem exportOrganizerFileItem;
    /**
     * Icon chooser for outline nodes. Its getSelectedIconIndex value is passed to
     * OutlineTree.setNodeType, and updateOutlineMenu ties its enabled state to whether the
     * selected file is writable.
     */
    private IconMenuItem iconItem;
    private JMenu outlineImportMenu;
    private JMenuItem importFileDirectoryItem;
    private JMenuItem importOrganizerFileItem;
    private JMenuItem newFolderItem;
    private JMenuItem newListItem;
    private JMenuItem newNoteItem;
    private JMenuItem renameNodeItem;
    /**
     * Built once in buildFormatMenu next to fontDialog and reused for every Paragraph... click.
     * The listener applies its attributes only when getOption returns 0.
     */
    private ParagraphDialog paragraphDialog;

    public MainMenuBar(OrganizerFrame organizer) {
        // Publishes this bar through the static OrganizerPanels.statusPanel slot first, before any
        // menu exists.
        OrganizerPanels.statusPanel = this;

        this.organizer = organizer;

        editorActions = new Hashtable();

        // A throwaway JTextPane supplies its default editing actions. Only the actions are kept,
        // in editorActions; the pane itself is dropped.
        Action[] actions = new JTextPane().getActions();

        for (int i = 0; i < actions.length; i++) {
            Action action = actions[i];
            editorActions.put(action.getValue(Action.NAME), action);
        }

        // All build methods run before any add call, because add needs the menu fields to be
        // non-null. buildFileMenu, buildFormatMenu and buildToolsMenu read the organizer field, so
        // the assignment above must come first.
        buildFileMenu();
        buildEditMenu();
        buildListMenu();
        buildFontMenu();
        buildDataMenu();
        buildTextEditMenu();
        buildFormatMenu();
        buildTextDataMenu();
        buildResourcesMenu();
        buildOutlineMenu();
        buildViewMenu();
        buildToolsMenu();
        buildWindowMenu();
        buildHelpMenu();

        // Left-to-right order of the bar. A hidden menu keeps its slot and reappears in the same
        // place when it is shown again.
        add(fileMenu);
        add(rowEditMenu);
        add(listMenu);
        add(fontMenu);
        add(dataMenu);
        add(editMenu);
        add(formatMenu);
        add(textDataMenu);
        add(resourcesMenu);
        add(outlineMenu);
        add(viewMenu);
        add(toolsMenu);
        add(windowMenu);
        add(helpMenu);

        // The four context groups start hidden; they appear only when a caller switches them on
        // through the setters below.
        setTableMenusVisible(false);
        setEditFormatMenusVisible(false);
        setResourcesMenuVisible(false);
        setOutlineMenuVisible(false);

        // updateAllMenus asks the frame for its open files, selected file, recent files and
        // license state, so the frame must already answer these while the bar is being built. The
        // table and document print items start hidden after that pass.
        updateAllMenus();
        setPrintMenuVisible(false);
        setPrintDocumentVisible(false);
    }

    /**
     * Static accessors like this one take the menu bar as a parameter. The anonymous listeners
     * reach the frame, dialogs and items through them by passing MainMenuBar.this.
     */
    static OrganizerFrame getOrganizer(MainMenuBar menuBar) {
        return menuBar.organizer;
    }

    /**
     * Used by the Clear history listener, so the Reopen menu is redrawn right after the
     * recent-file list is replaced with an empty one.
     */
    static void refreshReopenMenu(MainMenuBar menuBar) {
        menuBar.rebuildReopenMenu();
    }

    static ColorMenuItem getSelectionBackgroundColorItem(MainMenuBar menuBar) {
        return menuBar.selectionBackgroundColorItem;
    }

    static OrganizerTableCellData getCurrentCell(MainMenuBar menuBar) {
        return menuBar.currentCell;
    }

    static FindReplaceDialog getFindReplaceDialog(MainMenuBar menuBar) {
        return menuBar.findReplaceDialog;
    }

    /**
     * Stores the dialog and also returns it, so a caller can assign it and use it in one
     * expression.
     */
    static FindReplaceDialog setFindReplaceDialog(MainMenuBar menuBar, FindReplaceDialog dialog) {
        menuBar.findReplaceDialog = dialog;
        return dialog;
    }

    static FontDialog getFontDialog(MainMenuBar menuBar) {
        return menuBar.fontDialog;
    }

    static ParagraphDialog getParagraphDialog(MainMenuBar menuBar) {
        return menuBar.paragraphDialog;
    }

    static IconMenuItem getIconItem(MainMenuBar menuBar) {
        return menuBar.iconItem;
    }

    static JCheckBoxMenuItem getTableHeaderItem(MainMenuBar menuBar) {
        return menuBar.tableHeaderItem;
    }

    static JCheckBoxMenuItem getBoldItem(MainMenuBar menuBar) {
        return menuBar.boldItem;
    }

    static JCheckBoxMenuItem getItalicItem(MainMenuBar menuBar) {
        return menuBar.italicItem;
    }

    static ColorMenuItem getSelectionForegroundColorItem(MainMenuBar menuBar) {
        return menuBar.selectionForegroundColorItem;
    }

    public FontDialog getFontDialog() {
        return fontDialog;
    }

    /**
     * Returns null when no file is selected. Otherwise it takes the first component of the
     * selected file's plugin panel and casts it to TableListPanel, so it can only succeed while
     * that panel shows a list. The table-menu listeners use the result directly and therefore need
     * a selected file that shows a list.
     */
    public OrganizerFileTable getListPanel() {
        if (organizer.getSelectedOpenFile() == null) return null;

        return ((TableListPanel) organizer.getSelectedOpenFile().getPanel().getPluginPanel().getFirstComponent()).getTable();
    }

    public ParagraphDialog getParagraphDialog() {
        return paragraphDialog;
    }

    /**
     * Hides the table, text-edit, resource and outline groups. It leaves File, View, Tools,
     * Window, Help and the print items as they are.
     */
    public void hideAllMenus() {
        setOutlineMenuVisible(false);
        setEditFormatMenusVisible(false);
        setResourcesMenuVisible(false);
        setTableMenusVisible(false);
    }

    /**
     * Switches all eight resource items with one flag. Since the last call wins, a caller can set
     * the whole group here and then adjust single items with the setters that follow.
     */
    public void setResourceActionsEnabled(boolean mode) {
        openResourceItem.setEnabled(mode);
        openWithResourceItem.setEnabled(mode);
        addResourceItem.setEnabled(mode);
        deleteResourceItem.setEnabled(mode);
        renameResourceItem.setEnabled(mode);
        exportResourceItem.setEnabled(mode);
        encryptResourceItem.setEnabled(mode);
        decryptResourceItem.setEnabled(mode);
    }

    public void setDecryptEnabled(boolean mode) {
        decryptResourceItem.setEnabled(mode);
    }

    public void setDeleteResourceEnabled(boolean mode) {
        deleteResourceItem.setEnabled(mode);
    }

    public void setEncryptEnabled(boolean mode) {
        encryptResourceItem.setEnabled(mode);
    }

    public void setExportResourceEnabled(boolean mode) {
        exportResourceItem.setEnabled(mode);
    }

    public void setResourcesMenuVisible(boolean mode) {
        resourcesMenu.setVisible(mode);
    }

    public void setOpenResourceEnabled(boolean mode) {
        openResourceItem.setEnabled(mode);
    }

    public void setOpenWithResourceEnabled(boolean mode) {
        openWithResourceItem.setEnabled(mode);
    }

    public void setRenameResourceEnabled(boolean mode) {
        renameResourceItem.setEnabled(mode);
    }

    /**
     * Switches every item of the four table menus together, including the Set visible submenu but
     * not tableHeaderItem inside it. Menu visibility is left to setTableMenusVisible.
     */
    public void setTableActionsEnabled(boolean mode) {
        columnsItem.setEnabled(mode);
        setVisibleMenu.setEnabled(mode);
        loadTemplateItem.setEnabled(mode);
        saveTemplateItem.setEnabled(mode);
        newRowItem.setEnabled(mode);
        insertRowAboveItem.setEnabled(mode);
        insertRowBelowItem.setEnabled(mode);
        cloneRowItem.setEnabled(mode);
        deleteRowItem.setEnabled(mode);
        moveRowUpItem.setEnabled(mode);
        moveRowDownItem.setEnabled(mode);
        selectionForegroundColorItem.setEnabled(mode);
        selectionBackgroundColorItem.setEnabled(mode);
        boldItem.setEnabled(mode);
        italicItem.setEnabled(mode);
        setUrlItem.setEnabled(mode);
        annotateItem.setEnabled(mode);
        openUrlItem.setEnabled(mode);
        sumValueItem.setEnabled(mode);
        exportCsvItem.setEnabled(mode);
        exportHtmlItem.setEnabled(mode);
        importSimpleCsvItem.setEnabled(mode);
        importOutlookCsvItem.setEnabled(mode);
    }

    public void setAnnotateEnabled(boolean mode) {
        annotateItem.setEnabled(mode);
    }

    public void setCloneRowEnabled(boolean mode) {
        cloneRowItem.setEnabled(mode);
    }

    /**
     * Stores the cell that the Set URL and Open URL listeners read later; its type is not checked
     * here.
     */
    public void setCurrentCell(OrganizerTableCellData currentCell) {
        this.currentCell = currentCell;
    }

    public void setDeleteRowEnabled(boolean mode) {
        deleteRowItem.setEnabled(mode);
    }

    /**
     * Export CSV and Export HTML share one flag.
     */
    public void setExportTableEnabled(boolean mode) {
        exportCsvItem.setEnabled(mode);
        exportHtmlItem.setEnabled(mode);
    }

    /**
     * Both CSV import items share one flag.
     */
    public void setImportCsvEnabled(boolean mode) {
        importSimpleCsvItem.setEnabled(mode);
        importOutlookCsvItem.setEnabled(mode);
    }

    public void setInsertRowAboveEnabled(boolean mode) {
        insertRowAboveItem.setEnabled(mode);
    }

    public void setInsertRowBelowEnabled(boolean mode) {
        insertRowBelowItem.setEnabled(mode);
    }

    public void setLoadTemplateEnabled(boolean mode) {
        loadTemplateItem.setEnabled(mode);
    }

    /**
     * Shows or hides the row Edit, List, Font and Data menus as one group. The text editor's Edit,
     * Format and Data menus are switched separately by setEditFormatMenusVisible.
     */
    public void setTableMenusVisible(boolean mode) {
        rowEditMenu.setVisible(mode);
        listMenu.setVisible(mode);
        fontMenu.setVisible(mode);
        dataMenu.setVisible(mode);
    }

    public void setMoveRowDownEnabled(boolean mode) {
        moveRowDownItem.setEnabled(mode);
    }

    public void setMoveRowUpEnabled(boolean mode) {
        moveRowUpItem.setEnabled(mode);
    }

    public void setNewRowEnabled(boolean mode) {
        newRowItem.setEnabled(mode);
    }

    public void setOpenUrlEnabled(boolean mode) {
        openUrlItem.setEnabled(mode);
    }

    /**
     * Switches the table Print item and the Print Preview submenu. The document Print and Print
     * Preview... items keep whatever setPrintDocumentVisible last set, so both pairs can be
     * visible at once if a caller turns both on.
     */
    public void setPrintMenuVisible(boolean mode) {
        printItem.setVisible(mode);
        printPreviewMenu.setVisible(mode);
    }

    public void setSaveTemplateEnabled(boolean mode) {
        saveTemplateItem.setEnabled(mode);
    }

    /**
     * Hands the color to the item through setBackgroundColor. The item's own listener later reads
     * it back with getColor and applies it to the table selection.
     */
    public void setSelectionBackgroundColor(Color color) {
        selectionBackgroundColorItem.setBackgroundColor(color);
    }

    public void setSelectionBackgroundEnabled(boolean mode) {
        selectionBackgroundColorItem.setEnabled(mode);
    }

    /**
     * Maps a style code onto the two check boxes with the same bits the Bold and Italic listeners
     * build: bit 1 is bold, bit 2 is italic. For example 3 = 1 | 2 ticks both boxes and 2 ticks
     * only Italic. A value outside 0 to 3 matches no branch and leaves both boxes as they were.
     */
    public void setFontStyle(int style) {
        if (style == 0) {
            boldItem.setSelected(false);
            italicItem.setSelected(false);
        } else if (style == 1) {
            boldItem.setSelected(true);
            italicItem.setSelected(false);
        } else if (style == 2) {
            boldItem.setSelected(false);
            italicItem.setSelected(true);
        } else if (style == 3) {
            boldItem.setSelected(true);
            italicItem.setSelected(true);
        }
    }

    public void setFontStyleEnabled(boolean mode) {
        boldItem.setEnabled(mode);
        italicItem.setEnabled(mode);
    }

    /**
     * The foreground item is also updated through ColorMenuItem.setBackgroundColor, the same call
     * used for the background item.
     */
    public void setSelectionForegroundColor(Color color) {
        selectionForegroundColorItem.setBackgroundColor(color);
    }

    public void setSelectionForegroundEnabled(boolean mode) {
        selectionForegroundColorItem.setEnabled(mode);
    }

    public void setSetUrlEnabled(boolean mode) {
        setUrlItem.setEnabled(mode);
    }

    public void setVisibleMenuEnabled(boolean mode) {
        setVisibleMenu.setEnabled(mode);
    }

    public void setColumnsEnabled(boolean mode) {
        columnsItem.setEnabled(mode);
    }

    public void setSumValueEnabled(boolean mode) {
        sumValueItem.setEnabled(mode);
    }

    /**
     * Shows or hides the rich-text Edit, Format and Data menus as one group.
     */
    public void setEditFormatMenusVisible(boolean mode) {
        editMenu.setVisible(mode);
        formatMenu.setVisible(mode);
        textDataMenu.setVisible(mode);
    }

    /**
     * Switches the editor's Print and Print Preview... items, which sit in the File menu next to
     * the table print items.
     */
    public void setPrintDocumentVisible(boolean flag) {
        printDocumentItem.setVisible(flag);
        printPreviewItem.setVisible(flag);
    }

    public void setIconItemEnabled(boolean flag) {
        iconItem.setEnabled(flag);
    }

    public void setOutlineMenuVisible(boolean flag) {
        outlineMenu.setVisible(flag);
    }

    /**
     * The text editing items, switched by the part that has the focus.
     */
    public void setCutEnabled(boolean mode) {
        cutItem.setEnabled(mode);
    }

    public void setCopyEnabled(boolean mode) {
        copyItem.setEnabled(mode);
    }

    public void setPasteEnabled(boolean mode) {
        pasteItem.setEnabled(mode);
    }

    public void setSelectAllEnabled(boolean mode) {
        selectAllItem.setEnabled(mode);
    }

    public void setUndoEnabled(boolean mode) {
        undoItem.setEnabled(mode);
    }

    public void setRedoEnabled(boolean mode) {
        redoItem.setEnabled(mode);
    }

    /**
     * Find and Replace share one flag because both open the same FindReplaceDialog instance.
     */
    public void setFindEnabled(boolean mode) {
        findItem.setEnabled(mode);
        replaceItem.setEnabled(mode);
    }

    /**
     * Enables or disables the text Edit menu itself, so while disabled it cannot be opened from
     * the bar. Each item inside keeps its own enabled flag for when the menu is enabled again.
     */
    public void setEditEnabled(boolean mode) {
        editMenu.setEnabled(mode);
    }

    /**
     * JCheckBoxMenuItem.setSelected does not fire an ActionEvent, so this changes the tick without
     * calling workspace.setTabVisible.
     */
    public void setQuickviewChecked(boolean isChecked) {
        showQuickviewItem.setSelected(isChecked);
    }

    /**
     * The Help menu holds the manual, the license password item and About.
     */
    private void buildHelpMenu() {
        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic('H');

        manualItem = new JMenuItem("Manual");
        // F1 opens the manual as an ordinary document through openFile. It then runs
        // updateAllMenus so that the new file appears in the Window and Reopen menus.
        manualItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        manualItem.setMnemonic('m');
        manualItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The manual is looked up relative to the process working directory. When it
                    // is missing, the error message gives both the expected absolute path and the
                    // directory it belongs in, and nothing is opened.
                    File file = new File("manual.3do");
                    if (!file.exists()) {
                        String msg = "<html><body>Cannot find " + file.getAbsolutePath() + "," + "<br>please download it from www.acme-software.example" +
                            "<br>" + "and put it under " + new File(".").getAbsolutePath();
                        JOptionPane.showMessageDialog(MainMenuBar.getOrganizer(MainMenuBar.this), msg, "Not found", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    MainMenuBar.getOrganizer(MainMenuBar.this).openFile(file.getAbsolutePath());
                    updateAllMenus();
                }
            });

        // The license password item is always added to the Help menu, but
        // setLicensePasswordVisible shows it only while organizer.isLicensed is true, on each
        // updateAllMenus pass.
        licensePasswordItem = new JMenuItem("License password...");
        licensePasswordItem.setMnemonic('p');
        licensePasswordItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The frame is passed both as the dialog's owner and as a separate argument,
                    // together with the current license name.
                    ChangePasswordDialog dia = new ChangePasswordDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Change password", true, MainMenuBar.getOrganizer(MainMenuBar.this),
                        MainMenuBar.getOrganizer(MainMenuBar.this).getLicenseName());
                    dia.setVisible(true);
                }
            });

        getKeyItem = new JMenuItem("Get your key...");
        getKeyItem.setMnemonic('O');
        getKeyItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    BrowserLauncher.openInBrowser("http://www.acme-software.example/products/getkey.html");
                }
            });

        // The About dialog is created anew on each click, with the frame as owner.
        aboutItem = new JMenuItem("About Acme Organizer...");
        aboutItem.setMnemonic('A');
        aboutItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AboutDialog dia = new AboutDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "About", true);
                    dia.setVisible(true);
                }
            });

        helpMenu.add(manualItem);
        helpMenu.addSeparator();
        helpMenu.add(licensePasswordItem);
        helpMenu.add(aboutItem);
    }

    /**
     * Each item in this menu fetches the resource list of the currently selected file again when
     * clicked.
     */
    private void buildResourcesMenu() {
        resourcesMenu = new JMenu("Resources");
        resourcesMenu.setMnemonic('r');

        openResourceItem = new JMenuItem("Open");
        openResourceItem.setMnemonic('O');
        openResourceItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A null id means nothing is selected in the resource list, and the click then
                    // does nothing.
                    Long id = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();

                    if (id == null) return;

                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().open(id);
                }
            });

        openWithResourceItem = new JMenuItem("Open with...");
        openWithResourceItem.setMnemonic('O');
        openWithResourceItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Long id = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();

                    if (id == null) return;

                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().openWith(id);
                }
            });

        addResourceItem = new JMenuItem("Add");
        addResourceItem.setMnemonic('a');
        addResourceItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AddResourceDialog dia = new AddResourceDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Add Resource", true);
                    dia.show();
                }
            });

        deleteResourceItem = new JMenuItem("Delete");
        deleteResourceItem.setMnemonic('d');
        deleteResourceItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Deletion applies to every selected attachment through removeSelected, not
                    // just the one getSelectedId reports. It runs only on a Yes answer; No or
                    // closing the dialog keeps them.
                    int ans = JOptionPane.showConfirmDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "This will delete all selected attachments, do you want to continue?",
                        "Delete confirm", JOptionPane.YES_NO_OPTION);

                    if (ans == JOptionPane.YES_OPTION) MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().removeSelected();
                }
            });

        renameResourceItem = new JMenuItem("Rename");
        renameResourceItem.setMnemonic('r');
        renameResourceItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Long id = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();

                    if (id == null) return;

                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().rename(id);
                }
            });

        exportResourceItem = new JMenuItem("Export");
        exportResourceItem.setMnemonic('e');
        exportResourceItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int[] selectedRows = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getAttachmentList().getSelectedIndices();

                    // No selection does nothing. Exactly one selected resource is exported by id.
                    // Two or more go to exportTo.
                    if ((selectedRows == null) || (selectedRows.length == 0)) return;

                    // The single case still goes through getSelectedId and stops on null, while
                    // the multi-row case hands the whole selection to exportTo without reading any
                    // id.
                    if (selectedRows.length == 1) {
                        Long id = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();

                        if (id == null) return;

                        MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().exportAs(id);
                    } else {
                        MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().exportTo();
                    }
                }
            });

        // Encrypt and Decrypt follow the same pattern as Open: read the selected id, stop on null,
        // then call the list method with that id.
        encryptResourceItem = new JMenuItem("Encrypt");
        encryptResourceItem.setMnemonic('e');
        encryptResourceItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Long id = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();

                    if (id == null) return;

                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().encrypt(id);
                }
            });

        decryptResourceItem = new JMenuItem("Decrypt");
        decryptResourceItem.setMnemonic('e');
        decryptResourceItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Long id = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();

                    if (id == null) return;

                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().decrypt(id);
                }
            });

        // Separators split the menu into open, manage, export and encryption groups.
        resourcesMenu.add(openResourceItem);
        resourcesMenu.add(openWithResourceItem);
        resourcesMenu.addSeparator();
        resourcesMenu.add(addResourceItem);
        resourcesMenu.add(deleteResourceItem);
        resourcesMenu.add(renameResourceItem);
        resourcesMenu.addSeparator();
        resourcesMenu.add(exportResourceItem);
        resourcesMenu.addSeparator();
        resourcesMenu.add(encryptResourceItem);
        resourcesMenu.add(decryptResourceItem);
    }

    /**
     * The File menu holds file lifecycle items, both print pairs and Exit.
     */
    private void buildFileMenu() {
        fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');

        newItem = new JMenuItem("New");
        newItem.setMnemonic('N');
        // Keyboard shortcuts use ActionEvent.CTRL_MASK, so New, Open and Save respond to Ctrl with
        // the letter, and Close responds to Ctrl+F4.
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        newItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).newFile();
                    // After each file operation, updateAllMenus works out enablement, the Reopen
                    // list and the Window list again from the frame's new state.
                    updateAllMenus();
                }
            });

        openItem = new JMenuItem("Open...");
        openItem.setMnemonic('O');
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        openItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).chooseFileToOpen();
                }
            });

        reopenMenu = new JMenu("Reopen");
        reopenMenu.setMnemonic('R');

        // First fill of the Reopen menu. It has no Clear history item and no check that files
        // exist; rebuildReopenMenu adds both when the constructor's updateAllMenus pass runs.
        ArrayList list = organizer.getRecentFiles();

        for (int i = 0; i < list.size(); i++) {
            // Items are listed from the end of the recent-file list backward. With three entries,
            // item 0 shows entry 2 and item 2 shows entry 0. The position i prefixes the label and
            // is added to 48 to form the mnemonic key code.
            final String name = (String) list.get((list.size() - 1) - i);

            JMenuItem item = new JMenuItem(i + " " + name);
            item.setMnemonic(48 + i);
            item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MainMenuBar.getOrganizer(MainMenuBar.this).openFile(name);
                        updateAllMenus();
                    }
                });

            reopenMenu.add(item);
        }

        saveItem = new JMenuItem("Save");
        saveItem.setMnemonic('S');
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        saveItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).saveFile((FileDocument) null);
                    updateAllMenus();
                }
            });

        saveAsItem = new JMenuItem("Save As...");
        saveAsItem.setMnemonic('A');
        saveAsItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).isFileProtected((FileDocument) null);
                    updateAllMenus();
                }
            });

        saveAllItem = new JMenuItem("Save All");
        saveAllItem.setMnemonic('l');
        saveAllItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).saveAllFiles();
                    updateAllMenus();
                }
            });

        closeItem = new JMenuItem("Close");
        closeItem.setMnemonic('C');
        closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.CTRL_MASK));
        closeItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).closeFile(null, false);
                    updateAllMenus();
                }
            });

        closeAllItem = new JMenuItem("Close All");
        closeAllItem.setMnemonic('l');
        closeAllItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).closeAllFiles(false);
                    updateAllMenus();
                }
            });

        printDocumentItem = new JMenuItem("Print");
        printDocumentItem.setMnemonic('p');
        printDocumentItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The document Print and Print Preview... items act on the rich-text editor of
                    // the selected file. The table printItem and the Print Preview submenu go
                    // through getListPanel instead.
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor().printDocument();
                }
            });

        printPreviewItem = new JMenuItem("Print Preview...");
        printPreviewItem.setMnemonic('v');
        printPreviewItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor().printPreview();
                }
            });

        printItem = new JMenuItem("Print");
        printItem.setMnemonic('r');
        printItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().printTable();
                }
            });

        // The table Print Preview is a submenu whose two items pass PageFormat.PORTRAIT or
        // PageFormat.LANDSCAPE to showPrintPreview.
        printPreviewMenu = new JMenu("Print Preview");

        portraitItem = new JMenuItem("Portrait");
        portraitItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().showPrintPreview(PageFormat.PORTRAIT);
                }
            });

        landscapeItem = new JMenuItem("Landscape");
        landscapeItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().showPrintPreview(PageFormat.LANDSCAPE);
                }
            });

        printPreviewMenu.add(portraitItem);
        printPreviewMenu.add(landscapeItem);

        propertiesItem = new JMenuItem("Properties...");
        propertiesItem.setMnemonic('P');
        propertiesItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The properties dialog is built anew on each click with the frame as owner.
                    FilePropertiesDialog dia = new FilePropertiesDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "File properties", true);
                    dia.setVisible(true);
                }
            });

        exitItem = new JMenuItem("Exit");
        exitItem.setMnemonic('E');
        exitItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The Exit item passes true to the frame's exit method.
                    MainMenuBar.getOrganizer(MainMenuBar.this).exit(true);
                }
            });

        // Both print pairs are added here. setPrintMenuVisible and setPrintDocumentVisible decide
        // which of them the user sees.
        fileMenu.add(newItem);
        fileMenu.addSeparator();
        fileMenu.add(openItem);
        fileMenu.add(reopenMenu);
        fileMenu.addSeparator();
        fileMenu.add(closeItem);
        fileMenu.add(closeAllItem);
        fileMenu.addSeparator();
        fileMenu.add(saveItem);
        fileMenu.add(saveAsItem);
        fileMenu.add(saveAllItem);
        fileMenu.addSeparator();
        fileMenu.add(printDocumentItem);
        fileMenu.add(printPreviewItem);
        fileMenu.add(printItem);
        fileMenu.add(printPreviewMenu);
        fileMenu.add(propertiesItem);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);
    }

    /**
     * Builds the row-editing menu for lists, titled Edit like the text editor's menu but stored in
     * rowEditMenu.
     */
    private void buildEditMenu() {
        rowEditMenu = new JMenu("Edit");
        rowEditMenu.setMnemonic('e');

        newRowItem = new JMenuItem("New row");
        newRowItem.setMnemonic('n');
        newRowItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Each row item forwards straight to the table returned by getListPanel, so
                    // each needs a selected file whose plugin panel shows a list.
                    getListPanel().insertRow();
                }
            });

        insertRowAboveItem = new JMenuItem("Insert row above");
        insertRowAboveItem.setMnemonic('a');
        insertRowAboveItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().insertRowAbove();
                }
            });

        insertRowBelowItem = new JMenuItem("Insert row below");
        insertRowBelowItem.setMnemonic('b');
        insertRowBelowItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().insertRowBelow();
                }
            });

        cloneRowItem = new JMenuItem("Clone row");
        cloneRowItem.setMnemonic('o');
        cloneRowItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().copyRow();
                }
            });

        deleteRowItem = new JMenuItem("Delete row");
        deleteRowItem.setMnemonic('d');
        deleteRowItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().deleteRows();
                }
            });

        moveRowUpItem = new JMenuItem("Move row up");
        moveRowUpItem.setMnemonic('u');
        moveRowUpItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().moveRowUp();
                }
            });

        moveRowDownItem = new JMenuItem("Move row down");
        moveRowDownItem.setMnemonic('w');
        moveRowDownItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().moveRowDown();
                }
            });

        rowEditMenu.add(newRowItem);
        rowEditMenu.add(insertRowAboveItem);
        rowEditMenu.add(insertRowBelowItem);
        rowEditMenu.add(cloneRowItem);
        rowEditMenu.add(deleteRowItem);
        rowEditMenu.addSeparator();
        rowEditMenu.add(moveRowUpItem);
        rowEditMenu.add(moveRowDownItem);
    }

    private void buildFontMenu() {
        fontMenu = new JMenu("Font");
        fontMenu.setMnemonic('f');

        boldItem = new JCheckBoxMenuItem("Bold", false);
        boldItem.setMnemonic('b');
        boldItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Both check-box listeners rebuild the whole style from the two boxes instead
                    // of flipping one bit, so the table receives the combined state. Bold ticked
                    // and Italic clear gives 1; both ticked gives 3.
                    int style = 0;

                    if (MainMenuBar.getBoldItem(MainMenuBar.this).isSelected()) {
                        style |= 1;
                    }

                    if (MainMenuBar.getItalicItem(MainMenuBar.this).isSelected()) {
                        style |= 2;
                    }

                    getListPanel().setFontStyle(style);
                }
            });

        italicItem = new JCheckBoxMenuItem("Italic", false);
        italicItem.setMnemonic('i');
        italicItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int style = 0;

                    if (MainMenuBar.getBoldItem(MainMenuBar.this).isSelected()) {
                        style |= 1;
                    }

                    if (MainMenuBar.getItalicItem(MainMenuBar.this).isSelected()) {
                        style |= 2;
                    }

                    getListPanel().setFontStyle(style);
                }
            });

        selectionForegroundColorItem = new ColorMenuItem("Selection foreground");
        selectionForegroundColorItem.setMnemonic('g');
        selectionForegroundColorItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Reads the color held by the item at click time and applies it as the text
                    // color of the table selection.
                    getListPanel().setTextColor(MainMenuBar.getSelectionForegroundColorItem(MainMenuBar.this).getColor());
                }
            });

        selectionBackgroundColorItem = new ColorMenuItem("Selection background");
        selectionBackgroundColorItem.setMnemonic('a');
        selectionBackgroundColorItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The background item reads its own held color the same way and sends it to
                    // setBackgroundColor of the table.
                    getListPanel().setBackgroundColor(MainMenuBar.getSelectionBackgroundColorItem(MainMenuBar.this).getColor());
                }
            });

        fontMenu.add(boldItem);
        fontMenu.add(italicItem);
        fontMenu.addSeparator();
        fontMenu.add(selectionForegroundColorItem);
        fontMenu.add(selectionBackgroundColorItem);
    }

    private void buildListMenu() {
        listMenu = new JMenu("List");
        listMenu.setMnemonic('l');

        columnsItem = new JMenuItem("Columns...");
        columnsItem.setMnemonic('c');
        columnsItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The column dialog works on the table's detail panel, with the frame as
                    // owner.
                    ColumnEditorDialog dia = new ColumnEditorDialog(MainMenuBar.getOrganizer(MainMenuBar.this), getListPanel().getDetailPanel(), "List column setup", true);
                    dia.setVisible(true);
                }
            });

        setVisibleMenu = new JMenu("Set visible");
        setVisibleMenu.setMnemonic('v');

        tableHeaderItem = new JCheckBoxMenuItem("Table Header");
        // The header toggle starts ticked, and each click sends the new checked state to
        // setHeaderVisible.
        tableHeaderItem.setSelected(true);
        tableHeaderItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().setHeaderVisible(MainMenuBar.getTableHeaderItem(MainMenuBar.this).isSelected());
                }
            });

        loadTemplateItem = new JMenuItem("Load template...");
        loadTemplateItem.setMnemonic('l');
        loadTemplateItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Template loading and saving are handed to the table, which runs the whole
                    // exchange itself.
                    getListPanel().loadTemplate();
                }
            });

        saveTemplateItem = new JMenuItem("Save template...");
        saveTemplateItem.setMnemonic('s');
        saveTemplateItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().saveTemplate();
                }
            });

        listMenu.add(columnsItem);
        listMenu.add(setVisibleMenu);
        listMenu.addSeparator();
        listMenu.add(loadTemplateItem);
        listMenu.add(saveTemplateItem);
    }

    private void buildDataMenu() {
        dataMenu = new JMenu("Data");
        dataMenu.setMnemonic('D');

        annotateItem = new JMenuItem("Annotate");
        annotateItem.setMnemonic('a');
        annotateItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().annotateSelectedRow();
                }
            });

        setUrlItem = new JMenuItem("Set URL");
        setUrlItem.setMnemonic('u');
        setUrlItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The stored cell is cast to the hyperlink type. The dialog gets both the
                    // table and the cell, and it is filled with the cell's current link before it
                    // is shown.
                    OrganizerTableCellHyperLinkData data = (OrganizerTableCellHyperLinkData) MainMenuBar.getCurrentCell(MainMenuBar.this);

                    UrlEntryDialog dia = new UrlEntryDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Edit URL", true, getListPanel(), data);

                    dia.setUrl(data.getLink());
                    dia.show();
                }
            });

        openUrlItem = new JMenuItem("Open URL");
        openUrlItem.setMnemonic('o');
        openUrlItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens the link of the stored cell through BrowserLauncher; no dialog is
                    // shown.
                    BrowserLauncher.openInBrowser(((OrganizerTableCellHyperLinkData) MainMenuBar.getCurrentCell(MainMenuBar.this)).getLink());
                }
            });

        sumValueItem = new JMenuItem("Sum value");
        sumValueItem.setMnemonic('s');
        sumValueItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Sum value is computed and shown by the table's showSum.
                    getListPanel().showSum();
                }
            });

        importSimpleCsvItem = new JMenuItem("Import Simple CSV");
        importSimpleCsvItem.setMnemonic('i');
        importSimpleCsvItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().startSimpleCsvImport();
                }
            });

        importOutlookCsvItem = new JMenuItem("Import Outlook CSV");
        importOutlookCsvItem.setMnemonic('o');
        importOutlookCsvItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().startOutlookCsvImport();
                }
            });

        exportCsvItem = new JMenuItem("Export CSV");
        exportCsvItem.setMnemonic('c');
        exportCsvItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getListPanel().exportCsv();
                }
            });

        exportHtmlItem = new JMenuItem("Export HTML");
        exportHtmlItem.setMnemonic('h');
        exportHtmlItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Export HTML calls the table's showOptions rather than a direct export
                    // method.
                    getListPanel().showOptions();
                }
            });

        dataMenu.add(annotateItem);
        dataMenu.addSeparator();
        dataMenu.add(setUrlItem);
        dataMenu.add(openUrlItem);
        dataMenu.addSeparator();
        dataMenu.add(sumValueItem);
        dataMenu.addSeparator();
        dataMenu.add(importSimpleCsvItem);
        dataMenu.add(importOutlookCsvItem);
        dataMenu.addSeparator();
        dataMenu.add(exportCsvItem);
        dataMenu.add(exportHtmlItem);
    }

    /**
     * Builds the rich-text Edit menu. Its clipboard, undo and redo items act on the editor of the
     * file selected at the moment of the click.
     */
    private void buildTextEditMenu() {
        editMenu = new JMenu("Edit");
        editMenu.setMnemonic('E');

        copyItem = new JMenuItem("Copy");
        copyItem.setMnemonic('C');
        copyItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor().copy();
                }
            });
        // The accelerator is set after the listener here; the order of those two calls does not
        // change how the item responds.
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));

        cutItem = new JMenuItem("Cut");
        cutItem.setMnemonic('T');
        cutItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor().cut();
                }
            });
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));

        pasteItem = new JMenuItem("Paste");
        pasteItem.setMnemonic('P');
        pasteItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor().paste();
                }
            });
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));

        selectAllItem = new JMenuItem("Select All");
        selectAllItem.setMnemonic('S');
        selectAllItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Select All goes to the underlying text pane rather than the editor wrapper
                    // used by Copy, Cut and Paste.
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor().getTextPane().selectAll();
                }
            });
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));

        undoItem = new JMenuItem("Undo");
        undoItem.setMnemonic('U');
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
        undoItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor().undo();
                }
            });

        redoItem = new JMenuItem("Redo");
        redoItem.setMnemonic('R');
        redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
        redoItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor().redo();
                }
            });

        // Find and Replace are built as AbstractActions, so each JMenuItem takes its label from
        // the action name.
        AbstractAction findAction = new AbstractAction("Find...") {
                public void actionPerformed(ActionEvent e) {
                    NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();
                    Dimension parentSize;
                    MainMenuBar.getOrganizer(MainMenuBar.this).repaint();

                    // The find/replace dialog is built once, on first use, and is then kept in the
                    // field. Later calls switch its mode and point it at the current editor.
                    if (MainMenuBar.getFindReplaceDialog(MainMenuBar.this) == null) MainMenuBar.setFindReplaceDialog(MainMenuBar.this, new FindReplaceDialog(MainMenuBar.getOrganizer(MainMenuBar.this), editor, 0));
                    else {
                        // On reuse, the mode is reset to 0 and the editor is replaced, so the
                        // dialog searches the file that is selected now rather than the one it was
                        // created for.
                        MainMenuBar.getFindReplaceDialog(MainMenuBar.this).setMode(0);
                        MainMenuBar.getFindReplaceDialog(MainMenuBar.this).setEditor(editor);
                    }

                    Dimension size = MainMenuBar.getFindReplaceDialog(MainMenuBar.this).getSize();

                    // Centres the dialog on the frame: x = max((frameWidth - dialogWidth) / 2, 0)
                    // plus the frame's screen x. For a frame 800 wide at x 100 and a dialog 300
                    // wide, x = 250 + 100 = 350. A dialog 900 wide gives max(-50, 0) = 0, so it
                    // starts at the frame's left edge.
                    int a = (parentSize = MainMenuBar.getOrganizer(MainMenuBar.this).getSize()).width;
                    int b = size.width;
                    int x = Math.max((a - b) / 2, 0);
                    // The same clamp applies vertically. A frame 600 high with a dialog 200 high
                    // gives y = 200 before the frame's y is added; a dialog taller than the frame
                    // gets 0.
                    int y = Math.max((parentSize.height - size.height) / 2, 0);
                    MainMenuBar.getFindReplaceDialog(MainMenuBar.this).setBounds(x + MainMenuBar.getOrganizer(MainMenuBar.this).getX(), y + MainMenuBar.getOrganizer(MainMenuBar.this).getY(), size.width, size.height);
                    MainMenuBar.getFindReplaceDialog(MainMenuBar.this).show();
                }
            };
        findItem = new JMenuItem(findAction);
        findItem.setMnemonic('F');
        findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));

        // Same steps as Find, but with mode 1. The single dialog serves both items, so whichever
        // item was used last decides its mode.
        AbstractAction replaceAction = new AbstractAction("Replace...") {
                public void actionPerformed(ActionEvent e) {
                    NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();
                    Dimension parentSize;
                    MainMenuBar.getOrganizer(MainMenuBar.this).repaint();

                    if (MainMenuBar.getFindReplaceDialog(MainMenuBar.this) == null) MainMenuBar.setFindReplaceDialog(MainMenuBar.this, new FindReplaceDialog(MainMenuBar.getOrganizer(MainMenuBar.this), editor, 1));
                    else {
                        MainMenuBar.getFindReplaceDialog(MainMenuBar.this).setMode(1);
                        MainMenuBar.getFindReplaceDialog(MainMenuBar.this).setEditor(editor);
                    }

                    Dimension size = MainMenuBar.getFindReplaceDialog(MainMenuBar.this).getSize();

                    int a = (parentSize = MainMenuBar.getOrganizer(MainMenuBar.this).getSize()).width;
                    int b = size.width;
                    int x = Math.max((a - b) / 2, 0);
                    int y = Math.max((parentSize.height - size.height) / 2, 0);
                    MainMenuBar.getFindReplaceDialog(MainMenuBar.this).setBounds(x + MainMenuBar.getOrganizer(MainMenuBar.this).getX(), y + MainMenuBar.getOrganizer(MainMenuBar.this).getY(), size.width, size.height);
                    MainMenuBar.getFindReplaceDialog(MainMenuBar.this).show();
                }
            };
        replaceItem = new JMenuItem(replaceAction);
        replaceItem.setMnemonic('R');
        replaceItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));

        editMenu.add(cutItem);
        editMenu.add(copyItem);
        editMenu.add(pasteItem);
        editMenu.add(selectAllItem);
        editMenu.addSeparator();
        editMenu.add(undoItem);
        editMenu.add(redoItem);
        editMenu.addSeparator();
        editMenu.add(findItem);
        editMenu.add(replaceItem);
    }

    /**
     * Builds the Format menu and the two reusable formatting dialogs it opens.
     */
    private void buildFormatMenu() {
        formatMenu = new JMenu("Format");
        formatMenu.setMnemonic('m');

        // Font families are read from the local graphics environment once, when the menu is built.
        // A family installed later is not offered until a new MainMenuBar is created.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fonts = ge.getAvailableFontFamilyNames();
        String[] fontSizes = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" };

        // Both dialogs are created once here with the frame as owner. The public getters expose
        // the same instances to other callers.
        fontDialog = new FontDialog(organizer, fonts, fontSizes);
        paragraphDialog = new ParagraphDialog(organizer);

        fontItem = new JMenuItem("Font...");
        fontItem.setMnemonic('o');
        fontItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();
                    Dimension parentSize;
                    MainMenuBar.getOrganizer(MainMenuBar.this).repaint();
                    // Seeds the dialog with the attributes of the character element at the selection's start.
                    Element paragraph = editor.getDocument().getCharacterElement(editor.getTextPane().getSelectionStart());
                    AttributeSet attr = paragraph.getAttributes();
                    // The dialog is filled from the current text before it opens, so it shows the
                    // existing font settings as its starting values.
                    MainMenuBar.getFontDialog(MainMenuBar.this).setAttributes(attr);

                    Dimension size = MainMenuBar.getFontDialog(MainMenuBar.this).getSize();

                    int a = (parentSize = MainMenuBar.getOrganizer(MainMenuBar.this).getSize()).width;
                    int b = size.width;
                    int x = Math.max((a - b) / 2, 0);
                    int y = Math.max((parentSize.height - size.height) / 2, 0);
                    MainMenuBar.getFontDialog(MainMenuBar.this).setBounds(x + MainMenuBar.getOrganizer(MainMenuBar.this).getX(), y + MainMenuBar.getOrganizer(MainMenuBar.this).getY(), size.width, size.height);
                    MainMenuBar.getFontDialog(MainMenuBar.this).show();

                    // Only option 0 applies the dialog's attributes to the editor. Any other
                    // option returns and leaves the text as it was. After applying,
                    // updateCaretAttributes runs at the caret position.
                    if (MainMenuBar.getFontDialog(MainMenuBar.this).getOption() != 0) return;

                    editor.applyAttributes(MainMenuBar.getFontDialog(MainMenuBar.this).getAttributes());
                    editor.updateCaretAttributes(editor.getTextPane().getCaretPosition());
                }
            });

        paragraphItem = new JMenuItem("Paragraph...");
        paragraphItem.setMnemonic('p');
        paragraphItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();
                    Dimension parentSize;
                    MainMenuBar.getOrganizer(MainMenuBar.this).repaint();
                    // The paragraph dialog is filled the same way as the font dialog, from the
                    // character element at the selection start.
                    Element paragraph = editor.getDocument().getCharacterElement(editor.getTextPane().getSelectionStart());
                    AttributeSet attr = paragraph.getAttributes();
                    MainMenuBar.getParagraphDialog(MainMenuBar.this).setAttributes(attr);

                    Dimension size = MainMenuBar.getParagraphDialog(MainMenuBar.this).getSize();

                    int a = (parentSize = MainMenuBar.getOrganizer(MainMenuBar.this).getSize()).width;
                    int b = size.width;
                    int x = Math.max((a - b) / 2, 0);
                    int y = Math.max((parentSize.height - size.height) / 2, 0);
                    MainMenuBar.getParagraphDialog(MainMenuBar.this).setBounds(x + MainMenuBar.getOrganizer(MainMenuBar.this).getX(), y + MainMenuBar.getOrganizer(MainMenuBar.this).getY(), size.width, size.height);
                    MainMenuBar.getParagraphDialog(MainMenuBar.this).show();

                    if (MainMenuBar.getParagraphDialog(MainMenuBar.this).getOption() != 0) return;

                    // Paragraph attributes go through the two-argument applyAttributes with true,
                    // while the font path uses the one-argument form.
                    editor.applyAttributes(MainMenuBar.getParagraphDialog(MainMenuBar.this).getAttributes(), true);
                    editor.updateCaretAttributes(editor.getTextPane().getCaretPosition());
                }
            });

        formatSelectionForegroundItem = new JMenuItem("Selection Foreground...");
        formatSelectionForegroundItem.setMnemonic('g');
        formatSelectionForegroundItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).showForegroundColorChooser();
                }
            });

        formatSelectionBackgroundItem = new JMenuItem("Selection Background...");
        formatSelectionBackgroundItem.setMnemonic('g');
        formatSelectionBackgroundItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).showBackgroundColorChooser();
                }
            });

        insertImageItem = new JMenuItem("Insert Image...");
        insertImageItem.setMnemonic('I');
        insertImageItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fileChooser = new JFileChooser(MainMenuBar.getOrganizer(MainMenuBar.this).getLastDirectory());
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    fileChooser.setDialogTitle("Insert Image...");
                    fileChooser.setFileFilter(AppTheme.gifJpgFilter);

                    if (fileChooser.showOpenDialog(MainMenuBar.getOrganizer(MainMenuBar.this)) == JFileChooser.APPROVE_OPTION) {
                        String path = fileChooser.getSelectedFile().getAbsolutePath();
                        // The chosen file's folder becomes the frame's last directory before the
                        // image is checked, so even a file that fails to load updates it.
                        MainMenuBar.getOrganizer(MainMenuBar.this).setLastDirectory(fileChooser.getSelectedFile().getParent());

                        ImageIcon icon = new ImageIcon(path);
                        int iconW = icon.getIconWidth();
                        int iconH = icon.getIconHeight();

                        // ImageIcon reports -1 for width and height when a file could not be
                        // loaded as an image, so a size that is not positive is treated as a read
                        // failure and nothing is inserted.
                        if ((iconW <= 0) || (iconH <= 0)) {
                            JOptionPane.showMessageDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Error reading image file\n" + path, "Warning", JOptionPane.WARNING_MESSAGE);
                            return;
                        }

                        NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();
                        SimpleAttributeSet attr = new SimpleAttributeSet();
                        StyleConstants.setIcon(attr, icon);
                        // The image goes in at the caret position, whether or not text is
                        // selected; a selection is not replaced.
                        int pos = editor.getTextPane().getCaretPosition();

                        try {
                            // The icon is carried by a single space inserted with the icon
                            // attribute. A BadLocationException is caught and ignored, and the
                            // document is left unchanged.
                            editor.getDocument().insertString(pos, " ", attr);
                        } catch (BadLocationException ex) {
                        }
                    }
                }
            });

        insertHyperlinkItem = new JMenuItem("Insert Hyperlink...");
        insertHyperlinkItem.setMnemonic('I');
        insertHyperlinkItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();

                    // Needs a text selection. The input box is filled with editor.getText(), a
                    // cancelled or blank answer ends the action, and otherwise the entered URL
                    // goes to insertText.
                    if (!editor.hasSelection()) return;

                    String url = JOptionPane.showInputDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Enter URL: ", editor.getText());

                    if ((url == null) || (url.trim().equals(""))) return;

                    editor.insertText(url);
                }
            });

        insertDateTimeMenu = new JMenu("Insert Date/Time");
        insertDateTimeMenu.setMnemonic('D');

        // Each pattern serves as both label and action command, so one listener body formats the
        // current time with the pattern of the clicked item. Choosing yyyy-MM-dd replaces the
        // selection with today's date in that form, or inserts it at the caret when nothing is
        // selected, as replaceSelection does.
        String[] formats = { "MM/dd/yy", "MM/dd/yyyy", "dd/MM/yyyy", "yyyy-MM-dd", "HH:mm", "HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss" };

        for (int i = 0; i < formats.length; i++) {
            JMenuItem mi = new JMenuItem(formats[i]);
            mi.setActionCommand(formats[i]);
            mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();
                        // The time is taken when the item is clicked, not when the menu was built.
                        OrganizerDate date = new OrganizerDate(System.currentTimeMillis());
                        editor.getTextPane().replaceSelection(date.formatPattern(e.getActionCommand()));
                    }
                });
            insertDateTimeMenu.add(mi);
        }

        changeCaseMenu = new JMenu("Change Case");
        changeCaseMenu.setMnemonic('c');

        JMenuItem mi = new JMenuItem("To Upper Case");
        mi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();
                    String selection = editor.getTextPane().getSelectedText();

                    // getSelectedText returns null when nothing is selected, and the text is then
                    // left unchanged.
                    if (selection != null) editor.getTextPane().replaceSelection(selection.toUpperCase());
                }
            });

        JMenuItem mi1 = new JMenuItem("To Lower Case");
        mi1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();
                    String selection = editor.getTextPane().getSelectedText();

                    if (selection != null) editor.getTextPane().replaceSelection(selection.toLowerCase());
                }
            });

        JMenuItem mi2 = new JMenuItem("To Reverse Case");
        mi2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();
                    String selection = editor.getTextPane().getSelectedText();

                    if (selection == null) return;

                    StringBuffer buf = new StringBuffer();

                    for (int t = 0; t < selection.length(); t++) {
                        char ch = selection.charAt(t);

                        // A lowercase char becomes uppercase; every other char goes through
                        // toLowerCase, which leaves digits and symbols as they are. For example
                        // aB1 becomes Ab1, and the result replaces the selection in one step.
                        if (Character.isLowerCase(ch)) buf.append(Character.toUpperCase(ch));
                        else {
                            buf.append(Character.toLowerCase(ch));
                        }
                    }

                    editor.getTextPane().replaceSelection(buf.toString());
                }
            });

        changeCaseMenu.add(mi);
        changeCaseMenu.add(mi1);
        changeCaseMenu.add(mi2);

        insertUnicodeItem = new JMenuItem("Insert Unicode");
        insertUnicodeItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    NotesUtil editor = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor();
                    UnicodeInputDialog dia = new UnicodeInputDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Enter Unicode", true);
                    dia.show();
                    // Cancel gives null and leaves the selected text alone.
                    String text = dia.getResult();
                    // When the dialog returns text, it replaces the selection or is inserted at
                    // the caret when nothing is selected.
                    if (text != null) editor.getTextPane().replaceSelection(text);
                }
            });

        formatMenu.add(fontItem);
        formatMenu.add(paragraphItem);
        formatMenu.add(formatSelectionForegroundItem);
        formatMenu.add(formatSelectionBackgroundItem);
        formatMenu.add(insertImageItem);
        formatMenu.add(insertHyperlinkItem);
        formatMenu.addSeparator();
        formatMenu.add(insertDateTimeMenu);
        formatMenu.addSeparator();
        formatMenu.add(changeCaseMenu);
        formatMenu.addSeparator();
        formatMenu.add(insertUnicodeItem);
    }

    /**
     * Builds the rich-text Data menu.
     */
    private void buildTextDataMenu() {
        textDataMenu = new JMenu("Data");
        textDataMenu.setMnemonic('D');

        importTxtItem = new JMenuItem("Import TXT");
        importTxtItem.setMnemonic('t');
        importTxtItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });

        importHtmlItem = new JMenuItem("Import HTML");
        importHtmlItem.setMnemonic('h');
        importHtmlItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });

        exportRtfItem = new JMenuItem("Export RTF");
        exportRtfItem.setMnemonic('e');
        exportRtfItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Export RTF calls exportAs on the selected file's editor.
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().getEditor().exportAs();
                }
            });

        exportTxtItem = new JMenuItem("Export TXT");
        exportTxtItem.setMnemonic('T');
        exportTxtItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });

        // Export RTF is the only item added to this menu.
        textDataMenu.add(exportRtfItem);
    }

    /**
     * Builds the Outline menu. Its items act on the OutlineTree of the file selected at click
     * time.
     */
    private void buildOutlineMenu() {
        outlineMenu = new JMenu("Outline");
        outlineMenu.setMnemonic('o');

        newFolderItem = new JMenuItem("New Folder");
        newFolderItem.setMnemonic('f');
        newFolderItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // New Folder, New List and New Note go straight to the tree, which decides
                    // where the new node goes.
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline().addFolder();
                }
            });

        newListItem = new JMenuItem("New List");
        newListItem.setMnemonic('l');
        newListItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline().addList();
                }
            });

        newNoteItem = new JMenuItem("New Note");
        newNoteItem.setMnemonic('n');
        newNoteItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline().addNote();
                }
            });

        renameNodeItem = new JMenuItem("Rename");
        renameNodeItem.setMnemonic('r');
        renameNodeItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline().renameSelected();
                }
            });

        deleteBranchItem = new JMenuItem("Delete branch...");
        deleteBranchItem.setMnemonic('d');
        deleteBranchItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final OutlineTree outline = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline();
                    // The last selected path component is the node acted on, and the action ends
                    // when nothing is selected.
                    DefaultMutableTreeNode selected = (DefaultMutableTreeNode) outline.getLastSelectedPathComponent();

                    if (selected == null) return;

                    // The root is refused with an error and never reaches deleteSelected.
                    if (selected.isRoot()) {
                        JOptionPane.showMessageDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Outline root cannot be removed!", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    String msg = null;

                    // The confirm text depends on isLeaf and mentions sub-nodes only when the node
                    // has children. deleteSelected runs only on a Yes answer.
                    if (selected.isLeaf()) msg = "This will delete the tree node, do you want to continue?";
                    else {
                        msg = "This will delete the tree node and sub-node(s), do you want to continue?";
                    }

                    int ans = JOptionPane.showConfirmDialog(MainMenuBar.getOrganizer(MainMenuBar.this), msg, "Delete confirm", JOptionPane.YES_NO_OPTION);

                    if (ans == JOptionPane.YES_OPTION) outline.deleteSelected();
                }
            });

        outlineAnnotateItem = new JMenuItem("Annotate");
        outlineAnnotateItem.setMnemonic('a');
        outlineAnnotateItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline().editSelectedAnnotation();
                }
            });

        outlineImportMenu = new JMenu("Import");

        importOrganizerFileItem = new JMenuItem("Organizer File");
        importOrganizerFileItem.setMnemonic('O');
        importOrganizerFileItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final OutlineTree outline = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline();
                    DefaultMutableTreeNode selected = (DefaultMutableTreeNode) outline.getLastSelectedPathComponent();

                    // The import, export and icon items all return when no node is selected, so
                    // the tree methods are reached only while a node is selected.
                    if (selected == null) return;

                    outline.importFromFile();
                }
            });
        outlineImportMenu.add(importOrganizerFileItem);

        importFileDirectoryItem = new JMenuItem("File Directory");
        importFileDirectoryItem.setMnemonic('F');
        importFileDirectoryItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final OutlineTree outline = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline();
                    DefaultMutableTreeNode selected = (DefaultMutableTreeNode) outline.getLastSelectedPathComponent();

                    if (selected == null) return;

                    // The directory import dialog receives the outline itself, with the frame as
                    // owner.
                    FileImportDialog dia = new FileImportDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Mapping File Directory", true, outline);
                    dia.setVisible(true);
                }
            });
        outlineImportMenu.add(importFileDirectoryItem);

        outlineExportMenu = new JMenu("Export");

        exportOrganizerFileItem = new JMenuItem("Organizer File");
        exportOrganizerFileItem.setMnemonic('e');
        exportOrganizerFileItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final OutlineTree outline = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline();
                    DefaultMutableTreeNode selected = (DefaultMutableTreeNode) outline.getLastSelectedPathComponent();

                    if (selected == null) return;

                    outline.exportBinary();
                }
            });
        outlineExportMenu.add(exportOrganizerFileItem);

        exportHtmlFileItem = new JMenuItem("HTML File");
        exportHtmlFileItem.setMnemonic('e');
        exportHtmlFileItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final OutlineTree outline = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline();
                    DefaultMutableTreeNode selected = (DefaultMutableTreeNode) outline.getLastSelectedPathComponent();

                    if (selected == null) return;

                    // HTML export calls the outline's showOptions rather than writing a file
                    // directly.
                    outline.showOptions();
                }
            });
        outlineExportMenu.add(exportHtmlFileItem);

        iconItem = new IconMenuItem("Icon");
        iconItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final OutlineTree outline = MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getOutline();
                    DefaultMutableTreeNode selected = (DefaultMutableTreeNode) outline.getLastSelectedPathComponent();

                    if (selected == null) return;

                    // Sends the icon index chosen in the IconMenuItem to the selected node as its
                    // type.
                    outline.setNodeType(MainMenuBar.getIconItem(MainMenuBar.this).getSelectedIconIndex());
                }
            });

        // Import and Export are submenus at the bottom. updateOutlineMenu can disable Import, but
        // it does not touch Export.
        outlineMenu.add(newFolderItem);
        outlineMenu.add(newListItem);
        outlineMenu.add(newNoteItem);
        outlineMenu.addSeparator();
        outlineMenu.add(renameNodeItem);
        outlineMenu.add(deleteBranchItem);
        outlineMenu.addSeparator();
        outlineMenu.add(outlineAnnotateItem);
        outlineMenu.add(iconItem);
        outlineMenu.addSeparator();
        outlineMenu.add(outlineImportMenu);
        outlineMenu.add(outlineExportMenu);
    }

    /**
     * Builds the Tools menu items. rebuildToolItems then adds them to the menu, together with one
     * item per configured external tool.
     */
    private void buildToolsMenu() {
        toolsMenu = new JMenu("Tools");
        toolsMenu.setMnemonic('T');

        optionsItem = new JMenuItem("Options");
        optionsItem.setMnemonic('o');
        optionsItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PreferencesDialog dia = new PreferencesDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Options", true);
                    dia.setVisible(true);
                }
            });

        screenCaptureItem = new JMenuItem("Screen Capture");
        screenCaptureItem.setMnemonic('S');
        screenCaptureItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The delay is read in whole seconds. Cancelled or blank input does nothing.
                    String value = JOptionPane.showInputDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Time delay (in seconds): ", "Enter", JOptionPane.WARNING_MESSAGE);

                    if ((value == null) || (value.trim().equals(""))) return;

                    int delay = 0;

                    try {
                        // Text such as 2.5 fails parseInt and shows an error. A value such as 3
                        // goes to captureScreen(3), and a negative integer is also passed on
                        // unchanged.
                        delay = Integer.parseInt(value);
                    } catch (NumberFormatException ex) {
                        MainMenuBar.getOrganizer(MainMenuBar.this).showError("Invalid value. Must be integer.");
                        return;
                    }

                    MainMenuBar.getOrganizer(MainMenuBar.this).captureScreen(delay);
                }
            });

        configureToolsItem = new JMenuItem("Configure Tools...");
        configureToolsItem.setMnemonic('C');
        configureToolsItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ToolsDialog dia = new ToolsDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Configure Tools", true);
                    // The tool list is read from the settings store under the key tools and passed
                    // to the dialog when present; when it is absent, setTools is not called.
                    Object tools = MainMenuBar.getOrganizer(MainMenuBar.this).getSettingsStore().get("tools");

                    if (tools != null) dia.setTools((ArrayList) tools);

                    dia.setVisible(true);
                }
            });

        sendLanMessageItem = new JMenuItem("Send LAN Message");
        sendLanMessageItem.setMnemonic('S');
        sendLanMessageItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Runs only when Platform.isWindows is true. On other platforms the user gets
                    // an info message and no command runs.
                    if (Platform.isWindows()) {
                        String msg = JOptionPane.showInputDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Message to network users: ", "Enter message", JOptionPane.WARNING_MESSAGE);

                        if ((msg == null) || (msg.trim().equals(""))) {
                            return;
                        }

                        // A fixed suffix is appended to every non-blank message before it is sent.
                        msg = msg + " - Sent from Acme Organizer(www.acme-software.example)";

                        try {
                            // Runtime.exec(String) splits the text at whitespace, so each word of
                            // the message becomes a separate argument after net send *. Any
                            // exception is printed and reported through showError.
                            Runtime.getRuntime().exec("net send * " + msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            MainMenuBar.getOrganizer(MainMenuBar.this).showError("Send message failed.");
                        }
                    } else {
                        MainMenuBar.getOrganizer(MainMenuBar.this).showInfo("Send LAN Message only works in Microsoft Windows.");
                    }
                }
            });

        // The items created above are placed by rebuildToolItems, which callers can run again
        // after the tool list changes.
        rebuildToolItems();
    }

    private void buildViewMenu() {
        viewMenu = new JMenu("View");
        viewMenu.setMnemonic('V');

        // Show Resource acts on the selected file's panel and ignores the click when no file is
        // selected; the tick still changes.
        showResourceItem = new JCheckBoxMenuItem("Show Resource", true);
        showResourceItem.setMnemonic('r');
        showResourceItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JCheckBoxMenuItem menu = (JCheckBoxMenuItem) e.getSource();

                    if (MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile() != null) MainMenuBar.getOrganizer(MainMenuBar.this).getSelectedOpenFile().getPanel().setResourceVisible(menu.isSelected());
                }
            });
        // Created ticked, then cleared before it is added. setSelected does not fire the action
        // listener, so no resource panel is touched at build time.
        showResourceItem.setSelected(false);

        showQuickviewItem = new JCheckBoxMenuItem("Show Quickview", true);
        showQuickviewItem.setMnemonic('r');
        showQuickviewItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JCheckBoxMenuItem menu = (JCheckBoxMenuItem) e.getSource();
                    // Quickview, Status and Toolbar act on panels reached through OrganizerPanels
                    // statics: workspace, refresher and sidebar.
                    OrganizerPanels.workspace.setTabVisible(menu.isSelected());
                }
            });
        showQuickviewItem.setSelected(false);

        // Status and Toolbar stay ticked from construction; only Resource and Quickview are
        // cleared.
        showStatusItem = new JCheckBoxMenuItem("Show Status", true);
        showStatusItem.setMnemonic('s');
        showStatusItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JCheckBoxMenuItem menu = (JCheckBoxMenuItem) e.getSource();
                    OrganizerPanels.refresher.setVisible(menu.isSelected());
                }
            });

        showToolbarItem = new JCheckBoxMenuItem("Show Toolbar", true);
        showToolbarItem.setMnemonic('t');
        showToolbarItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JCheckBoxMenuItem menu = (JCheckBoxMenuItem) e.getSource();
                    OrganizerPanels.sidebar.setVisible(menu.isSelected());
                }
            });

        viewMenu.add(showResourceItem);
        viewMenu.add(showQuickviewItem);
        viewMenu.add(showStatusItem);
        viewMenu.add(showToolbarItem);
    }

    private void buildWindowMenu() {
        windowMenu = new JMenu("Window");
        windowMenu.setMnemonic('W');

        // The Window menu's items come entirely from rebuildWindowMenu, which updateAllMenus runs
        // again later.
        rebuildWindowMenu();
    }

    private void updateMenuEnablement() {
        // Items that need any open file are enabled when the frame has at least one, and disabled
        // when the list is empty.
        propertiesItem.setEnabled(organizer.getOpenFiles().size() > 0);
        closeItem.setEnabled(organizer.getOpenFiles().size() > 0);
        closeAllItem.setEnabled(organizer.getOpenFiles().size() > 0);
        saveAsItem.setEnabled(organizer.getOpenFiles().size() > 0);
        // Save additionally needs a selected file that is writable.
        saveItem.setEnabled((organizer.getSelectedOpenFile() != null) && (organizer.getSelectedOpenFile().isWritable()));
        saveAllItem.setEnabled(organizer.getOpenFiles().size() > 0);
        OrganizerPanels.sidebar.setCloseFileEnabled(closeItem.isEnabled());
        // saveItem.isEnabled is checked first, so the second getSelectedOpenFile call runs only
        // when a file is selected. The sidebar's close, save and save-all buttons copy these
        // results, and the Reopen menu is rebuilt last.
        OrganizerPanels.sidebar.setSaveFileEnabled(saveItem.isEnabled() && organizer.getSelectedOpenFile().isWritable());
        OrganizerPanels.sidebar.setSaveAllEnabled(saveAllItem.isEnabled());
        rebuildReopenMenu();
    }

    /**
     * Clears the Set visible submenu and adds back the header toggle and a separator before
     * anything else, so the submenu still holds that toggle when no table is available.
     */
    public void rebuildColumnMenu() {
        setVisibleMenu.removeAll();
        setVisibleMenu.add(tableHeaderItem);
        setVisibleMenu.addSeparator();

        OrganizerFileTable table = getListPanel();

        if (table == null) return;

        ArrayList columns = table.getDataModel().getColumns();

        // index 0 is skipped, only the remaining columns get a toggle
        for (int i = 1; i < columns.size(); i++) {
            // Each column is converted with OrganizerDataConverter. Its item starts with the
            // column's visibility, and its MenuToggleListener gets the frame, the table and the
            // column title. With columns A, B and C, only B and C get items.
            OrganizerTableColumnData data = OrganizerDataConverter.toColumnData(columns.get(i));
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(data.getTitle());
            item.setSelected(data.isVisible());
            item.addActionListener(new MenuToggleListener(organizer, table, data.getTitle()));
            setVisibleMenu.add(item);
        }
    }

    /**
     * Nothing changes without a selected file. Otherwise each editing item follows the file's
     * writable flag, while the Export submenu stays as it is, so a read-only outline keeps its
     * export items.
     */
    private void updateOutlineMenu() {
        if (organizer.getSelectedOpenFile() == null) return;

        boolean writable = organizer.getSelectedOpenFile().isWritable();
        newFolderItem.setEnabled(writable);
        newListItem.setEnabled(writable);
        newNoteItem.setEnabled(writable);
        renameNodeItem.setEnabled(writable);
        deleteBranchItem.setEnabled(writable);
        iconItem.setEnabled(writable);
        outlineAnnotateItem.setEnabled(writable);
        outlineImportMenu.setEnabled(writable);
    }

    /**
     * Rebuilds the Reopen menu from the frame's recent-file list.
     */
    private void rebuildReopenMenu() {
        reopenMenu.removeAll();

        ArrayList files = organizer.getRecentFiles();

        for (int i = 0; i < files.size(); i++) {
            // Same order as in buildFileMenu: the last entry of the list is shown first and
            // labelled 0.
            final String name = (String) files.get((files.size() - 1) - i);

            JMenuItem item = new JMenuItem(i + " " + name);
            item.setMnemonic(48 + i);
            item.addActionListener(new ActionListener() {
                    // Like the items built in buildFileMenu, these listeners open the file and
                    // then call updateAllMenus.
                    public void actionPerformed(ActionEvent e) {
                        MainMenuBar.getOrganizer(MainMenuBar.this).openFile(name);
                        updateAllMenus();
                    }
                });

            // An entry whose path no longer exists, or is not a regular file, stays in the menu
            // but is greyed out.
            if (!new File(name).exists() || !new File(name).isFile()) {
                item.setEnabled(false);
            }

            reopenMenu.add(item);
        }

        // Clear history replaces the recent list with an empty one and rebuilds this menu.
        JMenuItem item = new JMenuItem("Clear history");
        item.setMnemonic('c');
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainMenuBar.getOrganizer(MainMenuBar.this).setRecentFiles(new ArrayList());
                    MainMenuBar.refreshReopenMenu(MainMenuBar.this);
                }
            });

        reopenMenu.addSeparator();
        // Clear history is disabled when the list is already empty.
        item.setEnabled(files.size() > 0);
        reopenMenu.add(item);
    }

    /**
     * Rebuilds Tools from scratch: Options, Screen Capture and Configure Tools, then one item per
     * stored tool, then Send LAN Message at the bottom.
     */
    public void rebuildToolItems() {
        Object tools = organizer.getSettingsStore().get("tools");

        toolsMenu.removeAll();
        toolsMenu.add(optionsItem);
        toolsMenu.addSeparator();
        toolsMenu.add(screenCaptureItem);
        toolsMenu.addSeparator();
        toolsMenu.add(configureToolsItem);

        // Each stored tool is a String array read by position. Without a tools entry in the
        // settings, only the fixed items are added.
        if (tools != null) {
            ArrayList list = (ArrayList) tools;

            for (int i = 0; i < list.size(); i++) {
                final String[] tool = (String[]) list.get(i);

                // Index 0 labels the item. On click, indexes 1 and 2 are joined with one space, so
                // an entry of label, editor and notes.txt runs editor notes.txt.
                JMenuItem item = new JMenuItem(tool[0]);
                item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // Runtime.exec(String) splits the joined text at whitespace into
                                // the command and its arguments. Any exception shows an error that
                                // names index 1.
                                Runtime.getRuntime().exec(tool[1] + " " + tool[2]);
                            } catch (Exception ex) {
                                JOptionPane.showMessageDialog(MainMenuBar.getOrganizer(MainMenuBar.this), "Cannot execute " + tool[1], "Error", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    });
                toolsMenu.add(item);
            }
        }

        toolsMenu.addSeparator();
        toolsMenu.add(sendLanMessageItem);
    }

    /**
     * Lists the open files in the frame's order as radio items in one ButtonGroup, so selecting
     * one clears the others.
     */
    private void rebuildWindowMenu() {
        windowMenu.removeAll();

        ArrayList files = organizer.getOpenFiles();
        ButtonGroup group = new ButtonGroup();

        for (int i = 0; i < files.size(); i++) {
            FileDocument file = (FileDocument) files.get(i);

            JRadioButtonMenuItem menu = new JRadioButtonMenuItem(file.getTitle());

            // The item to preselect is found by title, not by identity. If several titles match,
            // each is selected in turn and the group keeps the last one.
            if ((organizer.getSelectedOpenFile() != null) && (file.getTitle().equals(organizer.getSelectedOpenFile().getTitle()))) {
                menu.setSelected(true);
            }

            menu.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        JRadioButtonMenuItem menu = (JRadioButtonMenuItem) e.getSource();
                        // No action command is set, so Swing returns the item text, the file
                        // title, and selectOpenFile receives that title.
                        MainMenuBar.getOrganizer(MainMenuBar.this).selectOpenFile(menu.getActionCommand());
                    }
                });

            group.add(menu);
            windowMenu.add(menu);
        }
    }

    /**
     * The license password item is shown only while the frame reports a license.
     */
    public void setLicensePasswordVisible() {
        licensePasswordItem.setVisible(organizer.isLicensed());
    }

    /**
     * Runs the four refresh steps in order: enablement (which also rebuilds Reopen), outline
     * items, the Window list, then the license item. The constructor and the file and manual
     * listeners call it after changing the frame's state.
     */
    public void updateAllMenus() {
        updateMenuEnablement();
        updateOutlineMenu();
        rebuildWindowMenu();
        setLicensePasswordVisible();
    }
}
