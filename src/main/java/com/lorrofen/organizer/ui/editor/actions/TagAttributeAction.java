/*
 * Styled-text action that holds an HTML tag, a table of attributes and the main window. Its
 * actionPerformed has an empty body, so invoking it leaves the document unchanged.
 */
package com.lorrofen.organizer.ui.editor.actions;

import com.lorrofen.organizer.MainWindow;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;

public class TagAttributeAction extends StyledEditorKit.StyledTextAction {

    private MainWindow organizer;
    private HTML.Tag tag;
    private Hashtable attributes;

    public TagAttributeAction(MainWindow organizer, String text, HTML.Tag tag, Hashtable attributes) {
        super(text);
        this.organizer = organizer;
        this.tag = tag;
        this.attributes = attributes;
    }

    /**
     * Supplies an empty Hashtable, so this constructor never leaves the attributes field null.
     */
    public TagAttributeAction(MainWindow organizer, String text, HTML.Tag tag) {
        this(organizer, text, tag, new Hashtable());
    }
	
	public void actionPerformed(ActionEvent e) {
    }

}
