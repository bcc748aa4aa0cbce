/*
 * Shows a Float compression ratio as a right-aligned whole percentage; a null cell shows 0%.
 */
package com.dalraren.explorer.javazip;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RatioCellRenderer  extends DefaultTableCellRenderer
{
    public RatioCellRenderer()
    {
        
    }

    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        setHorizontalAlignment(RIGHT);
        String s = "0%";
        if(obj != null)
        {
            Float fltObj = (Float)obj;
            // Rounds to the nearest integer, so 74.6 shows as 75%. Negative ratios, where the
            // packed data is larger, are clamped to 0, and Math.round turns NaN into 0.
            int iRatio = Math.round(fltObj.floatValue());
            if(iRatio < 0)
                iRatio = 0;
            s = String.valueOf(iRatio);
            s = (new StringBuffer(String.valueOf(s))).append("%").toString();
        }
        return super.getTableCellRendererComponent(jtable, s, flag, flag1, i, j);
    }
}
