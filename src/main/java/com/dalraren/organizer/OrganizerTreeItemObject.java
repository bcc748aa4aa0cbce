/*
 * The user object of an outline tree node: a name, text, description, type code, icon code,
 * timestamp and sort key. It is Serializable so it can be stored in the document file, and
 * Transferable through a single DataFlavor whose representation class is this class. toString()
 * returns the name, which JTree's default renderer displays.
 */
package com.dalraren.organizer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class OrganizerTreeItemObject implements Transferable, Serializable {
    private String text;
    private int iconType;
    private long timestamp;
    private String description;
    private String name;
    private byte type;
    private long sortKey;
    /**
     * Cache for this class's Class object, filled by classForName when flavor is built during
     * static initialization.
     */
    static Class treeItemClass;
    public static final DataFlavor flavor = new DataFlavor(OrganizerTreeItemObject.
            treeItemClass == null ? (OrganizerTreeItemObject.treeItemClass =
            classForName("com.dalraren.organizer.OrganizerTreeItemObject")) :
            OrganizerTreeItemObject.treeItemClass, "Organizer outline node");
    private static DataFlavor[] flavors = {flavor};
    static final long serialVersionUID = 6571395874045720294L;

    /**
     * Chooses iconType from type: -1 gives 1, 2 gives 3 and 0 gives 4. Any other type leaves
     * iconType at 0 until setIconType is called. Text starts empty, while description stays null.
     */
    public OrganizerTreeItemObject(String name, long timestamp, byte type) {
        this.name = name;
        this.type = type;
        this.timestamp = timestamp;
        if (type == -1) iconType = 1;
        else if (type == 2) iconType = 3;
        else if (type == 0) iconType = 4;
        this.text = "";
    }

    /**
     * Narrows the value to a byte, so only the low 8 bits are kept. getType widens it back with
     * its sign, so 255 set here reads back as -1.
     */
    public void setType(int type) {
        this.type = (byte) type;
    }

    /**
     * Wraps a missing class in NoClassDefFoundError so that the call can be used inside the static
     * flavor initializer without a try block.
     */
    static Class classForName(String className) {
        Class result = null;

        try {
            result = Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return result;
    }

    public String getText() {
        return text;
    }

    public int getIconType() {
        return iconType;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Accepts only this class's flavor and returns this object itself, not a copy; any other
     * flavor throws UnsupportedFlavorException.
     */
    public Object getTransferData(DataFlavor flag) throws
            UnsupportedFlavorException, IOException {
        if (flag.equals(flavor)) return this;
        throw new UnsupportedFlavorException(flag);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public int getType() {
        return type;
    }

    public boolean isDataFlavorSupported(DataFlavor flag) {
        return flag.equals(flavor);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toString() {
        return name;
    }
}
