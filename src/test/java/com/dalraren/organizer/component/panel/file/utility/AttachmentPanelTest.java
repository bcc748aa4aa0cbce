/*
 * Drives the organizer through its own menus, dialogs and synthetic mouse and key events to check
 * a note's resource list from end to end: adding files and links, renaming, exporting, encrypting,
 * quick view, mailing and dragging between notes. One organizer frame and one temporary folder are
 * shared by every test and are set up once in startOrganizer. Each test opens a fresh document
 * with newNote, and the helpers read whichever document and note is selected at that moment, so a
 * test must select the note it means before calling them. Stored contents are checked by
 * gunzipping the resource bytes, and dialogs are answered by their titles with press, answer or
 * choose.
 */
package com.dalraren.organizer.component.panel.file.utility;

import static com.dalraren.organizer.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalraren.copymaster.MailSender;
import com.dalraren.explorer.FileTableModel;
import com.dalraren.explorer.javazip.ZipPanel;
import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.OrganizerAttachmentObject;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.organizer.component.panel.HtmlViewPanel;
import com.dalraren.organizer.component.panel.file.outline.OutlineTree;
import com.dalraren.shared.object.CompanionLinkDataObject;
import com.dalraren.webseeker.LocalSite;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.server.SMTPServer;

/**
 * The resources of a note, run as a user does: the organizer is started as OrganizerStart
 * starts it, a note is added to a new document, and its resource list is driven by mouse and menus.
 */
public class AttachmentPanelTest {
  /**
   * Shared by all tests and set once in startOrganizer, so documents opened by one test may still
   * be open in the next.
   */
  static OrganizerFrame frame;
  /**
   * Holds every file the tests write; each test uses its own file names, and some tests create
   * subfolders in it as export targets.
   */
  static File dir;

  @BeforeClass
  public static void startOrganizer() throws Exception {
    frame = start();
    dir = Files.createTempDirectory("resources").toFile();
    // as Tools > Preferences stores the quick view extensions
    frame.getSettingsStore().put("attach_quickview_ext", new ArrayList(Arrays.asList(new String[] {".txt", ".java"})));
  }

