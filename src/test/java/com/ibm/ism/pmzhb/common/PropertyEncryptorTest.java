/*
 * Stores the host's crypto settings as property rows, then checks that both property encryptors
 * turn a secret into x'…' hexadecimal text whose bytes they decrypt back to the original. It also
 * starts the standalone encryptor in a separate JVM with too few arguments and checks its exit
 * status and usage text. Finally it runs the UUID program twice while standard output is captured.
 */
package com.ibm.ism.pmzhb.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXSession;

/** The property encryptors with the host's crypto properties, the standalone encryptor's start and the UUID program. */
public class PropertyEncryptorTest
{
    @Test
    public void aSecretIsKeptAsHexadecimalTextThatTheCipherGivesBack() throws Exception
    {
        MboSetRemote properties = MXServer.getMXServer().getMboSet("MAXPROPVALUE", null);
        // AES in CBC mode needs a 16-byte key and a 16-byte initial vector, so both texts here are
        // 16 characters long.
        String[][] crypto = {{"mxe.security.crypto.algorithm", "AES"}, {"mxe.security.crypto.mode", "CBC"},
            {"mxe.security.crypto.padding", "PKCS5Padding"}, {"mxe.security.crypto.key", "k3y-of-16-bytes!"},
            {"mxe.security.crypto.spec", "initial-vector16"}, {"mxe.security.crypto.modulus", ""}, {"mxe.security.provider", ""}};
        for (String[] p : crypto)
        {
            psdi.mbo.MboRemote property = properties.add();
            property.setValue("PROPNAME", p[0]);
            property.setValue("PROPVALUE", p[1]);
        }
        // The rows are saved before either encryptor is created, so they are in the database by
        // the time the encryptors are made.
        properties.save();

        MaximoPropertyEncryptor encryptor = new MaximoPropertyEncryptor(MXSession.getSession());
        String stored = encryptor.encryptString("db2admin");
        assertTrue(stored, stored.matches("x'([0-9A-F]{2})+'"));
        // The three framing characters x, ' and ' are dropped and each pair of hex digits becomes
        // one byte. For example, "x'ABCD'" has length 7, giving (7-3)/2 = 2 bytes, read from
        // substrings 2–4 and 4–6.
        byte[] data = new byte[(stored.length() - 3) / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(stored.substring(2 + 2 * i, 4 + 2 * i), 16);
        assertEquals("db2admin", encryptor.decryptMaximoData(data));
        // Bytes written by one encryptor must decrypt with the other, which ties the two
        // encryptors to the same cipher settings.
        assertEquals("db2admin", new MaximoCryptoxEncryptor(MXSession.getSession()).decryptMaximoData(data));
        String storedX = new MaximoCryptoxEncryptor(MXSession.getSession()).encryptString("db2admin");
        assertTrue(storedX, storedX.matches("x'([0-9A-F]{2})+'"));
    }

    @Test
    public void theStandaloneEncryptorStopsWithoutItsSixArguments() throws Exception
    {
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
            System.getProperty("java.class.path"), MaximoPropertyEncryptorStandalone.class.getName(), "dbhost", "50000", "maxdb")
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // Only three of the six required arguments are passed, so the program must exit with
        // status 10 and print its usage line. The output is read to its end before waitFor, so the
        // child cannot block on a full pipe.
        assertEquals(10, p.waitFor());
        assertTrue(out, out.contains("Required parameters: hostname port dbname username password stringPlain"));
    }

    @Test
    public void theUuidProgramPrintsAnIdOfTimeAddressAndInstance() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Output is captured in autoflushing mode, and the finally block restores the real stream
        // even if a run throws.
        System.setOut(new PrintStream(bytes, true));
        try
        {
            UUID.main(new String[0]);
            UUID.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        String[] ids = bytes.toString().trim().split("\\s+");
        assertEquals(2, ids.length);
        assertTrue(ids[0], ids[0].matches("[0-9a-f]{24}"));
        // Only the format of 24 lowercase hex digits and the fact that two runs differ are
        // checked, not what the parts of the id hold.
        assertNotEquals(ids[0], ids[1]);
    }
}
