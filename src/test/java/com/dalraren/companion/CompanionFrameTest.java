/*
 * Drives the companion that CompanionFixture starts once per JVM through its tabs from the test
 * thread, using UiDriver to click, wait for windows and answer dialogs. It checks the organizer,
 * web seeker, mail profiles, version check and saved settings the companion reaches. All tests
 * share that one companion and the static organizerFrame and webSeeker windows, so changes one
 * test makes, such as a deleted profile or an opened document, can be seen by the next. Cases that
 * need a fresh start, such as exit, saved settings at start and the duplicate-key refusal, run
 * CompanionDriver in a child JVM with its own temporary home and read what it prints.
 */
package com.dalraren.companion;

import static com.dalraren.organizer.UiDriver.*;
import static org.junit.Assert.*;

import com.dalraren.copymaster.MailSender;
import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.webseeker.LocalSite;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The companion as CompanionStart builds it - its tabs, the organizer and web seeker it
 * runs, its settings, profiles, version check and duplicate-licence check.
 */
public class CompanionFrameTest {
    /**
     * Filled by CompanionFixture, which builds the companion at most once per JVM, so every test
     * here works on the same instance.
     */
    private static CompanionFrame companion;

    @BeforeClass
    public static void start() throws Exception {
        // Repeated calls return the companion already built, so other test classes in the same JVM
        // get it too.
        companion = CompanionFixture.start();
    }

    /**
     * Takes the first JTabbedPane under the companion and returns the component of the tab with
     * this title; an unknown title gives index -1, and getComponentAt then throws.
     */
    private static Container tab(String title) {
        JTabbedPane tabs = find(companion, JTabbedPane.class, null);
        return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
    }

    /** The label with this tool tip. */
    private static JLabel tip(Container c, String tip) {
        // Depth first: a match inside an earlier child wins over a later sibling, and null means
        // no label in the whole tree has this tip.
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (k instanceof JLabel && tip.equals(((JLabel) k).getToolTipText())) return (JLabel) k;
            JLabel found = k instanceof Container ? tip((Container) k, tip) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks a label as the mouse does; the listeners act on press, release or click. */
    private static void clickLabel(final JLabel label) {
        // Both a release and a click are sent, so a listener on either one fires; no press is
        // sent.
        later(() -> {
            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
    }

    /**
     * Collects matches in component order, depth first; a matching component's own children are
     * not searched.
     */
    private static ArrayList fields(Container c, Class type) {
        ArrayList found = new ArrayList();
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (type.isInstance(k)) found.add(k);
            else if (k instanceof Container) found.addAll(fields((Container) k, type));
        }
        return found;
    }

    /**
     * Reads the file as one serialized HashMap, the form in which CompanionFixture writes the
     * settings.
     */
    private static HashMap savedSettings(File file) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        HashMap settings = (HashMap) in.readObject();
        in.close();
        return settings;
    }

    /** Runs CompanionDriver in a second JVM with its own home (and these -D settings) and waits for it to end; returns its output. */
    private static String runSecondCompanion(File home, String group, String mode, String... settings) throws Exception {
        // The child uses this JVM's java and class path, a separate user.home so it gets its own
        // settings folder, loopback as its group interface and the given group address.
        ProcessBuilder b = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Duser.home=" + home, "-Dcompanion.group.interface=lo", "-Dcompanion.group.address=" + group);
        b.command().addAll(Arrays.asList(settings));
        b.command().addAll(Arrays.asList(CompanionDriver.class.getName(), mode));
        // Standard error is merged into the output, so the assert messages carry everything the
        // child printed.
        Process p = b.redirectErrorStream(true).start();
        StringBuffer out = new StringBuffer();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // The output is read to its end before waitFor, so the child cannot block on a full pipe.
        for (String line = r.readLine(); line != null; line = r.readLine()) out.append(line).append('\n');
        // A non-zero exit fails the test, with the child's output as the message.
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString();
    }

    @Test
    public void startShowsTheTabsAndLogsTheCompanionAndTheHiddenOrganizerIn() throws Exception {
        JTabbedPane tabs = find(companion, JTabbedPane.class, null);
        String titles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) titles += tabs.getTitleAt(i) + " ";
        // Each title is followed by a space, so the expected string ends in one.
        assertEquals("General Organizer WebSeeker CopyMaster About ", titles);
        assertFalse(CompanionFixture.organizerShownAtStart);
        assertEquals("Public User", companion.getLicense().getDisplayName());
        assertEquals("public", CompanionFrame.organizerFrame.getLicenseManager().getUsername());
        assertNotNull(CompanionFrame.organizerFrame.getLicenseCode());
        assertTrue(labels(tab("About")).contains("Public User"));
        // the previous run's settings: the web seeker's Auto Start applied, its profiles kept
        assertTrue(CompanionFixture.seekerShownAtStart);
        // Seeded comes from the settings file CompanionFixture wrote before the start; both
        // MailSender maps must hold it.
        assertTrue(MailSender.accounts.containsKey("Seeded"));
        assertTrue(MailSender.accountNames.containsKey("Seeded"));
    }

