package com.dalraren.shared.component;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

/**
Mouse listener for JLabels: shows a raised bevel border while the mouse
hovers over an enabled label, a hand cursor while the left button is
pressed, and calls onActivate() when the label is released and the
release is not a popup trigger. Override onActivate() to react.
*/
public class LabelMouseListener extends MouseAdapter {
  public LabelMouseListener() {
    super();
  }

  /**
   * Called when an enabled label has been activated. Does nothing by default.
   */
  public void onActivate() {
  }

  public void mouseEntered(MouseEvent e) {
    JLabel label = (JLabel) e.getSource();
    if (label.isEnabled()) {
      label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }
  }

  public void mouseExited(MouseEvent e) {
    JLabel label = (JLabel) e.getSource();
    if (label.isEnabled()) {
      // The 2-pixel empty border matches the bevel's insets, so the label text does not shift when
      // hovering ends.
      label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
  }

  public void mousePressed(MouseEvent e) {
    // Show the hand cursor only when the left mouse button alone is pressed.
    if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
      JLabel label = (JLabel) e.getSource();
      if (label.isEnabled()) {
        label.setCursor(new Cursor(Cursor.HAND_CURSOR));
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
    ((JLabel) e.getSource()).setCursor(Cursor.getDefaultCursor());
    if (e.isPopupTrigger()) {
      // popup triggers do not activate the label
      return;
    }
    // Activation fires on release even if the press started elsewhere.
    if (((JLabel) e.getSource()).isEnabled()) {
      onActivate();
    }
  }

}
