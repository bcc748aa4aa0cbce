/*
 * Drives the explorer in the organizer that UiDriver.start builds. Each test sets the table's
 * folder directly on the model, then acts through synthetic mouse events, the toolbar labels and
 * the row popup, and checks both the table and the disk. The explorer and its table are static and
 * set up once, while each test works in its own temporary folder. Steps that change files are
 * followed by until waits that hold until the table and the disk agree.
 */
package com.dalraren.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalraren.copymaster.MailSender;
import com.dalraren.explorer.javazip.ZipEntryTable;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.UiDriver;
import com.dalraren.shared.component.FileCrypter;
import com.dalraren.webseeker.LocalSite;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.server.SMTPServer;

/**
 * The explorer jobs through the FileExplorer the organizer builds: shown as the "Explorer" tab of
 * the bottom pane (View > Show Quickview), driven by mouse events, its toolbar and its popup.
 */
public class FileExplorerTest {
  /**
   * Set once in startOrganizer from OrganizerPanels; every helper works on this table.
   */
  private static FileExplorer explorer;
  private static FileTable table;

  @BeforeClass
  public static void startOrganizer() throws Exception {
    UiDriver.start();
    explorer = OrganizerPanels.explorer;
    table = explorer.getFileTable();
    // Show Quickview reveals the bottom workspace, whose Explorer tab holds the table.
    UiDriver.click(UiDriver.item(OrganizerPanels.statusPanel, "View", "Show Quickview"));
    UiDriver.until(() -> OrganizerPanels.workspace.isShowing());
    showExplorerTab();
  }

  private static void showExplorerTab() throws Exception {
    // The table must be showing for getCellRect and the popup, so the wait follows the tab switch.
    UiDriver.edt(() -> OrganizerPanels.workspace.setSelectedIndex(OrganizerPanels.workspace.indexOfTab("Explorer")));
    UiDriver.until(() -> table.isShowing());
  }

  /** Shows the folder in the table, as the drive combo does with a root. */
  private static void show(final File dir) throws Exception {
    UiDriver.edt(() -> ((FileTableModel) table.getModel()).setDirectory(dir));
  }

  /**
   * Matches the File in column 0 by name; -1 when no row has it, which lets the waits detect that
   * a file is gone.
   */
  private static int row(String name) {
    for (int r = 0; r < table.getRowCount(); r++)
      if (((File) table.getValueAt(r, 0)).getName().equals(name)) return r;
    return -1;
  }

  private static File directory() {
    return ((FileTableModel) table.getModel()).getDirectory();
  }

