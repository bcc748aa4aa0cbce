package com.dalraren.organizer;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class InvisibleTreeModel extends DefaultTreeModel {
    static final long serialVersionUID = 6571395123045720294L;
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
}
