/*
 * Adapts a FilenameFilter to Swing's chooser FileFilter and pairs it with the description the
 * chooser lists; the String constructor wraps the pattern in a case-insensitive WildcardFilter
 * that matches names in any directory.
 */
package com.dalraren.shared.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

import javax.swing.filechooser.FileFilter;

public class DescribedFileFilter extends FileFilter implements Serializable {
	private String		description;
	private FilenameFilter	filter;

		public
	DescribedFileFilter(	FilenameFilter	filter,
							String			description )
	{
		setFilter(filter);
		setDescription(description);
	}

		public
	DescribedFileFilter(	String wildcardPattern,
							String description )
	{
		this( new WildcardFilter(null,wildcardPattern,false), description );
	}


		public
		boolean
	accept( File f ) {
		// Directories always pass so the chooser can still browse into them.
		if (f.isDirectory()) return true;
		return filter.accept( f.getParentFile(), f.getName() );
	}

		public
		String
	getDescription() {
		return description;
	}

		public
		void
	setDescription(String description) {
		this.description  = description;
	}

		public
		void
	setFilter( FilenameFilter filter ) {
		this.filter = filter;
	}
}
