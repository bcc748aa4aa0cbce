/*
 * Searches the plain text of the host's DefaultStyledDocument and edits it in place. Each search
 * re-reads the whole text and matches with indexOf, lower-casing both strings unless Match case is
 * ticked, so positions are document offsets. A hit is selected through editor.applyAttribute. A
 * replacement removes the range and inserts the replace text with the attributes the range started
 * with. setEditor lets the same dialog work on another host.
 */
package com.dalraren.organizer.component.editor.rtf;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;

import com.dalraren.shared.component.BaseCloseableDialog;

/**
 * Finds text in the document of an RtfDocumentHost and replaces it. Mode 0 shows only the find
 * part, mode 1 also the replace part. A hit is selected through the host, so the note keeps it
 * selected while the dialog has the focus.
 */
public class FindReplaceDialog extends BaseCloseableDialog {
    private RtfDocumentHost editor;
    private JTextField findField;
    private JTextField replaceField;
    private JLabel replaceLabel;
    private JCheckBox matchCaseCheck;
    private JButton replaceButton;
    private JButton replaceAllButton;

    public FindReplaceDialog(JFrame owner, RtfDocumentHost editor, int mode) {
        super(owner, "Find", false, 420, 170);
        this.editor = editor;
        findField = new JTextField(20);
        replaceField = new JTextField(20);
        replaceLabel = new JLabel("Replace with:");
        matchCaseCheck = new JCheckBox("Match case");

        // Three rows of two cells hold five components; the last cell stays empty.
        JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        fields.add(new JLabel("Find what:"));
        fields.add(findField);
        fields.add(replaceLabel);
        fields.add(replaceField);
        fields.add(matchCaseCheck);

        JPanel buttons = new JPanel(new GridLayout(4, 1, 5, 5));
        buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JButton findButton = new JButton("Find Next");
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findNext();
            }
        });
        buttons.add(findButton);
        replaceButton = new JButton("Replace");
        replaceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                replace();
            }
        });
        buttons.add(replaceButton);
        replaceAllButton = new JButton("Replace All");
        replaceAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                replaceAll();
            }
        });
        buttons.add(replaceAllButton);
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        buttons.add(closeButton);
        // Enter triggers Find Next.
        getRootPane().setDefaultButton(findButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.EAST);
        // setMode runs last because it hides parts built above.
        setMode(mode);
    }

    /**
     * 0 shows the find part only, 1 the find and the replace part.
     */
    public void setMode(int mode) {
        boolean replacing = (mode == 1);
        setTitle(replacing ? "Replace" : "Find");
        replaceLabel.setVisible(replacing);
        replaceField.setVisible(replacing);
        replaceButton.setVisible(replacing);
        replaceAllButton.setVisible(replacing);
    }

    public void setEditor(RtfDocumentHost editor) {
        this.editor = editor;
    }

    /**
     * Selects the next hit after the selection, starting again at the top when the end is
     * reached. Returns false, after telling the user, when the text is not in the note.
     */
    private boolean findNext() {
        String what = findField.getText();
        // An empty find field does nothing and shows no message.
        if (what.length() == 0) return false;
        String text = getText();
        JTextComponent pane = editor.getTextPane();
        // Searching from the selection end skips the current hit. Example: text "abab", find "ab",
        // selection 0–2: the next hit is at 2. With selection 2–4, the search from 4 fails and
        // restarts at 0.
        int start = indexOf(text, what, pane.getSelectionEnd());
        if (start < 0) start = indexOf(text, what, 0);
        if (start < 0) {
            JOptionPane.showMessageDialog(this, "Cannot find \"" + what + "\".");
            return false;
        }
        editor.applyAttribute(start, start + what.length(), true);
        return true;
    }

    /**
     * Replaces the selection when it is a hit, then selects the next hit.
     */
    private void replace() {
        JTextComponent pane = editor.getTextPane();
        String selected = pane.getSelectedText();
        // The selection counts as a hit only if it starts with the find text, under the current
        // case rule, and has the same length.
        if (selected != null && indexOf(selected, findField.getText(), 0) == 0 && selected.length() == findField.getText().length()) {
            replaceRange(pane.getSelectionStart(), selected.length());
        }
        // findNext then moves to the next hit and tells the user when none is left.
        findNext();
    }

    private void replaceAll() {
        String what = findField.getText();
        if (what.length() == 0) return;
        int count = 0;
        int start = indexOf(getText(), what, 0);
        while (start >= 0) {
            replaceRange(start, what.length());
            count++;
            // The text is re-read because the document changed. The search resumes after the
            // inserted text, so find "a" with replace "aa" in "a b" replaces at 0 and searches
            // again from 2.
            start = indexOf(getText(), what, start + replaceField.getText().length());
        }
        JOptionPane.showMessageDialog(this, count + " occurrence(s) replaced.");
    }

    /**
     * Replaces the range by the replace text, which takes the attributes of the range's first
     * character.
     */
    private void replaceRange(int start, int length) {
        DefaultStyledDocument doc = editor.getDocument();
        // The attributes are read before the removal, while the offset still points at the range's
        // first character.
        AttributeSet a = doc.getCharacterElement(start).getAttributes();
        try {
            doc.remove(start, length);
            doc.insertString(start, replaceField.getText(), a);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    private String getText() {
        DefaultStyledDocument doc = editor.getDocument();
        try {
            // The whole text is taken so that string indexes equal document offsets.
            return doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }

    private int indexOf(String text, String what, int from) {
        if (matchCaseCheck.isSelected()) return text.indexOf(what, from);
        // Without Match case, both strings are lower-cased with the default locale before
        // searching.
        return text.toLowerCase().indexOf(what.toLowerCase(), from);
    }
}
