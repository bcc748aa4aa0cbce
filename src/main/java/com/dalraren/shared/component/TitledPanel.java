package com.dalraren.shared.component;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Panel with a title bar: the title on the left, an optional tool bar on the right, and one
 * content component filling the rest. add(Component) puts the content below the title bar.
 */
public class TitledPanel extends JPanel {
  private JPanel headerPanel;
  private JLabel titleLabel;
  private JToolBar toolBar;

  public TitledPanel(String title) {
    super(new BorderLayout());
    titleLabel = new JLabel(title);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    titleLabel.setBorder(BorderFactory.createEmptyBorder(2,4,2,4));
    headerPanel = new JPanel(new BorderLayout());
    headerPanel.setBorder(BorderFactory.createMatteBorder(0,0,1,0,SystemColor.controlShadow));
    headerPanel.add(titleLabel, BorderLayout.CENTER);
    super.add(headerPanel, BorderLayout.NORTH);
    setBorder(BorderFactory.createEtchedBorder());
  }

  public void setTitle(String title) {
    titleLabel.setText(title);
  }

  /**
   * Replaces the tool bar shown at the right of the title.
   */
  public void setToolBar(JToolBar bar) {
    if (toolBar != null) {
      headerPanel.remove(toolBar);
    }
    toolBar = bar;
    headerPanel.add(bar, BorderLayout.EAST);
    headerPanel.revalidate();
  }

  /**
   * Puts the component in the content area. Callers remove the previous content first.
   */
  public Component add(Component comp) {
    super.add(comp, BorderLayout.CENTER);
    return comp;
  }
}
