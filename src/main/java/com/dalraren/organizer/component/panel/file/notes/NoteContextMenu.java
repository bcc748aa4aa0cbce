/*
 * Builds the right-click menu for a note editor and refreshes it before each display. Most
 * handlers look up the editor of the owner's currently selected open file at click time, rather
 * than using the text pane given to the constructor. That pane is used only for Select All, for
 * the selection check and as the component the menu appears over. showAt is the entry point: it
 * enables items by whether a file is open, text is selected or the clipboard holds text, and
 * resyncs the check items from the live panel. Font and Paragraph reuse shared dialogs held by the
 * status panel.
 */
package com.dalraren.organizer.component.panel.file.notes;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.component.panel.file.FilePanel;
import com.dalraren.shared.component.LinkTextPane;
import com.dalraren.organizer.component.panel.file.plugin.SquareIcon;
import com.dalraren.shared.component.UnicodeInputDialog;
import com.dalraren.shared.util.ClipboardUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.text.AttributeSet;

public class NoteContextMenu extends JPopupMenu {
    // The owner.
    private OrganizerFrame owner;

    // The text component for this context menu.
    private LinkTextPane textComponent;

    /**
     * The items are kept as fields so that showAt can enable and disable them each time the menu
     * opens.
     */
    private JMenuItem cutItem;

    private JMenuItem copyItem;

    private JMenuItem pasteItem;

    private JMenuItem selectAllItem;

    private JMenuItem fontItem;

    private JMenuItem paragraphItem;

    private JMenuItem foregroundItem;

    private JMenuItem backgroundItem;

    private JMenu insertDateMenu;

    private JMenuItem insertUnicodeItem;

    private JCheckBoxMenuItem showResourceItem;

    /**
     * It starts selected in the constructor and is set again from the editor in showAt.
     */
    private JCheckBoxMenuItem wordWrapItem;

