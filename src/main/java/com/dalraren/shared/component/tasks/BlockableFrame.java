/*
 * A JFrame with the same blocked-flag handling as BlockableDialog, plus error, info and warning
 * message boxes parented to the frame.
 */
package com.dalraren.shared.component.tasks;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class BlockableFrame extends JFrame implements BlockableWindow {
  protected boolean _blocked;
  public void prepare() {
  }
  public void setBlocked(boolean b) {
   _blocked=b;
   // Each change is passed to the one blocker shared by all BlockableWindow implementers.
   blocker.update(this);
  }
  public boolean isBlocked() {
    return _blocked;
  }
  public void showError(String msg){
    JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
  }
  public void showInfo(String msg){
    JOptionPane.showMessageDialog(this, msg, "Info", JOptionPane.INFORMATION_MESSAGE);
  }
  public void showWarning(String msg){
    JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.WARNING_MESSAGE);
  }
}
