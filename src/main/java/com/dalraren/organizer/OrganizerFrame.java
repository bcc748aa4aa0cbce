/*
 * Runs the organizer's main window. The constructor loads preferences, builds the mail and FTP
 * account holder, lays out the panels, and starts a temp-folder cleaner and, when an interval is
 * set, the auto-save thread. The frame keeps the lists of open documents and recent paths. Opening
 * and creating a document go through a FrameTask on the shared TaskExecutor: its construct step
 * loads the document, and its process step registers it, selects its tab and refreshes menus and
 * sidebar. Closing passes through confirmSaveChanges, then unregisters the document and hides the
 * file-specific menus and groups. The static instance, set first in the constructor, lets tasks
 * and dialogs reach the frame through getInstance.
 */
package com.dalraren.organizer;

import com.jgoodies.plaf.BorderStyle;
import com.jgoodies.plaf.HeaderStyle;
import com.dalraren.ResourceLoader;
import com.dalraren.companion.comm.group.AddressListener;
import com.dalraren.copymaster.MailSender;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.organizer.component.MainMenuBar;
import com.dalraren.organizer.component.MainToolBar;
import com.dalraren.organizer.component.StatusBar;
import com.dalraren.organizer.component.panel.MainSplitPanel;
import com.dalraren.organizer.component.panel.file.FilePanel;
import com.dalraren.organizer.util.AutoSaveThread;
import com.dalraren.organizer.util.PreferenceStore;
import com.dalraren.organizer.util.WindowStateStore;
import com.dalraren.shared.component.FileCrypter;
import com.dalraren.shared.component.PasswordChangeListener;
import com.dalraren.shared.component.images.ImageDialog;
import com.dalraren.shared.component.tasks.BlockableFrame;
import com.dalraren.shared.component.tasks.FrameTask;
import com.dalraren.shared.component.tasks.SimpleFrameTask;
import com.dalraren.shared.component.tasks.TaskExecutor;
import com.dalraren.shared.license.LicenseException;
import com.dalraren.shared.license.LicenseFile;
import com.dalraren.shared.license.LicenseSession;
import com.dalraren.shared.util.DesCipher;
import com.dalraren.shared.util.DirectoryCleaner;
import com.dalraren.shared.util.FileUtils;
import com.dalraren.shared.util.RichTextConverter;
import com.lorrofen.organizer.OrganizerFileData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class OrganizerFrame extends BlockableFrame implements LicenseSession, PasswordChangeListener, AddressListener {
	// ============================================================
	// fields and constructor
	// ============================================================
	private final int recentLimit = 3;
	
	/**
	 * Absolute data folder taken from DataDirectory and set by ensureDirectories; getDataPath and
	 * the temp cleaner depend on it.
	 */
	private File dataDir;
	private AutoSaveThread autoSaver;
	/**
	 * Both color dialogs are built on first use and then reused, so each keeps its last chosen
	 * color between openings.
	 */
	private JDialog backgroundDialog;
	public static MailSender accountManager;
	private static DirectoryCleaner tempCleaner;
	private FileCrypter taskRunner;
	private JDialog foregroundDialog;
	private RichTextConverter progressMonitor;
    /**
     * Paths are kept oldest first and newest last, capped at recentLimit (3) by bumpRecentFile;
     * setRecentFiles replaces the list wholesale without trimming it.
     */
    private ArrayList recentFiles;
	private String lastDirectory;
	private boolean ready = false;
	/**
	 * Short code derived from the license id in save(); it is null until save runs.
	 */
	private String licenseCode;
	private LicenseFile licenseManager = new LicenseFile();
	private WindowStateStore uiSettings;
	/**
	 * Next number for an untitled document; nextUntitledNumber hands it out and then increments
	 * it.
	 */
	private int untitledCounter = 0;
	/**
	 * The FileDocuments currently open, in the order they were opened; the selected tab is matched
	 * back to one of these by its panel.
	 */
	private ArrayList openFiles;
	private PreferenceStore settingsStore;
	public static TaskExecutor taskExecutor;
	/**
	 * The last frame constructed; it is null until a constructor has run.
	 */
	private static OrganizerFrame instance;
	
	public OrganizerFrame() {
		// Set before anything else, so getInstance returns this frame from here on, including to
		// code that runs while the constructor continues.
		instance = this;
		// The parent of the absolute form of "." is the working directory: for /home/u the path is
		// /home/u/. and its parent is /home/u, where the first open dialog starts.
		lastDirectory = new File(".").getAbsoluteFile().getParent();
		taskExecutor = TaskExecutor.getInstance();
		uiSettings = new WindowStateStore();
		taskRunner = new FileCrypter(this);
		// Runs before the preference store is created, so dataDir is set from this point on.
		ensureDirectories();
		settingsStore = new PreferenceStore(this);
		settingsStore.load();
		
		// A missing key leaves an empty map; a stored value that is not a HashMap makes the cast
		// throw and stops construction.
		Object value = settingsStore.get("email.accounts");
		HashMap emailAccounts = new HashMap();
		if(value!=null) {
			emailAccounts = (HashMap)value;
		}
		value = settingsStore.get("ftp.accounts");
		HashMap ftpAccounts = new HashMap();
		if(value!=null) {
			ftpAccounts = (HashMap)value;
		}
		accountManager = new MailSender(this,emailAccounts,ftpAccounts);
		
		// The open and recent lists are created before setupWindow builds the panels with this
		// frame.
		initLists();
		setupWindow();
		// Cleaner over the temp folder that ensureDirectories created; exit calls purgeAll on it.
		tempCleaner = new DirectoryCleaner(new StringBuffer().append(getDataPath()).append(File.separator).append("temp").toString(),10,120);
		tempCleaner.start();
		
		autoSaver = new AutoSaveThread(this);
		value = settingsStore.get("file_autosave_interval");
		// The thread is created in every case but is started here only for a positive Integer
		// interval. With no interval or zero it is not started, though files are still added to it
		// on open.
		if(value!=null && ((Integer)value).intValue()>0) {
			int interval = ((Integer)value).intValue();
			autoSaver.setIntervalMinutes(interval);
			autoSaver.setRunning(true);
			autoSaver.start();
		}
		progressMonitor = new RichTextConverter();
		setTitle("3Day Organizer");
		OrganizerPanels.statusPanel.updateAllMenus();
		OrganizerPanels.refresher.refresh();
	}
	
	// ============================================================
	// recent files
	// ============================================================
	public void bumpRecentFile(String path) {
		// Removing before appending moves an existing path to the end, so there are no duplicates
		// and the newest path is last; trimming drops from the front. Example: [a,b,c] bumped with
		// b gives [a,c,b]; bumped with d it gives [a,c,b,d], then a is removed, leaving [c,b,d].
		recentFiles.remove(path);
		recentFiles.add(path);
		while(recentFiles.size()>recentLimit)
			recentFiles.remove(0);
	}
	
	public void setRecentFiles(ArrayList list) {
		recentFiles = list;
	}
	
	// ============================================================
	// AddressListener
	// ============================================================
	public void onAddress(InetAddress address) {
        // The message is HTML so the line break renders in the warning; getHostName may do a
        // reverse lookup of the address.
        String msg = new StringBuffer().append("<html><body>Another 3Day Organizer with same license key<br>")
                .append(" was attempting to run from ")
                .append(address.getHostAddress())
                .append("(")
                .append(address.getHostName())
                .append(")!").toString();
        showWarning(msg);
	}
	
	// ============================================================
	// file process
	// ============================================================
	public void backupFile(FileDocument file) {
		// Copies the file next to itself with .bak appended, e.g. plan.org to plan.org.bak; a
		// failed copy is only printed, so opening goes on without a backup.
		String target = new StringBuffer().append(file.getPath()).append(".bak").toString();
		try {
			FileUtils.copyFile(new File(file.getPath()),new File(target),false);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean confirmSaveChanges(FileDocument file,boolean macAppExit) {
		// A null file means the selected tab's document; with nothing selected the close is
		// refused.
		if(file==null) {
			file = getSelectedOpenFile();
			if(file==null) {
				return false;
			}
		}
		if(!file.isSaved()) {
			// On an application exit the prompt offers only Yes and No, so there is no Cancel,
			// although closing the dialog still counts as refusing.
			int btnType = macAppExit?JOptionPane.YES_NO_OPTION:JOptionPane.YES_NO_CANCEL_OPTION;
			Object bResult = settingsStore.get("file_autosave_exit");
			// When the prompt is skipped (autosave on exit set and the file not new), the file is
			// saved without asking.
			int option = JOptionPane.YES_OPTION;
			if(!(bResult!=null&&((Boolean)bResult).booleanValue()&&!file.isNewFile())) {
				String message = new StringBuffer().append("File ")
				        .append(file.getTitle()).append(" is not saved, do you want to save?").toString();
				option = JOptionPane.showConfirmDialog(this,message,"Warning",btnType,JOptionPane.WARNING_MESSAGE);
			}
			// Yes saves, and the close fails if saving fails; No falls through to true and
			// discards the changes; Cancel or closing the dialog refuses.
			if(option==JOptionPane.YES_OPTION) {
				if(!saveFile(file))
					return false;
			} else if(option==JOptionPane.CANCEL_OPTION||option==JOptionPane.CLOSED_OPTION) {
			    return false;
			}
		}
		return true;
	}
	
	public boolean closeAllFiles(boolean macAppExit) {
		// Iterates over a copy because closeFile removes each closed document from openFiles. A
		// refused close does not stop the loop: the rest are still tried, and the result is false
		// if any stayed open.
		ArrayList files = (ArrayList)openFiles.clone();
		boolean result = true;
		for(int i=0;i<files.size();i++) {
			if(!closeFile((FileDocument)files.get(i),macAppExit))
				result = false;
		}
		return result;
	}
	
	public boolean closeFile(FileDocument file,boolean macAppExit) {
		if(file==null) {
			file = getSelectedOpenFile();
			if(file==null) {
				return false;
			}
		}
		// A refused prompt or a failed save keeps the document open and leaves the menus as they
		// were.
		if(!confirmSaveChanges(file,macAppExit))
			return false;
		// After the document is removed, the file-specific menus and sidebar groups are hidden
		// whatever other documents remain open, and sidebar.update then redraws.
		file.closeTab();
		autoSaver.removeItem(file);
		openFiles.remove(file);
		OrganizerPanels.statusPanel.setOutlineMenuVisible(false);
		OrganizerPanels.statusPanel.setEditFormatMenusVisible(false);
		OrganizerPanels.statusPanel.setResourcesMenuVisible(false);
		OrganizerPanels.statusPanel.setTableMenusVisible(false);
		OrganizerPanels.sidebar.setOutlineGroupVisible(false);
		OrganizerPanels.sidebar.setNoteGroupVisible(false);
		OrganizerPanels.sidebar.setAttachmentGroupVisible(false);
		OrganizerPanels.sidebar.setTableGroupVisible(false);
		OrganizerPanels.statusPanel.setPrintMenuVisible(false);
		OrganizerPanels.statusPanel.setPrintDocumentVisible(false);
		OrganizerPanels.sidebar.update();
		return true;
	}
	public void convertOldFile(final FileDocument file, final OrganizerFileData oldData) throws Exception {
		String message = new StringBuffer()
		        .append("You have to convert old Organizer file data to new format,\n")
				.append("do you want to continue?").toString();
	    // Declining throws, so nothing is backed up or converted.
	    int option = JOptionPane.showOptionDialog(this, message, "Warning", JOptionPane.YES_NO_OPTION,
	            JOptionPane.WARNING_MESSAGE, null,null,null);
	    if(option!=JOptionPane.YES_OPTION)
	    	throw new Exception("Old Organizer file cannot be opened!");
	    FrameTask task = new FrameTask(this) {
	    	private FileDocument document = file;
	    	private OrganizerFileData fileData = oldData;
	    	
	    	// The original is first copied to the same path with .old appended, then the converter
	    	// writes the new format; the user must open the file again afterwards.
	    	public Object construct() throws Exception {
				// back up original file
				FileUtils.copyFile(document.getPath(),new StringBuffer().append(document.getPath()).append(".old").toString(),false);
				OrganizerDataConverter converter = new OrganizerDataConverter(OrganizerFrame.getInstance(),document,fileData);
				converter.save();
	    		return null;
	    	}
	        public Object process(Object result) throws Exception {
	        	JOptionPane.showMessageDialog(OrganizerFrame.getInstance(),"File is converted to new data format!\nPlease try opening it again.","Complete",JOptionPane.INFORMATION_MESSAGE);
	    		return null;
	        }
	    	// Conversion errors, including a failed backup copy, are printed and shown with their
	    	// message.
	    	public void onException(Exception ex) {
	    		ex.printStackTrace();
				JOptionPane.showMessageDialog(OrganizerFrame.getInstance(), ex.getMessage(), "Error",
				        JOptionPane.ERROR_MESSAGE);
	    	}
		};
    	taskExecutor.execute(task);
	}
	// ============================================================
	// UI manager
	// ============================================================
	private static final Insets buttonMargin = new Insets(1,1,1,1);
	
	/**
	 * Applies the same styling as styleSplitPane to a newly built pane: no one-touch arrows and no
	 * borders. The divider border is cleared only when the UI is a BasicSplitPaneUI, since that
	 * class is what exposes getDivider.
	 */
	public JSplitPane createSplitPane(int orientation, Component leftOrTopComponent, Component rightOrBottomComponent) {
		JSplitPane splitPane = new JSplitPane(orientation,leftOrTopComponent,rightOrBottomComponent);
		splitPane.setOneTouchExpandable(false);
		splitPane.setBorder(BorderFactory.createEmptyBorder());
        
		SplitPaneUI splitUI = splitPane.getUI();
        if(splitUI instanceof BasicSplitPaneUI){
        	((BasicSplitPaneUI)splitUI).getDivider().setBorder(
                  BorderFactory.createEmptyBorder());
        }
        return splitPane;
	}
	
	/**
	 * All buttons share one Insets instance of one pixel per side, so that margin object must not
	 * be modified through a button.
	 */
	public JButton createButton(String iconPath, String tip) {
		JButton button = new JButton(ResourceLoader.getImageIcon(iconPath));
		button.setFocusPainted(false);
		button.setMargin(buttonMargin);
		button.setToolTipText(tip);
		return button;
	}
	
	public JToggleButton createToggleButton(String iconPath, String tip) {
		JToggleButton button = new JToggleButton(ResourceLoader.getImageIcon(iconPath));
		button.setFocusPainted(false);
		button.setMargin(buttonMargin);
		button.setToolTipText(tip);
		return button;
	}
	
	public void exit(boolean macAppExit) {
		// Window state and preferences are saved first, so they are stored even when a refused
		// close later cancels the exit.
		uiSettings.saveWindowState(this);
		settingsStore.save();
		// Only an application exit closes files with prompts; otherwise the process ends without
		// asking about unsaved documents.
		if(macAppExit) {
			if(!closeAllFiles(true))
				return;
		}
		try {
			// A purge failure is shown to the user but does not stop the exit.
			tempCleaner.purgeAll();
		} catch(Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
			        JOptionPane.ERROR_MESSAGE);
		}
		System.exit(0);
	}
	/**
	 * Closes the open files and hides the window without ending the program, for a host such as
	 * the companion. Nothing is hidden when a close is refused.
	 */
	public void close(boolean macAppExit) {
		if(closeAllFiles(macAppExit))
			setVisible(false);
	}
	
	public String getDataPath() {
		return dataDir.getAbsolutePath();
	}
	
	public AutoSaveThread getAutoSaver() {
		return autoSaver;
	}
	
	public FileDocument getSelectedOpenFile() {
		// Matches the selected tab's component against each document's panel and returns null when
		// no tab is selected or none matches; the cast fails if the selected tab is not a
		// FilePanel.
		FilePanel selectedPanel = (FilePanel)OrganizerPanels.fileTabs.getSelectedComponent();
		for(int i=0;i<openFiles.size();i++) {
			FileDocument file = (FileDocument)openFiles.get(i);
			if(file.getPanel().equals(selectedPanel)) {
				return file;
			}
		}
		return null;
	}
	
	public FileCrypter getTaskRunner() {
		return taskRunner;
	}
	
	public RichTextConverter getProgressMonitor() {
		return progressMonitor;
	}
	
	public ArrayList getRecentFiles() {
		return recentFiles;
	}
	
	public String getLastDirectory() {
		return lastDirectory;
	}
	
	public String getLicenseKey() {
		return licenseManager.getLicenseId();
	}
	
	public String getLicenseCode() {
		return licenseCode;
	}
	
	public LicenseFile getLicenseManager() {
		return licenseManager;
	}
	
	public static Image loadIcon() {
		return ResourceLoader.getImageIcon("organizer.gif").getImage();
	}
	
	public int nextUntitledNumber() {
		// Post-increment: the first call returns 0, which gives New File [0], and the next call
		// returns 1.
		return untitledCounter++;
	}
	
	public ArrayList getOpenFiles() {
		return openFiles;
	}
	
	public String getLicenseName() {
		return licenseManager.getPassword();
	}
	
	public PreferenceStore getSettingsStore() {
		return settingsStore;
	}
	// ============================================================
	// initialization
	// ============================================================
	public void ensureDirectories() {
		// mkdir creates only the last level, which works because DataDirectory has already created
		// the data folder.
		dataDir = new File(DataDirectory.getInstance().getDataDirPath());
		String tempPath = new StringBuffer().append(dataDir.getAbsolutePath())
	    		.append(File.separator).append("temp").toString();
		File tempDir = new File(tempPath);
		if(!tempDir.exists()) {
			tempDir = new File(tempPath);
			tempDir.mkdir();
		}
	    String convertPath = new StringBuffer().append(dataDir.getAbsolutePath())
	    		.append(File.separator).append("convert").toString();
	    File convertDir = new File(convertPath);
	    if(!convertDir.exists()) {
	    	convertDir = new File(convertPath);
	    	convertDir.mkdir();
	    }
	}
	
	private void initLists() {
        recentFiles = new ArrayList();
		openFiles = new ArrayList();
	}
	
	public void setupWindow() {
		// Saved window bounds are restored before any content is added.
		uiSettings.restoreWindowState(this);
		this.setIconImage(loadIcon());
		this.getContentPane().add(new MainSplitPanel(this),BorderLayout.CENTER);
		MainToolBar mainToolBar = new MainToolBar(this);
		// Client properties read by the JGoodies look and feel: header style on both sides, etched
		// borders and the 3D effect.
		mainToolBar.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
		mainToolBar.putClientProperty("Plastic.borderStyle", BorderStyle.ETCHED);
		mainToolBar.putClientProperty("jgoodies.windows.borderStyle", BorderStyle.ETCHED);
		mainToolBar.putClientProperty("Plastic.is3D", Boolean.TRUE);
		
		this.getContentPane().add(mainToolBar,BorderLayout.NORTH);
		this.getContentPane().add(new StatusBar(this), BorderLayout.SOUTH);
		MainMenuBar mainMenuBar = new MainMenuBar(this);
		// The menu bar also asks for menus without icons.
		mainMenuBar.putClientProperty("jgoodies.noIcons", Boolean.TRUE);
		mainMenuBar.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
		mainMenuBar.putClientProperty("Plastic.borderStyle", BorderStyle.ETCHED);
		mainMenuBar.putClientProperty("jgoodies.windows.borderStyle", BorderStyle.ETCHED);
		mainMenuBar.putClientProperty("Plastic.is3D", Boolean.TRUE);
		this.setJMenuBar(mainMenuBar);
	}
	
	// ============================================================
	// methods providing utility functions
	// ============================================================
	public boolean isFileOpen(String path) {
		// Paths compare case-insensitively, so /x/Plan and /x/plan count as the same open file.
		for(int i=0;i<openFiles.size();i++) {
			FileDocument file = (FileDocument)openFiles.get(i);
			if(file.getPath().equalsIgnoreCase(path))
				return true;
		}
		return false;
	}
	
	/**
	 * Files of an unlicensed user are always accessible by others, so only a licensed user can
	 * choose.
	 */
	public boolean isMultiUser() {
		return isLicensed();
	}
	
	public boolean isLicensed() {
		// A missing manager or a null license id counts as licensed.
		if(licenseManager==null||licenseManager.getLicenseId()==null)
			return true;
		// this license id does not count as licensed
		return !licenseManager.getLicenseId().equals("534264242705828565253");
	}
	
	public void newFile() {
		FrameTask task = new FrameTask(this) {
			private FileDocument file;
			private String title;
			public Object construct() throws Exception {
				// Titles use the untitled counter, e.g. New File [2], and the document starts with
				// an empty path.
				title = new StringBuffer().append("New File").append(" [")
		                .append(nextUntitledNumber()).append("]").toString();
				file = new FileDocument(OrganizerFrame.getInstance(),"",title);
				file.open();
	    		return null;
			}
			public Object process(Object result) throws Exception {
				// The document is added to the open list before it is selected, because
				// selectOpenFile only finds documents already in openFiles.
				getOpenFilesOf(OrganizerFrame.this).add(file);
				// Auto-save passes over it until it is first saved under a path.
				getAutoSaverOf(OrganizerFrame.this).addItem(file);
				selectOpenFile(title);
				OrganizerPanels.statusPanel.updateAllMenus();
				OrganizerPanels.refresher.refresh();
				OrganizerPanels.statusPanel.hideAllMenus();
				OrganizerPanels.sidebar.hideAllGroups();
				// Relies on the selection above having succeeded; the selected document's panel
				// then sets up its initial view.
				getSelectedOpenFile().getPanel().initializeView();
				return null;
			}
			public void onException(Exception ex) {
				// Exceptions with no message, or with the message DUMMY, are dropped without a
				// dialog or a trace.
				if(ex.getMessage()!=null&&!ex.getMessage().equals("DUMMY")) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(OrganizerFrame.getInstance(), ex.getMessage(), "Error",
					        JOptionPane.ERROR_MESSAGE);
				}
			}
		};
    	taskExecutor.execute(task);
	}
	
	public void openFile(String path) {
		if(!new File(path).exists()) {
			JOptionPane.showMessageDialog(this,
			        new StringBuffer().append("File ").append(path).append(" doesn't exist.").toString(),
			        "Error",
			        JOptionPane.ERROR_MESSAGE);
			return;
		}
		final String filePath = path;
		// The tab title is the part after the last separator, e.g. /home/u/plan.org gives
		// plan.org.
		String fileName = path.substring(path.lastIndexOf(File.separator)+1);
		final String fileName2 = fileName;
		// An already open path, compared case-insensitively, is only selected; the selection
		// matches by title, so the first open document with that file name is chosen.
		if(isFileOpen(path)) { // file is already open, just select it
			selectOpenFile(fileName);
			return;
		}
		// The document object is created on the calling thread; the task only opens and registers
		// it.
		final FileDocument file = new FileDocument(this,path,fileName);
		
		FrameTask task = new FrameTask(this) {
			private FileDocument document = file;
			private String documentPath = filePath;
			private String fileName = fileName2;
			public Object construct() throws Exception {
				// The .bak backup, when enabled in preferences, is taken before the document is
				// opened, and the document joins the autosaver before open runs.
				Object bResult = getSettings(OrganizerFrame.this).get("file_backup_when_open");
				if(bResult!=null&&((Boolean)bResult).booleanValue()) {
					backupFile(document);
				}
				getAutoSaverOf(OrganizerFrame.this).addItem(document);
				document.open();
        		return null;
			}
			public Object process(Object result) throws Exception {
				getOpenFilesOf(OrganizerFrame.this).add(document);
				// Moves the path to the newest place in the recent list.
				bumpRecentFile(documentPath);
				selectOpenFile(fileName);
				OrganizerPanels.statusPanel.updateAllMenus();
				OrganizerPanels.refresher.refresh();
				OrganizerPanels.statusPanel.hideAllMenus();
				OrganizerPanels.sidebar.hideAllGroups();
				getSelectedOpenFile().getPanel().initializeView();
				return null;
			}
			public void onException(Exception ex) {
				if(ex.getMessage()!=null&&!ex.getMessage().equals("DUMMY")) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(OrganizerFrame.getInstance(),ex.getMessage(),"Error",
					        JOptionPane.ERROR_MESSAGE);
				}
			}
		};
    	taskExecutor.execute(task);
	}
	
	public void chooseFileToOpen() {
		JFileChooser chooser = new JFileChooser(getLastDirectory());
		chooser.setDialogTitle("Open");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(AppTheme.organizerFilter);
		int option = chooser.showOpenDialog(instance);
		if(option==JFileChooser.APPROVE_OPTION) {
			String fileName = chooser.getSelectedFile().getAbsolutePath();
			// The chosen file's folder becomes the start folder of the next chooser.
			setLastDirectory(chooser.getSelectedFile().getParent());
			openFile(fileName);
		}
	}
	
	public void save() {
		setTitle("3Day Organizer");
		// Needs an id of at least 12 characters: the code takes the first two characters, then the
		// two characters starting at index 5, then the last one. For ABCDEFGHIJKL that is AB + FG
		// + L = ABFGL; a shorter or null id makes the call throw.
		String id = licenseManager.getLicenseId();
		// short code built from parts of the license id
		StringBuffer buffer = new StringBuffer();
		buffer.append(id.substring(0,2));
		String middile = id.substring(5,id.length()-5);
		buffer.append(middile.substring(0,2));
		buffer.append(id.substring(id.length()-1));
		licenseCode = buffer.toString();
	}
	
	public void onPasswordChanged(String newPassword) {
		changePassword(newPassword);
	}

	public void logout() {
		OrganizerPanels.refresher.refresh();
		OrganizerPanels.statusPanel.setLicensePasswordVisible();
	}
	
	protected void processWindowEvent(WindowEvent e) {
		// Closing the window routes to exit with prompts; window listeners registered on this
		// frame are not notified, because the superclass method that dispatches to them is not
		// called.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			exit(true);
		} else if(e.getID() == WindowEvent.WINDOW_ICONIFIED) {
		} else if(e.getID() == WindowEvent.WINDOW_DEICONIFIED) {
		}
	}
	
	public boolean saveAllFiles() {
		// Read-only documents are skipped; the first failing save stops the loop and returns
		// false, leaving later documents unsaved.
		for(int i=0;i<openFiles.size();i++) {
			FileDocument file = (FileDocument)openFiles.get(i);
			if(!file.isReadOnly()&&!saveFile(file))
			    return false;
		}
		return true;
	}
	
	/**
	 * Returns the result of saveAs on the given document, or on the selected one when the argument
	 * is null; returns false when none is selected.
	 */
	public boolean isFileProtected(FileDocument file) {
		if(file==null) {
			file = getSelectedOpenFile();
			if(file==null) {
				return false;
			}
		}
		
		return file.saveAs();
	}
	
	public boolean saveFile(FileDocument file) {
		if(file==null) {
			file = getSelectedOpenFile();
			if(file==null) {
				return false;
			}
		}
		return file.save();
	}
	
	public void captureScreen(final int seconds) {
		try {
			SimpleFrameTask task = new SimpleFrameTask(this) {
			    private int delaySeconds = seconds;
			    public Object construct() throws Exception {
			    	// Waits the given seconds before capturing, e.g. 3 gives a 3000 ms sleep; the
			    	// capture covers the default screen size from the origin.
			    	Thread.sleep(delaySeconds*1000);
			    	Robot robot = new Robot();
			    	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			    	BufferedImage image = robot.createScreenCapture(new Rectangle(0,0,screen.width,screen.height));
					return image;
			    }
			    public Object process(Object result) throws Exception {
			    	// The captured image arrives as result and is shown in a non-modal 800 by 600
			    	// dialog that is brought to the front.
			    	ImageDialog dialog = new ImageDialog(OrganizerFrame.this, "Screen Capture", false,800,600);
			    	dialog.setVisible(true);
			    	dialog.setImage((BufferedImage)result);
			    	dialog.toFront();
					return null;
			    }
			};
        	TaskExecutor.getInstance().execute(task);
		} catch(NumberFormatException e) {
			showError("Incorrect format for wait seconds.");
		} catch(Exception ex) {
			showError(ex.getMessage());
		}
	}
	
	public void selectOpenFile(String fileName) {
		// Matches the title exactly; with no match nothing is selected or refreshed.
		for(int i=0;i<openFiles.size();i++) {
			FileDocument file = (FileDocument)openFiles.get(i);
			if(file.getTitle().equals(fileName)) {
				OrganizerPanels.fileTabs.setSelectedComponent(file.getPanel());
				OrganizerPanels.refresher.refresh();
				return;
			}
		}
	}
	
	public void setLastDirectory(String dir) {
		lastDirectory = dir;
	}
	
	public void changePassword(String newPassword) {
		// The old password is kept so that a failed save can restore it in the license manager.
		String oldPassword = licenseManager.getPassword();
		try {
			licenseManager.setPassword(newPassword);
			licenseManager.save();
			Object autoLogin = settingsStore.get("autologin");
			// When auto-login is on, the DES-encrypted new password replaces the
			// autologin_password preference.
			if(autoLogin!=null&&((Boolean)autoLogin).booleanValue()) {
				DesCipher des = new DesCipher();
				String encryptPwd = des.encrypt(newPassword);
				settingsStore.put("autologin_password",encryptPwd);
			}
			JOptionPane.showMessageDialog(this, "Password was successfully updated.", "Confirm", JOptionPane.INFORMATION_MESSAGE);
		} catch(Exception ex) {
			licenseManager.setPassword(oldPassword);
			JOptionPane.showMessageDialog(this, "Unable to change password due to "+ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void showBackgroundColorChooser() {
		// The dialog is modal; OK applies the chooser's color as the highlight color of the
		// selected document's editor, and both buttons then only hide the dialog.
		if(backgroundDialog==null) {
			JColorChooser colorChooser = new JColorChooser();
			backgroundDialog = JColorChooser.createDialog(this,
					"Choose Background Color",
					true,  
					colorChooser,
					new ActionListener() { // ok action
						public void actionPerformed(ActionEvent e) {
							Color color = colorChooser.getColor();
							if(color!=null) {
								getSelectedOpenFile().getPanel().getEditor().setHighlightColor(color);
						    }
						    getBackgroundDialog(OrganizerFrame.this).setVisible(false);
						}
					},
					new ActionListener() {// cancel action
						public void actionPerformed(ActionEvent e) {
							getBackgroundDialog(OrganizerFrame.this).setVisible(false);
						}
					}
					);
		}
		backgroundDialog.setVisible(true);
	}
	
	public void showMessage(String message, String title) {
		// Uses the error icon whatever the title is.
		JOptionPane.showMessageDialog(this,message,title,JOptionPane.ERROR_MESSAGE);
	}
	
	public void showForegroundColorChooser() {
		if(foregroundDialog==null) {
			JColorChooser colorChooser = new JColorChooser();
			foregroundDialog = JColorChooser.createDialog(this,
					"Choose Foreground Color",
					true,  
					colorChooser,
					new ActionListener() { // ok action
						public void actionPerformed(ActionEvent e) {
							Color color = colorChooser.getColor();
							if(color!=null) {
								// OK sets the foreground color in the selected document's editor.
								getSelectedOpenFile().getPanel().getEditor().setForegroundColor(color);
						    }
						    getForegroundDialog(OrganizerFrame.this).setVisible(false);
						}
					},
					new ActionListener() {// cancel action
						public void actionPerformed(ActionEvent e) {
							getForegroundDialog(OrganizerFrame.this).setVisible(false);
						}
					}
					);
		}
		foregroundDialog.setVisible(true);
	}
	
	public void styleSplitPane(JSplitPane split) {
		split.setOneTouchExpandable(false);
		split.setBorder(BorderFactory.createEmptyBorder());
		SplitPaneUI splitUI = split.getUI();
		if(splitUI instanceof BasicSplitPaneUI){
			((BasicSplitPaneUI)splitUI).getDivider().setBorder(BorderFactory.createEmptyBorder());
		}
	}
	
	public void login(String license,String password) throws LicenseException, Exception{
		licenseManager.login(license,password);
	}

	/**
	 * Package-level accessors that the anonymous classes above use to read this frame's private
	 * state.
	 */
	static JDialog getForegroundDialog(OrganizerFrame frame) {
		return frame.foregroundDialog;
	}
	static JDialog getBackgroundDialog(OrganizerFrame frame) {
		return frame.backgroundDialog;
	}
	static PreferenceStore getSettings(OrganizerFrame frame) {
		return frame.settingsStore;
	}
	static AutoSaveThread getAutoSaverOf(OrganizerFrame frame) {
		return frame.autoSaver;
	}
	static ArrayList getOpenFilesOf(OrganizerFrame frame) {
		return frame.openFiles;
	}
	static OrganizerFrame getInstance() {
		return instance;
	}
}