    @Test
    public void organizerAndWebSeekerTabsRunAndStopTheirWindows() throws Exception {
        final OrganizerFrame organizer = CompanionFrame.organizerFrame;
        // Run shows the organizer; Reset hides it again, but first asks about each open document
        // that is not saved.
        clickLabel(tip(tab("Organizer"), "Run"));
        until(() -> organizer.isVisible());
        int changed = 0; // open documents changed since they were opened (e.g. by another test) are offered for saving
        for (int i = 0; i < organizer.getOpenFiles().size(); i++)
            if (!((FileDocument) organizer.getOpenFiles().get(i)).isSaved()) changed++;
        clickLabel(tip(tab("Organizer"), "Reset"));
        // One Warning per changed document is answered No, and each is waited away before the
        // next, so the organizer closes without saving.
        for (int i = 0; i < changed; i++) {
            press("Warning", "No");
            until(() -> showing("Warning") == null);
        }
        until(() -> !organizer.isVisible());

        // Run is disabled while the web seeker shows and enabled again once it closes, which the
        // waits below rely on.
        final JLabel run = tip(tab("WebSeeker"), "Run");
        clickLabel(run);
        until(() -> CompanionFrame.webSeeker.isVisible() && !run.isEnabled());
        // the web seeker's Project > Exit tells the tab, which offers Run again
        click(item(CompanionFrame.webSeeker.getJMenuBar(), "Project", "Exit"));
        until(() -> !CompanionFrame.webSeeker.isVisible() && run.isEnabled());
    }

    @Test
    public void exitSavesTheSettingsBeforeTheOrganizerEndsTheProgram() throws Exception {
        File home = Files.createTempDirectory("companion-exit").toFile();
        // A child JVM is used because exit ends the program; it gets a group address of its own.
        runSecondCompanion(home, "234.20.23.138", "exit");
        // The file lies under the child's home, in the data folder that holds companion_pref.bin,
        // so it was written before the program ended.
        HashMap settings = savedSettings(new File(home, "3Day Companion/companion_pref.bin"));
        assertEquals(Boolean.TRUE, settings.get("autologin"));
        assertEquals("public", settings.get("autologin_user"));
        assertEquals(Boolean.TRUE, settings.get("organizer.autostart"));
        assertEquals(Boolean.FALSE, settings.get("webseeker.autostart"));
    }

    @Test
    public void theSavedVersionCheckAndLookAndFeelApplyAtTheNextStart() throws Exception {
        File home = Files.createTempDirectory("companion-saved").toFile();
        // The data folder is made by hand so the settings file exists before the child's first
        // start.
        new File(home, "3Day Companion").mkdir();
        HashMap settings = new HashMap();
        // version.autocheck makes the child check for a new version at start, and skip.option
        // names the look and feel to apply.
        settings.put("version.autocheck", Boolean.TRUE);
        settings.put("skip.option", "Metal");
        ObjectOutputStream save = new ObjectOutputStream(new FileOutputStream(new File(home, "3Day Companion/companion_pref.bin")));
        save.writeObject(settings);
        save.close();
        // The site serves one version.txt, and the test expects the check to report the served
        // version as the latest.
        LocalSite site = new LocalSite(new String[][] {{"/version.txt", "text/plain", "Version 1.0, build 100"}});
        try {
            // companion.update.url points the check at the local site; the assert expects a DIALOG
            // line for the check and a LOOK line naming Metal and a class from
            // javax.swing.plaf.metal.
            String out = runSecondCompanion(home, "234.20.23.139", "look", "-Dcompanion.update.url=" + site.base());
            assertTrue(out, out.contains("DIALOG Info: You are at the latest version!") && out.contains("LOOK Metal javax.swing.plaf.metal."));
        } finally {
            site.stop();
        }
    }

