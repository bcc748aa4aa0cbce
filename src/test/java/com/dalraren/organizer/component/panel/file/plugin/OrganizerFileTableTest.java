/*
 * End-to-end tests drive the organizer's list view on a node's table, together with its
 * column-type helpers, sorter and exporters. Each test builds a fresh document through open, which
 * stores the columns and rows under the node's key before showList clicks the node, so the list
 * panel loads them. The test then goes through menus, dialogs and synthetic mouse events, and
 * checks the table model, files on disk or the clipboard. One frame and one temporary directory
 * are shared by every test. The per-test fields doc, node and table are set by open or showList
 * and read by the helpers.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import static com.dalraren.organizer.UiDriver.*;
import static org.junit.Assert.*;

import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableCellHyperLinkData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.organizer.component.datechooser.DateTimeField;
import com.lorrofen.organizer.table.menu.FieldTypes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The list view of a list node, in the organizer as OrganizerStart builds it (public user).
 * Rows are added by the program only behind the old trial's expiry, so the lists here get their rows
 * as a document holds them.
 */
public class OrganizerFileTableTest {
  /**
   * Started once for the class and reused by every test, so each test opens its own document
   * rather than relying on a clean frame.
   */
  private static OrganizerFrame frame;
  /**
   * Temporary directory shared by all tests for CSV, HTML, template and saved-document files;
   * names such as things or rule.csv are overwritten when a later test reuses them.
   */
  private static File dir;
  /**
   * Instance fields: JUnit makes a new instance per test, so these start null until open or
   * showList sets them.
   */
  private FileDocument doc;
  private InvisibleNode node;
  private OrganizerFileTable table;

  @BeforeClass
  public static void startOrganizer() throws Exception {
    // start and the other bare calls such as edt, until, window and click come from UiDriver
    // through the static import.
    frame = start();
    dir = Files.createTempDirectory("lists").toFile();
  }

  /**
   * Builds a left-aligned column; only the key column in columns() needs a different alignment.
   */
  private static OrganizerTableColumnData column(String title, int type, int format, Object[] values) {
    return new OrganizerTableColumnData(title, SwingConstants.LEFT, type, format, values);
  }

  /** Key, Name (text), Qty (number), Due (date), Done (yes/no), Size (choice), Site (link), Pin (masked), Memo. */
  private static ArrayList columns() {
    // The nine columns line up by index with the nine cells that row adds, so the two methods must
    // change together.
    ArrayList c = new ArrayList();
    // The key column has an empty title, which is why titles() always begins with a bare '|'.
    c.add(new OrganizerTableColumnData("", SwingConstants.CENTER, ColumnTypes.LONG, -1, null));
    c.add(column("Name", ColumnTypes.TEXT, -1, null));
    c.add(column("Qty", ColumnTypes.NUMBER, -1, null));
    c.add(column("Due", ColumnTypes.DATE, ColumnTypes.DATE_ONLY, null));
    c.add(column("Done", ColumnTypes.BOOLEAN, -1, null));
    c.add(column("Size", ColumnTypes.DROPDOWN, -1, new Object[] {"S", "M", "L"}));
    c.add(column("Site", ColumnTypes.URL, -1, null));
    c.add(column("Pin", ColumnTypes.PASSWORD, -1, null));
    c.add(column("Memo", ColumnTypes.LONG_TEXT, -1, null));
    return c;
  }

  /**
   * Needs doc already set, because the key cell takes the document's next timestamp.
   */
  private OrganizerTableRowData row(String name, double qty, String due, boolean done) throws Exception {
    OrganizerTableRowData r = new OrganizerTableRowData();
    // The key is a fresh timestamp, so rows made later get larger keys; the comparator test relies
    // on this when it sorts by column 0.
    r.add(new OrganizerTableCellData(new Long(doc.nextTimestamp())));
    r.add(new OrganizerTableCellData(name));
    r.add(new OrganizerTableCellData(new Double(qty)));
    r.add(new OrganizerTableCellData(OrganizerDate.parseDate(due, "MM/dd/yyyy")));
    r.add(new OrganizerTableCellData(new Boolean(done)));
    // Every row starts with size M and pin 1234, so exports and copies show the same values in
    // those columns.
    r.add(new OrganizerTableCellData("M"));
    OrganizerTableCellHyperLinkData site = new OrganizerTableCellHyperLinkData(name + " site");
    site.setLink("http://example.org/" + name);
    r.add(site);
    r.add(new OrganizerTableCellData("1234"));
    // The memo starts empty, which shows up as the trailing ", " on each exported CSV line.
    r.add(new OrganizerTableCellData(""));
    return r;
  }

