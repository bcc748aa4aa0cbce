/*
 * Shows a small centred dialog with three check boxes, all initially on, and passes their states
 * to the tree's exportHtml for the node given at construction when OK is pressed. Cancel and
 * Escape only close the dialog, so no export happens. The constructor builds both panels, and
 * building the check box panel fills the fields that the OK handler later reads.
 */
package com.dalraren.organizer.component.panel.file.outline;

import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.OrganizerFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Collects the HTML export options of an outline node and passes them to exportHtml on the tree.
 */
public class OptionDialog extends JDialog {
    private OutlineTree tree;
    private InvisibleNode node;
    private JCheckBox childrenCheck;
    private JCheckBox includeNoteCheck;
    private JCheckBox plainTextCheck;

    public OptionDialog(OrganizerFrame organizer, String title, boolean modal, OutlineTree tree, InvisibleNode node) {
        super(organizer, title, modal);
        this.tree = tree;
        this.node = node;
        int width = 300;
        int height = 150;
        setSize(width, height);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the fixed 300 by 150 window; on a 1920 by 1080 screen it sits at (810, 465).
        setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createCheckBoxPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever control has focus.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Each call creates new check boxes and stores them in the fields, so the OK handler reads
     * whichever set was created last.
     */
    public JPanel createCheckBoxPanel() {
        // One row per option, top to bottom in the order added.
        JPanel panel = new JPanel(new GridLayout(3, 1));
        childrenCheck = new JCheckBox("include sub-nodes");
        childrenCheck.setSelected(true);
        panel.add(childrenCheck);
        includeNoteCheck = new JCheckBox("include list row notes and attachment summary");
        includeNoteCheck.setSelected(true);
        panel.add(includeNoteCheck);
        plainTextCheck = new JCheckBox("plain text for note");
        plainTextCheck.setSelected(true);
        panel.add(plainTextCheck);
        return panel;
    }

    public JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                dispose();
                // The check boxes are read after dispose; they keep their selected states, so the
                // export gets the values shown.
                tree.exportHtml(node, childrenCheck.isSelected(), includeNoteCheck.isSelected(), plainTextCheck.isSelected());
            }
        });
        panel.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });
        panel.add(cancelButton);
        return panel;
    }
}
