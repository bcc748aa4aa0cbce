/*
 * Weekday header square holding a centered label in white 12-point Dialog on gray that fills the
 * panel; DateChooser adds seven of these as the first grid row, and paint only delegates to the
 * superclass.
 */
package com.dalraren.organizer.component.datechooser;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;

class DayNameCell extends JPanel {
  private final DateChooser owner;

  public DayNameCell(DateChooser owner, String dayName) {
    this.owner = owner;
    setLayout(new BorderLayout());
    setOpaque(true);
    JLabel cell = new JLabel(dayName);
    cell.setHorizontalAlignment(JLabel.CENTER);
    cell.setOpaque(true);
    cell.setBackground(SystemColor.gray);
    cell.setForeground(SystemColor.white);
    cell.setFont(new Font("Dialog", Font.PLAIN, 12));
    add(cell, BorderLayout.CENTER);
  }

  public void paint(Graphics graphics) {
    super.paint(graphics);
  }
}
