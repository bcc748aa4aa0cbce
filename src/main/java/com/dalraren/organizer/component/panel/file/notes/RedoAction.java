/*
 * Swing action that calls redo on the NotesUtil given at construction; that NotesUtil's undo-state
 * refresh enables, disables and relabels it.
 */
package com.dalraren.organizer.component.panel.file.notes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Redo action for the RTF note editor.
 */
class RedoAction extends AbstractAction {
	
	private final NotesUtil notesUtil;

	RedoAction(NotesUtil notesUtil,String redo, Icon icon) {

		super(redo,icon);

		this.notesUtil = notesUtil;

	}

	public void actionPerformed(ActionEvent e) {

		notesUtil.redo();

	}
}
