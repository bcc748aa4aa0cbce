/*
 * Ties one outline document on disk to its FilePanel tab. The constructor builds an empty
 * key-value store and the panel; open() reads the file when there is a path and adds the tab;
 * save(), saveAs() and saveCopy() write the store back with Java serialization. The store holds
 * the outline tree model under one key and, under another, either the frame's license key or the
 * ABO marker, and load() uses that entry to decide whether the current user may open the file. An
 * empty path marks a document that was never written, and most methods branch on isNewFile(). The
 * saved, writeFailed and aboMode flags are shared state that the save paths, load() and
 * markChanged() update.
 */
package com.dalraren.organizer;

import com.dalraren.organizer.component.panel.file.FilePanel;
import com.dalraren.organizer.component.panel.file.outline.OutlineTree;
import com.dalraren.shared.license.LicenseConstants;

import java.awt.SystemColor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileDocument {
    private OrganizerFileData data;
    private FilePanel panel;
    private String path;
    /**
     * Last value returned by nextTimestamp(), -1 before the first call; a new value is compared
     * against it so that consecutive calls return different numbers.
     */
    private long lastStamp = -1;
    private OrganizerFrame frame;
    /**
     * True when the document is stored with the ABO marker instead of the license key; initData()
     * sets it for an unlicensed frame, and load() then sets it from the file's title entry.
     */
    private boolean aboMode = false;
    private boolean saved;
    private String title;
    /**
     * Result of the last writeFile() call, which returns nothing; save() and saveAs() read it
     * right after calling writeFile().
     */
    private boolean writeFailed;

    /**
     * The saved flag starts true only for a document with a path, so a new document begins
     * unsaved. The file is not read here; open() does that.
     */
    public FileDocument(OrganizerFrame organizerFrame, String path, String title) {
        this.frame = organizerFrame;
        this.path = path;
        initData();
        panel = new FilePanel(frame, this);
        saved = !isNewFile();
        this.title = title;
    }

    public void putData(Object key, Object value) {
        data.put(key, value);
    }

    /**
     * Adds the panel under title, then searches the tabs by title to set the background colour.
     * The first tab whose title equals this one is used, and index 0 is used if none matches.
     */
    private void addToTabs() {
        OrganizerPanels.fileTabs.addTab(title, null, panel);
        int index = 0;
        for (int i = 0; i < OrganizerPanels.fileTabs.getComponentCount(); i++) {
            String s = OrganizerPanels.fileTabs.getTitleAt(i);
            if (s.equals(title)) {
                index = i;
                break;
            }
        }
        OrganizerPanels.fileTabs.setBackgroundAt(index, SystemColor.control);
    }

    /**
     * Copies the current state into data just before it is written. The title entry becomes "ABO"
     * in ABO mode and the frame's license key otherwise; load() checks this value later. The tree
     * model is taken from the outline tree, and saveActiveNode() is called on that tree.
     */
    private void updateFileData() {
        data.setTitle(aboMode ? "ABO" : frame.getLicenseKey());
        data.setTreeModel((InvisibleTreeModel)
                panel.getOutlinePanel().getTree().getModel());

        panel.getOutlinePanel().getTree().saveActiveNode();
    }

    /**
     * A new document counts as writable because it has no file yet. When this returns false,
     * save() returns without writing.
     */
    public boolean isWritable() {
        File file = new File(path);
        return file.canWrite() || isNewFile();
    }

    public Object getData(Object key) {
        return data.get(key);
    }

    public String getPath() {
        return path;
    }

    /**
     * Size in units of 1000 bytes, rounded down: a 2500-byte file gives 2, and a new document
     * gives 0.
     */
    public long getSizeKb() {
        if (isNewFile()) {
            return 0;
        }
        else {
            File file = new File(path);
            return file.length() / 1000;
        }
    }

    /**
     * Null for a new document; otherwise the file's modification time. File.lastModified() returns
     * 0 for a missing file, which gives the epoch.
     */
    public Date getLastModified() {
        if (isNewFile()) {
            return null;
        }
        else {
            File file = new File(path);
            return new Date(file.lastModified());
        }
    }

    /**
     * Writes the frame's license code and the milliseconds elapsed since
     * LicenseConstants.timestamp side by side as text and parses the result: code 12 and 3456 ms
     * give 123456. If that equals the previous result, it sleeps 10 ms and rebuilds until the
     * value changes. Any exception, such as text too long for a long, is printed and 0 is
     * returned.
     */
    public long nextTimestamp() {
        try {
            long ltemp = Long.parseLong(new StringBuffer()
                    .append(frame.getLicenseCode())
                    .append((System.currentTimeMillis() - LicenseConstants.timestamp)).toString());

            while (lastStamp > 0 && lastStamp == ltemp) {
                try {
                    Thread.sleep(10);
                }
                catch (Exception e) {}

                ltemp = Long.parseLong(new StringBuffer()
                        .append(frame.getLicenseCode())
                        .append((System.currentTimeMillis() - LicenseConstants.timestamp)).toString());
            }
            lastStamp = ltemp;
            return ltemp;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public OutlineTree getOutline() {
        return panel.getOutlinePanel().getTree();
    }

    public FilePanel getPanel() {
        return panel;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Finds the tab by comparing each tab's panel with this panel, not by title, so it still works
     * after saveAs() has changed the title. Returns -1 when the panel is not among the tabs.
     */
    private int indexOfTab() {
        int size = OrganizerPanels.fileTabs.getTabCount();
        for (int i = 0; i < size; i++) {
            FilePanel tempFilePanel = (FilePanel) OrganizerPanels.fileTabs.getComponentAt(i);
            if (tempFilePanel.equals(panel)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts with an empty store. An unlicensed frame puts the document in ABO mode, which load()
     * then resets from the file's title entry.
     */
    private void initData() {
        data = new OrganizerFileData();
        if (!frame.isLicensed()) aboMode = true;
    }

    public boolean isAboMode() {
        return aboMode;
    }

    /**
     * A read-only file always reports saved, so no change is counted as pending for a file that
     * can't be written.
     */
    public boolean isSaved() {
        return saved || isReadOnly();
    }

    public boolean isNewFile() {
        return path.equals("");
    }

    public boolean isReadOnly() {
        if (!isNewFile()) {
            File file = new File(path);
            return !file.canWrite();
        }
        return false;
    }

    /**
     * Reads the file when there is a path, then adds the tab. If load() throws, the tab is not
     * added.
     */
    public void open() throws Exception {
        if (!isNewFile()) load();
        addToTabs();
    }

    /**
     * Reads one object through the class filter. If it is the older package's OrganizerFileData,
     * the frame is asked to convert it and an exception then ends the load. Otherwise the title
     * entry must be "ABO" (ABO mode on) or equal the frame's license key (ABO mode off); any other
     * title throws, and data then holds the file's contents while the tree keeps its model. On
     * success the tree gets the stored model and its idle thread is started. A null object leaves
     * the empty store. The stream is closed in every case.
     */
    private void load() throws Exception {
        ObjectInputStream in = null;
        data = new OrganizerFileData();

        try {
            in = new ObjectInputStream(new FileInputStream(path));
            in.setObjectInputFilter(OrganizerFileData.CLASS_FILTER);
            Object temp = in.readObject();

            if (temp != null) {
                if (temp instanceof com.lorrofen.organizer.OrganizerFileData) {
                    frame.convertOldFile(this, (com.lorrofen.organizer.OrganizerFileData) temp);
                    throw new Exception("DUMMY");
                }
                data = (OrganizerFileData) temp;
                String strTemp = data.getTitle();
                if (strTemp.equals("ABO")) {
                    aboMode = true;
                }
                else if (strTemp.equals(frame.getLicenseKey())) {
                    aboMode = false;
                }
                else throw new Exception("You don't have permission to access file " + path);

                panel.getOutlinePanel().getTree()
                        .setModel(data.getTreeModel());

                panel.getOutlinePanel().getTree()
                        .startIdleThread();
            }
        }

        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {}
            }
        }
    }

    public void removeData(Object key) {
        data.remove(key);
    }

    private void removeTab() {
        OrganizerPanels.fileTabs.remove(panel);
    }

    /**
     * Asks for a target and returns true only once the file is written. The .3do extension is
     * appended to both path and title when missing. The method refuses a target that another open
     * document uses, asks before overwriting an existing file other than the current one, and
     * refuses a read-only target. A cancel or any refusal returns false with path and title
     * unchanged. Path and title change before writing, so after a failed write they already name
     * the new target.
     */
    public boolean saveAs() {
        JFileChooser chooser = new JFileChooser(frame.getLastDirectory());
        chooser.setFileFilter(AppTheme.organizerFilter);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogTitle("Save As...");
        int result = chooser.showSaveDialog(frame);

        if (result == JFileChooser.APPROVE_OPTION) {
            String tmpPath = chooser.getSelectedFile().getAbsolutePath();

            if (!tmpPath.endsWith(".3do")) {
                tmpPath += ".3do";
            }

            // The chosen folder is remembered even when a later check refuses the save.
            frame.setLastDirectory(chooser.getSelectedFile().getParent());

            // The comparison ignores case, so choosing the current file again with different
            // letter case skips both the open-file check and the overwrite prompt.
            if (!tmpPath.equalsIgnoreCase(path) && frame.isFileOpen(tmpPath)) {
                JOptionPane.showMessageDialog(frame, "File is open and cannot be overwritten.", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if ((new File(tmpPath)).exists() && !tmpPath.equalsIgnoreCase(path)) {
                if (JOptionPane.showConfirmDialog(frame, "File exist, do you want to overwrite the file?", "Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION){
                    return false;
                }
            }

            File file = new File(tmpPath);
            if (file.exists() && !file.canWrite()) {
                JOptionPane.showMessageDialog(frame, "File " + tmpPath + " is read only!", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            path = tmpPath;
            title = chooser.getSelectedFile().getName();

            if (!title.endsWith(".3do"))
                title += ".3do";

            writeFile();
            if (writeFailed) {
                return false;
            }
            saved = true;
            notifyChanged();
            updateTitle();
            frame.bumpRecentFile(path);
            OrganizerPanels.refresher.refresh();
            return true;
        }
        return false;
    }

    /**
     * Serializes data to path, calling updateFileData() first to refresh it. On any exception it
     * prints the trace, sets writeFailed and shows an error dialog. The stream is flushed and
     * closed whenever it was opened, and the status bar is refreshed in every case.
     */
    private void writeFile() {
        ObjectOutputStream out = null;
        writeFailed = false;

        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            updateFileData();
            out.writeObject(data);
        }

        catch (Exception e) {
            e.printStackTrace();
            writeFailed = true;
            JOptionPane.showMessageDialog(frame, "File " + path + " could not be saved.", "Error", JOptionPane.ERROR_MESSAGE);
        }

        finally {
            if (out != null) {
                try {
                    out.flush();
                }
                catch (IOException ex) {}
                try {
                    out.close();
                }
                catch (IOException ex) {}
            }
        }
        OrganizerPanels.refresher.refresh();
    }

    /**
     * A new document goes to saveAs(). A file that can't be written returns true without writing,
     * in line with isSaved(), which treats read-only files as saved. Otherwise the file is written
     * in place, and a failed write returns false with saved left as it was.
     */
    public boolean save() {
        if (isNewFile()) {
            return saveAs();
        }
        else if (!isWritable()) {
            return true;
        }
        else {
            writeFile();
            if (writeFailed) {
                return false;
            }
            saved = true;
            notifyChanged();
            return true;
        }
    }

    public void setAboMode(boolean flag) {
        this.aboMode = flag;
    }

    public void markSaved() {
        this.saved = true;
        this.notifyChanged();
    }

    /**
     * Clears saved, then asks the menu bar to update all its menus.
     */
    public void markChanged() {
        this.saved = false;
        this.notifyChanged();
        OrganizerPanels.statusPanel.updateAllMenus();
    }

    /**
     * Does nothing for a new document. Saving must come before the permission change: once the
     * file is made read-only, save() would return without writing.
     */
    public void saveCopy(boolean isReadOnly) {
        if (!isNewFile()) {
            save();
            setReadOnly(isReadOnly);
        }
    }

    /**
     * Sets or clears the owner's write permission on the file; the boolean result of setWritable
     * is ignored.
     */
    public void setReadOnly(boolean readOnly) {
        new File(path).setWritable(!readOnly);
    }

    public void closeTab() {
        removeTab();
    }

    private void notifyChanged() {
    }

    /**
     * Renames the tab that holds this panel after saveAs() has changed the title; does nothing if
     * the panel is not among the tabs.
     */
    private void updateTitle() {
        int index = indexOfTab();
        if (index != -1) {
            OrganizerPanels.fileTabs.setTitleAt(index, title);
        }
    }
}
