/*
 * JTable for a zip archive's file entries. It shows its data through the TableSorter it is given,
 * installs the date, icon, size and ratio renderers by column name, and routes mouse actions to
 * the owning ZipPanel. buildRows turns a ZipEntry enumeration into the row vectors that
 * ZipTableModel stores, skipping directory entries. A double click on one selected row opens that
 * entry, and the popup trigger shows an EntryPopupMenu with Open and Export.
 */
package com.dalraren.explorer.javazip;

import com.dalraren.shared.util.Platform;

import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ZipEntryTable extends JTable
{
    private ZipTableModel model;
    private TableSorter sorter;

    private EntryPopupMenu popupMenu;

    private ZipPanel zipPanel;
 
    public ZipEntryTable(ZipPanel zipPanel, TableSorter sorter, ZipTableModel model)
    {
        // The sorter, not the raw model, is the JTable's model, so view rows come out in sorted
        // order.
        super(sorter);
        this.zipPanel = zipPanel;
        popupMenu = new EntryPopupMenu(zipPanel, this);
       
        this.sorter = sorter;
        this.model = model;
        // getColumn looks columns up by header text, so these names must match
        // ZipTableModel.getColumnName, or an IllegalArgumentException is thrown.
        TableColumn column = getColumn("Date");
        DateCellRenderer renderer = new DateCellRenderer();
        column.setCellRenderer(renderer);
        column = getColumn("File name");
        FileIconRenderer iconRenderer = new FileIconRenderer();
        column.setCellRenderer(iconRenderer);
        column = getColumn("Size");
        SizeCellRenderer sizeRenderer = new SizeCellRenderer();
        column.setCellRenderer(sizeRenderer);
        column = getColumn("Ratio");
        RatioCellRenderer ratioRenderer = new RatioCellRenderer();
        column.setCellRenderer(ratioRenderer);
        column = getColumn("Packed");
        sizeRenderer = new SizeCellRenderer();
        column.setCellRenderer(sizeRenderer);
    }

    /**
     * Every cell is read-only, whatever the model says.
     */
    public boolean isCellEditable(int i, int j)
    {
        return false;
    }

    /**
     * Each row is an anonymous Vector whose instance initializer fills it in model column order:
     * name, type, date, size, ratio, packed size, folder path.
     */
    public static Vector buildRows(Enumeration enumeration)
    {
        Vector vector = new Vector();
        while(enumeration.hasMoreElements()) 
        {
            ZipEntry entry = (ZipEntry)enumeration.nextElement();
            if(entry.isDirectory())
                continue;
            vector.addElement(new Vector()
            {

                public String fileName(String s)
                {
                    // Returns the text after the last slash; a name without a slash is returned
                    // whole.
                    int i = s.lastIndexOf("/");
                    if(i > -1)
                        s = s.substring(i + 1);
                    return s;
                }

                public String folderPath(String s)
                {
                    String s1 = "";
                    int i = s.lastIndexOf("/");
                    // Keeps the trailing slash, so folder plus file name rebuilds the entry name:
                    // docs/a/readme.txt gives docs/a/. A slash at index 0, or no slash, gives an
                    // empty path.
                    if(i > 0)
                        s1 = s.substring(0, i + 1);
                    return s1;
                }

                public String fileType(String s)
                {
                    // Returns the extension followed by " file", so readme.txt gives "txt file"; a
                    // name without a dot gives just "file".
                    int i = s.lastIndexOf(".");
                    String s1 = "file";
                    if(i > -1)
                        s1 = (new StringBuffer(String.valueOf(s.substring(i + 1)))).append(" ").append(s1).toString();
                    return s1;
                }
                private static final NumberFormat numberFormat = NumberFormat.getInstance();

               
                {
                    String entryName = entry.getName();
                    String xfilename = fileName(entryName);
                    String xfolderpath = folderPath(entryName);
                    String xfiletype = fileType(xfilename);
                    long xfilesize = entry.getSize();
                    long xpacksize = entry.getCompressedSize();
                    // Percent saved: a size of 1000 and a packed size of 250 give 100 - 25 = 75.
                    // Float division means a size of 0 yields NaN or an infinity rather than an
                    // exception.
                    float ratio = 100F - ((float)xpacksize / (float)xfilesize) * 100F;
                    addElement(xfilename);
                    addElement(xfiletype);
                    addElement(new Date(entry.getTime()));
                    addElement(new Long(xfilesize));
                    addElement(new Float(ratio));
                    addElement(new Long(xpacksize));
                    addElement(xfolderpath);
                }
            }

            );
        }
        return vector;
    }

    protected void processMouseEvent(MouseEvent mouseevent)
    {
        // 500 is MouseEvent.MOUSE_CLICKED. As in the popup menu, Open needs exactly one selected
        // row and only runs on Windows.
        if(mouseevent.getID() == 500 && mouseevent.getClickCount() == 2)
        {
            int i[] = getSelectedRows();
            if(i.length == 1)
            {
                if(Platform.isWindows())
                    zipPanel.openSelected();
                else
                   zipPanel.getOrganizer().showError("Open only works in Microsoft Windows.");
            }
        }
        // The popup trigger comes on the press (X11) or the release (Windows). Open is enabled for
        // one selected row, Export for any selection.
        if(mouseevent.isPopupTrigger())
        {
            int ai[] = getSelectedRows();
            for(int j = 0; j < ai.length; j++)
                getValueAt(ai[j], 0);

            popupMenu.show(this, mouseevent.getX(), mouseevent.getY());
            popupMenu.setOpenEnabled(ai.length == 1);
            popupMenu.setExportEnabled(ai.length > 0);
        }
        // The event still reaches JTable, so clicks keep changing the selection.
        super.processMouseEvent(mouseevent);
    }

}
