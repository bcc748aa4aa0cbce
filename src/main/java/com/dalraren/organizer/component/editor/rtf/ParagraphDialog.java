/*
 * Edits a paragraph's alignment, line spacing, space above and below, and first-line, left and
 * right indents, with each spacing value typed as text. Callers load it with setAttributes, show
 * it, and read getOption, which is OK only after the OK button. getAttributes rebuilds an
 * attribute set from the controls. Alignment is always present in that set. Each number goes
 * through putFloat, which adds its key only if the text parses.
 */
package com.dalraren.organizer.component.editor.rtf;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.dalraren.shared.component.BaseCloseableDialog;

/**
 * Modal dialog that edits the paragraph attributes of a note: alignment, line spacing, the space
 * above and below, and the first line, left and right indents (in points).
 */
public class ParagraphDialog extends BaseCloseableDialog {
    /**
     * The order must stay Left, Center, Right, Justified, because the index goes straight to and
     * from the alignment attribute, whose constants run 0 to 3 in that order.
     */
    private static final String[] ALIGNMENTS = { "Left", "Center", "Right", "Justified" };

    /**
     * Set to OK only by the OK button, and set back to Cancel by setAttributes.
     */
    private int option = JOptionPane.CANCEL_OPTION;
    private JComboBox alignmentBox;
    private JTextField lineSpacingField;
    private JTextField spaceAboveField;
    private JTextField spaceBelowField;
    private JTextField firstIndentField;
    private JTextField leftIndentField;
    private JTextField rightIndentField;

    public ParagraphDialog(JFrame owner) {
        super(owner, "Paragraph", true, 300, 300);
        // The combo box index is the StyleConstants alignment value.
        alignmentBox = new JComboBox(ALIGNMENTS);
        // Six columns is only a width hint; the fields accept any text, and parsing happens in
        // getAttributes.
        lineSpacingField = new JTextField(6);
        spaceAboveField = new JTextField(6);
        spaceBelowField = new JTextField(6);
        firstIndentField = new JTextField(6);
        leftIndentField = new JTextField(6);
        rightIndentField = new JTextField(6);

        // Seven rows of label and control pairs, filled row by row in the order they are added
        // below.
        JPanel fields = new JPanel(new GridLayout(7, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        fields.add(new JLabel("Alignment:"));
        fields.add(alignmentBox);
        fields.add(new JLabel("Line spacing:"));
        fields.add(lineSpacingField);
        fields.add(new JLabel("Space above:"));
        fields.add(spaceAboveField);
        fields.add(new JLabel("Space below:"));
        fields.add(spaceBelowField);
        fields.add(new JLabel("First indent:"));
        fields.add(firstIndentField);
        fields.add(new JLabel("Left indent:"));
        fields.add(leftIndentField);
        fields.add(new JLabel("Right indent:"));
        fields.add(rightIndentField);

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
        // Pressing Enter accepts the dialog the same as clicking OK.
        getRootPane().setDefaultButton(okButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Fills the fields from the attributes, and resets the option to Cancel.
     */
    public void setAttributes(AttributeSet a) {
        option = JOptionPane.CANCEL_OPTION;
        // An attribute set without an alignment reads as left (0), so the first entry is chosen.
        alignmentBox.setSelectedIndex(StyleConstants.getAlignment(a));
        // Missing spacing and indent values read as 0 and show as "0.0"; a spacing of 1.5 shows as
        // "1.5".
        lineSpacingField.setText(Float.toString(StyleConstants.getLineSpacing(a)));
        spaceAboveField.setText(Float.toString(StyleConstants.getSpaceAbove(a)));
        spaceBelowField.setText(Float.toString(StyleConstants.getSpaceBelow(a)));
        firstIndentField.setText(Float.toString(StyleConstants.getFirstLineIndent(a)));
        leftIndentField.setText(Float.toString(StyleConstants.getLeftIndent(a)));
        rightIndentField.setText(Float.toString(StyleConstants.getRightIndent(a)));
    }

    public int getOption() {
        return option;
    }

    /**
     * Returns the chosen attributes. A field that is not a number is left out.
     */
    public AttributeSet getAttributes() {
        SimpleAttributeSet a = new SimpleAttributeSet();
        // Alignment is written on every call, so the result always carries it, even when the user
        // changed nothing.
        StyleConstants.setAlignment(a, alignmentBox.getSelectedIndex());
        // Each numeric field is handled on its own, so one bad entry drops only its own key.
        putFloat(a, StyleConstants.LineSpacing, lineSpacingField);
        putFloat(a, StyleConstants.SpaceAbove, spaceAboveField);
        putFloat(a, StyleConstants.SpaceBelow, spaceBelowField);
        putFloat(a, StyleConstants.FirstLineIndent, firstIndentField);
        putFloat(a, StyleConstants.LeftIndent, leftIndentField);
        putFloat(a, StyleConstants.RightIndent, rightIndentField);
        return a;
    }

    /**
     * Parses the trimmed field text as a float and stores it boxed under the given key; "12"
     * becomes 12.0. For "" or "abc", NumberFormatException is caught and the key is simply not
     * added. Negative numbers are accepted unchanged.
     */
    private void putFloat(SimpleAttributeSet a, Object key, JTextField field) {
        try {
            a.addAttribute(key, new Float(Float.parseFloat(field.getText().trim())));
        } catch (NumberFormatException e) {
        }
    }
}
