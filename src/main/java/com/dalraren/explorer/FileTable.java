/*
 * Shows the entries of a FileTableModel's directory in a read-only table and runs file actions on
 * the selected rows: open, copy, move, delete, rename, new folder, encrypt, decrypt and send by
 * email. Each action reads the selection through getSelectedFiles, works through FileUtils, the
 * organizer's task runner or the account manager, and shows failures through the organizer. Most
 * actions then call refresh, which reloads the model's directory through the DirectoryManager.
 * Settled selections and entered folders are passed to the FileExplorer. Mouse handling turns a
 * double-click into opening and the popup trigger into a FileContextMenu whose items match the
 * selection.
 */
package com.dalraren.explorer;

import com.dalraren.copymaster.MailSender;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.shared.component.FileCrypter;
import com.dalraren.shared.util.FileUtils;
import com.dalraren.shared.util.Platform;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The file table of the explorer, with a FileContextMenu as its popup
 */
public class FileTable extends JTable {

	private OrganizerFrame organizer;

	private FileExplorer explorer;

	private DirectoryManager directoryManager;

	private FileTableModel fileModel;

	/** context menu */
	private FileContextMenu popupMenu;

	/**
	 * Creates the file table
	 */
	public FileTable(OrganizerFrame organizer, FileExplorer explorer, DirectoryManager directoryManager, FileTableModel fileModel) {
		// The model goes to JTable so its column classes choose among the default renderers set
		// below. It is also kept in fileModel for direct access.
		super(fileModel);
		this.organizer = organizer;
		this.explorer = explorer;
		this.directoryManager = directoryManager;
		this.fileModel = fileModel;
		// The menu is built once; processMouseEvent re-enables its items on each popup trigger.
		popupMenu = new FileContextMenu(this, "File");
		setShowGrid(false);

		// renderers by column class: name with icon, size in KB, date
		setDefaultRenderer(File.class, new DefaultTableCellRenderer() {
			// Column 0 holds File values. The cell shows only the name, and the icon comes from
			// the platform's FileSystemView.
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
				File file = (File) value;
				super.getTableCellRendererComponent(table, file.getName(), isSelected, hasFocus, row, col);
				setIcon(FileSystemView.getFileSystemView().getSystemIcon(file));
				return this;
			}
		});
		setDefaultRenderer(Long.class, new SizeCellRenderer());
		setDefaultRenderer(Date.class, new DateCellRenderer());

