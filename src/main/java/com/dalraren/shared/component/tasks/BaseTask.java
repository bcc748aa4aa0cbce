/*
 * Abstract base for tasks tied to a BlockableWindow: it supplies default hooks (an empty start,
 * normal thread priority, an exception hook that does nothing) and leaves construct and process to
 * subclasses. handleError sorts failures into an out-of-memory dialog or onException, while
 * fireError and fireResult pass the outcome to each TaskListener in list order.
 */
package com.dalraren.shared.component.tasks;

import com.dalraren.shared.util.WrappedException;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public abstract class BaseTask implements Task{
  protected BlockableWindow window; 
  private boolean done;
  private ArrayList listeners=new ArrayList();
  private boolean paused;
  public BaseTask(BlockableWindow window) { 
    this.window=window;
  }
  public void onStart() {}
  public int getPriority() {
    return Thread.NORM_PRIORITY;
  }
  public void onException(Exception e) {
    // silence
  }
  /**
   * An OutOfMemoryError, bare or inside a WrappedException, shows a dialog instead of reaching
   * onException. Other Exceptions pass through as they are, and non-Exception Throwables are
   * wrapped first.
   */
  public void handleError(Throwable exc) {
    if (exc instanceof WrappedException && ((WrappedException)exc).getWrappedException() instanceof OutOfMemoryError
      || exc instanceof OutOfMemoryError ) {
      // The cast requires the window to be an AWT Component, as BlockableDialog and BlockableFrame
      // are.
      JOptionPane.showMessageDialog((Component)window, "Out of memory.", "Error", JOptionPane.ERROR_MESSAGE);
    } else if (exc instanceof Exception) {
      onException((Exception)exc);
    } else {
      onException(new WrappedException(exc));
    }  
  }
   
  public synchronized boolean isDone() {
    return done;
  }
  public void fireError(Throwable t) {
    for (int i=0;i<listeners.size();i++) {
      ((TaskListener)listeners.get(i)).taskFailed(this,t);    
    }
  }
  public void fireResult(Object result) {
    for (int i=0;i<listeners.size();i++) {
      ((TaskListener)listeners.get(i)).taskFinished(this,result);    
    }
  }
  public synchronized void setPaused(boolean b) {
    this.paused=b;
    // Wakes every thread waiting on this task's monitor after the flag changes.
    notifyAll();
  } 
}
