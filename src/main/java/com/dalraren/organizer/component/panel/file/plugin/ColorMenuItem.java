package com.dalraren.organizer.component.panel.file.plugin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu of the colours a table cell can take (ColumnTypes.colors). Choosing one makes it this
 * item's colour and fires the item's ActionListeners, which read it back through getColor.
 */
public class ColorMenuItem extends JMenu {
    private Color color = ColumnTypes.colors[0];

    public ColorMenuItem(String title) {
        super(title);

        for (int i = 0; i < ColumnTypes.colors.length; i++) {
            final Color itemColor = ColumnTypes.colors[i];
            JMenuItem item = new JMenuItem(ColumnTypes.colorName(itemColor), new SquareIcon(itemColor, 11));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    color = itemColor;
                    fireActionPerformed(new ActionEvent(ColorMenuItem.this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
                }
            });
            add(item);
        }
    }

    public Color getColor() {
        return color;
    }

    /**
     * The colour of the selected cell, shown by the menu until another one is chosen.
     */
    public void setColor(Color c) {
        color = c;
    }

    public void setBackgroundColor(Color c) {
        setColor(c);
    }
}
