package com.dalraren.webseeker.common;

import com.dalraren.shared.util.FileUtils;
import com.dalraren.shared.util.MailSender;
import com.dalraren.webseeker.component.SharedComponents;
import com.dalraren.webseeker.ProcessConfigLoader;

import java.awt.SystemColor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Crawls pages defined in the process configuration and downloads pages
 * whose content matches with the keywords.
 */
public class PageCrawler
{
  /**
   * HTML file extension constant.
   */
  private final String htmlExtension = "html";

  /**
   * Plain text file extension constant.
   */
  private final String txtExtension = "txt";

  /**
   * HTTP scheme constant;
   */
  private final String httpScheme = "HTTP";

  /**
   * HTTPS scheme constant.
   */
  private final String httpsScheme = "HTTPS";

  /**
   * Crawl report.
   */
  private String reportText;

  /**
   * Digest text.
   */
  private String digestText;

  /**
   * Process config instance.
   */
  private ProcessConfig profile;

  /**
   * Crawl stop timer.
   */
  private TimeoutTimer timer;

  /**
   * Elapsed time, ms.
   */
  private long elapsedTime;

  /**
   * Html document.
   */
  private javax.swing.text.Document document;

  /**
   * Page read error.
   */
  private String readError;

  /**
   * Page parse error.
   */
  private String parseError;

  /**
   * Seen text fragments. Used for duplicate detection.
   */
  private ArrayList seenTexts;

  /**
   * Extracted text blocks.
   */
  private ArrayList textBlocks;

  /**
   * Page content type. Set on connect to page.
   */
  private String contentType;

  /**
   * Downloaded pages.
   */
  private ArrayList downloadedPages;

  /**
   * Visited pages.
   */
  private ArrayList visitedPages;

  /**
   * Error pages.
   */
  private ArrayList errorPages;

  /**
   * Downloaded links (but not pages).
   */
  private ArrayList downloadedLinks;

  /**
   * Skipped pages.
   */
  private ArrayList skippedPages;

  /**
   * Processed page texts. Used to avoid saving the same text twice.
   */
  private ArrayList processedTexts;

  /**
   * Visited urls in upper case.
   */
  private ArrayList visitedUrls;

  /**
   * Resulting of downloaded files. Used for packaging.
   */
  private ArrayList resultFiles;

  /*
   * Creates new instance.
   */
  public PageCrawler(ProcessConfig profile)
  {
    visitedPages = new ArrayList();
    downloadedPages = new ArrayList();
    errorPages = new ArrayList();
    downloadedLinks = new ArrayList();
    skippedPages = new ArrayList();
    visitedUrls = new ArrayList();
    processedTexts = new ArrayList();
    contentType = "text/html";
    textBlocks = new ArrayList();
    seenTexts = new ArrayList();
    resultFiles = new ArrayList();
    parseError = null;
    readError = null;
    reportText = null;
    digestText = null;
    elapsedTime = 0;
    this.profile = profile;
  }

  /*
   * Sets page parsing error result.
   */
  private String setParseError(String error)
  {
    parseError = error;
    return parseError;
  }

  /*
   * Opens web page.
   */
  private BufferedReader openPage(String uri)
  {
    return openReader(uri);
  }

  /*
   * Closes reader, ignoring errors.
   */
  private void closeReader(java.io.Reader reader)
  {
    try
    {
      if (reader != null) reader.close();
    }
    catch (IOException e)
    {
      ;
    }
  }

  /*
   * Returns Html document.
   */
  private javax.swing.text.Document getDocument()
  {
    return document;
  }

  /*
   * Sets page reading error result.
   */
  private String setReadError(String error)
  {
    readError = error;
    return readError;
  }

  /*
   * Matches page content keywords.
   */
  private String matchContentKeywords(String text, boolean resolve)
  {
    return matchKeywords(text, resolve);
  }

  /*
   * Builds text digest.
   */
  private void buildDigest()
  {
    StringBuffer buff = new StringBuffer(NewLines.lineSeparator);
    buff.append("Process name: " + profile.getName());
    buff.append(NewLines.lineSeparator + NewLines.lineSeparator);
    for (int i = 0; i < textBlocks.size(); i++)
    {
      String[] block = (String[]) textBlocks.get(i);
      buff.append((i + 1) + ". " + block[2]);
      buff.append(NewLines.lineSeparator);
    }
    buff.append(NewLines.lineSeparator);
    for (int i = 0; i < textBlocks.size(); i++)
    {
      String[] block = (String[]) textBlocks.get(i);
      buff.append(block[0]);
      buff.append(NewLines.lineSeparator);
      buff.append(block[1]);
      if (i < textBlocks.size() - 1)
      {
        buff.append(NewLines.lineSeparator);
        buff.append(NewLines.lineSeparator);
      }
    }
    digestText = buff.toString();
  }

