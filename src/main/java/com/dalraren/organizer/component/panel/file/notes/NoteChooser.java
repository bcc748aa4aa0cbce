/*
 * Builds and shows a non-modal list of notes for jumping to one in the outline. The constructor
 * finds the frame that holds the editor's text pane and takes the outline of that frame's selected
 * open file. It walks that outline in preorder, so the notes appear in outline order. Choosing a
 * note and pressing Go To moves the outline selection and closes the dialog.
 */
package com.dalraren.organizer.component.panel.file.notes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.organizer.component.panel.file.outline.OutlineTree;
import com.dalraren.shared.util.DialogHelper;

/**
 * Lists the visible notes of the selected document; Go To selects the chosen note in the outline.
 * It shows itself when built.
 */
class NoteChooser extends JDialog {
    private DefaultListModel notes = new DefaultListModel();

    NoteChooser(NotesUtil editor) {
        super((JFrame) SwingUtilities.getWindowAncestor(editor.getTextPane()), "Notes", false);
        // The owner cast holds only when the text pane sits inside the organizer's main frame.
        final OutlineTree outline = ((OrganizerFrame) getOwner()).getSelectedOpenFile().getOutline();
        Enumeration nodes = ((InvisibleNode) outline.getModel().getRoot()).preorderEnumeration();
        while (nodes.hasMoreElements()) {
            InvisibleNode node = (InvisibleNode) nodes.nextElement();
            OrganizerTreeItemObject item = (OrganizerTreeItemObject) node.getUserObject();
            // Only visible items of type 0 are collected; every other item type and every hidden
            // node is left out.
            if (item.getType() == 0 && node.isVisible()) {
                notes.addElement(item);
            }
        }
        // Each row shows the item's toString, since that is what JList's default renderer
        // displays.
        final JList list = new JList(notes);
        JButton goButton = new JButton("Go To");
        goButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OrganizerTreeItemObject item = (OrganizerTreeItemObject) list.getSelectedValue();
                if (item == null) return;
                // The active node is saved before the selection moves away from it.
                outline.saveActiveNode();
                outline.selectNodeById(item.getTimestamp());
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(goButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(250, 300);
        DialogHelper.centerWindow(this);
        // Made visible here, so callers only need to construct it.
        setVisible(true);
    }
}
