package com.dalraren.shared.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * The constructor only creates components; layout, size and content are set by showPage, so call
 * it before showing.
 */
public class HelpDialog extends JDialog {

  private JPanel buttonPanel;
  private JButton okButton;
  private JScrollPane scrollPane;
  private JPanel contentPanel = new JPanel();
  private JEditorPane editorPane;

  public HelpDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    buttonPanel = new JPanel();
    okButton = new JButton();
    scrollPane = new JScrollPane();
    editorPane = new JEditorPane();
  }

  private BorderLayout outerLayout = new BorderLayout();
  private BorderLayout contentLayout = new BorderLayout();
  void closeDialog(ActionEvent e) {
    this.dispose();
  }

  private void buildAndLoad(int width, int height, URL url) throws Exception {
    int w = width;
    int h = height;
    setSize(w, h);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the requested size. For example, 400x350 on a 1024x768 screen gives (312, 209).
    setLocation((screenSize.width - w) / 2, (screenSize.height - h) / 2);

    getContentPane().setLayout(outerLayout);
    contentPanel.setLayout(contentLayout);
    okButton.setText("OK");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeDialog(e);
      }
    });
    editorPane.setEditable(false);
    editorPane.setSelectionColor(SystemColor.textHighlight);
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okButton, null);
    contentPanel.add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(editorPane, null);
    // close on "escape"
    this.getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HelpDialog.this.dispose();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
    JComponent.WHEN_IN_FOCUSED_WINDOW);
    // If loading fails here, the layout and the Escape binding are already in place.
    editorPane.setPage(url);
  }

  /**
  *
  * @param width the width of the dialog window to create
  * @param height the height of the dialog window to create
  * @param url the URL to load as a HTML page in the help dialog
  */
 public void showPage(int width, int height, URL url) {
   // Failures are printed and reported in the dialog; the method returns normally and the caller
   // may still show the dialog.
   try {
     buildAndLoad(width, height, url);
   } catch (Exception e) {
     e.printStackTrace();
     editorPane.setText("The help page could not be loaded.");
   }
 }
}
