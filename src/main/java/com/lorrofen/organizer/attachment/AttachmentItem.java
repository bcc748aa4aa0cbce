/*
 * A lightweight list entry that keeps only an attachment id. It looks the name up in the main
 * window's current document on every call, so a rename shows without rebuilding the list.
 */
package com.lorrofen.organizer.attachment;

import com.lorrofen.organizer.MainWindow;

public class AttachmentItem {

    // Controller of the item
    private MainWindow organizer;

    // Attachment id.
    private Long id;


    /**
     * Constructor.
     */
    public AttachmentItem(MainWindow organizer, Long id) {

        this.id = id;
        this.organizer = organizer;

    }

    public Long getId() {
        return id;
    }

    public String getName() {
        Attachment a = (Attachment)organizer.getCurrentDocument().get(id);
        return a.getName();
    }

    public String toString() {
        return getName();
    }

}