    /**
     * Items are added in display order: edit items, separator, formatting items, separator, date
     * submenu and Unicode, separator, word wrap. The owner is read at the end of construction, so
     * it must not be null, but no file needs to be open.
     */
    public NoteContextMenu(OrganizerFrame owner, LinkTextPane textComponent) {
        super();

        // Store the owner.
        this.owner = owner;

        // Store the text component.
        this.textComponent = textComponent;

        // Cut.
        cutItem = new JMenuItem("Cut", ResourceLoader.getImageIcon("note/edit_cut.gif"));
        cutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click fetches the editor of the file selected at that moment, so the
                // handler follows whichever file is active. It assumes a file is open, which
                // showAt ensures by disabling the item when none is.
                NotesUtil notesUtil = owner.getSelectedOpenFile().getPanel().getEditor();
                notesUtil.cut();
            }
        });
        add(cutItem);

        // Copy.
        copyItem = new JMenuItem("Copy", ResourceLoader.getImageIcon("note/edit_copy.gif"));
        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NotesUtil notesUtil = owner.getSelectedOpenFile().getPanel().getEditor();
                notesUtil.copy();
            }
        });
        add(copyItem);

        // Paste.
        pasteItem = new JMenuItem("Paste", ResourceLoader.getImageIcon("note/edit_paste.gif"));
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NotesUtil notesUtil = owner.getSelectedOpenFile().getPanel().getEditor();
                notesUtil.paste();
            }
        });
        add(pasteItem);

        // Select All.
        selectAllItem = new JMenuItem("Select All", new SquareIcon());
        selectAllItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Acts on the constructor's text pane, not on the selected file's editor, and is
                // the one item that showAt never disables.
                textComponent.selectAll();
            }
        });
        add(selectAllItem);

        addSeparator();

        // Font.
        fontItem = new JMenuItem("Font", ResourceLoader.getImageIcon("note/font_style.gif"));
        fontItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NotesUtil notesUtil = owner.getSelectedOpenFile().getPanel().getEditor();
                owner.repaint();
                // Attributes come from the character element at the caret, so the dialog opens
                // showing the formatting of the text there.
                AttributeSet attrs = notesUtil.getDocument().getCharacterElement(notesUtil.getTextPane().getCaretPosition()).getAttributes();

                OrganizerPanels.statusPanel.getFontDialog().setAttributes(attrs);

                Dimension d = OrganizerPanels.statusPanel.getFontDialog().getSize();
                Dimension targetSize = owner.getSize();
                // This centres the dialog over the owner: an 800x600 owner and a 400x300 dialog
                // give offsets of 200 and 150. A dialog larger than the owner is clamped to 0, so
                // it is aligned to the owner's top-left corner.
                int targetNewX = Math.max(((targetSize.width - d.width) / 2), 0);
                int targetNewY = Math.max(((targetSize.height - d.height) / 2), 0);
                // The offsets are relative to the owner, so the owner's screen position is added
                // to get the dialog's absolute bounds.
                OrganizerPanels.statusPanel.getFontDialog().setBounds(targetNewX + owner.getX(), targetNewY + owner.getY(), d.width, d.height);

                OrganizerPanels.statusPanel.getFontDialog().show();
                // The option is read straight after show(), so this branch depends on show()
                // returning only once the user has closed the dialog. Any option other than OK
                // leaves the text unchanged.
                if (OrganizerPanels.statusPanel.getFontDialog().getOption() == JOptionPane.OK_OPTION) {
                    notesUtil.applyAttributes(OrganizerPanels.statusPanel.getFontDialog().getAttributes());

                    // Set the focus back to the content.
                    notesUtil.updateCaretAttributes(notesUtil.getTextPane().getCaretPosition());
                }
            }
        });
        add(fontItem);

        // Paragraph.
        paragraphItem = new JMenuItem("Paragraph", ResourceLoader.getImageIcon("note/paragraph.gif"));
        paragraphItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NotesUtil notesUtil = owner.getSelectedOpenFile().getPanel().getEditor();
                owner.repaint();
                // Uses the same caret-based attribute lookup and the same centring as Font, but
                // with the shared paragraph dialog.
                AttributeSet attrs = notesUtil.getDocument().getCharacterElement(notesUtil.getTextPane().getCaretPosition()).getAttributes();

                OrganizerPanels.statusPanel.getParagraphDialog().setAttributes(attrs);

                Dimension d = OrganizerPanels.statusPanel.getParagraphDialog().getSize();
                Dimension targetSize = owner.getSize();
                int targetNewX = Math.max(((targetSize.width - d.width) / 2), 0);
                int targetNewY = Math.max(((targetSize.height - d.height) / 2), 0);
                OrganizerPanels.statusPanel.getParagraphDialog().setBounds(targetNewX + owner.getX(), targetNewY + owner.getY(), d.width, d.height);

                OrganizerPanels.statusPanel.getParagraphDialog().show();
                if (OrganizerPanels.statusPanel.getParagraphDialog().getOption() == JOptionPane.OK_OPTION) {
                    // The only difference from the Font call is the extra true argument, passed
                    // along with the paragraph dialog's attributes.
                    notesUtil.applyAttributes(OrganizerPanels.statusPanel.getParagraphDialog().getAttributes(), true);

                    // Set the focus back to the content.
                    notesUtil.updateCaretAttributes(notesUtil.getTextPane().getCaretPosition());
                }
            }
        });
        add(paragraphItem);

        // Foreground Color.
        foregroundItem = new JMenuItem("Foreground", ResourceLoader.getImageIcon("note/font_fgcolor.gif"));
        // Colour choosing is handed to the owner frame. showAt enables both colour items only when
        // text is selected.
        foregroundItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Show the foreground color menu.
                owner.showForegroundColorChooser();
            }
        });
        add(foregroundItem);

        // Background Color.
        backgroundItem = new JMenuItem("Background", ResourceLoader.getImageIcon("note/font_bgcolor.gif"));
        backgroundItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Show the background color menu.
                owner.showBackgroundColorChooser();
            }
        });
        add(backgroundItem);

        // Insert Date/Time
        insertDateMenu = new JMenu("Insert Date/Time");

        // create content
        String[] presetDateFormates = {"MM/dd/yy", "MM/dd/yyyy", "dd/MM/yyyy", "yyyy-MM-dd", "HH:mm", "HH:mm:ss",
                "MM/dd/yyyy HH:mm", "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy HH:mm:ss",
                "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"};
        // Each pattern becomes one item and is used as both its label and its action command, so
        // the handler reads the pattern back from the event instead of the loop index.
        for (int i = 0; i < presetDateFormates.length; i++) {
            JMenuItem menuItem = new JMenuItem(presetDateFormates[i]);
            menuItem.setActionCommand(presetDateFormates[i]);
            menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    NotesUtil notes = owner.getSelectedOpenFile().getPanel().getEditor();
                    // The time is taken when the item is clicked, not when the menu was built.
                    OrganizerDate date = new OrganizerDate(System.currentTimeMillis());
                    // replaceSelection overwrites the selected text, or inserts at the caret when
                    // nothing is selected.
                    notes.getTextPane().replaceSelection(date.formatPattern(e.getActionCommand()));
                }
            });
            insertDateMenu.add(menuItem);
        }

        // This separator falls between the colour items and the date submenu, because the submenu
        // is added after it.
        addSeparator();

        add(insertDateMenu);

        // Insert Unicode.
        insertUnicodeItem = new JMenuItem("Insert Unicode");
        insertUnicodeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NotesUtil notesUtil = owner.getSelectedOpenFile().getPanel().getEditor();

                // A new dialog is built on every click, with the owner frame as its parent.
                UnicodeInputDialog dlg = new UnicodeInputDialog(owner, "Enter Unicode", true);
                dlg.show();
                // Cancel gives no character and leaves the selection alone.
                if (dlg.getResult() != null) {
                    notesUtil.getTextPane().replaceSelection(dlg.getResult());
                }
            }
        });
        add(insertUnicodeItem);

        // Show resource. The item is kept in sync but not added to the menu.
        showResourceItem = new JCheckBoxMenuItem("Show Resource");
        showResourceItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FilePanel panel = owner.getSelectedOpenFile().getPanel();
                // Toggles from the panel's own visibility rather than from the checkbox's selected
                // state.
                panel.setResourceVisible(!panel.isResourceVisible());
            }
        });
        // The sync in the constructor runs only when a file is open. Otherwise the box keeps its
        // default unselected state until showAt runs with a file open.
        if (owner.getSelectedOpenFile() != null) {
            FilePanel filePanel = owner.getSelectedOpenFile().getPanel();
            showResourceItem.setSelected(filePanel.isResourceVisible());
        }

        // Word wrap.
        wordWrapItem = new JCheckBoxMenuItem("Word Wrap");
        wordWrapItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Toggle text wrap. Turned on by default.
                NotesUtil notes = owner.getSelectedOpenFile().getPanel().getEditor();
                // This flips the editor's wrap state, while Swing flips the checkbox on its own.
                // showAt later sets the box again from isWordWrap().
                notes.toggleWordWrap();
            }
        });
        // Assumes the editor starts with wrapping on. Whenever a file is open, showAt replaces
        // this value with the editor's real state.
        wordWrapItem.setSelected(true);
        addSeparator();
        add(wordWrapItem);
    }

    /**
     * Updates the menu items and shows the menu over the text component.
     */
    public void showAt(int x, int y) {
        // Set the menu items based on the selected text.
        boolean opened = owner.getSelectedOpenFile() != null;
        String selText = textComponent.getSelectedText();
        // A null selection and an empty one both count as no selection.
        boolean hasSelText = (selText != null) && !selText.equals("");
        // Every edit item needs an opened file. Cut, copy and the two colors also need a
        // selection, and paste needs clipboard text. Select All stays enabled.
        cutItem.setEnabled(opened && hasSelText);
        copyItem.setEnabled(opened && hasSelText);
        // Paste depends on the clipboard, checked through ClipboardUtil each time the menu is
        // shown, and not on the current selection.
        pasteItem.setEnabled(opened && ClipboardUtil.hasClipboardText());
        fontItem.setEnabled(opened);
        paragraphItem.setEnabled(opened);
        foregroundItem.setEnabled(opened && hasSelText);
        backgroundItem.setEnabled(opened && hasSelText);
        insertDateMenu.setEnabled(opened);
        insertUnicodeItem.setEnabled(opened);
        wordWrapItem.setEnabled(opened);

        // Update the show resources item.
        if (owner.getSelectedOpenFile() != null) {
            // Both check items are resynced only while a file is open. With none open they keep
            // their last state, and word wrap is disabled.
            FilePanel filePanel = owner.getSelectedOpenFile().getPanel();
            showResourceItem.setSelected(filePanel.isResourceVisible());
            // Update the word wrap item.
            NotesUtil notes = filePanel.getEditor();
            wordWrapItem.setSelected(notes.isWordWrap());
        }

        // Show the menu.
        show(textComponent, x, y);
    }

}
