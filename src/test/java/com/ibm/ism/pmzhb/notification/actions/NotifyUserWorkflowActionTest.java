/*
 * Sets up two classifications, a communication template T1, and a service definition. The
 * definition has one instance whose topology holds a PROJECT node with two SERVER children, web1
 * and web2. A landscape workorder is tied to that instance, and its operation child names T1 in
 * its input container. NOTIFYUSERWORKFLOWACTION then runs on the operation, and the server outbox
 * must hold one mail with the template's subject and the message filled from the topology.
 */
package com.ibm.ism.pmzhb.notification.actions;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Notifications: a communication template filled from the topology of a workorder's service instance and sent. */
public class NotifyUserWorkflowActionTest
{
    /**
     * Adds a node to the given set without saving it; the caller sets any parent and saves the
     * whole definition.
     */
    private static MboRemote node(MboSetRemote nodes, long topology, String name, String classId, String classification) throws Exception
    {
        MboRemote node = nodes.add();
        node.setValue("TOPOLOGY_ID", topology, 11L);
        node.setValue("NAME", name, 11L);
        node.setValue("CLASSSTRUCTUREID", classId, 11L);
        node.setValue("CLASSIFICATIONID", classification, 11L);
        return node;
    }

    @Test
    public void theTemplateOfTheWorkorderIsFilledFromItsTopologyAndSent() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote classes = server.getMboSet("CLASSSTRUCTURE", null);
        // PZN1 is registered as PROJECT and PZN2 as SERVER, matching the ids the nodes below use.
        for (String[] c : new String[][] {{"PZN1", "PROJECT"}, {"PZN2", "SERVER"}})
        {
            MboRemote cs = classes.add();
            cs.setValue("CLASSSTRUCTUREID", c[0], 11L);
            cs.setValue("CLASSIFICATIONID", c[1], 11L);
        }
        classes.save();
        MboSetRemote templates = server.getMboSet("COMMTEMPLATE", null);
        MboRemote template = templates.add();
        template.setValue("TEMPLATEID", "T1");
        template.setValue("SUBJECT", "Servers");
        // The message uses the TOPOLOGY keyword, a TOPREF to the NAME of the SERVER named web2,
        // and a FOREACH over SERVERs named web1 that prints each NAME.
        template.setValue("MESSAGE", "On <:TOPOLOGY>: <TOPREF [SERVER]{NAME=\"web2\"}.NAME> of<FOREACH [SERVER]{NAME=\"web1\"}> <@NAME></FOREACH>");
        templates.save();

        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "notified");
        sd.setValue("SDNUM", "SDN");
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "notified-1");
        // The instance's topology is taken as the first record of its relationship rather than
        // added here.
        MboRemote topology = si.getMboSet("SERVICETOPOLOGY").getMbo(0);
        MboSetRemote nodes = topology.getMboSet("NODES");
        long id = topology.getUniqueIDValue();
        node(nodes, id, "proj", "PZN1", "PROJECT");
        // nodes.getMbo(0) is the proj node added first, so web1 and web2 both become its children.
        node(nodes, id, "web1", "PZN2", "SERVER").setValue("PARENT_NODE_ID", nodes.getMbo(0).getUniqueIDValue(), 11L);
        node(nodes, id, "web2", "PZN2", "SERVER").setValue("PARENT_NODE_ID", nodes.getMbo(0).getUniqueIDValue(), 11L);
        definitions.save();

        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        // LW1 is tied to the service instance; LW2 is its operation child, on which the action
        // runs and which holds the template id.
        LandscapeWorkorders.add(workorders, "LW1", null, null, si);
        LandscapeWorkorderMboRemote operation = LandscapeWorkorders.add(workorders, "LW2", "LW1", "PMZHBCLSOPWOCLASS", null);
        workorders.save();
        operation.getInputContainer().setValue(NotifyUserWorkflowAction.KEY_COMMUNICATION_TEMPLATE_ID, "T1");
        workorders.save();

        // The outbox is cleared first, so only mail from this action is counted.
        server.getOutbox().clear();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(bytes, true)).run("action NOTIFYUSERWORKFLOWACTION PMZHBWLSWO " + operation.getUniqueIDValue());
        assertEquals("ran NOTIFYUSERWORKFLOWACTION\n", bytes.toString());
        List<String[]> sent = server.getOutbox();
        assertEquals(1, sent.size());
        assertEquals("Servers", sent.get(0)[2]);
        // Entry [2] is the subject and [3] the body. The keyword renders as ":PMZHBWTOPINSTREL",
        // TOPREF gives "web2", and the loop over web1 gives " web1", so the body is "On
        // :PMZHBWTOPINSTREL: web2 of web1".
        assertEquals("On :PMZHBWTOPINSTREL: web2 of web1", sent.get(0)[3]);
    }
}
