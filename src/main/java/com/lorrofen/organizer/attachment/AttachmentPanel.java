/*
 * Places the options strip at the top and the attachment list in the center, and exposes them to
 * the rest of the window. getListPanel gives access to the attachment actions, and
 * isQuickViewSelected forwards the checkbox state. Both children share the same main window
 * controller.
 */
package com.lorrofen.organizer.attachment;

import com.lorrofen.organizer.MainWindow;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class AttachmentPanel extends JPanel {

    // Controller of the panel.
    private MainWindow organizer;

    // Attachment panel.
    private AttachmentListPanel listPanel;

    // Attachment option panel.
    private AttachmentOptionsPanel optionsPanel;


    /**
     * Constructor.
     */
    public AttachmentPanel(MainWindow organizer) {

        super();
        this.organizer = organizer;

        setLayout(new BorderLayout());
        optionsPanel = new AttachmentOptionsPanel(this.organizer);
        add(optionsPanel, BorderLayout.NORTH);
        listPanel = new AttachmentListPanel(this.organizer);
        add(listPanel, BorderLayout.CENTER);
        
    }


    /**
     * Get the list panel.
     */
    public AttachmentListPanel getListPanel() {
        
        return listPanel;
        
    }


    /**
     * Check if Quick View is selected.
     */
    public boolean isQuickViewSelected() {
       
        // The list panel reaches the checkbox through this method on every single click.
        return optionsPanel.isQuickViewSelected();
        
    }

}
