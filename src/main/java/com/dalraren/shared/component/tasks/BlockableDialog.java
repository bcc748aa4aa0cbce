/*
 * A JDialog that keeps a blocked flag and reports each change of it to the BlockingSupport shared
 * through BlockableWindow. It also shows error and information message boxes parented to itself.
 */
package com.dalraren.shared.component.tasks;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class BlockableDialog extends JDialog implements BlockableWindow {
  protected boolean _blocked;  
  protected JFrame _frame;
  public BlockableDialog(JFrame frame, String title, boolean isModal)
  {
    super(frame,title,isModal);
    this._frame=frame;
  }
  /**
   * Leaves _frame null, unlike the three-argument constructor.
   */
  public BlockableDialog() {
    super();
  }
  public void prepare() {
    
    
  }
  public void setBlocked(boolean b) {
   _blocked=b;
   // The flag is set first, so the shared blocker sees the new state when it updates this dialog.
   blocker.update(this);
  }
  public boolean isBlocked() {
    return _blocked;
  }
    
  public void showError(String msg){
    JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);	
  }

  public void showMessage(String msg)
  {
	 JOptionPane.showMessageDialog(this, msg, "Message", JOptionPane.INFORMATION_MESSAGE);
  }
}
