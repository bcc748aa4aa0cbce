/*
 * Gives combo boxes a popup as wide as its list's content plus 20 pixels, never narrower than the
 * combo box itself, opened below the box with the current selection highlighted and scrolled into
 * view.
 */
package com.dalraren.shared.component;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class CustomComboBoxUI extends BasicComboBoxUI {
  protected ComboPopup createPopup() {
    BasicComboPopup popup = new BasicComboPopup(comboBox) {
      public void show() {
        // A combo box with no selection (index -1) opens with no list row highlighted.
        if(comboBox.getSelectedIndex()==-1) {
          list.clearSelection();
        } else {
          list.setSelectedIndex(comboBox.getSelectedIndex());
          list.ensureIndexIsVisible(comboBox.getSelectedIndex());
        }

        /**
         * Utilize the "list" actual size when computing the
         * actual display requirement.
         */
        Dimension size = comboBox.getSize();
        int actualListWidth = list.getPreferredSize().width;

        /**
         * Extra width for the scroller and side margins.
         */
        actualListWidth+=20;

        // E.g. a 120-pixel combo box whose list prefers 150 gets a 170-pixel popup, while a list
        // preferring 80 gives 100, so the combo box's 120 is used.
        if(size.width>actualListWidth) {
          actualListWidth = size.width;
        }
        size.setSize(actualListWidth, this.getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
        Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height, size.width, size.height);
        setLightWeightPopupEnabled( comboBox.isLightWeightPopupEnabled() );
        scroller.setPreferredSize(popupBounds.getSize());
        list.invalidate();
        comboBox.validate();
        this.show(comboBox, popupBounds.x, popupBounds.y);
      }
    };
    popup.getAccessibleContext().setAccessibleParent(comboBox);
    return popup;
  }
}
