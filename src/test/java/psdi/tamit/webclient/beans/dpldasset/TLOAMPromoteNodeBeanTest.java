/*
 * Adds a class, a promotion default naming site BEDFORD and that class, and two deployed-asset
 * nodes. It then builds the dialog's two beans by hand inside a work order application instance.
 * The node bean is the child of the values bean, whose record has loaded the default PNBDFLT. The
 * applydefaults event goes to the node bean, and the nodes reached from the values record are read
 * back.
 */
package psdi.tamit.webclient.beans.dpldasset;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.app.dpldasset.virtual.PromoteValues;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The promotion dialog's apply defaults button: the nodes take the dialog's defaults. */
public class TLOAMPromoteNodeBeanTest
{
    @Test
    public void theNodesTakeTheDialogsDefaults() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PNBPC");
        c.run("add TLOAMPRMDFLT DEFAULTNAME=PNBDFLT SITEID=BEDFORD CLASSSTRUCTUREID=PNBPC");
        c.run("add DEPLOYEDASSET NODEID=9701 NODENAME=pnb9701");
        c.run("add DEPLOYEDASSET NODEID=9702 NODENAME=pnb9702");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("TLOAMWO");
        DataBean values = app.addDataBean("promote_values", new DataBean(), null, "TLOAMPRMVALUE");
        ((PromoteValues) values.getMbo()).loadDefaults("PNBDFLT");
        app.addDataBean("promote_nodes", new TLOAMPromoteNodeBean(), values, null);
        WebClientRuntime.sendEvent(new WebClientEvent("applydefaults", "promote_nodes", null, session));
        // The nodes are read through the $PROMOTE relationship of the values record, the record of
        // the bean given to the node bean as its parent.
        MboSetRemote nodes = values.getMbo().getMboSet("$PROMOTE", "TLOAMPROMOTE");
        StringBuilder taken = new StringBuilder();
        // The loop runs until getMbo returns null, just past the last node.
        for (int i = 0; nodes.getMbo(i) != null; i++)
        {
            MboRemote node = nodes.getMbo(i);
            // Only nodes named with the prefix pnb are collected, so other nodes in the set don't
            // change the result.
            if (node.getString("NODENAME").startsWith("pnb"))
                taken.append(node.getString("NODENAME")).append(' ').append(node.getString("SITEID")).append(' ').append(node.getString("CLASSSTRUCTUREID")).append(';');
        }
        // Both nodes must show site BEDFORD and class PNBPC, the values of the default; the
        // session's messages are the failure text.
        assertEquals(session.getMessages().toString(), "pnb9701 BEDFORD PNBPC;pnb9702 BEDFORD PNBPC;", taken.toString());
    }
}
