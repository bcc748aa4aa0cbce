/*
 * Builds a four-tab editor (General, Folder, Email, Result) for one ProcessConfig and moves values
 * between its Swing widgets and that object. The constructor creates every widget, lays them out
 * through addTabs and the build methods, and then calls loadSettings, which overwrites the
 * builders' defaults with the config's values. applyToSettings runs validateInput and then writes
 * every widget back into the same ProcessConfig, which getSettings returns. setResults fills the
 * two link panes on the Result tab. Anonymous listeners reach private state through the
 * package-level static accessors at the end of the class.
 */
package com.dalraren.webseeker.component;

import com.dalraren.shared.component.LinkTextPane;
import com.dalraren.shared.util.StringUtils;
import com.dalraren.webseeker.ProcessConfigLoader;
import com.dalraren.webseeker.WebSeekerFrame;
import com.dalraren.webseeker.common.ProcessConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Tabs sit along the bottom edge. Their indexes 0 to 3 follow the add order in addTabs, and
 * validateInput selects tabs 0 and 2 by number, so reordering the tabs means changing those
 * indexes too.
 */
public class ConfigPanel extends JTabbedPane {
    private JCheckBox enableProcessCheck;
    private JTextField timeoutField;
    private JTextField 	urlsField = new JTextField();
    private JTextField 	keywordsField;
    private JCheckBox 	pageCaseSensitiveCheck;
    /**
     * Made editable in buildProcessPanel and filled there with every charset name the JVM reports.
     */
    private JComboBox 	pageEncodingCombo;
    private JTextField 	linkKeywordsField;
    private JTextField 	skippedUrlsField;
    private JTextField 	linkDepthField;
    private JTextField  minLinkTextLengthField;
    private JCheckBox 	linkCaseSensitiveCheck;
    private JCheckBox 	allowOtherDomainCheck;
    private JTextField 	outputFolderField;
    private JCheckBox 	plainTextCheck;
    private JCheckBox 	htmlFormatCheck;
    private JCheckBox 	textDigestCheck;
    private JCheckBox 	useTitleFileNameCheck;
    private JCheckBox 	clearFolderCheck;
    private JCheckBox 	allowNonHtmlCheck;
    private JCheckBox 	sendEmailCheck;
    private JTextField 	mailServerField;
    private JTextField 	mailSubjectField;
    private JTextField 	mailFromField;
    private JTextField 	mailToField;
    private JTextField 	mailCcField;
    private JTextField 	mailBccField;
    /**
     * The combo created in the constructor is replaced in buildEmailPanel, so this field ends up
     * holding the two-item combo shown on the Email tab.
     */
    private JComboBox 	emailFormatCombo;
    private JCheckBox   sendAttachmentCheck;
    private JCheckBox   zipFormatCheck;

    /**
     * The one ProcessConfig this panel edits; loadSettings reads from it and applyToSettings
     * writes into this same object.
     */
    private ProcessConfig settings;

    /**
     * Both link panes are created in buildResultPanel, not in the constructor body, so they stay
     * null until addTabs has run.
     */
    private LinkTextPane reportArea;
    private LinkTextPane digestArea;
    private WebSeekerFrame mainWindow;

    public ConfigPanel(WebSeekerFrame mainWindow, ProcessConfig settings){
        super(JTabbedPane.BOTTOM);
        // Widgets must exist before addTabs, because the build methods add these fields to panels
        // and attach listeners to them.
        enableProcessCheck = new JCheckBox("Enable process");
        timeoutField = new JTextField( 5 );
        keywordsField = new JTextField( );
        pageCaseSensitiveCheck = new JCheckBox("Case sensitive", false);
        pageEncodingCombo = new JComboBox();
        linkKeywordsField = new JTextField( );
        linkCaseSensitiveCheck = new JCheckBox("Case sensitive", false);
        allowOtherDomainCheck = new JCheckBox("Allow checking other domain", false);
        skippedUrlsField = new JTextField( );   
        linkDepthField = new JTextField( 10 );
        minLinkTextLengthField = new JTextField(6);
        outputFolderField = new JTextField(50);
        plainTextCheck = new JCheckBox("plain text");
        htmlFormatCheck = new JCheckBox("html");
        textDigestCheck = new JCheckBox("text digest");
        useTitleFileNameCheck = new JCheckBox("Use page title for file name");
        clearFolderCheck = new JCheckBox("Clear folder before running");
        allowNonHtmlCheck = new JCheckBox("Allow downloading non-HTML data");
        sendEmailCheck = new JCheckBox("Send email");
        mailServerField	= new JTextField(10);
        mailSubjectField = new JTextField(10);
        mailFromField = new JTextField(10);
        mailToField = new JTextField(10);
        mailCcField = new JTextField(10);
        mailBccField = new JTextField(10);
        emailFormatCombo = new JComboBox();
        sendAttachmentCheck = new JCheckBox("Send attachment");
        zipFormatCheck = new JCheckBox("Compressed as ZIP format");

        this.mainWindow = mainWindow;
        this.settings = settings;
        // addTabs must run before loadSettings. The builders set defaults such as timeout 3600,
        // link depth 2, HTML output and ISO-8859-1, and loadSettings then replaces them with the
        // config's values. In the reverse order the defaults would overwrite the loaded values,
        // and the email combo that loadSettings selects in would not exist yet.
        addTabs();
        loadSettings();
    }

