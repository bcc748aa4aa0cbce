/*
 * Styled-text action that holds an HTML tag and the main window. Its actionPerformed has an empty
 * body, so invoking it leaves the document unchanged.
 */
package com.lorrofen.organizer.ui.editor.actions;

import com.lorrofen.organizer.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;

public class TagAction extends StyledEditorKit.StyledTextAction {

    private MainWindow organizer;
    private HTML.Tag tag;

    /**
    * Creates an action for the given HTML tag.
    */
    public TagAction(MainWindow organizer, String text, HTML.Tag tag) {
        // The text becomes the action's name, as with any StyledTextAction.
        super(text);
        this.organizer = organizer;
        this.tag = tag;
    }
	
	public void actionPerformed(ActionEvent e) {
    }

}
