/*
 * Drives the notes editor end to end through the running organizer. Each test makes a document,
 * adds notes through the outline, switches between them with clicks and types key by key. It then
 * works the menus, popup and dialogs and checks the note's text and character attributes. One
 * frame and one temporary directory are set up once and shared by every test, and the print
 * service is registered before any test prints. Where an action opens a dialog, the helpers post
 * it with later and then answer the dialog from the test thread.
 */
package com.dalraren.organizer.component.panel.file.notes;

import static com.dalraren.organizer.UiDriver.answer;
import static com.dalraren.organizer.UiDriver.choose;
import static com.dalraren.organizer.UiDriver.click;
import static com.dalraren.organizer.UiDriver.edt;
import static com.dalraren.organizer.UiDriver.find;
import static com.dalraren.organizer.UiDriver.item;
import static com.dalraren.organizer.UiDriver.later;
import static com.dalraren.organizer.UiDriver.message;
import static com.dalraren.organizer.UiDriver.newFile;
import static com.dalraren.organizer.UiDriver.press;
import static com.dalraren.organizer.UiDriver.until;
import static com.dalraren.organizer.UiDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.OrganizerFileData;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.organizer.UiDriver;
import com.dalraren.organizer.component.panel.file.outline.OutlineTree;
import com.dalraren.shared.component.LinkTextPane;
import com.dalraren.shared.util.RichTextConverter;

/**
 * The notes editor jobs, run from the organizer's start in a note of a document made with File > New:
 * the note is reached through the outline, and the Edit/Format/File menus, the note toolbar and the
 * note popup are used as a user uses them.
 */
public class NotesUtilTest {
  /**
   * Shared by all tests, and each test adds its own document to this frame, so counts of open
   * files are always compared with a value read first.
   */
  private static OrganizerFrame frame;
  /**
   * Every file the tests save or copy is written here.
   */
  private static File dir;

  /**
   * Runs once before the first test, starting the organizer and registering the print service that
   * the Print dialog is to find.
   */
  @BeforeClass
  public static void startOrganizer() throws Exception {
    frame = UiDriver.start();
    dir = Files.createTempDirectory("notes").toFile();
    TestPrintService.register();
  }

  /**
   * Two notes prove that the editor shows only the selected note's text. The document is then
   * saved and a copy of the file is opened, and the text must come back both in the editor and in
   * the stored note data decoded from its bytes.
   */
  @Test
  public void typedTextStaysInTheNoteAndIsSavedAndLoadedWithTheDocument() throws Exception {
    FileDocument doc = newFile(frame);
    InvisibleNode diary = addNote(doc, "Diary");
    addNote(doc, "Other");
    select(doc, "Diary");
    type(doc, "Dear diary");
    select(doc, "Other");
    // The second note starts empty, so typing into the first did not reach it.
    assertEquals("", text(doc));
    select(doc, "Diary");
    assertEquals("Dear diary", text(doc));

    File file = new File(dir, "diary.3do");
    menu("File", "Save As...");
    choose("Save As...", file);
    until(() -> file.exists());
    File copy = new File(dir, "copy.3do");
    // The copy has its own path, so opening it gives a second document read from the saved bytes
    // while the first stays open.
    Files.copy(file.toPath(), copy.toPath());
    int open = frame.getOpenFiles().size();
    edt(() -> frame.openFile(copy.getPath()));
    // openFile may finish later, so the test polls until the count of open files has grown past
    // the value read before.
    until(() -> frame.getOpenFiles().size() > open);
    FileDocument loaded = frame.getSelectedOpenFile();
    select(loaded, "Diary");
    assertEquals("Dear diary", text(loaded));
    // The stored note is looked up with its node's timestamp as a Long key, and its raw bytes are
    // decoded back to plain text.
    assertEquals("Dear diary", new RichTextConverter().decodeToText(
        ((OrganizerNotesObject) loaded.getData(new Long(treeItem(diary).getTimestamp()))).getData(), true));
  }

