package com.dalraren.webseeker.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

import com.dalraren.webseeker.WebSeekerFrame;

/**
 * Output pane
 */
public class OutputPane extends JScrollPane {
	private WebSeekerFrame controller;
	private JTextPane textPane;
	private OutputPopupMenu popupMenu;
	
	/**
	 * Creates a new output pane
	 * @param controller the frame controller
	 */
	public OutputPane(WebSeekerFrame controller) {
		super();		

		// The popup needs only this pane, so it can be built before the text pane.
		this.popupMenu=new OutputPopupMenu(this,"Popup");
		this.textPane = new JTextPane();		
		this.controller = controller;
		this.setBorder(BorderFactory.createTitledBorder("Output"));		
		configureTextPane();
		// Placed in the viewport so long output scrolls.
		this.getViewport().add(textPane);
	}

	/**
	 * Appends the given message
	 * @param msg the message
	 * @param attrSet the attribute set
	 */
	public void appendText(String msg,SimpleAttributeSet attrSet) {		
		StyledDocument doc = textPane.getStyledDocument();
		try {
			// Inserting at the current length keeps earlier output and appends after it.
			doc.insertString(doc.getLength(), msg, attrSet);
		} catch (BadLocationException e) {
			// A failed insert is only printed; the caret is still moved below.
			e.printStackTrace();
		}
		// Moving the caret to the end scrolls the view to the newest output.
		textPane.setCaretPosition(doc.getLength());		
	}
	
	/**
	 * Clears the text
	 */
	public void clearText() {
		textPane.setText("");
	}
	
	/**
	 * Configures the component
	 */
	public void configureTextPane() {
		// Read-only, but text can still be selected and copied.
		textPane.setEditable(false);
		textPane.setSelectionColor(new Color(0,0,100));
		textPane.setSelectedTextColor(SystemColor.white);
		textPane.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		textPane.setCaretPosition(0);
		textPane.setBorder(BorderFactory.createEtchedBorder());
		
		Listener listener=new Listener();
		textPane.addMouseListener(listener);		
	}

	private class Listener extends MouseAdapter {
       // X11 reports the popup trigger on the press, Windows on the release.
       @Override
       public void mousePressed(MouseEvent e) {
           mouseReleased(e);
       }

       @Override
       public void mouseReleased(MouseEvent e) {
           if (e.isPopupTrigger()) {
        	   popupMenu.show(textPane, e.getX(), e.getY());
           }           
       }
   }	
}
