/*
 * Resizes every page preview to the percentage in the owner dialog's scale box, as a separate
 * thread. It reads the dialog's scale box, page size and preview container, then lays the
 * container out again. A wait cursor is shown while it runs.
 */
package com.dalraren.organizer.component.panel.file.notes;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Rescales the page previews to the zoom factor chosen in the scale box.
 */
class ZoomWorker extends Thread {
    final private PagePreviewDialog owner;

    ZoomWorker(PagePreviewDialog owner) {
        this.owner = owner;
    }

    public void run() {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // A trailing percent sign is removed and the text is trimmed, so "150%" gives a factor of
        // 150. Text that is not a number restores the cursor and returns without resizing
        // anything.
        String s = owner._cbScale.getSelectedItem().toString();
        if (s.endsWith("%"))
            s = s.substring(0, s.length() - 1);

        String strim = s.trim();
        int factor = 0;

        try {
            factor = Integer.parseInt(strim);
        } catch (NumberFormatException ex) {
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // Integer arithmetic truncates: a 595-wide page at 33% becomes 19635 / 100, which is 196.
        int wnew = owner._wPage * factor / 100;
        int hnew = owner._hPage * factor / 100;

        Component[] comps = owner._preview.getComponents();
        for (int k = 0; k < comps.length; k++) {
            // Children that are not page previews are skipped.
            if (!(comps[k] instanceof PagePreviewComponent))
                continue;

            PagePreviewComponent c = (PagePreviewComponent) comps[k];
            c.setScaledSize(wnew, hnew);
        }

        owner._preview.doLayout();
        // The component two levels above the preview container is validated so that it takes in
        // the new sizes.
        owner._preview.getParent().getParent().validate();
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
