/*
 * A tree node with a visibility flag. The filtered forms of getChildAt and getChildCount count
 * only visible children, and the unfiltered forms fall back to DefaultMutableTreeNode. Both walk
 * the children in the same order and use the same test, so a filtered index below the filtered
 * count finds a node.
 */
package com.lorrofen.organizer;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Outline node of the old file format: a tree node that InvisibleTreeModel can hide while its
 * filter is active.
 */
public class InvisibleNode extends DefaultMutableTreeNode {
    static final long serialVersionUID = 6571235874045720294L;
    protected boolean isVisible;

    public InvisibleNode(Object userData, boolean allows, boolean visible) {
        super(userData, allows);
        isVisible = visible;
    }

    public InvisibleNode(Object userData) {
        this(userData, true, true);
    }

    public TreeNode getChildAt(int index, boolean filter) {
        if (!filter) {
            return super.getChildAt(index);
        }
        if (children == null) {
            throw new ArrayIndexOutOfBoundsException("node has no children");
        }
        // Starts at -1 so that the first visible child gets index 0. For example, with children
        // hidden, visible, visible, index 1 returns the third child.
        int visibleIndex = -1;
        Enumeration enum1 = children.elements();
        while (enum1.hasMoreElements()) {
            // Every child must be an InvisibleNode; a child of any other type fails at this cast.
            InvisibleNode node = (InvisibleNode) enum1.nextElement();
            if (node.isVisible()) {
                visibleIndex++;
            }
            if (visibleIndex == index) {
                return node;
            }
        }
        throw new ArrayIndexOutOfBoundsException("index unmatched");
    }

    public int getChildCount(boolean filter) {
        if (!filter) {
            return super.getChildCount();
        }
        if (children == null) {
            return 0;
        }
        int count = 0;
        Enumeration enum1 = children.elements();
        while (enum1.hasMoreElements()) {
            if (((InvisibleNode) enum1.nextElement()).isVisible()) count++;
        }
        return count;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
