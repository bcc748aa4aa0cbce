/*
 * An arrow button whose paintTriangle draws its own figure, in the UIManager's dark control shadow
 * colour when enabled and the lighter shadow colour when disabled. Drawing moves the origin to
 * (tx, ty) and fits a square of side max(size, 2) with mid as half of it; size 9 gives dim 9 and
 * mid 4. Only NORTH and direction 2 draw anything.
 */
package com.dalraren.organizer.component.datechooser;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

public class TriangleArrowButton extends BasicArrowButton {
    public TriangleArrowButton(int direction) {
        super(direction);
    }

    public void paintTriangle(Graphics g, int tx, int ty, int size, int direction, boolean isEnabled) {
        Color oldColor = g.getColor();
        int dim = 0;
        int mid = 0;
        int h = 0;
        dim = Math.max(size, 2);
        mid = dim / 2;
        g.translate(tx, ty);
        if (isEnabled)
            g.setColor(UIManager.getColor("controlDkShadow"));
        else
            g.setColor(UIManager.getColor("controlShadow"));
        switch (direction) {
        // An outlined right-pointing triangle on the left half and a filled one on the right,
        // framed by lines at x 0 and dim and crossed by a line at height mid.
        case NORTH: {
            g.drawPolygon(new int[] { 0, mid, 0 }, new int[] { 0, mid, dim }, 3);
            g.fillPolygon(new int[] { mid, dim, mid }, new int[] { 0, mid, dim }, 3);
            g.drawPolygon(new int[] { 0, mid, 0 }, new int[] { 0, mid, dim }, 3);
            g.fillPolygon(new int[] { mid, dim, mid }, new int[] { 0, mid, dim }, 3);
            g.drawLine(0, 0, 0, dim);
            g.drawLine(0, mid, dim, mid);
            g.drawLine(dim, 0, dim, dim);
        }
            break;
        // Two filled left-pointing triangles side by side, each with its point at height mid.
        case 2: {
            g.drawPolygon(new int[] { 0, mid, mid }, new int[] { mid, 0, dim }, 3);
            g.fillPolygon(new int[] { 0, mid, mid }, new int[] { mid, 0, dim }, 3);
            g.drawPolygon(new int[] { mid, dim, dim }, new int[] { mid, 0, dim }, 3);
            g.fillPolygon(new int[] { mid, dim, dim }, new int[] { mid, 0, dim }, 3);
        }
            break;

        }
        g.setColor(oldColor);
    }
}
