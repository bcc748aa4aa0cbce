/*
 * Renders the file name column with an icon chosen from the name. Names ending in .3do get a
 * bundled image, and every other name gets whatever FileIconCache returns for it. The cell text
 * stays the plain name.
 */
package com.dalraren.explorer.javazip;

import com.dalraren.ResourceLoader;
import com.dalraren.companion.FileIconCache;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FileIconRenderer extends DefaultTableCellRenderer
{

    public FileIconRenderer()
    {
    }
    
   private Icon iconForFile(String filename)
    {
        // Lower-casing makes the .3do match case-insensitive, so MODEL.3DO is matched too.
        String lc_filename = filename.toLowerCase();
        if(lc_filename.endsWith(".3do"))
            return ResourceLoader.getImageIcon("explorer/organizertype.gif");
        return  FileIconCache.getInstance().getFileTypeIcon(filename);       
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if(value != null)
        {
            // The super call sets the colours, border and font for selection and focus before the
            // icon and text are replaced; non-null values must be Strings.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            String xfile = (String)value;
            this.setIcon( iconForFile(xfile));
            setText(xfile);
            return this;
        } else
        {
            // Null cells get the default rendering without an icon lookup.
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
