/*
 * Exercises resource allocation records against the running server. One test builds a template
 * topology node with a record, a requirement, a spec and a resource group link through the object
 * sets' relationships, then duplicates the record into an instance node's set and checks that the
 * requirement and spec follow it. The other test types add commands into a console, then reads the
 * printed output and the stored rows.
 */
package com.ibm.ism.pmzhb.was.mbo.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Resource allocation records of topology nodes: their requirements, specs and resource groups, copied to an instance node. */
public class ResourceAllocationTest
{
    @Test
    public void aTemplateNodesRecordIsCopiedToAnInstanceNodeWithItsRequirements() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote groups = server.getMboSet("PMZHBRESGRP", null);
        groups.add().setValue("PMZHBRESGRPNUM", "POOL1");
        // The group is saved before the record is built so that POOL1 exists when the link's
        // number is set further down; NOPOOL is never added, so setting it is expected to be
        // refused.
        groups.save();

        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null);
        MboRemote topology = topologies.add();
        topology.setValue("NAME", "pool");
        topology.setValue("IS_TEMPLATE", true);
        MboRemote template = topology.getMboSet("TOP_NODES").add();
        template.setValue("NAME", "db");
        RARMbo rar = (RARMbo) template.getMboSet("TEMPLATE_RES_ALLOC_RECORDS").add();
        rar.setValue(WASMBO.A_PMZHBWRAR.DESCRIPTION, "database host");
        // Adding through the node's relationship fills the record's TOPOLOGY_NODE_ID from the node
        // and TOPOLOGY_ID from the node's topology, while both are still unsaved.
        assertEquals(template.getUniqueIDValue(), rar.getLong("TOPOLOGY_NODE_ID"));
        assertEquals(topology.getUniqueIDValue(), rar.getLong("TOPOLOGY_ID"));
        MboRemote requirement = rar.getMboSet(WASMBO.R_PMZHBWRAR.REQUIREMENTS).add();
        requirement.setValue("CLASSSTRUCTUREID", "HOST");
        MboRemote spec = requirement.getMboSet("PMZHBWRREQSPEC").add();
        spec.setValue("ASSETATTRID", "MEMORY");
        spec.setValue("NUMVALUE", 16);
        MboRemote member = requirement.getMboSet("RESGRPRARRLN").add();
        try
        {
            member.setValue("PMZHBRESGRPNUM", "NOPOOL");
            fail();
        }
        catch (MXException e)
        {
            // The refused number is expected under the error key ReservationDoesNotExist; the link
            // then takes POOL1 and points at its requirement through PMZHBWRREQID.
            assertEquals("ReservationDoesNotExist", e.getErrorKey());
        }
        member.setValue("PMZHBRESGRPNUM", "POOL1");
        assertEquals(requirement.getUniqueIDValue(), member.getLong("PMZHBWRREQID"));
        // The spec never had CLASSSTRUCTUREID set, so it is expected to take HOST from its
        // requirement.
        assertEquals("HOST", spec.getString("CLASSSTRUCTUREID"));
        topologies.save();

        MboRemote instance = topology.getMboSet("TOP_NODES").add();
        instance.setValue("NAME", "db-1");
        MboSetRemote instanceRars = instance.getMboSet("TEMPLATE_RES_ALLOC_RECORDS");
        // Duplicating into the instance node's set is expected to give the copy a requirement with
        // an id of its own. That requirement's DEFRREQID points back at the template's
        // requirement, its spec is copied with MEMORY 16, and the record keeps its description.
        MboRemote copy = rar.duplicate(instanceRars);
        topologies.save();

        MboRemote copiedRequirement = copy.getMboSet("REQUIREMENTS").getMbo(0);
        assertTrue(copiedRequirement.getUniqueIDValue() != requirement.getUniqueIDValue());
        assertEquals(requirement.getUniqueIDValue(), copiedRequirement.getLong("DEFRREQID"));
        MboRemote copiedSpec = copiedRequirement.getMboSet("PMZHBWRREQSPEC").getMbo(0);
        assertEquals("MEMORY", copiedSpec.getString("ASSETATTRID"));
        assertEquals(16, copiedSpec.getInt("NUMVALUE"));
        assertEquals("database host", copy.getString("DESCRIPTION"));
    }

    /** typed into the start: a resource group's RAR link's number is its key, one link of a number, drawn where none is typed
     *  (ResGrpRARRlnMbo.generateAutoKey) */
    @Test
    public void aResourceGroupsRarLinkHasANumberOfItsOwn() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console console = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        for (String typed : new String[] {"add PMZHBRESGRPRARRLN PMZHBRESGRPRARRLNNUM=RLNK1", "add PMZHBRESGRPRARRLN PMZHBRESGRPRARRLNNUM=RLNK1",
                "add PMZHBRESGRPRARRLN DESCRIPTION=RLNK2", "add PMZHBRESGRPRARRLN DESCRIPTION=RLNK2"})
            console.run(typed);
        // The console output is the assertion message, so a failure shows everything the four
        // commands printed; only the second RLNK1 is expected to be refused.
        assertTrue(bytes.toString(), bytes.toString().contains("error system#duplicatekey [PMZHBRESGRPRARRLNNUM=RLNK1]"));
        MboSetRemote links = MXServer.getMXServer().getMboSet("PMZHBRESGRPRARRLN", null);
        links.setWhere("description = 'RLNK2'");
        // Both rows added with only a description are expected to hold a number, and the two
        // numbers must differ.
        assertTrue(links.count() == 2 && !links.getMbo(0).isNull("PMZHBRESGRPRARRLNNUM")
                && !links.getMbo(0).getString("PMZHBRESGRPRARRLNNUM").equals(links.getMbo(1).getString("PMZHBRESGRPRARRLNNUM")));
    }
}
