/*
 * Lays out a file browser as a split pane: the left side holds a drive and toolbar strip above a
 * table of the current directory with object-count and total-size labels, and the right side holds
 * an FTP panel. createToolbar builds the left side and, through createFilePanel, creates the
 * shared FileTableModel, DirectoryManager and FileTable, so it must run before anything touches
 * those fields. Each navigation action follows the same sequence: set the model's directory,
 * refresh the directory manager, then pass the new listing to onFilesChanged to update the labels.
 * A flag records whether the preview area shows the HTML panel or the zip viewer.
 */
package com.dalraren.explorer;

import com.dalraren.ResourceLoader;
import com.dalraren.explorer.javaftp.FtpPanel;
import com.dalraren.explorer.javazip.ZipPanel;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.component.panel.HtmlViewPanel;
import com.dalraren.shared.component.LabelMouseListener;
import com.dalraren.shared.component.VerticalTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.zip.ZipException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * A graphical file manager
 */
public class FileExplorer extends JSplitPane implements FileListener {

	/** bytes formatter */
	private DecimalFormat bytesFormat = new DecimalFormat("#,##0 bytes ");

	/** File filter */
	private FileFilter fileFilter = null;

	/** FileTableModel */
	private FileTableModel fileModel;

	/** component objects */
	private JLabel countLabel;

	private JLabel sizeLabel;

	private FtpPanel ftpPanel;

	/** formatters */
	private DecimalFormat kbFormat = new DecimalFormat("#,###,###,###,##0.00 KB ");

	private OrganizerFrame organizer;

	private DecimalFormat mbFormat = new DecimalFormat("#,###,###,###,##0.00 MB ");

	/** quickview */
	private JCheckBox quickViewBox = new JCheckBox("");

	private JPanel cardPanel;

	private HtmlViewPanel previewPanel;

	private ZipPanel zipViewer;

	private VerticalTabbedPane sharedPanel;

	private DirectoryManager directoryManager;

	private FileTable fileTable;

	private FileTree fileTree;

	private boolean showingZip = false;

	/**
	 * FileExplorer constructor
	 * 
	 * @param startPath default path
	 */
	public FileExplorer(OrganizerFrame owner, String startPath, int dir) {
		super(dir);
		this.organizer = owner;

		// With no start path, the process's working directory (user.dir) is shown.
		if (startPath == null) {
			startPath = System.getProperty("user.dir");
		}

		// main jSplitPane
		this.setOneTouchExpandable(true);
		this.setDividerSize(5);
		// Adding the toolbar first creates the model, manager and table used by the next lines,
		// and makes it the left component of the split.
		this.add(createToolbar());

		File startDir = new File(startPath);
		// This replaces the drive directory chosen inside createToolbar with the requested start
		// directory; a null fileFilter lists every entry.
		fileModel.setDirectory(startDir, fileFilter);
		directoryManager.refresh();
		// listFiles returns null when the path is not a readable directory, which onFilesChanged
		// reports as 0 objects.
		onFilesChanged(startDir.listFiles(fileFilter));

		ftpPanel = new FtpPanel(this.organizer, this);
		// As the second child added, the FTP panel becomes the right component.
		this.add(ftpPanel);

		organizer.styleSplitPane(this);
		this.setContinuousLayout(true);
		// The divider is placed 450 pixels in, leaving the remaining space to the FTP panel.
		this.setDividerLocation(450);
	}

	/**
	 * FileExplorer constructor
	 */
	public FileExplorer(OrganizerFrame owner, int dir) {
		this(owner, null, dir);
	}

	/**
	 * Returns the FileTable
	 */
	public FileTable getFileTable() {
		return this.fileTable;
	}

	public FtpPanel getFtpPanel() {
		return ftpPanel;
	}

	/**
	 * Returns the current directory of the file model
	 */
	public File getSelectedFile() {
		// Despite the name, this returns the directory the table is listing, not a selected entry.
		return fileModel.getDirectory();
	}

	/**
	 * Returns an array of the currently selected files 
	 */
	public File[] getSelectedFiles() {
		return fileTable.getSelectedFiles();
	}

	/**
	 * Returns true if quick view is enabled
	 */
	public boolean isQuickViewEnabled() {
		return false;
	}

	/**
	 * Refreshes the file table
	 */
	public void refreshTable() {
		this.fileTable.refresh();
	}

