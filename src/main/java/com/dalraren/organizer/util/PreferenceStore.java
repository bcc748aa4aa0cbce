/*
 * Keeps user preferences as a name-to-object map in memory, serialized as one object in pref.bin.
 * load replaces the map from the user data folder, or else from a bundled template. If neither can
 * be read, the map is empty. put and get touch only memory, so changes last only once save writes
 * the whole map back to the user data folder.
 */
package com.dalraren.organizer.util;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.OrganizerFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.HashMap;

public class PreferenceStore {

    private OrganizerFrame organizer;
    private final String PREF_FILE_NAME = "pref.bin";
    /**
     * Must hold serializable keys and values for save to succeed.
     */
    private HashMap values;

    public PreferenceStore(final OrganizerFrame organizer) {
        super();
        this.organizer = organizer;
        values = new HashMap();
    }

    public Object get(final String propName) {
        return values.get(propName);
    }

    public void load() {
        ObjectInputStream objectinputstream = null;
        // Starts empty so an early return or failure leaves no stale entries.
        values = new HashMap();
        String fileName = organizer.getDataPath() + File.separator + PREF_FILE_NAME ;
        //from user data first, otherwise template
        File file = new File(fileName);
        // The user's own file wins. The bundled template is used only when it is missing or not a
        // regular file.
        if (!file.exists() || !file.isFile()) {
            URL url = ResourceLoader.getResource2("config/pref.bin");
            // Only a resource that resolves to an ordinary file on disk can be read. Otherwise the
            // check below returns with the empty map.
            fileName = url.getFile();
        }
        file = new File(fileName);
        if (!file.exists() || !file.isFile()) return;
        try {
            objectinputstream = new ObjectInputStream(new FileInputStream(fileName));
            Object obj = objectinputstream.readObject();
            // The stored object must be a HashMap. A stored null leaves the map empty.
            if(obj != null)    values = (HashMap) obj;
        } catch (Exception ex) {
            // Any read or cast failure falls back to an empty map rather than a partly loaded one.
            values = new HashMap();
            ex.printStackTrace();
        } finally {
            if (objectinputstream != null) {
                try {
                    objectinputstream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }


    public void save() {
        ObjectOutputStream objectoutputstream = null;
        try {

            // Always writes to the user data folder, never the template, so the next load picks
            // this copy first.
            objectoutputstream = new ObjectOutputStream(new FileOutputStream(organizer.getDataPath() + File.separator + PREF_FILE_NAME));
            objectoutputstream.writeObject(values);
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            if (objectoutputstream != null) {
                try {
                    // Flush and close are tried separately, so a failed flush still lets the
                    // stream close.
                    objectoutputstream.flush();
                } catch (IOException ignore) {
                }
                try {
                    objectoutputstream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * The change lives only in memory until save is called.
     */
    public void put(final String propName, final Object value) {
        values.put(propName, value);
    }

}
