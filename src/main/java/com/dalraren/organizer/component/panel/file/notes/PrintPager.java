package com.dalraren.organizer.component.panel.file.notes;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Provides printing functionality with the use of a BoxView
 * by limiting the view's paintable area to the printable page.
 */
class PrintPager extends BoxView {

    protected int startView = 0;
    protected int lastView = 0;
    protected int lastPage = 0;
	private final NotesUtil notesUtil;

    public PrintPager(NotesUtil notesUtil, Element elem, View root, int width, int height)    
    {
        super(elem, View.Y_AXIS);
		this.notesUtil = notesUtil;

        setParent(root);
        setSize(width, height);
        layout(width, height);
    }

    /**
     * Prints a single page
     */
    public boolean printPage(Graphics g, int pageHeight, int pageIndex)
    {   
        if (pageIndex > lastPage)
        {     
            startView = lastView+1;      
            if (startView >= getViewCount())
            {       
                return false;
            }
            lastPage = pageIndex;
        }
        // Get the page's start offset      
        int yStart = getOffset(Y_AXIS, startView);     
        // Determine the page's end offset
        int yEnd = yStart + pageHeight;
        Rectangle r = new Rectangle();
        for (int i = startView; i < getViewCount(); i++)
        {      
            r.x = getOffset(X_AXIS, i);       
            r.y = getOffset(Y_AXIS, i);       
            r.width = getSpan(X_AXIS, i);  
            r.height = getSpan(Y_AXIS, i);       
            // A view taller than a page is printed alone on its page, clipped, so the printout ends.
            if (r.y+r.height > yEnd && i > startView){ break; }
            lastView = i;  
            r.y -= yStart;
            paintChild(g, r, i);
        }
        return true;

    }

}