  /**
   * Checks the class filter at two levels. Note bytes naming a class outside the format decode to
   * the error text without that class ever being built. A document file holding a java.io.File is
   * refused on open with an error and is not added to the open files.
   */
  @Test
  public void aNoteOrDocumentHoldingAClassOutsideItsFormatIsRefused() throws Exception {
    FileDocument doc = newFile(frame);
    addNote(doc, "Plain");
    File file = new File(dir, "plain.3do");
    menu("File", "Save As...");
    choose("Save As...", file);
    until(() -> file.exists());

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
    out.writeObject(new Foreign());
    out.close();
    assertEquals("ERROR CONVERTING", new RichTextConverter().decodeToText(bytes.toByteArray(), true));
    // created stays false only if the stream stopped before Foreign.readObject ran, so each check
    // proves the class was refused rather than read and ignored.
    assertFalse(Foreign.created);
    edt(() -> doc.getPanel().getEditor().deserializeDocument(bytes.toByteArray()));
    assertFalse(Foreign.created);

    // The saved file is read back as a plain object stream whose first object is the document
    // data; the test changes it and writes it out under a new name.
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
    OrganizerFileData data = (OrganizerFileData) in.readObject();
    in.close();
    data.put("2", new File("plain.3do")); // java.io is no part of the document format
    File foreign = new File(dir, "foreign.3do");
    out = new ObjectOutputStream(new FileOutputStream(foreign));
    out.writeObject(data);
    out.close();
    int open = frame.getOpenFiles().size();
    // Posted with later because opening shows a modal error dialog; message waits for that dialog
    // and returns its text.
    later(() -> frame.openFile(foreign.getPath()));
    assertTrue(message("Error").contains("REJECTED"));
    press("Error", "OK");
    // The refused file leaves the number of open files as it was.
    assertEquals(open, frame.getOpenFiles().size());
  }

  /** A class that no note holds; it notes when a stream creates it. */
  static class Foreign implements Serializable {
    /**
     * Static and never reset, so it records whether any decode in this run has built a Foreign
     * object.
     */
    static boolean created;

    private void readObject(ObjectInputStream in) throws Exception {
      in.defaultReadObject();
      // Reached only after the default fields are read, which means the stream accepted the class.
      created = true;
    }
  }

  /**
   * Copy, cut, paste, undo and redo through the Edit menu, with the clipboard carrying text from
   * one note to the other.
   */
  @Test
  public void cutCopyPasteBetweenNotesSelectAllUndoAndRedo() throws Exception {
    FileDocument doc = newFile(frame);
    addNote(doc, "One");
    addNote(doc, "Two");
    select(doc, "One");
    type(doc, "alpha beta");
    menu("Edit", "Select All");
    menu("Edit", "Copy");
    select(doc, "Two");
    menu("Edit", "Paste");
    assertEquals("alpha beta", text(doc));
    // Selects 0 to 6, the text "alpha " with its space, so the cut leaves "beta".
    edt(() -> pane(doc).select(0, 6));
    menu("Edit", "Cut");
    assertEquals("beta", text(doc));
    menu("Edit", "Undo");
    assertEquals("alpha beta", text(doc));
    menu("Edit", "Redo");
    assertEquals("beta", text(doc));
    // Caret 4 is the end of "beta". The clipboard now holds the cut "alpha " rather than the
    // earlier copy, so the paste gives "betaalpha ".
    edt(() -> pane(doc).setCaretPosition(4));
    menu("Edit", "Paste");
    assertEquals("betaalpha ", text(doc));
  }

