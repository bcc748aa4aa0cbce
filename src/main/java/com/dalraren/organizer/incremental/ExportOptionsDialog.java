/*
 * Dialog that asks two yes/no options before an HTML export, then passes them to the file table's
 * exportHtml. The constructor sizes and centres the window and builds a checkbox panel and a
 * button panel. It also binds Escape to close. Both checkboxes start ticked. OK hides the dialog
 * and runs the export with the current ticks. Cancel and Escape dispose the dialog without
 * exporting.
 */
package com.dalraren.organizer.incremental;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.component.panel.file.plugin.OrganizerFileTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ExportOptionsDialog extends JDialog {
    private OrganizerFrame organizer;
    private OrganizerFileTable exportListener;
    private JCheckBox includeNoteCheck;
    private JCheckBox plainTextCheck;

    public ExportOptionsDialog(OrganizerFrame organizer, String title, boolean modal, OrganizerFileTable exportListener) {
        super(organizer, title, modal);
        this.organizer = organizer;
        this.exportListener = exportListener;
        // A fixed 300 by 125 size is centred on the screen. On a 1920 by 1080 screen that gives a
        // left edge of (1920-300)/2 = 810 and a top of (1080-125)/2 = 477.
        int width = 300;
        int height = 125;
        setSize(width, height);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - width) / 2, (Math.round((screenSize.height - height) / 2)));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createCheckBoxPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        // Escape closes the dialog while any part of it has focus.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        addWindowListener(new WindowAdapter() {
        });
    }

    public JPanel createCheckBoxPanel() {
        // Two rows, one checkbox in each.
        JPanel panel = new JPanel(new GridLayout(2, 1));
        includeNoteCheck = new JCheckBox("include note text and attachment summary");
        // Both options default to on, so pressing OK at once exports notes as plain text.
        includeNoteCheck.setSelected(true);
        panel.add(includeNoteCheck);
        plainTextCheck = new JCheckBox("plain text for note");
        plainTextCheck.setSelected(true);
        panel.add(plainTextCheck);
        return panel;
    }

    public JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        JButton button1 = new JButton("OK");
        button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Hidden rather than disposed before exporting, so the checkbox state is read
                // after the window is gone.
                setVisible(false);
                exportListener.exportHtml(includeNoteCheck.isSelected(), plainTextCheck.isSelected());
            }
        });
        panel.add(button1);
        JButton button2 = new JButton("Cancel");
        button2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });
        panel.add(button2);
        return panel;
    }
}
