/*
 * Static slots for the main window's shared components, readable from anywhere in the program.
 * FileDocument uses fileTabs for its tabs, statusPanel for menu updates and refresher to refresh
 * after saves. Each field is null until assigned.
 */
package com.dalraren.organizer;

import com.dalraren.explorer.FileExplorer;
import com.dalraren.organizer.component.MainMenuBar;
import com.dalraren.organizer.component.MainToolBar;
import com.dalraren.organizer.component.StatusBar;
import com.dalraren.organizer.component.panel.DocumentTabPane;
import com.dalraren.organizer.component.panel.MainSplitPanel;
import com.dalraren.organizer.component.panel.QuickviewPane;

public class OrganizerPanels {
    public static QuickviewPane workspace;
    public static FileExplorer explorer;
    public static DocumentTabPane fileTabs;
    public static MainSplitPanel notesPanel;
    public static MainMenuBar statusPanel;
    public static StatusBar refresher;
    public static MainToolBar sidebar;
}
