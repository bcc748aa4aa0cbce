package com.dalraren.shared.util;

import java.io.IOException;

public class BrowserLauncher {

	
    //
    // A simple routine that opens a web page in the system
    // default browser on Windows or Linux systems
    //
    public static
    boolean
        openInBrowser(String url) 

        {
        // False only when exec throws IOException or the wait is interrupted; on Windows success
        // means only that rundll32 started.
        boolean successful = true;
        boolean windows = isWindows();
        String cmd = null;

        try
            {
            if (windows) 
                {
                // cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
                cmd = "rundll32 url.dll,FileProtocolHandler " + url;
                Process p = Runtime.getRuntime().exec(
                        new String[] {"rundll32", "url.dll,FileProtocolHandler", url});

                }
            else  
                {
                // Under Unix, Netscape has to be running for the "-remote"
                // command to work.  So, we try sending the command and
                // check for an exit value.  If the exit command is 0,
                // it worked, otherwise we need to start the browser.
                //
                // cmd = 'netscape -remote openURL(http://...)'
                cmd = "netscape -remote openURL(" + url + ")";
                Process p = Runtime.getRuntime().exec(
                        new String[] {"netscape", "-remote", "openURL(" + url + ")"});
                try 
                    {
                    // wait for exit code -- if it's 0, command worked,
                    // otherwise we need to start the browser up.
                    int exitCode = p.waitFor();
                    if (exitCode != 0) {
                        // Command failed, start up the browser
                        // cmd = 'netscape http://...'
                        cmd = "netscape " + url;
                        Runtime.getRuntime().exec(new String[] {"netscape", url});
                        }
                    }
                catch (InterruptedException x) {
                    successful = false;
                    System.err.println(
                        "Error bringing up browser, cmd='" + cmd + "'");
                    System.err.println("Caught: " + x);
                    }
                }
            }
        catch  (IOException x)
            {
            // couldn't exec browser
            successful = false;
            System.err.println("Could not invoke browser, command=" + cmd);
            System.err.println("Caught: " + x);
            }

        return successful;
        }	        
            
    public static 
    boolean 
        isWindows()
        {
        // A missing os.name counts as not Windows.
        String os = System.getProperty("os.name");
        if (os != null && os.startsWith("Windows")) {
        	return true;
        } else {
        	return false;
        }
        }

}
