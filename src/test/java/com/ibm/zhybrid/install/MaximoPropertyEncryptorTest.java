/*
 * Runs the encryptor's main against an H2 TCP server on a free local port and checks what main
 * prints. The server fronts an in-memory database holding MAX18.MAXPROPVALUE rows of mxe.security
 * settings. The printed value must be a SQL hex literal whose bytes decrypt to the last argument
 * when an MXCipher is built from the same seven settings. The test passes main the host, the port,
 * the user and password the database was opened with, the schema, the database name after the URL
 * prefix, and the text to encrypt.
 */
package com.ibm.zhybrid.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.h2.tools.Server;
import org.junit.Test;

import psdi.util.MXCipher;

/** The program's main against a database server on this machine whose crypto settings the test writes. */
public class MaximoPropertyEncryptorTest
{
    @Test
    public void mainPrintsTheStringEncryptedWithTheDatabasesSettings() throws Exception
    {
        String[][] settings = {{"crypto.algorithm", "AES"}, {"crypto.mode", "CBC"}, {"crypto.padding", "PKCS5Padding"},
            {"crypto.key", "k18-0123456789ab"}, {"crypto.spec", "v18-0123456789ab"}, {"crypto.modulus", ""}, {"provider", ""}};
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed again so the H2 server
        // can take that port.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        Server server = Server.createTcpServer("-tcpPort", String.valueOf(port)).start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive however its connections close, so
        // main, connecting through the TCP server, sees the rows written here.
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:enc18;DB_CLOSE_DELAY=-1", "installer", "pw18");
             Statement st = db.createStatement())
        {
            st.execute("CREATE SCHEMA MAX18");
            st.execute("CREATE TABLE MAX18.MAXPROPVALUE (PROPNAME VARCHAR(100), PROPVALUE VARCHAR(100))");
            PreparedStatement insert = db.prepareStatement("INSERT INTO MAX18.MAXPROPVALUE VALUES (?, ?)");
            for (String[] setting : settings)
            {
                // Each name gets the mxe.security. prefix, so crypto.key is stored as
                // mxe.security.crypto.key.
                insert.setString(1, "mxe.security." + setting[0]);
                insert.setString(2, setting[1]);
                insert.executeUpdate();
            }

            // Autoflush is on, so everything main prints lands in printed.
            System.setOut(new PrintStream(printed, true));
            MaximoPropertyEncryptor.main(new String[] {"localhost", String.valueOf(port), "installer", "pw18", "MAX18", "mem:enc18", "admin18"});
        }
        finally
        {
            // This runs in finally, so a failing main still gives System.out back to later tests.
            System.setOut(out);
            server.stop();
        }
        String hex = printed.toString().trim();
        // The output must be x' followed by one or more uppercase hex byte pairs and a closing
        // quote; the message shows what was actually printed.
        assertTrue(hex, hex.matches("x'([0-9A-F]{2})+'"));
        // The length minus the three characters x, ' and ', halved, gives the byte count: x'0A1B'
        // has 7 characters, which gives 2 bytes, and byte i is read from offset 2+2i.
        byte[] data = new byte[(hex.length() - 3) / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(hex.substring(2 + 2 * i, 4 + 2 * i), 16);
        // Decrypting with the same settings must give back the plain text that main was given as
        // its last argument.
        assertEquals("admin18", new MXCipher("AES", "CBC", "PKCS5Padding", "k18-0123456789ab", "v18-0123456789ab", "", "").decData(data));
    }
}
