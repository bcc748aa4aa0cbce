/*
 * Main WebSeeker window that edits a set of crawl process configurations, one ConfigPanel per tab,
 * and loads or saves them through ProcessConfigLoader. The UI pieces live in static
 * SharedComponents fields, which are set up during construction and read by the other methods.
 * currentFile tracks the document state: null when nothing is open, "*New" for an unsaved
 * document, otherwise a file path. Runs and file loads go through TaskExecutor as RunProcessTask
 * and LoadFileTask, which reach back into the frame through the package-private static accessors;
 * openTitles records which tab titles have a run in progress.
 */
package com.dalraren.webseeker;

import com.dalraren.companion.CompanionFrame;
import com.dalraren.companion.component.StateUpdatable;
import com.dalraren.shared.component.tasks.BlockableFrame;
import com.dalraren.shared.component.tasks.TaskExecutor;
import com.dalraren.shared.util.DescribedFileFilter;
import com.dalraren.shared.util.DialogHelper;
import com.dalraren.shared.util.FileUtils;
import com.dalraren.webseeker.common.NewLines;
import com.dalraren.webseeker.common.ProcessConfig;
import com.dalraren.webseeker.component.ConfigFactory;
import com.dalraren.webseeker.component.ConfigPanel;
import com.dalraren.webseeker.component.MainMenuBar;
import com.dalraren.webseeker.component.OutputPane;
import com.dalraren.webseeker.component.SharedComponents;
import com.dalraren.webseeker.component.StatusBar;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class WebSeekerFrame extends BlockableFrame {

	/**
	 * Set by loadFile and saveTo to a path, by newFile to the "*New" marker and by closeAll back
	 * to null; confirmSaveChanges and save branch on these values.
	 */
	private String currentFile;

	private boolean modified = false;

	private StateUpdatable companionListener;

	private CompanionFrame companion;

	/**
	 * Entries are matched by title string, so they follow a tab's title rather than its panel.
	 */
	private ArrayList openTitles = new ArrayList();

	private ProcessConfigLoader store;

	/**
	 * Holds this and is never reassigned; getSelf hands it to the tasks as the frame passed to the
	 * FrameTask constructor.
	 */
	private WebSeekerFrame self = this;

	public WebSeekerFrame(CompanionFrame parent) {
		companion = parent;
		this.setSize(800, 600);
		DialogHelper.centerWindow(this);
		this.setIconImage(FileUtils.loadImageIcon("organizer.gif").getImage());
		this.setTitle("3Day Companion - WebSeeker");

		store = new ProcessConfigLoader();

		// Must come before the next lines, which read the menu bar, split pane and status bar from
		// SharedComponents; createPanels assigns the split pane there.
		initComponents();
		this.setJMenuBar(SharedComponents.menuBar);

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(SharedComponents.splitPane, BorderLayout.CENTER);
		this.getContentPane().add(SharedComponents.statusBar, BorderLayout.SOUTH);

	}

	/**
	 * Package-private accessors that let LoadFileTask and RunProcessTask reach this frame's
	 * private state and its loadFile method.
	 */
	static WebSeekerFrame getSelf(WebSeekerFrame frame) {
		return frame.self;
	}

	static void openFileFor(WebSeekerFrame frame, File file) {
		frame.loadFile(file);
	}

	static ArrayList getOpenTitles(WebSeekerFrame frame) {
		return frame.openTitles;
	}

	/**
	 * Builds a default configuration for the title through ConfigFactory, adds it as a new tab,
	 * then refreshes the menu state.
	 */
	public void addProcess(String title) {
		ProcessConfig config = ConfigFactory.createConfig(title);
		SharedComponents.tabbedPane.add(title, new ConfigPanel(this, config));
		SharedComponents.menuBar.updateMenuState();
	}

	private void createPanels() {
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		JTabbedPane tabPane = new JTabbedPane(JTabbedPane.TOP);
		OutputPane output = new OutputPane(this);

		splitPane.add(tabPane);
		splitPane.add(output);

		splitPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Resets the divider to 65% of the height on every resize, so the tabs keep about
				// two thirds of the window and the output pane the rest.
				splitPane.setDividerLocation(.65);
			}
		});

		// make the components available to the rest of the UI
		SharedComponents.splitPane = splitPane;
		SharedComponents.tabbedPane = tabPane;
		SharedComponents.output = output;

	}

	/**
	 * Serializes every tab for saving: each panel's settings first take the tab's current title as
	 * their name. For tabs "news" and "blogs" the text starts with "processes = news, blogs",
	 * followed by each config's toString block set off by line separators.
	 */
	private String buildProcessText() {
		ProcessConfig[] configs =
			new ProcessConfig[SharedComponents.tabbedPane.getTabCount()];
		for (int i = 0; i < configs.length; i++) {
			ConfigPanel p =
				(ConfigPanel) SharedComponents.tabbedPane.getComponentAt(i);
			ProcessConfig c = p.getSettings();
			c.setName(SharedComponents.tabbedPane.getTitleAt(i));
			configs[i] = c;
		}

		StringBuffer buf = new StringBuffer("\n\nprocesses = ");
		for (int i = 0; i < configs.length; i++) {
			ProcessConfig c = configs[i];
			buf.append(c.getName() + ", ");
		}
		// Drops the trailing ", " after the last name; with no tabs it cuts the last two
		// characters of the header itself.
		buf.delete(buf.length() - 2, buf.length());
		buf.append(NewLines.lineSeparator);

		for (int i = 0; i < configs.length; i++) {
			buf.append(NewLines.lineSeparator);
			buf.append(configs[i].toString());
			buf.append(NewLines.lineSeparator);
		}

		return buf.toString();
	}

	private void initComponents() {
		new MainMenuBar(this);
		createPanels();
		new StatusBar(this);
	}

	/**
	 * Returns true when the caller may discard the current tabs. A named file is saved without
	 * asking, and the result of save decides. Only a "*New" document prompts: NO discards, CANCEL
	 * keeps, and YES or closing the dialog goes on to save.
	 */
	private boolean confirmSaveChanges() {
		if (currentFile == null) {
			// nothing is open
			return true;
		}

		if (!currentFile.equals("*New")) {
			return save();
		}

		// ask user if they want to save
		int response =
			JOptionPane.showConfirmDialog(
				this,
				"Do you want to save file?",
				"Warning",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);

		if (response == JOptionPane.NO_OPTION) {
			return true;
		} else if (response == JOptionPane.CANCEL_OPTION) {
			return false;
		} else {
			return save();
		}
	}

	public void closeAll() {
		if (confirmSaveChanges()) {
			// The tabs are cleared only after confirmSaveChanges agrees; resetting currentFile to
			// null lets the next check pass without prompting.
			SharedComponents.tabbedPane.removeAll();
			currentFile = null;
			SharedComponents.menuBar.updateMenuState();

			repaint();
		}
	}

	/**
	 * Pushes each panel's edited fields into its ProcessConfig; the first panel that throws stops
	 * the loop, so later panels stay unapplied.
	 */
	private void applyAll() throws Exception {
		for (int i = 0; i < SharedComponents.tabbedPane.getTabCount(); i++) {
			ConfigPanel p =
				(ConfigPanel) SharedComponents.tabbedPane.getComponentAt(i);
			p.applyToSettings();
		}
	}

	public void newFile() {
		boolean success = confirmSaveChanges();
		if (!success) {
			return;
		}

		SharedComponents.tabbedPane.removeAll();
		// Marks the empty document as unsaved, so the next save goes through saveAs.
		currentFile = "*New";
		SharedComponents.menuBar.updateMenuState();
	}

	public void closeWindow() {
		// Disposes the frame first, then tells the companion listener, if one was set, to refresh
		// its state.
		this.dispose();
		if (companionListener != null) {
			companionListener.updateState();
		}
	}

	public String getCurrentFile() {
		return currentFile;
	}

	public CompanionFrame getCompanion() {
		return companion;
	}

	public boolean hasOpenProcesses() {
		return openTitles.size() > 0;
	}

	public boolean isSelectedOpen() {
		// Guards the empty case because getSelectedIndex returns -1 when there are no tabs.
		if (SharedComponents.tabbedPane.getComponentCount() == 0)
			return false;

		String title =
			SharedComponents.tabbedPane.getTitleAt(
				SharedComponents.tabbedPane.getSelectedIndex());
		return openTitles.contains(title);
	}

	private void loadFile(File f) {
		// Reads all configs before touching the tabs. On failure it reports the error and returns,
		// so the current tabs and currentFile stay as they were.
		ProcessConfig[] configs = new ProcessConfig[0];

		try {
			configs = store.loadProcesses(f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			showError(
				"Unable to load "
					+ f.getName()
					+ ":\n"
					+ e.getMessage());
			return;
		}

		SharedComponents.tabbedPane.removeAll();
		// Each loaded config becomes a tab titled by its own name.
		for (int i = 0; i < configs.length; i++) {
			SharedComponents.tabbedPane.add(
				configs[i].getName(),
				new ConfigPanel(this, configs[i]));
		}

		currentFile = f.getAbsolutePath();
		SharedComponents.menuBar.updateMenuState();
	}

	public void openFile() {
		// Saves or discards first; the chooser then starts in the working directory, filters to
		// *.properties, and passes only an existing regular file to the background loader.
		boolean shouldOpen = confirmSaveChanges();
		if (!shouldOpen) {
			return;
		}

		JFileChooser chooser = new JFileChooser(".");
		chooser.setFileFilter(
			new DescribedFileFilter(
				"*.properties",
				"Properties file (*.properties)"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogTitle("Open...");

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();

			if (f != null && f.exists() && f.isFile()) {
				loadInBackground(f);
			}
		}

	}

	/**
	 * Reports whether some tab carries this title. With isOpen true, a match on the selected tab
	 * itself is ignored: renaming the selected "news" to "news" finds no clash, while another tab
	 * named "news" does.
	 */
	public boolean hasProcessTitled(String title, boolean isOpen) {
		for (int i = 0; i < SharedComponents.tabbedPane.getTabCount(); i++) {
			String title2 = SharedComponents.tabbedPane.getTitleAt(i);

			if (title2.equals(title)) {
				if (!isOpen) {
					return true;

				} else {
					// look at selected
					if (i != SharedComponents.tabbedPane.getSelectedIndex()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING is handled, which sends the close button through closeWindow.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			closeWindow();
		}
	}

	public void removeSelected() {
		int index = SharedComponents.tabbedPane.getSelectedIndex();
		SharedComponents.tabbedPane.remove(index);
		SharedComponents.menuBar.updateMenuState();
	}

	public void renameSelected(String name) {
		int index = SharedComponents.tabbedPane.getSelectedIndex();
		SharedComponents.tabbedPane.setTitleAt(index, name);
		SharedComponents.menuBar.updateMenuState();
	}

	public void runAll() {
		try {
			// Applies every tab's edits first so each run sees current values; an apply error
			// aborts before the output is cleared.
			applyAll();
		} catch (Exception e) {
			showError(e.getMessage());
			return;
		}

		SharedComponents.output.clearText();

		// Like runSelected, only enabled tabs are started.
		for (int i = 0; i < SharedComponents.tabbedPane.getTabCount(); i++) {

			ConfigPanel p =
				(ConfigPanel) SharedComponents.tabbedPane.getComponentAt(i);

			if (!p.getSettings().isEnabled())
				continue;
			// Each enabled tab gets its own RunProcessTask through TaskExecutor.
			TaskExecutor.getInstance().execute(
				new RunProcessTask(
					this,
					p,
					SharedComponents.tabbedPane.getTitleAt(i)));

		}
	}

	public void loadInBackground(File f) {
		TaskExecutor.getInstance().execute(new LoadFileTask(this, f));
	}

	public void runSelected() {
		try {
			// Applies every tab, not only the selected one, before running the selected panel.
			applyAll();
		} catch (Exception e) {
			showError(e.getMessage());
			return;
		}

		SharedComponents.output.clearText();

		ConfigPanel p =
			(ConfigPanel) SharedComponents.tabbedPane.getSelectedComponent();

		if (p.getSettings().isEnabled()) {
			TaskExecutor.getInstance().execute(
				new RunProcessTask(
					this,
					p,
					SharedComponents.tabbedPane.getTitleAt(
						SharedComponents.tabbedPane.getSelectedIndex())));
		} else {
			JOptionPane.showMessageDialog(
				this,
				"Process is not enabled!",
				"Unable to run",
				JOptionPane.WARNING_MESSAGE);
		}

	}

	public boolean save() {
		// A "*New" document defers to saveAs; otherwise the edits are applied and written back to
		// currentFile, and any failure is shown and returned as false.
		if (currentFile.equals("*New")) {
			// saveAs
			return saveAs();
		} else {
			// just save, apply first
			try {
				applyAll();
				saveTo(currentFile);
			} catch (Exception e) {
				showError(e.getMessage());

				return false;
			}

		}
		return true;
	}

	public boolean saveAs() {
		// apply stuff
		try {
			applyAll();
		} catch (Exception e) {
			showError(e.getMessage());
			return false;
		}

		// ask user for filename
		JFileChooser chooser = new JFileChooser(".");
		// The chooser starts in the working directory with no file filter set.
		int response = chooser.showSaveDialog(this);
		String filename = "";

		if (response == JFileChooser.APPROVE_OPTION) {

			File f = chooser.getSelectedFile();
			filename = f.getAbsolutePath();

			File chosen = new File(filename);
			try {
				if (chosen.exists()) {
					int response2 =
						JOptionPane.showConfirmDialog(
							this,
							"File "
								+ filename
								+ " already exists."
								+ "  Do you wish to overwrite?",
							"Confirm File Overwrite",
							JOptionPane.YES_NO_CANCEL_OPTION);

					// Only YES overwrites; CANCEL, NO or closing the dialog declines.
					if (response2 == JOptionPane.CANCEL_OPTION) {
						return false;
					} else if (response2 == JOptionPane.YES_OPTION) {
						saveTo(filename);
						return true;
					} else {
						return false;
					}

				}

				// new file, no confirmation needed
				saveTo(filename);

			} catch (Exception e) {
				showError(e.getMessage());
				return false;
			}
		} else {
			return false;
		}
		// Reached only after writing a file that did not exist before.
		return true;
	}

	public void saveTo(String filename) throws IOException {
		// A false return from writeFile becomes an IOException, so currentFile changes only after
		// a successful write.
		if (!store.writeFile(filename, buildProcessText())) {
			throw new IOException("File " + filename + " could not be saved.");
		}
		currentFile = filename;
	}

	public void setCompanionListener(StateUpdatable p) {
		companionListener = p;
	}

	public void showError(String message) {
		JOptionPane.showMessageDialog(
			this,
			message,
			"Error",
			JOptionPane.ERROR_MESSAGE);
	}

}
