/*
 * Keeps a map of named settings in memory and persists it as one serialized HashMap in a file
 * named companion_pref.bin. load replaces the map with the file's contents. It reads the copy in
 * the application data directory or, if that is absent, the copy under resources/config in the
 * working directory. save always writes to the application data directory. get and put act on
 * whichever map is current, so values put before load are discarded by it.
 */
package com.dalraren.companion.util;

import com.dalraren.companion.CompanionFrame;
import com.dalraren.companion.FileIconCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class PreferenceStore {
    private final String fileName = "companion_pref.bin";
    private HashMap values;
    private CompanionFrame owner;
    
    public PreferenceStore(CompanionFrame owner) {
        this.owner = owner;
        values = new HashMap();
    }
    
    public Object get(String key) {
        return values.get(key);
    }
    
    /**
     * Any failure to open, read or cast the file leaves an empty map, so callers still get a
     * usable store; a file holding null also yields an empty map.
     */
    public void load() {
        values = new HashMap();
        String path = FileIconCache.getInstance().getAppDataPath() + File.separator + fileName;
        if (!(new File(path).exists() && new File(path).isFile())) {
            path = System.getProperty("user.dir") + File.separator + "resources" + File.separator + "config" + File.separator + fileName;
        }
        if (!(new File(path).exists() && new File(path).isFile())) {
            return;
        }
        ObjectInputStream in = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(path);
            in = new ObjectInputStream(fin);
            Object temp = in.readObject();
            if (temp != null) values = (HashMap) temp;
        } catch (Exception e) {
            values = new HashMap();
            e.printStackTrace();
        } finally {
            if (in != null) try {in.close();} catch (IOException ioe) {}
            if (fin != null) try {fin.close();} catch (IOException ioe) {}
        }
    }
    
    /**
     * Write errors, including a value that cannot be serialized, are printed and not thrown to the
     * caller.
     */
    public void save() {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(FileIconCache.getInstance().getAppDataPath() + File.separator + fileName));
            out.writeObject(values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {out.flush();} catch (IOException ioe) {}
                try {out.close();} catch (IOException ioe) {}
            }
        }
    }
    
    public void put(String key, Object data) {
        this.values.put(key, data);
    }
}
