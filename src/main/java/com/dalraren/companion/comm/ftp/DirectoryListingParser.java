package com.dalraren.companion.comm.ftp;

import java.util.StringTokenizer;

/**
 * Parses one raw LIST reply into parallel arrays, one slot per line. Call next() before any getter
 * reads a row.
 */
public class DirectoryListingParser {
	private final boolean strictParsing;
	private String[] timestamps;
	private String[] groups;
	private int index = -1;
	private String[] names;
	private String[] owners;
	private String[] permissions;
	private long[] sizes;
	private int[] types;
	private String[] descriptors;

	public DirectoryListingParser(){
		this.strictParsing = false;
	}

	/**
	 * Each '\n' ends one line, and leftover text after the last newline counts as one more. For
	 * example, "a\nb" and "a\nb\n" both give 2.
	 */
	private int countLines(String s){
		int linesFound = 0;
		int absPosition = 0;
		int lastLine = 0;
		while((lastLine = s.substring(absPosition).indexOf("\n")) != -1){
			linesFound++;
			absPosition += lastLine + 1;
		}
		if(s.substring(absPosition).length() > 0) linesFound++;
		return linesFound;
	}

	public String getTimestamp(){ return timestamps[index]; }

	public String getName(){ return names[index]; }

	public long getSize(){ return sizes[index]; }

	public String getDescriptor(){ return descriptors[index]; }

	/**
	 * index starts at -1, so the first call moves to row 0. It returns false when nothing has been
	 * parsed.
	 */
	public boolean next(){
		if(names != null && index < names.length - 1){
			index++;
			return true;
		}else{ return false; }
	}

	/**
	 * Expects lines of date, time, "<DIR>" or a size, then the name.
	 */
	private void parseWindows(String s){
		int linesFound = countLines(s);

		// Allocate arrays
		types = new int[linesFound];
		descriptors = new String[linesFound];
		permissions = new String[linesFound];
		owners = new String[linesFound];
		groups = new String[linesFound];
		sizes = new long[linesFound];
		names = new String[linesFound];
		timestamps = new String[linesFound];
	
		int absPosition = 0;

		// parse a line at a time
		for(int i = 0; i < linesFound; i++){
			int nlPos = s.substring(absPosition).indexOf((int) '\n');
			// the last line may lack its newline
			if(nlPos == -1) nlPos = s.length() - absPosition;
			String currLine = s.substring(absPosition, absPosition+ nlPos);
			absPosition += nlPos + 1;
			permissions[i] = "";
			owners[i] = "";
			groups[i] = "";

			StringTokenizer lineTokenizer = new StringTokenizer(currLine, " ");
			// date and time
			timestamps[i] = lineTokenizer.nextToken() + " " + lineTokenizer.nextToken();
			// check "directory" flag
			String tmp = lineTokenizer.nextToken();
			if(tmp.equals("<DIR>")){
				types[i] = 1; // directory
				sizes[i] = 0;
			}else{
				types[i] = 2; // file
				sizes[i] = Long.parseLong(tmp);
			}
			// the rest is the name, spaces and all
			names[i] = lineTokenizer.nextToken("\n").trim();
			descriptors[i] = new StringBuffer().append(types[i]).append(".").append(names[i]).toString();
		}
	}

	/**
	 * Empty input returns at once and leaves the previous arrays in place. A listing whose first
	 * character is not a type letter is treated as having one header line to skip.
	 */
	protected void parseListing(String s, String systemInfo){
		// Nothing to parse
		if(s.length() <= 0) return;
	
		// Determine format
		if(systemInfo.toLowerCase().indexOf("windows") == -1){
			// Assume unix format; skip a leading header line if present
			switch(s.charAt(0)){
				case 'd':
				case '-':
				case 'l':
				case 'b':
				case 'c':
					parseUnix(s, 0);
					break;
				default:
					parseUnix(s, 1);
			}
		}else{
			switch(s.charAt(0)){
				case 'd':
				case '-':
				case 'l':
				case 'b':
				case 'c':
					// Unix-style listing from a windows server
					parseUnix(s, 0);
					break;
				default:
					// Assume windows NT ftp server output
					parseWindows(s);
			}
		}
	}

