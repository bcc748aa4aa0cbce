package com.dalraren.organizer.util;

import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.OrganizerFrame;

import java.util.ArrayList;

/**
 * Thread to auto save any changes to the specified files.
 */
public class AutoSaveThread extends Thread {
    private volatile boolean running = false;
    /**
     * The value is in minutes; 1 gives a 60,000 ms wait. A change takes effect at the next wait.
     */
    private int intervalMinutes = 1;
    private ArrayList items = new ArrayList();
    private OrganizerFrame organizer;

    public AutoSaveThread(OrganizerFrame organizer) {
        super();
        this.organizer = organizer;
    }

    public void addItem(FileDocument fileData) {
        if (!items.contains(fileData)) {
            synchronized (items) {
                items.add(fileData);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void removeItem(FileDocument fileData) {
        if (items.contains(fileData)) {
            synchronized (items) {
                items.remove(fileData);
                items.trimToSize();
            }
        }
    }

    public void run() {
        while (true) {
            try {
                // An interrupt only cuts the wait short. The save pass still runs while running
                // is true.
                sleep(intervalMinutes * 60 * 1000);
            } catch (InterruptedException e) {

            }
            if (!running) {
                continue;
            }
            // The list stays locked for the whole save pass, so addItem and removeItem block until
            // it ends.
            synchronized (items) {
                for (int i = 0; i < items.size(); i++) {
                    FileDocument fileData = (FileDocument) items.get(i);
                    if (!fileData.isNewFile() && !fileData.isSaved() && fileData.isWritable()) {
                        fileData.save();
                    }
                }
            }
        }
    }

    /**
     * Setting false pauses the saving after the current wait; true resumes it. The thread itself
     * is started once and keeps running.
     */
    public void setRunning(final boolean running) {
        this.running = running;
    }

    public void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }
}
