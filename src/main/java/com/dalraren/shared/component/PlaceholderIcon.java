package com.dalraren.shared.component;

import com.dalraren.organizer.component.panel.file.plugin.SquareIcon;

/**
 * Blank menu icon that keeps the item texts of a menu aligned: a SquareIcon with no colour.
 */
public class PlaceholderIcon extends SquareIcon {
}
