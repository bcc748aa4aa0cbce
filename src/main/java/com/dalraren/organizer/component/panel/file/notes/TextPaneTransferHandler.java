package com.dalraren.organizer.component.panel.file.notes;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.TransferHandler;

/**
 * TransferHandler that copies, cuts and pastes plain text of a text pane.
 */
public class TextPaneTransferHandler extends TransferHandler {
    /**
     * This handler always reads and edits this pane. The component passed to its methods is
     * ignored.
     */
    private JTextPane pane = null;

    public TextPaneTransferHandler(JTextPane pane) {
        this.pane = pane;
    }

    /**
     * The selection is placed on the clipboard before any deletion, so a cut removes only text
     * that has already been copied.
     */
    @Override
    // Cut method to facilitate cut and copy of text in the text area
    public void exportToClipboard(JComponent arg0, Clipboard arg1, int arg2) {
        // Get selected text
        String text = pane.getSelectedText();
        StringSelection ss = new StringSelection(text);
        // The same StringSelection serves as both the clipboard contents and their owner.
        arg1.setContents(ss, ss);

        //if it's a cut, delete all text between marks
        if (arg2 == TransferHandler.MOVE)
            pane.replaceSelection("");
    }

    /**
     * Only the plain string flavor is read. If reading fails, the trace is printed and the pane is
     * left unchanged.
     */
    @Override
    // Overrides importData to paste a String characters to the text pane.
    public boolean importData(JComponent arg0, Transferable arg1) {
        try {
            Object pastedText = arg1.getTransferData(DataFlavor.stringFlavor);
            pane.replaceSelection(pastedText.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
