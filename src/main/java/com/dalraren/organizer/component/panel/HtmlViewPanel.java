/*
 * Shows HTML in a read-only editor pane inside a scroll pane, with an optional URL bar above it
 * and a status bar below it. showUrl always writes the URL into the field, but it loads the page
 * with setPage only for external URLs. Activated hyperlinks that are not file: URLs are handed to
 * BrowserLauncher instead of being followed in place. The editor pane does not track the viewport
 * width, but it is never narrower than its parent, and a resize listener resets its width to the
 * panel's width. As a result wide content scrolls horizontally instead of wrapping. All components
 * are built once by initLayout in the constructor.
 */
package com.dalraren.organizer.component.panel;

import com.dalraren.shared.util.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HtmlViewPanel
        extends JPanel
        implements HyperlinkListener {

    private JEditorPane htmlPane;

    private JPanel urlBar;
    private JPanel statusPanel;
    private JLabel statusLabel;
    private JFrame frame;
    private JProgressBar progressBar;
    public JTextField _urlField;
    private JButton goButton;
    public JButton _backButton, _forwardButton;

    public HtmlViewPanel(JFrame frame) {
        super(new BorderLayout());

        this.frame = frame;

        initLayout();

        // The buttons only exist once initLayout has built the URL bar, so these calls must come
        // after it.
        _backButton.setEnabled(false);
        _forwardButton.setEnabled(false);
    }

    /**
     * Static accessor through which the anonymous resize listener reaches the private editor pane.
     */
    static JEditorPane getHtmlPane(HtmlViewPanel panel) {
        return panel.htmlPane;
    }

    /**
     * Uses a BorderLayout with the URL label and field on the west and the Go, Back and Forward
     * buttons on the east; the field starts out holding about:blank.
     */
    private JPanel createUrlBar() {
        JPanel panel = new JPanel(new BorderLayout());

        // URL-Field
        JPanel urlPanel = new JPanel();

        urlPanel.add(new JLabel("URL:"));
        _urlField = new JTextField(25);
        _urlField.setText("about:blank");

        urlPanel.add(_urlField);

        // Control-Panel
        JPanel controlPanel = new JPanel();
        controlPanel.setBackground(SystemColor.control);

        goButton = new JButton("Go");
        _backButton = new JButton("Back");
        _forwardButton = new JButton("Forward");

        // Navigation buttons have no action
        goButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    }
                }
        );

        controlPanel.add(goButton);

        _backButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    }
                }
        );

        controlPanel.add(_backButton);

        _forwardButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    }
                }
        );

        controlPanel.add(_forwardButton);

        panel.add(urlPanel, BorderLayout.WEST);
        panel.add(controlPanel, BorderLayout.EAST);

        JPanel cp = new JPanel(new BorderLayout());
        cp.add(panel, BorderLayout.WEST);

        return panel;
    }

    private JPanel createStatusBar() {
        JPanel panel = new JPanel(new BorderLayout());

        // A single space instead of empty text gives the label a normal text height, so the status
        // bar keeps its size before any message is set.
        statusLabel = new JLabel(" ");
        statusLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        panel.add(statusLabel, BorderLayout.WEST);

        progressBar = new JProgressBar(SwingConstants.HORIZONTAL);
        progressBar.setBorder(BorderFactory.createEtchedBorder());
        panel.add(progressBar, BorderLayout.EAST);

        return panel;
    }

    public void clearPage() {
        // Setting null text empties the displayed document without changing the URL field.
        htmlPane.setText(null);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks count; the ENTERED and EXITED events that hovering over a link produces are
        // ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            System.out.println(e.getURL().toString());
            // Links other than local files open in the browser
            if (!e.getURL().toString().startsWith("file:")) {
                BrowserLauncher.openInBrowser(e.getURL().toString());
            }
        }
    }

    private void initLayout() {

        // Create HTML-Pane
        htmlPane = new JEditorPane() {
            // Returning false lets the pane grow wider than the viewport, so the horizontal scroll
            // bar appears instead of the content being squeezed.
            public boolean getScrollableTracksViewportWidth() {
                return false;
            }

            // A width below the parent's width is raised to it. For example, with a parent 600
            // wide, a request of 400 becomes 600, while 800 stays 800, so the pane fills the
            // viewport but can still extend past it.
            public void setSize(Dimension d) {
                if (d.width < this.getParent().getSize().width) {
                    d.width = this.getParent().getSize().width;
                }
                super.setSize(d);
            }
        };
        htmlPane.setContentType("text/html");
        htmlPane.setEditable(false);
        htmlPane.addHyperlinkListener(this);
        htmlPane.setBackground(SystemColor.white);
        // The selection colours are set explicitly, independent of the look and feel's defaults.
        htmlPane.setSelectionColor(new Color(10, 36, 106));
        htmlPane.setSelectedTextColor(SystemColor.white);

        // Scroller for HTML-Pane
        JScrollPane htmlView = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Adding to the viewport makes the editor pane the scrolled view.
        htmlView.getViewport().add(htmlPane);

        JPanel basePanel = new JPanel(new BorderLayout());
        basePanel.add(htmlView, BorderLayout.CENTER);

        add(basePanel, BorderLayout.CENTER);

        // URL-Bar
        urlBar = createUrlBar();
        add(urlBar, BorderLayout.NORTH);

        // Status-Bar
        statusPanel = createStatusBar();
        add(statusPanel, BorderLayout.SOUTH);

        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(final ComponentEvent evt) {
                // On every resize the pane's width is reset to the panel's width while keeping its
                // height; the setSize override then lifts that width to at least the parent's
                // width.
                getHtmlPane(HtmlViewPanel.this).setSize(HtmlViewPanel.this.getWidth(), getHtmlPane(HtmlViewPanel.this).getHeight());
                getHtmlPane(HtmlViewPanel.this).revalidate();
                getHtmlPane(HtmlViewPanel.this).repaint();
            }
        });
        setBackground(SystemColor.white);
    }

    public void setUrlBarVisible(boolean visible) {
        urlBar.setVisible(visible);
    }

    public void setStatusVisible(boolean visible) {
        statusPanel.setVisible(visible);
    }

    public void showUrl(String url, boolean isExternal) {
        // The field is updated even when nothing is loaded. If an external page fails to load, the
        // failure is printed and shown in the status bar, and the field reverts to its old text.
        String previousUrl = _urlField.getText();
        _urlField.setText(url);
        if (isExternal) {
            try {
                // This reads the field, which holds url at this point. Any exception, not just an
                // I/O error, takes the recovery path below.
                htmlPane.setPage(_urlField.getText());
            } catch (Exception ex) {
                ex.printStackTrace();
                _urlField.setText(previousUrl);
                statusLabel.setText("Could not load " + url);
            }
        }
    }

}
