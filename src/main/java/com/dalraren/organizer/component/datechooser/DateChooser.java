/*
 * A month-view date picker with a header row (month label plus month and year arrows), a
 * seven-by-seven grid whose first row holds weekday names and whose other 42 cells show days, and
 * a Today button. Two dates drive it: selectedDate is what the user picked, and currentDate is the
 * month on display. updateDisplayOf sets currentDate, then rewrites the label and every day cell
 * and repaints. Selection changes reach registered ItemListeners through fireItemEvent, and the
 * day cells call back through package-level accessors. setSelectedDate must run before any paging
 * or grid update, because it sets today and the first currentDate.
 */
package com.dalraren.organizer.component.datechooser;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A simple GUI component that allows the user to select a date.  The component consists of a label that displays a month and year, arrow buttons for moving by month or by year, a grid of days within the month, and a "Today" button that selects the current date.
 */
public class DateChooser extends JComponent implements ActionListener, java.awt.ItemSelectable {
  /**
   * Compared with each cell by year, month and day only, so its time of day never affects
   * highlighting.
   */
  private Date selectedDate;
  /**
   * Its month is the one on display; paging adds whole months to it, and DayCell uses it as the
   * base when turning a clicked cell into a date.
   */
  private Date currentDate;
  private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM. yyyy");
  private String datePattern;
  private String[] dayNames = { "S", "M", "T", "W", "T", "F", "S"};
  private JButton prevMonthArrow;
  private SimpleDateFormat dateFormat;
  private JButton nextYearButton;
  private Date minDate;
  private Date maxDate;
  private JButton nextMonthArrow;
  private ArrayList itemListeners;
  private JButton prevYearButton;
  private JPanel dayGrid;
  private JLabel monthLabel = new JLabel();
  /**
   * Months added per step: plus or minus 1 for the month arrows and plus or minus 12 for the year
   * buttons; set on each press and reused by every timer tick while the button is held.
   */
  private int scrollStep;
  protected javax.swing.Timer scrollTimer;
  private JPanel todayPanel;
  private JPanel highlightPanel;
  /**
   * Read from the clock only in buildTodayPanel, so it stays fixed until the next setSelectedDate
   * call.
   */
  private Date today;

/**
 * Constructs a <code>DateChooser</code>.
 */
public DateChooser() {
  highlightPanel = new HighlightPanel(this);
  dayGrid = new JPanel() {
    {
      setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 2, 5), BorderFactory.createEtchedBorder()));
      // Seven rows of seven: the first row takes the weekday headers and the other six the 42 day
      // cells, enough for any month since at most 6 leading days plus 31 days fill 37 cells.
      setLayout(new GridLayout(7, 7));
      setBackground(SystemColor.white);
    }
  };
  todayPanel = new JPanel();
  itemListeners = new ArrayList();
  datePattern = "MM/dd/yyyy";
  dateFormat = new SimpleDateFormat(datePattern);
  setLayout(new BorderLayout());
  prevMonthArrow = new BasicArrowButton(BasicArrowButton.WEST);
  nextMonthArrow = new BasicArrowButton(BasicArrowButton.EAST);
  prevYearButton = new TriangleArrowButton(2);
  nextYearButton = new TriangleArrowButton(1);
  JPanel labelPanel = new JPanel(new BorderLayout());
  JPanel westPanel = new JPanel();
  prevYearButton.setPreferredSize(new Dimension(
      prevMonthArrow.getPreferredSize().width + 20,
      prevMonthArrow.getPreferredSize().height + 20));
  westPanel.add(prevYearButton);
  westPanel.add(prevMonthArrow);
  labelPanel.add(westPanel, BorderLayout.WEST);
  labelPanel.add(monthLabel, BorderLayout.CENTER);
  JPanel eastPanel = new JPanel();
  nextYearButton.setPreferredSize(nextMonthArrow.getPreferredSize());
  eastPanel.add(nextMonthArrow);
  eastPanel.add(nextYearButton);
  labelPanel.add(eastPanel, BorderLayout.EAST);
  java.awt.event.MouseAdapter mouseAdapter = new MouseAdapter() {
    public void mousePressed(MouseEvent evt) {
      if (!javax.swing.SwingUtilities.isLeftMouseButton(evt))
        return;
      if (evt.getSource() == nextMonthArrow) {
        scrollStep = 1;
      }
      else
        if (evt.getSource() == prevMonthArrow) {
          scrollStep = -1;
        }
        else
          if (evt.getSource() == prevYearButton) {
            scrollStep = -12;
          }
          else
            if (evt.getSource() == nextYearButton) {
              scrollStep = 12;
            }
      // Steps once at once; restarting the timer then waits its 300 ms initial delay before
      // repeating every 60 ms, so a click moves one step and a held press keeps paging until
      // mouseReleased stops it.
      updateDisplayOf(addMonths(scrollStep));
      scrollTimer.stop();
      scrollTimer.start();
    }

    public void mouseReleased(MouseEvent evt) {
      scrollTimer.stop();
    }
  };
  nextMonthArrow.addMouseListener(mouseAdapter);
  prevMonthArrow.addMouseListener(mouseAdapter);
  prevYearButton.addMouseListener(mouseAdapter);
  nextYearButton.addMouseListener(mouseAdapter);
  highlightPanel.setOpaque(true);
  highlightPanel.setBackground(SystemColor.white);
  highlightPanel.setPreferredSize(new Dimension(20, 10));
  // Headers must be added before the day cells, because the fill methods assume components 0 to 6
  // are headers and 7 to 48 are days.
  addDayHeaders();
  addDayCells();
  add(dayGrid, BorderLayout.CENTER);
  add(labelPanel, BorderLayout.NORTH);
  add(todayPanel, BorderLayout.SOUTH);
  scrollTimer = new Timer(60, this);
  scrollTimer.setInitialDelay(300);
}


  // Access for the day cells and the highlight panel
  Calendar createCalendar() {
   // Lets DayCell build dates from the same calendar source as the chooser.
   return getCalendarOf();
}


  Date getCurrentDate() {
   return currentDate;
}


  void setSelectionOf(Date date) {
   setSelection(date);
}


  void invokeSelectToday() {
   selectToday();
}


  void dispatchItemEvent(ItemEvent evt) {
   fireItemEvent(evt);
}


  /**
   * Returns currentDate shifted by count months without changing it; Calendar clamps the day, so
   * the 31st moved into a 30-day month becomes the 30th.
   */
  private Date addMonths(int count) {
   Calendar cal = getCalendarOf();
   cal.setTime(currentDate);
   cal.add(Calendar.MONTH, count);
   return cal.getTime();
}


  /**
   * Day i goes to component i + startDay - 1 + 7, so with the 1st on a Wednesday (startDay 3) day
   * 1 lands at index 10. Each cell is flagged as today or selected by comparing year, month and
   * day. The leftover count 42 - startDay - days goes to fillNextMonthDays and is at least 42 - 6
   * - 31 = 5.
   */
  private void fillDays(Date day, int startDay) {
   int listPos = 7 * 6 - startDay;
   Calendar cal = getCalendarOf();
   cal.setTime(day);
   int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
   Calendar today = getCalendarOf();
   today.setTime(this.today);
   Calendar sel = getCalendarOf();
   sel.setTime(selectedDate);
   for (int i=1; i<=days; i++) {
     DayCell dayCell = (DayCell) dayGrid.getComponent(i + startDay - 1 + 7);
     if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
     cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
     cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH))
             dayCell.today = true;
     else {
       dayCell.today = false;
     }
     if (cal.get(Calendar.YEAR) == sel.get(Calendar.YEAR) &&
     cal.get(Calendar.MONTH) == sel.get(Calendar.MONTH) &&
     cal.get(Calendar.DAY_OF_MONTH) == sel.get(Calendar.DAY_OF_MONTH))
             dayCell.selected = true;
     else {
       dayCell.selected = false;
     }
     dayCell.day = i;
     dayCell.month = 0;
     cal.add(Calendar.DAY_OF_MONTH, 1);
   }
   fillNextMonthDays(cal.getTime(), listPos - days);
}


  /**
   * Maps the weekday of the 1st to a column offset with Sunday as 0, matching the S M T W T F S
   * headers; a month starting on Wednesday gets offset 3, so three days of the prior month fill
   * the first cells before fillDays places day 1.
   */
  private void updateGrid() {
   Calendar cal = getCalendarOf();
   cal.setTime(currentDate);
   cal.set(Calendar.DAY_OF_MONTH, 1);
   int offset = 0;
   switch(cal.get(Calendar.DAY_OF_WEEK)) {
       case Calendar.SUNDAY:
           break;
       case Calendar.MONDAY:
           offset += 1;
           break;
       case Calendar.TUESDAY:
           offset = 2;
           break;
       case Calendar.WEDNESDAY:
           offset = 3;
           break;
       case Calendar.THURSDAY:
           offset = 4;
           break;
       case Calendar.FRIDAY:
           offset = 5;
           break;
       case Calendar.SATURDAY:
           offset = 6;
           break;
   }
   fillPrevMonthDays(cal.getTime(), offset);
   fillDays(cal.getTime(), offset);
}


  /**
   * Fills the last cnt cells, indexes 49 - cnt to 48, with days 1 to cnt of the following month;
   * month 1 tells DayCell to add a month when clicked, and these cells are never marked today or
   * selected.
   */
  private void fillNextMonthDays(Date date, int cnt) {
   Calendar cal = getCalendarOf();
   cal.setTime(date);
   int day;
   for (int i=1; i<=cnt; i++) {
    day = cal.get(Calendar.DAY_OF_MONTH);
    DayCell dayCell = (DayCell)dayGrid.getComponent(7 * 7 - cnt + i - 1);
    dayCell.month = 1;
    dayCell.day = i;
    dayCell.selected = false;
    dayCell.today = false;
    cal.add(Calendar.DAY_OF_MONTH, 1);
   }
}


  /**
   * Steps back cnt days from the 1st and writes those real day numbers into cells 7 onward; with
   * cnt 3 and a 30-day prior month the cells read 28, 29, 30, each with month -1.
   */
  private void fillPrevMonthDays(Date date, int cnt) {
   Calendar cal = getCalendarOf();
   cal.setTime(date);
   cal.add(Calendar.DAY_OF_MONTH, -cnt);
   int day;
   for (int i=0; i<cnt; i++) {
    day = cal.get(Calendar.DAY_OF_MONTH);
    DayCell dayCell = (DayCell)dayGrid.getComponent(i + 7);
    dayCell.day = day;
    dayCell.month = -1;
    dayCell.selected = false;
    dayCell.today = false;
    cal.add(Calendar.DAY_OF_MONTH, 1);
   }
 }


  private void addDayHeaders() {
  for (int i=0; i<dayNames.length; i++)
    dayGrid.add(new DayNameCell(this, dayNames[i]));
}


  /**
   * Creates the 42 day cells once; later updates only change their fields.
   */
  private void addDayCells() {
  for (int i = 0; i < 7 * 6; i++)
     dayGrid.add(new DayCell(this));
}


  /**
   * Clears the panel, reads the clock into today and adds a Today button that selects today and
   * notifies item listeners with the selected date as the item.
   */
  private void buildTodayPanel() {
  todayPanel.removeAll();
  final JLabel todayLabel = new JLabel();
  todayLabel.setOpaque(true);
  todayLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
  todayLabel.setForeground(SystemColor.blue);
  todayLabel.setBackground(SystemColor.white);
  todayLabel.setHorizontalAlignment(JLabel.LEFT);
  today = getCalendarOf().getTime();
  SimpleDateFormat todayFormat = new SimpleDateFormat(datePattern);
  String today_str = todayFormat.format(today);
  todayLabel.setText("Today: " + today_str);
  todayLabel.setBorder(BorderFactory.createLineBorder(SystemColor.white));
  todayLabel.addMouseListener(new MouseAdapter() {
    public void mouseEntered(MouseEvent evt) {
       todayLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
       todayLabel.setBorder(BorderFactory.createLineBorder(SystemColor.lightGray));
     }
     public void mouseExited(MouseEvent evt) {
       todayLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
       todayLabel.setBorder(BorderFactory.createLineBorder(SystemColor.white));
     }
     public void mouseReleased(MouseEvent evt) {
       if (!evt.isPopupTrigger()) {
         selectToday();
         fireItemEvent(new ItemEvent(DateChooser.this, ItemEvent.ITEM_STATE_CHANGED, selectedDate, ItemEvent.SELECTED));
       }
     }
  });
  JButton button = new JButton("Today");
  button.setFont(new Font("Dialog", Font.PLAIN, 9));
  button.setPreferredSize(new Dimension(60, 20));
  button.setMaximumSize(new Dimension(60, 20));
  button.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      selectToday();
      fireItemEvent(new ItemEvent(DateChooser.this, ItemEvent.ITEM_STATE_CHANGED, selectedDate, ItemEvent.SELECTED));
    }
  });
  todayPanel.setBackground(SystemColor.white);
  todayPanel.add(button);
}


  /**
   * Calls listeners in registration order on the caller's thread; a listener added twice is called
   * twice, since addItemListener does not check for duplicates.
   */
  private void fireItemEvent(java.awt.event.ItemEvent evt) {
for (int i = 0; i < itemListeners.size(); i++) {
   ItemListener listener = (ItemListener)itemListeners.get(i);
   listener.itemStateChanged(evt);
  }
}


  /**
   * Each call yields a fresh Calendar at the current time in the default zone and locale, so
   * callers set its time before use.
   */
  private Calendar getCalendarOf() {
   return Calendar.getInstance();
}


  /**
   * Timer tick while an arrow is held: pages by the step chosen in mousePressed.
   */
  public void actionPerformed(ActionEvent evt) {
  updateDisplayOf(addMonths(scrollStep));
}


  public void addItemListener(ItemListener listener) {
  itemListeners.add(listener);
}


