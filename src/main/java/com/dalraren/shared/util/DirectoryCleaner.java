/*
 * Thread that, every intervalSeconds, deletes the subdirectories of one directory whose names,
 * read as millisecond timestamps, are older than maxAgeSeconds. run sleeps before each purge and
 * loops until interrupted; purgeAll empties the directory at once but keeps the directory itself.
 */
package com.dalraren.shared.util;

import java.io.File;

public class DirectoryCleaner extends Thread {
	private int		intervalSeconds;
	private int		maxAgeSeconds;
	private String	directory;
	private boolean	stopped;

	public DirectoryCleaner(String directory, int intervalSeconds,
			int maxAgeSeconds) {
		this.directory = directory;
		this.intervalSeconds = intervalSeconds;
		this.maxAgeSeconds = maxAgeSeconds;
	}

	public void purgeExpired() throws Exception {
		File dir = new File(directory);
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				long now = System.currentTimeMillis();
				boolean deleteDirectory = true;
				try {
					// A name that is not a number throws NumberFormatException, which is printed
					// and skips that entry. With maxAgeSeconds 3600, a directory and its contents
					// go once its name is more than 3,600,000 ms behind now.
					long dirTimestamp = Long.parseLong(files[i].getName());
					if (now - dirTimestamp > maxAgeSeconds * 1000L) {
						FileUtils.deleteRecursive(files[i], true, deleteDirectory);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void purgeAll() throws Exception {
		boolean deleteTopDirectory = false;
		FileUtils.deleteRecursive(new File(directory), true, deleteTopDirectory);
	}

	public void run() {
		stopped = false;
		while (!stopped) {
			try {
				sleep(intervalSeconds * 1000);
				purgeExpired();
			} catch (InterruptedException e) {
				stopped = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