    @Test
    public void aSecondCompanionWithTheSameKeyIsRefusedAndTheFirstIsToldItsAddress() throws Exception {
        // The child starts with the same key as this JVM's companion and is refused with an error
        // dialog, while this companion shows a Warning that must be closed for later tests.
        String out = runSecondCompanion(Files.createTempDirectory("companion-second").toFile(), "234.20.23.137", "plain");
        assertTrue(out, out.contains("DIALOG Error: <html><body>Another instance with the same license key"));
        assertTrue(message("Warning").contains("Another 3Day Companion with same license key"));
        press("Warning", "OK");
    }

    @Test
    public void lookAndFeelApplyRestylesTheCompanionOrganizerAndWebSeeker() throws Exception {
        // Kept so the last line can put the look and feel back for the other tests; setLookAndFeel
        // does not restyle components that already exist.
        LookAndFeel before = UIManager.getLookAndFeel();
        final JComboBox combo = find(tab("General"), JComboBox.class, null);
        edt(() -> combo.setSelectedItem("Motif"));
        click(find(tab("General"), JButton.class, "Apply"));
        final JComponent[] restyled = {combo, CompanionFrame.organizerFrame.getJMenuBar(), CompanionFrame.webSeeker.getJMenuBar()};
        // Waits until the combo and both windows' menu bars have Motif UI delegates and UIManager
        // reports Motif, so Apply has reached all three windows.
        until(() -> {
            for (int i = 0; i < restyled.length; i++)
                if (!restyled[i].getUI().getClass().getName().startsWith("com.sun.java.swing.plaf.motif")) return false;
            return "Motif".equals(UIManager.getLookAndFeel().getID());
        });
        UIManager.setLookAndFeel(before);
    }

    @Test
    public void passwordOfThePublicUserIsNotChanged() throws Exception {
        click(find(tab("General"), JButton.class, "Password..."));
        // The dialog's three password fields in order: the current password, then the new one
        // twice.
        final ArrayList pw = fields(window("Change password"), JPasswordField.class);
        edt(() -> {
            ((JPasswordField) pw.get(0)).setText("public");
            ((JPasswordField) pw.get(1)).setText("secret");
            ((JPasswordField) pw.get(2)).setText("secret");
        });
        press("Change password", "Ok");
        // The public user is refused, and the companion keeps public as its password.
        assertTrue(message("Error").startsWith("Unable to change password"));
        press("Error", "OK");
        assertEquals("public", companion.getPassword());
    }

    @Test
    public void checkNowComparesWithTheVersionOnTheServerAndShowsItsReleaseNotes() throws Exception {
        // Two folders: same holds the build the check takes as current, and new holds a newer
        // build along with its history.txt release notes.
        LocalSite site = new LocalSite(new String[][] {
            {"/same/version.txt", "text/plain", "Version 1.0, build 100"},
            {"/new/version.txt", "text/plain", "Version 2.0, build 200"},
            {"/new/history.txt", "text/plain", "Build 200: faster crawls."}});
        try {
            // Switching the property between the two clicks changes the folder, so the URL is read
            // again at each Check now.
            System.setProperty("companion.update.url", site.base() + "/same");
            click(find(tab("General"), JButton.class, "Check now"));
            assertEquals("You are at the latest version!", message("Info"));
            press("Info", "OK");
            // Waits for the Info dialog to close so the next message lookup can't find this one.
            until(() -> showing("Info") == null);

            System.setProperty("companion.update.url", site.base() + "/new");
            click(find(tab("General"), JButton.class, "Check now"));
            // The newer version is offered in an Info window whose labels show it in bold, with a
            // Release Notes button.
            assertTrue(labels(window("Info")).contains("<b>Version 2.0, build 200</b>"));
            press("Info", "Release Notes");
            final Window notes = window("Release Notes");
            // The notes are waited for rather than read once, since the text arrives after the
            // window is found.
            until(() -> find(notes, JEditorPane.class, null).getText().contains("faster crawls"));
            edt(() -> notes.dispose());
            // The Info window stays open behind the notes and is disposed as well.
            edt(() -> showing("Info").dispose());
        } finally {
            // Cleared so later Check now clicks, in this test class or others, use the default
            // URL.
            System.clearProperty("companion.update.url");
            site.stop();
        }
    }

