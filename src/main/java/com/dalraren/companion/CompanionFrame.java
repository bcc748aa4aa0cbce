/*
 * Builds and runs the main companion settings window. The constructor loads the preference store,
 * rebuilds the shared MailSender from the stored email and FTP account maps, creates the WebSeeker
 * window and lays out five tabs, whose handlers read and write that store. Slow actions (the
 * look-and-feel switch, the screen capture and the license start-up) go to TaskExecutor as
 * SimpleFrameTask objects bound to this frame. save must run before exit, since it creates the
 * instance detector that exit stops. The static organizerFrame must be set before save, exit,
 * logout or applyLookAndFeel, which call it directly, and exit writes every preference back before
 * ending the process.
 */
package com.dalraren.companion;

import com.sun.java.swing.plaf.motif.MotifLookAndFeel;
import com.dalraren.companion.comm.group.AddressListener;
import com.dalraren.companion.comm.group.InstanceDetector;
import com.dalraren.companion.component.AboutPanel;
import com.dalraren.companion.component.OrganizerPanel;
import com.dalraren.companion.component.WebSeekerPanel;
import com.dalraren.companion.util.PreferenceStore;
import com.dalraren.companion.version.VersionChecker;
import com.dalraren.copymaster.FtpProfileDialog;
import com.dalraren.copymaster.MailProfileDialog;
import com.dalraren.copymaster.MailSender;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.shared.component.ChangePasswordDialog;
import com.dalraren.shared.component.CustomComboBoxUI;
import com.dalraren.shared.component.LabelMouseListener;
import com.dalraren.shared.component.MessageWindow;
import com.dalraren.shared.component.PasswordChangeListener;
import com.dalraren.shared.component.tasks.BlockableFrame;
import com.dalraren.shared.component.tasks.SimpleFrameTask;
import com.dalraren.shared.component.tasks.TaskExecutor;
import com.dalraren.shared.license.LicenseException;
import com.dalraren.shared.license.LicenseFile;
import com.dalraren.shared.license.LicenseSession;
import com.dalraren.shared.util.DesCipher;
import com.dalraren.shared.util.DialogHelper;
import com.dalraren.shared.util.FileUtils;
import com.dalraren.webseeker.WebSeekerFrame;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Acts as the license session, as the target that ChangePasswordDialog reports a new password to,
 * and as the receiver of duplicate-instance addresses from InstanceDetector.
 */
public class CompanionFrame extends BlockableFrame implements LicenseSession, PasswordChangeListener, AddressListener {
	private AboutPanel aboutPanel;
	/**
	 * Built once in the constructor; the account dialogs and exit use the MailSender.accounts and
	 * MailSender.accountNames statics rather than this instance.
	 */
	public static MailSender accountType;
	private JCheckBox autoLoginCheck;
	private JCheckBox trayIconCheck;
	private JButton passwordButton;
	private JComboBox lookAndFeelCombo;
	private JCheckBox showWindowCheck = new JCheckBox("Show Window When Start");
	private JCheckBox showTrayCheck = new JCheckBox("Show Tray Icon When Start");
	private JCheckBox autoCheckVersion;
	private String licenseCode;
	private LicenseFile license;
	public static OrganizerFrame organizerFrame;
	private OrganizerPanel organizerPanel;
	private PreferenceStore settings;
	/**
	 * Created only in save; exit calls stop on it.
	 */
	private InstanceDetector groupClient;
	public static WebSeekerFrame webSeeker;
	private WebSeekerPanel webSeekerPanel;

	public CompanionFrame() {
		trayIconCheck = new JCheckBox("Show Tray Icon");
		lookAndFeelCombo = new JComboBox();
		autoCheckVersion = new JCheckBox("Auto check latest version");
		autoLoginCheck = new JCheckBox("Auto login as current user");
		passwordButton = new JButton("Password...");
		license = new LicenseFile();
		setSize(380, 358);
		setResizable(false);
		DialogHelper.initWindow(this);
		this.setIconImage(FileUtils.loadImageIcon("organizer.gif").getImage());
		setTitle("3Day Companion");
		// Called for its side effect: the first call creates the application data folders.
		FileIconCache.getInstance();
		// Settings are loaded before the tabs are built, because createPreferencesPanel restores
		// every checkbox and the combo from this store.
		settings = new PreferenceStore(this);
		settings.load();
		Object obj;
		HashMap hashmap;
		// A missing map falls back to an empty HashMap, so MailSender never receives null; a
		// stored value that is not a HashMap fails the cast.
		if ((obj = settings.get("email.accounts")) != null) {
			hashmap = (HashMap) obj;
		} else {
			hashmap = new HashMap();
		}
		HashMap hashmap1;
		if ((obj = settings.get("ftp.accounts")) != null) {
			hashmap1 = (HashMap) obj;
		} else {
			hashmap1 = new HashMap();
		}
		// Receives whatever organizerFrame holds at this moment.
		accountType = new MailSender(organizerFrame, hashmap, hashmap1);
		webSeeker = new WebSeekerFrame(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createHeaderPanel(), BorderLayout.NORTH);
		getContentPane().add(createTabs(), BorderLayout.CENTER);
		getContentPane().add(createFooterPanel(), BorderLayout.SOUTH);
		// Must follow createTabs, which is where webSeekerPanel is assigned; any earlier, this
		// would pass null.
		webSeeker.setCompanionListener(webSeekerPanel);
		OrganizerPanels.explorer.refreshTable();
	}

