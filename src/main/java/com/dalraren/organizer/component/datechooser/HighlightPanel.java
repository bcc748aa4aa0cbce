/*
 * Panel that outlines itself in red and selects today when pressed. The outline is inset 2 pixels
 * from the visible area, so a 20 by 10 area gets a rectangle at 2,2 sized 16 by 6, and the
 * graphics color is restored afterwards. The item event is queued with invokeLater after today is
 * selected.
 */
package com.dalraren.organizer.component.datechooser;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class HighlightPanel extends JPanel {
  private final DateChooser owner;

  public HighlightPanel(DateChooser owner) {
    super();
    this.owner = owner;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  public void paint(Graphics graphics) {
    super.paint(graphics);
    Color color = graphics.getColor();
    graphics.setColor(java.awt.SystemColor.red);
    graphics.drawRect(getVisibleRect().x + 2, getVisibleRect().y + 2, getVisibleRect().width - 4, getVisibleRect().height - 4);
    graphics.setColor(color);
  }

  protected void processMouseEvent(MouseEvent mouseEvent) {
    if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
      owner.invokeSelectToday();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          owner.dispatchItemEvent(new ItemEvent(owner, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
        }
      });
    }
  }
}