	/**
	 * Removes the leading type letter, so "drwxr-xr-x" becomes "rwxr-xr-x".
	 */
	private String stripTypeChar(String s){
		return s.substring(1, s.length());
	}

	// Type codes: 1 directory, 2 file, 3 link, 4 block device, 5 char device, 6 other
	private int parseType(String s){
		int type = 6;

		switch(s.charAt(0)){
			case 'd':
				type = 1;
				break;
			case '-':
				type = 2;
				break;
			case 'l':
				type = 3;
				break;
			case 'b':
				type = 4;
				break;
			case 'c':
				type = 5;
				break;
			default:
				type = 6;
		}
		return type;
	}

	private void parseUnix(String s, int dropRows){
		// dropRows is 0 or 1. The skipped header line is subtracted before the arrays are sized.
		int linesFound = countLines(s) - dropRows;

		// Allocate arrays
		types = new int[linesFound];
		descriptors = new String[linesFound];
		permissions = new String[linesFound];
		owners = new String[linesFound];
		groups = new String[linesFound];
		sizes = new long[linesFound];
		names = new String[linesFound];
		timestamps = new String[linesFound];
	
		int absPosition = 0;

		if(dropRows == 1){
			// Skip first line
			absPosition = s.indexOf((int) '\n') + 1;
		}

		// parse a line at a time
		for(int i = 0; i < linesFound; i++){
			int nlPos = s.substring(absPosition).indexOf((int) '\n');
			// the last line may lack its newline
			if(nlPos == -1) nlPos = s.length() - absPosition;
			String currLine = s.substring(absPosition, absPosition+nlPos);
			absPosition += nlPos + 1;

			// Strip type character from permissions, save

			StringTokenizer lineTokenizer = new StringTokenizer(currLine, " ");
			String perms = lineTokenizer.nextToken();
			types[i] = parseType(perms);
			permissions[i] = stripTypeChar(perms);
			// throw away count field
			lineTokenizer.nextToken();
			owners[i] = lineTokenizer.nextToken();
			groups[i] = lineTokenizer.nextToken();

			// check if size present in this spot
			// if it isn't, groups[i] holds the size
			int timeOffset = 3;
			String nodeField = "";
			String tmp = "";

			if(types[i] == 4 || types[i] == 5){
				// block and char devices carry an extra node field before the size
				nodeField = lineTokenizer.nextToken();
			}
			timestamps[i] = "";
			// If this token is not a number, the group column is absent. The size then sits in the
			// group slot, or in the node field for devices, and this token already begins the
			// timestamp.
			try{
				// size is the next field
				tmp = lineTokenizer.nextToken();
				sizes[i] = Long.parseLong(tmp);
			}catch(NumberFormatException nfe){
				// no size here; this token starts the timestamp
				try{
					// file size in groups field
					sizes[i] = Long.parseLong(groups[i]);
				}catch(NumberFormatException nfe2){
					// file size is in special node field (only special files have this field)
					sizes[i] = Long.parseLong(nodeField);
				}
				timestamps[i] = tmp.concat(" ");
				groups[i] = "";
				// one timestamp field already consumed
				timeOffset = 2;
			}
			for(int j = 0; j < timeOffset; j++){
				if(j > 0) timestamps[i] = timestamps[i].concat(" ");
				timestamps[i] = timestamps[i].concat(lineTokenizer.nextToken());
			}

			// filename to end of line
			names[i] = lineTokenizer.nextToken("\n").trim();
			if(types[i] == 3){
				int arrowLoc;
				// strip the link target
				if((arrowLoc = names[i].lastIndexOf("->")) > -1){
					names[i] = names[i].substring(0, arrowLoc).trim();
				}
			}
			// Write descriptor
			descriptors[i] = new StringBuffer().append(types[i]).append(".").append(names[i]).toString();
		}
	}
}
