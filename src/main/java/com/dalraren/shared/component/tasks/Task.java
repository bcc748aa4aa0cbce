package com.dalraren.shared.component.tasks;

public interface Task {
  /** Called when the task is started*/
  void onStart();
  /** Sets the blocked state. Overridden by FrameTask.*/
  void setBlocked(boolean blocked);  
  /** Does the work of the task.*/
  public Object construct() throws Exception;
  public Object process(Object obj) throws Exception;
  /** The priority to use. */
  public int getPriority();
  /** Override and handle exceptions if you like.*/
  public void handleError(Throwable exc);
  public boolean isDone(); 
  public void fireError(Throwable error);
  public void fireResult(Object result);
  public void setPaused(boolean b);
}
