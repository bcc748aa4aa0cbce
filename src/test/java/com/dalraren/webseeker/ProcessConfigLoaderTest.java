/*
 * Each test writes a project text to a temporary file with ProcessConfigLoader.writeFile, reads it
 * back through loadProcesses, then inspects the ProcessConfig array it returns. Keyword lists come
 * back as lists of ArrayList pairs, with positive words at index 0 and negative words at index 1.
 */
package com.dalraren.webseeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalraren.webseeker.common.ProcessConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project loader: the defaults of keys left out, its "missing" errors, include= and ${var}.
 */
public class ProcessConfigLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ProcessConfig[] load(String text) throws Exception {
        File f = tmp.newFile();
        ProcessConfigLoader.writeFile(f.getPath(), text);
        return new ProcessConfigLoader().loadProcesses(f.getPath());
    }

    /** The positive words of the first keyword rule. */
    private static ArrayList firstRule(ArrayList rules) {
        // Takes rule 0 of the list and its positive words; a list with no rules would throw here.
        return ((ArrayList[]) rules.get(0))[0];
    }

    @Test
    public void missingKeysTakeTheLoadersDefaults() throws Exception {
        ProcessConfig p = load("processes = a\na.uri = http://127.0.0.1/\n")[0];
        // Missing keyword keys give one rule whose only positive word is ALL for pages and NONE
        // for links.
        assertEquals(Arrays.asList("ALL"), firstRule(p.getPageKeywords()));
        assertEquals(Arrays.asList("NONE"), firstRule(p.getLinkKeywords()));
        assertEquals(Arrays.asList("HTML"), p.getOutputFormat());
        assertTrue(p.getLinkSkip().isEmpty());
        assertTrue(p.isEnabled());
        assertTrue(p.isOtherDomainCheck());
        assertFalse(p.isMailSend());
        assertEquals(2, p.getLinkDepth());
        assertEquals(3600, p.getTimeout());
        // With no output.folder key the folder defaults to the process name, here a.
        assertEquals("a", p.getOutputFolder());
        assertEquals("ISO-8859-1", p.getPageEncoding());
        assertEquals("report", p.getMailText());
    }

    @Test
    public void missingRequiredKeysAreRefused() throws Exception {
        String[][] cases = {
            {"a.uri = http://127.0.0.1/\n", "No processes found"},
            {"processes = a\n", "URI for process a cannot be empty."},
            {"processes = a\na.uri = http://127.0.0.1/\na.mail.send = true\n",
                "Mail Server for process a cannot be empty when send mail is set true."},
        };
        // Each case must throw with exactly its message. fail throws an AssertionError, which the
        // catch of Exception does not take, so a load that succeeds fails the test with the
        // expected message as its text.
        for (int i = 0; i < cases.length; i++) {
            try {
                load(cases[i][0]);
                fail(cases[i][1]);
            } catch (Exception e) {
                assertEquals(cases[i][1], e.getMessage());
            }
        }
    }

    @Test
    public void includeAndVariablesAreResolved() throws Exception {
        File common = tmp.newFile("common.properties");
        ProcessConfigLoader.writeFile(common.getPath(), "site = http://127.0.0.1:1\nlink.words = +news-old\\, archive\n");
        // System properties are a source for ${...} too: b.uri takes its port from this one, while
        // ${site} and ${link.words} come from the included file.
        System.setProperty("webseeker.test.port", "8123");
        try {
            ProcessConfig[] p = load("include = " + common.getPath() + "\n"
                + "processes = a, b\n"
                + "a.uri = ${site}/a.html, ${site}/b.html\n"
                + "b.uri = http://127.0.0.1:${webseeker.test.port}/\n"
                + "b.link.keywords = ${link.words}\n");
            assertEquals(2, p.length);
            // A comma in uri splits it into several addresses, each with ${site} replaced.
            assertEquals(Arrays.asList("http://127.0.0.1:1/a.html", "http://127.0.0.1:1/b.html"), p[0].getUri());
            assertEquals(Arrays.asList("http://127.0.0.1:8123/"), p[1].getUri());
            // the escaped comma keeps "+news-old, archive" one rule: news wanted, "old, archive" not
            ArrayList[] rule = (ArrayList[]) p[1].getLinkKeywords().get(0);
            assertEquals(Arrays.asList("news"), rule[0]);
            assertEquals(Arrays.asList("old, archive"), rule[1]);
        } finally {
            // Cleared even on failure, so the property does not leak into later tests in the same
            // JVM.
            System.clearProperty("webseeker.test.port");
        }
    }
}
