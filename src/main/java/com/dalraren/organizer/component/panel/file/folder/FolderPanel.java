/*
 * Shows a summary of one outline node and its visible children, and passes user actions back to
 * the outline through the OutlineActions given to the constructor. showEntry replaces the shown
 * node, reads the children from that object's getChildNodes, and keeps their timestamps in a list
 * that parallels the list rows. The rename and annotate buttons, and double-clicks on a row, hand
 * node ids back to the same object. The view keeps no outline state beyond the shown entry and
 * those ids.
 */
package com.dalraren.organizer.component.panel.file.folder;

import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.shared.component.TitledPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Folder view: shows the name and annotation of the selected root or folder node and lists its
 * visible child nodes. A double-click on a child selects it in the outline; the buttons rename
 * and annotate the shown node through the outline.
 */
public class FolderPanel extends TitledPanel {
	private OutlineActions actions;
	/**
	 * Null until the first showEntry, and both buttons do nothing while it is null.
	 */
	private FileEntry entry;
	private JLabel nameLabel = new JLabel("");
	private JTextArea annotationArea = new JTextArea(3, 20);
	private JList childList = new JList();
	/**
	 * Timestamps of the listed children, stored as Long at the same indices as the list rows, so a
	 * row index finds its node id.
	 */
	private ArrayList childIds = new ArrayList();

	public FolderPanel(OutlineActions actions) {
		super("Folder");
		this.actions = actions;

		annotationArea.setEditable(false);
		annotationArea.setLineWrap(true);
		annotationArea.setWrapStyleWord(true);
		// Read-only, with the control background so it looks like a label while still wrapping
		// long text by word.
		annotationArea.setBackground(SystemColor.control);

		JButton renameButton = new JButton("Rename...");
		renameButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (entry != null)
					getActions().renameNodeById(entry.getTimestamp());
			}
		});
		JButton annotateButton = new JButton("Annotate...");
		annotateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (entry != null)
					getActions().editAnnotationById(entry.getTimestamp());
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(renameButton);
		buttonPanel.add(annotateButton);

		childList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only double-clicks act. The selected index is -1 when nothing is chosen, and the
				// check skips that case.
				int index = childList.getSelectedIndex();
				if (e.getClickCount() == 2 && index >= 0)
					getActions().selectNodeById(((Long) childIds.get(index)).longValue());
			}
		});

		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		infoPanel.add(nameLabel, BorderLayout.NORTH);
		infoPanel.add(new JScrollPane(annotationArea), BorderLayout.CENTER);
		infoPanel.add(buttonPanel, BorderLayout.SOUTH);

		JPanel content = new JPanel(new BorderLayout());
		content.add(infoPanel, BorderLayout.NORTH);
		content.add(new JScrollPane(childList), BorderLayout.CENTER);
		add(content);
	}

	OutlineActions getActions() {
		return actions;
	}

	public FolderPanel getFolderView() {
		return this;
	}

	/**
	 * Shows a node given as FileEntry(timestamp, name, type, annotation); type -2 is the root.
	 */
	public void showEntry(FileEntry entry) {
		this.entry = entry;
		// A getPageCount of -2 marks the root, and the title then reads Outline; any other value
		// gives Folder.
		setTitle(entry.getPageCount() == -2 ? "Outline" : "Folder");
		nameLabel.setText(entry.getPath());
		annotationArea.setText(entry.getTitle());

		InvisibleNode children[] = actions.getChildNodes();
		ArrayList names = new ArrayList();
		// Cleared before refilling so that ids from the previous node never line up with the new
		// rows.
		childIds.clear();
		for (int i = 0; i < children.length; i++) {
			// Hidden children are skipped in both lists together. For example, children A (shown),
			// B (hidden) and C (shown) give rows A and C with ids for A and C, so a double-click
			// on row 1 selects C.
			if (!children[i].isVisible())
				continue;
			OrganizerTreeItemObject item = (OrganizerTreeItemObject) children[i].getUserObject();
			names.add(item.getName());
			childIds.add(new Long(item.getTimestamp()));
		}
		childList.setListData(names.toArray());
	}
}
