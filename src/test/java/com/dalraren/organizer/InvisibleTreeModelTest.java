/*
 * Checks that InvisibleTreeModel counts and indexes children past the hidden ones only while its
 * filter is active, and that a plain DefaultMutableTreeNode tree keeps all of its children.
 */
package com.dalraren.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class InvisibleTreeModelTest {

  @Test
  public void theFilterSkipsHiddenChildrenOnlyWhileActive() {
    InvisibleNode root = new InvisibleNode("root");
    InvisibleNode a = new InvisibleNode("a");
    // The extra constructor arguments make this the child the active filter skips, as the asserts
    // below show.
    InvisibleNode hidden = new InvisibleNode("hidden", true, false);
    InvisibleNode b = new InvisibleNode("b");
    root.add(a);
    root.add(hidden);
    root.add(b);
    InvisibleTreeModel model = new InvisibleTreeModel(root);

    model.setFilterIsActive(true);
    assertEquals(2, model.getChildCount(root));
    // With the hidden child skipped, index 1 reaches past it to b, which is the third real child.
    assertSame(b, model.getChild(root, 1));

    model.setFilterIsActive(false);
    assertEquals(3, model.getChildCount(root));
    assertSame(hidden, model.getChild(root, 1));
  }

  @Test
  public void nodesOfAnotherClassAreShownUnfiltered() {
    // e.g. the root of a converted old file that the model wraps as it is
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("old root");
    DefaultMutableTreeNode child = new DefaultMutableTreeNode("old child");
    root.add(child);
    // Even with both flags set, a root that is not an InvisibleNode is counted and indexed like a
    // plain tree node.
    InvisibleTreeModel model = new InvisibleTreeModel(root, true, true);
    assertEquals(1, model.getChildCount(root));
    assertSame(child, model.getChild(root, 0));
  }
}
