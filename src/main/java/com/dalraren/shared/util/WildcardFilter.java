/*
 * FilenameFilter that matches names against a pattern where '*' stands for any run of characters
 * and '?' for exactly one, optionally ignoring case. When built with a directory, it also limits
 * accepted names to non-directory entries directly inside that directory. matchesPattern consumes
 * pattern and name from the left, and findWildcardIndex tells it where the next literal stretch
 * ends.
 */
package com.dalraren.shared.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

public class WildcardFilter implements FilenameFilter, Serializable {
	private String		pattern;
	private String		directory;
	private boolean		caseSensitive;

	public
		WildcardFilter( String	directory,
						String	pattern,
						boolean	caseSensitive )
	{
		this.caseSensitive = caseSensitive;
		if (directory != null) this.directory = new File(directory).getAbsolutePath();
		this.pattern = pattern;
	}


	public
		boolean
	accept(	File	f, 
			String	name ) 
	{
		// The directory test compares absolute paths and follows caseSensitive too; entries that
		// are themselves directories are rejected only in this directory-bound mode.
		if (directory != null) {
		if (caseSensitive) {
			if (!f.getAbsolutePath().equals(directory)) return false;
		} else {
			if (!f.getAbsolutePath().equalsIgnoreCase(directory)) return false;
		}
		File file = new File(f.getAbsolutePath()+File.separator+name);
		if (file.isDirectory()) return false;
		}
		return matchesPattern(name,pattern);
	}


		private
		int
	findWildcardIndex(String name)
	{
		int starIndex = name.indexOf('*');
		int questionIndex = name.indexOf('?');
		int wildcardIndex = -1;
		// Indexes are at least -1, so a sum of -2 means neither wildcard occurs; otherwise the
		// earlier of the two is returned.
		if (starIndex + questionIndex == -2) return wildcardIndex;

		if (starIndex == -1) {
		wildcardIndex = questionIndex;
		} else {
		if (questionIndex == -1) {
			wildcardIndex = starIndex;
		} else {
			if (starIndex < questionIndex) {
			wildcardIndex = starIndex;
			} else {
			wildcardIndex = questionIndex;
			}
		}
		}
		return wildcardIndex;
	}


		private
		boolean
	matchesPattern( String	fileName,
					String	wildcardPattern)
	{
		boolean matches = true;
		wildcardPattern = wildcardPattern.trim();
		fileName = fileName.trim();
		// When the pattern has a dot, a name without one gets one appended, so "README" is
		// matched as "README." and "*.*" accepts it.
		if ((fileName.indexOf(".") == -1) && (wildcardPattern.indexOf(".") != -1)) fileName += ".";
		if (!caseSensitive) {
		wildcardPattern = wildcardPattern.toUpperCase();
		fileName = fileName.toUpperCase();
		}
		String leftPartMatchString = null;
		// Each pass handles the pattern's leading token: '?' drops one character from both, a '*'
		// run skips the name ahead to the next literal stretch, and a literal stretch must be the
		// name's prefix.
		while (fileName.length() > 0) {
		char firstChar = wildcardPattern.charAt(0);
		if ((firstChar == '?') || (firstChar == '*')) { 
			if (firstChar == '?') {
			wildcardPattern = wildcardPattern.substring(1);
			fileName = fileName.substring(1);
			} else {
			while ((wildcardPattern.length() > 0) && (wildcardPattern.charAt(0) == '*')) { 
				wildcardPattern = wildcardPattern.substring(1);
			}
			if (wildcardPattern.length() == 0) return true;
			int wildcardIndex = findWildcardIndex(wildcardPattern);
			String mustMatch  = wildcardPattern;
			if (wildcardIndex != -1) mustMatch = wildcardPattern.substring(0,wildcardIndex);
			// The first occurrence is taken; case-sensitive "*.txt" against "notes.txt" finds
			// ".txt" at 5 and leaves ".txt" to match literally.
			int matchIndex = fileName.indexOf(mustMatch);
			if (matchIndex == -1) return false;
			fileName = fileName.substring(matchIndex);
			}
		} else {
			String leftPartMustMatch = "";
			int wildcardIndex = findWildcardIndex(wildcardPattern); 

			if (wildcardIndex == -1) {
			leftPartMustMatch = wildcardPattern;
			} else {
			leftPartMustMatch = wildcardPattern.substring(0,wildcardIndex);
			}
			leftPartMatchString = leftPartMustMatch; 
			wildcardPattern  = wildcardPattern.substring(leftPartMustMatch.length());
			if (fileName.startsWith(leftPartMustMatch)) {
			fileName = fileName.substring(leftPartMustMatch.length());
			} else {
			return false;
			}
		}
		if (wildcardPattern.length() == 0) { 
			// Once the pattern is used up, leftover copies of the last literal are consumed: "A*B"
			// against "ABB" ends with "B" left, which is eaten, so it matches.
			while ((leftPartMatchString != null) && (fileName.length() > 0)) {
			if (fileName.startsWith(leftPartMatchString)) {
				fileName = fileName.substring(leftPartMatchString.length());
			} else {
				break;
			}
			}
			if (fileName.length() > 0) return false;
			break; 
		}
		}
		if (wildcardPattern.length() == 0) return true;

		// The name ran out first, so only trailing stars may remain: "ABC*" matches "ABC".
		while ((wildcardPattern.length() > 0) && (wildcardPattern.charAt(0) == '*')) { 
		wildcardPattern = wildcardPattern.substring(1);
		}
		return (wildcardPattern.length() == 0);
	}


	public
		String
	toString() {
		return pattern;
	}
}
