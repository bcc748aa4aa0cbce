/*
 * A serializable named attachment that holds raw bytes, a kind code and a flag; the three-argument
 * constructor leaves it unflagged. toString() returns the name, so Swing lists and trees that
 * render with toString() show it.
 */
package com.dalraren.organizer;

import java.io.Serializable;

public class OrganizerAttachmentObject implements Serializable {
    private String name;
    private int kind;
    private boolean flagged;
    private byte[] data;
    static final long serialVersionUID = 5804431078832723201L;

    public OrganizerAttachmentObject(String name, int kind, byte[] value, boolean flagged) {
        this.name = name;
        this.kind = kind;
        this.data = value;
        this.flagged = flagged;
    }

    public OrganizerAttachmentObject(String name, int kind, byte[] value) {
        this(name, kind, value, false);
    }

    public int getSize() {
        return data.length;
    }

    /**
     * Returns the held array itself, so any change the caller makes to it also changes the
     * attachment.
     */
    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public int getKind() {
        return kind;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
