package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerFrame;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel that shows the view for the selected view mode.
 */
public class ViewSwitchPanel extends JPanel {
    private OrganizerFrame organizer;

    /**
     * Constructor
     */
    public ViewSwitchPanel(OrganizerFrame owner) {
        super(new BorderLayout());
        organizer = owner;
    }


    public Component getFirstComponent() {
        // Throws ArrayIndexOutOfBoundsException when the panel is empty, e.g. after a view mode
        // other than 2.
        return getComponent(0);
    }


    /**
     * Sets view mode.
     *
     * @param viewMode view mode; 2 shows the table list
     */
    public void setViewMode(int viewMode) {

        /** Removes all first */
        removeAll();

        // After removeAll, any mode other than 2 leaves the panel empty.
        if (viewMode == 2) {
            // Each call builds a new TableListPanel, so no state carries over from an earlier
            // view.
            add(new TableListPanel(organizer), BorderLayout.CENTER);
        }
    }
}
