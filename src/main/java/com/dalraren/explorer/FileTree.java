package com.dalraren.explorer;

import java.awt.event.MouseEvent;
import java.io.FileFilter;

import javax.swing.JTree;

/**
 * FileTree is a JTree interface to the file explorer
 */
public class FileTree extends JTree {
	
	/** filter */
	private FileFilter fileFilter;
	
	/** FileTableModel */
	private FileTableModel fileModel;
	
	/** listeners */
	private FileListener fileListener;

	/** context menu */
	private TreePopupMenu popupMenu;
	
	/** DirectoryManager */
	private DirectoryManager directoryManager;

	/**
	 * Process mouse events<br>
	 * Overrides JComponent<br>
	 * <br>
	 * @param event the MouseEvent object to process
	 */
	protected void processMouseEvent(MouseEvent event) {
		// The menu opens on the event that the platform reports as the popup trigger (the press on
		// X11, the release on Windows), and only while a tree node is selected.
		if (event.isPopupTrigger() 
			&& this.getLastSelectedPathComponent() != null
			&& popupMenu != null) {
				
			// show context menu
			popupMenu.show(this, event.getX(), event.getY());
		}
		// This is always called so the tree's normal mouse handling, such as selection, still
		// runs.
		super.processMouseEvent(event);
	}
}
