/*
 * Modal prompt built by VersionChecker that shows an HTML version message above a button row. The
 * row holds only a Release Notes button, which records choice 2 and submits a DialogTask bound to
 * this dialog that calls back into the checker's showReleaseNotes.
 */
package com.dalraren.companion.version;

import com.dalraren.shared.component.BaseCloseableDialog;
import com.dalraren.shared.component.tasks.DialogTask;
import com.dalraren.shared.component.tasks.TaskExecutor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UpdateDialog extends BaseCloseableDialog {
    private String message;
    private VersionChecker checker;
    /**
     * Button outcome: 0 for Yes, 1 for No, 2 for Release Notes; it starts at 1.
     */
    private int choice = 1;
    
    public UpdateDialog(JFrame owner, String title, boolean modal, int width, int height, String message, VersionChecker checker) {
        super(owner, title, modal, width, height);
        this.message = message;
        this.checker = checker;
        // Must run after message is assigned, because the label is built from it.
        buildUi();
    }
    
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel();
        // the Yes and No buttons are created but not shown
        JButton btnYes = new JButton("Yes");
        btnYes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                choice = 0;
                closeIfAllowed();
            }
        });
        JButton btnNo = new JButton("No");
        btnNo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                choice = 1;
                closeIfAllowed();
            }
        });
        JButton btnNote = new JButton("Release Notes");
        btnNote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                choice = 2;
                // No close is requested here, so the dialog stays open while the task fetches and
                // shows the notes.
                TaskExecutor.getInstance().submit(new DialogTask(UpdateDialog.this) {
                    public Object construct() throws Exception {
                        checker.showReleaseNotes();
                        return null;
                    }
                });
            }
        });
        panel.add(btnNote);
        return panel;
    }
    
    protected void buildUi() {
        getContentPane().setLayout(new BorderLayout());
        JPanel infoPanel = new JPanel();
        infoPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // JLabel renders its text as HTML when it starts with <html>, which is how the checker
        // formats the message.
        infoPanel.add(new JLabel(this.message));
        getContentPane().add(infoPanel, BorderLayout.CENTER);
        getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
    }
}