  /*
   * Builds process report.
   */
  private void buildReport()
  {
    StringBuffer buff = new StringBuffer(NewLines.lineSeparator);
    String state = (timer.isTimedOut()) ? "timed out" : "completed";
    buff.append("Process name: " + profile.getName() + NewLines.lineSeparator);
    buff.append("Process " + state + " in " + elapsedTime / 1000 + " seconds."
        + NewLines.lineSeparator);
    buff.append(NewLines.lineSeparator + "Downloaded pages: "
        + downloadedPages.size() + NewLines.lineSeparator
        + NewLines.lineSeparator);
    for (int i = 0; i < downloadedPages.size(); i++)
    {
      String[] entry = (String[]) downloadedPages.get(i);
      buff.append(entry[0] + " -> " + entry[1] + ", " + entry[2]);
      buff.append(NewLines.lineSeparator);
    }
    buff.append(NewLines.lineSeparator + "Visited pages: "
        + visitedPages.size() + NewLines.lineSeparator
        + NewLines.lineSeparator);
    for (int i = 0; i < visitedPages.size(); i++)
    {
      String[] entry = (String[]) visitedPages.get(i);
      buff.append(entry[0] + " -> " + entry[1] + ", " + entry[2]);
      buff.append(NewLines.lineSeparator);
    }
    buff.append(NewLines.lineSeparator + "Error pages: "
        + errorPages.size() + NewLines.lineSeparator + NewLines.lineSeparator);
    for (int i = 0; i < errorPages.size(); i++)
    {
      String[] entry = (String[]) errorPages.get(i);
      buff.append(entry[0] + " -> " + entry[1] + ", " + entry[2]);
      buff.append(NewLines.lineSeparator);
    }
    buff.append(NewLines.lineSeparator + NewLines.lineSeparator
        + "Skipped pages: " + skippedPages.size() + NewLines.lineSeparator
        + NewLines.lineSeparator);
    for (int i = 0; i < skippedPages.size(); i++)
    {
      String[] entry = (String[]) skippedPages.get(i);
      buff.append(entry[0] + " -> " + entry[1] + ", " + entry[2]);
      buff.append(NewLines.lineSeparator);
    }
    buff.append(NewLines.lineSeparator + NewLines.lineSeparator
        + "Downloaded links (non " + "text/html): " + downloadedLinks.size()
        + NewLines.lineSeparator + NewLines.lineSeparator);
    for (int i = 0; i < downloadedLinks.size(); i++)
    {
      String[] entry = (String[]) downloadedLinks.get(i);
      buff.append(entry[0] + " -> " + entry[1] + ", " + entry[2]);
      if (i < downloadedLinks.size() - 1) buff.append(NewLines.lineSeparator);
    }
    reportText = buff.toString();
  }

