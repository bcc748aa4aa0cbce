package com.dalraren.shared.component;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The UI of the VerticalTabbedPane. The vertical titles are drawn by the pane's own rotated
 * icons, so the basic tab painting serves both placements.
 */
public class VerticalTabUI extends BasicTabbedPaneUI {

  public VerticalTabUI(boolean vertical) {
  }
}
