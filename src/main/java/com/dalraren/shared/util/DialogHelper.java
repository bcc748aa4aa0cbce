package com.dalraren.shared.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Places windows on the screen. Each caller sets the window's size first.
 */
public class DialogHelper {

  /** Centres the window on the screen at its current size. */
  public static void centerWindow(Window window) {
    Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
    window.setLocation((scrDim.width - window.getWidth()) / 2, (scrDim.height - window.getHeight()) / 2);
  }

  public static void center(JDialog dialog) {
    centerWindow(dialog);
  }

  public static void prepareDialog(JDialog dialog) {
    centerWindow(dialog);
  }

  public static void initWindow(JFrame frame) {
    centerWindow(frame);
  }
}
