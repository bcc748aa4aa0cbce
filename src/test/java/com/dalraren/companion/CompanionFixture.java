package com.dalraren.companion;

import static com.dalraren.organizer.UiDriver.until;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.HashMap;


/**
 * Test helper: the companion as CompanionStart builds it, once per test JVM (a second companion
 * with the same key would be refused). It gets a temporary home that holds a previous run's
 * settings (the web seeker's Auto Start, one email and one FTP profile), and its duplicate-licence check
 * stays on loopback.
 */
public class CompanionFixture {
    private static CompanionFrame companion;

    /** Whether the web seeker and organizer windows showed right after the start. */
    public static boolean seekerShownAtStart, organizerShownAtStart;

    public static synchronized CompanionFrame start() throws Exception {
        if (companion == null) {
            System.setProperty("companion.group.interface", "lo");
            File home = Files.createTempDirectory("companion-home").toFile();
            System.setProperty("user.home", home.getPath());
            HashMap profile = new HashMap();
            profile.put("mail.server", "127.0.0.1");
            HashMap profiles = new HashMap();
            profiles.put("Seeded", profile);
            HashMap settings = new HashMap();
            settings.put("webseeker.autostart", Boolean.TRUE);
            settings.put("email.accounts", profiles);
            settings.put("ftp.accounts", profiles.clone());
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settingsFile()));
            out.writeObject(settings);
            out.close();
            new CompanionStart();
            companion = CompanionFrame.webSeeker.getCompanion();
            seekerShownAtStart = CompanionFrame.webSeeker.isVisible();
            organizerShownAtStart = CompanionFrame.organizerFrame.isVisible();
            until(() -> !companion.getGlassPane().isVisible());
        }
        return companion;
    }

    /** The companion's settings file (its data folder is fixed by the first use in this JVM). */
    public static File settingsFile() {
        return new File(FileIconCache.getInstance().getAppDataPath(), "companion_pref.bin");
    }
}