	/**
	 * Called when the FileTable selection changes
	 * @param files a File[] array
	 */
	public void onFilesChanged(File[] files) {
		// objects count
		long totalSize = 0;

		// Sizes are summed with File.length for each listed entry; a null array leaves the total
		// at zero.
		if (files != null) {
			countLabel.setText(new StringBuffer().append(files.length).append(" object(s)").toString());
			for (int i = 0; i < files.length; i++) {
				totalSize += files[i].length();
			}
		} else {
			countLabel.setText("0 object(s)");
		}

		// update size label
		kbFormat.setMaximumFractionDigits(2);
		// The patterns force two decimals; lowering the minimum to zero drops trailing zeros, so
		// 1536 bytes shows as "1.5 KB " and 2048 as "2 KB ".
		kbFormat.setMinimumFractionDigits(0);
		mbFormat.setMaximumFractionDigits(2);
		mbFormat.setMinimumFractionDigits(0);

		String sizeString;

		// Thresholds are binary: below 1024 the raw count is shown (500 gives "500 bytes "), below
		// 1048576 it is KB, and otherwise MB, e.g. 2621440 / 1048576.0 = 2.5 gives "2.5 MB ".
		if (totalSize == 0) {
			sizeString = "0 bytes";
		} else if (totalSize < 1024) {
			sizeString = bytesFormat.format(totalSize);
		} else if (totalSize < 1048576) {
			sizeString = kbFormat.format(totalSize / 1024.0);
		} else {
			sizeString = mbFormat.format(totalSize / 1048576.0);
		}

		sizeLabel.setText(sizeString);
	}

	/**
	 * Shows a webpage
	 * @param path the page to show
	 */
	public void showPreview(String path, boolean open) {
		// The HTML panel is put back only when the zip viewer is showing, so repeated previews
		// keep the current layout.
		if (showingZip) {
			cardPanel.removeAll();
			cardPanel.add(previewPanel, BorderLayout.CENTER);
			cardPanel.revalidate();
			showingZip = false;
		}

		// The page is always handed to the preview panel, whichever card was showing before.
		previewPanel.showUrl(path, open);
	}
	
