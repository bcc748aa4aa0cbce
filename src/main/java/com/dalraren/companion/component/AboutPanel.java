package com.dalraren.companion.component;

import com.dalraren.ResourceLoader;
import com.dalraren.companion.CompanionFrame;
import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.shared.component.NonEditableTableModel;
import com.dalraren.shared.util.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class AboutPanel extends JPanel {

    private JPanel infoPanel;
    /**
     * Filled only by refreshInfo; its text is empty until then.
     */
    private JLabel infoLabel;
    private CompanionFrame mainFrame;

    /**
     * Tabs are built here, but mainFrame is read only later, by refreshInfo.
     */
    public AboutPanel(CompanionFrame mainFrame) {
        super(new BorderLayout());
        this.mainFrame = mainFrame;
        add(createTabbedPane(), BorderLayout.CENTER);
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

        OrganizerDate date = new OrganizerDate(System.currentTimeMillis());
        String year = date.formatPattern("yyyy");
        String copyRightLabel = new String("Copyright 2001-" + year +
                                           " Acme Software Ltd. All Rights Reserved.");
        bottomPanel.add(new JLabel(copyRightLabel));
        topPanel.add(bottomPanel, BorderLayout.SOUTH);

        return topPanel;
    }

    /**
     * JTabbedPane.BOTTOM places the tab titles below the content.
     */
    private JTabbedPane createTabbedPane() {

        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);

        tabbedPane.add("About", createAboutTab());

        infoPanel = createInfoTab();

        tabbedPane.add("Info", infoPanel);

        return tabbedPane;
    }

    /**
     * Unlike the dialog's Info tab, this one has no Component row and no Close link, and the
     * licensee label starts empty.
     */
    private JPanel createInfoTab() {

        JPanel infoPanel = new JPanel(new BorderLayout());

        JPanel infoTopPanel = new JPanel(new BorderLayout());

        infoLabel = new JLabel("");

        infoTopPanel.add(infoLabel, BorderLayout.WEST);

        infoPanel.add(infoTopPanel, BorderLayout.NORTH);

        JScrollPane infoTableScrollPane = new JScrollPane();

        JTable infoTable = new JTable();

        infoTable.getTableHeader().setReorderingAllowed(false);

        NonEditableTableModel nonEditableModel = new NonEditableTableModel();

        String colName[] = new String[]{"Name", "Value"};

        nonEditableModel.setColumnIdentifiers(colName);

        infoTable.setModel(nonEditableModel);

        nonEditableModel.addRow(new String[]{"Version", "1.0"});
        nonEditableModel.addRow(new String[]{"Build Number", "100"});
        nonEditableModel.addRow(new String[]{"Build Date", "03/01/2004"});
        nonEditableModel.addRow(new String[]{"Company", "Acme Software Ltd."});
        nonEditableModel.addRow(new String[]{"Feedback",
                                "support@acme-software.example"});
        nonEditableModel.addRow(new String[]{"Web Site",
                                "http://www.acme-software.example/"});

        infoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        infoTableScrollPane.getViewport().add(infoTable);

        infoPanel.add(infoTableScrollPane, BorderLayout.CENTER);


        // Opens the bundled manual in the organizer window rather than a browser, even though the
        // tooltip shows the web address.
        final JLabel manualLabel = new JLabel(
            "<html><body><a href=\"http://www.acme-software.example/\" style=\"text-decoration:none\">Manual</a></body></html>");
        manualLabel.setHorizontalAlignment(JLabel.CENTER);
        manualLabel.setToolTipText("http://www.acme-software.example/");
        manualLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {

                // The organizer frame is a static field of CompanionFrame; it is shown if hidden
                // and raised before the file is opened.
                if(!CompanionFrame.organizerFrame.isVisible()){
                  CompanionFrame.organizerFrame.setVisible(true);
                }

                CompanionFrame.organizerFrame.toFront();

                // Built with File.separator, giving resources/doc/manual.3do where the separator
                // is / and resources\doc\manual.3do where it is \.
                CompanionFrame.organizerFrame.openFile(
                    "resources"+File.separator+"doc"+File.separator+"manual.3do");

                // After the refresh, row 0 of the selected file's outline is expanded; the null
                // check skips this when no file is selected.
                OrganizerPanels.refresher.refresh();
                if (CompanionFrame.organizerFrame.getSelectedOpenFile() != null) {
                    CompanionFrame.organizerFrame.getSelectedOpenFile().getOutline().expandRow(0);
                }
            }

            public void mouseEntered(MouseEvent e) {
                manualLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                manualLabel.setCursor(Cursor.getDefaultCursor());
            }
        });

        final JLabel homepageLabel = new JLabel(
            "<html><body><a href=\"http://www.acme-software.example/\" style=\"text-decoration:none\">Homepage</a></body></html>");
        homepageLabel.setHorizontalAlignment(JLabel.CENTER);
        homepageLabel.setToolTipText("http://www.acme-software.example/");
        homepageLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                BrowserLauncher.openInBrowser("http://www.acme-software.example/");
            }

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

        // Links are laid out Manual, Homepage, Feedback, separated by blank labels.
        JPanel infoBottomPanel = new JPanel();
        infoBottomPanel.add(manualLabel);
        infoBottomPanel.add(new JLabel("       "));
        infoBottomPanel.add(homepageLabel);
        infoBottomPanel.add(new JLabel("       "));
        infoBottomPanel.add(feedbackLabel);
        infoPanel.add(infoBottomPanel, BorderLayout.SOUTH);

        return infoPanel;
    }

    /**
     * Rebuilds the HTML from the license's display name on every call.
     */
    public void refreshInfo() {
        String info = new String(
            "<html><body><table><tr><td>Product:</td><td>Acme Companion</td></tr>" +
            "<tr><td>Licensed to:</td><td>" + mainFrame.getLicense().getDisplayName() +
            "</td></tr>" + "</table></body></html>");
        infoLabel.setText(info);
    }
}
