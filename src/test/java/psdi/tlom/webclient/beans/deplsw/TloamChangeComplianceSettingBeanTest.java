/*
 * Drives the TLOAMDEPLSW application's compliance dialog through a web client session. Events open
 * the dialog, its data bean takes the use exception and justification, and "execute" writes them
 * to deployed software records. Which records change depends on the tab and the filter: the record
 * shown, the filtered and selected list, or every record the screen holds. Refusals appear as
 * session messages and are checked as text.
 */
package psdi.tlom.webclient.beans.deplsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The compliance setting dialog of deployed software: a use exception needs its justification, then goes on the record. */
public class TloamChangeComplianceSettingBeanTest
{
    @Test
    public void theUseExceptionAndItsJustificationGoOnTheDeployedSoftware() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("clerk");
        MboSetRemote software = MXServer.getMXServer().getMboSet("DPASOFTWARE", user);
        // The record is saved first so that the application's where clause can find it.
        software.add().setValue("swname", "Editor");
        software.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMDEPLSW");
        app.getAppBean().getMboSet().setWhere("swname = 'Editor'");
        // The event targets the application's id, and the dialog bean is then fetched by the same
        // name.
        WebClientRuntime.sendEvent(new WebClientEvent("tloamcompliance", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("tloamcompliance");
        try
        {
            // The justification is read-only until an exception is set, so this set throws
            // "readonly".
            dialog.setValue("tloamuseexcpjust", "no exception yet");
            fail("the justification waits for an exception");
        }
        catch (MXException e)
        {
            assertEquals("readonly", e.getErrorKey());
        }
        dialog.setValue("tloamuseexcp", "TEST");
        // An exception without a justification is refused with a system#null message. The messages
        // are then cleared so the next check sees only the second execute.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "tloamcompliance", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("system#null"));
        session.getMessages().clear();

        dialog.setValue("tloamuseexcpjust", "lab machine");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "tloamcompliance", null, session));
        // With both values set, execute raises no message and writes them to the record shown.
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        MboRemote changed = app.getAppBean().getMboSet().getMbo(0);
        assertEquals("TEST", changed.getString("tloamuseexcp"));
        assertEquals("lab machine", changed.getString("tloamuseexcpjust"));
    }

    @Test
    public void onTheListTabTheSettingGoesOnTheRecordsOfTheApplicationsFilterAlone() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("clerk");
        MboSetRemote software = MXServer.getMXServer().getMboSet("DPASOFTWARE", user);
        for (String name : new String[] {"KioskA", "KioskB", "Desk"})
            software.add().setValue("swname", name);
        software.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMDEPLSW");
        // The filter "Kiosk" keeps KioskA and KioskB and leaves Desk out. The toggle then selects
        // every row of that list.
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"SWNAME", "Kiosk"}, session));
        WebClientRuntime.sendEvent(new WebClientEvent("toggleselectallrows", "results_showlist", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("tloamcompliance", app.getId(), null, session));
        app.getDataBean("tloamcompliance").setValue("tloamuseexcp", "TEST");
        app.getDataBean("tloamcompliance").setValue("tloamuseexcpjust", "kiosks");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "tloamcompliance", null, session));
        assertEquals("the record shown, one set with the list", "kiosks", app.getAppBean().getMbo().getString("tloamuseexcpjust"));
        software.setWhere("tloamuseexcpjust = 'kiosks'");
        // The reset rereads the stored rows, so exactly two must carry the justification, and Desk
        // none.
        software.reset();
        assertEquals(2, software.count());
    }

    /** on the main tab the code hands the setting the application's records, all written where none is selected: unfiltered, every
     *  record the screen holds, not only the one shown; filtered to one, that one alone */
    @Test
    public void onTheMainTabTheSettingGoesOnEveryRecordTheScreenHolds() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("clerk", new java.io.PrintStream(out, true));
        for (String name : new String[] {"MainA", "MainB"})
            c.run("add DPASOFTWARE SWNAME=" + name);
        // The first round filters on "Main" (both records) with justification "all". The second
        // filters on "MainA" alone with "solo". MainA is overwritten to solo and MainB keeps all.
        for (String[] set : new String[][] {{"Main", "all"}, {"MainA", "solo"}})
            for (String line : ("event TLOAMDEPLSW filterrows SWNAME=" + set[0] + "|event TLOAMDEPLSW tloamcompliance|event TLOAMDEPLSW:tloamcompliance setvalue TLOAMUSEEXCP=TEST"
                    + "|event TLOAMDEPLSW:tloamcompliance setvalue TLOAMUSEEXCPJUST=" + set[1] + "|event TLOAMDEPLSW:tloamcompliance execute"
                    + "|event TLOAMDEPLSW dialogclose|event TLOAMDEPLSW SAVE").split("\\|"))
                c.run(line);
        MboSetRemote software = MXServer.getMXServer().getMboSet("DPASOFTWARE", MXServer.getMXServer().getUserInfo("clerk"));
        software.setWhere("swname like 'Main%'");
        software.setOrderBy("swname");
        // Ordered by name, MainA comes first, so the expected text is "solo all".
        assertEquals(out.toString(), "solo all", software.getMbo(0).getString("tloamuseexcpjust") + " " + software.getMbo(1).getString("tloamuseexcpjust"));
    }
}
