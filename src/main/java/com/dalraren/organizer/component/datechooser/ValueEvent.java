package com.dalraren.organizer.component.datechooser;

import java.util.EventObject;

/**
 * An event object from a given source that carries an int value, zero until setValue stores one.
 */
public class ValueEvent extends EventObject {
    private int value = 0;

    public ValueEvent(Object source) {
        super(source);
    }

    public void setValue(int value) {
        this.value = value;
    }
}
