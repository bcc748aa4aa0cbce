/*
 * A serializable pair of a notes list, which starts empty, and a byte array. Both getters return
 * the held objects themselves, so callers change them in place.
 */
package com.dalraren.organizer;

import java.io.Serializable;
import java.util.ArrayList;

public class OrganizerNotesObject implements Serializable {
    private ArrayList notes;
    private byte[] data;
    static final long serialVersionUID = 5124431078832795001L;

    public OrganizerNotesObject(byte[] data) {
        this.notes = new ArrayList();
        this.data = data;
    }

    public ArrayList getNotes() {
        return notes;
    }

    public byte[] getData() {
        return data;
    }

    public void setNotes(ArrayList notes) {
        this.notes = notes;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
