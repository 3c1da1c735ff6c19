/*
 * Tests the assignment fields of a response plan. The owner fields are checked first: a person
 * owner clears the owner group, and an unknown person is refused. The job plan fields come next:
 * the stop flag is editable only while a job plan is set, and clearing the job plan clears its
 * organization and the flag. Further tests read the job plan lookup from its field's first
 * listener and pick crews through MAXTableDomain.setValueFromLookup. A crew pick fills its
 * organization and work group, and only that crew's own work group is then accepted.
 */
package psdi.plusp.app.plusprespplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** What a response plan assigns: an owner who is a person replaces the owner group; a job plan lets a work order plan stop at it, and cleared it takes its organization and site and the stop with it. */
public class PlusPRPAssignmentTest
{
    @Test
    public void anOwnerReplacesTheGroupAndAJobPlanHoldsTheStop() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=rpowner");
        console.run("add JOBPLAN JPNUM=JP100 ORGID=EAGLE");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        PlusPResponsePlanRemote plan = (PlusPResponsePlanRemote) plans.add();
        plan.setValue("sanum", "RPASSIGN");
        try
        {
            // PLUSPCUSTASSOC is refused as the applies-to object with the key notvalid; WORKORDER
            // is accepted next.
            plan.setValue("objectname", "PLUSPCUSTASSOC");
            fail("the applies-to object is a main object of the data dictionary");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
        plan.setValue("objectname", "WORKORDER");
        // what the applies-to field (PlusPFldObjectName) runs: a work order plan's job plan opens
        plan.validateAgainstAppliesTo(plan.getMboValue("objectname"));

        // The owner group is set first so that the person owner below can be seen to clear it.
        plan.setValue("assignownergroup", "GRP1");
        try
        {
            // NOBODY is no person and is refused; the person added as rpowner is then accepted
            // typed as RPOWNER.
            plan.setValue("assignowner", "NOBODY");
            fail("no such person");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
        plan.setValue("assignowner", "RPOWNER");
        assertTrue(plan.isNull("assignownergroup"));

        plan.setValue("applyjobplan", "JP100");
        plan.setValue("applyjporgid", "EAGLE");
        // With a job plan and its organization set, the stop flag can be set and stays editable.
        plan.setValue("stoprpifjportt", true);
        assertFalse(plan.getMboValue("stoprpifjportt").isReadOnly());
        // Clearing the job plan clears applyjporgid, makes the stop flag read-only and sets it
        // false.
        plan.setValueNull("applyjobplan");
        assertTrue(plan.isNull("applyjporgid"));
        assertTrue(plan.getMboValue("stoprpifjportt").isReadOnly());
        assertFalse(plan.getBoolean("stoprpifjportt"));
    }

    /** the job plan's lookup lists the active plans alone, and an unknown plan is refused */
    @Test
    public void theJobPlanListsTheActivePlansAndRefusesAnUnknownOne() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add JOBPLAN JPNUM=RPJPLACT STATUS=ACTIVE ORGID=EAGLE");
        c.run("add JOBPLAN JPNUM=RPJPLDRAFT ORGID=EAGLE");
        // The buffer is reset so only the next command's error line is compared.
        bytes.reset();
        c.run("add PLUSPRESPPLAN SANUM=RPJPNONE OBJECTNAME=WORKORDER APPLYJOBPLAN=NOPLAN");
        // The console prints the error key with its parameters, the bad value and the field.
        assertEquals("error system#notvalid [NOPLAN, APPLYJOBPLAN]", bytes.toString().trim());
        // A fresh, unsaved plan serves only to read the job plan lookup.
        psdi.mbo.Mbo plan = (psdi.mbo.Mbo) MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester")).add();
        MboSetRemote list = plan.getMboValue("APPLYJOBPLAN").<psdi.mbo.MboValueAdapter[]>getListeners()[0].getList();
        String listed = "";
        for (int i = 0; list.getMbo(i) != null; i++)
            listed += list.getMbo(i).getString("JPNUM").startsWith("RPJPL") ? list.getMbo(i).getString("JPNUM") + " " : "";
        assertEquals("RPJPLACT ", listed);
    }

    @Test
    public void aCrewPickedFromItsListFillsItsOrganisationAndWorkGroup() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PERSONGROUP PERSONGROUP=RPCWG1 ISCREWWORKGROUP=1");
        c.run("add PERSONGROUP PERSONGROUP=RPCWG2 ISCREWWORKGROUP=1");
        c.run("add AMCREW AMCREW=RPCREWA ORGID=EAGLE STATUS=ACTIVE CREWWORKGROUP=RPCWG1");
        c.run("add AMCREW AMCREW=RPCREWB ORGID=EAGLE STATUS=ACTIVE CREWWORKGROUP=RPCWG2");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        // Each pick holds a crew, that crew's own work group and the other crew's work group.
        String[][] picks = {{"RPCREWA", "RPCWG1", "RPCWG2"}, {"RPCREWB", "RPCWG2", "RPCWG1"}};
        for (String[] pick : picks)
        {
            psdi.mbo.Mbo plan = (psdi.mbo.Mbo) plans.add();
            plan.setValue("sanum", "RP" + pick[0]);
            plan.setValue("objectname", "WORKORDER");
            // The crew field's first listener is cast to MAXTableDomain, whose setValueFromLookup
            // acts as a user's pick from its list.
            psdi.mbo.MAXTableDomain field = plan.getMboValue("ASSIGNCREW").<psdi.mbo.MAXTableDomain[]>getListeners()[0];
            MboSetRemote list = field.getList();
            psdi.mbo.MboRemote picked = null;
            for (int i = 0; list.getMbo(i) != null; i++)
                picked = list.getMbo(i).getString("AMCREW").equals(pick[0]) ? list.getMbo(i) : picked;
            field.setValueFromLookup(picked);
            // The pick fills ASSIGNCREWORGID with EAGLE and ASSIGNCREWWORKGROUP with the crew's
            // own group.
            assertEquals(pick[0] + " EAGLE " + pick[1], plan.getString("ASSIGNCREW") + " " + plan.getString("ASSIGNCREWORGID") + " "
                    + plan.getString("ASSIGNCREWWORKGROUP"));
            // Setting the crew's own work group again is accepted, and the other crew's group is
            // refused with invalidcrewforworkgroup.
            plan.setValue("ASSIGNCREWWORKGROUP", pick[1]);
            try
            {
                plan.setValue("ASSIGNCREWWORKGROUP", pick[2]);
                fail("not the crew's work group");
            }
            catch (MXException e)
            {
                assertEquals("invalidcrewforworkgroup", e.getErrorKey());
            }
        }
    }
}
