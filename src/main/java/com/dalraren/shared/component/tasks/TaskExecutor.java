package com.dalraren.shared.component.tasks;

import javax.swing.SwingUtilities;

/**
 * Runs tasks off the event thread: onStart and the blocking on the calling thread, construct on
 * a worker thread of its own, then process and the result (or the error) back on the event
 * thread, and at last the window is unblocked.
 */
public class TaskExecutor {
  private static TaskExecutor instance;

  public static synchronized TaskExecutor getInstance() {
    if (instance == null) instance = new TaskExecutor();
    return instance;
  }

  public void execute(final Task task) {
    task.onStart();
    task.setBlocked(true);
    Thread worker = new Thread(new Runnable() {
      public void run() {
        Object result = null;
        Throwable error = null;
        try {
          result = task.construct();
        } catch (Throwable t) {
          error = t;
        }
        SwingUtilities.invokeLater(new Finisher(task, result, error));
      }
    }, "Task");
    worker.setDaemon(true);
    worker.setPriority(task.getPriority());
    worker.start();
  }

  public void submit(Task task) {
    execute(task);
  }

  /** Ends a task on the event thread. */
  private static class Finisher implements Runnable {
    private Task task;
    private Object result;
    private Throwable error;

    Finisher(Task task, Object result, Throwable error) {
      this.task = task;
      this.result = result;
      this.error = error;
    }

    public void run() {
      try {
        if (error == null) task.fireResult(task.process(result));
      } catch (Throwable t) {
        error = t;
      }
      try {
        if (error != null) {
          task.handleError(error);
          task.fireError(error);
        }
      } finally {
        task.setBlocked(false);
      }
    }
  }
}
