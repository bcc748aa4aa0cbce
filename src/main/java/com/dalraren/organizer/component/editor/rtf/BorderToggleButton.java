package com.dalraren.organizer.component.editor.rtf;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Another JButton type class in a toolbar which displays an image.
 * This button uses a BevelBorder to display its state.
 */
public class BorderToggleButton 
    extends JToggleButton
    implements ItemListener
{
    /* Border to display when selected down */
    protected Border m_lowered;

    /* Border to display when selected up */
    protected Border m_raised;

    /**
     * Constructor
     */
    public BorderToggleButton(
        boolean selected,
        ImageIcon i, 
        ImageIcon selectedIcon, 
        String tip) 
    {
        super(i, selected);
        setHorizontalAlignment(CENTER);
        setBorderPainted(true);
        m_raised  = new BevelBorder(BevelBorder.RAISED);
        m_lowered = new BevelBorder(BevelBorder.LOWERED);
        // The initial border must match the initial state, because itemStateChanged runs only on
        // later changes.
        setBorder(selected ? m_lowered : m_raised);
        setMargin(new Insets(1, 1, 1, 1));
        setToolTipText(tip);        
        // Clicking the button does not take keyboard focus from other components.
        setRequestFocusEnabled(false);
        setSelectedIcon(selectedIcon);
        addItemListener(this);
    }

    /**
     * Always reports centre alignment, so the button is vertically centred in box-style layouts.
     */
    public float getAlignmentY() {
        return 0.5f;
    }

    public void itemStateChanged(ItemEvent e) {
        // The border follows every toggle: lowered while selected, raised otherwise.
        setBorder(isSelected() ? m_lowered : m_raised);
    }
}