  /**
   * Applies character and paragraph formatting to one selection through the sidebar, the Font
   * dialog, the popup's Paragraph dialog and the colour chooser, reading each result from the
   * document's character attributes. Word wrap starts on and the popup turns it off.
   */
  @Test
  public void formatBoldFontParagraphColourAndWordWrap() throws Exception {
    FileDocument doc = newFile(frame);
    addNote(doc, "Styled");
    select(doc, "Styled");
    type(doc, "Hello world");
    // Selects "Hello". Position 6, the "w" of "world", must stay plain, which shows that bold
    // reaches only the selection.
    edt(() -> pane(doc).select(0, 5));
    click(OrganizerPanels.sidebar._noteFontBold);
    until(() -> StyleConstants.isBold(attributes(doc, 0)));
    assertFalse(StyleConstants.isBold(attributes(doc, 6)));

    menu("Format", "Font...");
    Window font = window("Font");
    edt(() -> {
      ((JComboBox) find(font, JComboBox.class, null)).setSelectedItem("Serif");
      find(font, JCheckBox.class, "Italic").setSelected(true);
      find(font, JCheckBox.class, "Underline").setSelected(true);
    });
    press("Font", "OK");
    // The Font dialog works on the selection still set from 0 to 5, so position 2 is checked.
    until(() -> StyleConstants.isItalic(attributes(doc, 2)));
    assertEquals("Serif", StyleConstants.getFontFamily(attributes(doc, 2)));
    assertTrue(StyleConstants.isUnderline(attributes(doc, 2)));

    popup(doc, "Paragraph");
    Window paragraph = window("Paragraph");
    // ALIGN_CENTER, which is 1, is used as a combo index, so the test relies on the combo listing
    // alignments in the order of the StyleConstants values; 2.0 goes into the dialog's first text
    // field, the line spacing.
    edt(() -> {
      ((JComboBox) find(paragraph, JComboBox.class, null)).setSelectedIndex(StyleConstants.ALIGN_CENTER);
      ((JTextField) find(paragraph, JTextField.class, null)).setText("2.0");
    });
    press("Paragraph", "OK");
    // Position 8 lies outside the selection but in the same paragraph. A character element's
    // attributes resolve to its paragraph's, so the centring and spacing show there.
    until(() -> StyleConstants.getAlignment(attributes(doc, 8)) == StyleConstants.ALIGN_CENTER);
    assertEquals(2.0f, StyleConstants.getLineSpacing(attributes(doc, 8)), 0);

    menu("Format", "Selection Foreground...");
    Window colour = window("Choose Foreground Color");
    edt(() -> ((JColorChooser) find(colour, JColorChooser.class, null)).setColor(Color.red));
    press("Choose Foreground Color", "OK");
    // Position 1 lies in the selection that every formatting step here shares.
    until(() -> Color.red.equals(StyleConstants.getForeground(attributes(doc, 1))));

    // The wrap flag is read from the editor itself: it starts on, and the popup item turns it off.
    NotesUtil editor = doc.getPanel().getEditor();
    assertTrue(editor.isWordWrap());
    popup(doc, "Word Wrap");
    until(() -> !editor.isWordWrap());
  }

