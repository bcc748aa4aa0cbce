/*
 * Drives the View, Tools, Window and Help menus of a freshly started organizer, started in Before
 * and disposed on the event thread in After, with a new temporary folder per test for the files it
 * writes. The tests check the panels that View toggles, that Options stores the auto-save interval
 * and starts or stops the auto saver, a configured external tool, saving a screen capture and
 * cutting a selection from it, the open-file list in Window, and the Help items for a public user.
 */
package com.dalraren.organizer.component;

import static com.dalraren.organizer.UiDriver.*;
import static org.junit.Assert.*;

import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.shared.component.images.ImageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The View, Tools, Window and Help menus of the menu bar as OrganizerFrame builds it.
 */
public class MainMenuBarTest {
  private OrganizerFrame frame;
  private JMenuBar bar;
  /**
   * Temporary folder for the files that the tests save or create.
   */
  private File dir;

  @Before
  public void startOrganizer() throws Exception {
    frame = start();
    bar = frame.getJMenuBar();
    dir = Files.createTempDirectory("menus").toFile();
  }

  @After
  public void dispose() throws Exception {
    edt(new Runnable() { public void run() { frame.dispose(); } });
  }

  /** The text fields of a window, in layout order. */
  private static void fill(Container c, String[] texts, int[] next) {
    // Depth-first over the children, with next[0] as one cursor shared by all levels of the
    // recursion. A JTextField is not searched further, and fields after the last text keep their
    // contents.
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component k = c.getComponent(i);
      if (k instanceof JTextField && next[0] < texts.length) ((JTextField) k).setText(texts[next[0]++]);
      else if (k instanceof Container) fill((Container) k, texts, next);
    }
  }

  @Test
  public void viewShowsAndHidesStatusBarToolbarQuickviewAndResources() throws Exception {
    final FileDocument doc = newFile(frame);
    click(item(bar, "View", "Show Status"));
    // Each toggle is checked by polling because the click runs later on the event thread. Show
    // Status hides the status refresher and Show Toolbar hides the sidebar.
    until(() -> !OrganizerPanels.refresher.isVisible());
    click(item(bar, "View", "Show Toolbar"));
    until(() -> !OrganizerPanels.sidebar.isVisible());
    click(item(bar, "View", "Show Quickview"));
    // Quickview shows the workspace with its Quickview tab selected, and a second click hides the
    // workspace again.
    until(() -> OrganizerPanels.workspace.isShowing() && OrganizerPanels.workspace.getSelectedIndex() == OrganizerPanels.workspace.indexOfTab("Quickview"));
    click(item(bar, "View", "Show Quickview"));
    until(() -> !OrganizerPanels.workspace.isShowing());
    click(item(bar, "View", "Show Resource"));
    until(() -> doc.getPanel().isResourceVisible());
  }

  @Test
  public void optionsAreStoredAndAutoSaveIsTurnedOnOffAndOnAgain() throws Exception {
    final FileDocument doc = newFile(frame);
    click(item(bar, "File", "Save"));
    // The document needs a path before auto-save has a file to write to.
    choose("Save As...", new File(dir, "auto"));
    until(() -> !doc.isNewFile());
    // Interval 0 stops the auto saver while 1 and 2 run it, so isRunning is expected false only at
    // i == 1. Each value is stored as an Integer under file_autosave_interval.
    String[] intervals = {"1", "0", "2"};
    for (int i = 0; i < intervals.length; i++) {
      click(item(bar, "Tools", "Options"));
      Window options = window("Options");
      JTabbedPane tabs = find(options, JTabbedPane.class, null);
      assertEquals("File", tabs.getTitleAt(0));
      answer("Options", intervals[i], "OK");
      until(() -> showing("Options") == null);
      assertEquals(new Integer(intervals[i]), frame.getSettingsStore().get("file_autosave_interval"));
      assertEquals(i != 1, frame.getAutoSaver().isRunning());
    }
    // The auto saver thread is still alive after the off and on cycle. Interrupting it after a
    // change is expected to make it save, as the wait for a larger file and a saved document
    // shows.
    assertTrue(frame.getAutoSaver().isAlive());
    final long saved = new File(doc.getPath()).length();
    edt(() -> doc.getOutline().addNode((InvisibleNode) doc.getOutline().getModel().getRoot(), "Later"));
    frame.getAutoSaver().interrupt();
    until(() -> new File(doc.getPath()).length() > saved && doc.isSaved());
  }

  @Test
  public void aConfiguredToolIsListedInToolsAndRuns() throws Exception {
    File source = new File(dir, "a.txt");
    Files.write(source.toPath(), "tool".getBytes());
    final File copy = new File(dir, "b.txt");
    click(item(bar, "Tools", "Configure Tools..."));
    press("Configure Tools", "Add");
    final Window add = window("Add Tool");
    // In layout order the three fields take the menu name, the command and its arguments. The tool
    // copies a.txt to b.txt, and the four bytes of "tool" in the copy show that it ran.
    edt(() -> fill(add, new String[] {"Copy", "cp", source.getPath() + " " + copy.getPath()}, new int[1]));
    press("Add Tool", "OK");
    press("Configure Tools", "OK");
    until(() -> item(bar, "Tools", "Copy") != null);
    click(item(bar, "Tools", "Copy"));
    until(() -> copy.exists() && copy.length() == 4);
  }

  @Test
  public void aScreenCaptureIsShownAndSaved() throws Exception {
    click(item(bar, "Tools", "Screen Capture"));
    // 0 is entered in the Enter dialog before the capture window opens; the saved PNG must then
    // read back with a positive width.
    answer("Enter", "0", "OK");
    window("Screen Capture");
    press("Screen Capture", "Save");
    choose("Save As...", new File(dir, "shot.png"));
    assertEquals("File shot.png is written.", message("Message"));
    press("Message", "OK");
    assertTrue(javax.imageio.ImageIO.read(new File(dir, "shot.png")).getWidth() > 0);
  }

  @Test
  public void aDraggedSelectionIsCutUnderTheMouseAndAnImageNoWriterTakesIsNotReportedWritten() throws Exception {
    click(item(bar, "Tools", "Screen Capture"));
    answer("Enter", "0", "OK");
    final Window shot = window("Screen Capture");
    // an image smaller than the view, with alpha, which jpg cannot hold
    final BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
    // One opaque red pixel at (12, 7) marks a spot that the test can find again in the painted
    // view.
    image.setRGB(12, 7, 0xffff0000);
    edt(() -> ((ImageDialog) shot).setImage(image));
    final JLabel canvas = find(shot, JLabel.class, null);
    // A label wider than 40 means the view is larger than the image, so view and image coordinates
    // differ.
    until(() -> canvas.getWidth() > 40);
    final Point red = new Point();
    // Paints the label into an image and records where the red pixel appears. The last match in
    // scan order wins, and if there is no match red stays at (0, 0).
    edt(() -> {
      BufferedImage seen = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
      canvas.paint(seen.getGraphics());
      for (int x = 0; x < seen.getWidth(); x++)
        for (int y = 0; y < seen.getHeight(); y++)
          if (seen.getRGB(x, y) == 0xffff0000) red.setLocation(x, y);
    });
    press("Screen Capture", "Select");
    until(() -> find(shot, JToggleButton.class, "Select").isSelected());
    // A press on the red pixel and a release three pixels right and down drag out a selection
    // while Select is on. The cut's top left pixel must be that red pixel, which shows the
    // selection is mapped from view to image coordinates.
    later(() -> {
      canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, red.x, red.y, 1, false, MouseEvent.BUTTON1));
      canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, red.x + 3, red.y + 3, 1, false, MouseEvent.BUTTON1));
    });
    press("Screen Capture", "View Selection");
    final JLabel cut = find(window("Selected Image"), JLabel.class, null);
    until(() -> cut.getIcon() != null);
    assertEquals(0xffff0000, ((BufferedImage) ((ImageIcon) cut.getIcon()).getImage()).getRGB(0, 0));

    press("Screen Capture", "Save");
    // Given no extension, the save targets alpha.jpg. Because the ARGB image cannot be written as
    // jpg, an Error dialog names the file and no file is created.
    choose("Save As...", new File(dir, "alpha"));
    assertEquals("No jpg writer takes this image; file alpha.jpg is not written.", message("Error"));
    assertFalse(new File(dir, "alpha.jpg").exists());
  }

  @Test
  public void sendLanMessageAnswersThatItNeedsWindows() throws Exception {
    click(item(bar, "Tools", "Send LAN Message"));
    // On this platform the item answers with an Info message instead of sending anything.
    assertEquals("Send LAN Message only works in Microsoft Windows.", message("Info"));
    press("Info", "OK");
  }

  @Test
  public void windowListsTheOpenFilesAndSelectsTheChosenOne() throws Exception {
    // Two new files are titled [0] and [1], and the second stays selected. The Window menu lists
    // each open file by its title, and choosing [0] selects that file.
    newFile(frame);
    newFile(frame);
    assertEquals("New File [1]", frame.getSelectedOpenFile().getTitle());
    click(item(bar, "Window", "New File [0]"));
    until(() -> frame.getSelectedOpenFile().getTitle().equals("New File [0]"));
  }

  @Test
  public void helpShowsAboutAndOpensTheManualButNoLicencePasswordForPublic() throws Exception {
    // For the public user the licence password item exists but is hidden, and About shows "Public
    // User".
    assertFalse(item(bar, "Help", "License password...").isVisible());
    click(item(bar, "Help", "About Acme Organizer..."));
    final Window about = window("About");
    until(() -> find(about, JLabel.class, null) != null);
    assertTrue(labels(about).contains("Public User"));
    edt(() -> about.dispose());

    // Manual opens a document titled manual.3do, and selectByName is expected to select its node
    // named WebSeeker.
    click(item(bar, "Help", "Manual"));
    until(() -> frame.getSelectedOpenFile() != null);
    assertEquals("manual.3do", frame.getSelectedOpenFile().getTitle());
    edt(() -> frame.getSelectedOpenFile().getOutline().selectByName("WebSeeker"));
    InvisibleNode selected = frame.getSelectedOpenFile().getOutline().getSelectedNode();
    assertEquals("WebSeeker", ((OrganizerTreeItemObject) selected.getUserObject()).getName());
  }
}
