/*
 * Drives the whole organizer through its real menus and dialogs with the UiDriver helpers,
 * answering modal dialogs from the test thread while the event thread waits in them. Each test
 * starts the organizer and keeps its frame in a field, so the After method can dispose it on the
 * event thread even when an assert fails. The tests cover the stored window bounds, start-up
 * without a licence and with a bad one, saving, closing and reopening a document, the read-only
 * property, the save prompt on close, and how the selected outline node chooses the visible menus.
 */
package com.dalraren.organizer;

import static com.dalraren.organizer.UiDriver.*;
import static org.junit.Assert.*;

import com.dalraren.organizer.component.panel.file.FilePanel;
import com.dalraren.organizer.component.panel.file.folder.FolderPanel;
import com.dalraren.organizer.component.panel.file.outline.OutlineTree;
import com.dalraren.organizer.component.panel.file.plugin.TableListPanel;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * The organizer as OrganizerStart builds it - window, login, document life cycle and the
 * menus and toolbar groups that follow the selected node.
 */
public class OrganizerFrameTest {
  /**
   * Set by each test. It stays null if a test fails before start, which the null check in dispose
   * covers.
   */
  private OrganizerFrame frame;

  @After
  public void dispose() throws Exception {
    if (frame != null) edt(new Runnable() { public void run() { frame.dispose(); } });
  }

