/*
 * A tree node whose children can be hidden. Each node carries a visibility flag, and when
 * filtering is requested the child lookup and count skip hidden children. InvisibleTreeModel calls
 * these methods with its filter flag so that a JTree sees only visible children. When filtering is
 * on, every child must be an InvisibleNode or the casts fail.
 */
package com.dalraren.organizer;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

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

    public InvisibleNode() {
        this(null);
    }

    /**
     * With filter off, returns the plain child at index. With filter on, it walks the children
     * counting visible ones and returns the child at which that count reaches index: for children
     * hidden, shown, shown, index 1 returns the third child. Throws if there are no children or if
     * no visible child has that position.
     */
    public TreeNode getVisibleChildAt(int index, boolean filter) {
        if (!filter) {
            return super.getChildAt(index);
        }
        else {
            if (children == null) {
                throw new ArrayIndexOutOfBoundsException("node has no children");
            }

            int realIndex = -1;
            int visibleIndex = -1;
            Enumeration enum1 = children.elements();

            while (enum1.hasMoreElements()) {
                InvisibleNode node = (InvisibleNode) enum1.nextElement();
                if (node.isVisible()) {
                    visibleIndex++;
                }
                realIndex++;
                if (visibleIndex == index) {
                    return (TreeNode) children.elementAt(realIndex);
                }
            }

            throw new ArrayIndexOutOfBoundsException("index unmatched");
        }
    }

    /**
     * With visibleOnly true, returns the number of visible children, or 0 when there are no
     * children; otherwise returns the plain count.
     */
    public int getVisibleChildCount(boolean visibleOnly) {
        if (!visibleOnly) {
            return super.getChildCount();
        }
        else {
            if (children == null) {
                return 0;
            }

            int count = 0;
            Enumeration enum1 = children.elements();

            while (enum1.hasMoreElements()) {
                InvisibleNode node = (InvisibleNode) enum1.nextElement();
                if (node.isVisible()) { count++; }
            }

            return count;
        }
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