  /**
   * Writes text into dir with the platform default charset, replacing any file of that name, and
   * returns the file so it can be passed to addFile.
   */
  static File file(String name, String text) throws Exception {
    File f = new File(dir, name);
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  /**
   * Reads the whole file back with the default charset, the same charset that file writes with.
   */
  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()));
  }

  /**
   * Resources keep their content gzipped, so this inflates the bytes one at a time until read
   * returns -1 and decodes them with the default charset. For example, the stored bytes of
   * file("b.txt", "hello world") come back as "hello world"; bytes not in gzip format make the
   * stream constructor throw.
   */
  static String gunzip(byte[] data) throws Exception {
    GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int b; (b = in.read()) != -1;) out.write(b);
    return out.toString();
  }

  /**
   * Every helper below goes through this, so its results follow whichever document the frame has
   * selected.
   */
  static FileDocument doc() {
    return frame.getSelectedOpenFile();
  }

  static AttachmentPanel resources() {
    return doc().getPanel().getResourcePanel().getResourceList();
  }

  /**
   * List rows are ResourceTransferable items that hold only an id, and the stored object is
   * fetched from the document by that id; a link row yields the link object, which the first test
   * casts further.
   */
  static OrganizerAttachmentObject resource(int row) {
    return (OrganizerAttachmentObject) doc().getData(((ResourceTransferable) resources().getAttachmentList().getModel().getElementAt(row)).getResourceId());
  }

  /**
   * Joins the toString of each row with single spaces, in list order; an empty list gives "",
   * which the move test relies on.
   */
  static String names() {
    JList list = resources().getAttachmentList();
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < list.getModel().getSize(); i++) b.append(list.getModel().getElementAt(i)).append(' ');
    return b.toString().trim();
  }

  /**
   * Collects every descendant in depth-first pre-order, each parent before its children. Swing
   * components are all Containers, so the walk enters every component, and fieldIndex counts text
   * fields in this same order.
   */
  static ArrayList all(Container c) {
    ArrayList l = new ArrayList();
    for (int i = 0; i < c.getComponentCount(); i++) {
      l.add(c.getComponent(i));
      if (c.getComponent(i) instanceof Container) l.addAll(all((Container) c.getComponent(i)));
    }
    return l;
  }

  /**
   * Only a button 1 press is sent, 2 pixels inside the node's row. The node must be viewable,
   * because getPathBounds gives null for a collapsed path and r.x would then throw.
   */
  static void pressOn(final OutlineTree tree, final InvisibleNode node) throws Exception {
    edt(new Runnable() { public void run() {
      Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    } });
  }

  /** Adds a note under the root of the selected document (Outline > New Note) and selects it. */
  static InvisibleNode addNote(String name) throws Exception {
    OutlineTree tree = doc().getOutline();
    final InvisibleNode root = (InvisibleNode) tree.getModel().getRoot();
    // Selects the root first so that the new note is added under it, which is what the child count
    // check below expects.
    pressOn(tree, root);
    // The count taken before the menu action tells when the new child has arrived.
    final int count = root.getChildCount();
    click(item(frame.getJMenuBar(), "Outline", "New Note"));
    answer("Input", name, "OK");
    until(() -> root.getChildCount() == count + 1);
    // Looks the note up by name; when names repeat, the first child with that name is returned and
    // selected.
    for (int i = 0; i < root.getChildCount(); i++) {
      InvisibleNode node = (InvisibleNode) root.getChildAt(i);
      if (((OrganizerTreeItemObject) node.getUserObject()).getName().equals(name)) {
        pressOn(tree, node);
        return node;
      }
    }
    // No child carries the name, so the note was not added.
    throw new AssertionError(name);
  }

  /** File > New, a note in it, and View > Show Resource: the note's resource list. */
  static AttachmentPanel newNote() throws Exception {
    newFile(frame);
    addNote("Note");
    edt(new Runnable() { public void run() { doc().getPanel().setResourceVisible(true); } });
    return resources();
  }

  /** A press and release on a row of the list, as a user clicks it. */
  static void mouse(final int row, final int modifiers, final int clicks, final boolean popup) throws Exception {
    final JList list = resources().getAttachmentList();
    edt(new Runnable() { public void run() {
      // A popup acts on the selected row, so the row is selected first; a plain click leaves
      // selection to the list's own press handling.
      if (popup) list.setSelectedIndex(row);
      Rectangle r = list.getCellBounds(row, row);
      int button = popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
      // The press carries the popup trigger and the release does not. Because clicks sets the
      // click count, a double click is sent as one call with 1 followed by one with 2.
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), modifiers, r.x + 2, r.y + 2, clicks, popup, button));
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), modifiers, r.x + 2, r.y + 2, clicks, false, button));
    } });
  }

  /** Right-clicks the row and chooses the popup item (path: menu, item). */
  static void popup(int row, String[] path) throws Exception {
    mouse(row, 0, 1, true);
    final ResourcePopupMenu menu = resources().getPopupMenu();
    // Only the top item is checked for enabled and showing; items of a submenu are looked up in
    // the JMenu's own popup menu.
    JMenuItem item = find(menu, JMenuItem.class, path[0]);
    assertTrue(path[0], item.isEnabled() && item.isShowing());
    for (int i = 1; i < path.length; i++) item = find(((javax.swing.JMenu) item).getPopupMenu(), JMenuItem.class, path[i]);
    // Hides the popup before clicking, as choosing an item with the mouse would.
    edt(new Runnable() { public void run() { menu.setVisible(false); } });
    click(item);
  }

  static void popup(int row, String item) throws Exception {
    popup(row, new String[] {item});
  }

  /** Adds the file as the "+" label of the resources panel and the browse button do. */
  static void addFile(File file) throws Exception {
    final int count = resources().getAttachmentList().getModel().getSize();
    JLabel label = null;
    // Finds the "+" label by its tooltip. If several labels match, the last one is kept; if none
    // matches, add stays null and the dispatch throws.
    ArrayList parts = all(doc().getPanel().getResourcePanel());
    for (int i = 0; i < parts.size(); i++)
      if (parts.get(i) instanceof JLabel && "Add Resource".equals(((JLabel) parts.get(i)).getToolTipText())) label = (JLabel) parts.get(i);
    final JLabel add = label;
    // Only a release is sent, at (1, 1) inside the label, and it goes through later because it
    // opens the Add Resource dialog that the next steps answer.
    later(new Runnable() { public void run() {
      add.dispatchEvent(new MouseEvent(add, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
    } });
    // The browse button opens a chooser titled Select Source.
    press("Add Resource", "...");
    choose("Select Source", file);
    final JDialog dialog = (JDialog) window("Add Resource");
    // Waits until the chosen path appears in the dialog's second text field, so that OK is not
    // pressed while the path is still empty.
    until(() -> file.getPath().equals(((JTextField) all(dialog).get(fieldIndex(dialog, 1))).getText()));
    press("Add Resource", "OK");
    until(() -> resources().getAttachmentList().getModel().getSize() == count + 1);
  }

  /** Index in all(dialog) of the n-th text field (0 name, 1 file path, 2 link path). */
  static int fieldIndex(Container dialog, int n) {
    ArrayList parts = all(dialog);
    for (int i = 0; i < parts.size(); i++)
      if (parts.get(i) instanceof JTextField && n-- == 0) return i;
    return -1;
  }

  @Test
  public void aFileAndALinkAreAddedStoredCompressedAndSavedWithTheDocument() throws Exception {
    newNote();
    addFile(file("b.txt", "hello world"));
    // a link to an existing path, named by the user; it sorts after the file
    later(new Runnable() { public void run() { new AddResourceDialog(frame, "Add Resource", true).setVisible(true); } });
    final JDialog dialog = (JDialog) window("Add Resource");
    // Chooses the link mode and fills the name and link fields in one event-thread step, before OK
    // is pressed.
    edt(new Runnable() { public void run() {
      find(dialog, JRadioButton.class, "Specify A Link Path").doClick();
      ((JTextField) all(dialog).get(fieldIndex(dialog, 0))).setText("zeta");
      ((JTextField) all(dialog).get(fieldIndex(dialog, 2))).setText(dir.getPath());
    } });
    press("Add Resource", "OK");
    // The file added earlier makes the expected count 2.
    until(() -> resources().getAttachmentList().getModel().getSize() == 2);

    assertEquals("b.txt zeta", names());
    assertEquals(11, resource(0).getKind());
    // The content is kept gzipped, and gunzip restores all 11 bytes that were written.
    assertEquals("hello world", gunzip(resource(0).getData()));
    assertEquals(dir.getPath(), ((CompanionLinkDataObject) resource(1)).getLinkPath());
    final JList list = resources().getAttachmentList();
    // A mouse move over row 0 makes the list set its tooltip text for that row.
    edt(new Runnable() { public void run() {
      Rectangle r = list.getCellBounds(0, 0);
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, r.y + 2, 0, false));
    } });
    // 11 is the length of "hello world", the size before compression.
    assertTrue(list.getToolTipText().contains("Original size:</font> 11 bytes"));

    // saved, closed and opened again
    final FileDocument doc = doc();
    // Save As is given "res", and the test expects the .3do extension to be appended, which gives
    // this path.
    final String path = new File(dir, "res.3do").getPath();
    click(item(frame.getJMenuBar(), "File", "Save"));
    choose("Save As...", new File(dir, "res"));
    // Saving is complete once the document reports the new path.
    until(() -> doc.getPath().equals(path));
    final int count = frame.getOpenFiles().size();
    click(item(frame.getJMenuBar(), "File", "Close"));
    until(() -> frame.getOpenFiles().size() == count - 1);
    // openFile is started through later, and the wait below checks both the open count and the
    // path of the selected document.
    later(new Runnable() { public void run() { frame.openFile(path); } });
    until(() -> frame.getOpenFiles().size() == count && doc() != null && doc().getPath().equals(path));
    InvisibleNode root = (InvisibleNode) doc().getOutline().getModel().getRoot();
    // The first root child of the reopened document is the note; selecting it and showing the
    // panel brings the stored list back.
    pressOn(doc().getOutline(), (InvisibleNode) root.getChildAt(0));
    edt(new Runnable() { public void run() { doc().getPanel().setResourceVisible(true); } });
    assertEquals("b.txt zeta", names());
    assertEquals("hello world", gunzip(resource(0).getData()));
  }

  @Test
  public void aResourceIsRenamedExportedToAChosenFolderAndToTheExplorersFolderAndDeleted() throws Exception {
    newNote();
    addFile(file("c.txt", "report"));
    // Renaming through the popup asks for the new name in an Input dialog.
    popup(0, "Rename");
    answer("Input", "d.txt", "OK");
    until(() -> names().equals("d.txt"));

    final File out = Files.createTempDirectory(dir.toPath(), "out").toFile();
    popup(0, "Export");
    // The export target is given a name other than the resource's, and the written file takes the
    // chosen name.
    choose("Export As...", new File(out, "e.txt"));
    until(() -> new File(out, "e.txt").exists());
    assertEquals("report", read(new File(out, "e.txt")));

    // Ctrl + double click writes it into the folder the explorer shows
    final File shown = Files.createTempDirectory(dir.toPath(), "shown").toFile();
    // Points the explorer's table at the new folder, on the event thread.
    edt(new Runnable() { public void run() { ((FileTableModel) OrganizerPanels.explorer.getFileTable().getModel()).setDirectory(shown); } });
    // A Ctrl click followed by a Ctrl click with count 2 forms the double click. The file is
    // written under the resource's current name, d.txt, and is read at once without a wait.
    mouse(0, InputEvent.CTRL_DOWN_MASK, 1, false);
    mouse(0, InputEvent.CTRL_DOWN_MASK, 2, false);
    assertEquals("report", read(new File(shown, "d.txt")));

    popup(0, "Open with...");
    assertEquals("Open With only works in Microsoft Windows.", message("Warning"));
    press("Warning", "OK");

    // The id is taken before deleting so that the document can be checked afterwards.
    final Long id = ((ResourceTransferable) resources().getAttachmentList().getModel().getElementAt(0)).getResourceId();
    final JList list = resources().getAttachmentList();
    // The Delete key is sent as a release, and through later because a confirm dialog follows.
    later(new Runnable() { public void run() {
      list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
    } });
    press("Delete confirm", "Yes");
    until(() -> list.getModel().getSize() == 0);
    // getData gives null once the resource has been removed from the document.
    assertEquals(null, doc().getData(id));
  }

  @Test
  public void aResourceIsEncryptedAndOnlyTheRightPasswordDecryptsIt() throws Exception {
    newNote();
    addFile(file("s.txt", "secret"));
    popup(0, "Encrypt");
    // Encrypting asks for a password and then reports in a Message dialog.
    answer("Enter password", "pw", "OK");
    press("Message", "OK");
    // The flag marks the resource as encrypted; its data still gunzips, but it no longer holds the
    // plain text.
    until(() -> resource(0).isFlagged());
    assertFalse(gunzip(resource(0).getData()).contains("secret"));

    // Opening an encrypted resource is refused with an error.
    popup(0, "Open");
    assertEquals("Unable to open! File is encrypted.", message("Encrypted File"));
    press("Encrypted File", "OK");

    popup(0, "Decrypt");
    // A wrong password leaves the resource encrypted.
    answer("Enter password", "wrong", "OK");
    assertEquals("Password incorrect!", message("Decryption failed"));
    press("Decryption failed", "OK");
    // Waits for the error dialog to close before checking that the flag is still set.
    until(() -> showing("Decryption failed") == null);
    assertTrue(resource(0).isFlagged());

    popup(0, "Decrypt");
    answer("Enter password", "pw", "OK");
    press("Message", "OK");
    // The right password clears the flag and restores the original content.
    until(() -> !resource(0).isFlagged());
    assertEquals("secret", gunzip(resource(0).getData()));
  }

  @Test
  public void javaAndZipResourcesShowInTheQuickviewAndTheZipEntriesAreExtracted() throws Exception {
    newNote();
    // The < in the source checks that the quick view shows it as a character in the page text.
    addFile(file("Hello.java", "class Hello { boolean a = 1 < 2; }"));
    // A zip with one entry inside folder a and one at the top level.
    File zip = new File(dir, "pack.zip");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
    out.putNextEntry(new ZipEntry("a/x.txt"));
    out.write("inner".getBytes());
    out.putNextEntry(new ZipEntry("top.txt"));
    out.write("top".getBytes());
    out.close();
    addFile(zip);
    // Turns on every check box of the resources panel before any row is clicked.
    ArrayList parts = all(doc().getPanel().getResourcePanel());
    for (int i = 0; i < parts.size(); i++)
      if (parts.get(i) instanceof JCheckBox) ((JCheckBox) parts.get(i)).setSelected(true);

    // Row 0 is Hello.java, which sorts before pack.zip; .java is one of the quick view extensions
    // set in startOrganizer.
    mouse(0, 0, 1, false);
    final HtmlViewPanel html = find(OrganizerPanels.workspace, HtmlViewPanel.class, null);
    final JEditorPane page = find(html, JEditorPane.class, null);
    until(() -> page.getDocument().getLength() > 0);
    String text = page.getDocument().getText(0, page.getDocument().getLength());
    assertTrue(text, text.contains("class Hello { boolean a = 1 < 2; }"));

    // Row 1, the zip, shows its entries in a table, and both entries must be listed.
    mouse(1, 0, 1, false);
    final ZipPanel zipView = find(OrganizerPanels.workspace, ZipPanel.class, null);
    final JTable entries = find(zipView, JTable.class, null);
    until(() -> entries.isShowing() && entries.getRowCount() == 2);
    // Column 0 holds an entry's name and column 6 its folder, so a/x.txt gives x.txt and a/.
    assertEquals("x.txt a/", entries.getValueAt(0, 0) + " " + entries.getValueAt(0, 6));
    // A popup-trigger press on the selected row opens the table's menu, whose root is then taken
    // from the menu selection path.
    edt(new Runnable() { public void run() {
      entries.setRowSelectionInterval(0, 0);
      entries.dispatchEvent(new MouseEvent(entries, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
    } });
    click(find((Container) MenuSelectionManager.defaultManager().getSelectedPath()[0], JMenuItem.class, "Export..."));
    final File to = Files.createTempDirectory(dir.toPath(), "unzip").toFile();
    choose("Open", to);
    press("Info", "OK");
    // The extracted entry keeps its folder under the chosen target.
    assertEquals("inner", read(new File(to, "a/x.txt")));
  }

  /**
   * Builds one mail profile for the given host in the key layout the accounts map holds; cc and
   * bcc are left as empty strings.
   */
  static HashMap profile(String host) {
    HashMap profile = new HashMap();
    profile.put("mail.server", host);
    profile.put("mail.to", "me@example.org");
    profile.put("mail.from", "organizer@example.org");
    profile.put("mail.cc", "");
    profile.put("mail.bcc", "");
    profile.put("mail.subject", "Resource");
    return profile;
  }

  @Test
  public void aResourceIsMailedToTheSmtpServerOfTheChosenProfile() throws Exception {
    // Both servers add to one synchronized list, so the order of receipt tells which profile was
    // used.
    List received = Collections.synchronizedList(new ArrayList());
    // Two servers on separate loopback addresses stand for the two profiles.
    SMTPServer first = LocalSite.mailServer("127.0.0.1", received), second = LocalSite.mailServer("127.0.0.2", received);
    try {
      // as the companion's Email Accounts dialog stores them
      MailSender.accounts.put("First", profile("127.0.0.1"));
      MailSender.accounts.put("Second", profile("127.0.0.2"));
      newNote();
      addFile(file("m.txt", "minutes"));
      // The Email submenu lists the accounts by name, and each send ends with an Info dialog.
      popup(0, new String[] {"Email", "First"});
      press("Info", "OK");
      popup(0, new String[] {"Email", "Second"});
      press("Info", "OK");
      // Waits for both mails to arrive before reading them.
      until(() -> received.size() == 2);
      String mail = (String) received.get(0);
      // The test expects each received entry to begin with the server's address and then the
      // recipient, and the mail to carry the subject, the file name and the content.
      assertTrue(mail, mail.startsWith("127.0.0.1 me@example.org") && mail.contains("Subject: Resource") && mail.contains("filename=m.txt") && mail.contains("minutes"));
      assertTrue((String) received.get(1), ((String) received.get(1)).startsWith("127.0.0.2 "));
    } finally {
      // Stopped even when an assertion fails, so the servers do not outlive the test.
      first.stop();
      second.stop();
    }
  }

  /** Drops the resource of the row on the note, as the drag and drop system hands it to the tree. */
  static void drop(final int row, final InvisibleNode note, final int action) throws Exception {
    final OutlineTree tree = doc().getOutline();
    // The list row itself is the Transferable handed to the tree.
    final Transferable resource = (Transferable) resources().getAttachmentList().getModel().getElementAt(row);
    edt(new Runnable() { public void run() {
      Rectangle r = tree.getPathBounds(new TreePath(note.getPath()));
      // The event is built directly and passed to tree.drop, with getTransferable overridden to
      // return the row. The point is 2 pixels inside the target node, the drop action is the one
      // given, and the source allows either copy or move.
      tree.drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(), new Point(r.x + 2, r.y + 2), action, DnDConstants.ACTION_COPY_OR_MOVE) {
        public Transferable getTransferable() {
          return resource;
        }
      });
    } });
  }

  @Test
  public void aResourceDraggedOntoAnotherNoteMovesThereOrIsCopied() throws Exception {
    newNote();
    // newNote's "Note" is the first child of the root.
    InvisibleNode note = (InvisibleNode) ((InvisibleNode) doc().getOutline().getModel().getRoot()).getChildAt(0);
    // addNote leaves Other selected, so the file below is added to Other.
    InvisibleNode other = addNote("Other");
    addFile(file("n.txt", "moved"));
    drop(0, note, DnDConstants.ACTION_MOVE);
    // After the move, the list still shows Other, and it is now empty.
    assertEquals("", names());
    pressOn(doc().getOutline(), note);
    assertEquals("n.txt", names());

    // Note is selected now, so its resource is copied onto Other.
    drop(0, other, DnDConstants.ACTION_COPY);
    assertEquals("n.txt", names());
    Long kept = ((ResourceTransferable) resources().getAttachmentList().getModel().getElementAt(0)).getResourceId();
    pressOn(doc().getOutline(), other);
    assertEquals("n.txt", names());
    // The copy is a new object with its own id but the same content.
    assertNotEquals(kept, ((ResourceTransferable) resources().getAttachmentList().getModel().getElementAt(0)).getResourceId());
    assertEquals("moved", gunzip(resource(0).getData()));
  }
}
