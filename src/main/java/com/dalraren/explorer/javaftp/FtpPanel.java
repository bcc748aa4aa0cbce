/*
 * Lets the user pick an FTP profile, connect, browse the remote folder, and move files between it
 * and the FileExplorer. Each remote operation is an FtpTask given to the TaskExecutor: its
 * construct does the FTP work and returns a fresh listing, and its process shows that listing in
 * the table. The client field and connectAttempt are shared between the Swing handlers and those
 * tasks. connectAttempt lets a connect that finishes late see that a disconnect or newer connect
 * came first. Transfer progress arrives through the TransferCallback methods and is moved onto the
 * event thread for the progress bar.
 */
package com.dalraren.explorer.javaftp;

import com.dalraren.ResourceLoader;
import com.dalraren.companion.comm.ftp.DirectoryListingParser;
import com.dalraren.companion.comm.ftp.FtpClient;
import com.dalraren.companion.comm.ftp.FtpEntry;
import com.dalraren.companion.comm.ftp.TransferCallback;
import com.dalraren.copymaster.MailSender;
import com.dalraren.explorer.FileExplorer;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.shared.component.LabelMouseListener;
import com.dalraren.shared.component.NonEditableTableModel;
import com.dalraren.shared.component.tasks.SimpleFrameTask;
import com.dalraren.shared.component.tasks.TaskExecutor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The FTP side of the file explorer: connects with a profile of MailSender.accountNames, lists
 * the remote folder, uploads the explorer's selected files and downloads into its folder.
 */
public class FtpPanel extends JPanel implements TransferCallback {

	/** connect timeout in ms */
	private static final long TIMEOUT = 30000;

	private OrganizerFrame organizer;

	private FileExplorer explorer;

	/** null while not connected */
	private FtpClient client;

	/** counts disconnects; a connect task keeps its client only if none happened since it began */
	private int connectAttempt;

	/** remote working directory */
	private String remotePath = "";

	/** component objects */
	private JComboBox profileCombo;

	/**
	 * Shows remotePath after each listing, and a blank " " while disconnected.
	 */
	private JLabel pathLabel;

	private JTable remoteTable;

	/**
	 * Columns are Name, Size and Modified. Row i of this model always pairs with entries.get(i).
	 */
	private NonEditableTableModel remoteModel;

	/** the FtpEntry of each row */
	private ArrayList entries = new ArrayList();

	private JProgressBar progressBar;