  /*
   * Downloads html page.
   */
  private void downloadHtml(String addr, String fileNameBase)
  {
    InputStream in = null;
    OutputStream out = null;
    try
    {
      URL page = new URL(addr);
      File target = new File(fileNameBase);
      in = page.openStream();
      out = new FileOutputStream(target);
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) != -1)
        out.write(buf, 0, len);
      in.close();
      out.close();
    }
    catch (Exception ex)
    {
      log("Unable to download HTML from " + addr
          + ", "
          + ((ex.getMessage() != null) ? ex.getMessage() : ex.getClass().toString())
          + "");
      try
      {
        if (in != null) in.close();
        if (out != null) out.close();
      }
      catch (IOException exi)
      {
        ;
      }
    }
  }

  /*
   * Downloads file linked on a page.
   */
  private void downloadFile(String addr, String source, String text)
  {
    InputStream in = null;
    OutputStream out = null;
    try
    {
      URL page = new URL(addr);
      /* get file name */
      int pos = addr.lastIndexOf("/");
      if (pos == -1) throw new Exception("Unparsable URL: " + addr);
      File target = new File(profile.getOutputFolder() + File.separator
          + addr.substring(pos + 1));
      File folder = new File(profile.getOutputFolder() + File.separator)
          .getCanonicalFile();
      File targetParent = target.getCanonicalFile().getParentFile();
      if (targetParent == null || !targetParent.equals(folder))
        throw new Exception("File name outside output folder: " + addr);
      in = page.openStream();
      out = new FileOutputStream(target);
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) != -1)
        out.write(buf, 0, len);
      in.close();
      out.close();
      downloadedLinks.add(new String[] { source, addr, text });
      /* add to result files. */
      resultFiles.add(new String[] { target.getAbsolutePath(), target.getName()});
    }
    catch (Exception ex)
    {
      log("Unable to download file from "
          + addr
          + ", "
          + ((ex.getMessage() != null) ? ex.getMessage() : ex.getClass().toString())
          + "");
      try
      {
        if (in != null) in.close();
        if (out != null) out.close();
      }
      catch (IOException exi)
      {
        ;
      }
      /* add to skipped pages as bad link */
      skippedPages.add(new String[] { source, addr, text });
    }
  }

  /*
   * Extracts text from page and builds text block. Returns page text.
   */
  private String extractText(String text, String uri, String title)
  {
    StringBuffer allText = new StringBuffer();
    StringTokenizer st = new StringTokenizer(text, "\n");
    String[] block = new String[3];
    block[0] = "-------------------------------------------------------"
        + NewLines.lineSeparator + "Title: " + title + NewLines.lineSeparator
        + "For complete text, check URL: " + uri + NewLines.lineSeparator;
    block[2] = "Title: " + title;
    StringBuffer pageText = new StringBuffer();
    int index = 1;
    StringBuffer prevText = new StringBuffer();
    while (st.hasMoreTokens())
    {
      String token = st.nextToken().trim();
      /* 빈 토큰, 또는 boilerplatish text 는 skip */
      if (token.equals("") || isBoilerplate(token)) continue;
      allText.append(token);
      allText.append(NewLines.lineSeparator);
      allText.append(NewLines.lineSeparator);
      /* 이미 나왔던 텍스트면 skip */
      if (seenTexts.contains(token.toUpperCase())) continue;
      /* 키워드 매치 체크 */
      String keyword = matchContentKeywords(token, false);
      if (keyword != null)
      {
        /* add matching sentence */
        pageText.append(NewLines.lineSeparator);
        pageText.append(token);
        pageText.append(NewLines.lineSeparator);
        seenTexts.add(token.toUpperCase());
      }
      else
      {
        /*
         * 키워드가 없는 모든 50자 이상 문장은 try to add to digest;
         * 10-50 바이트 문장은 add to buffer
         */
        if (token.length() > 50)
        {
          pageText.append(NewLines.lineSeparator);
          if (prevText.length() > 0)
          {
            pageText.append(prevText.toString());
            pageText.append(NewLines.lineSeparator);
            pageText.append(NewLines.lineSeparator);
            prevText = new StringBuffer();
          }
          pageText.append(token);
          pageText.append(NewLines.lineSeparator);
          seenTexts.add(token.toUpperCase());
        }
        else if (token.length() > 10)
          prevText = new StringBuffer(token);
      }
    }
    block[1] = pageText.toString();
    /* 추출된 글이 없으면, digest에 추가하지 않음 */
    if (!block[1].trim().equals("")) textBlocks.add(block);
    return allText.toString();
  }

  /**
   * Returns page digest.
   */
  public String getDigest()
  {
    return digestText;
  }

  /*
   * 설정에 따라 file name을 만들어준다.
   */
  private String buildFilePath(String fileNameBase, String pageTitle)
  {
    if (!profile.isOutputUseTitle() || pageTitle == null
        || pageTitle.trim().equals("") || !isLatin1(pageTitle))
      return profile.getOutputFolder() + File.separator + fileNameBase;
    StringBuffer fileNameStr = new StringBuffer();
    for (int i = 0; i < pageTitle.length(); i++)
    {
      char chr = pageTitle.charAt(i);
      if (Character.isISOControl(chr))
        return profile.getOutputFolder() + File.separator + fileNameBase;
      if (chr == '/' || chr == '\\' || chr == '>' || chr == ':' || chr == '|'
          || chr == '.')
      {
        fileNameStr.append('_');
      }
      else if (chr == '\"')
      {
        fileNameStr.append('\'');
      }
      else
      {
        fileNameStr.append(chr);
      }
    }
    /* check if already exists */
    String fileName = fileNameStr.toString();
    String outFolder = profile.getOutputFolder();
    String filePath = outFolder + File.separator + fileName;
    int counter = 1;
    while (new File(filePath + "." + htmlExtension).exists()
        || new File(filePath + "." + txtExtension).exists())
    {
      /* find new name */
      filePath = outFolder + File.separator + fileName + "[" + counter++
          + "]";
    }
    return filePath;
  }

  /*
   * Matches string with process link keywords. On match, explains it.
   */
  private String matchLinkKeywords(String str)
  {
    /* special rule */
    if (profile.getLinkKeywords().size() == 1)
    {
      ArrayList[] lists = (ArrayList[]) profile.getLinkKeywords().get(0);
      if (lists[0].size() == 1 && lists[0].get(0).equals("ALL"))
        return "Keyword match: ALL";
      if (lists[0].size() == 1 && lists[0].get(0).equals("NONE")) return null;
    }
    if (!profile.isLinkCaseSensitive()) str = str.toUpperCase();
    /* go through keyword lists */
    for (int i = 0; i < profile.getLinkKeywords().size(); i++)
    {
      ArrayList[] pair = (ArrayList[]) profile.getLinkKeywords().get(i);
      if (pair[0].size() == 0 && pair[1].size() == 0) continue;
      StringBuffer label = new StringBuffer();
      if (pair[0].size() > 0) label.append("containing ");
      int j;
      for (j = 0; j < pair[0].size(); j++)
      {
        String key = (String) pair[0].get(j);
        if (profile.isLinkCaseSensitive())
        {
          if (str.indexOf(key) == -1) break; // 매칭 fail
        }
        else if (str.indexOf(key.toUpperCase()) == -1) break; // 매칭 fail
        /* key matched */
        label.append("'" + key + "'");
        if (j < pair[0].size() - 1) label.append(" and ");
      }
      /* 다 끝까지 나온 경우 매칭된 key를 설명하고 string을 반환한다. */
      if (j == pair[0].size())
      {
        if (pair[1].size() > 0) label.append("not containing ");
        for (j = 0; j < pair[1].size(); j++)
        {
          String key = (String) pair[1].get(j);
          if (profile.isLinkCaseSensitive())
          {
            if (str.indexOf(key) != -1) break; // 매칭 fail
            label.append("'" + key + "'");
          }
          else
          {
            if (str.indexOf(key.toUpperCase()) != -1) break; // 매칭 fail
            label.append("'" + key + "'");
          }
          if (j < pair[1].size() - 1) label.append(" nor ");
        }
        /* 블럭이 안걸린 경우, 매치가 된 것임. */
        if (j == pair[1].size())
          return "Keyword match: " + label.toString();
      }
    }
    return null;
  }

  /*
   * Matches text with process page keywords. On match, explains it. The ALL
   * rule gives a match only if resolve is set.
   */
  private String matchKeywords(String text, boolean resolve)
  {
    /* special rule */
    if (profile.getPageKeywords().size() == 1)
    {
      ArrayList[] lists = (ArrayList[]) profile.getPageKeywords().get(0);
      if (lists[0].size() == 1 && lists[0].get(0).equals("ALL"))
      {
        if (resolve) return "Keyword match: ALL";
        else return null;
      }
      if (lists[0].size() == 1 && lists[0].get(0).equals("NONE")) return null;
    }
    if (!profile.isPageCaseSensitive()) text = text.toUpperCase();
    /* go through keyword lists */
    for (int i = 0; i < profile.getPageKeywords().size(); i++)
    {
      ArrayList[] pair = (ArrayList[]) profile.getPageKeywords().get(i);
      if (pair[0].size() == 0 && pair[1].size() == 0) continue;
      StringBuffer label = new StringBuffer();
      if (pair[0].size() > 0) label.append("containing ");
      int j;
      for (j = 0; j < pair[0].size(); j++)
      {
        String key = (String) pair[0].get(j);
        if (profile.isPageCaseSensitive())
        {
          if (text.indexOf(key) == -1) break; // 매칭 fail
        }
        else if (text.indexOf(key.toUpperCase()) == -1) break; // 매칭 fail
        /* key matched */
        label.append("'" + key + "'");
        if (j < pair[0].size() - 1) label.append(" and ");
      }
      /* 다 끝까지 나온 경우 매칭된 key를 설명하고 string을 반환한다. */
      if (j == pair[0].size())
      {
        if (pair[1].size() > 0) label.append("not containing ");
        for (j = 0; j < pair[1].size(); j++)
        {
          String key = (String) pair[1].get(j);
          if (profile.isPageCaseSensitive())
          {
            if (text.indexOf(key) != -1) break; // 매칭 fail
            label.append("'" + key + "'");
          }
          else
          {
            if (text.indexOf(key.toUpperCase()) != -1)
              break; // 매칭 fail
            label.append("'" + key + "'");
          }
          if (j < pair[1].size() - 1) label.append(" nor ");
        }
        /* 블럭이 안걸린 경우, 매치가 된 것임. */
        if (j == pair[1].size())
          return "Keyword match: " + label.toString();
      }
    }
    return null;
  }

  /*
   * HTTP 프로토콜이 사용되면 프로토콜로 접속해 그 stream을, 아니면 파일로 만들어 그 stream을 연다.
   */
  private java.io.BufferedReader openReader(String uri)
  {
    BufferedReader reader = null;
    try
    {
      if ((uri.toUpperCase().startsWith(httpScheme + ":"))
          || (uri.toUpperCase().startsWith(httpsScheme + ":")))
      {
        URLConnection con = new URL(uri).openConnection();
        //mimetype 
        contentType = con.getContentType();
        if (contentType == null) contentType = "text/html";
        InputStream in = con.getInputStream();
        //charset
        InputStreamReader ir = new InputStreamReader(in, profile.getPageEncoding());
        reader = new BufferedReader(ir);
      }
      else
        reader = new BufferedReader(new java.io.FileReader(uri));
    }
    catch (Exception e)
    {
      log("Unable to connect to \"" + uri + "\"");
      reader = null;
    }
    return reader;
  }

  /**
   * Returns report.
   */
  public String getReport()
  {
    return reportText;
  }

  /*
   * Returns true if string is in Latin1.
   */
  private boolean isLatin1(String str)
  {
    for (int i = 0; i < str.length(); i++)
    {
      if (str.charAt(i) > '\u00FF') return false;
    }
    return true;
  }

  /*
   * Checks if uri is excluded by process configuration.
   */
  private boolean isExcludedUrl(String uri)
  {
    ArrayList skipList = profile.getLinkSkip();
    for (int i = 0; i < skipList.size(); i++)
    {
      String excluded = (String) skipList.get(i);
      if (uri.toLowerCase().startsWith(excluded.toLowerCase())) return true;
    }
    return false;
  }

  /*
   * Returns true if the sentence should be skipped.
   */
  private boolean isBoilerplate(String str)
  {
    /* 지정된 문자열 포함된 문장 */
    str = str.toLowerCase(); // 비교 대상 문장 소문자화
    ArrayList skipList = new ArrayList();
    for (int i = 0; i < skipList.size(); i++)
    {
      if (str.indexOf((String) skipList.get(i)) != -1) return true;
    }
    /* boilerplate한 후보 지정 부분 */
    if (isScriptText(str)) return true;
    if (isCopyrightNotice(str)) return true;
    if (isServerErrorPage(str)) return true;
    return false;
  }

  /*
   * Returns true if notice-like.
   */
  private boolean isCopyrightNotice(String str)
  {
    if (str.indexOf("all rights reserved") != -1) return true;
    if (str.indexOf("\u00A9") != -1) return true;
    if (str.indexOf("back to top") != -1) return true;
    if (str.indexOf("search web site") != -1) return true;
    if (str.indexOf("subscribe now") != -1) return true;
    if (str.indexOf("contact us") != -1) return true;
    if (str.indexOf("about us") != -1) return true;
    if (str.indexOf("send us email") != -1) return true;
    if (str.indexOf("for more information") != -1
        && str.indexOf("please") != -1) return true;
    if (str.indexOf("56k") != -1 && str.indexOf("300k") != -1
        && str.length() < 100) return true;
    return false;
  }

  /*
   * Returns true if error.
   */
  private boolean isServerErrorPage(String str)
  {
    if (str.indexOf("does not exist") != -1 && str.indexOf("server") != -1)
      return true;
    return false;
  }

  /*
   * TODO: 긴 문장 안에 script가 섞인 경우 걸러내도록 개선 텍스트에 스크립트 부분이 있는지 알려준다.
   */
  private boolean isScriptText(String str)
  {
    /* 명백한 js 패턴 제거를 위해 단순 체크 */
    /* 아랫 것이 모두 false면 문장은 script부분 아닌 것으로 간주 */
    if (str.indexOf("document.write") != -1) return true;
    if (str.indexOf("{") != -1 && str.indexOf("}") != -1) return true;
    if (str.indexOf("((") != -1 || str.indexOf("))") != -1) return true;
    if (str.indexOf("=") != -1 && str.lastIndexOf("=") != -1
        && str.indexOf("=") != str.lastIndexOf("=")) return true;
    if (str.indexOf("+") != -1 && str.lastIndexOf("+") != -1
        && str.indexOf("+") != str.lastIndexOf("+")) return true;
    if (str.indexOf(".gif") != -1 || str.indexOf(".jpg") != -1) return true;
    /* 결과 : 위 조건 다 안걸리면, script text 아님. */
    return false;
  }

  /*
   * Crawls the page.
   */
  private void crawlPage(String uri, int depth, String fileNameBase,
      final String source, final String text)
  {
    if (timer.isTimedOut()) return;
    log("Connecting URI " + uri);
    /* create page reader */
    BufferedReader r = openReader(uri);
    /* 접속 못하면 리턴 */
    if (r == null) return;
    /* skip jsp pages */
    if (uri.toLowerCase().endsWith(".jsp"))
    {
      closeReader(r);
      skippedPages.add(new String[] { source, uri, text });
      return;
    }
    if (contentType.toLowerCase().indexOf("text/html") == -1)
    {
      log("URL "
          + uri
          + " is not of text/html or is dynamically created.");
      closeReader(r);
      /* download 여부에 따라 */
      if (profile.isNonHtmlDownload())
        downloadFile(uri, source, text);
      else
        skippedPages.add(new String[] { source, uri, text });
      return;
    }
    /* to prevent loop */
    visitedUrls.add(uri.toUpperCase());
    try
    {
      log("Processing data from " + uri);
      /* create pseudo HTML editor kit */
      var kit = new HTMLEditorKit()
      {
        /*
         * To enable public HTMLEditorKit.Parser getParser( ), which is
         * protected to public.
         */
        public HTMLEditorKit.Parser parser()
        {
          return this.getParser();
        }
      };
      /* create parser */
      final HTMLEditorKit.Parser parser = kit.parser();
      /* create callback class */
      var callback = new HTMLEditorKit.ParserCallback()
      {
        /*
         * Element states: 0 - sleep, 1 - in title, 2 - in a href
         */
        private short state;

        /* primitive page history stack */
        private ArrayList tags = new ArrayList();

        /* any data text, holder */
        private StringBuffer text = new StringBuffer();

        /* <a> href holder */
        private String href;

        /* <title> holder */
        private String title;

        /* link holder; it is String[] type, [0] - text, [1] - ref */
        private ArrayList links = new ArrayList();

        /* [step into] tag depth */
        private int depth = 0;

        public ArrayList getLinks()
        {
          /*
           * TODO: 쓸데없는 텍스트 부분 제거 후 리턴 - JavaScript - javascript: 로
           * 시작하는 문장 - title - alt - 같은 href
           */
          return links;
        }

        public String getTitle()
        {
          return title;
        }

        public void handleEndTag(HTML.Tag t, int pos)
        {
        }

        public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos)
        {
          if (t.equals(HTML.Tag.IMG))
          {
            /* TODO: rule for images, background; #/images/..., external :-) */
          }
        }

        public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
        {
          if (t == HTML.Tag.A)
          {
            href = (String) a.getAttribute(HTML.Attribute.HREF);
            state = 2;
          }
          else if (t == HTML.Tag.TITLE)
            state = 1;
        }

        public void handleText(char[] data, int pos)
        {
          switch (state)
          {
            case 0 :
              /* collects page text */
              text.append(data);
              break;
            case 1 :
              /* parses out title */
              title = new String(data);
              break;
            case 2 :
              /* parses out links */
              if (href != null && !href.trim().equals(""))
                links.add(new String[] { new String(data), href });
              break;
          }
          state = 0;
        }

        public boolean noKeywordMatch()
        {
          return matchContentKeywords(text.toString(), true) == null;
        }
      };
      /*
       * do parse; parsing cannot be breaked, thus, separate thread should be
       * used
       */
      parseError = null;
      Thread thread = new Thread()
      {
        public void run()
        {
          try
          {
            parser.parse(r, callback, true);
            setParseError("");
          }
          catch (Exception e)
          {
            setParseError(e.getMessage());
          }
          finally
          {
            closeReader(r);
          }
        }
      };
      thread.start();
      TimeoutTimer t = new TimeoutTimer(this, 15);
      t.start();
      while (parseError == null && !t.isTimedOut())
      {
        try
        {
          Thread.sleep(1000);
        }
        catch (Exception e)
        {
          ;
        }
      }
      /* handle timeout and parse error */
      if (t.isTimedOut())
      {
        errorPages.add(new String[] { source, uri, text });
        log("Timeout in processing " + uri);
        if (thread.isAlive()) thread.stop();
        return;
      }
      else if (parseError != null && !parseError.equals(""))
      {
        errorPages.add(new String[] { source, uri, text });
        log("Error in parsing " + uri + ", " + parseError);
        t.cancel();
        return;
      }
      t.cancel();
      t = null;
      /* get title */
      String title = callback.getTitle();
      /* if keywords not found, do not read the document */
      if (!callback.noKeywordMatch())
      {
        /* create default document */
        document = kit.createDefaultDocument();
        /* ignore the charset given in the page */
        document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        readError = null;
        Thread t2 = new Thread()
        {
          public void run()
          {
            BufferedReader pr = openPage(uri);
            try
            {
              kit.read(pr, getDocument(), 0);
              setReadError("");
            }
            catch (Exception e)
            {
              setReadError(e.getMessage());
            }
            finally
            {
              closeReader(pr);
            }
          }
        };
        t2.start();
        t = new TimeoutTimer(this, 25);
        t.start();
        while (readError == null && !t.isTimedOut())
        {
          try
          {
            Thread.sleep(1000);
          }
          catch (Exception e)
          {
            ;
          }
        }
        if (t.isTimedOut())
        {
          errorPages.add(new String[] { source, uri, text });
          log("Timeout in processing " + uri);
          t2.stop();
          return;
        }
        else if (readError != null && !readError.equals(""))
        {
          errorPages.add(new String[] { source, uri, text });
          log("Error in reading " + uri + ", " + readError);
          t.cancel();
          return;
        }
        t.cancel();
        t = null;
        /* make text present */
        String pageText = document.getText(0, document.getLength());
        /* if no keywords, skip */
        String matchText = matchContentKeywords(pageText, true);
        if (matchText != null)
        {
          /* extract text blocks */
          String allText = extractText(pageText, uri, title);
          /* save page to the folder */
          if (profile.getOutputFolder() != null && fileNameBase != null)
          {
            /* do not save the same text twice */
            if (!processedTexts.contains(allText))
            {
              processedTexts.add(allText);
              String filePath = buildFilePath(fileNameBase, title);
              /* html 파일로 만들 것인 경우 */
              if (profile.getOutputFormat().contains("HTML"))
              {
                String filePath2 = filePath + "." + htmlExtension;
                downloadHtml(uri, filePath2);
                downloadedPages.add(new String[] { filePath2, uri, matchText });
                /* add to result files */
                resultFiles.add(new String[] { new File(filePath2).getAbsolutePath(), filePath2});
              }
              /* text 파일로 만들 것인 경우 */
              if (profile.getOutputFormat().contains("TXT"))
              {
                File targetFile = new File(filePath + "." + txtExtension);
                String text2 = NewLines.lineSeparator + "Text from " + uri
                    + NewLines.lineSeparator + "Page title: " + title
                    + NewLines.lineSeparator + NewLines.lineSeparator
                    + allText;
                FileOutputStream out = new FileOutputStream(targetFile);
                OutputStreamWriter w = new OutputStreamWriter(out, "utf-8");
                w.write(text2);
                w.flush();
                w.close();
                downloadedPages
                    .add(new String[] { targetFile.getName(), uri, matchText });
                /* add to result files */
                resultFiles.add(new String[] { targetFile.getAbsolutePath(), targetFile.getName()});
              }
            }
          }
        }
      }
      visitedPages.add(new String[] { title, uri, text });
      log("Finished processing " + uri);
      /* crawl links */
      ArrayList links = callback.getLinks();
      int counter = 1;
      for (int i = 0; i < links.size(); i++)
      {
        String[] link = (String[]) links.get(i);
        /* check keywords */
        String availText = matchLinkKeywords(link[0]);
        /* check if link text length large enough */
        if (depth < profile.getLinkDepth()
            && link[0].length() >= profile.getLinkTextMinLength()
            && availText != null)
        {
          String newLink = resolveUrl(uri, link[1]);
          /* check if link is not from other domain, if not allowed */
          if (profile.isOtherDomainCheck() || isSameSite(uri, newLink))
          {
            /* check if not already crawled */
            if (!visitedUrls.contains(newLink.toUpperCase()))
            {
              /* check if not excluded by process config */
              if (!isExcludedUrl(newLink))
              {
                crawlPage(newLink, depth + 1, fileNameBase + ".link" + counter++, link[0], availText);
              }
            }
          }
        }
      }
    }
    catch (java.util.EmptyStackException e)
    {
      errorPages.add(new String[] { source, uri, text });
      log("Unable to connect to " + uri + ", java.util.EmptyStackException");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      errorPages.add(new String[] { source, uri, text });
      log(e.getMessage());
      log("Unable to connect to "
          + uri
          + ", "
          + ((e.getMessage() != null) ? e.getMessage() : e.getClass().toString())
          + "");
    }
  }

  /*
   * Resolves full URL from parent URI, if necessary.
   */
  private String resolveUrl(String parent, String newLink)
  {
    /* return if link is full URL */
    if (newLink.toUpperCase().startsWith("HTTP:")
        || newLink.toUpperCase().startsWith("HTTPS:")) return newLink;
    int pos;
    if (newLink.startsWith("/"))
    {
      pos = -1;
      int pos2 = parent.indexOf("://");
      if (pos2 == -1)
        pos = parent.indexOf("/");
      else
      {
        String s = parent.substring(pos2 + 3);
        if (s.indexOf("/") == -1)
          pos = parent.length();
        else
          pos = s.indexOf("/") + pos2 + 3;
      }
      newLink = parent.substring(0, pos) + newLink;
    }
    else
    {
      /* link is begun with non-slash char */
      pos = -1;
      int pos2 = parent.indexOf("://");
      if (pos2 == -1)
        pos = parent.lastIndexOf("/");
      else
      {
        String s = parent.substring(pos2 + 3);
        if (s.indexOf("/") == -1)
          pos = -1;
        else
          pos = s.lastIndexOf("/") + pos2 + 3;
      }
      if (pos == -1)
        newLink = parent + "/" + newLink;
      else if (pos == parent.length() - 1)
        newLink = parent + newLink;
      else
        newLink = parent.substring(0, pos) + "/" + newLink;
    }
    return newLink;
  }

  /*
   * Returns true if site is the same.
   */
  private boolean isSameSite(String site, String site2)
  {
    site = site.toUpperCase();
    site2 = site2.toUpperCase();
    // WE USE SAME HOST CHECK, THUS CHANGE BOTH URL PROTOCOL TO HTTP.
    // RETURN FALSE IF PROTOCOL-CHANGED URL CAN NOT BE PARSED.
    if (site.startsWith("HTTPS"))
      site = "HTTP" + site.substring(5);
    if (site2.startsWith("HTTPS"))
      site2 = "HTTP" + site2.substring(5);
    try
    {
      String s1 = (new URL(site)).getHost();
      String s2 = (new URL(site2)).getHost();
      int pos = s1.indexOf(".");
      int pos2 = s2.indexOf(".");
      if (pos != -1 && s1.indexOf(".", pos + 1) != -1)
        s1 = s1.substring(pos + 1);
      if (pos2 != -1 && s2.indexOf(".", pos2 + 1) != -1)
        s2 = s2.substring(pos2 + 1);
      return s1.equals(s2);
    }
    catch (Exception e)
    {
      log("Unable to compare site "
          + site
          + " with site "
          + site2
          + ", "
          + ((e.getMessage() != null) ? e.getMessage() : e.getClass().toString())
          + "");
      return false;
    }
  }

  /**
   * Runs the crawl process.
   */
  public void runCrawl()
  {
    /* mark */
    long begin = System.currentTimeMillis();
    /* check if output folder is there; if not, create one */
    File out = new File(profile.getOutputFolder());
    if (out.exists())
    {
      /* delete all folder content if requested */
      if (profile.isOutputFolderClear())
      {
        try
        {
          FileUtils.deleteRecursive(out, true, false);
        }
        catch (FileNotFoundException e)
        {
          ;
        }
      }
    }
    else
    {
      /* create */
      out.mkdirs();
    }
    /* create timer */
    timer = new TimeoutTimer(this, profile.getTimeout());
    timer.start();
    /* do crawl */
    ArrayList uriList = profile.getUri();
    for (int i = 0; i < uriList.size(); i++)
    {
      /* 폴더 이름 명명할 때, uri list index 순번 추가해 crawl에 넣어주도록. */
      crawlPage((String) uriList.get(i), 0,
          profile.getName() + ".uri" + (i + 1), "Unknown", "Start page");
      if (timer.isTimedOut())
      {
        String s = "Process " + profile.getName() + " timed out after "
            + profile.getTimeout() + " seconds.";
        log(s);
        break;
      }
    }
    /* note */
    elapsedTime = System.currentTimeMillis() - begin;
    /* make report output always */
    buildReport();
    File reportFolder = new File("reports");
    if (!reportFolder.exists()) reportFolder.mkdir();
    String reportFile = reportFolder.getName() + File.separator
        + profile.getName() + "_report_"
        + ProcessConfigLoader.fileDateFormat.format(new Date()) + ".txt";
    ProcessConfigLoader.writeFile(reportFile, reportText);
    /* add report to result files */
    resultFiles.add(new String[] { new File(reportFile).getAbsolutePath(), reportFile});
    /* make digest */
    buildDigest();
    /* save digest to the folder if needed */
    if (profile.getOutputFolder() != null
        && profile.getOutputFormat().contains("DIGEST"))
    {
      String digestFile = profile.getOutputFolder() + File.separator
          + profile.getName() + "_digest.txt";
      ProcessConfigLoader.writeFile(digestFile, digestText);
      /* add to result files */
      resultFiles.add(new String[] { new File(digestFile).getAbsolutePath(), digestFile});
    }
    /* send mail if requested */
    if (profile.isMailSend())
    {
      /* make mail */
      File zipFile = new File("tmp_" + System.currentTimeMillis() + ".zip");
      /* send report or digest */
      if (!profile.isMailAttachmentSend())
        resultFiles = new ArrayList();
      else
      {
        /* zip if requested */
        if (profile.isMailAttachmentZip())
        {
          File[] files = new File[resultFiles.size()];
          for (int i = 0; i < resultFiles.size(); i++)
          {
            String[] s = (String[]) resultFiles.get(i);
            files[i] = new File(s[0]);
          }
          FileUtils.zipFiles(zipFile, files);
          resultFiles = new ArrayList();
          resultFiles.add(new String[] { zipFile.getAbsolutePath(),
              "Results" + ProcessConfigLoader.fileDateFormat.format(new Date()) + ".zip"});
        }
      }
      /* now send */
      try
      {
        MailSender mail = new MailSender();
        mail.sendMail(profile.getMailServer(), profile.getMailTo(),
            profile.getMailFrom(), profile.getMailCc(), profile.getMailBcc(),
            profile.getMailSubject(),
            (profile.getMailText().equals("report")) ? reportText : digestText,
            "text/plain", new ArrayList(), resultFiles);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        log("Unable to send mail, " + e.getMessage());
      }
      finally
      {
        /* delete temporary zip file */
        if (zipFile.exists()) zipFile.delete();
      }
    }
    /* cancel timer */
    if (!timer.isTimedOut()) timer.cancel();
  }

  /*
   * Logs data to default source. If log pane is present, outputs to a log
   * pane.
   */
  private void log(String str)
  {
    if (ProcessConfigLoader.verbose)
    {
      System.out.println("[" + ProcessConfigLoader.displayDateFormat.format(new Date()) + "] " + str);
    }
    if (SharedComponents.output != null)
    {
      SimpleAttributeSet aSet = new SimpleAttributeSet();
      StyleConstants.setForeground(aSet, SystemColor.blue);
      SharedComponents.output.appendText(
          "[" + ProcessConfigLoader.displayDateFormat.format(new Date()) + "] ",
          aSet);
      SharedComponents.output.appendText(str + "\n", null);
    }
  }
}
