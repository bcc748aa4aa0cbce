package com.dalraren.shared.component.tasks;

/**
 * A task for use when a frame is up and busy.
 */
public class SimpleFrameTask extends FrameTask {
  protected BlockableFrame frame;
  public SimpleFrameTask(BlockableFrame dialog) {
    super(dialog);
    this.frame=dialog;
  }
  //
  // Override this.
  //
  public Object construct() throws Exception {
    return null;
  }
  // 
  // Override this if you like
  //   
  public Object process(Object o) throws Exception {
    return o;
  }
  // 
  // Override this if you like
  //     
  public void onException(Exception e) {
    System.out.println("Exception in SimpleFrameTask");
    e.printStackTrace();
    frame.showError(e.getMessage());          
  }  
  
}
