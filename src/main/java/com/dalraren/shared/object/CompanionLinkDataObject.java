/*
 * Adds a link path to the companion file record.
 */
package com.dalraren.shared.object;

import java.io.File;

public class CompanionLinkDataObject extends CompanionDataObject {
	private String	linkPath;

	static final long serialVersionUID = 8108757422351640494L;

	public CompanionLinkDataObject(String fileName, String fullPath,
			String linkPath) {
		super(fileName, fullPath);
		this.linkPath = linkPath;
	}

	public String getLinkPath() {
		return linkPath;
	}

	public boolean linkExists() {
		// Checks the file system on each call, and a file or a directory at linkPath both count.
		return new File(linkPath).exists();
	}
}
