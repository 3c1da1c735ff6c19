/*
 * Builds, through server sets, an attribute UVTPORT, a classification WEB and a topology with two
 * nodes whose UVTPORT specifications both hold 7000. Each specification has a uniqueness
 * definition scoped to the topology, with exact name handling and a rule whose step width is 5;
 * only uvt1's definition is marked violated. The test opens the application on that topology and
 * expects one row in the violations table. It then sends validateUniquenessDefinitions to that
 * table and reads the saved values back.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The uniqueness violations table of a topology reruns the resolver on the nodes of its rows only when validated. */
public class UniquenessViolationsTableTest
{
    @Test
    public void validatingMovesTheViolatingNodesValueOnByItsRule() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote attributes = server.getMboSet("ASSETATTRIBUTE", null);
        MboRemote port = attributes.add();
        port.setValue("ASSETATTRID", "UVTPORT");
        port.setValue("DATATYPE", "NUMERIC");
        attributes.save();
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null);
        TopologyMboRemote topology = (TopologyMboRemote) topologies.add();
        // One classification, added through a Console whose output is discarded, because only the
        // record is needed.
        for (String cls : new String[] {"WEB"}) // the classifications its nodes are of
            new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cls + " CLASSIFICATIONID=" + cls);
        topology.setValue("NAME", "uvt-cluster");
        for (String name : new String[] {"uvt1", "uvt2"})
        {
            MboRemote node = topology.getMboSet("TOP_NODES").add();
            node.setValue("NAME", name);
            node.setValue("CLASSSTRUCTUREID", "WEB");
            TopologyNodeSpecMboRemote spec = (TopologyNodeSpecMboRemote) node.getMboSet("PMZHBWTNSPEC").add();
            spec.setValue("ASSETATTRID", "UVTPORT");
            spec.setValue("NUMVALUE", 7000);
            spec.initUniquenessDefinition();
            MboRemote definition = spec.getMboSet("UNIQUENESS_DEFINITION").getMbo(0);
            definition.setValue("UNIQUENESS_SCOPE", "TOPOLOGY");
            definition.setValue("ATTR_NAME_HANDLING", "EXACT");
            // Only uvt1's definition is violated, so the violations table should show exactly one
            // row.
            definition.setValue("IS_VIOLATED", name.equals("uvt1"));
            // The first rule of the definition gets step width 5, so a moved value rises by 5.
            definition.getMboSet("UNIQUENESS_RESOLUTION_RULE").getMbo(0).setValue("INCREMENT_STEPWIDTH", 5);
        }
        topologies.save();

        AppInstance app = new SessionContext(server.getUserInfo("tester")).openApp("PMZHBWTOPO");
        app.getAppBean().setUserWhere("name = 'uvt-cluster'");
        app.getAppBean().reset();
        assertEquals(1, app.getDataBean("violations").count()); // the registry's table of the topology's violated definitions
        // The event goes to the violations data source, in the web client session of the app that
        // was opened.
        WebClientRuntime.sendEvent(new WebClientEvent("validateUniquenessDefinitions", "violations", null, app.getWebClientSession()));
        MboSetRemote specs = server.getMboSet("PMZHBWTNSPEC", null);
        specs.setWhere("assetattrid = 'UVTPORT'");
        specs.setOrderBy("refobjectid");
        // 7000 plus the step width 5 gives 7005; the node listed first by refobjectid is the one
        // expected to move.
        assertEquals(7005, specs.getMbo(0).getInt("NUMVALUE"));
        // The other node keeps 7000, so only one of the two equal values changed.
        assertEquals(7000, specs.getMbo(1).getInt("NUMVALUE"));
    }
}
