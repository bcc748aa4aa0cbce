package com.dalraren.companion.comm.ftp;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The reply code rules of FtpCommandBundle as the client applies them, against a peer on
 * 127.0.0.1 that answers each command with the next scripted reply.
 */
public class FtpClientTest {
  private ServerSocket server;
  private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

  /** Sends replies[0] as the greeting, then answers each command line with the next reply. */
  private int serve(final String... replies) throws Exception {
    server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    new Thread() {
      public void run() {
        try {
          Socket s = server.accept();
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
          Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
          for (int i = 0; i < replies.length; i++) {
            if (i > 0) commands.add(in.readLine());
            out.write(replies[i] + "\r\n");
            out.flush();
          }
          s.close();
        } catch (Exception e) {
          // the test sees what arrived
        }
      }
    }.start();
    return server.getLocalPort();
  }

  @After
  public void stop() throws Exception {
    server.close();
  }

  @Test
  public void multiLineGreetingAndLoginWithoutPassword() throws Exception {
    int port = serve("220-Welcome\r\n220-to the test\r\n220 ready", "230 no password needed", "215 UNIX Type: L8",
        "200 binary", "257 \"/home/u\" is the current directory", "221 bye");
    FtpClient client = new FtpClient(5000);
    client.connect("127.0.0.1", port);
    client.login("u", "secret");
    assertEquals("/home/u", client.getWorkingDirectory());
    client.disconnect();
    // 230 to USER: no PASS is sent
    assertEquals(Arrays.asList("USER u", "SYST", "TYPE I", "PWD", "QUIT"), commands);
  }
}
