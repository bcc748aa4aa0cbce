/*
 * Holds what is known about one file: title, timestamp, path and page count, all set once by the
 * constructor and read through getters. The constructor takes the title last.
 */
package com.dalraren.organizer.component.panel.file.folder;

public class FileEntry {
	private String title;
	private long timestamp;
	private String path;
	private int pageCount;

	public FileEntry(long timestamp, String path, int pageCount, String title) {
		this.timestamp = timestamp;
		this.path = path;
		this.pageCount = pageCount;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getPath() {
		return path;
	}

	public int getPageCount() {
		return pageCount;
	}

	public boolean isValid() {
		return true;
	}

}
