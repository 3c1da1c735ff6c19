/*
 * Drives the SDACONFIG application through a console and web client sessions to check its dialogs
 * and its web replay. RUNWEBREPLAYSCENARIO on a WR log opens the web replay page of that log's
 * scenario. The execute helper adds a configuration, filters the screen's table to it, opens a
 * dialog, executes it and returns what was printed. The LDAP and organisation dialogs run custom
 * actions through an action group, and each run leaves an SDACONFIGLOG row of its type, which
 * noRuns clears beforehand. A configuration whose RANCONFIG is 0 is expected to turn admin mode on
 * and to open the database dialog, which turns it off only once confirmed.
 */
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
        // The console's output is discarded; only the session's messages and the opened URL are
        // checked.
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // A web client session for tester, in which SDACONFIG is opened once for each scenario.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String scenario : new String[] {"8951", "8952"})
        {
            console.run("add SDACONFIGLOG TYPE=WR WR_SCENARIOID=" + scenario);
            AppInstance app = session.openApp("SDACONFIG");
            // The where clause limits the application to the log just added, so the event acts on
            // its row.
            app.getAppBean().setAppWhere("wr_scenarioid = " + scenario);
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("RUNWEBREPLAYSCENARIO", app.getId(), null, session));
            // The scenario is the failure message; expected are no messages and a URL carrying the
            // id, so 8951 gives "...webreplay.jsp?scenario=8951&".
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
        // The web session found by tester's login id, so the SDACONFIG events typed into the
        // console act on the application set up here.
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
            .getWebClientSession(MXServer.getMXServer().getUserInfo("tester").getLoginID())).openApp("SDACONFIG");
        // Limits the list to the two logs just added.
        app.getAppBean().setUserWhere("wr_scenarioid in (8961, 8962)"); // the list of the two logs
        app.getAppBean().reset();
        String replayed = "";
        // Each pass opens the database dialog, confirms it and starts it; with nothing to
        // configure, the start closes the dialog, so the row event then moves the main screen's
        // record.
        for (String row : new String[] {"nextrow", "prevrow"})
        {
            console.run("event SDACONFIG configdb_struct");
            console.run("event SDACONFIG:configdb_struct setvalue CONFIRM=Y");
            // Reset before the start, so that the buffer holds only this pass's message and replay
            // URL.
            bytes.reset();
            console.run("event SDACONFIG:configdb_struct configdb_struct_start");
            console.run("event SDACONFIG " + row);
            console.run("event SDACONFIG RUNWEBREPLAYSCENARIO");
            // The regex keeps the message key and the digits after "scenario=", so
            // "...NothingToConfigure...scenario=8962&" becomes "NothingToConfigure 8962".
            replayed += bytes.toString().replaceAll("(?s).*(NothingToConfigure).*scenario=(\\d+).*", "$1 $2") + " ";
        }
        // The list starts on 8961: nextrow lands on 8962, and prevrow goes back to 8961.
        assertEquals("NothingToConfigure 8962 NothingToConfigure 8961 ", replayed);
    }

    @Test
    public void theDialogRunsTheLdapScriptThroughItsActionGroupAndLogsTheRun() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add ACTION ACTION=SDALDAPGROUP TYPE=GROUP");
        console.run("add ACTION ACTION=SDALDAPRUN TYPE=CUSTOM VALUE=com.ibm.ism.srmapp.action.RunLDAPConfigScript PARAMETER=LDAP");
        // The group SDALDAPGROUP holds one member, a custom action running RunLDAPConfigScript
        // with the parameter LDAP.
        console.run("add ACTIONGROUP ACTION=SDALDAPGROUP MEMBER=SDALDAPRUN SEQUENCE=1");
        // LDAP properties defined: the dialog opens over their row
        console.run("add MAXPROP PROPNAME=sda.ldap.host \"DESCRIPTION=LDAP host\"");
        // The dialog opens over a row built from the defined sda.ldap.* properties.
        console.run("add MAXPROPVALUE PROPNAME=sda.ldap.host PROPVALUE=ldap.example.com");
        // and those its field classes name, an encrypted one shown by its encrypted value
        console.run("add MAXPROP PROPNAME=sda.ldap.password ENCRYPTED=1");
        // Flagged as encrypted, so the dialog shows ENCRYPTEDVALUE rather than PROPVALUE, as
        // checked below.
        console.run("add MAXPROPVALUE PROPNAME=sda.ldap.password PROPVALUE=secret ENCRYPTEDVALUE=x9Y");
        console.run("add MAXPROP PROPNAME=sda.ldap.username \"DESCRIPTION=LDAP user\"");
        console.run("add MAXPROPVALUE PROPNAME=sda.ldap.username PROPVALUE=binder");
        // Removes earlier MSAD logs, so the count below covers only this test's two runs.
        noRuns("MSAD");
        String out = execute(console, bytes, "cmbmsad", "RANCONFIG=1", "configuremsad");
        // Two configurations, each running the dialog once, should give two MSAD logs.
        out += execute(console, bytes, "cmbmsad2", "RANCONFIG=1", "configuremsad");
        // Prints the dialog's property rows into the buffer for the check that follows.
        console.run("rows SDACONFIG:sdamsadprop");
        // On failure, the whole output is the message.
        assertTrue(bytes.toString(), bytes.toString().contains("SDA_LDAP_PASSWORD_PROPVALUE=x9Y  SDA_LDAP_USERNAME_PROPNAME=sda.ldap.username  "
                + "SDA_LDAP_USERNAME_PROPDESC=LDAP user  SDA_LDAP_USERNAME_PROPVALUE=binder"));
        MboSetRemote logs = MXServer.getMXServer().getMboSet("SDACONFIGLOG", null);
        logs.setWhere("type = 'MSAD'");
        assertEquals(out, 2, logs.count());
        MboRemote run = logs.getMbo(0);
        assertEquals(out, "ERROR", run.getString("STATUS"));
        // The run ends in ERROR, and its stderr names the script path under deployscripts/msad.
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
        // Each entry is a property suffix and a value, joined by '='.
        String[] org = {"orgid=QUARRY", "orgdescription=Quarry", "siteid=PIT", "sitedesc=The pit", "setid=QSET", "compsetid=QCOMP",
            "basecurrency=EUR", "clearingacct=1000"};
        for (String p : org)
        { // each a property defined, the dialog's row holding its name, description and value
            console.run("add MAXPROP PROPNAME=sda.org." + p.replaceAll("=.*", ""));
            // "sitedesc=The pit" becomes sda.org.sitedesc "PROPVALUE=The pit", quoted so that a
            // value with spaces stays one argument.
            console.run("add MAXPROPVALUE PROPNAME=sda.org." + p.replace("=", " \"PROPVALUE=") + "\"");
        }
        // its configuration has run: no admin mode to wait for; the first run of its type, then a second organisation
        noRuns("ORG");
        // RANCONFIG=1 means the configuration has run, so no admin mode is turned on.
        String out = execute(console, bytes, "cmborg", "RANCONFIG=1", "createorg");
        console.run("set MAXPROPVALUE " + propertyId("sda.org.orgid") + " PROPVALUE=MARSH");
        console.run("set MAXPROPVALUE " + propertyId("sda.org.siteid") + " PROPVALUE=BOG");
        // its master account differs from the one configured: no clearing account, so it stays inactive
        console.run("set MAXPROPVALUE " + propertyId("sda.org.clearingacct") + " PROPVALUE=3000");
        // its item set there already, its company set a new one: that one is made
        console.run("set MAXPROPVALUE " + propertyId("sda.org.compsetid") + " PROPVALUE=MCOMP");
        // The second run makes MARSH with site BOG, clearing account 3000 and the new company set
        // MCOMP.
        out += execute(console, bytes, "cmborg2", "RANCONFIG=1", "createorg");
        MboSetRemote sets = MXServer.getMXServer().getMboSet("SETS", null);
        sets.setWhere("setid = 'MCOMP'");
        // MCOMP is expected to be made exactly once.
        assertEquals(out, 1, sets.count());
        MboSetRemote sites = MXServer.getMXServer().getMboSet("SITE", null);
        sites.setWhere("siteid in ('PIT', 'BOG')");
        // In descending order, PIT comes before BOG, so QUARRY comes before MARSH.
        sites.setOrderBy("siteid desc");
        assertEquals(out, "QUARRY MARSH", sites.getMbo(0).getString("ORGID") + " " + sites.getMbo(1).getString("ORGID"));
        MboSetRemote orgs = MXServer.getMXServer().getMboSet("ORGANIZATION", null);
        orgs.setWhere("orgid in ('QUARRY', 'MARSH')");
        orgs.setOrderBy("orgid desc");
        // QUARRY: clearing account 1000, item set QSET, currency EUR, active; MARSH: empty
        // clearing account (hence the two spaces) and inactive.
        assertEquals("1000 QSET EUR true,  false", orgs.getMbo(0).getString("CLEARINGACCT") + " " + orgs.getMbo(0).getString("ITEMSETID") + " "
                + orgs.getMbo(0).getString("BASECURRENCY1") + " " + orgs.getMbo(0).getBoolean("ACTIVE") + ", "
                + orgs.getMbo(1).getString("CLEARINGACCT") + " " + orgs.getMbo(1).getBoolean("ACTIVE"));
        // an organisation there is already: refused before anything is made
        console.run("set MAXPROPVALUE " + propertyId("sda.org.orgid") + " PROPVALUE=QUARRY");
        out = execute(console, bytes, "cmborg3", "RANCONFIG=1", "createorg");
        // The duplicate organisation id is reported with its key.
        assertTrue(out, out.contains("system#duplicatekey [QUARRY]"));
        // the two made complete, the refused one in error
        MboSetRemote logs = MXServer.getMXServer().getMboSet("SDACONFIGLOG", null);
        logs.setWhere("type = 'ORG'");
        // Ordered by log id so that the three statuses line up with the three runs.
        logs.setOrderBy("sdaconfiglogid");
        assertEquals("COMPLETE COMPLETE ERROR", logs.getMbo(0).getString("STATUS") + " " + logs.getMbo(1).getString("STATUS") + " "
                + logs.getMbo(2).getString("STATUS"));
    }

    private static int propertyId(String name) throws Exception
    {
        MboSetRemote props = MXServer.getMXServer().getMboSet("MAXPROPVALUE", null);
        props.setWhere("propname = '" + name + "'");
        // The unique id of the first MAXPROPVALUE row with that name, which the console's set
        // command takes to name the row.
        return (int) props.getMbo(0).getUniqueIDValue();
    }

    @Test
    public void onAConfigurationThatHasNotRunTheDialogTurnsTheAdminModeOnUntilTheDatabaseIsConfigured() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add ACTION ACTION=SDAORGGROUP TYPE=GROUP");
        // No ORG log together with RANCONFIG=0 takes the path of a configuration that has not run.
        noRuns("ORG");
        execute(console, bytes, "cmbfirst", "RANCONFIG=0", "createorg");
        assertTrue(MXServer.getMXServer().isAdminModeOn(true));
        // The current application of tester's web session, expected to show the database dialog.
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
            .getWebClientSession(MXServer.getMXServer().getUserInfo("tester").getLoginID())).getCurrentApp();
        assertEquals("configdb_struct", app.getCurrentPageId());
        DataBean configdb = app.getDataBean("configdb_struct");
        assertEquals("ON", configdb.getMbo().getString("STATUS"));

        bytes.reset();
        // Starting before confirming is refused with ConfigdbMustHaveBackup, and admin mode stays
        // on.
        console.run("event SDACONFIG:configdb_struct configdb_struct_start");
        assertTrue(bytes.toString(), bytes.toString().contains("ConfigdbMustHaveBackup"));
        assertTrue(MXServer.getMXServer().isAdminModeOn(true));

        console.run("event SDACONFIG:configdb_struct setvalue CONFIRM=Y");
        // Once confirmed, the start finds nothing to configure and sets the status to OFF.
        console.run("event SDACONFIG:configdb_struct configdb_struct_start");
        assertTrue(bytes.toString(), bytes.toString().contains("NothingToConfigure"));
        assertEquals("OFF", configdb.getMbo().getString("STATUS"));
        MboSetRemote configs = MXServer.getMXServer().getMboSet("SDACONFIG", null);
        // The first SDACONFIG row is expected to be marked as having run.
        assertTrue(configs.getMbo(0).getBoolean("RANCONFIG"));
    }

    /** the database as it starts: no run of that type logged */
    private static void noRuns(String type) throws Exception
    {
        MboSetRemote logs = MXServer.getMXServer().getMboSet("SDACONFIGLOG", null);
        logs.setWhere("type = '" + type + "'");
        // Deletes every log of that type; the save that follows commits the deletion.
        logs.deleteAll();
        logs.save();
    }

    /** typed into the start: a new configuration shown in the screen's configuration table, its dialog opened over its properties
     *  as the registry places them, and OK pressed: what the start printed */
    private static String execute(Console console, ByteArrayOutputStream bytes, String description, String values, String dialog)
            throws Exception
    {
        // values is added to the add command, for example "RANCONFIG=1".
        console.run("add SDACONFIG DESCRIPTION=" + description + " " + values);
        // Reset after the add, so that the returned text holds only the dialog's output.
        bytes.reset();
        // Filters the table to the new configuration so that the dialog opens over it, then opens
        // the dialog and executes it.
        for (String typed : new String[] {"event SDACONFIG:sdaconfig_table filterrows DESCRIPTION=" + description, "event SDACONFIG " + dialog, "event SDACONFIG:" + dialog + " execute"})
            console.run(typed);
        return bytes.toString();
    }
}