	public void showZipFile(File zipFile) {
		// The zip viewer is swapped in only on the first zip after a preview;
		// updateComponentTreeUI reapplies the current look and feel to it.
		if (!showingZip) {
			cardPanel.removeAll();
			cardPanel.add(zipViewer, "Center");
			cardPanel.revalidate();			
			showingZip = true;
			SwingUtilities.updateComponentTreeUI(zipViewer);
		}
		
		// Load failures are only printed, and the viewer stays on screen.
		try {
			zipViewer.loadZip(zipFile);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the file table panel
	 * @return the file panel component
	 */
	private JPanel createFilePanel(String startDir) {
		JPanel panel = new JPanel(new BorderLayout());
		// The model, manager and table are stored in fields that the toolbar listeners and the
		// constructor use later.
		fileModel = new FileTableModel(new File(startDir));

		// directory manager
		directoryManager = new DirectoryManager(fileModel);

		// the file table
		fileTable = new FileTable(organizer, this, directoryManager, fileModel);
		// Manager and table reference each other, so the table must exist before this link and
		// before the refresh.
		directoryManager.setFileTable(fileTable);

		directoryManager.refresh();
		JScrollPane fileListScroller = new JScrollPane(fileTable);
		// The white viewport fills the area below the last row.
		fileListScroller.getViewport().setBackground(SystemColor.white);
		panel.add(fileListScroller, BorderLayout.CENTER);

		// file count panel
		JPanel countPanel = new JPanel(new BorderLayout());
		countLabel = new JLabel(" ");
		sizeLabel = new JLabel(" ");
		countPanel.add(countLabel, BorderLayout.WEST);
		countPanel.add(sizeLabel, BorderLayout.EAST);
		panel.add(countPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Creates the main toolbar
	 * @return the toolbar component
	 */
	private JPanel createToolbar() {
		// main panel
		JPanel panel = new JPanel(new BorderLayout());

		// toolbar panel
		JPanel toolbarPanel = new JPanel(new GridBagLayout());

		// drive combo
		final JComboBox driveCombo = new JComboBox();
		driveCombo.setPreferredSize(new Dimension(140, 18));
		DefaultComboBoxModel driveComboModel = (DefaultComboBoxModel) driveCombo.getModel();
		// Stays 0 (the first root) unless a root whose path starts with "c:", in any letter case,
		// is found.
		int startDrive = 0;

		driveComboModel.removeAllElements();
		File roots[] = File.listRoots();

		for (int i = 0; i < roots.length; i++) {
			String label = roots[i].getAbsolutePath();

			if (label.toLowerCase().startsWith("c:")) {
				startDrive = i;
			}

			driveComboModel.addElement(label);
		}

		// The drive is selected before the listener is attached, so this initial choice does not
		// trigger a directory change while fileModel is still unset.
		driveCombo.setSelectedIndex(startDrive);
		driveCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String selectedDrive = (String) ((JComboBox) event.getSource()).getSelectedItem();

				// cut off descriptive part
				if (selectedDrive.indexOf(" [") != -1) {
					// Text from " [" on is cut, e.g. "D:\ [Data]" becomes "D:\"; plain root paths
					// pass through unchanged.
					selectedDrive = selectedDrive.substring(0, selectedDrive.indexOf(" ["));
				}

				// change current directory
				File startDir = new File(selectedDrive);
				fileModel.setDirectory(startDir, fileFilter);
				directoryManager.refresh();

				// fire listeners
				File files[] = startDir.listFiles(fileFilter);
				onFilesChanged(files);
			}
		});

		JLabel diskLabel = new JLabel(ResourceLoader.getImageIcon("explorer/drive.gif"));

		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0);
		toolbarPanel.add(diskLabel, c);

		c = new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		toolbarPanel.add(driveCombo, c);

		// refresh button
		JLabel refreshLabel = new JLabel(ResourceLoader.getImageIcon("explorer/refresh.gif"));
		refreshLabel.setToolTipText("Refresh");
		refreshLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		refreshLabel.addMouseListener(new LabelMouseListener() {
			public void onActivate() {
				File currentDir = fileModel.getDirectory();				
				// Guards against a model with no directory; otherwise the same directory is
				// reloaded to pick up changes on disk.
				if (currentDir == null) {
					return;
				}

				fileModel.setDirectory(currentDir, fileFilter);
				directoryManager.refresh();
				onFilesChanged(currentDir.listFiles(fileFilter));
			}
		});

		// new folder button
		JLabel newfolderLabel = new JLabel(ResourceLoader.getImageIcon("explorer/newfolder.gif"));
		newfolderLabel.setToolTipText("New Folder");
		newfolderLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		newfolderLabel.addMouseListener(new LabelMouseListener() {
			public void onActivate() {
				fileTable.createFolder();
			}
		});

		// delete button
		JLabel deleteLabel = new JLabel(ResourceLoader.getImageIcon("explorer/delete.gif"));
		deleteLabel.setToolTipText("Delete");
		deleteLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		deleteLabel.addMouseListener(new LabelMouseListener() {
			public void onActivate() {
				fileTable.deleteSelected();
			}
		});

		// one up button
		JLabel upLabel = new JLabel(ResourceLoader.getImageIcon("explorer/parent.gif"));
		upLabel.setToolTipText("Up One Level");
		upLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		upLabel.addMouseListener(new LabelMouseListener() {
			public void onActivate() {
				File parentDir = fileModel.getDirectory().getParentFile();
				// getParentFile is null at a root, so Up does nothing there.
				if (parentDir == null) {
					return;
				}

				fileModel.setDirectory(parentDir, fileFilter);
				directoryManager.refresh();

				// fire listeners
				File parentFiles[] = parentDir.listFiles(fileFilter);
				onFilesChanged(parentFiles);
			}
		});

		// quickview button
		quickViewBox.setToolTipText("Enable Quickview");
		quickViewBox.setPreferredSize(new Dimension(18, 13));
		quickViewBox.setMaximumSize(new Dimension(18, 13));

		// add to toolbar
		toolbarPanel.add(new JLabel(""), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));
		// The empty label just added in column 2 is the only cell with weightx 1, so it takes the
		// spare width and pushes the four buttons to the right edge.
		toolbarPanel.add(newfolderLabel, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));
		toolbarPanel.add(deleteLabel, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));
		toolbarPanel.add(refreshLabel, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));
		toolbarPanel.add(upLabel, new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));
		panel.add(toolbarPanel, BorderLayout.NORTH);

		// force initial selection
		String selectedDrive = (String) driveCombo.getSelectedItem();
		// The same suffix stripping as in the combo listener, applied to the preselected drive.
		if (selectedDrive.indexOf(" [") != -1) {
			selectedDrive = selectedDrive.substring(0, selectedDrive.indexOf(" ["));
		}

		// create file panel
		File startDir = new File(selectedDrive);
		// createFilePanel must run before onFilesChanged below, because it creates the count and
		// size labels.
		panel.add(createFilePanel(startDir.getAbsolutePath()), BorderLayout.CENTER);

		// fire listeners
		File files[] = startDir.listFiles(fileFilter);
		onFilesChanged(files);

		return panel;
	}
}
