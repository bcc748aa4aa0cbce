/*
 * Accepts files whose names end with any configured extension, ignoring case, and accepts every
 * directory so the chooser can still browse folders. The description is the text the chooser lists
 * for the filter.
 */
package com.dalraren.organizer.component;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {

	private String description;
	private String[] extensions;

	public ExtensionFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept(File f) {
		boolean flag = false;
		for (int i = 0; i < extensions.length; i++) {
			if (f.getName().toUpperCase().endsWith(extensions[i].toUpperCase())) {
				flag = true;
				break;
			}
		}
		flag = flag || f.isDirectory();
		return flag;
	}

	public String getDescription() {
		return description;
	}
}
