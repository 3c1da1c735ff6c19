package com.ibm.ism.srmapp.webclient.beans.srm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The request configuration's LDAP dialog runs its action group on the configuration: the LDAP script's run is logged. */
public class ConfigureMsadBeanTest
{
    /** event SDACONFIG RUNWEBREPLAYSCENARIO: the web replay of the scenario the log shown names opens its page */
    @Test
    public void aLogsScenarioIsReplayed() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String scenario : new String[] {"8951", "8952"})
        {
            console.run("add SDACONFIGLOG TYPE=WR WR_SCENARIOID=" + scenario);
            AppInstance app = session.openApp("SDACONFIG");
            app.getAppBean().setAppWhere("wr_scenarioid = " + scenario);
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("RUNWEBREPLAYSCENARIO", app.getId(), null, session));
            assertEquals(scenario, "[] /maximo/webclient/utility/webreplay.jsp?scenario=" + scenario + "&", session.getMessages() + " " + app.getOpenedURL());
        }
    }

    /** the database configuration dialog's start with nothing to configure closes it (its dialogok): the screen's next row, then
     *  its previous one, are the screen's, whose log's scenario is replayed, two logs */
    @Test
    public void theDatabaseDialogsStartClosesItSoTheNextRowIsTheScreens() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add SDACONFIGLOG TYPE=WR WR_SCENARIOID=8961");
        console.run("add SDACONFIGLOG TYPE=WR WR_SCENARIOID=8962");
        console.run("event SDACONFIG nextrow");
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
            .getWebClientSession(MXServer.getMXServer().getUserInfo("tester").getLoginID())).openApp("SDACONFIG");
        app.getAppBean().setUserWhere("wr_scenarioid in (8961, 8962)"); // the list of the two logs
        app.getAppBean().reset();
        String replayed = "";
        for (String row : new String[] {"nextrow", "prevrow"})
        {
            console.run("event SDACONFIG configdb_struct");
            console.run("event SDACONFIG:configdb_struct setvalue CONFIRM=Y");
            bytes.reset();
            console.run("event SDACONFIG:configdb_struct configdb_struct_start");
            console.run("event SDACONFIG " + row);
            console.run("event SDACONFIG RUNWEBREPLAYSCENARIO");
            replayed += bytes.toString().replaceAll("(?s).*(NothingToConfigure).*scenario=(\\d+).*", "$1 $2") + " ";
        }
        assertEquals("NothingToConfigure 8962 NothingToConfigure 8961 ", replayed);
    }

    @Test
    public void theDialogRunsTheLdapScriptThroughItsActionGroupAndLogsTheRun() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add ACTION ACTION=SDALDAPGROUP TYPE=GROUP");
        console.run("add ACTION ACTION=SDALDAPRUN TYPE=CUSTOM VALUE=com.ibm.ism.srmapp.action.RunLDAPConfigScript PARAMETER=LDAP");
        console.run("add ACTIONGROUP ACTION=SDALDAPGROUP MEMBER=SDALDAPRUN SEQUENCE=1");
        SessionContext session = execute(console, bytes, "DESCRIPTION=msad", "SDAMSADCONFIGLOG", "configuremsad", new SDAConfigureMsadBean());
        MboSetRemote logs = MXServer.getMXServer().getMboSet("SDACONFIGLOG", null);
        logs.setWhere("type = 'MSAD' and scriptname = 'runMSADConfig.sh'");
        MboRemote run = logs.getMbo(0);
        assertEquals(session.getMessages().toString(), "ERROR", run.getString("STATUS"));
        assertTrue(run.getString("STDERR"), run.getString("STDERR").contains("/deployscripts/msad/runMSADConfig.sh"));
    }

    @Test
    public void theOrganisationDialogRunsItsActionGroupAndMakesTheOrganisationWithItsSite() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add ACTION ACTION=SDAORGGROUP TYPE=GROUP");
        console.run("add ACTION ACTION=SDAORGRUN TYPE=CUSTOM VALUE=com.ibm.ism.srmapp.action.ConfigureOrgAction");
        console.run("add ACTIONGROUP ACTION=SDAORGGROUP MEMBER=SDAORGRUN SEQUENCE=1");
        String[] org = {"orgid=QUARRY", "orgdescription=Quarry", "siteid=PIT", "sitedesc=The pit", "setid=QSET", "compsetid=QCOMP",
            "basecurrency=EUR", "clearingacct=1000"};
        for (String p : org)
            console.run("add MAXPROPVALUE PROPNAME=sda.org." + p.replace("=", " PROPVALUE="));
        // its configuration has run: no admin mode to wait for
        SessionContext session = execute(console, bytes, "DESCRIPTION=org RANCONFIG=1", "SDAORGCONFIGLOG", "createorg", new SDACreateOrgBean());
        MboSetRemote sites = MXServer.getMXServer().getMboSet("SITE", null);
        sites.setWhere("siteid = 'PIT'");
        assertEquals(session.getMessages().toString(), "QUARRY", sites.getMbo(0).getString("ORGID"));
        MboSetRemote orgs = MXServer.getMXServer().getMboSet("ORGANIZATION", null);
        orgs.setWhere("orgid = 'QUARRY'");
        assertEquals("1000 QSET EUR", orgs.getMbo(0).getString("CLEARINGACCT") + " " + orgs.getMbo(0).getString("ITEMSETID") + " "
                + orgs.getMbo(0).getString("BASECURRENCY1"));
    }

    @Test
    public void onAConfigurationThatHasNotRunTheDialogTurnsTheAdminModeOnUntilTheDatabaseIsConfigured() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add ACTION ACTION=SDAORGGROUP TYPE=GROUP");
        SessionContext session = execute(console, bytes, "DESCRIPTION=first RANCONFIG=0", "SDAORGCONFIGLOG", "createorg", new SDACreateOrgBean());
        assertTrue(MXServer.getMXServer().isAdminModeOn(true));
        AppInstance app = session.getCurrentApp();
        assertEquals("configdb_struct", app.getCurrentPageId());
        DataBean configdb = app.getDataBean("configdb_struct");
        assertEquals("ON", configdb.getMbo().getString("STATUS"));

        WebClientRuntime.sendEvent(new WebClientEvent("configdb_struct_start", "configdb_struct", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("ConfigdbMustHaveBackup"));
        assertTrue(MXServer.getMXServer().isAdminModeOn(true));

        configdb.setValue("CONFIRM", "Y");
        WebClientRuntime.sendEvent(new WebClientEvent("configdb_struct_start", "configdb_struct", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("NothingToConfigure"));
        assertEquals("OFF", configdb.getMbo().getString("STATUS"));
        MboSetRemote configs = MXServer.getMXServer().getMboSet("SDACONFIG", null);
        assertTrue(configs.getMbo(0).getBoolean("RANCONFIG"));
    }

    /** a new configuration with an earlier run in its log, its dialog opened over that log as the screen opens it, and OK pressed */
    private static SessionContext execute(Console console, ByteArrayOutputStream bytes, String values, String log, String dialog, DataBean bean)
            throws Exception
    {
        bytes.reset();
        console.run("add SDACONFIG " + values);
        String id = bytes.toString().trim().substring("added SDACONFIG ".length());
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("SDACONFIG");
        DataBean config = new DataBean();
        config.setupBean(session, app, null, "SDACONFIG", "config");
        config.setUserWhere("sdaconfigid = " + id);
        config.reset();
        MboSetRemote before = config.getMbo().getMboSet(log);
        before.add().setValue("SCRIPTNAME", "earlier");
        before.save();
        DataBean runs = app.addDataBean("sdaloghist", new DataBean(), null);
        runs.setParent(config, log);
        app.addDataBean(dialog, bean, null).setParent(runs, null);
        WebClientRuntime.sendEvent(new WebClientEvent("execute", dialog, null, session));
        return session;
    }
}
