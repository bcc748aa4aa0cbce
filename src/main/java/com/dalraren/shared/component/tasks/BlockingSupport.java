package com.dalraren.shared.component.tasks;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Blocks the input of a window while its tasks run: a glass pane with the wait cursor swallows
 * mouse and key events. Each window counts its running tasks, so that it stays blocked until
 * the last of them ends.
 */
public class BlockingSupport {
  private static Map counts = new WeakHashMap();

  /** Called after the window's blocked flag changed: counts the change and shows the state. */
  public void update(BlockableWindow window) {
    synchronized (counts) {
      Integer count = (Integer) counts.get(window);
      int n = count == null ? 0 : count.intValue();
      n = window.isBlocked() ? n + 1 : Math.max(0, n - 1);
      counts.put(window, new Integer(n));
    }
    refresh(window);
  }

  /** Shows the window's current state again. */
  public static void refresh(final BlockableWindow window) {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Refresher(window));
      return;
    }
    boolean blocked;
    synchronized (counts) {
      Integer count = (Integer) counts.get(window);
      blocked = count != null && count.intValue() > 0;
    }
    Component glass = window.getGlassPane();
    if (!(glass instanceof BlockPane)) {
      if (!blocked) return;
      glass = new BlockPane();
      window.setGlassPane(glass);
    }
    glass.setVisible(blocked);
    if (blocked) glass.requestFocusInWindow();
  }

  private static class Refresher implements Runnable {
    private BlockableWindow window;

    Refresher(BlockableWindow window) {
      this.window = window;
    }

    public void run() {
      refresh(window);
    }
  }

  /**
   * A window listener to handle blocking of child windows.
   */
  public static class InternalFrameRefresher extends InternalFrameAdapter {
    public void internalFrameActivated(InternalFrameEvent e) {
      BlockingSupport.refresh((BlockableWindow)e.getInternalFrame());
    }
    public void internalFrameDeiconified(InternalFrameEvent e) {
      BlockingSupport.refresh((BlockableWindow)e.getInternalFrame());
    }
  }

  /** The glass pane: the wait cursor, and every mouse and key event is swallowed. */
  private static class BlockPane extends JPanel {
    BlockPane() {
      setOpaque(false);
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      addMouseListener(new MouseAdapter() {});
      addMouseMotionListener(new MouseAdapter() {});
      addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          e.consume();
        }
      });
      setFocusTraversalKeysEnabled(false);
    }
  }
}
