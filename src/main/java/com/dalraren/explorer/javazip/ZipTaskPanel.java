/*
 * BlockableFrame with fields for a toolbar, buttons, organizer and zip panel; the constructor
 * shown sets none of them.
 */
package com.dalraren.explorer.javazip;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.shared.component.tasks.BlockableFrame;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ZipTaskPanel extends BlockableFrame
{
    private JButton[] buttons;
    private OrganizerFrame organizer;
    private JToolBar toolBar;
    private ZipPanel zipPanel;

    public ZipTaskPanel()
    {
    }
}
