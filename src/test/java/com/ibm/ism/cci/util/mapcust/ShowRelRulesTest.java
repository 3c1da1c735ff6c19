/*
 * Builds a file-based H2 database with classification, use-with and relation rule tables, runs
 * ShowRelRules on it in a separate JVM, and checks the printed report. The child process gets the
 * database URL and user through the mxe.db.url and mxe.db.user system properties, and its output
 * and errors go to one file.
 */
package com.ibm.ism.cci.util.mapcust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/** The relation rules tool, started as its own program on a database of classifications and rules. */
public class ShowRelRulesTest
{
    @Test
    public void printsTheRulesBetweenActualCIClassificationsByClassification() throws Exception
    {
        File dir = Files.createTempDirectory("showrelrules").toFile();
        String url = "jdbc:h2:file:" + new File(dir, "db").getAbsolutePath();
        // The try-with-resources closes the connection before the child process opens the same
        // file database.
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement())
        {
            st.execute("create table classstructure (classstructureid varchar(20), classificationid varchar(60))");
            st.execute("create table classusewith (classstructureid varchar(20), objectname varchar(30))");
            st.execute("create table relationrules (sourceclass varchar(20), targetclass varchar(20), relationnum varchar(40), containment integer, revrelationship integer)");
            st.execute("insert into classstructure values ('1', 'SYS.COMPUTERSYSTEM'), ('2', 'SYS.OPERATINGSYSTEM'), ('3', 'SYS.SERVICE')");
            // Classes 1 and 2 are used with ACTCI; class 3 is used only with CI.
            st.execute("insert into classusewith values ('1', 'ACTCI'), ('2', 'ACTCI'), ('3', 'CI')");
            // Rule 1→2 links two ACTCI classes. Rule 3→1 has a source used only with CI, and the
            // last assertion expects that rule to be left out.
            st.execute("insert into relationrules values ('1', '2', 'RELATION.INSTALLEDON', 1, 0), ('3', '1', 'RELATION.RUNSON', 0, 0)");
        }
        File out = new File(dir, "out.txt");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
                "-Dmxe.db.url=" + url, "-Dmxe.db.user=sa", ShowRelRules.class.getName()).redirectErrorStream(true).redirectOutput(out).start();
        // The process must exit with 0 before its output is read.
        assertEquals(0, p.waitFor());
        String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // Each rule line holds the relation, the source and target classification ids, then
        // containment and revrelationship.
        assertTrue(printed, printed.contains("RELATION.INSTALLEDON, SYS.COMPUTERSYSTEM, SYS.OPERATINGSYSTEM,1,0\n"));
        // The grouped section: the source classification followed by a row of asterisks, a blank
        // line, then each target with its relation.
        assertTrue(printed, printed.matches("(?s).*SYS.COMPUTERSYSTEM  \\*+\\n\\nSYS.OPERATINGSYSTEM  ,  RELATION.INSTALLEDON.*"));
        assertTrue(printed, !printed.contains("RELATION.RUNSON"));
    }
}
