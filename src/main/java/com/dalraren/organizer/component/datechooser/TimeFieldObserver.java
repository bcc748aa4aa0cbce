/*
 * Single-method EventListener whose paletteChanged callback receives a ValueEvent.
 */
package com.dalraren.organizer.component.datechooser;

import java.util.EventListener;

public interface TimeFieldObserver extends EventListener {

  public void paletteChanged(ValueEvent paletteEvent);

}