		// the explorer counts the selected files
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Events during a drag and empty selections are skipped, so the explorer only
				// hears of a settled, non-empty selection.
				if (!event.getValueIsAdjusting() && getSelectedRowCount() > 0) {
					FileTable.this.explorer.onFilesChanged(getSelectedFiles());
				}
			}
		});
	}

	/**
	 * No cell is edited in place; renaming goes through renameSelected.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Returns the selected files
	 */
	public File[] getSelectedFiles() {
		int rows[] = getSelectedRows();
		File files[] = new File[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// View row indexes are passed straight to the model. Column 0 of each row holds its
			// File.
			files[i] = (File) fileModel.getValueAt(rows[i], 0);
		}
		return files;
	}

	/**
	 * Reloads the current directory
	 */
	public void refresh() {
		directoryManager.refresh();
	}

	/**
	 * Shows the given directory
	 */
	private void enterDirectory(File dir) {
		fileModel.setDirectory(dir);
		// The explorer gets the new folder's contents here, not a selection.
		explorer.onFilesChanged(dir.listFiles());
	}

	/**
	 * Opens the selected file, or enters the selected folder
	 */
	public void open() {
		File files[] = getSelectedFiles();
		// Exactly one selected entry is needed; with none or several, nothing happens.
		if (files.length != 1) {
			return;
		}
		if (files[0].isDirectory()) {
			enterDirectory(files[0]);
		} else if (Platform.isWindows()) {
			// Only on Windows is the path handed to FileUtils.openUrl; other platforms get a
			// warning.
			FileUtils.openUrl(files[0].getAbsolutePath());
		} else {
			organizer.showWarning("Open only works in Microsoft Windows.");
		}
	}

	public void openWith() {
		File files[] = getSelectedFiles();
		if (files.length != 1) {
			return;
		}
		if (Platform.isWindows()) {
			FileUtils.openAsDialog(files[0].getAbsolutePath());
		} else {
			organizer.showWarning("Open With only works in Microsoft Windows.");
		}
	}

	public void copyTo() {
		transferSelected("Copy To", false);
	}

	public void moveTo() {
		transferSelected("Move To", true);
	}

	/**
	 * Copies or moves the selected files into a folder the user chooses
	 */
	private void transferSelected(String title, boolean move) {
		File files[] = getSelectedFiles();
		if (files.length == 0) {
			return;
		}
		JFileChooser chooser = new JFileChooser(fileModel.getDirectory());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling the chooser leaves every file untouched.
		if (chooser.showOpenDialog(organizer) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// An IOException stops the loop at the failing file. Earlier files stay copied or moved,
		// the error is shown, and refresh still runs.
		try {
			for (int i = 0; i < files.length; i++) {
				File target = new File(chooser.getSelectedFile(), files[i].getName());
				// a file copied onto itself would be deleted first
				if (target.equals(files[i])) {
					continue;
				}
				FileUtils.copyPath(files[i], target, false, true);
				if (move) {
					// The source is deleted only after copyPath returned without throwing.
					delete(files[i]);
				}
			}
		} catch (IOException e) {
			organizer.showError(e.getMessage());
		}
		refresh();
	}

	private void delete(File file) throws IOException {
		// Folders go through FileUtils.deleteRecursive. A file whose delete returns false raises
		// an IOException, so callers can report it.
		if (file.isDirectory()) {
			FileUtils.deleteRecursive(file, true, true);
		} else if (!file.delete()) {
			throw new IOException("Unable to delete " + file.getName());
		}
	}

	public void deleteSelected() {
		File files[] = getSelectedFiles();
		if (files.length == 0) {
			return;
		}
		// With three rows selected, the prompt reads "This will delete 3 object(s), do you want to
		// continue?".
		int result = JOptionPane.showConfirmDialog(organizer, "This will delete " + files.length + " object(s), do you want to continue?",
				"Delete confirm", JOptionPane.YES_NO_OPTION);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
		} catch (IOException e) {
			organizer.showError(e.getMessage());
		}
		refresh();
	}

	public void renameSelected() {
		File files[] = getSelectedFiles();
		if (files.length != 1) {
			return;
		}
		String name = JOptionPane.showInputDialog(organizer, "Rename file...", files[0].getName());
		// Cancel returns null. Cancel or an unchanged name ends quietly, with no refresh.
		if (name == null || name.equals(files[0].getName())) {
			return;
		}
		if (name.trim().equals("")) {
			JOptionPane.showMessageDialog(organizer, "Name cannot be null.", "Rename error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		File target = new File(files[0].getParentFile(), name);
		// An existing target is refused before renameTo, so nothing is overwritten. A refused
		// target and a failed rename give the same error.
		if (target.exists() || !files[0].renameTo(target)) {
			organizer.showError("Unable to rename " + files[0].getName() + " to " + name);
		}
		refresh();
	}

	/**
	 * Creates a folder in the current directory
	 */
	public void createFolder() {
		String name = JOptionPane.showInputDialog(organizer, "Folder name:", "New Folder");
		if (name == null || name.trim().equals("")) {
			return;
		}
		// The folder is made in the model's current directory. mkdir returns false, for example,
		// when the name already exists.
		if (!new File(fileModel.getDirectory(), name).mkdir()) {
			organizer.showError("Unable to create folder " + name);
		}
		refresh();
	}

	public void encryptSelected() {
		File files[] = getSelectedFiles();
		if (files.length != 1) {
			return;
		}
		try {
			// The task runner does the prompting and the encryption. Any exception it throws is
			// shown as an error, and the table is refreshed either way.
			organizer.getTaskRunner().encryptWithPrompt(files[0]);
		} catch (Exception e) {
			organizer.showError(e.getMessage());
		}
		refresh();
	}

	public void decryptSelected() {
		File files[] = getSelectedFiles();
		if (files.length != 1) {
			return;
		}
		try {
			organizer.getTaskRunner().decryptWithPrompt(files[0]);
		} catch (Exception e) {
			organizer.showError(e.getMessage());
		}
		refresh();
	}

	/**
	 * Sends the selected files as attachments through the given email account
	 */
	public void sendByEmail(String account) {
		File files[] = getSelectedFiles();
		ArrayList attachments = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			// Folders are dropped. If no regular file remains, no mail is sent.
			if (files[i].isFile()) {
				attachments.add(files[i]);
			}
		}
		if (attachments.size() > 0) {
			OrganizerFrame.accountManager.sendInBackground(organizer, account, attachments);
		}
	}

	/**
	 * Double-click opens a folder, an archive in the zip view or a file; the popup trigger shows the context menu
	 */
	protected void processMouseEvent(MouseEvent event) {
		if (event.getID() == MouseEvent.MOUSE_CLICKED && event.getClickCount() == 2 && getSelectedRowCount() == 1) {
			File file = getSelectedFiles()[0];
			// An archive file opens in the workspace's zip view. Anything else, folder or file,
			// goes through open.
			if (file.isFile() && FileUtils.isArchive(file)) {
				OrganizerPanels.workspace.showFile(file);
			} else {
				open();
			}
		}
		// Every mouse event is checked, because the popup trigger comes on press or on release
		// depending on the platform.
		if (event.isPopupTrigger()) {
			// a right click on an unselected row selects it
			int row = rowAtPoint(event.getPoint());
			if (row != -1 && !isRowSelected(row)) {
				setRowSelectionInterval(row, row);
			}
			File files[] = getSelectedFiles();
			// oneFile means exactly one regular file is selected. encrypted also needs a stored
			// hash, so Encrypt and Decrypt are never enabled together.
			boolean oneFile = files.length == 1 && files[0].isFile();
			boolean encrypted = oneFile && FileCrypter.hasStoredHash(files[0]);
			popupMenu.setOpenEnabled(files.length == 1);
			popupMenu.setRenameEnabled(files.length == 1);
			popupMenu.setEncryptEnabled(oneFile && !encrypted);
			popupMenu.setDecryptEnabled(encrypted);
			// The email submenu is rebuilt before each showing. It is enabled only with a
			// selection and at least one account in MailSender.accounts.
			popupMenu.populateEmailMenu();
			popupMenu.setEmailEnabled(files.length > 0 && MailSender.accounts.size() > 0);
			popupMenu.show(this, event.getX(), event.getY());
		}
		// super runs last, so the table's own selection handling still happens after the checks
		// above.
		super.processMouseEvent(event);
	}
}
