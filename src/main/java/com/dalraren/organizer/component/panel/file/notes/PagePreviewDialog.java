/*
 * Renders every page of a Printable into its own image at full page size and lays the pages out
 * left to right in a scrolling panel, wrapping as the width allows. Pages start at half size.
 * Picking or typing another scale queues a ZoomWorker for this dialog on the event thread. The
 * Close button or the Escape key disposes the dialog.
 */
package com.dalraren.organizer.component.panel.file.notes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import com.dalraren.shared.util.DialogHelper;

/**
 * Shows the pages a Printable draws on a page format, one image per page, at the scale chosen in
 * the scale box (rescaled by a ZoomWorker).
 */
public class PagePreviewDialog extends JDialog {
    JComboBox _cbScale;
    /**
     * Page width and height in points from the page format, cut to whole numbers; a US Letter
     * format gives 612 by 792.
     */
    int _wPage;
    int _hPage;
    Container _preview;

    public PagePreviewDialog(Frame owner, String title, Printable target, PageFormat pageFormat) {
        super(owner, title, false);
        _wPage = (int) pageFormat.getWidth();
        _hPage = (int) pageFormat.getHeight();

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        _cbScale = new JComboBox(new String[] { "10 %", "25 %", "50 %", "75 %", "100 %" });
        // Selected before the listener is added, so no ZoomWorker runs while the dialog is being
        // built.
        _cbScale.setSelectedItem("50 %");
        _cbScale.setEditable(true);
        // Caps the box at its preferred size so the toolbar does not stretch it across the bar.
        _cbScale.setMaximumSize(_cbScale.getPreferredSize());
        _cbScale.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new ZoomWorker(PagePreviewDialog.this));
            }
        });
        toolBar.add(_cbScale);
        toolBar.addSeparator();
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        toolBar.add(closeButton);

        _preview = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        _preview.setBackground(Color.gray);
        // Pages are drawn until the printable reports that no such page exists.
        try {
            for (int pageIndex = 0; ; pageIndex++) {
                // Each page gets a new image filled white, since the printable draws only its own
                // content onto the page graphics.
                BufferedImage image = new BufferedImage(_wPage, _hPage, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, _wPage, _hPage);
                // Rendering stops at the first index that does not return PAGE_EXISTS. A
                // three-page printable is called for indices 0 to 3 and yields three images.
                if (target.print(g, pageFormat, pageIndex) != Printable.PAGE_EXISTS) {
                    break;
                }
                PagePreviewComponent page = new PagePreviewComponent(image);
                // Half size matches the initial "50 %" choice, so 612 by 792 is shown at 306 by
                // 396.
                page.setScaledSize(_wPage / 2, _hPage / 2);
                _preview.add(page);
            }
        } catch (PrinterException e) {
            e.printStackTrace();
        }

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(_preview), BorderLayout.CENTER);
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setSize(700, 550);
        DialogHelper.centerWindow(this);
    }
}
