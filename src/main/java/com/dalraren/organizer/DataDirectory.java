/*
 * Creates the organizer's data folder under the user's home directory, with a file_type subfolder
 * inside it, and hands out the folder's absolute path through one lazily created shared instance.
 */
package com.dalraren.organizer;

import java.io.File;

public class DataDirectory {
	private File dataDir;
	private static DataDirectory instance;
	
	public DataDirectory() {
		initDirectories();
	}
	
	public static DataDirectory getInstance() {
		if(instance==null)
			instance = new DataDirectory();
		return instance;
	}
	
	public String getDataDirPath() {
		return dataDir.getAbsolutePath();
	}
	
	/**
	 * mkdirs also creates any missing parents; the subfolder can use plain mkdir because its
	 * parent exists by then.
	 */
	private void initDirectories() {
		String dataBase = new StringBuffer().append(System.getProperty("user.home")).append(File.separator).append("3Day Organizer").toString();
		dataDir = new File(dataBase);
		if (!dataDir.exists()) { // create organizer directory
			dataDir.mkdirs();
		}
		String ftPath = new StringBuffer().append(dataDir.getAbsolutePath())
				.append(File.separator).append("file_type").toString();
		File ftDir = new File(ftPath);
		if (!ftDir.exists()) { // create type directory
			ftDir = new File(ftPath);
			ftDir.mkdir();
		}
	}
}
