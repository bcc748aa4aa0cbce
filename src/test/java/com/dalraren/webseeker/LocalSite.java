package com.dalraren.webseeker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.helper.BasicMessageListener;
import org.subethamail.smtp.server.SMTPServer;

/**
 * Test helper: an HTTP server on 127.0.0.1 (a free port) that serves fixed pages, each given as
 * {path, content type, body}; anything else is 404. stop() ends it. mailServer() gives the mail
 * tests their SMTP server.
 */
public class LocalSite {
    private HttpServer server;

    public LocalSite(final String[][] pages) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                for (int i = 0; i < pages.length; i++) {
                    if (pages[i][0].equals(path)) {
                        byte[] body = pages[i][2].getBytes("UTF-8");
                        ex.getResponseHeaders().set("Content-Type", pages[i][1]);
                        ex.sendResponseHeaders(200, body.length);
                        ex.getResponseBody().write(body);
                        ex.close();
                        return;
                    }
                }
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        server.start();
    }

    /** A text/html page with this title, text and links ({text, href} pairs). */
    public static String[] page(String path, String title, String text, String[][] links) {
        StringBuffer html = new StringBuffer("<html><head><title>" + title + "</title></head><body><p>" + text + "</p>");
        for (int i = 0; links != null && i < links.length; i++) {
            html.append("<p><a href=\"" + links[i][1] + "\">" + links[i][0] + "</a></p>");
        }
        return new String[] {path, "text/html", html.append("</body></html>").toString()};
    }

    /** A started SMTP server on host:25 (SMTP's port); each mail arrives in received as "host to data". */
    public static SMTPServer mailServer(final String host, final List received) throws Exception {
        SMTPServer server = SMTPServer.port(25).bindAddress(InetAddress.getByName(host)).messageHandler(new BasicMessageListener() {
            public void messageArrived(MessageContext context, String from, String to, byte[] data) {
                received.add(host + " " + to + " " + new String(data));
            }
        }).build();
        server.start();
        return server;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