    @Test
    public void mailProfilesAreCheckedSavedDeletedAndKeptInTheSettings() throws Exception {
        click(find(tab("CopyMaster"), JButton.class, "Setup"));
        final Window dialog = window("Email Accounts");
        clickLabel(find(dialog, JLabel.class, "New"));
        final ArrayList f = fields(dialog, JTextField.class); // name, server, from, to, cc, bcc, subject
        edt(() -> {
            ((JTextField) f.get(0)).setText("Work");
            ((JTextField) f.get(1)).setText("127.0.0.1");
            ((JTextField) f.get(2)).setText("not an address");
            ((JTextField) f.get(3)).setText("me@example.org");
        });
        // The first Save is refused because the from address is invalid, and nothing is saved
        // until it is corrected.
        clickLabel(find(dialog, JLabel.class, "Save"));
        assertEquals("Invalid mail from address.", message("Error"));
        press("Error", "OK");
        edt(() -> ((JTextField) f.get(2)).setText("seeker@example.org"));
        clickLabel(find(dialog, JLabel.class, "Save"));
        // A saved profile enters MailSender.accounts.
        until(() -> MailSender.accounts.containsKey("Work"));
        final JComboBox box = find(dialog, JComboBox.class, null);
        // Seeded is the profile CompanionFixture wrote; deleting it also removes it from
        // MailSender.accounts.
        edt(() -> box.setSelectedItem("Seeded"));
        clickLabel(find(dialog, JLabel.class, "Delete"));
        until(() -> !MailSender.accounts.containsKey("Seeded"));
        clickLabel(find(dialog, JLabel.class, "Close"));
        until(() -> !dialog.isShowing());
        // Once the dialog has closed, the settings file's email.accounts map holds Work with its
        // from address and no longer holds Seeded.
        HashMap saved = (HashMap) savedSettings(CompanionFixture.settingsFile()).get("email.accounts");
        assertEquals("seeker@example.org", ((HashMap) saved.get("Work")).get("mail.from"));
        assertFalse(saved.containsKey("Seeded"));
    }

    @Test
    public void screenCaptureShowsTheScreenAfterTheWait() throws Exception {
        // The first text field on the CopyMaster tab is the wait before the capture; it is set to
        // 1.
        final JTextField wait = find(tab("CopyMaster"), JTextField.class, null);
        edt(() -> wait.setText("1"));
        click(find(tab("CopyMaster"), JButton.class, "Screen Capture"));
        // The Screen Capture window appears after the wait and is disposed at once.
        final Window capture = window("Screen Capture");
        edt(() -> capture.dispose());
    }

    @Test
    public void aboutManualLinkOpensTheManualInTheOrganizer() throws Exception {
        // The label is found by its full HTML text, so a change to that markup breaks the lookup.
        clickLabel(find(tab("About"), JLabel.class,
            "<html><body><a href=\"http://www.acme-software.example/\" style=\"text-decoration:none\">Manual</a></body></html>"));
        // The manual opens as an organizer document, which is shown and selected.
        until(() -> CompanionFrame.organizerFrame.isVisible() && CompanionFrame.organizerFrame.getSelectedOpenFile() != null);
        assertEquals("manual.3do", CompanionFrame.organizerFrame.getSelectedOpenFile().getTitle());
    }
}
