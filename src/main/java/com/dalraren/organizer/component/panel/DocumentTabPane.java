/*
 * Holds the tabs of open documents and offers a right-click menu that closes the selected file or
 * toggles its read-only flag. The constructor registers the pane in the shared OrganizerPanels
 * registry, then wires a change listener and two menu actions. Each of these ends by updating the
 * status panel menus, the sidebar and the refresher, so they stay in step with the selected
 * document. The popup appears only while a file is selected, and just before showing it the
 * read-only item is set to match that file. Static accessors give the anonymous listeners access
 * to the private fields.
 */
package com.dalraren.organizer.component.panel;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;

import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DocumentTabPane extends JTabbedPane {

    private OrganizerFrame host;
    private JMenuItem closeItem;
    private JCheckBoxMenuItem readOnlyItem;
    private JPopupMenu popupMenu;

    public DocumentTabPane(OrganizerFrame host) {

        // Registered before anything else, because the popup is later shown with
        // OrganizerPanels.fileTabs as its invoker, which must be this pane.
        OrganizerPanels.fileTabs = this;

        putClientProperty("jgoodies.noContentBorder", Boolean.TRUE);

        this.host = host;

        // Runs on every selection change, including when a tab is added or removed, so the menus,
        // refresher and sidebar describe the newly selected document.
        this.addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        OrganizerPanels.statusPanel.updateAllMenus();
                        OrganizerPanels.refresher.refresh();
                        OrganizerPanels.sidebar.update();
                        repaint();
                    }
                }
        );

        this.setBackground(SystemColor.gray);

        this.setBorder(BorderFactory.createEtchedBorder());

        // Context menu
        popupMenu = new JPopupMenu();
        closeItem = new JMenuItem("Close");
        closeItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Closing is delegated to the host frame, and the updates that follow make
                        // the menus and sidebar reflect the file list after the close.
                        DocumentTabPane.getHost(DocumentTabPane.this).closeFile(null, false);
                        OrganizerPanels.statusPanel.updateAllMenus();
                        OrganizerPanels.sidebar.update();
                        OrganizerPanels.refresher.refresh();
                        repaint();
                    }
                });

        readOnlyItem = new JCheckBoxMenuItem("Read Only");
        readOnlyItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // By the time this runs the click has already toggled the check mark, so
                        // isSelected gives the new state to apply to the file; the file's outline
                        // then refreshes its selection state.
                        DocumentTabPane.getHost(DocumentTabPane.this).getSelectedOpenFile().setReadOnly(DocumentTabPane.getReadOnlyItem(DocumentTabPane.this).isSelected());
                        DocumentTabPane.getHost(DocumentTabPane.this).getSelectedOpenFile().getOutline().refreshSelectionState();
                        OrganizerPanels.statusPanel.updateAllMenus();
                        OrganizerPanels.sidebar.update();
                        OrganizerPanels.refresher.refresh();
                        repaint();
                    }
                });

        popupMenu.add(closeItem);
        popupMenu.add(readOnlyItem);

        this.addMouseListener(
                new MouseAdapter() {

                    // X11 reports the popup trigger on the press, Windows on the release.
                    public void mousePressed(MouseEvent e) {
                        mouseReleased(e);
                    }

                    // With no selected file nothing is shown, so both menu actions can rely on
                    // getSelectedOpenFile being non-null when they fire.
                    public void mouseReleased(MouseEvent e) {
                        if (e.isPopupTrigger() && DocumentTabPane.getHost(DocumentTabPane.this).getSelectedOpenFile() != null) {
                            // Enable/disable Menu-Items
                            DocumentTabPane.getReadOnlyItem(DocumentTabPane.this).setEnabled(!DocumentTabPane.getHost(DocumentTabPane.this).getSelectedOpenFile().isNewFile());
                            // The check mark is copied from the file on every open, so switching
                            // tabs never carries another file's read-only state into the menu; new
                            // files get a disabled item.
                            DocumentTabPane.getReadOnlyItem(DocumentTabPane.this).setSelected(DocumentTabPane.getHost(DocumentTabPane.this).getSelectedOpenFile().isReadOnly());

                            // The event coordinates are relative to the event source, which is
                            // this pane, the same component passed as the invoker.
                            DocumentTabPane.getPopupMenuOf(DocumentTabPane.this).show(OrganizerPanels.fileTabs, e.getX(), e.getY());
                        }
                    }
                });
    }

    // Accessors used by the listeners
    static OrganizerFrame getHost(DocumentTabPane tabPane) {
        return tabPane.host;
    }
    static JCheckBoxMenuItem getReadOnlyItem(DocumentTabPane tabPane) {
        return tabPane.readOnlyItem;
    }
    static JPopupMenu getPopupMenuOf(DocumentTabPane tabPane) {
        return tabPane.popupMenu;
    }
    /**
     * Returns the same menu instance the mouse listener shows, so items added through it appear in
     * the context menu.
     */
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

}
