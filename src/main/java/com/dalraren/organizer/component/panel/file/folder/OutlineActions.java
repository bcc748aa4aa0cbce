package com.dalraren.organizer.component.panel.file.folder;

import com.dalraren.organizer.InvisibleNode;

/**
 * Outline operations the folder view calls back, by node id. The outline tree implements it.
 */
public interface OutlineActions {
	public InvisibleNode[] getChildNodes();

	public void selectNodeById(long itemId);

	public void renameNodeById(long itemId);

	public void editAnnotationById(long itemId);
}
