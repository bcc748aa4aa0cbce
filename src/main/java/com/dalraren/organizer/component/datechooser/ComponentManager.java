/*
 * Declares the two operations for attaching a Swing component to its implementer and detaching it
 * again.
 */
package com.dalraren.organizer.component.datechooser;

import javax.swing.JComponent;

public interface ComponentManager {
  public void addComponent(JComponent com);

  public void removeComponent(JComponent com);
}
