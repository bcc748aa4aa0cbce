/*
 * Tree model that, while its filter flag is on, asks InvisibleNode parents for children through
 * their filter-aware getChildAt and getChildCount overloads, and otherwise uses plain TreeNode
 * access; constructors leave the flag off unless told otherwise.
 */
package com.lorrofen.organizer;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class InvisibleTreeModel extends DefaultTreeModel {
	
	protected boolean filterActive ;
	static final long serialVersionUID =6571395123045720294L ;
	public InvisibleTreeModel(TreeNode root) {
		this(root, false);
	}

	public InvisibleTreeModel(TreeNode root, boolean asksAllowsChildren) {
		this(root, asksAllowsChildren, false);
	}

	public InvisibleTreeModel(TreeNode root, boolean asksAllowsChildren, boolean filterActive) {
		super(root, asksAllowsChildren);
		this.filterActive = filterActive;
	}

	/**
	 * Only flips the flag and fires no tree event, so an open view keeps its cached shape until
	 * the model is reloaded.
	 */
	public void activateFilter(boolean newValue) 
	{
		filterActive = newValue;
	}

	public boolean isActivatedFilter() 
	{
		return filterActive;
	}

	/**
	 * getChild and getChildCount must pick the same mode for a parent, or indexes and counts
	 * disagree.
	 */
	public Object getChild(Object parent, int index) 
	{
		if (filterActive) 
		{
			if ((parent instanceof InvisibleNode)) 
			{
				return ((InvisibleNode) parent).getChildAt(index, filterActive);
			}
		}
		return ((TreeNode) parent).getChildAt(index);
	}

	public int getChildCount(Object parent) 
	{
		if (filterActive) 
		{
			if ((parent instanceof InvisibleNode)) 
			{
				return ((InvisibleNode) parent).getChildCount(filterActive);
			}
		}
		return ((TreeNode) parent).getChildCount();
	}
}
