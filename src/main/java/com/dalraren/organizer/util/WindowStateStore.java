/*
 * Saves and restores the main window's bounds and recent file list through lastvisited.properties
 * in the user data folder. Restoring starts from an 800 by 600 window centred on the screen. It
 * overrides those values from the file when present and always applies the result to the frame.
 * Saving writes the current bounds and the history joined with semicolons, which is the same
 * separator restore splits on.
 */
package com.dalraren.organizer.util;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.shared.util.StringUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;

public class WindowStateStore {

    public WindowStateStore() {
        super();
    }

    public void restoreWindowState(final OrganizerFrame organizer) {
        // Default size when no saved state exists. On a 1366 by 768 screen the window starts at
        // left 283 and top 84.
        int x = 800;
        int y = 600;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int left = (screenSize.width - x) / 2;
        int top = (Math.round((screenSize.height - y) / 2));
        String fileName = organizer.getDataPath()+ File.separator +"lastvisited.properties" ;
        File file = new File(fileName);
        if (file.exists()) {
            Properties properties = new Properties();
            try {
                try (FileInputStream in = new FileInputStream(fileName)) {
                    properties.load(in);
                }
                // Keys are read in order. A missing or non-numeric value throws, and fields
                // already parsed keep their new values. For example, if x and y parse but width is
                // missing, the saved position is used with the default 800 by 600 size, and the
                // recent files are not set.
                left= Integer.parseInt(properties.getProperty("x"));
                top = Integer.parseInt((properties.getProperty("y")));
                x = Integer.parseInt(properties.getProperty("width"));
                y = Integer.parseInt(properties.getProperty("height"));
                // The semicolon-separated history comes back as a list in its stored order.
                organizer.setRecentFiles(StringUtils.splitToList(properties.getProperty("filehistory"), ";"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Applied whether or not the file existed, so a first run still gets the centred default.
        organizer.setSize(x, y);
        organizer.setLocation(left, top);
    }

    public void saveWindowState(final OrganizerFrame organizer) {
        Properties properties = new Properties();
        properties.setProperty("width", organizer.getWidth() + "");
        properties.setProperty("height", organizer.getHeight() + "");
        properties.setProperty("x", organizer.getX() + "");
        properties.setProperty("y", organizer.getY() + "");
        ArrayList recentFiles = organizer.getRecentFiles();
        // Joined with ";" to match the split in restoreWindowState. A path containing a semicolon
        // would come back as two entries.
        properties.setProperty("filehistory", StringUtils.join(recentFiles, ";"));
        try {
            String fileName = organizer.getDataPath()+ File.separator +"lastvisited.properties" ;
            // Overwrites any earlier file. A write failure is only printed, and the old state may
            // be lost.
            try (FileOutputStream out = new FileOutputStream(fileName)) {
                properties.store(out,
                        "Auto-generated last visit properties.");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
