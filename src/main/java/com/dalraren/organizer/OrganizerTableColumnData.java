/*
 * A serializable description of one table column: title, category, format, values, visibility and
 * a display width. The starting width is chosen from the category and the format.
 */
package com.dalraren.organizer;

import com.dalraren.organizer.component.panel.file.plugin.ColorConverter;

import java.io.Serializable;

public class OrganizerTableColumnData implements Serializable {
    private String title;
    private int width;
    private int category;
    private int format;
    private int alignment;
    private Object[] values;
    /**
     * Visibility is stored as an int, 1 for shown and 0 for hidden; isVisible() treats any value
     * other than 1 as hidden.
     */
    private int visible;
    static final long serialVersionUID = 5804432128832795001L;

    public OrganizerTableColumnData(String title, int width, int category, int format, Object[] values) {
        this.title = title;
        this.alignment = width;
        this.category = category;
        this.format = format;
        this.values = values;
        this.visible = 1;
        // In ColorConverter.formattedCategory the medium format starts at 95, the long format at
        // 145 and any other format at 65; every other category starts at 75.
        if (category == ColorConverter.formattedCategory) {
            if (format == ColorConverter.mediumFormat) {
                this.width = 95;
            }
            else if (format == ColorConverter.longFormat) {
                this.width = 145;
            }
            else this.width = 65;
        }
        else {
            this.width = 75;
        }
    }

    public int getAlignment() {
        return alignment;
    }

    public Object[] getValues() {
        return values;
    }

    public int getFormat() {
        return format;
    }

    public String getTitle() {
        return title;
    }

    public int getCategory() {
        return category;
    }

    public int getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible == 1 ? true : false;
    }

    public void setVisible(boolean flag) {
        this.visible = flag ? 1 : 0;
    }

    public void setWidth(int value) {
        this.width = value;
    }
}
