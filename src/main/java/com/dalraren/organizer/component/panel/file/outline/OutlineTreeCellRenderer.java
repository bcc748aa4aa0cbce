/*
 * Chooses an outline tree icon for each node from its item type and icon number.
 * getTreeCellRendererComponent converts the node's user object and passes those values to the
 * static selectIcon. selectIcon reads icons that the constructor loads into static fields, so it
 * depends on a renderer having been constructed first.
 */
package com.dalraren.organizer.component.panel.file.outline;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.organizer.convert.OrganizerDataConverter;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class OutlineTreeCellRenderer extends DefaultTreeCellRenderer {
    private static ImageIcon rootOpenIcon;
    private static ImageIcon rootClosedIcon;
    private static ImageIcon folderOpenIcon;
    private static ImageIcon folderClosedIcon;
    private static ImageIcon noteIcon;
    private static ImageIcon plainNoteIcon;
    private static ImageIcon listIcon;
    private static ImageIcon defaultNoteIcon;

    public OutlineTreeCellRenderer() {
        // The constructor assigns static fields, so every new renderer reloads the icons that all
        // renderers share.
        this.rootOpenIcon = ResourceLoader.getImageIcon("outline/icon_root_open.gif");
        this.rootClosedIcon = ResourceLoader.getImageIcon("outline/icon_root_closed.gif");
        this.folderOpenIcon = ResourceLoader.getImageIcon("outline/icon_folder_open.gif");
        this.folderClosedIcon = ResourceLoader.getImageIcon("outline/icon_folder_closed.gif");
        this.noteIcon = ResourceLoader.getImageIcon("outline/icon_note.gif");
        this.plainNoteIcon = ResourceLoader.getImageIcon("outline/icon_note.gif");
        this.listIcon = ResourceLoader.getImageIcon("outline/icon_list.gif");
        this.defaultNoteIcon = ResourceLoader.getImageIcon("outline/icon_note.gif");
    }

    public static ImageIcon selectIcon(int type, boolean leaf, boolean expanded, int iconReference) {
        // Starts from the note icon, which any type not listed below keeps.
        ImageIcon icon = ResourceLoader.getImageIcon("outline/icon_note.gif");
        switch (type) {
            case -2:
                icon = expanded ? rootOpenIcon : rootClosedIcon;
                break;
            case -1:
                icon = expanded ? folderOpenIcon : folderClosedIcon;
                break;
            case 3:
                icon = defaultNoteIcon;
                break;
            case 0:
                // Types 0 and 2 use a numbered icon when iconReference is 1 to 49, so 7 loads
                // outline/treeicon/icon7.gif; otherwise they fall back to the note or list icon.
                if (iconReference > 0 && iconReference < 50)
                    icon = ResourceLoader.getImageIcon(new StringBuffer().append("outline/treeicon/icon").append(iconReference).append(".gif").toString());
                else
                    icon = noteIcon;
                break;
            case 1:
                icon = plainNoteIcon;
                break;
            case 2:
                if (iconReference > 0 && iconReference < 50)
                    icon = ResourceLoader.getImageIcon(new StringBuffer().append("outline/treeicon/icon").append(iconReference).append(".gif").toString());
                else
                    icon = listIcon;
                break;
        }
        return icon;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass call sets the text, colours and selection look first; only the icon is
        // replaced after it.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object nodeInfo = node.getUserObject();
        OrganizerTreeItemObject obj = OrganizerDataConverter.toTreeItemObject(nodeInfo);
        setIcon(selectIcon(obj.getType(), leaf, expanded, obj.getIconType()));
        return this;
    }
}
