/*
 * The key-value store that a document file serializes. Key "1" holds the outline tree model, and
 * key "0" holds the title string that FileDocument checks against the license key on load.
 */
package com.dalraren.organizer;

import com.dalraren.organizer.convert.OrganizerDataConverter;

import java.io.ObjectInputFilter;
import java.io.Serializable;
import java.util.HashMap;

public class OrganizerFileData extends HashMap implements Serializable {
    static final long serialVersionUID = 6571395123045720123L;
    // The classes a document file may hold, an old-format one included; "!*" rejects any other
    // class before it is created.
    public static final ObjectInputFilter CLASS_FILTER = ObjectInputFilter.Config.createFilter(
            "java.lang.*;java.util.*;java.sql.Date;java.math.*;java.text.*;java.awt.*;javax.swing.tree.*;javax.swing.event.*;"
            + "com.dalraren.organizer.**;com.dalraren.shared.object.*;com.lorrofen.organizer.**;!*");
    /**
     * Reads the stored value through OrganizerDataConverter.toTreeModel instead of casting it.
     */
    public InvisibleTreeModel getTreeModel() { return OrganizerDataConverter.toTreeModel(this.get("1")); }
    /**
     * Casts directly: a missing entry gives null, and a value that is not a String throws
     * ClassCastException.
     */
    public String getTitle() { return (String) this.get("0"); }
    public void setTreeModel(InvisibleTreeModel model) { this.put("1", model); }
    public void setTitle(String title) { this.put("0", title); }
}
