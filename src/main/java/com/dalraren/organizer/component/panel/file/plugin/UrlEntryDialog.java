/*
 * A dialog for editing the URL of one hyperlink cell. Pressing Ok trims the typed text, stores it
 * on the cell object, and writes that same object back into the table model at the table's
 * currently selected cell. Escape and the window close box dispose the dialog without writing
 * anything. The boolean passed to the JDialog constructor sets modality. If the dialog is modal,
 * showing it blocks, so setUrl must be called before it is shown to prefill the field.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerTableCellHyperLinkData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Edits the link of one hyperlink cell and stores it in the table model.
 */
public class UrlEntryDialog extends JDialog
{
      /**
       * Read by the Ok handler when it is clicked, and filled by setUrl.
       */
      JTextField urlField;
      OrganizerFileTable controller;
      /**
       * The cell object that is edited; the same instance is written back into the model.
       */
      OrganizerTableCellHyperLinkData link;
      private OrganizerFrame owner;

      public UrlEntryDialog(OrganizerFrame mainwindow, String s, boolean flag, OrganizerFileTable tablepanel, OrganizerTableCellHyperLinkData urlValue)
      {
          super(mainwindow, s, flag);
          owner = mainwindow;
          link = urlValue;
          controller = tablepanel;
          // The dialog is centred on screen: for a 1920x1080 screen the location is ((1920-360)/2,
          // (1080-130)/2) = (780, 475).
          int i = 360;
          int j = 130;
          setSize(i, j);
          Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
          setLocation((dimension.width - i) / 2, (dimension.height - j) / 2);
          getContentPane().setLayout(new BorderLayout());
          // Two grid rows put the label above the text field.
          JPanel jpanel = new JPanel(new GridLayout(2, 1));
          jpanel.add(new JLabel("Enter URL (e.g. http://, ftp://) "));
          urlField = new JTextField(20);
          jpanel.add(urlField);
          jpanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
          JPanel jpanel1 = new JPanel();
          JButton jbutton = new JButton("Ok");
          jbutton.addActionListener(new ActionListener() {

              public void actionPerformed(ActionEvent actionevent)
              {
                  String text = urlField.getText().trim();
                  // The cell is changed in place before being written back, so its holder sees
                  // the new URL even before setValueAt runs.
                  link.setLink(text);
                  // Row and column are read at click time, so the selection must still be on the
                  // edited cell. The view column is converted to a model index in case columns
                  // were moved; the row is passed as it is.
                  controller.getDataModel().setValueAt(link, controller.getSelectedRow(),
                          controller.convertColumnIndexToModel(controller.getSelectedColumn()));
                  dispose();
              }

          });
          jpanel1.add(jbutton);
          getContentPane().add(jpanel, "Center");
          getContentPane().add(jpanel1, "South");
          addWindowListener(new WindowAdapter() {

              // closing with the window close box disposes the dialog
              public void windowClosing(WindowEvent windowevent)
              {
                  dispose();
              }
          });
          // Escape closes the dialog without saving.
          getRootPane().registerKeyboardAction(new ActionListener() {

              public void actionPerformed(ActionEvent actionevent)
              {
                  dispose();
              }

          }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      }

      /**
       * Selecting all of the prefilled text lets the first keystroke replace it.
       */
      public void setUrl(String s)
      {
          urlField.setText(s);
          urlField.selectAll();
      }
}