  /**
   * Joins the texts of the visible menus with single spaces, so a whole menu bar state compares as
   * one string such as "File View Tools Window Help".
   */
  private static String visibleMenus(JMenuBar bar) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (bar.getMenu(i).isVisible()) b.append(bar.getMenu(i).getText()).append(' ');
    return b.toString().trim();
  }

  /**
   * Assumes the outline model's root is an InvisibleNode; the cast fails for any other root.
   */
  private static InvisibleNode root(FileDocument doc) {
    return (InvisibleNode) doc.getOutline().getModel().getRoot();
  }

  private static String name(Object node) {
    // Reads the display name from the OrganizerTreeItemObject that an outline node holds as its
    // user object.
    return ((OrganizerTreeItemObject) ((InvisibleNode) node).getUserObject()).getName();
  }

  /**
   * Sends a raw left-button press two pixels inside the node's row bounds, so the tree's own mouse
   * handling selects the node as a user press would.
   */
  private static void pressOn(final OutlineTree tree, final Object node) throws Exception {
    edt(new Runnable() { public void run() {
      Rectangle r = tree.getPathBounds(new TreePath(((InvisibleNode) node).getPath()));
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    } });
  }

  @Test
  public void windowOpensWithMenusToolbarStatusBarAndTabsInItsStoredPlace() throws Exception {
    File data = new File(DataDirectory.getInstance().getDataDirPath());
    // The stored bounds must be in the data directory before start, because the frame reads them
    // while it is built. The file is deleted right after start so that it does not linger for
    // other tests.
    Files.write(new File(data, "lastvisited.properties").toPath(), "x=10\ny=20\nwidth=640\nheight=480\nfilehistory=\n".getBytes());
    frame = start();
    new File(data, "lastvisited.properties").delete();
    assertTrue(frame.isShowing());
    assertEquals(new Rectangle(10, 20, 640, 480), frame.getBounds());
    assertEquals("com.jgoodies.plaf.plastic.PlasticXPLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
    // With no open document only these five menus are visible, and Close is disabled for the same
    // reason.
    assertEquals("File View Tools Window Help", visibleMenus(frame.getJMenuBar()));
    assertTrue(OrganizerPanels.sidebar.isShowing() && OrganizerPanels.refresher.isShowing() && OrganizerPanels.fileTabs.isShowing());
    assertFalse(item(frame.getJMenuBar(), "File", "Close").isEnabled());
  }

  @Test
  public void withoutLicenceFileTheUserIsPublicAndUnlicensed() throws Exception {
    frame = start();
    assertFalse(frame.isLicensed());
    // With no licence file in the fresh home the user name is "public", the licence password item
    // stays hidden, and a new file opens in abo mode.
    assertEquals("public", frame.getLicenseManager().getUsername());
    assertFalse(item(frame.getJMenuBar(), "Help", "License password...").isVisible());
    assertTrue(newFile(frame).isAboMode());
  }

  @Test
  public void aPresentButInvalidLicenceFileRefusesAutoLoginAndAWrongLogin() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    // A file with the licence name but content that is no licence, so the start finds a licence
    // file it cannot accept.
    File licence = new File(home, "license.3dk");
    byte[] garbage = "not a licence".getBytes();
    Files.write(licence.toPath(), garbage);
    System.setProperty("user.home", home.getPath());
    File pref = new File(DataDirectory.getInstance().getDataDirPath(), "pref.bin");
    // The stored settings ask for automatic login with a user and a password that is not in
    // encrypted form, so the automatic login must fail and the Login dialog must appear.
    HashMap settings = new HashMap();
    settings.put("autologin", Boolean.TRUE);
    settings.put("autologin_user", "someone");
    settings.put("autologin_password", "not encrypted");
    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(pref));
    out.writeObject(settings);
    out.close();
    // OrganizerStart runs on its own thread because it waits while the modal Login dialog is up;
    // the test answers that dialog from here.
    Thread starter = new Thread(new Runnable() { public void run() { new OrganizerStart(); } });
    starter.start();
    try {
      final java.awt.Window login = window("Login");
      edt(new Runnable() { public void run() {
        find(login, JTextField.class, null).setText("someone");
        find(login, JPasswordField.class, null).setText("wrong");
      } });
      press("Login", "Ok");
      assertEquals("Invalid username/password or license file does not exist!", message("Error"));
      press("Error", "OK");
      assertTrue(window("Login").isShowing());
      // The failed login must leave the licence file byte for byte as it was written, and must add
      // no other .3dk file to home.
      assertArrayEquals(garbage, Files.readAllBytes(licence.toPath()));
      assertEquals(1, home.listFiles((d, n) -> n.endsWith(".3dk")).length);
      // Hiding the dialog lets the waiting start return, so join can finish.
      edt(new Runnable() { public void run() { login.setVisible(false); } });
      starter.join();
    } finally {
      // pref.bin is deleted even when an assert fails, so the autologin settings do not reach
      // other tests.
      pref.delete();
    }
    frame = OrganizerFrame.getInstance();
    // After the refused login the licence manager has no user name at all, unlike the "public"
    // name used when no licence file exists.
    assertNull(frame.getLicenseManager().getUsername());
  }

  @Test
  public void aNewFileIsSavedClosedAndReopenedWithItsOutline() throws Exception {
    frame = start();
    final FileDocument doc = newFile(frame);
    // A new document is titled with a counter, here 0 because it is the first one of this run.
    assertEquals("New File [0]", doc.getTitle());
    click(item(frame.getJMenuBar(), "Outline", "New Folder"));
    answer("Input", "Plans", "OK");
    // until polls on the event thread because the folder is added there only after the Input
    // dialog closes.
    until(() -> root(doc).getChildCount() == 1);

    File dir = Files.createTempDirectory("docs").toFile();
    click(item(frame.getJMenuBar(), "File", "Save"));
    // Save on a new file opens the Save As chooser. The name is given without an extension and
    // ends up as plan.3do, which the next lines wait for.
    choose("Save As...", new File(dir, "plan"));
    final String path = new File(dir, "plan.3do").getPath();
    until(() -> doc.getPath().equals(path));
    assertEquals("plan.3do", OrganizerPanels.fileTabs.getTitleAt(0));

    click(item(frame.getJMenuBar(), "File", "Close"));
    until(() -> frame.getOpenFiles().isEmpty());
    // Set after Close so that reopening is expected to write a .bak copy beside the file, which
    // the last assert checks.
    frame.getSettingsStore().put("file_backup_when_open", Boolean.TRUE);
    JMenu reopen = (JMenu) item(frame.getJMenuBar(), "File", "Reopen");
    // Reopen lists recent files with a leading index, here "0 " in front of the full path.
    click(find(reopen.getPopupMenu(), javax.swing.JMenuItem.class, "0 " + path));
    until(() -> frame.getSelectedOpenFile() != null);
    assertEquals("Plans", name(root(frame.getSelectedOpenFile()).getChildAt(0)));
    assertTrue(new File(path + ".bak").exists());
  }

  @Test
  public void propertiesReadOnlyTakesTheWritePermissionAway() throws Exception {
    frame = start();
    final FileDocument doc = newFile(frame);
    click(item(frame.getJMenuBar(), "File", "Save As..."));
    choose("Save As...", new File(Files.createTempDirectory("docs").toFile(), "locked"));
    until(() -> !doc.isNewFile());
    click(item(frame.getJMenuBar(), "File", "Properties..."));
    click(find(window("File properties"), javax.swing.JCheckBox.class, "Read Only"));
    press("File properties", "Ok");
    until(() -> showing("File properties") == null);
    // Ticking Read Only in the properties dialog clears the owner write bit of the saved file;
    // this check needs a file system with POSIX permissions.
    assertFalse(Files.getPosixFilePermissions(new File(doc.getPath()).toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE));
  }

  @Test
  public void closingAModifiedFileAsksToSave() throws Exception {
    frame = start();
    final FileDocument doc = newFile(frame);
    // Adding a node directly marks the document as modified, so Close must ask whether to save.
    edt(() -> doc.getOutline().addNode(root(doc), "Tasks"));
    click(item(frame.getJMenuBar(), "File", "Close"));
    assertEquals("File New File [0] is not saved, do you want to save?", message("Warning"));
    // Cancel keeps the document open. The second Close, answered No, drops it without saving and
    // leaves the bar as it was with no document.
    press("Warning", "Cancel");
    until(() -> showing("Warning") == null);
    assertEquals(1, frame.getOpenFiles().size());
    click(item(frame.getJMenuBar(), "File", "Close"));
    press("Warning", "No");
    until(() -> frame.getOpenFiles().isEmpty());
    assertEquals("File View Tools Window Help", visibleMenus(frame.getJMenuBar()));
  }

  @Test
  public void theSelectedNodeKindChoosesTheViewMenusAndToolbarGroups() throws Exception {
    frame = start();
    final FileDocument doc = newFile(frame);
    final OutlineTree tree = doc.getOutline();
    final FilePanel panel = doc.getPanel();
    final JMenuBar bar = frame.getJMenuBar();
    // The first child is added directly and a note named Diary through the menu. While the root
    // stays selected a folder panel shows, and Resources and Outline join the bar.
    edt(() -> tree.addNode(root(doc), "Shopping"));
    click(item(bar, "Outline", "New Note"));
    answer("Input", "Diary", "OK");
    until(() -> root(doc).getChildCount() == 2);
    assertTrue(find(panel, FolderPanel.class, null).isShowing());
    assertEquals("File Resources Outline View Tools Window Help", visibleMenus(bar));

    // Pressing the first child shows the text editor, adds Edit, Format and Data, and shows the
    // note font size control in the sidebar.
    pressOn(tree, root(doc).getChildAt(0));
    until(() -> panel.getEditor().getTextPane().isShowing());
    assertEquals("File Edit Format Data Resources Outline View Tools Window Help", visibleMenus(bar));
    assertTrue(OrganizerPanels.sidebar._noteFontSize.isVisible());

    // Pressing the second child shows a table list panel, swaps Format for List and Font, and
    // hides the note font size control.
    pressOn(tree, root(doc).getChildAt(1));
    until(() -> find(panel, TableListPanel.class, null) != null && find(panel, TableListPanel.class, null).isShowing());
    assertEquals("File Edit List Font Data Resources Outline View Tools Window Help", visibleMenus(bar));
    assertFalse(OrganizerPanels.sidebar._noteFontSize.isVisible());

    // A second, empty document brings back the folder menus. Selecting the first tab again
    // restores the menus of its node, which is still selected.
    newFile(frame);
    assertEquals("File Resources Outline View Tools Window Help", visibleMenus(bar));
    edt(new Runnable() { public void run() { OrganizerPanels.fileTabs.setSelectedIndex(0); } });
    assertEquals("File Edit List Font Data Resources Outline View Tools Window Help", visibleMenus(bar));
  }
}
