/*
 * One table cell: a value, optional text and a style that packs three byte-sized indexes into a
 * single Short with BytePacker. Byte 0 indexes ColorConverter.colors for the background, byte 1
 * indexes the same array for the foreground, and byte 2 indexes ColorConverter.lineWidths. Each
 * setter unpacks the Short, replaces one byte and repacks it, so the other two settings are kept.
 */
package com.dalraren.organizer;

import com.dalraren.organizer.component.panel.file.plugin.ColorConverter;
import com.dalraren.shared.util.BytePacker;

import java.awt.Color;
import java.io.Serializable;

public class OrganizerTableCellData implements Serializable {
    private String text;
    private Short style;
    private Object value;
    static final long serialVersionUID = 5884431078832795001L;

    public OrganizerTableCellData(Object value) {
        this.value = value;
        // A new cell starts with background index 1, foreground index 0 and line width index 0.
        this.style = BytePacker.pack((byte) 1, (byte) 0, (byte) 0);
    }

    public String getText() {
        return text;
    }

    public Color getBackground() {
        byte[] bytes = BytePacker.unpack(style);
        return ColorConverter.colors[bytes[0]];
    }

    public int getLineWidth() {
        byte[] bytes = BytePacker.unpack(style);
        return ColorConverter.lineWidths[bytes[2]];
    }

    public Color getForeground() {
        byte[] bytes = BytePacker.unpack(style);
        return ColorConverter.colors[bytes[1]];
    }

    public Object getValue() {
        return value;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The int is cast to a byte, so only its low 8 bits are stored; the same holds for the other
     * two setters.
     */
    public void setBackground(int value) {
        byte[] bytes = BytePacker.unpack(style);
        this.style = BytePacker.pack((byte) value, bytes[1], bytes[2]);
    }

    public void setLineWidth(int value) {
        byte[] bytes = BytePacker.unpack(style);
        this.style = BytePacker.pack(bytes[0], bytes[1], (byte) value);
    }

    public void setForeground(int value) {
        byte[] bytes = BytePacker.unpack(style);
        this.style = BytePacker.pack(bytes[0], (byte) value, bytes[2]);
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
