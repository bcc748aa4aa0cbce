/*
 * Contract for components that reset their displayed state when asked.
 */
package com.dalraren.companion.component;

public interface StateUpdatable {

    public void updateState();
}
