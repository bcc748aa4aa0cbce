package com.dalraren.webseeker.common;

import static org.junit.Assert.assertEquals;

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
 * pages and links, with the link depth and skip list, against a local server.
 */
public class PageCrawlerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static LocalSite site;

    @BeforeClass
    public static void startSite() throws Exception {
        site = new LocalSite(new String[][] {
            LocalSite.page("/fruit.html", "Fruit", "Fruit list.", new String[][] {
                {"one", "apple.html"}, {"two", "plum.html"}, {"three", "kiwi.html"}}),
            LocalSite.page("/apple.html", "Apple", "Apple and pear are ripe.", null),
            LocalSite.page("/plum.html", "Plum", "Apple, pear and plum.", null),
            LocalSite.page("/kiwi.html", "Kiwi", "Kiwi only.", new String[][] {{"More news", "more.html"}}),
            LocalSite.page("/index.html", "Index", "Index.", new String[][] {
                {"Kiwi news", "kiwi.html"}, {"Old news", "old.html"}, {"Sports", "sports.html"},
                {"Weather", "weather.html"}}),
        });
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
        File[] reports = new File("reports").listFiles();
        for (int i = 0; reports != null && i < reports.length; i++) {
            if (reports[i].getName().startsWith("rules_report_")) reports[i].delete();
        }
        new File("reports").delete(); // only if empty
    }

    /** Crawls from start with these extra keys; returns the page names of a report section. */
    private static ArrayList crawl(String start, String keys, String section) throws Exception {
        File f = tmp.newFile();
        ProcessConfigLoader.writeFile(f.getPath(), "processes = rules\nrules.uri = " + site.base() + start
            + "\nrules.output.folder = " + tmp.newFolder().getPath() + "\n" + keys);
        PageCrawler crawler = new PageCrawler(new ProcessConfigLoader().loadProcesses(f.getPath())[0]);
        crawler.runCrawl();
        String[] lines = crawler.getReport().split("\r?\n");
        ArrayList names = new ArrayList();
        boolean inSection = false;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].matches("[^>]*: \\d+")) {
                inSection = lines[i].startsWith(section);
            } else if (inSection && lines[i].indexOf(site.base()) >= 0) {
                String uri = lines[i].substring(lines[i].indexOf(site.base()) + site.base().length() + 1);
                names.add(uri.substring(0, uri.indexOf(',')));
            }
        }
        return names;
    }

    @Test
    public void pageRulesChooseThePagesKept() throws Exception {
        assertEquals(Arrays.asList("apple.html", "kiwi.html"),
            crawl("/fruit.html", "rules.page.keywords = +apple+PEAR-plum, kiwi\nrules.link.keywords = ALL\nrules.link.depth = 1\n",
                "Downloaded pages"));
    }

    @Test
    public void linkRulesDepthAndSkipListChooseTheLinksFollowed() throws Exception {
        assertEquals(Arrays.asList("index.html", "kiwi.html"),
            crawl("/index.html", "rules.link.keywords = +news-old, sports\nrules.link.depth = 1\nrules.link.skip = "
                + site.base() + "/sports\n", "Visited pages"));
    }
}