  /**
   * Find, Replace All, Insert Hyperlink and Insert Unicode on one note, with selections checked by
   * index in "one two one two".
   */
  @Test
  public void findReplaceHyperlinkAndUnicode() throws Exception {
    FileDocument doc = newFile(frame);
    addNote(doc, "Search");
    select(doc, "Search");
    type(doc, "one two one two");
    JMenuItem replaceItem = item(frame.getJMenuBar(), "Edit", "Replace...");
    // Replace... must carry Ctrl+R, and the same menu item is clicked later to open the dialog.
    assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK), replaceItem.getAccelerator());
    menu("Edit", "Find...");
    answer("Find", "two", "Find Next");
    // Counting from 0 with single spaces between the four words, "two" first sits at 4 and next at
    // 12.
    until(() -> "two".equals(pane(doc).getSelectedText()) && pane(doc).getSelectionStart() == 4);
    press("Find", "Find Next");
    until(() -> pane(doc).getSelectionStart() == 12);
    press("Find", "Close");

    click(replaceItem);
    Window replace = window("Replace");
    // The replacement field is taken by position: component 3 of the container that holds the
    // dialog's first text field.
    edt(() -> ((JTextField) find(replace, JTextField.class, null).getParent().getComponent(3)).setText("2"));
    press("Replace", "Replace All");
    // Both occurrences of "two" are replaced, so the message counts 2 and the text becomes "one 2
    // one 2".
    assertEquals("2 occurrence(s) replaced.", message("Message"));
    press("Message", "OK");
    until(() -> "one 2 one 2".equals(text(doc)));
    press("Replace", "Close");

    edt(() -> pane(doc).select(0, 3));
    menu("Format", "Insert Hyperlink...");
    answer("Input", "http://example.org/", "OK");
    // The link covers only the selected 0 to 3, the first "one", so position 1 has the href and
    // position 4 does not.
    until(() -> "http://example.org/".equals(attributes(doc, 1).getAttribute(HTML.Attribute.HREF)));
    assertNull(attributes(doc, 4).getAttribute(HTML.Attribute.HREF));

    // Selects the first "2". Cancel must leave the text as it was, and then the code typed as four
    // hex digits replaces the selection with its character.
    edt(() -> pane(doc).select(4, 5));
    menu("Format", "Insert Unicode");
    label("Enter Unicode", "Cancel");
    until(() -> UiDriver.showing("Enter Unicode") == null);
    assertEquals("one 2 one 2", text(doc));
    menu("Format", "Insert Unicode");
    type("Enter Unicode", "00a9", "OK");
    until(() -> "one \u00a9 one 2".equals(text(doc)));
  }

  /**
   * Prints 120 lines through File > Print to the registered test service and checks the count of
   * pages and that the last page got ink. The preview must hold one component per printed page,
   * and choosing 25 % must halve a page's preferred width.
   */
  @Test
  public void printReachesThePrinterWithEveryPageAndThePreviewShowsAndZoomsThem() throws Exception {
    FileDocument doc = newFile(frame);
    addNote(doc, "Long");
    select(doc, "Long");
    StringBuffer lines = new StringBuffer();
    for (int i = 1; i <= 120; i++) lines.append("Line ").append(i).append('\n');
    // Each line ends with a newline, so type sends 120 paragraph breaks through insertBreakAction.
    type(doc, lines.toString());

    menu("File", "Print");
    press("Print", "Print");
    assertEquals("Printing completed successfully", message("Info"));
    press("Info", "OK");
    assertTrue(TestPrintService.pages >= 3);
    // lastPageInked comes from the final page the job drew, so a blank trailing page fails here.
    assertTrue(TestPrintService.lastPageInked);

    menu("File", "Print Preview...");
    Window preview = window("Print Preview");
    Container pages = ((PagePreviewDialog) preview)._preview;
    // The preview's page components must match in number the pages left by the print just before.
    assertEquals(TestPrintService.pages, pages.getComponentCount());
    int width = pages.getComponent(0).getPreferredSize().width;
    edt(() -> ((PagePreviewDialog) preview)._cbScale.setSelectedItem("25 %"));
    // width is read at the opening scale, and the check uses integer division, so a width of 301
    // would need 150.
    until(() -> pages.getComponent(0).getPreferredSize().width == width / 2);
    press("Print Preview", "Close");
  }

  /**
   * The toolbar label is found by its tooltip. A plain click shows the resource panel, which must
   * also be showing on screen, and a second click hides it again.
   */
  @Test
  public void theNoteToolbarShowsAndHidesTheResources() throws Exception {
    FileDocument doc = newFile(frame);
    addNote(doc, "Res");
    select(doc, "Res");
    final JLabel toggle = (JLabel) findTip(doc.getPanel(), "Show/Hide Resource");
    assertFalse(doc.getPanel().isResourceVisible());
    mouse(toggle, 5, 5, false);
    until(() -> doc.getPanel().isResourceVisible() && doc.getPanel().getResourcePanel().isShowing());
    mouse(toggle, 5, 5, false);
    until(() -> !doc.getPanel().isResourceVisible());
  }

  // ---- rules the jobs rest on

  @Test
  public void aUnicodeCodeMustHaveFourHexDigits() throws Exception {
    // Two errors can come before any insert: a length other than 4, here "a9", and four characters
    // that are not hex. The dialog stays open after each error, so the next entry goes into the
    // same dialog, and Cancel leaves the note empty.
    FileDocument doc = newFile(frame);
    addNote(doc, "Codes");
    select(doc, "Codes");
    menu("Format", "Insert Unicode");
    type("Enter Unicode", "a9", "OK");
    assertEquals("A valid unicode value length has to be 4.", message("Error"));
    press("Error", "OK");
    type("Enter Unicode", "zzzz", "OK");
    assertEquals("Invalid unicode value.", message("Error"));
    press("Error", "OK");
    label("Enter Unicode", "Cancel");
    until(() -> UiDriver.showing("Enter Unicode") == null);
    assertEquals("", text(doc));
  }

  /**
   * Caret 10 is the start of "WORD", so a case-blind search for "word" hits there first, and the
   * next search runs past the end and wraps to 0. With Match case set, "WORD" matches only at 10,
   * and "words" is not in the text, which brings up the message.
   */
  @Test
  public void findWrapsAroundHonoursMatchCaseAndTellsWhenNothingIsFound() throws Exception {
    FileDocument doc = newFile(frame);
    addNote(doc, "Case");
    select(doc, "Case");
    type(doc, "Word word WORD");
    edt(() -> pane(doc).setCaretPosition(10));
    menu("Edit", "Find...");
    answer("Find", "word", "Find Next");
    until(() -> pane(doc).getSelectionStart() == 10);
    press("Find", "Find Next");
    until(() -> pane(doc).getSelectionStart() == 0);
    final Window dialog = window("Find");
    edt(() -> find(dialog, JCheckBox.class, "Match case").setSelected(true));
    answer("Find", "WORD", "Find Next");
    until(() -> pane(doc).getSelectionStart() == 10);
    answer("Find", "words", "Find Next");
    assertEquals("Cannot find \"words\".", message("Message"));
    press("Message", "OK");
    press("Find", "Close");
  }

  /**
   * One paragraph of 1500 words after a one-line title must still let pagination end. The preview
   * must hold exactly two pages, and the 30 second timeout fails the test if the count never
   * settles.
   */
  @Test(timeout = 30000)
  public void aParagraphLongerThanAPageStillEndsThePrintout() throws Exception {
    FileDocument doc = newFile(frame);
    addNote(doc, "Essay");
    select(doc, "Essay");
    StringBuffer words = new StringBuffer("Title\n");
    for (int i = 0; i < 1500; i++) words.append("word ");
    type(doc, words.toString());
    menu("File", "Print Preview...");
    Window preview = window("Print Preview");
    assertEquals(2, ((PagePreviewDialog) preview)._preview.getComponentCount());
    press("Print Preview", "Close");
  }

  /**
   * Setting new text and underlining again must leave links only where the current text has them.
   * Position 3 lies in the second URL, and position 0, the "x", carries no href.
   */
  @Test
  public void underlineLinksFollowsTheCurrentText() throws Exception {
    final LinkTextPane pane = new LinkTextPane(frame);
    edt(() -> {
      pane.setText("see http://a.org/ now");
      pane.underlineLinks(0, pane.getDocument().getLength());
      pane.setText("x http://b.org/");
      pane.underlineLinks(0, pane.getDocument().getLength());
    });
    AttributeSet a = ((javax.swing.text.StyledDocument) pane.getDocument()).getCharacterElement(3).getAttributes();
    assertEquals("http://b.org/", a.getAttribute(HTML.Attribute.HREF));
    assertNull(((javax.swing.text.StyledDocument) pane.getDocument()).getCharacterElement(0).getAttributes().getAttribute(HTML.Attribute.HREF));
  }

  // ---- helpers

  static InvisibleNode addNote(FileDocument doc, String name) throws Exception {
    // Selects the root so the new note goes under it, and posts addNote with later because it asks
    // for the name in a modal Input dialog. It then answers that dialog and waits for the node to
    // appear among the root's children.
    final OutlineTree tree = doc.getOutline();
    edt(() -> tree.setSelectionPath(new TreePath(tree.getModel().getRoot())));
    UiDriver.later(() -> tree.addNote());
    answer("Input", name, "OK");
    until(() -> node(doc, name) != null);
    return node(doc, name);
  }

  /**
   * Searches only the root's direct children and returns the first whose item name matches, or
   * null; if two notes share a name, the first wins.
   */
  static InvisibleNode node(FileDocument doc, String name) {
    InvisibleNode root = (InvisibleNode) doc.getOutline().getModel().getRoot();
    for (int i = 0; i < root.getChildCount(); i++)
      if (treeItem((InvisibleNode) root.getChildAt(i)).getName().equals(name)) return (InvisibleNode) root.getChildAt(i);
    return null;
  }

  static OrganizerTreeItemObject treeItem(InvisibleNode node) {
    return (OrganizerTreeItemObject) node.getUserObject();
  }

  /** Clicks the note's row in the outline, as a user switches notes. */
  static void select(FileDocument doc, String name) throws Exception {
    // Clicks 5 pixels inside the top left of the node's row, then clicks the text pane and asks
    // for focus. It polls up to 20 times 50 ms, one second in all, and goes on without an error if
    // focus never arrives.
    final OutlineTree tree = doc.getOutline();
    final InvisibleNode node = node(doc, name);
    final Rectangle[] r = new Rectangle[1];
    // Bounds are read on the event thread into a one-element array, since the lambda cannot assign
    // a local.
    edt(() -> r[0] = tree.getPathBounds(new TreePath(node.getPath())));
    mouse(tree, r[0].x + 5, r[0].y + 5, false);
    mouse(pane(doc), 1, 1, false);
    edt(() -> pane(doc).requestFocus());
    for (int i = 0; i < 20 && !pane(doc).hasFocus(); i++) Thread.sleep(50);
  }

  /** Types into the dialog's field and presses its label button, as UnicodeInputDialog has them. */
  static void type(String title, final String text, String label) throws Exception {
    // Sets the dialog's first text field, then presses its button through label.
    final Window w = window(title);
    edt(() -> find(w, JTextField.class, null).setText(text));
    label(title, label);
  }

  static void label(String title, String text) throws Exception {
    // Only a button 1 release at 1,1 is dispatched, so the label must act on release. later is
    // used because the action may open a modal error dialog, as an invalid Unicode code does.
    final JLabel label = find(window(title), JLabel.class, text);
    UiDriver.later(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1)));
  }

  static void mouse(final java.awt.Component c, final int x, final int y, final boolean popup) throws Exception {
    edt(() -> {
      int button = popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
      int mask = popup ? MouseEvent.BUTTON3_MASK : MouseEvent.BUTTON1_MASK;
      // Press and release go to the component in one event-thread task, and only the press carries
      // the popup trigger flag, so a menu opens once.
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mask, x, y, 1, popup, button));
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, mask, x, y, 1, false, button));
    });
  }

  /** Types the text at the caret, one key at a time, as the text pane's key actions get it. */
  static void type(FileDocument doc, final String s) throws Exception {
    final JTextPane pane = pane(doc);
    // The whole string is typed in one event-thread task, so the text is complete when type
    // returns.
    edt(() -> {
      for (int i = 0; i < s.length(); i++) {
        // A newline goes through insertBreakAction so that a new paragraph starts. Any other
        // character goes through the keymap's default action, which inserts the event's command
        // string, here that one character.
        javax.swing.Action key = s.charAt(i) == '\n' ? pane.getActionMap().get(DefaultEditorKit.insertBreakAction) : pane.getKeymap().getDefaultAction();
        key.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, s.substring(i, i + 1)));
      }
    });
  }

  static JTextPane pane(FileDocument doc) {
    return doc.getPanel().getEditor().getTextPane();
  }

  /**
   * Wraps the checked BadLocationException so that text can be called inside lambdas given to
   * until and edt.
   */
  static String text(FileDocument doc) {
    try {
      javax.swing.text.Document d = pane(doc).getDocument();
      return d.getText(0, d.getLength());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Character attributes at pos; paragraph attributes such as alignment are reached through their
   * resolve parent.
   */
  static AttributeSet attributes(FileDocument doc, int pos) {
    return doc.getPanel().getEditor().getDocument().getCharacterElement(pos).getAttributes();
  }

  static void menu(String menu, String name) throws Exception {
    final JMenuItem[] found = new JMenuItem[1];
    edt(() -> found[0] = item(frame.getJMenuBar(), menu, name));
    // Fails with the menu path as the message if the item is missing, disabled or hidden, before
    // anything is clicked.
    assertTrue(menu + " > " + name, found[0] != null && found[0].isEnabled() && found[0].isVisible());
    click(found[0]);
    // The empty task returns once the events queued before it, such as those the click posted,
    // have run.
    edt(() -> {});
  }

  /** Opens the note's popup and clicks the item. */
  static void popup(FileDocument doc, String name) throws Exception {
    // Right-clicks the pane at 5,5 and takes the popup from the first element of the menu
    // selection path.
    mouse(pane(doc), 5, 5, true);
    edt(() -> {
      JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
      // Clearing the selection closes the popup before the item is clicked.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      click(find(menu, JMenuItem.class, name));
    });
  }

  /**
   * Depth-first search in child order: each component is checked before its children, and the
   * first match is returned, or null when none matches.
   */
  static java.awt.Component findTip(Container c, String tip) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      java.awt.Component k = c.getComponent(i);
      if (k instanceof javax.swing.JComponent && tip.equals(((javax.swing.JComponent) k).getToolTipText())) return k;
      if (k instanceof Container && findTip((Container) k, tip) != null) return findTip((Container) k, tip);
    }
    return null;
  }
}
