/*
 * Swing status bar that shows a row of bevelled cells: the selected open document's name, a
 * four-character permission string with an HTML tooltip, the user name, a comment, a clock, the
 * size in KB and the last-saved time. The constructor registers the bar as
 * OrganizerPanels.refresher, builds the cells, fills them once through refresh, and starts a
 * background thread that rewrites the clock every second. Each refresh call reads the frame's
 * selected file and license manager again, and it clears the document cells first so they stay
 * blank when no file is selected. setStatus and setComment overwrite single cells directly.
 */
package com.dalraren.organizer.component;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerTreeItemObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class StatusBar extends JPanel {

    private JLabel statusLabel = new JLabel("");
    private JLabel permissionsLabel = new JLabel("");
    private JLabel userLabel = new JLabel("");
    private JLabel commentLabel = new JLabel("");
    private JLabel clockLabel = new JLabel("");
    private JLabel sizeLabel = new JLabel("");
    private JLabel savedLabel = new JLabel("");
    private SimpleDateFormat dayDateFormat = new SimpleDateFormat("EEE, MM/dd/yy HH:mm");
    private SimpleDateFormat savedDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
    private OrganizerFrame frame;

    public StatusBar(OrganizerFrame frame) {
        // A StatusBar built later replaces this one as the registered refresher.
        OrganizerPanels.refresher = this;
        this.frame = frame;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setPreferredSize(new Dimension(frame.getWidth(), 20));

        JPanel panelStatus = new JPanel(new BorderLayout());
        panelStatus.setBorder(new BevelBorder(1));
        // The status cell's preferred width is read from the frame width only once, here; a frame
        // 1000 wide gives 480.
        panelStatus.setPreferredSize(new Dimension(frame.getWidth() - 520, 20));
        panelStatus.add(statusLabel, BorderLayout.WEST);
        add(panelStatus);

        JPanel panelPermissions = new JPanel(new BorderLayout());
        panelPermissions.setBorder(BorderFactory.createBevelBorder(1));
        panelPermissions.setPreferredSize(new Dimension(50, 20));
        // BoxLayout stretches a component only up to its maximum size, so the capped cells keep
        // their width and the status and comment cells, which have no cap, take up any extra
        // space.
        panelPermissions.setMaximumSize(new Dimension(50, 20));
        panelPermissions.add(permissionsLabel, BorderLayout.CENTER);
        add(panelPermissions);

        JPanel panelUser = new JPanel(new BorderLayout());
        panelUser.setBorder(BorderFactory.createBevelBorder(1));
        panelUser.setPreferredSize(new Dimension(120, 20));
        panelUser.setMaximumSize(new Dimension(120, 20));
        userLabel.setIcon(ResourceLoader.getImageIcon("user.gif"));
        panelUser.add(userLabel, BorderLayout.CENTER);
        add(panelUser);

        JPanel panelComments = new JPanel(new BorderLayout());
        panelComments.setBorder(BorderFactory.createBevelBorder(1));
        panelComments.setPreferredSize(new Dimension(60, 20));
        panelComments.add(commentLabel, BorderLayout.CENTER);
        add(panelComments);

        JPanel panelClock = new JPanel(new BorderLayout());
        panelClock.setBorder(BorderFactory.createBevelBorder(1));
        panelClock.setPreferredSize(new Dimension(120, 20));
        panelClock.setMaximumSize(new Dimension(120, 20));
        panelClock.add(clockLabel, BorderLayout.CENTER);
        add(panelClock);

        JPanel panelSize = new JPanel(new BorderLayout());
        panelSize.setBorder(BorderFactory.createBevelBorder(1));
        panelSize.setPreferredSize(new Dimension(70, 20));
        panelSize.setMaximumSize(new Dimension(70, 20));
        panelSize.add(sizeLabel, BorderLayout.EAST);
        add(panelSize);

        JPanel panelSaved = new JPanel(new BorderLayout());
        panelSaved.setBorder(BorderFactory.createBevelBorder(1));
        panelSaved.setPreferredSize(new Dimension(170, 20));
        panelSaved.setMaximumSize(new Dimension(170, 20));
        panelSaved.add(savedLabel, BorderLayout.CENTER);
        add(panelSaved);

        refresh();

        // The loop never ends, and an interrupted sleep is only printed before the next tick.
        // Because refresh does not set the clock, the clock cell stays empty for the first second.
        new Thread() {

            public void run() {
                while (true) {
                    try {
                        sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // dayDateFormat is used only by this thread.
                    String day = dayDateFormat.format(new Date());
                    clockLabel.setText(day);
                    clockLabel.repaint();
                }

            }

        }.start();
    }

    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    public void setComment(String comment, String tooltip) {
        commentLabel.setText(comment);
        // A null or blank tooltip keeps whatever tooltip was set before, while the comment text is
        // always replaced.
        if (tooltip != null && !tooltip.trim().equals("")) {
            commentLabel.setToolTipText(tooltip);
        }
    }

    public void refresh() {
        FileDocument doc = frame.getSelectedOpenFile();
        if (doc != null) {
            // The document name is the name of the user object on the outline model's root, which
            // is cast to InvisibleNode and then to OrganizerTreeItemObject.
            statusLabel.setText(((OrganizerTreeItemObject) ((InvisibleNode) doc.getOutline().getModel().getRoot()).getUserObject()).getName());
        } else {
            statusLabel.setText("");
        }
        // These cells are cleared before the early return, so a deselected document leaves nothing
        // stale behind.
        permissionsLabel.setText("");
        permissionsLabel.setToolTipText("");
        sizeLabel.setText("");
        savedLabel.setText("");

        // The user cell is filled even when no document is selected.
        String userName = frame.getLicenseManager().getUsername();
        userLabel.setText(userName);
        userLabel.setToolTipText("User: " + userName);

        if (doc == null) {
            return;
        }

        // The string takes the form owner read, owner write, other read, other write. Owner read
        // is always r, and other write needs both isAboMode and isWritable. For example, writable
        // without abo mode gives "rw--", and abo mode on a read-only file gives "r-r-".
        StringBuffer permissions = new StringBuffer("");
        StringBuffer permTooltip = new StringBuffer("<html><body>");
        //Owner
        permissions.append("r");
        permissions.append(doc.isWritable() ? "w" : "-");
        if (doc.isWritable()) {
            permTooltip.append("Owner: read and write.<br>");
        } else {
            permTooltip.append("Owner: read only.<br>");
        }
        //Other
        permissions.append(doc.isAboMode() ? "r" : "-");
        permissions.append(doc.isAboMode() && doc.isWritable() ? "w" : "-");
        if (doc.isAboMode()) {
            if (doc.isWritable()) {
                permTooltip.append("Other: read and write.");
            } else {
                permTooltip.append("Other: read only.");
            }
        } else {
            permTooltip.append("Other: no access.");
        }
        permTooltip.append("</body></html>");
        permissionsLabel.setToolTipText(permTooltip.toString());
        permissionsLabel.setText(permissions.toString());
        // getSizeKb is shown exactly as returned, with " KB" added after it.
        sizeLabel.setText(doc.getSizeKb() + " KB");
        // When there is no modification date, the label keeps its prefix but shows no time.
        if (doc.getLastModified() == null) {
            savedLabel.setText("Last saved: ");
        } else {
            savedLabel.setText("Last saved: " + savedDateFormat.format(doc.getLastModified()));
        }

    }

}
