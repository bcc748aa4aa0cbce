/*
 * Drives the outline tree of a new document through synthetic mouse events and its popup menu,
 * checking the tree nodes and the document data keyed by each node's timestamp. answer must be
 * called before the action that opens a dialog. It records the open windows, and then a background
 * thread waits for each expected dialog, fills it on the event thread and stores the message of
 * any option pane in lastMessage. popup walks a menu path and drop hands a node straight to the
 * tree's drop handler. describe turns a whole subtree into text so that a saved and reloaded tree
 * can be compared.
 */
package com.dalraren.organizer.component.panel.file.outline;

import static com.dalraren.organizer.UiDriver.edt;
import static com.dalraren.organizer.UiDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.OrganizerAttachmentObject;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.organizer.UiDriver;
import com.dalraren.organizer.component.panel.file.folder.FolderPanel;
import com.dalraren.organizer.component.panel.file.plugin.TableListPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The outline jobs, run as a user does: the organizer is started as OrganizerStart starts it (public
 * user), a document is made with File > New, and the tree is driven by mouse events and its popup.
 */
public class OutlineTreeTest {
  private static OrganizerFrame frame;
  private static File dir;
  /**
   * Set by the answer thread's event-thread tasks to the message of the last option pane answered;
   * one test clears it so that a value left from earlier cannot satisfy its check.
   */
  private static String lastMessage;

  @BeforeClass
  public static void startOrganizer() throws Exception {
    frame = UiDriver.start();
    dir = Files.createTempDirectory("outline").toFile();
  }

  /**
   * Adds a folder, a list and a note under the root, then renames, annotates, sets an icon and
   * deletes through the popup. Children come out sorted by name whatever the order they were added
   * in; a note's data is an OrganizerNotesObject and a list's data an array of two lists.
   */
  @Test
  public void nodesAreAddedRenamedAnnotatedGivenAnIconAndDeleted() throws Exception {
    FileDocument doc = newDocument();
    OutlineTree tree = doc.getOutline();
    InvisibleNode root = (InvisibleNode) tree.getModel().getRoot();
    addNode(tree, root, "Folder", "Plans");
    addNode(tree, root, "List", "Shopping");
    addNode(tree, root, "Note", "Diary");
    assertEquals("[Diary, Plans, Shopping]", names(root));
    assertTrue(doc.getData(id(child(root, "Diary"))) instanceof OrganizerNotesObject);
    assertEquals(2, ((ArrayList[]) doc.getData(id(child(root, "Shopping")))).length);

    // Each answer is set up before the popup click that opens its dialog, since the answer thread
    // waits for a dialog that was not open when answer was called.
    answer(new String[] {"Agenda", "OK"});
    popup(tree, child(root, "Diary"), new String[] {"Rename"});
    answer(new String[] {"Home", "OK"});
    popup(tree, root, new String[] {"Rename"});
    assertEquals("Home", item(root).getName());
    answer(new String[] {"weekly", "OK"});
    popup(tree, child(root, "Agenda"), new String[] {"Annotate"});
    // null as the last step picks the item at index 6 of the Icon submenu, which gives icon type
    // 7.
    popup(tree, child(root, "Agenda"), new String[] {"Icon", null});
    OrganizerTreeItemObject note = item(child(root, "Agenda"));
    assertEquals("[Agenda, Plans, Shopping]", names(root));
    assertEquals("weekly", note.getText());
    assertEquals(7, note.getIconType());
    // Renders the node unselected, collapsed and as a leaf at row 1 without focus, so the icon
    // comes from the node's own icon type.
    JLabel cell = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, child(root, "Agenda"), false, false, true, 1, false);
    assertTrue(((ImageIcon) cell.getIcon()).getDescription().endsWith("treeicon/icon7.gif"));

