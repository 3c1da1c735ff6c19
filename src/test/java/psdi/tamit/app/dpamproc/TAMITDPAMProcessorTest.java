/*
 * Saves two processors, puts the first into a new core multiplier group through the group's
 * assignment relationship, and then checks two rules from that one assignment. The assignment's
 * SELECTPROCESSORS list offers only the processor that the group lacks. Deleting the assigned
 * processor is refused with an error key. The processors set is reused for the delete, so its
 * where clause is set and the set reset before getMbo(0) reads the assigned row.
 */
package psdi.tamit.app.dpamproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** a core multiplier group's processor choice leaves out the processors it has; a processor in a group is not deleted. */
public class TAMITDPAMProcessorTest
{
    @Test
    public void aGroupsProcessorIsNotOfferedAgainNorDeleted() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote processors = MXServer.getMXServer().getMboSet("DPAMPROCESSOR", user);
        // The two rows are read back as getMbo(0) and getMbo(1), which relies on the added rows
        // keeping their insert order in the set.
        processors.add().setValue("processorid", 7101L);
        processors.getMbo(0).setValue("processorname", "power7");
        processors.add().setValue("processorid", 7102L);
        processors.getMbo(1).setValue("processorname", "power8");
        processors.save();
        MboSetRemote groups = MXServer.getMXServer().getMboSet("TAMITCOREMULTIGRP", user);
        MboRemote group = groups.add();
        group.setValue("groupid", "cmg71");
        MboRemote assignment = group.getMboSet("TAMITCOREMULTIASSIGN").add();
        assignment.setValue("processorid", 7101L);
        // Saving the group set also saves the assignment added through its relationship, so the
        // delete check below finds the link.
        groups.save();

        MboSetRemote offered = assignment.getMboSet("SELECTPROCESSORS");
        // The where clause keeps only the two processors made here, so other processors in the
        // database cannot change the expected count of 1.
        offered.setWhere("processorid in (7101, 7102)");
        offered.reset();
        assertEquals(1, offered.count());
        assertEquals("power8", offered.getMbo(0).getString("processorname"));

        processors.setWhere("processorid = 7101");
        processors.reset();
        try
        {
            processors.getMbo(0).delete();
            // Reached only if delete() returns without throwing.
            fail("deleted");
        }
        catch (MXException e)
        {
            assertEquals("procInUseInCoreMultiGrp", e.getErrorKey());
        }
    }
}
