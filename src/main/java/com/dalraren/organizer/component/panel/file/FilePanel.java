package com.dalraren.organizer.component.panel.file;

import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.component.panel.file.folder.FolderPanel;
import com.dalraren.organizer.component.panel.file.notes.NotesUtil;
import com.dalraren.organizer.component.panel.file.outline.OutlineScrollPane;
import com.dalraren.organizer.component.panel.file.plugin.ViewSwitchPanel;
import com.dalraren.organizer.component.panel.file.utility.ResourcesPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The tab component of one open document: the outline tree on the left; on the right the view of
 * the selected node (the folder view, the list view, the notes editor, or the list view with the
 * note of its row below), the notes editor with the resources panel at its right.
 */
public class FilePanel extends JPanel {
    private OutlineScrollPane outlinePanel;
    private NotesUtil editor;
    private Component notesView;
    private ViewSwitchPanel pluginPanel;
    private FolderPanel folderPanel;
    private ResourcesPanel resourcePanel;
    private JPanel contentPanel;
    private JSplitPane listSplit;
    private JSplitPane noteSplit;
    private boolean folderVisible = true;
    private boolean listVisible = false;
    private boolean notesVisible = true;
    private boolean resourceVisible = false;
    private boolean editTools = false;
    private boolean listTools = false;
    private Action itemAction = new AbstractAction("Item") {
        public void actionPerformed(ActionEvent e) {
        }
    };

    /**
     * Runs inside the FileDocument constructor, before the document has its title.
     */
    public FilePanel(OrganizerFrame organizer, FileDocument doc) {
        super(new BorderLayout());

        outlinePanel = new OutlineScrollPane(organizer, doc);
        editor = new NotesUtil(organizer);
        notesView = editor.createPanel();
        pluginPanel = new ViewSwitchPanel(organizer);
        folderPanel = new FolderPanel(outlinePanel.getTree());
        outlinePanel.getTree().setFolderPanel(folderPanel);
        resourcePanel = new ResourcesPanel(organizer);
        resourcePanel.setPreferredSize(new Dimension(200, 0));

        noteSplit = organizer.createSplitPane(JSplitPane.HORIZONTAL_SPLIT, null, null);
        noteSplit.setResizeWeight(1.0);
        listSplit = organizer.createSplitPane(JSplitPane.VERTICAL_SPLIT, null, null);
        listSplit.setResizeWeight(0.6);
        contentPanel = new JPanel(new BorderLayout());

        JSplitPane mainSplit = organizer.createSplitPane(JSplitPane.HORIZONTAL_SPLIT, outlinePanel, contentPanel);
        mainSplit.setDividerLocation(200);
        add(mainSplit, BorderLayout.CENTER);
        layoutView();
    }

    /**
     * Puts the views that are switched on into the right side.
     */
    private void layoutView() {
        contentPanel.removeAll();
        Component notesArea = notesView;
        if (resourceVisible) {
            noteSplit.setLeftComponent(notesView);
            noteSplit.setRightComponent(resourcePanel);
            notesArea = noteSplit;
        }
        if (folderVisible) {
            contentPanel.add(folderPanel, BorderLayout.CENTER);
        } else if (listVisible && notesVisible) {
            listSplit.setTopComponent(pluginPanel);
            listSplit.setBottomComponent(notesArea);
            contentPanel.add(listSplit, BorderLayout.CENTER);
        } else if (listVisible) {
            contentPanel.add(pluginPanel, BorderLayout.CENTER);
        } else if (notesVisible) {
            contentPanel.add(notesArea, BorderLayout.CENTER);
        }
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    public NotesUtil getEditor() {
        return editor;
    }

    public ViewSwitchPanel getPluginPanel() {
        return pluginPanel;
    }

    public ResourcesPanel getResourcePanel() {
        return resourcePanel;
    }

    public OutlineScrollPane getOutlinePanel() {
        return outlinePanel;
    }

    public Action getItemAction() {
        return itemAction;
    }

    public void setNotesViewVisible(boolean visible) {
        notesVisible = visible;
        layoutView();
    }

    /**
     * Showing the folder view, or hiding it for a note, also takes the list view and its tools
     * away; showListView brings the list back.
     */
    public void setFolderViewVisible(boolean visible) {
        folderVisible = visible;
        listVisible = false;
        setListToolsEnabled(false);
        layoutView();
    }

    public void showListView() {
        folderVisible = false;
        listVisible = true;
        layoutView();
    }

    public void setResourceVisible(boolean visible) {
        resourceVisible = visible;
        layoutView();
    }

    public boolean isResourceVisible() {
        return resourceVisible;
    }

    public void setAttachmentCount(int count) {
        resourcePanel.setTitle("Resources (" + count + ")");
    }

    /**
     * The note context: Edit, Format and text Data menus, the note group and document printing.
     */
    public void setEditToolsEnabled(boolean enabled) {
        editTools = enabled;
        OrganizerPanels.statusPanel.setEditFormatMenusVisible(enabled);
        OrganizerPanels.statusPanel.setPrintDocumentVisible(enabled);
        OrganizerPanels.sidebar.setNoteGroupVisible(enabled);
    }

    /**
     * The list context: row Edit, List, Font and Data menus, the table group and table printing.
     */
    public void setListToolsEnabled(boolean enabled) {
        listTools = enabled;
        OrganizerPanels.statusPanel.setTableMenusVisible(enabled);
        OrganizerPanels.statusPanel.setPrintMenuVisible(enabled);
        OrganizerPanels.sidebar.setTableGroupVisible(enabled);
    }

    /**
     * Shows the menus and toolbar groups of this document: Outline and Resources always, the note
     * or list tools as its view last set them. Called when the document becomes the selected one.
     */
    public void showTools() {
        OrganizerPanels.statusPanel.setOutlineMenuVisible(true);
        OrganizerPanels.statusPanel.setResourcesMenuVisible(true);
        OrganizerPanels.sidebar.setOutlineGroupVisible(true);
        OrganizerPanels.sidebar.setAttachmentGroupVisible(true);
        setEditToolsEnabled(editTools);
        setListToolsEnabled(listTools);
    }

    /**
     * Selects the outline root, which shows the folder view, and shows the document's tools.
     */
    public void initializeView() {
        outlinePanel.getTree().selectRoot();
        showTools();
    }
}
