package com.dalraren.organizer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the organizer as OrganizerStart does and drives its windows from the test
 * thread (modal dialogs are answered from here while the event thread waits in them).
 */
public class UiDriver {

  /** Starts the organizer with a fresh temporary user.home and returns its frame. */
  public static OrganizerFrame start() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    System.setProperty("user.home", home.getPath());
    new OrganizerStart();
    return OrganizerFrame.getInstance();
  }

  /** File > New; returns the new document once it is listed and selected. */
  public static FileDocument newFile(final OrganizerFrame frame) throws Exception {
    final int count = frame.getOpenFiles().size();
    click(item(frame.getJMenuBar(), "File", "New"));
    until(() -> frame.getOpenFiles().size() == count + 1 && frame.getSelectedOpenFile() != null);
    return frame.getSelectedOpenFile();
  }

  /** The showing window with that title, or null. */
  public static Window showing(String title) {
    Window[] all = Window.getWindows();
    for (int j = 0; j < all.length; j++) {
      Window w = all[j];
      String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
      if (w.isShowing() && title.equals(t)) return w;
    }
    return null;
  }

  public static Window window(String title) throws Exception {
    for (int i = 0; i < 200; i++) {
      Window w = showing(title);
      if (w != null) return w;
      Thread.sleep(50);
    }
    throw new AssertionError("no window " + title);
  }

  public static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component k = c.getComponent(i);
      String t = k instanceof AbstractButton ? ((AbstractButton) k).getText() : k instanceof JLabel ? ((JLabel) k).getText() : null;
      if (type.isInstance(k) && (text == null || text.equals(t))) return type.cast(k);
      if (k instanceof JMenu) k = ((JMenu) k).getPopupMenu();
      if (k instanceof Container) {
        T found = find((Container) k, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The first visible item of that name in the first visible menu of that name. */
  public static JMenuItem item(JMenuBar bar, String menu, String item) {
    for (int i = 0; i < bar.getMenuCount(); i++) {
      JMenu m = bar.getMenu(i);
      if (m.isVisible() && m.getText().equals(menu)) return find(m.getPopupMenu(), JMenuItem.class, item);
    }
    return null;
  }

  public static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  public static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Clicks without waiting, since the click may open a modal dialog. */
  public static void click(final AbstractButton b) {
    later(new Runnable() { public void run() { b.doClick(); } });
  }

  /**
   * A JOptionPane resets its answer when its dialog's shown event is handled, which can come a
   * little after the dialog shows; a click before it would be lost, so such dialogs get time.
   */
  public static void press(String title, String button) throws Exception {
    Window w = window(title);
    if (find(w, JOptionPane.class, null) != null) {
      Thread.sleep(300);
      edt(new Runnable() { public void run() {} });
    }
    click(find(w, AbstractButton.class, button));
  }

  /** Types text into the first text field of the dialog and presses the button. */
  public static void answer(String title, final String text, String button) throws Exception {
    final Window w = window(title);
    edt(new Runnable() { public void run() { find(w, JTextField.class, null).setText(text); } });
    press(title, button);
  }

  /** The message of the option pane in that window. */
  public static String message(String title) throws Exception {
    return String.valueOf(find(window(title), JOptionPane.class, null).getMessage());
  }

  /** Picks the file in the file chooser shown in that window. */
  public static void choose(String title, final File file) throws Exception {
    final JFileChooser chooser = find(window(title), JFileChooser.class, null);
    later(new Runnable() { public void run() { chooser.setSelectedFile(file); chooser.approveSelection(); } });
  }

  public static void until(BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 200; i++) {
      final boolean[] ok = new boolean[1];
      final BooleanSupplier c = condition;
      edt(new Runnable() { public void run() { ok[0] = c.getAsBoolean(); } });
      if (ok[0]) return;
      Thread.sleep(50);
    }
    throw new AssertionError("condition not met");
  }

  /** The texts of all labels inside. */
  public static String labels(Container c) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component k = c.getComponent(i);
      if (k instanceof JLabel) b.append(((JLabel) k).getText());
      if (k instanceof Container) b.append(labels((Container) k));
    }
    return b.toString();
  }
}
