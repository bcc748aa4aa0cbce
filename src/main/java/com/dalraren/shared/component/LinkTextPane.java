package com.dalraren.shared.component;

import com.dalraren.shared.util.BrowserLauncher;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Implements a text pane component that behaves as a web html browser panel.
 * In other words hyperlinks are recognized in the text and rendered appropriately.
 * Clicking onto the link will execute the browser to the designated hyperlink.
 **/
public class LinkTextPane extends JTextPane
{
    private JFrame frame;
    /**
     * Always this pane; the inner listener reaches the pane through it.
     */
    private LinkTextPane textPane;


	/**
	 * Set on mouse release: empty before any release, then the HREF under the pointer, or null if
	 * the pointer was over plain text.
	 */
	private String currentLink ;
	/**
	 * Checked by the click, move and release handlers; when false they do nothing beyond clearing
	 * the tooltip or resetting the current link.
	 */
	private boolean linksEnabled = true;
	/**
	 * The words of the pane's text, rebuilt by each underlineLinks.
	 */
	private ArrayList tokens = null;

	/**
	 * These static accessors give the inner listener class its way into the pane's fields.
	 */
	static LinkTextPane getTextPane(LinkTextPane comp) { return comp.textPane; }

	static String setCurrentLink(LinkTextPane comp,String strVal) { return comp.currentLink = strVal; }

	public LinkTextPane(JFrame frame)
	{
	   super();

	   this.frame = frame;

	   textPane = this;
	   currentLink = "";
	   LinkMouseListener listener = new LinkMouseListener();
	   this.addMouseListener(listener);
	   this.addMouseMotionListener(listener);
	}

	/**
	 * Marks the characters from start up to end, exclusive, as a link to the given target,
	 * whatever their text. Each character's existing attributes are copied and extended, then
	 * written back with replace set to true, so other styling survives. Errors such as a bad
	 * offset are printed, not thrown.
	 */
	public void applyLink(int start, int end, String link)
	  {
		try
		{
		  DefaultStyledDocument doc = (DefaultStyledDocument)textPane.getDocument();

		  for (int i = start; i < end; i++)
		  {
			Element elem = doc.getCharacterElement(i);
			SimpleAttributeSet old = new SimpleAttributeSet();
			old.addAttributes(elem.getAttributes());

			StyleConstants.setForeground(old, SystemColor.blue);
			StyleConstants.setUnderline(old, true);
			old.addAttribute(HTML.Attribute.HREF, link);
			doc.setCharacterAttributes(i, 1, old, true);
		  }
		}
		catch(Exception e)
		{
		  e.printStackTrace(System.err);
		}
	}
	public void underlineLinks(int start, int end)
	{
	  // Rebuilt on each call so the offsets match the current text; linkAt reads this list.
	  tokens = tokenize(textPane.getText());

	  try
	  {
		DefaultStyledDocument doc = (DefaultStyledDocument)textPane.getDocument();

		for (int i = start; i < end; i++)
		{
		  String str = linkAt((int)i);
		  if ((str != null) && (str.toLowerCase().startsWith("http://")))
		  {
			Element elem = doc.getCharacterElement(i);
			SimpleAttributeSet old = new SimpleAttributeSet();
			old.addAttributes(elem.getAttributes());
			StyleConstants.setForeground(old, SystemColor.blue);
			StyleConstants.setUnderline(old, true);
			old.addAttribute(HTML.Attribute.HREF, str);
			doc.setCharacterAttributes(i, 1, old,true);
		  }
		}
	  }
	  catch(Exception e)
	  {
		e.printStackTrace(System.err);
	  }

	}

	private ArrayList tokenize(String s)
	{
	  ArrayList v = new ArrayList();

	  // Delimiters come back as tokens of their own, so each one still advances the offset.
	  StringTokenizer t = new StringTokenizer(s, " \t\n\r\f", true );

	  int pos = 0;
	  while( t.hasMoreTokens() )
	  {
		String tok = t.nextToken();

		if ((tok.indexOf(" ")) != -1 || tok.indexOf("\t") != -1 || tok.indexOf("\r") != -1 ||
		  tok.indexOf("\n") != -1 || tok.indexOf("\f") != -1)
		{

		}
		else
		{
		  // One trailing punctuation mark is dropped from the stored word, but its length is still
		  // added to pos below.
		  if (tok.endsWith(".") || tok.endsWith(",") || tok.endsWith(":") || tok.endsWith("!") || tok.endsWith(";"))
		  {
			v.add( new Object[]{ new Integer( pos ), tok.substring(0, tok.length() - 1) } );
		  }
		  else
		  {
			v.add( new Object[]{ new Integer( pos ), tok } ) ;
		  }
		}

		// A carriage return token adds nothing to the offset.
		if (tok.indexOf("\r") == -1) {
		  pos += tok.length();
		}
	  }

	  return v;
	}

