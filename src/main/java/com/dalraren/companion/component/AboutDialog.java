package com.dalraren.companion.component;

import com.dalraren.ResourceLoader;
import com.dalraren.companion.CompanionFrame;
import com.dalraren.organizer.OrganizerDate;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class AboutDialog extends JDialog {

    private JFrame ownerFrame;
    /**
     * Source of the license shown on the Info tab; it must be set before initDialog runs.
     */
    private CompanionFrame mainFrame;

    /**
     * Builds no contents; only the four-argument constructor calls initDialog.
     */
    public AboutDialog() {
    }

    /**
     * b is the modality flag passed to JDialog. mainFrame is stored before initDialog because the
     * Info tab reads its license while being built.
     */
    public AboutDialog(CompanionFrame mainFrame, JFrame frame, String title, boolean b) {
        super(frame, title, b);
        this.mainFrame = mainFrame;
        ownerFrame = frame;
        initDialog();
    }

    private JPanel createAboutTab() {

        JPanel topPanel = new JPanel(new BorderLayout());
        JPanel aboutPanel = new JPanel(new BorderLayout());

        aboutPanel.setBorder(BorderFactory.createEtchedBorder());

        ImageIcon icon = ResourceLoader.getImageIcon("splash.gif");
        JLabel imageLabel = new JLabel();
        imageLabel.setIcon(icon);

        aboutPanel.add(imageLabel);
        topPanel.add(aboutPanel, BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel();

        // The year comes from the clock when the dialog is built, formatted with pattern yyyy, so
        // the end of the range follows the current year.
        OrganizerDate date = new OrganizerDate(System.currentTimeMillis());
        String year = date.formatPattern("yyyy");
        String copyRightLabel = new String("Copyright 2001-" + year +
                                           " Acme Software Ltd. All Rights Reserved.");
        bottomPanel.add(new JLabel(copyRightLabel));
        topPanel.add(bottomPanel, BorderLayout.SOUTH);

        return topPanel;
    }

    /**
     * Tabs are added About first, then Info, each built by its own factory method.
     */
    private JTabbedPane createTabbedPane() {

        JTabbedPane tabbedPane = new JTabbedPane();

        tabbedPane.add("About", createAboutTab());
        tabbedPane.add("Info", createInfoTab());

        return tabbedPane;
    }


    /**
     * The licensee name is read once here, so a later license change does not show until a new
     * dialog is built.
     */
    private JPanel createInfoTab() {

        JPanel infoPanel = new JPanel(new BorderLayout());

        JPanel infoTopPanel = new JPanel(new BorderLayout());

        String info = new String(
            "<html><body><table><tr><td>Product:</td><td>Acme Companion</td></tr>" +
            "<tr><td>Licensed to:</td><td>" + mainFrame.getLicense().getDisplayName() +
            "</td></tr>" + "</table></body></html>");

        infoTopPanel.add(new JLabel(info), BorderLayout.WEST);

        infoPanel.add(infoTopPanel, BorderLayout.NORTH);

        JScrollPane infoTableScrollPane = new JScrollPane();

        JTable infoTable = new JTable();

        infoTable.getTableHeader().setReorderingAllowed(false);

        NonEditableTableModel nonEditableModel = new NonEditableTableModel();

        String colName[] = new String[]{"Name", "Value"};

        nonEditableModel.setColumnIdentifiers(colName);

        infoTable.setModel(nonEditableModel);

        // The value of this row comes from getComponentName, which is empty text unless a subclass
        // overrides it.
        nonEditableModel.addRow(new String[]{"Component", getComponentName()});
        nonEditableModel.addRow(new String[]{"Version", "1.0"});
        nonEditableModel.addRow(new String[]{"Build Number", "100"});
        nonEditableModel.addRow(new String[]{"Build Date", "03/01/2004"});
        nonEditableModel.addRow(new String[]{"Company", "Acme Software Ltd."});
        nonEditableModel.addRow(new String[]{"Feedback",
                                "support@acme-software.example"});
        nonEditableModel.addRow(new String[]{"Web Site",
                                "http://www.acme-software.example/"});

        infoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The table sits in the scroll pane's viewport, so rows beyond the visible area can be
        // scrolled to.
        infoTableScrollPane.getViewport().add(infoTable);

        infoPanel.add(infoTableScrollPane, BorderLayout.CENTER);

        // A JLabel does not follow the HTML anchor; the anchor only styles the text, and the mouse
        // listener hands the URL to BrowserLauncher.
        final JLabel homepageLabel = new JLabel(
            "<html><body><a href=\"http://www.acme-software.example/\" style=\"text-decoration:none\">Homepage</a></body></html>");
        homepageLabel.setHorizontalAlignment(JLabel.CENTER);
        homepageLabel.setToolTipText("http://www.acme-software.example/");
        homepageLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                BrowserLauncher.openInBrowser("http://www.acme-software.example/");
            }

            // The hand cursor shows while the pointer is over the label and is reset on exit; the
            // other links repeat this pattern.
            public void mouseEntered(MouseEvent e) {
                homepageLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                homepageLabel.setCursor(Cursor.getDefaultCursor());
            }
        });


        final JLabel feedbackLabel = new JLabel(
            "<html><body><a href=\"mailto:support@acme-software.example\" style=\"text-decoration:none\">Feedback</a></body></html>");
        feedbackLabel.setHorizontalAlignment(JLabel.CENTER);
        feedbackLabel.setToolTipText("support@acme-software.example");
        feedbackLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                BrowserLauncher.openInBrowser(
                    "mailto:support@acme-software.example");
            }

            public void mouseEntered(MouseEvent e) {
                feedbackLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                feedbackLabel.setCursor(Cursor.getDefaultCursor());
            }
        });

        // Clicking disposes the dialog; the empty href is there only for the link styling.
        final JLabel closeLabel = new JLabel(
            "<html><body><a href=\"\" style=\"text-decoration:none\">Close</a></body></html>");
        closeLabel.setHorizontalAlignment(JLabel.CENTER);
        closeLabel.setToolTipText("Close About dialog");
        closeLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                dispose();
            }

            public void mouseEntered(MouseEvent e) {
                closeLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                closeLabel.setCursor(Cursor.getDefaultCursor());
            }
        });

        // Labels holding only spaces act as gaps between the three links.
        JPanel infoBottomPanel = new JPanel();
        infoBottomPanel.add(homepageLabel);
        infoBottomPanel.add(new JLabel("       "));
        infoBottomPanel.add(feedbackLabel);

        infoBottomPanel.add(new JLabel("       "));
        infoBottomPanel.add(closeLabel);

        infoPanel.add(infoBottomPanel, BorderLayout.SOUTH);

        // Esc key closes the dialog while the table has focus
        ActionListener keystroke_listener =
            new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };


        // WHEN_FOCUSED fires only while the table holds focus; the root-pane binding in initDialog
        // covers the rest of the window.
        infoTable.registerKeyboardAction(keystroke_listener,
                                                KeyStroke.getKeyStroke(
            KeyEvent.VK_ESCAPE, 0),
                                                JComponent.WHEN_FOCUSED);


        return infoPanel;
    }

    /**
     * Value of the Component row in the Info table; empty text here.
     */
    protected String getComponentName() {
        return "";
    }

    /**
     * Sizes, centers and fills the dialog. With a 1280 by 1024 screen the origin is ((1280 - 370)
     * / 2, (1024 - 300) / 2) = (455, 362); integer division drops any half pixel.
     */
    private void initDialog() {
        int dlgWidth = 370;
        int dlgHeight = 300;

        setSize(dlgWidth, dlgHeight);
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

        int left_point = (screenDim.width - dlgWidth) / 2;
        int top_point = (screenDim.height - dlgHeight) / 2;

        //center the dialog on the screen
        setLocation(left_point, top_point);

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(createTabbedPane(), BorderLayout.CENTER);

        // OK only hides the dialog, while Escape and the Close link dispose of it, releasing its
        // native resources.
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                AboutDialog.this.setVisible(false);
            }
        });

        JPanel bottomPanel = new JPanel();

        bottomPanel.add(okButton);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        ActionListener actionCloseDialog;
        actionCloseDialog = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        // WHEN_IN_FOCUSED_WINDOW lets Escape fire from any component in the dialog.
        this.getRootPane().
            registerKeyboardAction(actionCloseDialog, KeyStroke.getKeyStroke(
            KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Resizing is off, so the layout keeps the 370 by 300 size set above.
        setResizable(false);

    }
}
