package com.dalraren.explorer;

/**
 * Keeps the file table in step with the directory of the file model
 */
public class DirectoryManager {

	/** FileTableModel */
	private FileTableModel fileModel;

	/** the file table showing the model */
	private FileTable fileTable;

	/**
	 * Creates a new directory manager
	 * 
	 * @param fileModel the model whose directory is managed
	 */
	public DirectoryManager(FileTableModel fileModel) {
		this.fileModel = fileModel;
	}

	public void setFileTable(FileTable fileTable) {
		this.fileTable = fileTable;
	}

	/**
	 * Reloads the model's current directory; the table listens to the model and follows.
	 */
	public void refresh() {
		fileModel.setDirectory(fileModel.getDirectory());
	}
}
