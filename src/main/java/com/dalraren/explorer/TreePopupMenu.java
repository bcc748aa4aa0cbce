package com.dalraren.explorer;

import javax.swing.JPopupMenu;

/**
 * Context menu of the file tree
 */
public class TreePopupMenu extends JPopupMenu {
}
