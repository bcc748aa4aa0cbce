/*
 * Builds a fixed-size, non-resizable dialog with a splash tab and a product-info tab. The
 * constructor passes the owning frame to the superclass, keeps it, then calls initialize, which
 * sizes and centres the window and installs the tabbed pane. The info tab reads the licensee's
 * display name from the frame and lists static details in a table. It also offers link labels that
 * open a web page or mail address, or close the dialog. Escape closes the dialog from anywhere in
 * the window.
 */
package com.dalraren.organizer.component;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.shared.component.NonEditableTableModel;
import com.dalraren.shared.util.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class AboutDialog extends JDialog {

	/**
	 * Read by createInfoPanel for the licence holder's name, so it must be set before initialize
	 * runs.
	 */
	private OrganizerFrame organizer;

	public AboutDialog(OrganizerFrame organizer, String title, boolean modal) {
		super(organizer, title, modal);
		// Assigned before initialize because building the Info tab dereferences this field; in the
		// reverse order that call would hit null.
		this.organizer = organizer;
		initialize();
	}

	private JPanel createSplashPanel() {
		JPanel outPanel = new JPanel(new BorderLayout());

		// center panel
		JPanel midPanel = new JPanel(new BorderLayout());
		midPanel.setBorder(BorderFactory.createEtchedBorder());
		// Loaded by name through the shared ResourceLoader and shown in the centre of the etched
		// panel.
		ImageIcon splash = ResourceLoader.getImageIcon("splash.gif");
		JLabel splashLabel = new JLabel();
		splashLabel.setIcon(splash);
		midPanel.add(splashLabel);
		outPanel.add(midPanel, BorderLayout.CENTER);

		// bottom panel
		JPanel btnPanel = new JPanel();
		OrganizerDate now = new OrganizerDate(System.currentTimeMillis());
		String year = now.formatPattern("yyyy");
		String copyright = new String("Copyright 2001-" + year + " Northwind Software Inc. All Rights Reserved.");
		btnPanel.add(new JLabel(copyright));
		outPanel.add(btnPanel, BorderLayout.SOUTH);

		return outPanel;
	}

	private JTabbedPane createTabbedPane() {
		JTabbedPane tabs = new JTabbedPane();

		// About is added first, so it is the tab selected when the dialog opens.
		tabs.add("About", createSplashPanel());
		tabs.add("Info", createInfoPanel());

		return tabs;
	}

	private JPanel createInfoPanel() {
		JPanel rootPanel = new JPanel(new BorderLayout());

		// info panel
		JPanel infoPanel = new JPanel(new BorderLayout());
		// The licensee block is HTML so that a plain JLabel can lay the label and value out as a
		// two-column table.
		StringBuffer htmlStr = new StringBuffer();
		htmlStr.append("<html><body>");
		htmlStr.append("<table>");
		htmlStr.append("<tr>");
		htmlStr.append("<td>Product:</td>");
		htmlStr.append("<td>");
		htmlStr.append("Northwind Organizer");
		htmlStr.append("</td>");
		htmlStr.append("</tr>");
		htmlStr.append("<tr>");
		htmlStr.append("<td>Licensed to:</td>");
		htmlStr.append("<td>");
		// Fetched each time the dialog is built, so a changed licence shows the next time it
		// opens.
		htmlStr.append(organizer.getLicenseManager().getDisplayName());
		htmlStr.append("</td>");
		htmlStr.append("</tr>");
		htmlStr.append("</table>");
		htmlStr.append("</body></html>");
		infoPanel.add(new JLabel(htmlStr.toString()), BorderLayout.WEST);
		rootPanel.add(infoPanel, BorderLayout.NORTH);

		JScrollPane listScr = new JScrollPane();
		JTable infoTb = new JTable();
		// Column dragging is off so Name always stays to the left of Value.
		infoTb.getTableHeader().setReorderingAllowed(false);

		NonEditableTableModel infoTbModel = new NonEditableTableModel();
		infoTbModel.setColumnIdentifiers(new String[]{"Name", "Value"});
		infoTb.setModel(infoTbModel);
		infoTbModel.addRow(new String[]{"Version", "2.5"});
		infoTbModel.addRow(new String[]{"Build Number", "116"});
		infoTbModel.addRow(new String[]{"Build Date", "05/17/2004"});
		infoTbModel.addRow(new String[]{"Company", "Northwind Software Inc."});
		infoTbModel.addRow(new String[]{"Feedback", "support@northwind.example"});
		infoTbModel.addRow(new String[]{"Web Site", "http://www.northwind.example/"});
		infoTb.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScr.getViewport().add(infoTb);
		rootPanel.add(listScr, BorderLayout.CENTER);

		// home link label
		String homeLink = "<html><body><a href=\"http://www.northwind.example/\" style=\"text-decoration:none\">Homepage</a></body></html>";
		final JLabel homeLinkLabel = new JLabel(homeLink);
		homeLinkLabel.setHorizontalAlignment(JLabel.CENTER);
		homeLinkLabel.setToolTipText("http://www.northwind.example/");
		// Entering and leaving the label swap between the hand and default cursors to mimic a
		// hyperlink; a click hands the address to BrowserLauncher.
		homeLinkLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				BrowserLauncher.openInBrowser("http://www.northwind.example/");
			}

			public void mouseEntered(MouseEvent event) {
				homeLinkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent event) {
				homeLinkLabel.setCursor(Cursor.getDefaultCursor());
			}
		});

		// feedback link label
		String emailLink = "<html><body><a href=\"mailto:support@northwind.example\" style=\"text-decoration:none\">Feedback</a></body></html>";
		final JLabel emailLinkLabel = new JLabel(emailLink);
		emailLinkLabel.setHorizontalAlignment(JLabel.CENTER);
		emailLinkLabel.setToolTipText("support@northwind.example");
		// Same behaviour as the homepage label, but it passes a mailto address instead of a web
		// page.
		emailLinkLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				BrowserLauncher.openInBrowser("mailto:support@northwind.example");
			}

			public void mouseEntered(MouseEvent event) {
				emailLinkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent event) {
				emailLinkLabel.setCursor(Cursor.getDefaultCursor());
			}
		});

		htmlStr = new StringBuffer();
		htmlStr.append("<html><body>");
		// The empty href only gives the text link styling; the click is handled by the listener
		// below, not by the anchor.
		htmlStr.append("<a href=\"\" style=\"text-decoration:none\">Close</a>");
		htmlStr.append("</body></html>");
		final JLabel closeLinkLabel = new JLabel(htmlStr.toString());
		closeLinkLabel.setHorizontalAlignment(JLabel.CENTER);
		closeLinkLabel.setToolTipText("Close About dialog");
		closeLinkLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// dispose releases the window, unlike the OK button's action, which only hides it.
				AboutDialog.this.dispose();
			}

			public void mouseEntered(MouseEvent event) {
				closeLinkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent event) {
				closeLinkLabel.setCursor(Cursor.getDefaultCursor());
			}
		});

		JPanel southPanel = new JPanel();
		southPanel.add(homeLinkLabel);
		// Runs of spaces act as spacers between the three links in the panel's default flow
		// layout.
		southPanel.add(new JLabel("       "));
		southPanel.add(emailLinkLabel);
		southPanel.add(new JLabel("       "));
		southPanel.add(closeLinkLabel);
		rootPanel.add(southPanel, BorderLayout.SOUTH);

		// Bound on the table as well as on the root pane, so Escape still closes the dialog while
		// the table has focus and its own key bindings are checked first.
		infoTb.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutDialog.this.dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);

		return rootPanel;
	}

	private void initialize() {
		// The window is centred by halving the spare screen space; for example, a 1024x768 screen
		// gives (1024-370)/2 = 327 and (768-330)/2 = 219.
		int width = 370;
		int height = 330;
		this.setSize(width, height);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(createTabbedPane(), BorderLayout.CENTER);

		JButton okBtn = new JButton("OK");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutDialog.this.setVisible(false);
			}
		});
		JPanel btnPanel = new JPanel();
		btnPanel.add(okBtn);

		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child holds focus.
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutDialog.this.dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// With resizing off, the fixed 370x330 layout above is exactly what the user sees.
		setResizable(false);
	}

}