/**
 * Returns the currently selected date.
 */
public Object[] getSelectedObjects() {
  // Always a one-element array; its element is null before any selection is made.
  return new Object[] { selectedDate };
}


  /**
 * Selects today's date.
 */
private void selectToday() {
  // Uses the today captured by the last buildTodayPanel call, not a fresh reading of the clock.
  setSelection(today);
}


  public void removeItemListener(ItemListener listener) {
  itemListeners.remove(listener);
}


  /**
 * Updates this component to reflect changes within month grid.
 */
public void refresh() {
  dayGrid.repaint();
  repaint();
}


  /**
 * Sets the currently selected date.
 */
public void setSelectedDate(Date date) {
  // The Today panel is rebuilt first so that today is set before setSelection falls back to it for
  // a null date and before fillDays compares cells against it.
  buildTodayPanel();
  setSelection(date);
}


  /**
   * A null date selects today, and the selected month also becomes the displayed month.
   */
  private void setSelection(Date date) {
  if (date == null)
     date = today;
  selectedDate = date;
  updateDisplayOf(date);
 }


 protected void updateMonthLabel() {
  if (currentDate != null) {
    monthLabel.setFont(monthLabel.getFont().deriveFont(Font.PLAIN));
    monthLabel.setForeground(SystemColor.black);
    monthLabel.setHorizontalAlignment(SwingConstants.CENTER);
    monthLabel.setText(monthFormat.format(currentDate));
  }
}


/**
 * Sets the currently selected date from a string.  The string <code>str</code> must match the <code>MM/dd/yyyy</code> pattern.
 */
public void parseAndSetDate(String str) throws java.text.ParseException {
  // The shared MM/dd/yyyy format is lenient by default, so month 13 rolls into January of the next
  // year; unparseable text throws ParseException and leaves the selection unchanged.
  setSelectedDate(dateFormat.parse(str));
}


  /**
   * currentDate must be set before the label and grid read it, and the repaint comes last so it
   * shows the refilled cells.
   */
  private void updateDisplayOf(Date date) {
  currentDate = date;
  updateMonthLabel();
  updateGrid();
  refresh();
}


}