	/**
	 * Only warns; this step stops neither this instance nor the other one.
	 */
	public void onAddress(InetAddress inetaddress) {
		showWarning("<html><body>Another 3Day Companion with same license key"
				+ "<br> was attempting to run from "
				+ inetaddress.getHostAddress() + "("
				+ inetaddress.getHostName() + ")!");
	}

	/**
	 * Besides returning the tabs, it assigns organizerPanel, webSeekerPanel and aboutPanel, which
	 * exit and logout use.
	 */
	private JTabbedPane createTabs() {
		JTabbedPane jtabbedpane = new JTabbedPane();
		jtabbedpane.add("General", createPreferencesPanel());
		jtabbedpane.add("Organizer", organizerPanel = new OrganizerPanel(this));
		jtabbedpane.add("WebSeeker", webSeekerPanel = new WebSeekerPanel(this));
		jtabbedpane.add("CopyMaster", createAccountsPanel());
		aboutPanel = new AboutPanel(this);
		jtabbedpane.add("About", aboutPanel);
		return jtabbedpane;
	}

	private JPanel createAccountsPanel() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		jpanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Each row puts a label in column 0, a weighted blank spacer across columns 1 and 2, and
		// its button in column 3, so the buttons line up on the right.
		jpanel.add(new JLabel("Fast Email Accounts"), new GridBagConstraints(0,
				0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		jpanel.add(new JLabel(" "), new GridBagConstraints(1, 0, 2, 1, 1.0D,
				0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 1, 1, 1), 0, 0));
		JButton jbutton = new JButton("Setup");
		jbutton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				// The dialog edits the static MailSender.accounts map, which exit stores under
				// email.accounts.
				MailProfileDialog mailprofiledialog = new MailProfileDialog(
						CompanionFrame.this, "Email Accounts", true, MailSender.accounts);
				mailprofiledialog.setVisible(true);
			}

		});
		jpanel.add(jbutton, new GridBagConstraints(3, 0, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));
		jpanel.add(new JLabel("Fast FTP Accounts"), new GridBagConstraints(0, 1,
				1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		jpanel.add(new JLabel(" "), new GridBagConstraints(1, 1, 2, 1, 1.0D,
				0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 1, 1, 1), 0, 0));
		JButton jbutton1 = new JButton("Setup");
		jbutton1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				// The FTP dialog works on MailSender.accountNames, which exit stores under
				// ftp.accounts.
				FtpProfileDialog ftpprofiledialog = new FtpProfileDialog(
						CompanionFrame.this, "FTP Accounts", true, MailSender.accountNames);
				ftpprofiledialog.setVisible(true);
			}

		});
		jpanel.add(jbutton1, new GridBagConstraints(3, 1, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));

		JPanel waitPanel = new JPanel();
		waitPanel.add(new JLabel("Wait "));
		final JTextField waitSecondsField = new JTextField(5);
		waitSecondsField.setHorizontalAlignment(JTextField.RIGHT);
		waitSecondsField.setText("2");
		waitPanel.add(waitSecondsField);
		waitPanel.add(new JLabel(" seconds "));
		jpanel.add(waitPanel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 1, 1, 1), 0, 0));
		
		jpanel.add(new JLabel(" "), new GridBagConstraints(1, 2, 1, 1, 1.0D,
				0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 1, 1, 1), 0, 0));
		JButton screenCapButton = new JButton("Screen Capture");
		screenCapButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				try {
					// The field holds seconds and ScreenCaptureTask multiplies them by 1000, so
					// "3" sleeps 3000 ms. An empty or non-numeric entry throws
					// NumberFormatException and shows the format error instead of starting a
					// capture.
					String waitSecondsValue = waitSecondsField.getText();
					int waitSeconds = 2000;
					if (waitSecondsValue != null) {
						waitSeconds = Integer
								.parseInt(waitSecondsValue);
					}
					TaskExecutor.getInstance().execute(
							new ScreenCaptureTask(CompanionFrame.this,
									CompanionFrame.this, waitSeconds));
				} catch (NumberFormatException nfexc) {
					showError("Incorrect format for wait seconds.");
				} catch (Exception exc) {
					showError(exc.getMessage());
				}
			}

		});
		jpanel.add(screenCapButton, new GridBagConstraints(3, 2, 1, 1, 1.0D,
				0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));
		// Placing the grid at NORTH of a BorderLayout keeps the rows at their preferred height at
		// the top of the tab.
		JPanel jpanel1 = new JPanel(new BorderLayout());
		jpanel1.add(jpanel, "North");
		return jpanel1;
	}

	private JPanel createPreferencesPanel() {
		JPanel jpanel = new JPanel(new BorderLayout());
		JPanel jpanel1 = new JPanel(new GridBagLayout());
		jpanel1
				.setBorder(BorderFactory
						.createTitledBorder("Preference"));
		
		// Both show-at-start boxes default to selected. Each listener re-selects its own box if
		// the user clears it while the other is already clear, so at least one stays on.
		showWindowCheck.setSelected(true);
		showWindowCheck.addActionListener(new ActionListener() {
			
				public void actionPerformed(ActionEvent arg0) {
					if (!showWindowCheck.isSelected() && !showTrayCheck.isSelected()) {
						showError("At least one of Show Window and Show Tray Icon needs to be selected!");
						showWindowCheck.setSelected(true);
					}
				}
			});
		
		showTrayCheck.setSelected(true);
		showTrayCheck.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if (!showTrayCheck.isSelected() && !showWindowCheck.isSelected()) {
					showError("At least one of Show Window and Show Tray Icon needs to be selected!");
					showTrayCheck.setSelected(true);
				}
			}
		});
		
		// Stored values, when present, override the defaults; they must be Boolean or the cast
		// throws.
		Object value = settings.get("window.show");
		if(value != null) {
			showWindowCheck.setSelected((Boolean)value);
		}

		value = settings.get("trayicon.show");
		if(value != null) {
			showTrayCheck.setSelected((Boolean)value);
		}
		
		autoLoginCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
			}

		});
		// Restores the auto-login choice that exit writes under autologin.
		value = settings.get("autologin");
		if (value != null) {
			autoLoginCheck.setSelected(((Boolean) value).booleanValue());
		}
		jpanel1
				.add(
						autoLoginCheck,
						new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0,
								0));
		jpanel1.add(new JLabel(" "), new GridBagConstraints(2, 0, 1, 1, 1.0D,
				0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 1, 1, 1), 0, 0));
		passwordButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				ChangePasswordDialog changepassworddialog = new ChangePasswordDialog(
						CompanionFrame.this,
						"Change password",
						true,
						CompanionFrame.this, getPassword());
				changepassworddialog.setVisible(true);
			}

		});
		jpanel1.add(passwordButton, new GridBagConstraints(3, 0, 1, 1, 1.0D,
				0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));
		
		jpanel1.add(new JLabel("Look & Feel"), new GridBagConstraints(0, 1, 1,
				1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		// Replaces the combo created in the constructor; exit reads the selection from this one.
		lookAndFeelCombo = new JComboBox(new String[] { "System", "Metal",
				"Motif", "Theme 1" });
		lookAndFeelCombo.setUI(new CustomComboBoxUI());
		jpanel1
				.add(
						lookAndFeelCombo,
						new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0,
								0));
		
		// The look-and-feel name is kept under skip.option. A stored name that is not in the list
		// leaves the first item selected, because a non-editable JComboBox ignores unknown items.
		value = settings.get("skip.option");
		if (value != null) {
			lookAndFeelCombo.setSelectedItem(value);
		}
		
		jpanel1.add(new JLabel(" "), new GridBagConstraints(2, 1, 1, 1, 0.0D,
				0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 1, 1, 1), 0, 0));
		JButton jbutton = new JButton("Apply");
		jbutton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				// The name is passed to LookAndFeelTask, whose process step calls
				// applyLookAndFeel.
				TaskExecutor.getInstance().execute(
						new LookAndFeelTask(CompanionFrame.this,
								CompanionFrame.this,
								(String) lookAndFeelCombo.getSelectedItem()));
			}

		});
		jpanel1.add(jbutton, new GridBagConstraints(3, 1, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));

		value = settings.get("version.autocheck");
		if (value != null) {
			autoCheckVersion.setSelected(((Boolean) value).booleanValue());
		}
		jpanel1
				.add(
						autoCheckVersion,
						new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0,
								0));

		JButton checkLatestButton = new JButton("Check now");
		checkLatestButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				checkVersion();
			}
		});
		
		jpanel1.add(new JLabel(" "), new GridBagConstraints(2, 0, 1, 1, 1.0D,
				0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 1, 1, 1), 0, 0));
		
		jpanel1.add(checkLatestButton, new GridBagConstraints(3, 2, 1, 1, 1.0D,
				0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));
		
		jpanel.add(jpanel1, "North");
		JPanel jpanel2 = new JPanel(new GridBagLayout());
		jpanel2.setBorder(BorderFactory.createTitledBorder("Action"));
		// Starts selected; the footer's Hide handler reads it to decide whether the window may be
		// hidden.
		trayIconCheck.setSelected(true);
		trayIconCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
			}

		});
		return jpanel;
	}

	private JPanel createHeaderPanel() {
		JPanel jpanel = new JPanel(new BorderLayout());
		return jpanel;
	}

	private JPanel createFooterPanel() {
		JPanel jpanel = new JPanel(new BorderLayout());
		JPanel jpanel1 = new JPanel();
		JLabel jlabel = new JLabel("Hide");
		jlabel.setFont(jlabel.getFont().deriveFont(Font.BOLD));
		jlabel.setForeground(SystemColor.blue);
		jlabel.setToolTipText("Hide Application");
		jlabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		jlabel.addMouseListener(new LabelMouseListener() {

			// Hides only while trayIconCheck is selected; otherwise it shows an error and the
			// window stays.
			public void onActivate() {
				if (trayIconCheck.isSelected()) {
					setVisible(false);
				} else {
					showError("Cannot hide window when Tray Icon is not showing.");
				}
			}

		});

		JLabel jlabel1 = new JLabel("Exit");
		jlabel1.setFont(jlabel.getFont().deriveFont(Font.BOLD));
		jlabel1.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		jlabel1.addMouseListener(new LabelMouseListener() {

			public void onActivate() {
				// Passes true, as processWindowEvent does on a close request.
				exit(true);
			}

		});
		jpanel1.add(jlabel1);
		jpanel.add(jpanel1, "East");
		return jpanel;
	}

	/**
	 * Each call makes a fresh VersionChecker with a fixed current-version string and starts it.
	 */
	public void checkVersion() {
		VersionChecker versionchecker = new VersionChecker(this);
		versionchecker.setCurrentVersion("Version 1.0, build 100");
		versionchecker.startCheck();
	}

	public void exit(boolean flag) {
		// With auto-login on, the username and the DES-encrypted password are stored; with it off,
		// both keys are set to null.
		boolean flag1 = autoLoginCheck.isSelected();
		if (flag1) {
			DesCipher descipher = new DesCipher();
			settings.put("autologin_user", license.getUsername());
			settings.put("autologin_password", descipher
					.encrypt(getPassword()));
		} else {
			settings.put("autologin_user", null);
			settings.put("autologin_password", null);
		}
		// Of these keys, the constructor and createPreferencesPanel read back email.accounts,
		// ftp.accounts, window.show, trayicon.show, autologin, skip.option and version.autocheck
		// on the next start.
		settings.put("autologin", new Boolean(flag1));
		settings.put("organizer.autostart", new Boolean(organizerPanel.isAutoShow()));
		settings.put("webseeker.autostart", new Boolean(webSeekerPanel.isAutoShow()));
		settings.put("trayicon.show", new Boolean(showTrayCheck.isSelected()));
		settings.put("window.show", new Boolean(showWindowCheck.isSelected()));
		settings.put("skip.option", (String) lookAndFeelCombo.getSelectedItem());
		settings.put("email.accounts", MailSender.accounts);
		settings.put("ftp.accounts", MailSender.accountNames);
		settings.put("version.autocheck", new Boolean(autoCheckVersion.isSelected()));
		settings.save();
		// Needs save to have run, since groupClient is created there.
		groupClient.stop();
		// The organizer ends the program itself, so it goes last.
		if (organizerFrame.isVisible()) {
			organizerFrame.exit(true);
			organizerFrame.dispose();
		}
		System.exit(0);
	}

	public LicenseFile getLicense() {
		return license;
	}

	public String getPassword() {
		return license.getPassword();
	}

	public PreferenceStore getSettings() {
		return settings;
	}

	/**
	 * Starts a licensed session. It derives licenseCode from the license ID, creates the
	 * InstanceDetector for that ID and username, and calls organizerFrame.save. It then starts the
	 * detector through a task behind a wait window. The ID needs at least 12 characters: for
	 * "ABCDEFGHIJKLMNOP" the code is "AB" + "FG" (the first two of the substring from 5 to 11) +
	 * "P" = "ABFGP".
	 */
	public void save() {
		setTitle("3Day Companion");
		String s = license.getLicenseId();
		licenseCode = new StringBuffer().append(s.substring(0, 2)).append(
				s.substring(5, s.length() - 5).substring(0, 2)).append(
				s.substring(s.length() - 1)).toString();
		groupClient = new InstanceDetector(this, s, license
				.getUsername());
		organizerFrame.save();
		TaskExecutor.getInstance().execute(new SimpleFrameTask(this) {

			private MessageWindow waitWindow;

			// construct opens the wait message and starts the detector; process closes the window
			// once construct has returned without error.
			public Object construct() throws Exception {
				waitWindow = new MessageWindow( CompanionFrame.this,
						"Please wait while validating license access ...", 300,
						40);
				waitWindow.toFront();
				SwingUtilities.updateComponentTreeUI(waitWindow);
				groupClient.start();
				return null;
			}

			public Object process(Object obj) throws Exception {
				waitWindow.dispose();
				return obj;
			}

			// Any failure while starting the detector closes the wait window, reports the message
			// and calls exit(false), which still saves preferences before ending the process.
			public void onException(Exception exc) {
				waitWindow.dispose();
				showError(exc.getMessage());
				exc.printStackTrace();
				exit(false);
			}

		});
	}

	public void onPasswordChanged(String s) {
		applyPassword(s);
	}

	public void logout() {
		organizerPanel.applySettings();
		webSeekerPanel.applySettings();
		aboutPanel.refreshInfo();
		organizerFrame.logout();
	}

	/**
	 * Event ID 201 is WindowEvent.WINDOW_CLOSING, so the close button runs exit(true); other
	 * events are not passed on to super.processWindowEvent.
	 */
	public void processWindowEvent(WindowEvent windowevent) {
		if (windowevent.getID() == 201)
			exit(true);
	}

	/**
	 * Keeps the old password so that a failure in setPassword or license.save restores it in
	 * memory. The stored auto-login password is re-encrypted only when the saved autologin setting
	 * is true, and that setting reflects the last exit rather than the current checkbox.
	 */
	public void applyPassword(String s) {
		String s1 = license.getPassword();
		try {
			license.setPassword(s);
			license.save();
			Object obj = settings.get("autologin");
			if (obj != null && ((Boolean) obj).booleanValue()) {
				DesCipher descipher = new DesCipher();
				settings.put("autologin_password", descipher.encrypt(s));
			}
			JOptionPane.showMessageDialog(this,
					"Password was successfully updated.", "Confirm",
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception exception) {
			license.setPassword(s1);
			JOptionPane.showMessageDialog(this,
					new StringBuffer()
							.append("Unable to change password due to ")
							.append(exception.getMessage()).toString(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * "Theme 1" and any other unmatched name fall through to the system look and feel. Existing
	 * components keep their old UI delegates until updateComponentTreeUI runs, so this frame, the
	 * organizer, the WebSeeker window and the file tabs' popup menu are each refreshed.
	 */
	public void applyLookAndFeel(String s) {
		try {
			if (s.equals("System"))
				UIManager.setLookAndFeel(UIManager
						.getSystemLookAndFeelClassName());
			else if (s.equals("Java"))
				UIManager.setLookAndFeel(UIManager
						.getCrossPlatformLookAndFeelClassName());
			else if (s.equals("Motif"))
				UIManager.setLookAndFeel(new MotifLookAndFeel());
			else if (s.equals("Metal"))
				UIManager.setLookAndFeel(new MetalLookAndFeel());
			else
				UIManager.setLookAndFeel(UIManager
						.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
			SwingUtilities.updateComponentTreeUI(organizerFrame);
			SwingUtilities.updateComponentTreeUI(webSeeker);
			SwingUtilities.updateComponentTreeUI(OrganizerPanels.fileTabs.getPopupMenu());
		} catch (Exception exception) {
		}
	}

	/**
	 * If license.login throws, the organizer login is not attempted.
	 */
	public void login(String s, String s1) throws LicenseException, Exception {
		license.login(s, s1);
		organizerFrame.login(s, s1);
	}
}
