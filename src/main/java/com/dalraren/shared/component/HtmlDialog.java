/*
 * Shows an HTML page, loaded from a URI string, in a scrolling read-only editor pane with an OK
 * button below it, in a dialog sized by the width and height given to BaseCloseableDialog.
 */
package com.dalraren.shared.component;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HtmlDialog extends BaseCloseableDialog {

      private JEditorPane editorPane = new JEditorPane();

      public HtmlDialog(JFrame frame, String title, boolean modal, int width, int height) {
        super(frame, title, modal, width, height);
        // Runs after the superclass constructor and field initializers, so editorPane exists here.
        buildUi();
      }

      protected void buildUi() {
        getContentPane().setLayout(new BorderLayout());
        editorPane.setEditable(false);
        editorPane.setSelectionColor(SystemColor.textHighlight);
        JScrollPane scrollPane = new JScrollPane(editorPane);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Closing goes through the base class's closeIfAllowed rather than disposing directly.
            closeIfAllowed();
          }
        });
        JPanel p = new JPanel();
        p.add(okButton);
        getContentPane().add(p, BorderLayout.SOUTH);
      }


      /**
       * Errors from setPage reach the caller as IOException.
       */
      public void loadPage(String uri) throws IOException {
        editorPane.setPage(uri);
      }
    }