    Long list = id(child(root, "Shopping"));
    // Delete asks for confirmation: the null text leaves the dialog's fields alone and Yes
    // confirms. The list's data must go with the node.
    answer(new String[] {null, "Yes"});
    popup(tree, child(root, "Shopping"), new String[] {"Delete"});
    assertEquals("[Agenda, Plans]", names(root));
    assertNull(doc.getData(list));
    answer(new String[] {null, "OK"});
    // The root cannot be deleted, and its message is captured when OK dismisses it.
    popup(tree, root, new String[] {"Delete"});
    assertEquals("Outline root cannot be removed!", lastMessage);
  }

  /**
   * Moves a note into a folder with a move drop, then copy-drops it back to the root. The original
   * stays in the folder, while the copy gets a new timestamp and its own copy of the attachment
   * the note refers to, so deleting the copy leaves the original's data and attachment in place.
   */
  @Test
  public void aDropMovesTheNodeAndACopyDropCopiesItWithItsOwnData() throws Exception {
    FileDocument doc = newDocument();
    OutlineTree tree = doc.getOutline();
    InvisibleNode root = (InvisibleNode) tree.getModel().getRoot();
    addNode(tree, root, "Folder", "Box");
    addNode(tree, root, "Note", "Memo");
    // The attachment is stored under a fresh timestamp and added to the note's list of referenced
    // entries, which the copy must duplicate.
    Long attachment = new Long(doc.nextTimestamp());
    doc.putData(attachment, new OrganizerAttachmentObject("a.txt", 3, new byte[] {1, 2, 3}));
    ((OrganizerNotesObject) doc.getData(id(child(root, "Memo")))).getNotes().add(attachment);

    drop(tree, child(root, "Memo"), child(root, "Box"), DnDConstants.ACTION_MOVE);
    assertEquals("[Box]", names(root));
    InvisibleNode memo = child(child(root, "Box"), "Memo");

    drop(tree, memo, root, DnDConstants.ACTION_COPY);
    assertEquals("[Box, Memo]", names(root));
    assertSame(memo, child(child(root, "Box"), "Memo"));
    InvisibleNode copy = child(root, "Memo");
    assertFalse(id(copy).equals(id(memo)));
    ArrayList copied = ((OrganizerNotesObject) doc.getData(id(copy))).getNotes();
    // The copy's first entry is a different key, yet it names an attachment with the same file
    // name.
    assertFalse(copied.get(0).equals(attachment));
    assertEquals("a.txt", ((OrganizerAttachmentObject) doc.getData(copied.get(0))).getName());

    answer(new String[] {null, "Yes"});
    popup(tree, copy, new String[] {"Delete"});
    assertNotNull(doc.getData(id(memo)));
    assertNotNull(doc.getData(attachment));
  }

  /**
   * Ctrl+Shift on a node hides it after a password prompt, answered with "hpw". Ctrl+Alt on the
   * root prompts again: "sother" leaves the node hidden, while "spw" shows it. The tree model's
   * child count leaves out hidden nodes.
   */
  @Test
  public void aHiddenNodeShowsAgainOnlyWithItsPassword() throws Exception {
    FileDocument doc = newDocument();
    OutlineTree tree = doc.getOutline();
    InvisibleNode root = (InvisibleNode) tree.getModel().getRoot();
    addNode(tree, root, "Note", "Secret");

    answer(new String[] {"hpw", "OK"});
    click(tree, child(root, "Secret"), InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    assertEquals(0, tree.getModel().getChildCount(root));
    answer(new String[] {"sother", "OK"});
    click(tree, root, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK);
    assertEquals(0, tree.getModel().getChildCount(root));
    answer(new String[] {"spw", "OK"});
    click(tree, root, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK);
    assertEquals(1, tree.getModel().getChildCount(root));
  }

  /**
   * Selecting a note, a folder and a list switches the panel to the text editor, a FolderPanel and
   * a TableListPanel in turn. The list's table shows the very rows list stored as the list's data,
   * and the note keeps the text typed before.
   */
  @Test
  public void selectingANodeShowsItsView() throws Exception {
    final FileDocument doc = newDocument();
    OutlineTree tree = doc.getOutline();
    InvisibleNode root = (InvisibleNode) tree.getModel().getRoot();
    addNode(tree, root, "Folder", "Trips");
    addNode(tree, root, "List", "Items");
    addNode(tree, root, "Note", "Ideas");

    click(tree, child(root, "Ideas"), 0);
    assertTrue(doc.getPanel().getEditor().getTextPane().isShowing());
    // The text goes in through replaceSelection at the caret of the note's pane.
    edt(new Runnable() {
      public void run() {
        doc.getPanel().getEditor().getTextPane().replaceSelection("buy a map");
      }
    });
    click(tree, child(root, "Trips"), 0);
    assertTrue(find(doc.getPanel(), FolderPanel.class, null).isShowing());
    assertFalse(doc.getPanel().getEditor().getTextPane().isShowing());

    click(tree, child(root, "Items"), 0);
    TableListPanel list = (TableListPanel) doc.getPanel().getPluginPanel().getFirstComponent();
    assertTrue(list.isShowing());
    // assertSame: the table model and the document share one list of rows.
    assertSame(((ArrayList[]) doc.getData(id(child(root, "Items"))))[1], list.getTable().getDataModel().getRows());

    click(tree, child(root, "Ideas"), 0);
    DefaultStyledDocument text = doc.getPanel().getEditor().getDocument();
    assertEquals("buy a map", text.getText(0, text.getLength()));
  }

  /**
   * Imports a directory tree. A dialog with an empty path must be refused, then a real path yields
   * one node per directory, empty ones included, each holding one row per file directly in it.
   */
  @Test
  public void aDirectoryIsImportedAsListNodesOneRowPerFile() throws Exception {
    File photos = new File(dir, "photos");
    new File(photos, "sub").mkdirs();
    new File(photos, "empty").mkdirs();
    write(new File(photos, "a.txt"));
    write(new File(photos, "b.gif"));
    write(new File(photos, "sub/c.txt"));
    FileDocument doc = newDocument();
    OutlineTree tree = doc.getOutline();
    InvisibleNode root = (InvisibleNode) tree.getModel().getRoot();

    // no directory chosen
    answer(new String[] {"", "Import", null, "OK", null, "Cancel"});
    popup(tree, root, new String[] {"Import", "File Directory"});
    assertEquals("Directory cannot be null.", lastMessage);
    assertEquals("[]", names(root));

    answer(new String[] {photos.getPath(), "Import"});
    popup(tree, root, new String[] {"Import", "File Directory"});
    // The import runs while the frame is blocked; the test polls up to 200 times 50 ms, ten
    // seconds, then flushes the event queue before checking.
    for (int i = 0; i < 200 && frame.isBlocked(); i++) Thread.sleep(50);
    flush();
    assertFalse(frame.isBlocked());
    InvisibleNode imported = child(root, "photos");
    assertEquals("[empty, sub]", names(imported));
    assertEquals("[a.txt, b.gif]", fileNames(doc, imported));
    assertEquals("[c.txt]", fileNames(doc, child(imported, "sub")));
    assertEquals("[]", fileNames(doc, child(imported, "empty")));
    // The empty directory still becomes a node, and the test expects type 2 for it.
    assertEquals(2, item(child(imported, "empty")).getType());
  }

  /**
   * Each of the three items must show the purchased-users message. lastMessage is cleared before
   * each one, so a message from an earlier item cannot pass the check.
   */
  @Test
  public void organizerFileExportImportAndHtmlExportAreForPurchasedUsersOnly() throws Exception {
    FileDocument doc = newDocument();
    OutlineTree tree = doc.getOutline();
    InvisibleNode root = (InvisibleNode) tree.getModel().getRoot();
    String[][] items = {{"Export", "Organizer File"}, {"Export", "HTML File"}, {"Import", "Organizer File"}};
    for (int i = 0; i < items.length; i++) {
      lastMessage = null;
      answer(new String[] {null, "OK"});
      popup(tree, root, items[i]);
      assertEquals("This feature is only available for purchased users.", lastMessage);
    }
  }

  /**
   * Builds a tree with a nested note, a note hidden by password and an annotation, then moves a
   * node beside the hidden one. It saves through the file chooser, closes and reopens the file,
   * and expects describe of the root to come back identical.
   */
  @Test
  public void theTreeIsSavedAndLoadedUnchanged() throws Exception {
    FileDocument doc = newDocument();
    OutlineTree tree = doc.getOutline();
    InvisibleNode root = (InvisibleNode) tree.getModel().getRoot();
    addNode(tree, root, "Folder", "Home");
    addNode(tree, child(root, "Home"), "Note", "Keys");
    addNode(tree, root, "List", "Books");
    answer(new String[] {"shelf", "OK"});
    popup(tree, child(root, "Books"), new String[] {"Annotate"});
    answer(new String[] {"hpw", "OK"});
    click(tree, child(child(root, "Home"), "Keys"), InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    // a new note and a drag next to the hidden node
    addNode(tree, child(root, "Home"), "Note", "Lamp");
    drop(tree, child(child(root, "Home"), "Lamp"), root, DnDConstants.ACTION_MOVE);
    // names lists Keys although it is hidden, since children walks the node itself and not the
    // tree model.
    assertEquals("[Books, Home, Lamp][Keys]", names(root) + names(child(root, "Home")));
    final String before = describe(root);

    final File file = new File(dir, "saved.3do");
    // A null button means a file chooser: the path is set as the selected file and approved when
    // saveFile asks for a name.
    answer(new String[] {file.getPath(), null});
    edt(new Runnable() {
      public void run() {
        frame.saveFile(null);
        frame.closeFile(null, false);
      }
    });
    int open = frame.getOpenFiles().size();
    edt(new Runnable() {
      public void run() {
        frame.openFile(file.getPath());
      }
    });
    // Waits up to ten seconds for the reopened file to be added, then flushes pending events so
    // the outline is built.
    for (int i = 0; i < 200 && frame.getOpenFiles().size() == open; i++) Thread.sleep(50);
    flush();
    assertEquals(before, describe((InvisibleNode) frame.getSelectedOpenFile().getOutline().getModel().getRoot()));
  }

  // ---- helpers ----

  static FileDocument newDocument() throws Exception {
    // Clicks the root so that the new document's tree has a selection before the tests use its
    // popup.
    FileDocument doc = UiDriver.newFile(frame);
    click(doc.getOutline(), (InvisibleNode) doc.getOutline().getModel().getRoot(), 0);
    return doc;
  }

  static void addNode(OutlineTree tree, InvisibleNode parent, String kind, String name) throws Exception {
    // The Add submenu's item for the kind opens a name dialog, which the answer started just
    // before fills in.
    answer(new String[] {name, "OK"});
    popup(tree, parent, new String[] {"Add", kind});
  }

  /** Presses and releases the mouse on the node's row, with the given modifiers. */
  static void click(final OutlineTree tree, InvisibleNode node, final int modifiers) throws Exception {
    mouse(tree, node, modifiers, false);
  }

  /** Opens the node's popup and chooses the item at the end of the path (null: the 7th icon). */
  static void popup(OutlineTree tree, InvisibleNode node, final String[] path) throws Exception {
    // Each name is searched in the current menu, and when a JMenu is reached, its popup becomes
    // the next menu searched. A null step takes index 6 of the JMenu chosen just before, so a null
    // step cannot come first. The selection path is cleared, closing the menus, before the last
    // item is clicked.
    mouse(tree, node, 0, true);
    edt(new Runnable() {
      public void run() {
        Container menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        AbstractButton item = null;
        for (int i = 0; i < path.length; i++) {
          item = path[i] == null ? (AbstractButton) ((JMenu) item).getMenuComponent(6) : (AbstractButton) find(menu, AbstractButton.class, path[i]);
          if (item instanceof JMenu) menu = ((JMenu) item).getPopupMenu();
        }
        MenuSelectionManager.defaultManager().clearSelectedPath();
        item.doClick();
      }
    });
  }

  static void mouse(final OutlineTree tree, final InvisibleNode node, final int modifiers, final boolean popup) throws Exception {
    edt(new Runnable() {
      public void run() {
        Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
        // The events land in the middle of the row. The popup trigger flag is set on the press
        // only, and the modifiers go with both events.
        int x = r.x + r.width / 2, y = r.y + r.height / 2, button = popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, modifiers, x, y, 1, popup, button));
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, modifiers, x, y, 1, false, button));
      }
    });
  }

  /** Drops the node on the target as the drag and drop system hands the drop to the tree. */
  static void drop(final OutlineTree tree, final InvisibleNode node, final InvisibleNode target, final int action) throws Exception {
    // The dragged node is selected first, then the drop is delivered 2 pixels inside the top left
    // of the target's row.
    click(tree, node, 0);
    edt(new Runnable() {
      public void run() {
        Rectangle r = tree.getPathBounds(new TreePath(target.getPath()));
        // The event allows copy or move and carries the chosen action as its drop action.
        tree.drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(), new Point(r.x + 2, r.y + 2), action,
            DnDConstants.ACTION_COPY_OR_MOVE) {
          // With no drag session to supply data, the node's user object itself is returned as the
          // transferable.
          public Transferable getTransferable() {
            return (Transferable) node.getUserObject();
          }
        });
      }
    });
  }

  /**
   * From another thread, answers the dialogs to come in turn: for each pair (text, button) waits for
   * a dialog with that button (a file chooser when button is null), types the text into its first
   * text field (or chooses it as file) and presses the button. The message shown goes to lastMessage.
   * Dialogs already open (e.g. left by another test) are left alone.
   */
  static void answer(final String[] steps) {
    // The windows open at the call are recorded here, so a dialog left over from another test is
    // never matched.
    final List before = Arrays.asList(Window.getWindows());
    new Thread() {
      public void run() {
        Window last = null;
        for (int s = 0; s < steps.length; s += 2) {
          final String text = steps[s], button = steps[s + 1];
          Window found = null;
          // Each step polls every 50 ms, up to 200 times or ten seconds, and an interrupt ends the
          // whole answering thread.
          for (int i = 0; i < 200 && found == null; i++) {
            try {
              Thread.sleep(50);
            } catch (InterruptedException e) {
              return;
            }
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
              // The window answered in the previous step is skipped unless this step's button
              // differs from the previous one. A dialog closing after its button is then not
              // answered twice, while one that stays open for a second button, as with Import then
              // Cancel, is found again. At s = 0, last is null, so steps[s - 1] is never read.
              if (windows[w] instanceof Dialog && windows[w].isShowing() && !before.contains(windows[w]) && (windows[w] != last || !String.valueOf(button).equals(steps[s - 1]))
                  && find(windows[w], (Class) (button == null ? JFileChooser.class : AbstractButton.class), button) != null)
                found = windows[w];
            }
          }
          final Window dialog = last = found;
          // The answer runs on the event thread because the dialog is a Swing component; the
          // search thread goes on to the next step without waiting.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if (button == null) {
                JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class, null);
                chooser.setSelectedFile(new File(text));
                chooser.approveSelection();
                return;
              }
              JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class, null);
              // The message is read before the button is pressed, while the option pane still
              // holds it.
              if (pane != null) lastMessage = String.valueOf(pane.getMessage());
              // A null text leaves the fields untouched, as for confirmations and messages.
              if (text != null) ((JTextField) find(dialog, JTextField.class, null)).setText(text);
              ((AbstractButton) find(dialog, AbstractButton.class, button)).doClick();
            }
          });
        }
      }
    }.start();
  }

  static void flush() throws Exception {
    // Five empty tasks 20 ms apart let events run that earlier events posted, and the events those
    // posted in turn, before the test looks.
    for (int i = 0; i < 5; i++) {
      edt(new Runnable() {
        public void run() {
        }
      });
      Thread.sleep(20);
    }
  }

  static void write(File file) throws Exception {
    FileOutputStream out = new FileOutputStream(file);
    // Three bytes of content; the import tests check only the file names.
    out.write("abc".getBytes());
    out.close();
  }

  static OrganizerTreeItemObject item(InvisibleNode node) {
    return (OrganizerTreeItemObject) node.getUserObject();
  }

  /**
   * The node's timestamp as a Long, the key of its data in the document.
   */
  static Long id(InvisibleNode node) {
    return new Long(item(node).getTimestamp());
  }

  /**
   * First direct child with the name, or null; hidden children are included, since children
   * enumerates the node itself.
   */
  static InvisibleNode child(InvisibleNode parent, String name) {
    for (Enumeration e = parent.children(); e.hasMoreElements();) {
      InvisibleNode node = (InvisibleNode) e.nextElement();
      if (item(node).getName().equals(name)) return node;
    }
    return null;
  }

  /**
   * Item names of the direct children in order, as "[a, b]", or "[]" when there are none.
   */
  static String names(InvisibleNode parent) {
    ArrayList names = new ArrayList();
    for (Enumeration e = parent.children(); e.hasMoreElements();)
      names.add(item((InvisibleNode) e.nextElement()).getName());
    return names.toString();
  }

  /** The names in the Name column of the node's list. */
  static String fileNames(FileDocument doc, InvisibleNode node) {
    // A list's data holds its rows at index 1, and cell 1 of each row holds the name; the names
    // are sorted so that row order does not matter.
    ArrayList rows = ((ArrayList[]) doc.getData(id(node)))[1], names = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
      names.add(((OrganizerTableRowData) rows.get(i)).getCell(1).getValue());
    Collections.sort(names);
    return names.toString();
  }

  static String describe(InvisibleNode node) {
    OrganizerTreeItemObject item = item(node);
    // Name, timestamp, type, icon type, text, description and visibility all go in, so a
    // difference in any of them after reloading makes the strings differ.
    StringBuffer buf = new StringBuffer().append(item.getName()).append('/').append(item.getTimestamp()).append('/')
        .append(item.getType()).append('/').append(item.getIconType()).append('/').append(item.getText()).append('/')
        .append(item.getDescription()).append('/').append(node.isVisible()).append('[');
    // Recurses into the children in order, each followed by a comma, so child order is compared
    // too.
    for (Enumeration e = node.children(); e.hasMoreElements();)
      buf.append(describe((InvisibleNode) e.nextElement())).append(',');
    return buf.append(']').toString();
  }
}