    /**
     * Lays out the Email tab: the Send email check on top, the mail parameter grid on the left,
     * and a right column stacking body format over attachment options.
     */
    private JPanel buildEmailPanel(){
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createTitledBorder("Email"));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(sendEmailCheck, BorderLayout.WEST);
        sendEmailCheck.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){

            }
        });
        mainPanel.add(panel, BorderLayout.NORTH);

        JPanel centerPanel = new JPanel(new GridLayout(1,2));
        JPanel configPanel = new JPanel(new GridBagLayout());
        configPanel.setBorder(BorderFactory.createTitledBorder("Config parameters"));
        // Only Mail Server, Mail From and Mail To get bold labels; these are the three fields
        // validateInput requires while Send email is checked.
        JLabel label = new JLabel("Mail Server");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        // Each row puts its label in column 0 with zero weight and its field across columns 1 and
        // 2 with weightx 1.0, so the fields take all the extra width.
        configPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        configPanel.add(mailServerField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));

        configPanel.add(new JLabel("Subject"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        configPanel.add(mailSubjectField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));

        label = new JLabel("Mail From");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        configPanel.add(label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        configPanel.add(mailFromField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));

        label = new JLabel("Mail To");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        configPanel.add(label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        configPanel.add(mailToField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));

        configPanel.add(new JLabel("Mail Cc"), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        configPanel.add(mailCcField, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));

        configPanel.add(new JLabel("Mail Bcc"), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        configPanel.add(mailBccField, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));

        centerPanel.add(configPanel);

        JPanel bodyPanel = new JPanel();
        bodyPanel.setBorder(BorderFactory.createTitledBorder("Email Body"));
        bodyPanel.add(new JLabel("Email text format"));
        // The strings "report" and "digest" are the values applyToSettings passes to setMailText,
        // and loadSettings selects by the same strings.
        emailFormatCombo = new JComboBox(new String[]{"report", "digest"});
        emailFormatCombo.setPreferredSize(new Dimension(100, 20));
        bodyPanel.add(emailFormatCombo);

        JPanel attachmentPanel = new JPanel();
        attachmentPanel.setBorder(BorderFactory.createTitledBorder("Attachment"));
        attachmentPanel.add(sendAttachmentCheck);
        // Keeps the ZIP option enabled only while Send attachment is checked, because compressing
        // is meaningless without an attachment.
        sendAttachmentCheck.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                getZipFormatCheck(ConfigPanel.this).setEnabled(getAttachmentCheck(ConfigPanel.this).isSelected());
            }
        });
        // setSelected fires no ActionEvent, so the listener above does not run here. loadSettings
        // sets the ZIP check's enabled state itself for the same reason.
        sendAttachmentCheck.setSelected(true);
        attachmentPanel.add(zipFormatCheck);

        JPanel rightPanel = new JPanel(new GridLayout(2,1));
        rightPanel.add(bodyPanel);
        rightPanel.add(attachmentPanel);

        centerPanel.add(rightPanel);

        mainPanel.add(centerPanel, BorderLayout.CENTER);
        return mainPanel;
    }

    /**
     * Stacks five rows in a GridLayout: folder picker, output formats, then three checkboxes. It
     * is wrapped at NORTH of a BorderLayout so the rows keep their preferred height instead of
     * stretching over the tab.
     */
    private JPanel buildFolderPanel(){
        GridLayout gridLayout1 = new GridLayout(5, 1);
        JPanel panel = new JPanel(gridLayout1);
        panel.setBorder(BorderFactory.createTitledBorder("Folder"));
        JPanel folderPanel = new JPanel(new GridBagLayout());
        folderPanel.add(new JLabel("Output folder"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        folderPanel.add(outputFolderField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        // The field is read-only, so the browse button and loadSettings are the only ways its text
        // changes.
        outputFolderField.setEditable(false);
        outputFolderField.setBackground(SystemColor.menu);
        JButton browseButton = createBrowseButton();
        browseButton.setToolTipText("Select output folder");
        browseButton.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e) {
               // The chooser opens at the current output folder when that text names an existing
               // path. Otherwise it opens at ".", which resolves against the process working
               // directory.
               String startDirectoryPath = ".";
               String outputFolderPath = getOutputFolderField(ConfigPanel.this).getText().trim();
               if( new File(outputFolderPath).exists() ) {
                   startDirectoryPath = new File(outputFolderPath).getAbsolutePath();
               }

               JFileChooser fileChooser = new JFileChooser(startDirectoryPath);
               fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
               fileChooser.setDialogTitle("Select Output Folder");
               int result = fileChooser.showOpenDialog(getMainWindow(ConfigPanel.this));
               if( result == JFileChooser.APPROVE_OPTION ) {
                   File selectedDirectory = fileChooser.getSelectedFile();
                   // The field changes only on approval and only for an existing directory; Cancel
                   // or a missing path leaves the old value in place.
                   if( selectedDirectory != null && selectedDirectory.exists()
                           && selectedDirectory.isDirectory() ){
                       getOutputFolderField(ConfigPanel.this).setText(selectedDirectory.getAbsolutePath());
                   }
               }
           }
        });

        folderPanel.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        panel.add(folderPanel);

        JPanel formatPanel = new JPanel(new BorderLayout());
        JPanel flowPanel1 = new JPanel();
        flowPanel1.add(new JLabel("Output file formats"));
        flowPanel1.add(plainTextCheck);
        flowPanel1.add(htmlFormatCheck);
        // These selections, and the two below, are defaults only; loadSettings resets every one
        // from the config.
        htmlFormatCheck.setSelected(true);
        flowPanel1.add(textDigestCheck);
        formatPanel.add(flowPanel1, BorderLayout.WEST);
        panel.add(formatPanel);
        panel.add(useTitleFileNameCheck);
        useTitleFileNameCheck.setSelected(true);
        panel.add(clearFolderCheck);
        clearFolderCheck.setSelected(true);
        panel.add(allowNonHtmlCheck);
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(panel, BorderLayout.NORTH);
        return rightPanel;
    }

    /**
     * Lays out the General tab: URLs, enable flag and timeout on top, with Page and Link settings
     * side by side below.
     */
    private JPanel buildProcessPanel(){
        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel topPanel = new JPanel(new GridBagLayout());
        topPanel.setBorder(BorderFactory.createTitledBorder("Process"));
        JLabel label = new JLabel("URL(s)");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        topPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));

        topPanel.add(urlsField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        topPanel.add(enableProcessCheck, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        enableProcessCheck.setEnabled(true);
        topPanel.add(new JLabel("Process time-out (in seconds)"), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        topPanel.add(timeoutField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 2, 3, 2), 0, 0));
        timeoutField.setHorizontalAlignment(JTextField.RIGHT);
        // 3600 seconds is also the value applyToSettings falls back to when the timeout entered is
        // zero or negative.
        timeoutField.setText("3600");
        mainPanel.add(topPanel, BorderLayout.NORTH);

        JPanel centerPanel = new JPanel(new GridLayout(1, 2));

        JPanel pagePanel = new JPanel(new GridBagLayout());
        pagePanel.setBorder(BorderFactory.createTitledBorder("Page"));
        pagePanel.add(new JLabel("Keywords "), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        pagePanel.add(keywordsField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        pagePanel.add(pageCaseSensitiveCheck, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        pagePanel.add(new JLabel("Page Encoding"), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));

        // Charset.availableCharsets returns a sorted map, so the combo lists the canonical names
        // in sorted order. Editing is enabled so a name outside this list can still be typed and
        // saved.
        Iterator iter = Charset.availableCharsets().keySet().iterator();
        pageEncodingCombo.setEditable(true);
        ((DefaultComboBoxModel)pageEncodingCombo.getModel()).removeAllElements();
        while( iter.hasNext() ) {
            ((DefaultComboBoxModel)pageEncodingCombo.getModel()).addElement(iter.next());
        }
        // This is only the starting selection. Because the combo is editable, loadSettings can
        // later set a name that is not in the list and it is shown as is.
        pageEncodingCombo.setSelectedItem("ISO-8859-1");
        pagePanel.add(pageEncodingCombo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 2, 3, 2), 0, 0));

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(pagePanel, BorderLayout.NORTH);
        centerPanel.add(leftPanel);
        
        JPanel linkPanel = new JPanel(new GridBagLayout());
        linkPanel.setBorder(BorderFactory.createTitledBorder("Link"));
        linkPanel.add(new JLabel("Keywords"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        // The Link grid uses four columns because row 2 holds two label-field pairs, so the
        // full-width fields span columns 1 to 3.
        linkPanel.add(linkKeywordsField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        linkPanel.add(new JLabel("Skipped URLs"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        linkPanel.add(skippedUrlsField, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
     
        linkPanel.add(new JLabel("Link depth level"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        linkPanel.add(linkDepthField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        linkDepthField.setText("2");
        linkDepthField.setHorizontalAlignment(JTextField.RIGHT);

        linkPanel.add(new JLabel("    Minimum link text length"), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        minLinkTextLengthField.setText("0");
        minLinkTextLengthField.setHorizontalAlignment(JTextField.RIGHT);
        linkPanel.add(minLinkTextLengthField, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));

        linkPanel.add(linkCaseSensitiveCheck, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        linkPanel.add(allowOtherDomainCheck, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 3, 2), 0, 0));
        // The check is constructed unselected and then selected here; either way loadSettings
        // overrides it.
        allowOtherDomainCheck.setSelected(true);
        
        centerPanel.add(linkPanel);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        return mainPanel;
    }

    /**
     * Converts each stored keyword rule back into editable text. Each rule is an array whose slot
     * 0 lists included terms and slot 1 lists excluded terms, and each rule yields one string in
     * the result.
     */
    private ArrayList formatRules(ArrayList rules) {
        ArrayList formattedArr = new ArrayList();
        for(int i=0; i<rules.size(); i++) {
            StringBuffer buf = new StringBuffer();
            ArrayList[] rule = (ArrayList[])rules.get(i);

            // A lone ALL or NONE in the include list is written as that bare word, and the exclude
            // list is not read at all. Any other rule must have both slots present.
            if( rule[0].size() == 1 && rule[0].get(0).equals("ALL") ) {
                formattedArr.add("ALL");
                continue;
            }

            if( rule[0].size() == 1 && rule[0].get(0).equals("NONE") ) {
                formattedArr.add("NONE");
                continue;
            }

            // Includes are prefixed with "+" and excludes with "-", with no separator between
            // them. For example, include [news, sport] and exclude [ads] give "+news+sport-ads".
            for( int j=0; j<rule[0].size(); j++ ) {
                buf.append("+" + rule[0].get(j));
                if( j < rule[0].size()-1 ){
                }
            }

            for( int j=0; j<rule[1].size(); j++ ) {
                buf.append("-" + rule[1].get(j));
                if( j < rule[1].size()-1 ){
                }
            }
            formattedArr.add(buf.toString());
        }
        return formattedArr;
    }

    /**
     * The add order fixes the tab indexes: General 0, Folder 1, Email 2, Result 3.
     */
    private void addTabs(){
        this.add("General", buildProcessPanel());
        this.add("Folder", buildFolderPanel());
        this.add("Email", buildEmailPanel());
        this.add("Result", buildResultPanel());
    }

    /**
     * The Result tab is a nested tab pane with Report and Digest pages at the bottom. Each page is
     * a LinkTextPane given the main window, wrapped in a scroll pane that shows scrollbars only
     * when needed.
     */
    private JTabbedPane buildResultPanel() {
        JTabbedPane resultPanel = new JTabbedPane(JTabbedPane.BOTTOM);
        reportArea = new LinkTextPane( this.mainWindow );
        reportArea.setFont(reportArea.getFont().deriveFont(12.0F));
        reportArea.setBorder(BorderFactory.createEtchedBorder());
        JScrollPane scrollPane = new JScrollPane(reportArea,
              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createTitledBorder("Report"));
        
        digestArea = new LinkTextPane( this.mainWindow );
        digestArea.setFont(reportArea.getFont().deriveFont(12.0F));
        digestArea.setBorder(BorderFactory.createEtchedBorder());
        JScrollPane scrollPane2 = new JScrollPane(digestArea,
              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane2.setBorder(BorderFactory.createTitledBorder("Digest"));
        resultPanel.add("Report", scrollPane);
        resultPanel.add("Digest", scrollPane2);
        return resultPanel;
    }

    /**
     * A small "..." button with a fixed preferred size of 30 by 20 pixels.
     */
    private JButton createBrowseButton(){
        JButton button = new JButton();
        button.setPreferredSize(new Dimension(30, 20));
        button.setText("...");
        return  button;
    }

    /**
     * Copies every widget into the shared ProcessConfig. It throws without writing anything if
     * validation fails or if a numeric field does not parse.
     */
    public void applyToSettings() throws Exception {
        try{
            // validateInput has already brought the offending tab into view before it throws, so
            // callers only need to report the message.
            validateInput();
        } catch (Exception e) {
            throw e;
        }
        int linkDepth = Integer.parseInt(linkDepthField.getText().trim());
        int linkTextMinLength = Integer.parseInt(minLinkTextLengthField.getText().trim());
        int timeout = Integer.parseInt(timeoutField.getText().trim());
        String possibleURLs = urlsField.getText();
        // The trimmed URL text is split on commas, and the resulting list replaces the config's
        // URIs.
        ArrayList urls = StringUtils.splitToList(possibleURLs.trim(), ",");
        settings.setUri(urls);
        String pageKeywords = keywordsField.getText();

        // Blank page keywords become the single keyword ALL. For example, an empty field stores
        // the normalized form of {"ALL"}, and "a,b" is split into {"a","b"}.
        String[] pageKeywordArr = StringUtils.isBlank(pageKeywords) ? null : StringUtils.splitToArray(pageKeywords, ",");
        if( pageKeywordArr == null ) {
            pageKeywordArr = new String[] {"ALL"};
        }
        settings.setPageKeywords(ProcessConfigLoader.toNormalizedList(pageKeywordArr, "None", true));

        String linkKeywords = linkKeywordsField.getText();
        String[] linkKeywordArr = StringUtils.isBlank(linkKeywords) ? null : StringUtils.splitToArray(linkKeywords, ",");
        if( linkKeywordArr == null ) {
            linkKeywordArr = new String[] {"ALL"};
        }
        settings.setLinkKeywords(ProcessConfigLoader.toNormalizedList(linkKeywordArr, "None", true));

        settings.setEnabled(enableProcessCheck.isSelected());
        settings.setPageCaseSensitive(pageCaseSensitiveCheck.isSelected());
        settings.setLinkCaseSensitive(linkCaseSensitiveCheck.isSelected());
        settings.setPageEncoding((String)pageEncodingCombo.getSelectedItem());
        // validateInput does not check link depth, minimum link text length or timeout.
        // Non-numeric text in them throws NumberFormatException where they are parsed above,
        // before anything has been written to settings.
        settings.setLinkDepth(linkDepth);
        settings.setLinkTextMinLength(linkTextMinLength);
        String skippedUrls = skippedUrlsField.getText();
        // Unlike keywords, blank skipped URLs store an empty list rather than ALL.
        String[] skippedUrlsArr = StringUtils.isBlank(skippedUrls) ? null : StringUtils.splitToArray(skippedUrls.trim(), ",");
        if( skippedUrlsArr == null ) {
            settings.setLinkSkip(new ArrayList());
        }else{
            settings.setLinkSkip(ProcessConfigLoader.toNormalizedList(skippedUrlsArr, "None", false));
        }
        settings.setOtherDomainCheck(allowOtherDomainCheck.isSelected());
        // Zero or a negative timeout is replaced by 3600; for example "0" and "-5" both store
        // 3600, while "120" stores 120.
        timeout = timeout <= 0 ? 3600 : timeout;
        settings.setTimeout(timeout);
        settings.setNonHtmlDownload((allowNonHtmlCheck.isSelected()));
        settings.setOutputFolder(outputFolderField.getText());
        // Formats are collected in the fixed order HTML, TXT, DIGEST. For example, plain text plus
        // digest gives ["TXT","DIGEST"].
        ArrayList outputFormat = new ArrayList();
        if( htmlFormatCheck.isSelected() ) {
            outputFormat.add("HTML");
        }
        if( plainTextCheck.isSelected() ) {
            outputFormat.add("TXT");
        }
        if( textDigestCheck.isSelected() ) {
            outputFormat.add("DIGEST");
        }
        // With no box checked, HTML is stored so the config always has at least one output format.
        if( outputFormat.size() == 0 ) {
            outputFormat.add("HTML"); // Set default
        }
        String[] outputFormatArr;
        outputFormatArr = new String[outputFormat.size()];
        for( int i=0; i<outputFormat.size(); i++ ) {
            outputFormatArr[i] = (String)outputFormat.get(i);
        }
        settings.setOutputFormat(ProcessConfigLoader.toNormalizedList(outputFormatArr, "Upper", false));
        settings.setOutputUseTitle( useTitleFileNameCheck.isSelected() );
        settings.setOutputFolderClear( clearFolderCheck.isSelected() );
        settings.setMailSend( sendEmailCheck.isSelected() );
        settings.setMailServer( mailServerField.getText() );
        settings.setMailFrom( mailFromField.getText() );
        settings.setMailTo( mailToField.getText() );
        String mailCc = mailCcField.getText();
        // Text that StringUtils.isBlank accepts is stored as an empty string. Cc, Bcc and Subject
        // are treated this way, while server, from and to are stored exactly as typed.
        settings.setMailCc( StringUtils.isBlank(mailCc) ? "" : mailCc );
        String mailBcc = mailBccField.getText();
        settings.setMailBcc( StringUtils.isBlank(mailBcc) ? "" : mailBcc );
        String mailSubject = mailSubjectField.getText();
        settings.setMailSubject( StringUtils.isBlank(mailSubject) ? "" : mailSubject );
        settings.setMailText( (String)emailFormatCombo.getSelectedItem() );
        settings.setMailAttachmentSend( this.sendAttachmentCheck.isSelected() );
        settings.setMailAttachmentZip( this.zipFormatCheck.isSelected() );

    }

    /**
     * Returns the same object passed to the constructor. It reflects the widgets only after a
     * successful applyToSettings.
     */
    public ProcessConfig getSettings() {
        return this.settings;
    }

    /**
     * Pushes every config value into its widget. It runs once from the constructor after addTabs,
     * so it overrides all builder defaults.
     */
    private void loadSettings(){
        enableProcessCheck.setSelected(settings.isEnabled());
        ArrayList uris = settings.getUri();
        // Joined with commas, which mirrors the comma split in applyToSettings.
        urlsField.setText(StringUtils.join(uris, ","));
        timeoutField.setText(settings.getTimeout() + "");
        // The keyword rules are shown in the +include-exclude text form built by formatRules, one
        // rule per comma-separated entry.
        ArrayList pageKeywords = formatRules(settings.getPageKeywords());
        keywordsField.setText(StringUtils.join(pageKeywords, ","));
        pageCaseSensitiveCheck.setSelected(settings.isPageCaseSensitive());
        pageEncodingCombo.setSelectedItem(settings.getPageEncoding());
        ArrayList linkKeywords = formatRules(settings.getLinkKeywords());
        linkKeywordsField.setText(StringUtils.join(linkKeywords, ","));
        skippedUrlsField.setText(StringUtils.join(settings.getLinkSkip(), ","));
        linkDepthField.setText(settings.getLinkDepth() + "");
        minLinkTextLengthField.setText(settings.getLinkTextMinLength() + "");
        linkCaseSensitiveCheck.setSelected(settings.isLinkCaseSensitive());
        allowOtherDomainCheck.setSelected(settings.isOtherDomainCheck());
        outputFolderField.setText(settings.getOutputFolder());
        ArrayList format = settings.getOutputFormat();
        // All three boxes are cleared first, so the builder's default HTML selection does not
        // survive when the config lists other formats.
        this.plainTextCheck.setSelected(false);
        this.htmlFormatCheck.setSelected(false);
        this.textDigestCheck.setSelected(false);
        // Matching uses equals, so it is case-sensitive. Unknown strings are ignored, and a
        // repeated entry just selects the same box again.
        for(int i = 0; i<format.size(); i++){
            String s = (String)format.get(i);
            if( s.equals("TXT") ) {
                this.plainTextCheck.setSelected(true);
            } else if( s.equals("HTML") ){
                this.htmlFormatCheck.setSelected(true);
            } else if( s.equals("DIGEST") ){
                this.textDigestCheck.setSelected(true);
            }
        }
        this.useTitleFileNameCheck.setSelected(settings.isOutputUseTitle());
        this.clearFolderCheck.setSelected(settings.isOutputFolderClear());
        this.allowNonHtmlCheck.setSelected(settings.isNonHtmlDownload());
        this.sendEmailCheck.setSelected(settings.isMailSend());
        this.mailServerField.setText(settings.getMailServer());
        this.mailSubjectField.setText( settings.getMailSubject() );
        this.mailFromField.setText( settings.getMailFrom() );
        this.mailToField.setText( settings.getMailTo() );
        this.mailCcField.setText( settings.getMailCc() );
        this.mailBccField.setText( settings.getMailBcc() );
        this.emailFormatCombo.setSelectedItem(settings.getMailText());
        this.sendAttachmentCheck.setSelected(settings.isMailAttachmentSend());
        // Set explicitly because selecting the attachment check programmatically does not run its
        // listener.
        this.zipFormatCheck.setEnabled(settings.isMailAttachmentSend());
        this.zipFormatCheck.setSelected(settings.isMailAttachmentZip());
        
    }

    /**
     * Each pane has its links underlined over the whole of its new text after setText. Both panes exist once
     * the constructor has built the Result tab.
     */
    public void setResults(String report, String digest){
        reportArea.setText(report);
        reportArea.underlineLinks(0, reportArea.getText().length());
        digestArea.setText(digest);
        digestArea.underlineLinks(0, digestArea.getText().length());
    }

    /**
     * Checks the URLs first, then the mail server, sender and recipient, and stops at the first
     * failure. Before throwing, it selects this panel in the shared tabbed pane and switches to
     * tab 0 for URLs or tab 2 for mail fields.
     */
    public void validateInput() throws Exception {
        if( StringUtils.isBlank( urlsField.getText() ) ) {
            SharedComponents.tabbedPane.setSelectedComponent( this );
            this.setSelectedIndex(0);
            
            throw new Exception("URL(s) is required!");
        }
        // The three mail fields are required only while Send email is checked; with it unchecked
        // they may stay blank.
        if (StringUtils.isBlank(mailServerField.getText()) && sendEmailCheck.isSelected()) {
        	SharedComponents.tabbedPane.setSelectedComponent( this );
        	this.setSelectedIndex(2);
        	throw new Exception("Mail Server for process " + settings.getName() + " cannot be empty when send mail is set true.");
        }
        if (StringUtils.isBlank(mailFromField.getText()) && sendEmailCheck.isSelected()) {
        	SharedComponents.tabbedPane.setSelectedComponent( this );
        	this.setSelectedIndex(2);
        	throw new Exception("Mail From for process " + settings.getName() + " cannot be empty when send mail is set true.");
        }
        if (StringUtils.isBlank(mailToField.getText()) && sendEmailCheck.isSelected()) {
        	SharedComponents.tabbedPane.setSelectedComponent( this );
        	this.setSelectedIndex(2);
        	throw new Exception("Mail To for process " + settings.getName() + " cannot be empty when send mail is set true.");
        }
    }

    /**
     * These static accessors let the anonymous listeners, given ConfigPanel.this, reach private
     * widgets. Being package-level, they are also open to other classes in this package.
     */
    static JCheckBox getAttachmentCheck(ConfigPanel c){
        return c.sendAttachmentCheck;
    }
    
    static JCheckBox getZipFormatCheck(ConfigPanel c){
        return c.zipFormatCheck;
    }

    static JTextField getOutputFolderField(ConfigPanel c){
        return c.outputFolderField;
    }

    static WebSeekerFrame getMainWindow(ConfigPanel c){
        return c.mainWindow;
    }

}
