/*
 * Records a companion file's name and full path on top of an organizer attachment that is built
 * from the name, 0 and null.
 */
package com.dalraren.shared.object;

import com.dalraren.organizer.OrganizerAttachmentObject;

public class CompanionDataObject extends OrganizerAttachmentObject {

	private String	path;
	private String	name2;

	static final long serialVersionUID = 7118777422351640494L;

	public CompanionDataObject(String fileName, String fullPath) {
		super(fileName, 0, null);
		this.name2 = fileName;
		this.path = fullPath;
	}
}
