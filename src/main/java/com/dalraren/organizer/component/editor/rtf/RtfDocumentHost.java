/*
 * Declares access to a styled document and its text pane, plus applying attributes to a
 * start-and-length range.
 */
package com.dalraren.organizer.component.editor.rtf;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;

public interface RtfDocumentHost {
    DefaultStyledDocument getDocument();
    JTextPane getTextPane();
    void applyAttribute(int start, int length, boolean replace);
}