  /** A new document with a list node "Things" holding these columns and the rows made by rows. */
  private void open(ArrayList columns, String[] names) throws Exception {
    // Each call replaces doc, so calling open a second time in one test moves the helpers onto the
    // new document.
    doc = newFile(frame);
    // Adding the node has to run on the event thread because it changes a live Swing tree model.
    edt(() -> node = doc.getOutline().addNode((InvisibleNode) doc.getOutline().getModel().getRoot(), "Things"));
    ArrayList rows = new ArrayList();
    // Row i gets quantity i + 1.5, a due month of 9 - i and done only for even i. For pen, ink and
    // pad this gives 1.5/2.5/3.5, months 09/08/07 and Y/N/Y. The month pattern holds for at most
    // nine names.
    for (int i = 0; i < names.length; i++)
      rows.add(row(names[i], i + 1.5, "0" + (9 - i) + "/01/2024", i % 2 == 0));
    // The data must be stored under the node's key before showList, because the panel reads it
    // when the node is selected.
    doc.putData(id(node), new ArrayList[] {columns, rows});
    showList();
    // Both branches of the test bodies expect this click, for example the Columns menu on an empty
    // list.
    if (names.length == 0) // a click into the list, as on an empty list
      mouse(find(doc.getPanel(), javax.swing.JScrollPane.class, null).getViewport(), new Rectangle(0, 0, 9, 9));
  }

  private static Long id(InvisibleNode n) {
    // A node's key is its tree item's timestamp, the same key putData used.
    return new Long(((OrganizerTreeItemObject) n.getUserObject()).getTimestamp());
  }

  private void showList() throws Exception {
    edt(() -> {
      // The press lands 2 pixels inside the node's row bounds, so it hits the node and not the
      // tree's margin.
      Rectangle r = doc.getOutline().getPathBounds(new TreePath(node.getPath()));
      doc.getOutline().dispatchEvent(new MouseEvent(doc.getOutline(), MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    });
    // Polls until the list panel exists and is on screen, since selecting the node builds it
    // asynchronously.
    until(() -> find(doc.getPanel(), TableListPanel.class, null) != null && find(doc.getPanel(), TableListPanel.class, null).isShowing());
    // table is the panel's table for this node; it has to be fetched again after a reload, as in
    // the save test.
    table = find(doc.getPanel(), TableListPanel.class, null).getTable();
  }

  private static JMenuBar bar() {
    return frame.getJMenuBar();
  }

  /** Presses and releases the mouse on a cell, as a click selects it. */
  private void mouse(final Component c, final Rectangle r) throws Exception {
    edt(() -> {
      // Loops from MOUSE_PRESSED to MOUSE_RELEASED, which in AWT are adjacent ids, so exactly a
      // press and then a release are sent, 3 pixels inside the rectangle.
      for (int id = MouseEvent.MOUSE_PRESSED; id <= MouseEvent.MOUSE_RELEASED; id++)
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 3, r.y + 3, 1, false, MouseEvent.BUTTON1));
    });
  }

  private void select(int row, int column) throws Exception {
    // Passing true includes the intercell spacing in the rectangle, so the click point falls
    // inside the cell.
    mouse(table, table.getCellRect(row, column, true));
  }

