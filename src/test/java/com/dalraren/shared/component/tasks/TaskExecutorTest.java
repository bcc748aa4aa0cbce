/*
 * Checks the task executor and the frame blocking it drives, from outside. Each test posts work on
 * the Swing event thread, waits with flush, then reads what the task recorded. A task's construct
 * is expected to run on a background thread while its frame's glass pane shows. Its process or
 * onException is expected to follow on the event thread before the pane hides again. The last test
 * shows the frame counting nested block requests rather than keeping one flag.
 */
package com.dalraren.shared.component.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class TaskExecutorTest {

  /** Waits until the event queue has run everything posted so far, some times over. */
  private static void flush(long millis) throws Exception {
    // Loops for at least millis. Each round runs an empty task through invokeAndWait, which
    // returns only after every event queued before it has run, then sleeps 20 ms so background
    // threads can post more.
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
      Thread.sleep(20);
    }
  }

  @Test
  public void constructRunsOffTheEventThreadAndProcessOnItWhileTheFrameIsBlocked() throws Exception {
    final BlockableFrame frame = new BlockableFrame();
    // A plain ArrayList written first from the background thread and then from the event thread;
    // the asserts rely on construct finishing before process starts.
    final List seen = new ArrayList();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        TaskExecutor.getInstance().execute(new SimpleFrameTask(frame) {
          public Object construct() throws Exception {
            seen.add("construct on EDT: " + SwingUtilities.isEventDispatchThread());
            seen.add("blocked: " + frame.getGlassPane().isVisible());
            return "result";
          }
          public Object process(Object o) throws Exception {
            seen.add("process " + o + " on EDT: " + SwingUtilities.isEventDispatchThread());
            return o;
          }
        });
      }
    });
    flush(300);
    assertEquals("construct on EDT: false", seen.get(0));
    assertEquals("blocked: true", seen.get(1));
    assertEquals("process result on EDT: true", seen.get(2));
    assertFalse(frame.getGlassPane().isVisible());
  }

  @Test
  public void anErrorReachesTheTaskAndUnblocks() throws Exception {
    final BlockableFrame frame = new BlockableFrame();
    final List errors = new ArrayList();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        TaskExecutor.getInstance().execute(new FrameTask(frame) {
          public Object construct() throws Exception {
            throw new Exception("broken");
          }
          public Object process(Object o) {
            errors.add("process must not run");
            return o;
          }
          public void onException(Exception e) {
            errors.add(e.getMessage() + " on EDT: " + SwingUtilities.isEventDispatchThread());
          }
        });
      }
    });
    flush(300);
    assertEquals(1, errors.size());
    assertEquals("broken on EDT: true", errors.get(0));
    assertFalse(frame.getGlassPane().isVisible());
  }

  @Test
  public void aWindowStaysBlockedUntilItsLastTaskEnds() throws Exception {
    final BlockableFrame frame = new BlockableFrame();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        frame.setBlocked(true);
        frame.setBlocked(true);
        // Two blocks and one release leave one block open, so the pane must still show.
        frame.setBlocked(false);
      }
    });
    flush(50);
    assertTrue(frame.getGlassPane().isVisible());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        frame.setBlocked(false);
      }
    });
    flush(50);
    assertFalse(frame.getGlassPane().isVisible());
  }
}
