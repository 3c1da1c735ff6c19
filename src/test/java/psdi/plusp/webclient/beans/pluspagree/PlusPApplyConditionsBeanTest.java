package psdi.plusp.webclient.beans.pluspagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A price schedule's applies-to conditions: the first row is added plainly, a next row in the group needs the last row's AND/OR, and a new group follows a row without one. */
public class PlusPApplyConditionsBeanTest
{
    private static String send(SessionContext session, String event) throws Exception
    {
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent(event, "conds", null, session));
        return session.getMessages().toString();
    }

    @Test
    public void conditionsAreAddedInGroups() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPAGREEMENT AGREEMENT=agrcond ORGID=eagle CUSTOMER=c1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPAGREE");
        app.getAppBean().setUserWhere("agreement = 'AGRCOND'");
        app.getAppBean().reset();
        DataBean schedules = app.addDataBean("ps", new DataBean(), "PLUSPPRICESCHED");
        schedules.getMboSet().add().setValue("priceschedule", "PSCOND");
        DataBean conds = app.addDataBean("conds", new PlusPApplyConditionsBean(), "PLUSPAPPLCOND");
        conds.setParent(schedules, "PLUSPAPPLCOND");

        assertTrue(send(session, "pluspaddrow"), session.getMessages().isEmpty());
        assertTrue(send(session, "pluspaddrow").contains("useNewRowButton"));
        assertTrue(send(session, "newRow").contains("condInGroupShouldNotBlank"));
        MboSetRemote rows = conds.getMboSet();
        rows.getMbo(0).setValue("ingroupandor", "AND");
        assertTrue(send(session, "newRow"), session.getMessages().isEmpty());
        rows.getMbo(1).setValue("ingroupandor", "OR");
        assertTrue(send(session, "newGroup").contains("condInGroupShouldBlank"));
        rows.getMbo(1).setValueNull("ingroupandor");
        assertTrue(send(session, "newGroup"), session.getMessages().isEmpty());

        assertEquals(3, rows.count());
        assertEquals("1 1 2", rows.getMbo(0).getInt("groupnum") + " " + rows.getMbo(1).getInt("groupnum") + " " + rows.getMbo(2).getInt("groupnum"));
        assertEquals(3, rows.getMbo(2).getInt("linenum"));
    }
}
