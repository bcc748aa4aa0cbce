/*
 * Runs PageCrawler directly, without the frame, on a small local site. crawl writes a one-process
 * project named rules with the given extra keys, loads it, runs the crawl to its end and returns
 * the report. names pulls page file names out of one report section. The site is shared by all
 * tests, and its index page is added after start-up, once the server's port is known.
 */
package com.dalraren.webseeker.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalraren.webseeker.LocalSite;
import com.dalraren.webseeker.ProcessConfigLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The keyword rules of a crawl (comma = or, +a+b-c inside a rule, case ignored by default) for
 * pages and links, the link depth, skip list, minimum text length and domain check, and the process
 * timeout, against a local server.
 */
public class PageCrawlerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static LocalSite site;

    @BeforeClass
    public static void startSite() throws Exception {
        String[][] pages = {
            LocalSite.page("/fruit.html", "Fruit", "Fruit list.", new String[][] {
                {"one", "apple.html"}, {"two", "plum.html"}, {"three", "kiwi.html"}}),
            LocalSite.page("/apple.html", "Apple", "Apple and pear are ripe.", null),
            LocalSite.page("/plum.html", "Plum", "Apple, pear and plum.", null),
            LocalSite.page("/kiwi.html", "Kiwi", "Kiwi only.", new String[][] {{"More news", "more.html"}}),
            LocalSite.page("/more.html", "More", "More.", null), LocalSite.page("/old.html", "Old", "Old.", null),
            LocalSite.page("/sports.html", "Sports", "Sports.", null), LocalSite.page("/weather.html", "Weather", "Weather.", null),
            LocalSite.page("/short.html", "Short", "Short.", null), LocalSite.page("/other.html", "Other", "Other.", null),
            null};
        // The server is started first to learn its port. LocalSite's handler reads this same array
        // on each request, so filling the last slot afterwards takes effect; it must be filled
        // before any request scans past the earlier pages.
        site = new LocalSite(pages);
        // the index links to the same server under another host name too
        pages[pages.length - 1] = LocalSite.page("/index.html", "Index", "Index.", new String[][] {
            {"Kiwi news", "kiwi.html"}, {"Old news", "old.html"}, {"Sports", "sports.html"}, {"Weather", "weather.html"},
            {"news", "short.html"}, {"Other news", site.base().replace("127.0.0.1", "localhost") + "/other.html"}});
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
        // Only reports of the rules process are removed.
        File[] reports = new File("reports").listFiles();
        for (int i = 0; reports != null && i < reports.length; i++) {
            if (reports[i].getName().startsWith("rules_report_")) reports[i].delete();
        }
        new File("reports").delete(); // only if empty
    }

    /** Crawls from start with these extra keys; returns the report. */
    private static String crawl(String start, String keys) throws Exception {
        File f = tmp.newFile();
        ProcessConfigLoader.writeFile(f.getPath(), "processes = rules\nrules.uri = " + site.base() + start
            + "\nrules.output.folder = " + tmp.newFolder().getPath() + "\n" + keys);
        PageCrawler crawler = new PageCrawler(new ProcessConfigLoader().loadProcesses(f.getPath())[0]);
        crawler.runCrawl();
        return crawler.getReport();
    }

    /** The page names listed in that section of the report. */
    private static ArrayList names(String report, String section) {
        String[] lines = report.split("\r?\n");
        ArrayList names = new ArrayList();
        boolean inSection = false;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].matches("[^>]*: \\d+")) {
                inSection = lines[i].startsWith(section);
            } else if (inSection && lines[i].indexOf("http://") >= 0) {
                String uri = lines[i].substring(lines[i].indexOf("http://"));
                names.add(uri.substring(uri.indexOf('/', 7) + 1, uri.indexOf(',')));
            }
        }
        return names;
    }

    @Test
    public void pageRulesChooseThePagesKept() throws Exception {
        // With depth 1 all three fruit links are fetched. The rule keeps pages with apple and pear
        // but no plum, or with kiwi: plum.html falls to -plum, fruit.html matches nothing, and
        // PEAR matches pear because case is ignored.
        String report = crawl("/fruit.html", "rules.page.keywords = +apple+PEAR-plum, kiwi\nrules.link.keywords = ALL\nrules.link.depth = 1\n");
        assertEquals(Arrays.asList("apple.html", "kiwi.html"), names(report, "Downloaded pages"));
    }

    @Test
    public void linkRulesDepthSkipListTextLengthAndDomainChooseTheLinksFollowed() throws Exception {
        // From the index: Kiwi news passes, Old news fails -old, and Sports matches but lies under
        // the skip prefix. Weather matches no rule, and news is shorter than 5 characters. Other
        // news on localhost is expected unfollowed with the domain check off. Depth 1 leaves
        // kiwi's own link unfollowed.
        String report = crawl("/index.html", "rules.link.keywords = +news-old, sports\nrules.link.depth = 1\nrules.link.skip = "
            + site.base() + "/sports\nrules.link.text.length.minimum = 5\nrules.link.otherdomain.check = false\n");
        assertEquals(Arrays.asList("index.html", "kiwi.html"), names(report, "Visited pages"));
    }

    @Test
    public void theProcessTimeoutEndsTheCrawl() throws Exception {
        // timeout = 1 ends the run after the start page, which is still listed as visited.
        String report = crawl("/index.html", "rules.link.keywords = ALL\nrules.timeout = 1\n");
        assertTrue(report, report.contains("Process timed out"));
        assertEquals(Arrays.asList("index.html"), names(report, "Visited pages"));
    }
}
