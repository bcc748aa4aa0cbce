/*
 * Callback receiving a PopupEvent whenever the time value changes.
 */
package com.dalraren.organizer.component.datechooser;

import java.util.EventListener;

/**
 * time field listener.
 */
public interface TimeFieldListener extends EventListener {
  public void timeValueChanged(PopupEvent event);
}
