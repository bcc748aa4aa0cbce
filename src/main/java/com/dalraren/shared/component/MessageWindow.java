/*
 * Shows an undecorated window holding one caption in a raised, bevelled, centred label, placed in
 * the middle of the screen and made visible as soon as it is constructed.
 */
package com.dalraren.shared.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class MessageWindow extends Window {
  private String caption;

  public MessageWindow(Frame parentFrame, String caption, int width, int height) {
    super(parentFrame);

    JLabel label = new JLabel();
    label.setText(caption);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    // Style 0 is Font.PLAIN.
    label.setFont(new java.awt.Font("Dialog", 0, 12));
    add(label, BorderLayout.CENTER);
    Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
    int x = (scrDim.width - width) / 2;
    int y = (scrDim.height - height) / 2;
    // Half of the free screen space goes on each side, so the window is centred.
    setBounds(x, y, width, height);
    setVisible(true);
  }
}