  private void clickLabel(final java.awt.Window w, final String tip) throws Exception {
    // A one-element array lets the lambda hand the found label back out of the event-thread call.
    final JLabel[] label = new JLabel[1];
    edt(() -> label[0] = tipped(w, tip));
    // Only a release is sent, posted with later instead of edt, and the tests still see the label
    // act on it.
    later(() -> label[0].dispatchEvent(new MouseEvent(label[0], MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
  }

  private static JLabel tipped(java.awt.Container c, String tip) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component k = c.getComponent(i);
      // A label matches on either its tooltip or its text, so icon buttons and text buttons are
      // found the same way.
      if (k instanceof JLabel && (tip.equals(((JLabel) k).getToolTipText()) || tip.equals(((JLabel) k).getText()))) return (JLabel) k;
      // Depth-first search returning the first match in component order; a matching subtree is
      // searched a second time to return the result.
      if (k instanceof java.awt.Container && tipped((java.awt.Container) k, tip) != null) return tipped((java.awt.Container) k, tip);
    }
    return null;
  }

  private static void type(String title, final String text) throws Exception {
    final java.awt.Window w = window(title);
    // Fills the first text field found in the named window; both column dialogs keep the title
    // field first.
    edt(() -> find(w, JTextField.class, null).setText(text));
  }

  private static JComboBox comboWith(java.awt.Container c, Object item) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component k = c.getComponent(i);
      // The cast assumes each combo met before the match uses DefaultComboBoxModel; the combo is
      // chosen by containing the item, not by its position.
      if (k instanceof JComboBox && ((javax.swing.DefaultComboBoxModel) ((JComboBox) k).getModel()).getIndexOf(item) >= 0) return (JComboBox) k;
      if (k instanceof java.awt.Container && comboWith((java.awt.Container) k, item) != null) return comboWith((java.awt.Container) k, item);
    }
    return null;
  }

  /** The text of the note editor. */
  private String note() {
    // The editor shows the note of whichever row is selected, so the value changes as the
    // selection moves.
    javax.swing.text.Document d = doc.getPanel().getEditor().getTextPane().getDocument();
    try {
      return d.getText(0, d.getLength());
    } catch (javax.swing.text.BadLocationException e) {
      // Offsets 0 and the current length are always inside the text, so this turns a checked
      // exception into a test failure.
      throw new AssertionError(e);
    }
  }

  private OrganizerTableCellData cell(int row, int column) {
    // Reads the model rather than the view, so sorting and row moves show as changed model rows.
    return (OrganizerTableCellData) table.getDataModel().getValueAt(row, column);
  }

  private String titles() {
    StringBuffer b = new StringBuffer();
    // Each title is followed by '|'; for example the three-column setup gives |Cost|Shop|Note|.
    for (int i = 0; i < table.getColumnCount(); i++) b.append(table.getColumnName(i)).append('|');
    return b.toString();
  }

  private static String read(File f) throws Exception {
    // Decoded as UTF-8 so the text compares directly with the expected export strings.
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  @Test
  public void columnsAreAddedEditedMovedDeletedHiddenAndTheHeaderHides() throws Exception {
    open(new ArrayList(), new String[0]);
    for (int i = 0; i < 3; i++) {
      click(item(bar(), "List", "Columns..."));
      clickLabel(window("List column setup"), "Add new column");
      // On the first pass the combo in the Add Column dialog starts disabled, and the test checks
      // this only there.
      if (i == 0) assertFalse(find(window("Add Column"), JComboBox.class, null).isEnabled());
      type("Add Column", new String[] {"Cost", "Shop", "Note"}[i]);
      clickLabel(window("Add Column"), "Ok");
      // Each dialog must be gone before the next click, or window() could find the old instance.
      until(() -> showing("Add Column") == null);
      clickLabel(window("List column setup"), "OK");
      until(() -> showing("List column setup") == null);
    }
    assertEquals("|Cost|Shop|Note|", titles());

    click(item(bar(), "List", "Columns..."));
    final java.awt.Window setup = window("List column setup");
    final javax.swing.JTable columns = find(setup, javax.swing.JTable.class, null);
    // In the setup table, row 0 is the key column, so rows 1-3 are Cost, Shop and Note; row 2 is
    // Shop.
    mouse(columns, columns.getCellRect(2, 0, true));
    clickLabel(setup, "Move up");
    until(() -> "Shop".equals(columns.getValueAt(1, 0)));
    // After the move, row 3 is Note, and deleting it leaves three rows: key, Shop and Cost.
    mouse(columns, columns.getCellRect(3, 0, true));
    clickLabel(setup, "Delete column");
    until(() -> columns.getRowCount() == 3);
    // Row 2 is now Cost, which is renamed Price and right-aligned, while its type stays text.
    mouse(columns, columns.getCellRect(2, 0, true));
    clickLabel(setup, "Edit column");
    type("Edit Column", "Price");
    final java.awt.Window edit = window("Edit Column");
    edt(() -> comboWith(edit, ColumnTypes.ALIGN_RIGHT).setSelectedItem(ColumnTypes.ALIGN_RIGHT));
    clickLabel(window("Edit Column"), "Ok");
    until(() -> showing("Edit Column") == null);
    clickLabel(setup, "OK");
    until(() -> showing("List column setup") == null);
    assertEquals("|Shop|Price|", titles());
    // Model index 2 is the renamed column, since index 0 is the key and index 1 is Shop.
    OrganizerTableColumnData price = (OrganizerTableColumnData) table.getDataModel().getColumns().get(2);
    assertEquals(SwingConstants.RIGHT, price.getAlignment());
    assertEquals(ColumnTypes.TEXT, price.getCategory());

    click(find(((javax.swing.JMenu) item(bar(), "List", "Set visible")).getPopupMenu(), JCheckBoxMenuItem.class, "Shop"));
    // Hiding Shop drops it from the view titles but keeps it in the model, where it is marked not
    // visible.
    until(() -> titles().equals("|Price|"));
    assertFalse(((OrganizerTableColumnData) table.getDataModel().getColumns().get(1)).isVisible());
    click(item(bar(), "List", "Table Header"));
    // The Table Header item toggles the header: the first click removes it and the second brings
    // it back on screen.
    until(() -> table.getTableHeader() == null);
    click(item(bar(), "List", "Table Header"));
    until(() -> table.getTableHeader() != null && table.getTableHeader().isShowing());
  }

  @Test
  public void aNewRowEndsTheProgramBecauseTheOldTrialExpiredIn2003() throws Exception {
    open(columns(), new String[] {"pen"});
    select(0, 1);
    // The New row item ends the program with status -2, caught by exitStatus, and no row is added.
    assertEquals(-2, exitStatus("Edit", "New row", null));
    assertEquals(1, table.getRowCount());
  }

  @Test
  public void importedCsvRowsMeetTheSameExpiryCheck() throws Exception {
    File csv = new File(dir, "two.csv");
    // The two data lines would become two rows, but the import exits with -2 before any row
    // reaches the model.
    Files.write(csv.toPath(), "Name, Qty\npen, 1\nink, 2\n".getBytes());
    open(new ArrayList(), new String[0]);
    assertEquals(-2, exitStatus("Data", "Import Simple CSV", csv));
    assertEquals(0, table.getDataModel().getRowCount());
  }

  /** Chooses the menu item (and the file to import) with System.exit caught; returns its status. */
  private int exitStatus(String menu, String name, File csv) throws Exception {
    final int[] status = new int[1];
    // checkPermission allows everything, so only exit is intercepted. checkExit records the code
    // and throws, so the JVM keeps running.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {
      }

      public void checkExit(int code) {
        status[0] = code;
        throw new SecurityException("exit " + code);
      }
    });
    try {
      click(item(bar(), menu, name));
      if (csv != null) choose("Import from...", csv);
      // Waits for a nonzero status, so an exit with code 0 would not end this wait.
      until(() -> status[0] != 0);
    } finally {
      // Restored in finally so later tests run without the intercepting manager, even when the
      // wait fails.
      System.setSecurityManager(null);
    }
    return status[0];
  }

  @Test
  public void eachCellTypeIsEditedInPlaceAndRowsMoveAndAreDeleted() throws Exception {
    open(columns(), new String[] {"pen", "ink", "pad"});
    final OrganizerDate day = OrganizerDate.parseDate("12/24/2024", "MM/dd/yyyy");
    edt(() -> {
      // Indexed by column; null entries sit where the editor is not a text field: key, date,
      // yes/no and choice.
      String[] texts = {null, "quill", "2.5", null, null, null, "quill site", "9999", "long text"};
      for (int c = 1; c < texts.length; c++) {
        table.editCellAt(0, c);
        Component editor = table.getEditorComponent();
        // Chooses the input by editor type: text fields get typed text, the checkbox is toggled,
        // the combo picks L, and anything else is taken as the date field.
        if (editor instanceof JTextField) ((JTextField) editor).setText(texts[c]);
        else if (editor instanceof JCheckBox) ((JCheckBox) editor).doClick();
        else if (editor instanceof JComboBox) ((JComboBox) editor).setSelectedItem("L");
        else ((DateTimeField) editor).setValue(day);
        // Commits each edit before the next editCellAt, so every value reaches the model.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
      }
    });
    assertEquals("quill", cell(0, 1).getValue());
    assertEquals(new Double(2.5), cell(0, 2).getValue());
    assertEquals(day, cell(0, 3).getValue());
    // Row 0 (pen, even index) started as done, so the single toggle leaves FALSE.
    assertEquals(Boolean.FALSE, cell(0, 4).getValue());
    assertEquals("L", cell(0, 5).getValue());
    assertEquals("quill site", cell(0, 6).getValue());
    // Editing the link cell's text changes only its label; the link stays the one that row set.
    assertEquals("http://example.org/pen", ((OrganizerTableCellHyperLinkData) cell(0, 6)).getLink());
    assertEquals("9999", cell(0, 7).getValue());
    // The pin cell keeps 9999 in the model but is drawn masked.
    assertEquals("****", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 7), 0, 7)).getText());
    assertEquals("long text", cell(0, 8).getValue());
    assertFalse(table.isCellEditable(0, 0));

    select(0, 1);
    click(item(bar(), "Edit", "Move row down"));
    // Moving the row down takes the selection with it, so Delete row then removes quill at row 1
    // and leaves ink and pad.
    until(() -> "quill".equals(cell(1, 1).getValue()) && table.getSelectedRow() == 1);
    click(item(bar(), "Edit", "Delete row"));
    press("Confirm", "Yes");
    until(() -> table.getRowCount() == 2);
    assertEquals("ink", cell(0, 1).getValue());
    assertEquals("pad", cell(1, 1).getValue());
  }

  @Test
  public void aRowKeepsItsOwnNote() throws Exception {
    open(columns(), new String[] {"pen", "ink"});
    select(0, 1);
    JCheckBox showNote = find(find(doc.getPanel(), TableListPanel.class, null), JCheckBox.class, null);
    // A second click is needed before the note editor shows.
    click(showNote); // it starts checked while the list hides the note, so it takes two clicks
    click(showNote);
    until(() -> doc.getPanel().getEditor().getTextPane().isShowing());
    edt(() -> doc.getPanel().getEditor().getTextPane().replaceSelection("buy a blue one"));
    select(1, 1);
    // Moving to row 1 empties the editor, because the typed note belongs to row 0 only.
    until(() -> note().equals(""));
    Long key = (Long) cell(0, 0).getValue();
    assertNotNull(doc.getData(key));
    // Only the row whose note was written has data under its key.
    assertNull(doc.getData(cell(1, 0).getValue()));
    // The key cell of a row with a note is drawn with an icon.
    assertNotNull(((JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getIcon());
    select(0, 2);
    until(() -> note().equals("buy a blue one"));
  }

  @Test
  public void headersSortColoursAndStylesApplyToTheSelectionAndNumbersAddUp() throws Exception {
    open(columns(), new String[] {"pen", "ink", "pad"});
    mouse(table.getTableHeader(), table.getTableHeader().getHeaderRect(1));
    // The first header click puts pen, pad, ink in that order, and the second reverses it to ink
    // first.
    until(() -> "pad".equals(cell(1, 1).getValue()));
    assertEquals("pen", cell(0, 1).getValue());
    mouse(table.getTableHeader(), table.getTableHeader().getHeaderRect(1));
    until(() -> "ink".equals(cell(0, 1).getValue()));

    select(0, 2);
    // The selection is set again before each menu item, since clicking a menu can change it; rows
    // 0-1 and columns 1-2 are styled, so row 2 stays black.
    edt(() -> { table.setColumnSelectionInterval(1, 2); table.setRowSelectionInterval(0, 1); });
    click(find(((javax.swing.JMenu) item(bar(), "Font", "Selection foreground")).getPopupMenu(), JMenuItem.class, "red"));
    until(() -> Color.red.equals(cell(1, 2).getForeground()));
    edt(() -> { table.setColumnSelectionInterval(1, 2); table.setRowSelectionInterval(0, 1); });
    click(find(((javax.swing.JMenu) item(bar(), "Font", "Selection background")).getPopupMenu(), JMenuItem.class, "yellow"));
    until(() -> Color.yellow.equals(cell(0, 1).getBackground()));
    assertEquals(Color.red, cell(0, 1).getForeground());
    assertEquals(Color.black, cell(2, 1).getForeground());
    edt(() -> { table.setColumnSelectionInterval(1, 2); table.setRowSelectionInterval(0, 1); });
    click(item(bar(), "Font", "Bold"));
    // Bold sets line width 1 on the selected cells.
    until(() -> cell(1, 2).getLineWidth() == 1);

    edt(() -> { table.setColumnSelectionInterval(1, 2); table.setRowSelectionInterval(0, 2); });
    click(item(bar(), "Data", "Sum value"));
    // Across all three rows, only Qty among the selected columns is numeric: 1.5 + 2.5 + 3.5 =
    // 7.5.
    assertEquals("The sum value of number fields are 7.5", message("Sum value"));
    press("Sum value", "OK");
  }

  @Test
  public void theListExportsToHtmlAndCsvKeepsTemplatesAndPreviewsItsPages() throws Exception {
    open(columns(), new String[] {"pen", "ink"});
    select(0, 1);
    click(item(bar(), "Data", "Export HTML"));
    press("Option", "OK");
    // The exporter adds the extension itself: things becomes things.html and, below, things.csv.
    choose("Export to...", new File(dir, "things"));
    press("Complete", "OK");
    String html = read(new File(dir, "things.html"));
    assertTrue(html, html.contains("<a href='http://example.org/ink'>ink site</a>"));
    click(item(bar(), "Data", "Export CSV"));
    choose("Export to...", new File(dir, "things"));
    press("Complete", "OK");
    // CSV leaves out the key column, writes done as Y/N and dates as month/day/year, and ends each
    // line with the empty memo.
    assertEquals("Name, Qty, Due, Done, Size, Site, Pin, Memo\n"
        + "pen, 1.5, 09/01/2024, Y, M, pen site, 1234, \n"
        + "ink, 2.5, 08/01/2024, N, M, ink site, 1234, \n", read(new File(dir, "things.csv")));

    click(item(bar(), "List", "Save template..."));
    choose("Save template...", new File(dir, "things"));
    press("Complete", "OK");
    // A second empty document shows that the template brings back the column titles and types
    // without rows.
    open(new ArrayList(), new String[0]);
    click(item(bar(), "List", "Load template..."));
    choose("Load template file...", new File(dir, "things.tpl"));
    until(() -> table.getDataModel().getColumnCount() > 0);
    assertEquals("|Name|Qty|Due|Done|Size|Site|Pin|Memo|", titles());
    assertEquals(ColumnTypes.NUMBER, ((OrganizerTableColumnData) table.getDataModel().getColumns().get(2)).getCategory());

    click(item(bar(), "File", "Landscape"));
    java.awt.Window preview = window("Print preview");
    // The preview holds at least one page component after Landscape is chosen.
    assertTrue(((java.awt.Container) find(preview, javax.swing.JScrollPane.class, null).getViewport().getView()).getComponentCount() > 0);
    edt(() -> preview.dispose());
  }

  @Test
  public void selectedCellsCopyAsTabSeparatedTextAndALinkIsSetOnAHyperlinkCell() throws Exception {
    open(columns(), new String[] {"pen", "ink"});
    select(0, 1);
    // Columns 1-4 of rows 0-1 are copied: name, quantity, date and done.
    edt(() -> { table.setColumnSelectionInterval(1, 4); table.setRowSelectionInterval(0, 1); });
    final KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
    // Runs the action bound to Ctrl+C in the table's own input map, so the test copies without
    // real key input.
    edt(() -> SwingUtilities.notifyAction(table.getActionMap().get(table.getInputMap().get(copy)), copy,
        new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c'), table, InputEvent.CTRL_MASK));
    // Cells are joined by tabs and each row ends with a newline, using the same Y/N and date forms
    // as CSV.
    assertEquals("pen\t1.5\t09/01/2024\tY\nink\t2.5\t08/01/2024\tN\n",
        Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

    select(1, 1);
    // Open URL is enabled only when the selected cell is in the link column (6).
    assertFalse(item(bar(), "Data", "Open URL").isEnabled());
    select(1, 6);
    assertTrue(item(bar(), "Data", "Open URL").isEnabled());
    click(item(bar(), "Data", "Set URL"));
    answer("Edit URL", " http://example.org/new ", "Ok");
    // The answer is typed with spaces around it, and the stored link has none.
    until(() -> "http://example.org/new".equals(((OrganizerTableCellHyperLinkData) cell(1, 6)).getLink()));
  }

  @Test
  public void theListIsSavedAndLoadedWithTheDocument() throws Exception {
    open(columns(), new String[] {"pen", "ink"});
    select(1, 1);
    // Colours only cell (1, 2), the selected row and column, green.
    edt(() -> { table.setColumnSelectionInterval(2, 2); table.setBackgroundColor(Color.green); });
    edt(() -> doc.getPanel().getEditor().getTextPane().replaceSelection("spare"));
    // Hiding Pin before saving checks that column visibility survives the reload.
    edt(() -> table.setColumnVisible("Pin", false));
    click(item(bar(), "File", "Save"));
    choose("Save As...", new File(dir, "saved"));
    final String path = new File(dir, "saved.3do").getPath();
    // Saving appends .3do, and the wait ends once the document reports that path.
    until(() -> path.equals(doc.getPath()));
    click(item(bar(), "File", "Close"));
    until(() -> !frame.getOpenFiles().contains(doc));

    // The file is opened through later, and the new document is then taken from the frame's
    // selection.
    later(() -> frame.openFile(path));
    until(() -> frame.getSelectedOpenFile() != null && path.equals(frame.getSelectedOpenFile().getPath()));
    doc = frame.getSelectedOpenFile();
    // The list node is the root's first child, the only node open added.
    node = (InvisibleNode) ((InvisibleNode) doc.getOutline().getModel().getRoot()).getChildAt(0);
    showList();
    assertEquals("|Name|Qty|Due|Done|Size|Site|Memo|", titles());
    assertEquals("ink", cell(1, 1).getValue());
    assertEquals(Color.green, cell(1, 2).getBackground());
    assertEquals("http://example.org/ink", ((OrganizerTableCellHyperLinkData) cell(1, 6)).getLink());
    assertNotNull(doc.getData(cell(1, 0).getValue()));
  }

  @Test
  public void columnTypesKeepTheOldCodesNamesPatternsAndColours() {
    // Codes 0-8 map to the same names as FieldTypes, and converting the name back gives the code.
    for (int t = 0; t <= 8; t++) {
      assertEquals(FieldTypes.typeName(t), ColumnTypes.convertType(t));
      assertEquals(t, ColumnTypes.convertType(ColumnTypes.convertType(t)));
    }
    assertEquals(ColumnTypes.LONG_TEXT, ColumnTypes.convertType(ColumnTypes.LONG_TEXT_TYPE));
    // An unknown type name falls back to text.
    assertEquals(ColumnTypes.TEXT, ColumnTypes.convertType("no such type"));
    for (int f = -1; f <= 2; f++)
      assertEquals(FieldTypes.formatPattern(f), ColumnTypes.toDatePattern(f));
    assertEquals(ColumnTypes.DATE_TIME, ColumnTypes.convertFormat("MM/dd/yyyy HH:mm"));
    // An empty pattern gives format -1, the value the text columns use.
    assertEquals(-1, ColumnTypes.convertFormat(""));
    assertEquals(SwingConstants.CENTER, ColumnTypes.toValue(ColumnTypes.toName(SwingConstants.CENTER)));
    assertEquals("right", ColumnTypes.toHtmlAlignment(SwingConstants.RIGHT));
    assertArrayEquals(FieldTypes.COLORS, ColumnTypes.colors);
    assertEquals(4, ColumnTypes.convert(Color.red));
    // A colour not in the palette converts to 0.
    assertEquals(0, ColumnTypes.convert(new Color(1, 2, 3)));
    assertEquals("#ffc800", ColumnTypes.toHexColor(Color.orange));
    OrganizerTableCellData blank = new OrganizerTableCellData("");
    // A new cell defaults to a white background and black text, the value row 2 keeps in the style
    // test.
    assertEquals(Color.white, blank.getBackground());
    assertEquals(Color.black, blank.getForeground());
    assertEquals("http://www.company.example/", ((OrganizerTableCellHyperLinkData) ColumnTypes.toValue(ColumnTypes.URL)).getLink());
    assertEquals(Boolean.FALSE, ((OrganizerTableCellData) ColumnTypes.toValue(ColumnTypes.BOOLEAN)).getValue());
    assertEquals(new Double(0), ((OrganizerTableCellData) ColumnTypes.toValue(ColumnTypes.NUMBER)).getValue());
  }

  @Test
  public void eachColumnTypeSortsByItsValue() throws Exception {
    open(columns(), new String[] {"b", "a", "C"});
    // Gives row C a note under its key before the key column is sorted.
    doc.putData(cell(2, 0).getValue(), new OrganizerNotesObject(new byte[] {1}));
    ArrayList rows = table.getDataModel().getRows();
    // Stable sorts on one shared list: key gives b a C (creation order), name gives C a b (upper
    // case first), quantity 1.5/2.5/3.5 gives b a C, the due date gives C a b, and done (b and C
    // true) keeps the earlier C before b, giving a C b.
    String[] expected = {"b a C", "C a b", "b a C", "C a b", "a C b"};
    int[] columns = {0, 1, 2, 3, 4};
    for (int i = 0; i < columns.length; i++) {
      OrganizerTableColumnData data = (OrganizerTableColumnData) table.getDataModel().getColumns().get(columns[i]);
      Collections.sort(rows, new ColumnComparator(data, columns[i], true, frame));
      StringBuffer order = new StringBuffer();
      for (int r = 0; r < 3; r++) order.append(r > 0 ? " " : "").append(((OrganizerTableRowData) rows.get(r)).getCell(1).getValue());
      assertEquals("column " + i, expected[i], order.toString());
    }
    // Sorting on name with false puts lower case b first.
    Collections.sort(rows, new ColumnComparator((OrganizerTableColumnData) table.getDataModel().getColumns().get(1), 1, false, frame));
    assertEquals("b", ((OrganizerTableRowData) rows.get(0)).getCell(1).getValue());
  }

  @Test
  public void csvAndHtmlOutputFollowTheColumnTypesAndSkipHiddenColumns() throws Exception {
    open(columns(), new String[] {"a<b", "c"});
    ArrayList columns = table.getDataModel().getColumns();
    ((OrganizerTableColumnData) columns.get(2)).setVisible(false);
    OrganizerTableCellData name = cell(0, 1);
    // The background is set from the colour's converted code and written in the HTML as a hex
    // colour.
    name.setBackground(ColumnTypes.convert(Color.blue));
    name.setLineWidth(3);
    name.setValue("a<b & 'c'");
    cell(1, 8).setValue("two\nlines");
    String html = new HtmlExporter(table, frame).buildTable(columns, table.getDataModel().getRows(), false, true);
    assertTrue(html, html.startsWith("<table border=1 align=center width=100%><tr><td align=center width=75 bgcolor=#BBBBFF><b>Name</b></td><td align=center width=95"));
    // Line width 3 shows as bold italic in the HTML, and <, & and ' are escaped.
    assertTrue(html, html.contains("<td align=left bgcolor=#0000ff><font color=#000000><b><i>a&lt;b &amp; &#39;c&#39;</i></b></font></td>"));
    // A newline in the memo becomes <br> in the HTML.
    assertTrue(html, html.contains(">09/01/2024<") && html.contains(">Y<") && html.contains(">two<br>lines<"));
    assertFalse(html, html.contains("1.5"));

    File csv = new File(dir, "rule.csv");
    new CsvExporter(table).export(csv.getPath());
    assertEquals("Name, Due, Done, Size, Site, Pin, Memo\n"
        + "a<b & 'c', 09/01/2024, Y, M, a<b site, 1234, \n"
        + "c, 08/01/2024, N, M, c site, 1234, two<br>lines\n", read(csv));
    cell(1, 1).setValue("Smith, John");
    new CsvExporter(table).export(csv.getPath());
    // A value containing a comma is wrapped in double quotes.
    assertTrue(read(csv), read(csv).contains("\n\"Smith, John\", 08/01/2024, N"));
  }
}
