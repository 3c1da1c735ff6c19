/*
 * Runs automation scripts through the PMSCAUTOSCRIPTVALIDATION console action and reads what they
 * logged. A log4j appender with the layout "level message" captures the category into a string,
 * and the level is raised to INFO for the test, with both undone in finally. One script prints its
 * attribute, new value and home record's description, and the other has a syntax error. Both run
 * against the same SR, and each must report a run, while the log holds the printed line and an
 * ERROR naming SyntaxError.
 */
package com.ibm.ism.pmsc.common;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The script validation action, handed a script record and its values from the start, runs the script and logs its result. */
public class AutoScriptValidationActionTest
{
    /**
     * Returns the unique id of the first record matching the where clause, the form the console's
     * action command takes.
     */
    private static long id(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0).getUniqueIDValue();
    }

    @Test
    public void aScriptHandedToTheActionIsRunAndWhatItPrintedOrItsErrorLogged() throws Exception
    {
        StringWriter log = new StringWriter();
        Logger logger = Logger.getLogger("maximo.application.tsrm.shopping");
        WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), log);
        logger.addAppender(appender);
        // The old level, which log4j gives as null for a category that inherits, is kept so
        // finally can put it back.
        Level level = logger.getLevel();
        logger.setLevel(Level.INFO);
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Console c = new Console("tester", new PrintStream(bytes, true));
            c.run("add AUTOSCRIPT AUTOSCRIPT=ASVOK \"SOURCE=print attribute, newValue, scriptHome.getString('DESCRIPTION')\"");
            c.run("add AUTOSCRIPT AUTOSCRIPT=ASVBAD \"SOURCE=print newValue +\"");
            c.run("add SR \"DESCRIPTION=asv home\"");
            long ok = id("AUTOSCRIPT", "autoscript = 'ASVOK'"), bad = id("AUTOSCRIPT", "autoscript = 'ASVBAD'"), sr = id("SR", "description = 'asv home'");
            // The expected log line "INFO SIZE 12 asv home" is the script's print of attribute,
            // new value and the SR's DESCRIPTION.
            c.run("action PMSCAUTOSCRIPTVALIDATION AUTOSCRIPT " + ok + " AUTOSCRIPT:" + ok + " SR:" + sr + " SIZE 12 offering cart");
            c.run("action PMSCAUTOSCRIPTVALIDATION AUTOSCRIPT " + bad + " AUTOSCRIPT:" + bad + " SR:" + sr + " SIZE 13 offering cart");
            // Both runs must report "ran" although the second script fails; its error goes to the
            // log, not the console.
            assertTrue(bytes.toString(), bytes.toString().endsWith("added SR " + sr + "\nran PMSCAUTOSCRIPTVALIDATION\nran PMSCAUTOSCRIPTVALIDATION\n"));
            assertTrue(log.toString(), log.toString().contains("INFO SIZE 12 asv home"));
            assertTrue(log.toString(), log.toString().contains("ERROR SyntaxError"));
        }
        finally
        {
            // Detaching the appender and restoring the level keep this capture out of other tests
            // that use the same category.
            logger.removeAppender(appender);
            logger.setLevel(level);
        }
    }
}
