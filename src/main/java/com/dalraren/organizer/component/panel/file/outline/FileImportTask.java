/*
 * Runs the import that FileImportDialog prepared: construct walks the chosen directory into the
 * outline, process reports completion in the status bar, and onException prints the error and
 * shows its message over the organizer frame.
 */
package com.dalraren.organizer.component.panel.file.outline;

import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.shared.component.tasks.FrameTask;

import java.io.File;

import javax.swing.JOptionPane;

// Background task that imports the directory chosen in a FileImportDialog
class FileImportTask extends FrameTask {
    private final FileImportDialog dialog;

    public FileImportTask(FileImportDialog obj) {
        super(FileImportDialog.getOrganizer(obj));
        this.dialog = obj;
    }

    public Object construct() throws Exception {
        OrganizerPanels.refresher.setStatus("Loading in progress, please wait...");
        // Starts at level 0, under the node selected when the dialog opened, using the directory
        // the Import handler set.
        this.dialog.collectFiles(
            new File(FileImportDialog.getDirectory(this.dialog)),
            FileImportDialog.getRootNode(this.dialog),
            0
        );
        return null;
    }

    public Object process(Object obj) throws Exception {
        OrganizerPanels.refresher.setStatus("Load finished.");
        return null;
    }

    public void onException(Exception e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(
            FileImportDialog.getOrganizer(this.dialog), 
            e.getMessage(), 
            "Error", 
            JOptionPane.ERROR_MESSAGE);
    }
}
