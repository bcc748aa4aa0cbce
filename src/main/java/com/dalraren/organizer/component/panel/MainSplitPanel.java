/*
 * Places the document tabs above the quickview and explorer tabs in a vertical split, and keeps
 * the lower part hidden while it has no Quickview tab. The panel registers itself and the lower
 * pane in OrganizerPanels. QuickviewPane calls refreshVisibility after each tab add or remove, and
 * splitVisible records the current state, so the lower pane is shown or hidden only when that
 * state actually changes.
 */
package com.dalraren.organizer.component.panel;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class MainSplitPanel
        extends JPanel {

    private boolean splitVisible = true;
    private OrganizerFrame host;
    /**
     * Static, so getSplitPane returns the split pane of whichever instance was built most
     * recently.
     */
    private static JSplitPane splitPane;

    public MainSplitPanel(OrganizerFrame host) {
        super(new BorderLayout());

        OrganizerPanels.notesPanel = this;
        this.host = host;
        init();
    }

    static JSplitPane getSplitPane() {
        return splitPane;
    }

    private void init() {
        QuickviewPane quickPane = new QuickviewPane(host);

        splitPane = host.createSplitPane(JSplitPane.VERTICAL_SPLIT,
                new DocumentTabPane(host), quickPane);
        add(splitPane, BorderLayout.CENTER);

        splitPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                // Each resize puts the divider back at 70 percent of the height, so a divider the
                // user has dragged does not survive a resize.
                MainSplitPanel.getSplitPane().setDividerLocation(0.7);
            }
        });
        splitPane.setDividerSize(2);
        setBackground(SystemColor.gray);

        OrganizerPanels.workspace = quickPane;
        // None of the panels will be visible at startup
        splitVisible = false;
        OrganizerPanels.workspace.setVisible(false);
    }

    public void refreshVisibility() {
        // Adapt divider visibility
        if (OrganizerPanels.workspace.indexOfTab("Quickview") != -1) {
            // The quickview tab is shown; the explorer tab beside it comes and goes with it
            if (!splitVisible) {
                OrganizerPanels.workspace.setVisible(true);
                // When the lower pane reappears, the divider is reset to 70 percent, the same
                // split the resize listener enforces.
                splitPane.setDividerLocation(0.7);
                splitVisible = true;
            }
        } else {

            if (splitVisible) {
                OrganizerPanels.workspace.setVisible(false);
                splitVisible = false;
            }
        }
        repaint();
    }

}
