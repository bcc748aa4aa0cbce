/*
 * Swing action that calls undo on the NotesUtil given at construction; that NotesUtil's undo-state
 * refresh enables, disables and relabels it.
 */
package com.dalraren.organizer.component.panel.file.notes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Undo action for the RTF note editor.
 */
class UndoAction extends AbstractAction {

	private final NotesUtil notesUtil;

	UndoAction(NotesUtil notesUtil, String undo, Icon icon) {
		super(undo,icon);
		this.notesUtil = notesUtil;
	}

	public void actionPerformed(ActionEvent e) {
		notesUtil.undo();

	}

}
