package com.dalraren.shared.component.tasks;

/**
 * Callbacks through which BaseTask reports a failure or a finished result.
 */
public interface TaskListener {
  public void taskFailed(Task task, Throwable t);
  public void taskFinished(Task task, Object result);
}
