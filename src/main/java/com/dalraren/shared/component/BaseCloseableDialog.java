/*
 * Sizes a dialog, centres it on the screen and sends both the window's close button and the Escape
 * key to closeIfAllowed, which disposes the dialog only when canClose agrees; subclasses override
 * canClose to veto closing.
 */
package com.dalraren.shared.component;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import com.dalraren.shared.component.tasks.BlockableDialog;

public abstract class BaseCloseableDialog extends BlockableDialog {
  public BaseCloseableDialog(JFrame parent, String title, boolean isModal, int width, int height) {
    super(parent, title, isModal);
    Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
    setSize(width, height);
    // Centres on the default toolkit's screen size, e.g. a 400x300 dialog on a 1920x1080 screen is
    // placed at (760, 390).
    setLocation( (int)((scrDim.width - width) / 2), (int)((scrDim.height - height) / 2));
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) { closeIfAllowed(); }
    });

    getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent ev) { closeIfAllowed(); }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  protected boolean canClose() { return true; }

  protected void closeIfAllowed() {
    if (canClose()) { dispose(); }
  }
}
