/*
 * One day square in the DateChooser grid: day is the number shown, month is -1, 0 or 1 for the
 * previous, displayed or next month, and two flags mark today and the selection. DateChooser sets
 * these fields, the cell applies them each time it paints, and a press turns the cell back into a
 * date.
 */
package com.dalraren.organizer.component.datechooser;

import com.dalraren.organizer.AppTheme;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class DayCell extends JLabel {
  int day;
  int month;
  boolean selected;
  boolean today;
  private final DateChooser owner;

  public DayCell(DateChooser owner) {
    super();
    month = 0;
    this.owner = owner;
    setHorizontalAlignment(JLabel.CENTER);
    setBackground(SystemColor.white);
    setFont(getFont().deriveFont(Font.PLAIN));
    setOpaque(true);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
  }

  public void paint(java.awt.Graphics graphics) {
    // Days outside the displayed month are drawn white on the white background unless selected,
    // and the current day is blue.
    setText(new StringBuffer().append("").append(day).toString());
    if (month == 0)
      setForeground(today ? SystemColor.blue : SystemColor.black);
    else
      setForeground(SystemColor.white);
    if (selected) {
      setForeground(AppTheme.background);
      setBackground((Color)UIManager.get("TextField.selectionBackground"));
    }
    else
      setBackground(SystemColor.white);
    super.paint(graphics);
  }

  /**
   * A press shifts the displayed month by month and then sets the day, so a cell with month -1 and
   * day 28 gives the 28th of the previous month. Listeners are told later through invokeLater,
   * after the refresh. super is not called, so mouse listeners on the cell receive no events.
   */
  protected void processMouseEvent(MouseEvent mouseEvent) {
    if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
      Calendar cal = owner.createCalendar();
      cal.setTime(owner.getCurrentDate());
      if (month != 0)
          cal.add(Calendar.MONTH, month);
      cal.set(Calendar.DAY_OF_MONTH, day);
      selected = true;
      owner.setSelectionOf(cal.getTime());
      owner.refresh();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          owner.dispatchItemEvent(new ItemEvent(owner, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
        }
      });
    }
  }

}
