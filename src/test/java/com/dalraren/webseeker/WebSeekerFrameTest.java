/*
 * Drives the web seeker frame that CompanionFixture builds, through its menus and dialogs, using
 * UiDriver helpers that click items, answer dialogs and poll conditions with until. One frame, one
 * local HTTP site and the shared tabbed pane serve every test. Each test therefore starts by
 * opening or creating its own project and waits on the frame's current file or tab count before
 * acting. Runs put their result in the first panel's LinkTextPane and write report files under
 * reports in the working folder, which the class cleans up at the end.
 */
package com.dalraren.webseeker;

import static com.dalraren.organizer.UiDriver.*;
import static org.junit.Assert.*;

import com.dalraren.companion.CompanionFixture;
import com.dalraren.companion.CompanionFrame;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.shared.component.LinkTextPane;
import com.dalraren.webseeker.common.ProcessConfig;
import com.dalraren.webseeker.component.ConfigPanel;
import com.dalraren.webseeker.component.SharedComponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.subethamail.smtp.server.SMTPServer;

/**
 * The web seeker as the companion builds it - projects, processes, runs against a local
 * server and its mail, and the Help menu.
 */
public class WebSeekerFrameTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static WebSeekerFrame seeker;

    private static LocalSite site;

    @BeforeClass
    public static void start() throws Exception {
        CompanionFixture.start();
        seeker = CompanionFrame.webSeeker;
        edt(() -> seeker.setVisible(true));
        site = new LocalSite(new String[][] {
            LocalSite.page("/index.html", "Home", "The home page of the local test site for the web seeker.",
                new String[][] {{"News page", "news.html"}, {"Data file", "data.bin"}}),
            LocalSite.page("/news.html", "News", "The news page, found by following the link of the home page.", null),
            {"/data.bin", "application/octet-stream", "0123456789"}});
    }

    @AfterClass
    public static void stop() {
        site.stop();
        File[] reports = new File("reports").listFiles();
        for (int i = 0; reports != null && i < reports.length; i++) {
            // Removes only reports of the processes named run and mail used below; other files in
            // reports stay.
            if (reports[i].getName().matches("(run|mail)_report_.*")) reports[i].delete();
        }
        new File("reports").delete(); // only if empty
    }

    private static JMenuItem menu(String menu, String item) {
        return item(seeker.getJMenuBar(), menu, item);
    }

    private static JTabbedPane tabs() {
        return SharedComponents.tabbedPane;
    }

    private static ConfigPanel panel(int i) {
        return (ConfigPanel) tabs().getComponentAt(i);
    }

    /** The text field of that panel that holds this text. */
    private static JTextField field(Container c, String text) {
        // Searches depth-first over the component tree, looking through a child's own subtree
        // before the next sibling. The first JTextField whose text equals text wins; returns null
        // if none does.
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (k instanceof JTextField && text.equals(((JTextField) k).getText())) return (JTextField) k;
            JTextField found = k instanceof Container ? field((Container) k, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Writes a project with one process "name" reading the local site, plus these keys. */
    private static File project(String name, String keys) throws Exception {
        File f = tmp.newFile();
        // keys is appended as is, so each of its lines must end in a newline to stay a separate
        // key.
        ProcessConfigLoader.writeFile(f.getPath(), "processes = " + name + "\n" + name + ".uri = " + site.base() + "/index.html\n" + keys);
        return f;
    }

    /** Project > Open... with this file. */
    private static void open(final File f) throws Exception {
        click(menu("Project", "Open..."));
        choose("Open...", f);
        // The wait is on the frame's current file, so callers read the new project's tabs only
        // after the open has taken effect.
        until(() -> f.getAbsolutePath().equals(seeker.getCurrentFile()));
    }

    private static String runAndWaitForReport() throws Exception {
        final LinkTextPane report = find(panel(0), LinkTextPane.class, null);
        // Clears the pane first so until waits for this run's report rather than text left by an
        // earlier run.
        edt(() -> report.setText(""));
        click(menu("Process", "Run"));
        until(() -> report.getText().length() > 0);
        return report.getText();
    }

    @Test
    public void projectNewSaveAsCloseAndOpen() throws Exception {
        click(menu("Project", "New"));
        // New leaves the placeholder name *New and no process tabs.
        until(() -> "*New".equals(seeker.getCurrentFile()) && tabs().getTabCount() == 0);
        click(menu("Process", "Add"));
        answer("Enter name", "news", "OK");
        until(() -> tabs().getTabCount() == 1);
        edt(() -> find(panel(0), JTextField.class, null).setText(site.base() + "/index.html")); // URL(s)
        final File f = new File(tmp.getRoot(), "news.properties");
        click(menu("Project", "Save As..."));
        choose("Save", f);
        until(() -> f.getAbsolutePath().equals(seeker.getCurrentFile()));
        click(menu("Project", "Close"));
        // Close clears the current file and every tab, so the reopen below must rebuild them from
        // the file.
        until(() -> seeker.getCurrentFile() == null && tabs().getTabCount() == 0);
        open(f);
        assertEquals("news", tabs().getTitleAt(0));
        assertEquals(Arrays.asList(site.base() + "/index.html"), panel(0).getSettings().getUri());
    }

    @Test
    public void aSaveThatCannotBeWrittenIsReportedAndKeepsTheCurrentFile() throws Exception {
        open(project("kept", ""));
        final String current = seeker.getCurrentFile();
        final File f = new File(tmp.newFile(), "news.properties"); // its folder is a file
        click(menu("Project", "Save As..."));
        choose("Save", f);
        assertEquals("File " + f.getAbsolutePath() + " could not be saved.", message("Error"));
        press("Error", "OK");
        // A failed Save As must keep the previously opened file as current.
        assertEquals(current, seeker.getCurrentFile());
    }

    @Test
    public void processesAreAddedRenamedRemovedAndEditedInTheirTabs() throws Exception {
        final File f = tmp.newFile();
        ProcessConfigLoader.writeFile(f.getPath(), "processes = a, b\na.uri = " + site.base() + "/index.html\nb.uri = " + site.base() + "/news.html\n");
        open(f);
        click(menu("Process", "Add"));
        answer("Enter name", "a", "OK");
        // Add refuses a name already used by a tab and says so in an Error dialog.
        assertEquals("Cannot add process, name 'a' exists!", message("Error"));
        press("Error", "OK");
        edt(() -> tabs().setSelectedIndex(0));
        click(menu("Process", "Rename"));
        answer("Enter name", "b", "OK");
        assertEquals("Cannot rename process, name 'b' exists!", message("Error"));
        press("Error", "OK");
        click(menu("Process", "Rename"));
        answer("Enter name", "c", "OK");
        // Rename to a free name changes the tab title in place.
        until(() -> "c".equals(tabs().getTitleAt(0)));
        edt(() -> tabs().setSelectedIndex(1));
        click(menu("Process", "Remove"));
        until(() -> tabs().getTabCount() == 1);
        // The link keywords field is found by NONE, the loader's default when link.keywords is
        // absent from the file.
        edt(() -> field(panel(0), "NONE").setText("+news-old")); // General: link keywords
        click(menu("Project", "Save"));
        edt(() -> {}); // Save writes on the event thread
        // Reloading with a fresh loader checks what Save wrote, not the frame's state: only c
        // remains, with news wanted and old not.
        ProcessConfig[] saved = new ProcessConfigLoader().loadProcesses(f.getPath());
        assertEquals(1, saved.length);
        assertEquals("c", saved[0].getName());
        ArrayList[] rule = (ArrayList[]) saved[0].getLinkKeywords().get(0);
        assertEquals(Arrays.asList("news"), rule[0]);
        assertEquals(Arrays.asList("old"), rule[1]);
    }

    @Test
    public void runWritesThePagesFilesDigestAndReportAndShowsThem() throws Exception {
        File out = tmp.newFolder("out");
        // A file already in the output folder. The file list below must not contain it, so the run
        // is expected to empty the folder first.
        new File(out, "stale.txt").createNewFile();
        open(project("run", "run.link.keywords = ALL\nrun.link.depth = 1\nrun.output.format = HTML, TXT, DIGEST\n"
            + "run.nonhtml.download = true\nrun.output.folder = " + out + "\n"));
        String report = runAndWaitForReport();
        // The report text is the assert message, so a failure shows the whole report.
        assertTrue(report, report.contains("Downloaded pages: 4"));
        String[] files = out.list();
        Arrays.sort(files);
        // Sorted because File.list order is not fixed. The pages are named by their titles, plus
        // the downloaded data.bin and a digest named after the process.
        assertEquals(Arrays.asList("Home.html", "Home.txt", "News.html", "News.txt", "data.bin", "run_digest.txt"), Arrays.asList(files));
        // the Result tab links the page addresses; the log shows the run
        LinkTextPane pane = find(panel(0), LinkTextPane.class, null);
        int at = report.indexOf(site.base() + "/index.html");
        // The character where the URL starts must carry an HREF attribute with that URL, so the
        // result text links the address and does not just list it.
        assertEquals(site.base() + "/index.html",
            ((StyledDocument) pane.getDocument()).getCharacterElement(at).getAttributes().getAttribute(HTML.Attribute.HREF));
        assertTrue(find(SharedComponents.output, JTextPane.class, null).getText().contains("Finished processing " + site.base() + "/news.html"));
        String[] reports = new File("reports").list();
        assertTrue(Arrays.toString(reports).contains("run_report_"));
    }

    @Test
    public void projectRunSkipsADisabledProcess() throws Exception {
        final File f = tmp.newFile(), off = tmp.newFolder(), on = tmp.newFolder();
        ProcessConfigLoader.writeFile(f.getPath(), "processes = off, on\noff.enabled = false\noff.uri = " + site.base() + "/index.html\n"
            + "off.output.folder = " + off + "\non.uri = " + site.base() + "/index.html\non.output.folder = " + on + "\n");
        open(f);
        click(menu("Project", "Run"));
        final LinkTextPane report = find(panel(1), LinkTextPane.class, null);
        // Waits until the report of the on process shows and no process is still open, so the off
        // folder is read after the whole project run.
        until(() -> report.getText().length() > 0 && !seeker.hasOpenProcesses());
        // The off folder already exists from tmp, so an empty list means the disabled process
        // wrote nothing.
        assertEquals(0, off.list().length);
    }

    @Test
    public void runMailsTheReportThroughTheSmtpServer() throws Exception {
        // Synchronized because the SMTP server adds on its own thread while the test thread reads.
        final List received = Collections.synchronizedList(new ArrayList());
        SMTPServer smtp = LocalSite.mailServer("127.0.0.1", received);
        try {
            open(project("mail", "mail.output.folder = " + tmp.newFolder() + "\nmail.mail.send = true\n"
                + "mail.mail.server = 127.0.0.1\nmail.mail.from = seeker@example.org\nmail.mail.to = me@example.org\n"
                + "mail.mail.subject = Crawl result\nmail.mail.attachment.zip = true\n"));
            runAndWaitForReport();
            assertEquals(1, received.size());
            String mail = (String) received.get(0);
            // The entry starts with host then recipient, and the raw message holds the subject
            // header, the report text and the zip attachment's name.
            assertTrue(mail, mail.startsWith("127.0.0.1 me@example.org ") && mail.contains("Subject: Crawl result")
                && mail.contains("Process name: mail") && mail.contains(".zip"));
        } finally {
            // Stopped in finally so port 25 is freed even when an assert fails.
            smtp.stop();
        }
    }

    @Test
    public void helpOpensTheExampleProjectTheManualTopicAndTheAboutBox() throws Exception {
        click(menu("Help", "Example"));
        // Example opens a file whose name ends in example.properties; its single tab and address
        // are checked, not run.
        until(() -> seeker.getCurrentFile() != null && seeker.getCurrentFile().endsWith("example.properties"));
        assertEquals("example", tabs().getTitleAt(0));
        assertEquals(Arrays.asList("http://127.0.0.1:8000/index.html"), panel(0).getSettings().getUri());

        final OrganizerFrame organizer = CompanionFrame.organizerFrame;
        click(menu("Help", "Manual"));
        until(() -> organizer.isVisible() && organizer.getSelectedOpenFile() != null
            && organizer.getSelectedOpenFile().getTitle().equals("manual.3do"));
        // the open runs in the background, so the topic is selected once the manual is open
        click(menu("Help", "Manual"));
        until(() -> organizer.getSelectedOpenFile().getOutline().getSelectedNode() != null && "WebSeeker".equals(
            ((OrganizerTreeItemObject) organizer.getSelectedOpenFile().getOutline().getSelectedNode().getUserObject()).getName()));

        click(menu("Help", "About"));
        final Window about = window("About");
        // The About box is found by its title and must show the user name label.
        assertTrue(labels(about).contains("Public User"));
        edt(() -> find(about, JButton.class, "OK").doClick());
        assertFalse(about.isVisible());
        // Disposed after the OK click so the hidden dialog is not left for later tests.
        edt(() -> about.dispose());
    }
}
