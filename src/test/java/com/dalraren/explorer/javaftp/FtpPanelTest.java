/*
 * Starts a pyftpdlib FTP server as a child process on a free loopback port, serving a temporary
 * folder that holds r.txt and an empty sub, and waits until it accepts connections. It then drives
 * the FtpPanel of the organizer's explorer through profiles made in the FTP Accounts dialog. The
 * tests check listing, moving between folders, upload from and download into the explorer's table,
 * and the errors shown for a refused login and a closed port. The server runs for the whole class
 * and is destroyed after it.
 */
package com.dalraren.explorer.javaftp;

import static org.junit.Assert.assertEquals;

import com.dalraren.copymaster.FtpProfileDialog;
import com.dalraren.copymaster.MailSender;
import com.dalraren.explorer.FileExplorer;
import com.dalraren.explorer.FileTableModel;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.UiDriver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The FTP side of the explorer the organizer builds, against a local FTP server (Debian's
 * python3-pyftpdlib on 127.0.0.1) that the test starts and stops.
 */
public class FtpPanelTest {
  private static Process server;
  private static int port;
  private static File remote;
  private static FileExplorer explorer;
  private static FtpPanel panel;
  private static JTable remoteTable;

  /**
   * Binding port 0 yields a free loopback port, which is closed again, so the server can take it
   * or a connect to it is refused.
   */
  private static int freePort() throws Exception {
    ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    int p = s.getLocalPort();
    s.close();
    return p;
  }

  @BeforeClass
  public static void start() throws Exception {
    remote = Files.createTempDirectory("remote").toFile();
    Files.write(new File(remote, "r.txt").toPath(), "remote text".getBytes());
    new File(remote, "sub").mkdir();
    port = freePort();
    // -w gives the user write access, which the upload needs; the server's output goes to a log
    // beside the served folder.
    server = new ProcessBuilder("/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1", "-p", "" + port,
        "-u", "user", "-P", "pass", "-d", remote.getPath(), "-w").redirectErrorStream(true)
        .redirectOutput(new File(remote.getParentFile(), "pyftpdlib.log")).start();
    // Tries up to 101 connections 100 ms apart, about ten seconds, and rethrows the last failure.
    for (int i = 0; ; i++) {
      try {
        new Socket("127.0.0.1", port).close();
        break;
      } catch (Exception e) {
        if (i == 100) throw e;
        Thread.sleep(100);
      }
    }
    UiDriver.start();
    explorer = OrganizerPanels.explorer;
    panel = explorer.getFtpPanel();
    remoteTable = UiDriver.find(panel, JTable.class, null);
    UiDriver.click(UiDriver.item(OrganizerPanels.statusPanel, "View", "Show Quickview"));
    UiDriver.until(() -> OrganizerPanels.workspace.isShowing());
    UiDriver.edt(() -> OrganizerPanels.workspace.setSelectedIndex(OrganizerPanels.workspace.indexOfTab("Explorer")));
    UiDriver.until(() -> panel.isShowing());
  }

  @AfterClass
  public static void stop() {
    server.destroy();
  }

  /** Makes the profile in the FTP Accounts dialog (as the companion opens it), picks it and connects. */
  private static void connect(final String name, int profilePort, String password) throws Exception {
    // setVisible on a modal dialog blocks until it closes, so it is called through later; the
    // dialog edits the profile maps that MailSender keeps.
    UiDriver.later(() -> new FtpProfileDialog(null, "FTP Accounts", true, MailSender.accountNames).setVisible(true));
    final Window dialog = UiDriver.window("FTP Accounts");
    click(dialog, "New");
    // In the order of the dialog's text fields: name, host, port, user, password.
    final String[] values = {name, "127.0.0.1", "" + profilePort, "user", password};
    UiDriver.edt(() -> {
      List<JTextField> fields = new ArrayList<JTextField>();
      textFields(dialog, fields);
      for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
    });
    click(dialog, "Save");
    click(dialog, "Close");
    UiDriver.until(() -> !dialog.isShowing());
    // The saved profile is picked in the panel's combo, and Connect then uses it.
    UiDriver.edt(() -> UiDriver.find(panel, JComboBox.class, null).setSelectedItem(name));
    click(panel, "Connect");
  }

