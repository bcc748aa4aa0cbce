/*
 * Shows Long byte counts right-aligned with grouping separators; ZipEntryTable uses it for both
 * the Size and the Packed columns.
 */
package com.dalraren.explorer.javazip;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SizeCellRenderer extends DefaultTableCellRenderer
{

    private DecimalFormat sizeFormat;

    public SizeCellRenderer()
    {
        // The trailing space in the pattern keeps the digits off the cell's right edge, so 1234567
        // formats as "1,234,567 ", with the default locale's grouping symbol.
        sizeFormat = new DecimalFormat("#,###,###,###,##0 ");
    }

    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        // A null value shows as an empty cell.
        setHorizontalAlignment(RIGHT);
        sizeFormat.setMaximumFractionDigits(0);
        if(obj != null)        
            obj = sizeFormat.format( ((Long)obj).longValue());
        else
            obj = "";
        return super.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
    }
}
