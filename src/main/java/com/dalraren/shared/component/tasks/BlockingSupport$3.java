package com.dalraren.shared.component.tasks;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * A window listener to handle blocking of child windows.
 */
public class BlockingSupport$3 extends InternalFrameAdapter {
  public void internalFrameActivated(InternalFrameEvent e) {
    BlockingSupport.refresh((BlockableWindow)e.getInternalFrame());
  }
  public void internalFrameDeiconified(InternalFrameEvent e) {
    BlockingSupport.refresh((BlockableWindow)e.getInternalFrame());
  }
}
