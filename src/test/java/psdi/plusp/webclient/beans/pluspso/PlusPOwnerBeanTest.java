/*
 * Two tests of the order's owner dialogs. The first opens owners with a WebClientEvent and walks
 * its set to check that the active person is listed and the inactive one is not. It then selects
 * the active person's row by index and reads the order's owner. The second runs console commands
 * on three orders: each is filtered, given the ownergroups dialog narrowed to one group, has its
 * first row selected and is saved. The final list of orders is parsed for owner groups and a
 * refusal key.
 */
package psdi.plusp.webclient.beans.pluspso;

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

/** The service orders' owner dialog lists the active persons, and the one chosen becomes the order's owner; the owner group dialog's group the order's owner group. */
public class PlusPOwnerBeanTest
{
    @Test
    public void theOrderTakesTheActivePersonChosen() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PERSON PERSONID=ownact STATUS=ACTIVE");
        c.run("add PERSON PERSONID=ownoff STATUS=INACTIVE");
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Owner dialog order\"");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPSO");
        app.getAppBean().setUserWhere("description = 'Owner dialog order'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("owners", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("owners");
        List<String> listed = new ArrayList<>();
        MboSetRemote shown = dialog.getMboSet();
        for (MboRemote m = shown.moveFirst(); m != null; m = shown.moveNext())
            listed.add(m.getString("personid"));
        assertTrue(listed.toString(), listed.contains("OWNACT") && !listed.contains("OWNOFF"));

        // The row passed is OWNACT's index in the list as walked, so it matches the order of the
        // dialog's set.
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "owners", null, null, null, listed.indexOf("OWNACT"), session));
        // Read from the app bean's record; the messages print if it fails.
        assertEquals(session.getMessages().toString(), "OWNACT", app.getAppBean().getMbo().getString("owner"));
    }

    /** typed into the start, the owner group dialog (ownergroups, as the registry places it) on two orders: the group chosen (selectrecord)
     *  becomes the order's owner group; an order a billing schedule added refuses it (validateActions) */
    @Test
    public void theOrderTakesTheOwnerGroupChosen() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PERSONGROUP PERSONGROUP=OGRPA");
        c.run("add PERSONGROUP PERSONGROUP=OGRPB");
        // Each row is a description, the group to pick and extra fields. The third order is
        // flagged as added by a billing schedule.
        String[][] orders = {{"Owner group A", "OGRPA", ""}, {"Owner group B", "OGRPB", ""}, {"Owner group C", "OGRPA", " ADDEDBYBILLSCHED=1"}};
        for (String[] o : orders)
        {
            c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=" + o[0] + "\"" + o[2]);
            // Reset on each pass, so after the loop only the third order's output and the list
            // below remain.
            bytes.reset();
            for (String line : new String[] {"event PLUSPSO filterrows \"DESCRIPTION=" + o[0] + "\"", "event PLUSPSO ownergroups",
                    "event PLUSPSO:ownergroups filterrows PERSONGROUP=" + o[1], "event PLUSPSO:ownergroups selectrecord 0", "event PLUSPSO SAVE"})
                c.run(line);
        }
        c.run("list PLUSPSALESORDER description like 'Owner group _'");
        // The regex keeps word#word keys and OWNERGROUP values and turns every other character
        // into a space. The result is order C's refusal, then the groups of A and B. C's row is
        // expected to show no group value, since \S+ cannot match an empty one.
        assertEquals(bytes.toString(), "pluspso#cantDoActionAddedByBS OGRPA OGRPB ", bytes.toString().replaceAll("(?s)(\\w+#\\w+)|OWNERGROUP=(\\S+)|.", "$1$2 ").replaceAll(" +", " ").trim() + " ");
    }
}
