/*
 * Paints one pre-rendered page image stretched to the size last given to setScaledSize, inside a
 * one-pixel black frame.
 */
package com.dalraren.organizer.component.panel.file.notes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * One page of the print preview: the page image drawn at its scaled size with a black frame.
 */
public class PagePreviewComponent extends JPanel {
    private Image source;
    private int scaledWidth;
    private int scaledHeight;

    PagePreviewComponent(Image source) {
        this.source = source;
        setBackground(Color.white);
    }

    /**
     * Also sets the preferred size so the parent layout makes room for the page; for example, 306
     * by 396.
     */
    public void setScaledSize(int width, int height) {
        scaledWidth = width;
        scaledHeight = height;
        setPreferredSize(new Dimension(width, height));
        revalidate();
        repaint();
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(source, 0, 0, scaledWidth, scaledHeight, this);
        g.setColor(Color.black);
        // Subtracting one keeps the frame inside the bounds: for a width of 306 it covers columns
        // 0 to 305.
        g.drawRect(0, 0, scaledWidth - 1, scaledHeight - 1);
    }
}