	public String getCurrentLink()
	  {
		return currentLink;
	  }

	  /**
	   * Returns the word whose span [pos, pos + length) holds index, or null for whitespace and
	   * for stripped punctuation; the list is scanned linearly.
	   */
	  private String linkAt(int index)
	  {
		if (tokens == null) {
		  tokens = tokenize(textPane.getText());
		}


		for (int i = 0; i < tokens.size(); i++) {
		  Object[] o = (Object[])tokens.get(i);
		  int pos = ( (Integer)o[0]).intValue();
		  String s = (String)o[1];
		  if ( (index >= pos) && (index < pos + s.length())) {
			return s;
		  }
		}
		return null;

	  }

	  public boolean getLinksEnabled()
	  {
		return linksEnabled;

	  }



class LinkMouseListener extends MouseAdapter implements MouseMotionListener
{


    /**
     * Opens the HREF of the clicked character; viewToModel gives -1 when no position maps to the
     * point.
     */
    public void mouseClicked(MouseEvent e)
	{
	   boolean links = textPane.getLinksEnabled();
		if (links == false)
		  return;

		JTextPane pane = (JTextPane)e.getSource();

		Point loc = new Point(e.getX(), e.getY());
		int pos = pane.viewToModel(loc);
		if (pos >= 0) {
		  DefaultStyledDocument doc = (DefaultStyledDocument)pane.getDocument();
		  Element elem = doc.getCharacterElement(pos);
		  AttributeSet a = elem.getAttributes();
		  String destination = (String)a.getAttribute(HTML.Attribute.HREF);
		  if (destination != null) {
			BrowserLauncher.openInBrowser(destination);
		  }
		}

	 }


	   public void mouseDragged(MouseEvent e)
	   {
	   }

	   public void mouseMoved(MouseEvent e)
	   {
		 // The tooltip is cleared first so it disappears as soon as the pointer leaves a link, or
		 // when links are disabled.
		 LinkTextPane tt = getTextPane(textPane);
		 tt.setToolTipText(null);


		 boolean links = textPane.getLinksEnabled();
		 if (links == false)
		   return;

		 JTextPane pane = (JTextPane)e.getSource();

		 Point loc = new Point(e.getX(), e.getY());
		 int pos = pane.viewToModel(loc);
		 if (pos >= 0) {
		   DefaultStyledDocument doc = (DefaultStyledDocument)pane.getDocument();
		   Element elem = doc.getCharacterElement(pos);
		   AttributeSet a = elem.getAttributes();
		   String str = (String)a.getAttribute(HTML.Attribute.HREF);

		   if (str != null)
		   {
			 ( (LinkTextPane)getTextPane(textPane)).setCursor(new Cursor(Cursor.HAND_CURSOR));
			 LinkTextPane tt1 = getTextPane(textPane);
			 tt1.setToolTipText(str);
		   }
		   else
		   {
			 // Off a link, an editable pane gets the text caret cursor and a read-only pane the
			 // default arrow.
			 if ( ( (JTextPane)getTextPane(textPane)).isEditable())
			 {
			   ( (LinkTextPane)getTextPane(textPane)).setCursor(new Cursor(Cursor.TEXT_CURSOR));
			 }
			 else
			 {
			   ( (LinkTextPane)getTextPane(textPane)).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			 }
		   }
		 }
	   }

	  public void mouseReleased(MouseEvent e)
	  {

		  // Reset first so that a release with links disabled leaves an empty current link.
		  setCurrentLink(textPane,"");
		  boolean links = textPane.getLinksEnabled();
		  if (links == false)
			return;

		  JTextPane pane = (JTextPane)e.getSource();

		  Point loc = new Point(e.getX(), e.getY());
		  int pos = pane.viewToModel(loc);
		  if (pos >= 0)
		  {
			DefaultStyledDocument doc = (DefaultStyledDocument)pane.getDocument();
			Element elem = doc.getCharacterElement(pos);
			AttributeSet a = elem.getAttributes();
			String destination = (String)a.getAttribute(HTML.Attribute.HREF);
			setCurrentLink(textPane,destination);

		  }

	  }



}

}
