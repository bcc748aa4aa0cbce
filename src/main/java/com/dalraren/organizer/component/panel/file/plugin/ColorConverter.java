package com.dalraren.organizer.component.panel.file.plugin;

/**
 * The cell colours, font styles and column type conversions under the name the data classes use;
 * all of it lives in ColumnTypes.
 */
public class ColorConverter extends ColumnTypes {
}
