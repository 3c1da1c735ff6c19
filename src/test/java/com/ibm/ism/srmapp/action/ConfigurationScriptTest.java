/*
 * Creates SDACONFIG records through the console, runs the LDAP, content and restart script actions
 * with a type code and a command line, and then checks the configuration's success flag and the
 * newest SDACONFIGLOG rows. The new record's key is parsed from the console's "added SDACONFIG
 * <id>" line. The content test points the installation location at a temporary tools folder and
 * removes that property again in finally.
 */
package com.ibm.ism.srmapp.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.srmapp.app.srm.config.SDAConfig;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The request configuration's LDAP script: each run is logged with its output, complete or in error by its exit code. */
public class ConfigurationScriptTest
{
    @Test
    public void aScriptRunIsLoggedCompleteWithItsOutputOrInErrorByItsExitCode() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(bytes, true)).run("add SDACONFIG DESCRIPTION=ldap");
        // The console reports the new key after the fixed prefix, and the substring keeps only
        // that key.
        String id = bytes.toString().trim().substring("added SDACONFIG ".length());
        MboSetRemote configs = MXServer.getMXServer().getMboSet("SDACONFIG", null);
        configs.setWhere("sdaconfigid = " + id);
        SDAConfig config = (SDAConfig) configs.getMbo(0);

        // The arguments are the script type and the command line to run. echo exits with 0, while
        // false exits non-zero.
        new RunLDAPConfigScript().applyCustomAction(config, new Object[] { "LDAP", "echo configured" });
        assertTrue(config.getLDAPScriptSuccessStatus());
        new RunLDAPConfigScript().applyCustomAction(config, new Object[] { "LDAP", "false" });
        assertFalse(config.getLDAPScriptSuccessStatus());

        MboSetRemote runs = MXServer.getMXServer().getMboSet("SDACONFIGLOG", null);
        // LDAP runs are logged with type MSAD.
        runs.setWhere("type = 'MSAD'");
        runs.setOrderBy("sdaconfiglogid");
        // In ascending ID order the two newest rows are the echo run (count minus 2) and the false
        // run (count minus 1).
        MboRemote ok = runs.getMbo(runs.count() - 2);
        assertEquals("COMPLETE", ok.getString("STATUS"));
        assertEquals("echo configured", ok.getString("SCRIPTNAME"));
        // The logged output is compared without echo's trailing newline.
        assertEquals("configured", ok.getString("STDOUT"));
        assertEquals("ERROR", runs.getMbo(runs.count() - 1).getString("STATUS"));
    }

    /**
     * Creates a configuration with the given description and loads it by the key the console
     * printed.
     */
    private static SDAConfig config(String description) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(bytes, true)).run("add SDACONFIG DESCRIPTION=" + description);
        MboSetRemote configs = MXServer.getMXServer().getMboSet("SDACONFIG", null);
        configs.setWhere("sdaconfigid = " + bytes.toString().trim().substring("added SDACONFIG ".length()));
        return (SDAConfig) configs.getMbo(0);
    }

    private static MboRemote lastRun(String type) throws Exception
    {
        MboSetRemote runs = MXServer.getMXServer().getMboSet("SDACONFIGLOG", null);
        runs.setWhere("type = '" + type + "'");
        // Descending order puts the newest run of the type at index 0.
        runs.setOrderBy("sdaconfiglogid desc");
        return runs.getMbo(0);
    }

    @Test
    public void theContentConfigurationRunsInTheInstallationsToolsAndFailsOnAnyErrorOutput() throws Exception
    {
        // The tools folder sits three levels below a fresh temporary directory, so its third
        // parent becomes the installation location.
        java.nio.file.Path tools = java.nio.file.Files.createTempDirectory("maximo").resolve("tools/maximo/pmsc");
        java.nio.file.Files.createDirectories(tools);
        java.nio.file.Files.write(tools.resolve("ok.sh"), "echo done\n".getBytes());
        // warn.sh writes to stderr yet exits with 0, which tests that stderr output alone counts
        // as failure.
        java.nio.file.Files.write(tools.resolve("warn.sh"), "echo warned >&2\n".getBytes());
        // fail.sh writes to stdout and then exits with 3, with nothing on stderr.
        java.nio.file.Files.write(tools.resolve("fail.sh"), "echo partial\nexit 3\n".getBytes());
        MboSetRemote properties = MXServer.getMXServer().getMboSet("MAXPROPVALUE", null);
        MboRemote installLocation = properties.add();
        installLocation.setValue("PROPNAME", "Maximo.InstallLocation");
        // The commands name scripts by relative path, so they resolve only when the action runs
        // from the install location's tools/maximo/pmsc folder.
        installLocation.setValue("PROPVALUE", tools.getParent().getParent().getParent().toString());
        properties.save();
        SDAConfig config = config("content");
        try
        {
            new RunSCConfigScript().applyCustomAction(config, new Object[] { "SC", "sh ok.sh" });
            assertTrue(config.getSCScriptSuccessStatus());
            assertEquals("COMPLETE", lastRun("SC").getString("STATUS"));
            // On success the log holds a fixed message rather than the script's own output
            // ("done").
            assertEquals("Service Catalog Content Configuration completed successfully", lastRun("SC").getString("STDOUT"));
            new RunSCConfigScript().applyCustomAction(config, new Object[] { "SC", "sh warn.sh" });
            assertFalse(config.getSCScriptSuccessStatus());
            assertEquals("ERROR", lastRun("SC").getString("STATUS"));
            assertEquals("warned", lastRun("SC").getString("STDERR"));
            // a failed exit with nothing on stderr is in error, and its log tells of no success
            new RunSCConfigScript().applyCustomAction(config, new Object[] { "SC", "sh fail.sh" });
            assertEquals("ERROR", lastRun("SC").getString("STATUS"));
            // Even though fail.sh printed "partial", its STDOUT is left empty.
            assertTrue(lastRun("SC").isNull("STDOUT"));
        }
        finally
        {
            // The property is removed even when an assertion fails, so later tests do not see the
            // temporary location.
            installLocation.delete();
            properties.save();
        }
    }

    @Test
    public void aServerRestartIsLoggedCompleteOnlyWhenItSucceeds() throws Exception
    {
        SDAConfig config = config("restart");
        // echo exits with 0, so the restart is logged complete with a fixed message in place of
        // its output.
        new RunWSRestartScript().applyCustomAction(config, new Object[] { "WSR", "echo restarted" });
        assertEquals("COMPLETE", lastRun("WSR").getString("STATUS"));
        assertEquals("Server restart completed successfully", lastRun("WSR").getString("STDOUT"));
        // false exits non-zero, so the run is logged in error with no STDOUT.
        new RunWSRestartScript().applyCustomAction(config, new Object[] { "WSR", "false" });
        assertEquals("ERROR", lastRun("WSR").getString("STATUS"));
        assertTrue(lastRun("WSR").isNull("STDOUT"));
    }
}
