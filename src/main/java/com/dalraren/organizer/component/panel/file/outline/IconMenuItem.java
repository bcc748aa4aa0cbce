/*
 * Builds a submenu whose popup shows the 49 numbered tree icons in a 7 by 7 grid, and re-fires
 * each click from the menu itself, so a listener on the menu reads the choice through
 * getSelectedIconIndex.
 */
package com.dalraren.organizer.component.panel.file.outline;

import com.dalraren.ResourceLoader;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu of the outline tree icons (outline/treeicon/icon1..icon49.gif). Choosing an icon keeps its
 * number and fires this menu's action listeners.
 */
public class IconMenuItem extends JMenu {
    /**
     * Reads 1 until an icon is picked, even if none ever is.
     */
    private int selectedIcon = 1;

    public IconMenuItem(String title) {
        super(title);
        getPopupMenu().setLayout(new GridLayout(7, 7));

        for (int i = 1; i < 50; i++) {
            // Each listener keeps its own copy of i, so the third item stores 3.
            final int iconNumber = i;
            JMenuItem item = new JMenuItem(String.valueOf(i), ResourceLoader.getImageIcon(new StringBuffer().append("outline/treeicon/icon").append(i).append(".gif").toString()));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectedIcon = iconNumber;
                    fireActionPerformed(new ActionEvent(IconMenuItem.this, ActionEvent.ACTION_PERFORMED, getText()));
                }
            });
            add(item);
        }
    }

    public int getSelectedIconIndex() {
        return selectedIcon;
    }
}
