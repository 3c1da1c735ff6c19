/*
 * Sends the location dialog's execute twice on one agreement through a SessionContext: first with
 * no price schedule, then after a schedule is added. Three locations are seeded, and the first and
 * third are selected in the dialog's set. The first execute must say nullPriceSched. The second
 * must leave SEL1 and SEL3 as the current schedule's applies-to locations.
 */
package psdi.plusp.webclient.beans.pluspagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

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

/** The agreements application's location dialog makes the locations selected what the agreement's price schedule applies to; with no schedule it is refused. */
public class PlusPSelectLocationsBeanTest
{
    @Test
    public void theSelectedLocationsAreAppliedTo() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrloc ORGID=eagle CUSTOMER=c1");
        for (String loc : new String[] {"sel1", "sel2", "sel3"})
            c.run("add LOCATIONS LOCATION=" + loc + " SITEID=bedford ORGID=eagle");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPAGREE");
        app.getAppBean().setUserWhere("agreement = 'AGRLOC'");
        app.getAppBean().reset();
        // Sending "locs" to the application opens the dialog; its data bean is then fetched under
        // the same id.
        WebClientRuntime.sendEvent(new WebClientEvent("locs", app.getId(), null, session)); // the dialog the registry places
        DataBean locations = app.getDataBean("locs");
        // The dialog's set is narrowed to the three seeded locations and ordered, so indexes 0 and
        // 2 are SEL1 and SEL3.
        locations.getMboSet().setWhere("location in ('SEL1', 'SEL2', 'SEL3')");
        locations.getMboSet().setOrderBy("location");
        locations.getMboSet().reset();
        locations.getMboSet().getMbo(0).select();
        locations.getMboSet().getMbo(2).select();

        // The agreement has no price schedule yet, so this execute must be refused with
        // nullPriceSched.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "locs", null, session));
        assertTrue(session.getMessages().toString().contains("nullPriceSched"));

        // The schedule is added to the agreement's own set, where the second execute looks for it.
        MboSetRemote schedules = app.getAppBean().getMbo().getMboSet("PLUSPPRICESCHED");
        schedules.add().setValue("priceschedule", "PSLOC");
        // Clearing drops the first refusal, so a failure shows only the second execute's messages.
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "locs", null, session));
        List<String> applied = new ArrayList<>();
        // getMbo with no index gives the set's current schedule, the one just added, and its
        // applies-to locations are read in order.
        MboSetRemote appliesTo = schedules.getMbo().getMboSet("PLUSPAPPLLOC");
        for (MboRemote m = appliesTo.moveFirst(); m != null; m = appliesTo.moveNext())
            applied.add(m.getString("location"));
        assertEquals(session.getMessages().toString(), List.of("SEL1", "SEL3"), applied);
    }
}
