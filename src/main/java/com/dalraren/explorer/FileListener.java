package com.dalraren.explorer;

import java.io.File;

/**
 * Interface for receiving file related events
 */
interface FileListener {
	
	/**
	 * Called when a file selection changes
	 */
	public void onFilesChanged(File files[]);

}
