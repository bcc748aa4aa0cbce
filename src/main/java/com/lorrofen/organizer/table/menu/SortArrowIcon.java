/*
 * Paints a small bevelled triangle for a sort direction, using a highlight colour on one edge, a
 * shadow colour on the other and a mid colour for the fill. Both constructors feed setup, and
 * paintIcon chooses paintAscending or paintDescending from the stored direction. Width and height
 * both equal size.
 */
package com.lorrofen.organizer.table.menu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public class SortArrowIcon implements Icon
{
    private static final int DEFAULT_SIZE = 11;
    private Color highlightColor;
    private Color shadowColor;
    private Color midColor;
    private int size;
    private int direction;
    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;

    /**
     * The parameter i is the direction (ASCENDING or DESCENDING). flag false swaps which colour is
     * used as highlight and which as shadow. flag1 true picks the stronger pair
     * (controlLtHighlight/controlDkShadow with a controlShadow fill) instead of
     * controlHighlight/controlShadow with a control fill. The size is always 11.
     */
    public SortArrowIcon(int i, boolean flag, boolean flag1)
    {
        if(flag)
            if(flag1)
                setup(UIManager.getColor("controlLtHighlight"), UIManager.getColor("controlDkShadow"), UIManager.getColor("controlShadow"), 11, i);
            else
                setup(UIManager.getColor("controlHighlight"), UIManager.getColor("controlShadow"), UIManager.getColor("control"), 11, i);
        else
        if(flag1)
            setup(UIManager.getColor("controlDkShadow"), UIManager.getColor("controlLtHighlight"), UIManager.getColor("controlShadow"), 11, i);
        else
            setup(UIManager.getColor("controlShadow"), UIManager.getColor("controlHighlight"), UIManager.getColor("control"), 11, i);
    }

    public SortArrowIcon(Color color, Color color1, Color color2, int i, int j)
    {
        setup(color, color1, color2, i, j);
    }

    public void paintIcon(Component component, Graphics g, int i, int j)
    {
        switch(direction)
        {
        // Any direction other than 0 or 1 draws nothing.
        default:
            break;

        case 0:
            paintAscending(g, i, j);
            break;

        case 1:
            paintDescending(g, i, j);
            break;
        }
    }

    public int getIconWidth()
    {
        return size;
    }

    public int getIconHeight()
    {
    	return size;
    }

    private void setup(Color color, Color color1, Color color2, int i, int j)
    {
        highlightColor = color;
        shadowColor = color1;
        midColor = color2;
        size = i;
        direction = j;
    }

    /**
     * Draws a flat highlighted top edge at rows j and j+1, then two-pixel rows stepping one pixel
     * inward, then a single tip pixel. With size 11 at (0,0), the loop runs at y=2,4,6,8 with
     * k=5,3,1,-1 and stops at y=10, where the tip is drawn at (5,10).
     */
    private void paintDescending(Graphics g, int i, int j)
    {
        g.setColor(highlightColor);
        g.drawLine(i, j, (i + size) - 1, j);
        g.drawLine(i, j + 1, (i + size) - 3, j + 1);
        g.setColor(shadowColor);
        g.drawLine((i + size) - 2, j + 1, (i + size) - 1, j + 1);
        int x = i + 1;
        int y = j + 2;
        // two-pixel rows, narrowing toward the tip at the bottom
        for(int k = size - 6; y + 1 < j + size;)
        {
            g.setColor(highlightColor);
            g.drawLine(x, y, x + 1, y);
            g.drawLine(x, y + 1, x + 1, y + 1);
            if(k > 0)
            {
                g.setColor(midColor);
                g.drawLine(x + 2, y, (x + 1) + k, y);
                g.drawLine(x + 2, y + 1, (x + 1) + k, y + 1);
            }
            g.setColor(shadowColor);
            g.drawLine((x + k) + 2, y, (x + k) + 3, y);
            g.drawLine((x + k) + 2, y + 1, (x + k) + 3, y + 1);
            x++;
            y += 2;
            k -= 2;
        }

        g.setColor(highlightColor);
        g.drawLine(i + size / 2, (j + size) - 1, i + size / 2, (j + size) - 1);
    }

    /**
     * Draws a tip pixel at the top centre, then two-pixel rows stepping one pixel outward, then a
     * highlighted and shadowed base. With size 11 at (0,0), the tip is at (5,0) and the loop runs
     * at y=1,3,5,7 with k=0,2,4,6, stopping at y=9 because 12 is not below 11.
     */
    private void paintAscending(Graphics g, int i, int j)
    {
        g.setColor(highlightColor);
        int x = i + size / 2;
        g.drawLine(x, j, x, j);
        x--;
        int y = j + 1;
        int k = 0;
        // two-pixel rows, widening from the tip at the top
        while((y + 3) < j + size) 
        {
            g.setColor(highlightColor);
            g.drawLine(x, y, x + 1, y);
            g.drawLine(x, y + 1, x + 1, y + 1);
            if(k > 0)
            {
                g.setColor(midColor);
                g.drawLine(x + 2, y, (x + 1) + k, y);
                g.drawLine(x + 2, y + 1, (x + 1) + k, y + 1);
            }
            g.setColor(shadowColor);
            g.drawLine((x + k) + 2, y, (x + k) + 3, y);
            g.drawLine((x + k) + 2, y + 1, (x + k) + 3, y + 1);
            x--;
            y += 2;
            k += 2;
        }
        // The base rows sit at y = size-3, size-2 and size-1 relative to j, below the last loop
        // row.
        g.setColor(highlightColor);
        g.drawLine(i, (j + size) - 3, i + 1, (j + size) - 3);
        g.setColor(shadowColor);
        g.drawLine(i + 2, (j + size) - 2, (i + size) - 1, (j + size) - 2);
        g.drawLine(i, (j + size) - 1, i + size, (j + size) - 1);
    }
}