  private static void doubleClick(final String name) throws Exception {
    // The row is selected first, then a two-click button-1 event lands 5 pixels into its name
    // cell.
    UiDriver.edt(() -> table.setRowSelectionInterval(row(name), row(name)));
    final Rectangle cell = table.getCellRect(row(name), 0, true);
    UiDriver.later(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1)));
  }

  /** Right-clicks the row and picks the item of its context menu. */
  private static void menu(final String name, String item) throws Exception {
    UiDriver.edt(() -> {
      Rectangle cell = table.getCellRect(row(name), 0, true);
      // A right-button press with the popup trigger flag set opens the row's context menu.
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
    });
    // The opened popup is the first element of the menu selection path.
    final JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    JMenuItem menuItem = UiDriver.find(popup, JMenuItem.class, item);
    assertTrue(item, menuItem.isEnabled());
    UiDriver.edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
    UiDriver.click(menuItem);
  }

  /** Clicks the toolbar label with that tool tip. */
  private static void toolbar(Container c, String tip) throws Exception {
    // Searches depth first for a label with this tool tip and sends it only a button-1 release.
    for (int i = 0; i < c.getComponentCount(); i++) {
      final Component k = c.getComponent(i);
      if (k instanceof JLabel && tip.equals(((JLabel) k).getToolTipText())) {
        UiDriver.later(() -> k.dispatchEvent(new MouseEvent(k, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
        return;
      }
      if (k instanceof Container) toolbar((Container) k, tip);
    }
  }

  private static File write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file;
  }

  @Test
  public void browseListsEntersGoesUpRefreshesAndOpensArchivesAndFiles() throws Exception {
    final File dir = Files.createTempDirectory("browse").toFile();
    final File a = write(new File(dir, "a.txt"), new String(new char[3000]).replace('\0', 'x'));
    final File sub = new File(dir, "sub");
    sub.mkdir();
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "z.zip")));
    zip.putNextEntry(new ZipEntry("inner.txt"));
    zip.write("zipped".getBytes());
    zip.close();
    show(dir);
    // Three rows: a.txt, sub and z.zip.
    assertEquals(3, table.getRowCount());
    int r = row("a.txt");
    // The 3000 x characters are 3000 bytes, and the Size column shows 2, so sizes are whole
    // kilobytes rounded down: 3000 / 1024 = 2.93, shown as 2.
    assertEquals(new Long(2), table.getValueAt(r, 1));
    assertEquals("txt", table.getValueAt(r, 2));
    // Column 3 holds the modification time as a Date.
    assertEquals(new Date(a.lastModified()), table.getValueAt(r, 3));

    doubleClick("sub");
    // The empty sub folder shows no rows, so no parent row is listed.
    UiDriver.until(() -> directory().equals(sub) && table.getRowCount() == 0);
    toolbar((Container) explorer.getLeftComponent(), "Up One Level");
    UiDriver.until(() -> directory().equals(dir) && table.getRowCount() == 3);
    write(new File(dir, "b.txt"), "b");
    // b.txt was written behind the table's back, and it appears once Refresh is clicked.
    toolbar((Container) explorer.getLeftComponent(), "Refresh");
    UiDriver.until(() -> row("b.txt") != -1);

    // A zip opens its entries in a ZipEntryTable in the workspace, one row for inner.txt; the
    // Explorer tab is then selected again before the next double click.
    doubleClick("z.zip");
    UiDriver.until(() -> {
      ZipEntryTable entries = UiDriver.find(OrganizerPanels.workspace, ZipEntryTable.class, null);
      return entries != null && entries.isShowing() && entries.getRowCount() == 1;
    });
    showExplorerTab();
    doubleClick("a.txt");
    // The test expects Open on a plain file to be refused with this Warning.
    assertEquals("Open only works in Microsoft Windows.", UiDriver.message("Warning"));
    UiDriver.press("Warning", "OK");
  }

  @Test
  public void contextMenuManagesFilesEncryptsAndEmails() throws Exception {
    final File dir = Files.createTempDirectory("menu").toFile();
    final File a = write(new File(dir, "a.txt"), "plain text");
    final File c = write(new File(dir, "c.txt"), "c");
    final File docs = new File(dir, "Docs");
    show(dir);

    // Folder asks for a name and creates it in the folder shown.
    menu("a.txt", "Folder");
    UiDriver.answer("Input", "Docs", "OK");
    UiDriver.until(() -> row("Docs") != -1 && docs.isDirectory());
    menu("a.txt", "Copy To...");
    // choose picks the target in the Copy To chooser; the copy leaves a.txt in place, while the
    // Move below removes c.txt and its row.
    UiDriver.choose("Copy To", docs);
    UiDriver.until(() -> new File(docs, "a.txt").isFile() && a.isFile());
    menu("c.txt", "Move To...");
    UiDriver.choose("Move To", docs);
    UiDriver.until(() -> new File(docs, "c.txt").isFile() && !c.exists() && row("c.txt") == -1);
    menu("a.txt", "Rename");
    UiDriver.answer("Input", "b.txt", "OK");
    final File b = new File(dir, "b.txt");
    UiDriver.until(() -> b.isFile() && row("b.txt") != -1);

    // Encrypt and Decrypt each ask for the password and confirm with a Message; a stored hash
    // marks the encrypted file, and decrypting gives back the original text.
    menu("b.txt", "Encrypt");
    UiDriver.answer("Enter password", "pw", "OK");
    UiDriver.press("Message", "OK");
    UiDriver.until(() -> FileCrypter.hasStoredHash(b));
    menu("b.txt", "Decrypt");
    UiDriver.answer("Enter password", "pw", "OK");
    UiDriver.press("Message", "OK");
    UiDriver.until(() -> !FileCrypter.hasStoredHash(b));
    assertEquals("plain text", new String(Files.readAllBytes(b.toPath()), "UTF-8"));

    // Email > Home: the profile's server is a local SMTP server (the port is SMTP's 25)
    List received = Collections.synchronizedList(new ArrayList());
    // received collects each message the local server takes; the profile named Home becomes an
    // item of the row's popup.
    SMTPServer smtp = LocalSite.mailServer("127.0.0.1", received);
    try {
      HashMap profile = new HashMap();
      profile.put("mail.server", "127.0.0.1");
      profile.put("mail.from", "me@example.com");
      profile.put("mail.to", "you@example.com");
      profile.put("mail.cc", "");
      profile.put("mail.bcc", "");
      profile.put("mail.subject", "Files");
      // The profile is put straight into MailSender.accounts and removed in finally, so it does
      // not reach other tests.
      MailSender.accounts.put("Home", profile);
      menu("b.txt", "Home");
      assertEquals("Mail was sent successfully.", UiDriver.message("Info"));
      UiDriver.press("Info", "OK");
      // Exactly one mail arrived, and its text names b.txt.
      assertTrue(received.toString(), received.size() == 1 && ((String) received.get(0)).contains("b.txt"));
    } finally {
      smtp.stop();
      MailSender.accounts.remove("Home");
    }

    // Delete, after a Yes, removes the folder along with the a.txt and c.txt copied into it.
    menu("Docs", "Delete");
    UiDriver.press("Delete confirm", "Yes");
    UiDriver.until(() -> !docs.exists() && row("Docs") == -1);
  }
}