  /**
   * Depth first, in component order, the order that the values array in connect follows.
   */
  private static void textFields(Container c, List<JTextField> fields) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      if (c.getComponent(i) instanceof JTextField) fields.add((JTextField) c.getComponent(i));
      else if (c.getComponent(i) instanceof Container) textFields((Container) c.getComponent(i), fields);
    }
  }

  /** Clicks the label with that text or tool tip. */
  private static boolean click(Container c, String text) {
    // Matches on text or tool tip, sends a button-1 release and returns true at the first match,
    // which stops the search.
    for (int i = 0; i < c.getComponentCount(); i++) {
      final Component k = c.getComponent(i);
      if (k instanceof JLabel && (text.equals(((JLabel) k).getText()) || text.equals(((JLabel) k).getToolTipText()))) {
        UiDriver.later(() -> k.dispatchEvent(new MouseEvent(k, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
        return true;
      }
      if (k instanceof Container && click((Container) k, text)) return true;
    }
    return false;
  }

  /**
   * Column 0 holds the name as a String; -1 when no row has it.
   */
  private static int remoteRow(String name) {
    for (int r = 0; r < remoteTable.getRowCount(); r++)
      if (name.equals(remoteTable.getValueAt(r, 0))) return r;
    return -1;
  }

  private static boolean showsPath(String path) {
    return UiDriver.find(panel, JLabel.class, path) != null;
  }

  @Test
  public void connectListChangeFolderUploadAndDownload() throws Exception {
    connect("Local", port, "pass");
    UiDriver.until(() -> showsPath("/") && remoteRow("r.txt") != -1 && remoteRow("sub") != -1);
    // 11 is the byte length of "remote text".
    assertEquals(new Long(11), remoteTable.getValueAt(remoteRow("r.txt"), 1));

    final int sub = remoteRow("sub");
    UiDriver.edt(() -> remoteTable.setRowSelectionInterval(sub, sub));
    // A double click on the sub row enters it; the y comes from that row's cell.
    UiDriver.later(() -> remoteTable.dispatchEvent(new MouseEvent(remoteTable, MouseEvent.MOUSE_CLICKED, 0, 0, 5, remoteTable.getCellRect(sub, 0, true).y + 5, 2, false, MouseEvent.BUTTON1)));
    // The empty sub folder lists no rows, and the path label shows /sub.
    UiDriver.until(() -> showsPath("/sub") && remoteTable.getRowCount() == 0);
    click(panel, "Up One Level");
    UiDriver.until(() -> showsPath("/") && remoteRow("r.txt") != -1);

    // upload the file selected in the explorer's table
    final File local = Files.createTempDirectory("local").toFile();
    Files.write(new File(local, "up.txt").toPath(), "uploaded".getBytes());
    // Upload sends the file selected in the explorer's table, so up.txt, the only row, is
    // selected.
    UiDriver.edt(() -> {
      ((FileTableModel) explorer.getFileTable().getModel()).setDirectory(local);
      explorer.getFileTable().setRowSelectionInterval(0, 0);
    });
    click(panel, "Upload");
    UiDriver.until(() -> remoteRow("up.txt") != -1);
    assertEquals("uploaded", new String(Files.readAllBytes(new File(remote, "up.txt").toPath())));

    // download into the explorer's folder, with progress
    final int r = remoteRow("r.txt");
    UiDriver.edt(() -> remoteTable.setRowSelectionInterval(r, r));
    click(panel, "Download");
    // The local folder then holds up.txt and the downloaded r.txt.
    UiDriver.until(() -> explorer.getFileTable().getRowCount() == 2);
    assertEquals("remote text", new String(Files.readAllBytes(new File(local, "r.txt").toPath())));
    JProgressBar progress = UiDriver.find(panel, JProgressBar.class, null);
    // The bar ends at the file's 11 bytes, for both maximum and value.
    assertEquals(11, progress.getMaximum());
    assertEquals(11, progress.getValue());
  }

  @Test
  public void refusedLoginAndUnreachableHostShowTheirErrors() throws Exception {
    connect("Wrong password", port, "wrong");
    // The server's 530 reply is shown as it came.
    assertEquals("530 Authentication failed.", UiDriver.message("Error"));
    UiDriver.press("Error", "OK");
    // A fresh free port has no listener, so the connection is refused.
    connect("Nobody listens", freePort(), "pass");
    assertEquals("Connection refused", UiDriver.message("Error"));
    UiDriver.press("Error", "OK");
  }
}
