package com.dalraren.shared.component.tasks;

public abstract class FrameTask extends BaseTask {
  protected FrameTask(BlockableWindow window) {
    super(window);    
  }  
  public void onStart()
  {
    window.prepare(); // always prepare a window before a task runs    
  }
  public void setBlocked(boolean blocked)
  {
    window.setBlocked(blocked);
  }
}
