/*
 * Supplies the platform icon for a file extension. It keeps an empty placeholder file per
 * extension in a file_type folder under the user's home application directory and asks
 * FileSystemView for that file's icon; getInstance lazily creates one shared instance.
 */
package com.dalraren.companion;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public class FileIconCache {

	private File appDataDir;

	private static FileIconCache instance;

	public FileIconCache() {
		initDirectories();
	}

	/**
	 * For example, "Report.PDF" gives the extension "pdf" and the placeholder temp.pdf, while a
	 * path with no dot gives "temp."; each placeholder is created on its first request.
	 */
	public Icon getFileTypeIcon(String filePath) {
		String fileType = "";
		int extensionStart = filePath.lastIndexOf(".");

		if (extensionStart != -1) {
			fileType = filePath.substring(extensionStart + 1).toUpperCase();
		}

		String tempName = "temp." + fileType.toLowerCase();
		String iconFile = getAppDataPath() + File.separator + "file_type"
				+ File.separator + tempName;

		if (!(new File(iconFile)).exists()) {
			try {
				(new File(iconFile)).createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File file = new File(iconFile);
		FileSystemView view = FileSystemView.getFileSystemView();
		return view.getSystemIcon(file);
	}

	public static FileIconCache getInstance() {
		if (instance == null) {
			instance = new FileIconCache();
		}
		return instance;
	}

	public String getAppDataPath() {
		return appDataDir.getAbsolutePath();
	}

	/**
	 * Creates the application folder and its file_type subfolder if they are absent.
	 */
	private void initDirectories() {
		appDataDir = new File(System.getProperty("user.home") + File.separator
				+ "3Day Companion");

		if (!appDataDir.exists()) {
			appDataDir.mkdirs();
		}
		String fileTypeDir = appDataDir.getAbsolutePath() + File.separator
				+ "file_type";

		if (!(new File(fileTypeDir)).exists()) {
			(new File(fileTypeDir)).mkdir();
		}
	}

}
