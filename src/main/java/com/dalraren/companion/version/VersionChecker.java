/*
 * Decides whether a newer release exists by downloading the text of version.txt under baseUrl and
 * comparing it with the version set through setCurrentVersion. startCheck runs checkForUpdate as a
 * task on the shared TaskExecutor, bound to the frame. A match shows an info message on the frame;
 * otherwise an UpdateDialog opens with both versions. Its Release Notes button calls back into
 * showReleaseNotes, which loads history.txt under the same base into an HtmlDialog. Call
 * setCurrentVersion before a check, since currentVersion starts empty.
 */
package com.dalraren.companion.version;

import com.dalraren.shared.component.ComponentException;
import com.dalraren.shared.component.HtmlDialog;
import com.dalraren.shared.component.tasks.BlockableFrame;
import com.dalraren.shared.component.tasks.SimpleFrameTask;
import com.dalraren.shared.component.tasks.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class VersionChecker {
    // The system property companion.update.url can point the check at another server.
    private final String baseUrl = System.getProperty("companion.update.url", "http://www.vendor.example/update/companion");
    private final String historyFileName = "history.txt";
    private final String versionFileName = "version.txt";
    private final String jarName = "latest.jar";
    private BlockableFrame frame;
    private String latestVersion = "";
    /**
     * Starts empty and is compared with the fetched text, so an empty response counts as up to
     * date until setCurrentVersion is called.
     */
    private String currentVersion = "";
    
    public VersionChecker(BlockableFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Shows an info message when the fetched version equals the current one ignoring case,
     * otherwise opens the update dialog. The fetched text is compared trimmed.
     */
    public void checkForUpdate() throws MalformedURLException, IOException, ComponentException {
        String latest = fetchLatestVersion().trim();
        if (currentVersion.equalsIgnoreCase(latest)) {
            frame.showInfo("You are at the latest version!");
            return;
        }
        StringBuffer message = new StringBuffer();
        message.append("<html><body>");
        message.append("Your version ").append("<b>").append(currentVersion).append("</b>, <br>");
        message.append("latest available ").append("<b>").append(latest).append("</b>");
        message.append("</body></html>");
        // Dialog size is 240 by 120; the message lists the current version first and the fetched
        // one second, each in bold.
        UpdateDialog dialog = new UpdateDialog(frame, "Info", true, 240, 120, message.toString(), this);
        dialog.show();
        dialog.setResizable(false);
    }
    
    /**
     * Reads the whole response in 1024-byte chunks and appends each byte to the buffer as one
     * char.
     */
    private String fetchText(String urlPath) throws MalformedURLException, IOException {
        StringBuffer sb = new StringBuffer();
        InputStream in = null;
        try {
            URL url = new URL(urlPath);
            in = url.openStream();
            int len = -1;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer)) != -1) {
                for (int i = 0; i < len; i++) sb.append((char) buffer[i]);
            }
            in.close();
        } catch (UnknownHostException uhe) {
            throw new IOException("<html><body>Unable to check latest version." +
                                      "<br>Please check your network connection.</body></html>");
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ioe) {}
        }
        return sb.toString();
    }
    
    public String fetchLatestVersion() throws MalformedURLException, IOException {
        return fetchText(baseUrl + "/" + this.versionFileName);
    }
    
    public void startCheck() {
        TaskExecutor.getInstance().submit(new SimpleFrameTask(frame) {
            public Object construct() throws Exception {
                // IOException is rethrown out of construct for the task to handle; the other two
                // checked exceptions end the task with null.
                try {
                    checkForUpdate();
                } catch (MalformedURLException mue) {
                } catch (IOException ioe) {
                    throw ioe;
                } catch (ComponentException ce) {
                }
                return null;
            }
        });
    }
    
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
    
    public void showReleaseNotes()
        throws MalformedURLException, IOException {
        HtmlDialog dialog = new HtmlDialog(frame, "Release Notes", true, 500, 400);
        dialog.loadPage(baseUrl + "/" + historyFileName);
        dialog.setVisible(true);
    }
}
