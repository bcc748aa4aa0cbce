/*
 * A header strip for the attachment area: a label on the left and a Quick view checkbox on the
 * right. The checkbox is read through isQuickViewSelected when the list panel handles a single
 * click.
 */
package com.lorrofen.organizer.attachment;

import com.lorrofen.organizer.MainWindow;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AttachmentOptionsPanel extends JPanel {

    // Controller of the panel
    private MainWindow organizer;

    // CheckBox.
    private JCheckBox quickViewCheckBox;


    /**
     * Constructor.
     */
    public AttachmentOptionsPanel(MainWindow organizer) {

        super();
        this.organizer = organizer;
        
        setLayout(new BorderLayout());
        add(new JLabel(" Attachment"), BorderLayout.WEST);

        JPanel p = new JPanel();
        p.add(new JLabel("Quick view: "));
        // A new JCheckBox starts unchecked, so quick view is off until the user ticks it.
        quickViewCheckBox = new JCheckBox("");
        p.add(quickViewCheckBox);
        add(p, BorderLayout.EAST);
        
    }


    /**
     * Check if Quick View is selected.
     */
    public boolean isQuickViewSelected() {
       
        return quickViewCheckBox.isSelected();
        
    }

}
