/*
 * A tree model that shows only the visible children of InvisibleNode parents while its filter flag
 * is on. getChild and getChildCount delegate to the node's visible-child methods, and
 * getIndexOfChild converts real positions to visible ones. The insert and remove methods fire
 * events with those visible indexes. With the flag off, or for parents of other node types,
 * lookups behave as in DefaultTreeModel.
 */
package com.dalraren.organizer;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class InvisibleTreeModel extends DefaultTreeModel {
    static final long serialVersionUID = 6571395123045720294L;
    /**
     * setFilterIsActive changes this flag without firing any model event.
     */
    protected boolean filterIsActive;

    public InvisibleTreeModel(TreeNode root, boolean asksAllowsChildren,
                              boolean filter){
        super(root, asksAllowsChildren);
        filterIsActive = filter;
    }

    public InvisibleTreeModel(TreeNode root, boolean asksAllowsChildren){
        this(root, asksAllowsChildren, false);
    }

    public InvisibleTreeModel(TreeNode root){
        this(root, false);
    }

    public void setFilterIsActive(boolean active) {
        filterIsActive = active;
    }

    public Object getChild(Object parent, int index){
        if (filterIsActive && parent instanceof InvisibleNode) {
            return ((InvisibleNode) parent).getVisibleChildAt(index, filterIsActive);
        }
        return ((TreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        if (filterIsActive && parent instanceof InvisibleNode) {
            return ((InvisibleNode) parent).getVisibleChildCount(filterIsActive);
        }
        return ((TreeNode) parent).getChildCount();
    }

    // Indexes the tree is told are counted among the shown children, as getChild counts them;
    // a hidden child has none.
    public int getIndexOfChild(Object parent, Object child) {
        int index = super.getIndexOfChild(parent, child);
        if (filterIsActive && parent instanceof InvisibleNode && index >= 0) {
            // Subtracts one for each hidden child at or before the real index. For real children
            // shown, hidden, shown, the third child has real index 2 and visible index 1.
            for (int i = index; i >= 0; i--) {
                if (!((InvisibleNode) ((TreeNode) parent).getChildAt(i)).isVisible()) { index--; }
            }
            if (!((InvisibleNode) child).isVisible()) { index = -1; }
        }
        return index;
    }

    /**
     * Inserts first so that the visible index can be computed afterwards. No event fires for a
     * hidden child, because the view does not show it.
     */
    public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
        parent.insert(newChild, index);
        index = getIndexOfChild(parent, newChild);
        if (index >= 0) {
            fireTreeNodesInserted(this, getPathToRoot(parent), new int[] { index }, new Object[] { newChild });
        }
    }

    /**
     * The index is taken before removal, while the node is still a child; after removal the lookup
     * would give -1. A hidden node gets no event.
     */
    public void removeNodeFromParent(MutableTreeNode node) {
        MutableTreeNode parent = (MutableTreeNode) node.getParent();
        int index = getIndexOfChild(parent, node);
        parent.remove(node);
        if (index >= 0) {
            fireTreeNodesRemoved(this, getPathToRoot(parent), new int[] { index }, new Object[] { node });
        }
    }
}
