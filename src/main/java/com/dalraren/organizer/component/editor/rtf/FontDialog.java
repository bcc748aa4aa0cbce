/*
 * Lets the user pick a font family, a size, and bold, italic and underline flags for text, with a
 * sample label redrawn in the chosen family, size and weight. A caller loads the current values
 * with setAttributes, makes the dialog visible, and reads getOption once it is hidden. OK stores
 * the OK option, while Cancel leaves the Cancel value that setAttributes stored. getAttributes
 * builds a new attribute set from the controls on each call. The preview reads that same method,
 * so the sample and the returned set come from one reading of the controls.
 */
package com.dalraren.organizer.component.editor.rtf;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.dalraren.shared.component.BaseCloseableDialog;

/**
 * Modal dialog that edits the character attributes of a note: font family, size, bold, italic
 * and underline. The caller fills it with setAttributes, shows it, and applies getAttributes when
 * getOption is OK.
 */
public class FontDialog extends BaseCloseableDialog {
    /**
     * Starts as Cancel and becomes OK only in the OK button handler, so a dialog hidden any other
     * way reports Cancel.
     */
    private int option = JOptionPane.CANCEL_OPTION;
    private JComboBox familyBox;
    private JComboBox sizeBox;
    private JCheckBox boldCheck;
    private JCheckBox italicCheck;
    private JCheckBox underlineCheck;
    private JLabel preview;

    public FontDialog(JFrame owner, String[] families, String[] sizes) {
        super(owner, "Font", true, 380, 240);
        familyBox = new JComboBox(families);
        sizeBox = new JComboBox(sizes);
        // A size that is not in the list can be typed in.
        sizeBox.setEditable(true);
        boldCheck = new JCheckBox("Bold");
        italicCheck = new JCheckBox("Italic");
        underlineCheck = new JCheckBox("Underline");
        preview = new JLabel("AaBbYyZz", JLabel.CENTER);
        preview.setBorder(BorderFactory.createTitledBorder("Preview"));

        // One listener is added to the family box, the size box, and the bold and italic boxes,
        // and it rebuilds the sample after each change.
        ActionListener updater = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePreview();
            }
        };
        familyBox.addActionListener(updater);
        sizeBox.addActionListener(updater);
        boldCheck.addActionListener(updater);
        italicCheck.addActionListener(updater);

        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new JLabel("Font:"));
        fields.add(new JLabel("Size:"));
        fields.add(familyBox);
        fields.add(sizeBox);
        JPanel styles = new JPanel();
        styles.add(boldCheck);
        styles.add(italicCheck);
        styles.add(underlineCheck);
        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        center.add(fields, BorderLayout.NORTH);
        center.add(styles, BorderLayout.CENTER);
        center.add(preview, BorderLayout.SOUTH);

        JPanel buttons = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                option = JOptionPane.OK_OPTION;
                setVisible(false);
            }
        });
        buttons.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        buttons.add(cancelButton);
        // Pressing Enter in the dialog triggers OK and stores OK as the option.
        getRootPane().setDefaultButton(okButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Fills the fields from the attributes, and resets the option to Cancel.
     */
    public void setAttributes(AttributeSet a) {
        // Reset first so that an OK from an earlier showing of the same dialog does not carry over
        // to this one.
        option = JOptionPane.CANCEL_OPTION;
        // The family box is not editable, so JComboBox ignores a family that is not in the list
        // given to the constructor, and the previous selection stays.
        familyBox.setSelectedItem(StyleConstants.getFontFamily(a));
        // Sizes are held as strings in the box, so the int is turned into text to match a list
        // entry; for example, 12 becomes "12". A size missing from the list still shows, because
        // this box is editable.
        sizeBox.setSelectedItem(Integer.toString(StyleConstants.getFontSize(a)));
        boldCheck.setSelected(StyleConstants.isBold(a));
        italicCheck.setSelected(StyleConstants.isItalic(a));
        underlineCheck.setSelected(StyleConstants.isUnderline(a));
        // Calling setSelected on a checkbox fires no action event, so the listener above has not
        // seen the style flags yet. This final call brings the sample in line with every field.
        updatePreview();
    }

    public int getOption() {
        return option;
    }

    /**
     * Returns the chosen attributes. A size that is not a number is left out.
     */
    public AttributeSet getAttributes() {
        SimpleAttributeSet a = new SimpleAttributeSet();
        StyleConstants.setFontFamily(a, familyBox.getSelectedItem().toString());
        try {
            // The text is trimmed before parsing, so " 14 " gives 14, while "14.5" or "" throws
            // and the set gets no size at all.
            StyleConstants.setFontSize(a, Integer.parseInt(sizeBox.getSelectedItem().toString().trim()));
        } catch (NumberFormatException e) {
        }
        // All three flags are always written, so a false value is present in the set rather than
        // absent.
        StyleConstants.setBold(a, boldCheck.isSelected());
        StyleConstants.setItalic(a, italicCheck.isSelected());
        StyleConstants.setUnderline(a, underlineCheck.isSelected());
        return a;
    }

    private void updatePreview() {
        AttributeSet a = getAttributes();
        // Bold and italic combine by bit OR: both on gives Font.BOLD | Font.ITALIC, and neither
        // gives Font.PLAIN (0).
        int style = (StyleConstants.isBold(a) ? Font.BOLD : 0) | (StyleConstants.isItalic(a) ? Font.ITALIC : 0);
        // When the size text did not parse, getFontSize falls back to its default of 12, so the
        // sample still draws at a readable size.
        preview.setFont(new Font(StyleConstants.getFontFamily(a), style, StyleConstants.getFontSize(a)));
    }
}
