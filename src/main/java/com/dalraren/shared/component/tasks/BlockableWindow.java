/*
 * The window contract the task classes use: a prepare hook, a blocked flag, and content and glass
 * pane access.
 */
package com.dalraren.shared.component.tasks;

import java.awt.Component;
import java.awt.Container;

public interface BlockableWindow 
{
  /**
   * A single instance shared by every implementing window.
   */
  static final BlockingSupport blocker=new BlockingSupport(); 
  void prepare();
  void setBlocked(boolean b);
  Container getContentPane(); 
  Component getGlassPane();
  boolean isBlocked(); 
  void setGlassPane(Component comp); 
}
