package com.lorrofen.organizer.note;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialized note of the old file format: the note content and the ids (Long) of the
 * attachments that belong to it.
 */
public class Note implements Serializable {

	private byte[] content;
	private ArrayList attachments;
	static final long serialVersionUID = 5124431078832795001L;

	public Note(byte[] content) {
		this.content = content;
		this.attachments = new ArrayList();
	}

	public byte[] getContent() {
		return content;
	}

	public ArrayList getAttachments() {
		return attachments;
	}
}