	public FtpPanel(OrganizerFrame organizer, FileExplorer explorer) {
		super(new BorderLayout());
		this.organizer = organizer;
		this.explorer = explorer;

		add(createToolbar(), BorderLayout.NORTH);

		remoteModel = new NonEditableTableModel();
		remoteModel.setColumnIdentifiers(new Object[] { "Name", "Size", "Modified" });
		remoteTable = new JTable(remoteModel);
		remoteTable.setShowGrid(false);
		// double-click enters a folder
		remoteTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				int row = remoteTable.getSelectedRow();
				// Type 1 marks a folder, as showListing sets it. The name is relative to the
				// current remote directory.
				if (event.getClickCount() == 2 && row != -1 && ((FtpEntry) entries.get(row)).getType() == 1) {
					changeDirectory(((FtpEntry) entries.get(row)).getName());
				}
			}
		});
		JScrollPane remoteScroller = new JScrollPane(remoteTable);
		remoteScroller.getViewport().setBackground(SystemColor.white);
		add(remoteScroller, BorderLayout.CENTER);

		progressBar = new JProgressBar();
		add(progressBar, BorderLayout.SOUTH);

		// reload needs profileCombo, which createToolbar built above.
		reload();
	}

	/**
	 * Reloads the profile combo from the FTP profiles
	 */
	public void reload() {
		// The previous choice is kept across reloads by setting it again after the items are
		// re-added.
		Object selected = profileCombo.getSelectedItem();
		profileCombo.removeAllItems();
		// Profile names are the keys of MailSender.accountNames, in that map's iteration order.
		Iterator names = MailSender.accountNames.keySet().iterator();
		while (names.hasNext()) {
			profileCombo.addItem(names.next());
		}
		if (selected != null) {
			profileCombo.setSelectedItem(selected);
		}
	}

	private JPanel createToolbar() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel toolbarPanel = new JPanel(new GridBagLayout());

		profileCombo = new JComboBox();
		profileCombo.setPreferredSize(new Dimension(140, 18));
		toolbarPanel.add(profileCombo);
		// One row, as in the explorer's toolbar: a filler with weightx 1 pushes the buttons right.
		GridBagConstraints filler = new GridBagConstraints();
		filler.weightx = 1;
		toolbarPanel.add(new JLabel(""), filler);

		toolbarPanel.add(createLabel(new JLabel("Connect"), new LabelMouseListener() {
			public void onActivate() {
				connect();
			}
		}));
		toolbarPanel.add(createLabel(new JLabel("Disconnect"), new LabelMouseListener() {
			public void onActivate() {
				disconnect();
			}
		}));
		// The icons are read by ResourceLoader from resources/images/explorer.
		JLabel refreshLabel = new JLabel(ResourceLoader.getImageIcon("explorer/refresh.gif"));
		refreshLabel.setToolTipText("Refresh");
		toolbarPanel.add(createLabel(refreshLabel, new LabelMouseListener() {
			public void onActivate() {
				refresh();
			}
		}));
		JLabel upLabel = new JLabel(ResourceLoader.getImageIcon("explorer/parent.gif"));
		upLabel.setToolTipText("Up One Level");
		toolbarPanel.add(createLabel(upLabel, new LabelMouseListener() {
			public void onActivate() {
				changeToParent();
			}
		}));
		toolbarPanel.add(createLabel(new JLabel("Upload"), new LabelMouseListener() {
			public void onActivate() {
				upload();
			}
		}));
		toolbarPanel.add(createLabel(new JLabel("Download"), new LabelMouseListener() {
			public void onActivate() {
				download();
			}
		}));
		panel.add(toolbarPanel, BorderLayout.NORTH);

		pathLabel = new JLabel(" ");
		panel.add(pathLabel, BorderLayout.SOUTH);
		return panel;
	}

	private JLabel createLabel(JLabel label, LabelMouseListener listener) {
		label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		label.addMouseListener(listener);
		return label;
	}

	/**
	 * Connects with the selected profile and lists the remote folder
	 */
	public void connect() {
		String name = (String) profileCombo.getSelectedItem();
		// The combo holds no item when no profile has been set up.
		if (name == null) {
			organizer.showWarning("Please set up an FTP account first.");
			return;
		}
		final HashMap profile = (HashMap) MailSender.accountNames.get(name);
		// disconnect drops any open client and bumps connectAttempt, so a connect task still
		// pending from earlier will discard its client.
		disconnect();
		// Example: connectAttempt is 4 here. If Disconnect is clicked before login ends, it
		// becomes 5. The check below then sees 4 != 5 and closes the new connection instead of
		// storing it.
		final int attempt = connectAttempt;
		TaskExecutor.getInstance().submit(new FtpTask() {
			public Object construct() throws Exception {
				FtpClient ftp = new FtpClient(TIMEOUT);
				// ftp.port is stored as text. A non-numeric value makes parseInt throw, which
				// fails the task.
				ftp.connect((String) profile.get("ftp.host"), Integer.parseInt((String) profile.get("ftp.port")));
				try {
					ftp.login((String) profile.get("ftp.user"), (String) profile.get("ftp.pass"));
				} catch (Exception e) {
					// A failed login closes the control connection before the error goes on to the
					// task.
					ftp.disconnect();
					throw e;
				}
				boolean current;
				// disconnect bumps the counter under the same lock, so the comparison and the
				// store of client happen as one step.
				synchronized (FtpPanel.this) {
					current = (attempt == connectAttempt);
					if (current) {
						client = ftp;
					}
				}
				if (!current) {
					try {
						ftp.disconnect();
					} catch (IOException e) {
						// the connection is given up anyway
					}
					// A null result tells the process override below to show nothing.
					return null;
				}
				return listing();
			}

			public Object process(Object result) throws Exception {
				return (result == null) ? null : super.process(result);
			}
		});
	}

	public void disconnect() {
		synchronized (this) {
			connectAttempt++;
		}
		// Without a client, only the counter changes and the table is left as it is.
		if (client == null) {
			return;
		}
		try {
			client.disconnect();
		} catch (IOException e) {
			// the connection is given up anyway
		}
		// Clearing client makes every browsing and transfer method return at once until the next
		// connect.
		client = null;
		remoteModel.setRowCount(0);
		pathLabel.setText(" ");
	}

	public void refresh() {
		// Like the other remote actions, this does nothing while not connected.
		if (client == null) {
			return;
		}
		TaskExecutor.getInstance().submit(new FtpTask() {
			public Object construct() throws Exception {
				return listing();
			}
		});
	}

	public void changeDirectory(final String dir) {
		if (client == null) {
			return;
		}
		TaskExecutor.getInstance().submit(new FtpTask() {
			public Object construct() throws Exception {
				client.changeDirectory(dir);
				return listing();
			}
		});
	}

	public void changeToParent() {
		if (client == null) {
			return;
		}
		TaskExecutor.getInstance().submit(new FtpTask() {
			public Object construct() throws Exception {
				client.changeToParent();
				return listing();
			}
		});
	}

	/**
	 * Uploads the files selected in the explorer
	 */
	public void upload() {
		final File files[] = explorer.getSelectedFiles();
		if (client == null || files.length == 0) {
			return;
		}
		TaskExecutor.getInstance().submit(new FtpTask() {
			public Object construct() throws Exception {
				for (int i = 0; i < files.length; i++) {
					// Folders selected in the explorer are skipped. Each regular file is stored
					// remotely under its own name.
					if (files[i].isFile()) {
						client.upload(files[i], FtpPanel.this);
					}
				}
				return listing();
			}
		});
	}

	/**
	 * Downloads the selected remote files into the explorer's folder
	 */
	public void download() {
		final int rows[] = remoteTable.getSelectedRows();
		// The target folder is read from the explorer when the button is pressed, before the task
		// starts.
		final File dir = explorer.getSelectedFile();
		if (client == null || rows.length == 0) {
			return;
		}
		TaskExecutor.getInstance().submit(new FtpTask() {
			public Object construct() throws Exception {
				for (int i = 0; i < rows.length; i++) {
					FtpEntry entry = (FtpEntry) entries.get(rows[i]);
					// Folder rows are skipped. Every other row holds a Long in the Size column,
					// which is passed on as the expected size.
					if (entry.getType() != 1) {
						client.download(entry.getName(), new File(dir, entry.getName()), ((Long) remoteModel.getValueAt(rows[i], 1)).longValue(), FtpPanel.this);
					}
				}
				return listing();
			}

			public Object process(Object result) throws Exception {
				// The explorer's table is reloaded so the downloaded files show in it.
				explorer.refreshTable();
				return super.process(result);
			}
		});
	}

	/**
	 * Reads the working directory and its listing; runs inside a task
	 */
	private DirectoryListingParser listing() throws Exception {
		// remotePath is set before the listing is read, so showListing can give every FtpEntry
		// this path.
		remotePath = client.getWorkingDirectory();
		return client.list();
	}

	/**
	 * Shows a listing in the remote table
	 */
	private void showListing(DirectoryListingParser listing) {
		remoteModel.setRowCount(0);
		entries.clear();
		while (listing.next()) {
			// the descriptor is "<type>.<name>"
			String descriptor = listing.getDescriptor();
			// Example: a descriptor "1.docs" gives type 1, a folder. Folders get null in Size, and
			// every other type gets a Long.
			int type = Integer.parseInt(descriptor.substring(0, descriptor.indexOf('.')));
			// entries and the model grow together, which keeps table rows and entries aligned for
			// the click and download handlers.
			entries.add(new FtpEntry(remotePath, listing.getName(), type, null, null));
			remoteModel.addRow(new Object[] { listing.getName(), (type == 1) ? null : new Long(listing.getSize()), listing.getTimestamp() });
		}
		pathLabel.setText(remotePath);
	}

	public void transferStarted(final int bytesTotal) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// These callbacks come from the task, so invokeLater moves the progress bar update
				// onto the Swing event thread.
				progressBar.setMaximum(bytesTotal);
				progressBar.setValue(0);
			}
		});
	}

	/**
	 * Despite its name, the value is the running count of bytes copied so far, as FtpClient.copy
	 * reports it.
	 */
	public void transferProgress(final int bytesTotal) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setValue(bytesTotal);
			}
		});
	}

	/**
	 * A task that ends by showing the remote listing; errors show in a dialog
	 */
	private abstract class FtpTask extends SimpleFrameTask {
		FtpTask() {
			// Every FtpPanel task is tied to the organizer frame.
			super(organizer);
		}

		public Object process(Object result) throws Exception {
			// Each subclass's construct must return a DirectoryListingParser. It may return null
			// only where process is overridden to accept null.
			showListing((DirectoryListingParser) result);
			return result;
		}
	}
}
