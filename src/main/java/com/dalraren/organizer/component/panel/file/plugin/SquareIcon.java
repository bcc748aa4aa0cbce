/*
 * Icon that outlines a square in the given color, or paints nothing and only reserves a square of
 * space when the color is null.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that draws the outline of a square in the given color.
 */
public class SquareIcon implements Icon {
    private Color color;
    private int size;

    public SquareIcon(Color c, int iconSize) {
        color = c;
        size = iconSize;
    }

    public SquareIcon() {
        // The default icon is an 11-pixel square with no color, so it draws nothing and only takes
        // up space.
        this(null, 11);
    }

    public int getIconHeight() {
        return size;
    }

    public int getIconWidth() {
        return size;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (color != null) {
            g.setColor(color);
            // drawRect covers width plus one pixels, so size minus 1 keeps the outline inside the
            // icon; with size 11 the border runs from x to x+10, which is 11 pixels.
            g.drawRect(x, y, size - 1, size - 1);
        }
    }
}
