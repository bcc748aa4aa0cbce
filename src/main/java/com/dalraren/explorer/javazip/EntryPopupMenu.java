/*
 * Context menu for the zip entry table, with Open and Export items whose listeners call back into
 * the owning ZipPanel, which does the extraction. ZipEntryTable sets the items' enabled states
 * through setOpenEnabled and setExportEnabled each time it shows the menu.
 */
package com.dalraren.explorer.javazip;

import com.dalraren.shared.util.Platform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class EntryPopupMenu extends JPopupMenu
{
    private ZipEntryTable entryTable;
    private ZipPanel zipPanel;
    private JMenuItem openItem;
    private JMenuItem exportItem;

    public EntryPopupMenu(ZipPanel vault, ZipEntryTable table)
    {
        zipPanel = vault;
        entryTable = table;
        createItems();
    }

  
    /**
     * Static accessor the anonymous listeners use to reach the panel of their enclosing menu.
     */
    static ZipPanel getPanel(EntryPopupMenu epm)
    {
        return epm.zipPanel;
    }



    protected void createItems()
    {
        openItem = new JMenuItem("Open");
        openItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent actionevent)
            {
                // Open extracts to a temporary folder and hands the file to the desktop, so off
                // Windows it is refused and the organizer shows an error instead.
                if(Platform.isWindows())
                 getPanel(EntryPopupMenu.this).openSelected();
                else
                 getPanel(EntryPopupMenu.this).getOrganizer().showError("Open only works in Microsoft Windows.");
            }
        }

        );
        exportItem = new JMenuItem("Export...");
        exportItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent actionevent)
            {
                getPanel(EntryPopupMenu.this).exportSelected();
            }

        }
        );
        // createItems must run before the setters below, which dereference these item fields; the
        // items appear in this order.
        add(openItem);
        add(exportItem);
    }

   

    public void setExportEnabled(boolean flag)
    {
        exportItem.setEnabled(flag);
    }

    public void setOpenEnabled(boolean flag)
    {
        openItem.setEnabled(flag);
    }
}
