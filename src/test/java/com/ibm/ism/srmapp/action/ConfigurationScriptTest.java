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
        String id = bytes.toString().trim().substring("added SDACONFIG ".length());
        MboSetRemote configs = MXServer.getMXServer().getMboSet("SDACONFIG", null);
        configs.setWhere("sdaconfigid = " + id);
        SDAConfig config = (SDAConfig) configs.getMbo(0);

        new RunLDAPConfigScript().applyCustomAction(config, new Object[] { "LDAP", "echo configured" });
        assertTrue(config.getLDAPScriptSuccessStatus());
        new RunLDAPConfigScript().applyCustomAction(config, new Object[] { "LDAP", "false" });
        assertFalse(config.getLDAPScriptSuccessStatus());

        MboSetRemote runs = MXServer.getMXServer().getMboSet("SDACONFIGLOG", null);
        runs.setWhere("type = 'MSAD'");
        runs.setOrderBy("sdaconfiglogid");
        MboRemote ok = runs.getMbo(runs.count() - 2);
        assertEquals("COMPLETE", ok.getString("STATUS"));
        assertEquals("echo configured", ok.getString("SCRIPTNAME"));
        assertEquals("configured", ok.getString("STDOUT"));
        assertEquals("ERROR", runs.getMbo(runs.count() - 1).getString("STATUS"));
    }
}
