package com.dalraren.shared.component.tasks;

/**
 * A task for use when a dialog is up and busy.
 */
public class DialogTask extends FrameTask {
  protected BlockableDialog dialog;
  public DialogTask(BlockableDialog dialog) {
    super(dialog);
    this.dialog=dialog;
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
    // you can set last constructed or processed value back into an instance variable,
    // or just pass it along... up to you.
    return o;
  }
  // 
  // Override this if you like
  //     
  public void onException(Exception e) {
    dialog.showError(e.getMessage());  
  } 
  
}
