/*
 * A first-in, first-out queue on a Vector. push appends and wakes one waiting thread, and take
 * blocks until an item is present, then removes and returns the head.
 */
package com.dalraren.shared.component.tasks;

import java.util.Vector;

public class TaskQueue {
  private Vector items = new Vector();  
  public synchronized Object pop() {
    Object obj = peek();
    if (obj != null)
      items.removeElementAt(0);
    return obj;
  }
  public boolean isEmpty() {
    return items.isEmpty();
  }
  public synchronized Object peek() {
    if (items.isEmpty())
      return null;
    else
      return items.elementAt(0);
  }
  public synchronized void push(Object obj) {
    items.addElement(obj);
    notify();
  }
  public synchronized Object take() throws InterruptedException {
    // Rechecks after each wakeup, since another thread may have taken the item first or the wakeup
    // may be spurious.
    while (isEmpty())
      wait();
    return pop();
  }
}
