/*
 * A bottom-tabbed pane with a Quickview tab and an Explorer tab, where the Quickview tab holds a
 * titled panel that swaps between an HTML viewer and a ZIP viewer. showText and showFile mark the
 * quickview as checked in the status panel and make its tab visible. They then swap in the
 * matching viewer if needed and load the content into it. reset swaps back to HTML and clears the
 * page. zipShown records which viewer currently sits in the titled panel, so each swap removes the
 * right one, and every call to setTabVisible ends by telling the split panel to update.
 */
package com.dalraren.organizer.component.panel;

import com.dalraren.ResourceLoader;
import com.dalraren.explorer.FileExplorer;
import com.dalraren.explorer.javazip.ZipPanel;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.shared.component.LabelMouseListener;
import com.dalraren.shared.component.TitledPanel;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class QuickviewPane extends JTabbedPane {

    /**
     * Used both to add the tab and to look it up with indexOfTab, so the two always agree;
     * MainSplitPanel looks up the same text.
     */
    private static String tabTitle = "Quickview";

    private OrganizerFrame host;
    private JPopupMenu popupMenu;
    private TitledPanel quickviewPanel;
    private HtmlViewPanel htmlPanel;
    private ZipPanel zipPanel;
    private boolean zipShown = false;

    public QuickviewPane(OrganizerFrame host) {
        super(BOTTOM);

        putClientProperty("jgoodies.noContentBorder", Boolean.TRUE);
        putClientProperty("jgoodies.embeddedTabs", Boolean.TRUE);
        this.host = host;

        this.add(tabTitle, buildPanel());

        // Create the shared file explorer
        OrganizerPanels.explorer = new FileExplorer(host, 1);
        this.add("Explorer", OrganizerPanels.explorer);
    }

    /**
     * Builds the titled quickview panel, which shows
     * either the HTML view or the ZIP view.
     *
     * @return The content panel for the quickview tab.
     */
    private JPanel buildPanel() {
        quickviewPanel = new TitledPanel("Quickview(Text/Web/Image)");
        quickviewPanel.setToolBar(createToolBar());

        // Both viewers are built once and then reused by every swap. Only the HTML viewer is
        // attached at first, which matches zipShown starting as false.
        zipPanel = new ZipPanel(host, null);
        htmlPanel = new HtmlViewPanel(null);

        htmlPanel.setUrlBarVisible(false);
        htmlPanel.setStatusVisible(false);

        quickviewPanel.add(htmlPanel);

        return quickviewPanel;
    }

    private JToolBar createToolBar() {
        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

        Icon icon = ResourceLoader.getImageIcon("quickview/clear13.gif");
        JLabel label = new JLabel(icon);
        label.setToolTipText("Clear");
        label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        label.addMouseListener(new LabelMouseListener() {
            public void onActivate() {
                // The clear icon calls reset, so it also switches a ZIP view back to the empty
                // HTML view.
                reset();
            }
        });
        tb.add(label);

        return tb;
    }

    /**
     * Switches back to the HTML view and clears it.
     */
    public void reset() {

        if (zipShown) {
            quickviewPanel.remove(zipPanel);
            quickviewPanel.add(htmlPanel);
            quickviewPanel.setTitle("Quickview(Text/Web/Image)");
            quickviewPanel.revalidate();
            this.repaint();
            zipShown = false;
        }
        htmlPanel.clearPage();
    }

    public void showText(String url, boolean isExternal) {
        OrganizerPanels.statusPanel.setQuickviewChecked(true);
        setTabVisible(true);
        if (zipShown) {
            quickviewPanel.remove(zipPanel);
            quickviewPanel.add(htmlPanel);
            quickviewPanel.setTitle("Quickview(Text/Web/Image)");
            quickviewPanel.revalidate();
            zipShown = false;
        }
        htmlPanel.showUrl(url, isExternal);
    }

    public void showFile(File file) {
        OrganizerPanels.statusPanel.setQuickviewChecked(true);
        setTabVisible(true);
        if (!zipShown) {
            quickviewPanel.remove(htmlPanel);
            quickviewPanel.add(zipPanel);
            quickviewPanel.setTitle("Quickview(ZIP)");
            quickviewPanel.revalidate();
            zipShown = true;
            // A detached component misses look-and-feel changes made to the tree, so the ZIP
            // panel's UI is refreshed when it is attached.
            SwingUtilities.updateComponentTreeUI(zipPanel);
        }
        try {
            // Load failures are only printed, and the ZIP view stays in place whatever zipPanel
            // shows after the failed load.
            zipPanel.loadZip(file);
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or removes the quickview tab.
     * @param visible
     */
    public void setTabVisible(boolean visible) {

        int index = indexOfTab(tabTitle);

        if (visible) {
            // Add the tab
            if (index == -1) {
                // A tab added here goes after Explorer, and this branch does not select it; only
                // an existing tab is selected.
                add(tabTitle, quickviewPanel);
            } else {
                // Switch to the quickview tab
                setSelectedIndex(index);
            }
        } else if (index != -1) {
            removeTabAt(index);
        }

        // The split panel hides its lower part while the quickview tab is removed, so it must hear of
        // every add or remove.
        OrganizerPanels.notesPanel.refreshVisibility();
    }

}
