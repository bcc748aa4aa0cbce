/*
 * Wraps a new OutlineTree, built from the frame and the document, in a scroll pane and hands the
 * tree out through getTree.
 */
package com.dalraren.organizer.component.panel.file.outline;

import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.OrganizerFrame;

import javax.swing.JScrollPane;

public class OutlineScrollPane extends JScrollPane {
    private OutlineTree tree;
    private OrganizerFrame organizer;
    private FileDocument model;  //outline data.

    /**
     * Constructor
     */
    public OutlineScrollPane(OrganizerFrame owner, FileDocument doc) {
        organizer = owner;
        model = doc;
        tree = new OutlineTree(organizer, model);

        getViewport().add(tree);
    }


    /* ========== Access Methods ========== */

    public OutlineTree getTree() {
        return tree;
    }
}
