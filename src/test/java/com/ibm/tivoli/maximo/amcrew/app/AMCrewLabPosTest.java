/*
 * Builds crews through MboSets, each with one LEAD position and an ELEC qualification for that
 * position, and checks the position rules. A position with labor assigned refuses deletion.
 * Deleting a free position takes its qualification with it at save. Deleting a position from the
 * crew application's crafts table asks first, and on yes it leaves one qualification with a
 * lowered quantity. The helpers save and then re-read, so each check runs on a freshly fetched
 * crew.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** A crew's labor positions, from the registry. */
public class AMCrewLabPosTest
{
    /**
     * Adds the crew in org EAGLENA with its LEAD position and LEAD/ELEC qualification, saves all
     * three through the crews set, and returns the crew re-read by name.
     */
    private static MboRemote crew(String name) throws Exception
    {
        MboSetRemote crews = MXServer.getMXServer().getMboSet("AMCREW", null);
        MboRemote crew = crews.add();
        crew.setValue("AMCREW", name);
        crew.setValue("ORGID", "EAGLENA");
        MboRemote position = crew.getMboSet("AMCREWLABPOS").add();
        position.setValue("POSITION", "LEAD");
        MboRemote qual = crew.getMboSet("AMCREWQUAL").add();
        qual.setValue("POSITION", "LEAD");
        qual.setValue("QUALIFICATIONID", "ELEC");
        crews.save();
        return saved(name);
    }

    /**
     * Each call uses a new set filtered on the crew name and returns its first row.
     */
    private static MboRemote saved(String name) throws Exception
    {
        MboSetRemote crews = MXServer.getMXServer().getMboSet("AMCREW", null);
        crews.setWhere("amcrew = '" + name + "'");
        return crews.getMbo(0);
    }

    @Test
    public void aPositionWithLaborAssignedIsNotDeletedAndAFreeOneTakesItsQualifications() throws Exception
    {
        MboRemote crew = crew("CREWA");
        MboRemote position = crew.getMboSet("AMCREWLABPOS").getMbo(0);
        // The position has the crew's AMCREW and ORGID without either being set on it, so both are
        // taken from the parent crew.
        assertEquals("CREWA", position.getString("AMCREW"));
        assertEquals("EAGLENA", position.getString("ORGID"));

        MboRemote labor = crew.getMboSet("AMCREWLABOR").add();
        labor.setValue("AMCREW", "CREWA");
        labor.setValue("ORGID", "EAGLENA");
        labor.setValue("POSITION", "LEAD");
        labor.setValue("LABORCODE", "ANNE");
        // The labor is saved before the delete is tried, so the check runs against stored labor.
        crew.getThisMboSet().save();
        try
        {
            // The delete is tried on a newly fetched position, not the one in memory.
            saved("CREWA").getMboSet("AMCREWLABPOS").getMbo(0).delete();
            fail("deleted");
        }
        catch (MXException e)
        {
            // Error group and key are joined with # so that one assertion checks both.
            assertEquals("amcrew#deletelaborpos_laborassigned", e.getErrorGroup() + "#" + e.getErrorKey());
        }

        MboRemote free = crew("CREWB");
        // The helper gave CREWB exactly one qualification, so after the free position is deleted
        // and saved, the count falls from 1 to 0.
        assertEquals(1, free.getMboSet("AMCREWQUAL").count());
        free.getMboSet("AMCREWLABPOS").getMbo(0).delete();
        free.getThisMboSet().save();
        assertEquals(0, saved("CREWB").getMboSet("AMCREWQUAL").count());
    }

    @Test
    public void deletingAPositionAQualificationNamesAsksFirstAndLowersTheOtherQuantities() throws Exception
    {
        MboRemote crew = crew("CREWC");
        // A second position, HELPER, and a second qualification with quantity 2 are added before
        // the crew is saved.
        crew.getMboSet("AMCREWLABPOS").add().setValue("POSITION", "HELPER");
        MboRemote pair = crew.getMboSet("AMCREWQUAL").add();
        pair.setValue("QUANTITY", 2);
        crew.getThisMboSet().save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // With an interactive session, the delete's yes/no question appears in session.getMessages
        // and is answered through session.answer.
        session.getUserInfo().setInteractive(true);
        AppInstance app = session.openApp("AMCREW");
        // The app's crew is then narrowed to CREWC through the app bean's own where clause and
        // reset.
        app.getResultsBean().resetQbe(); // its list's filter of active crews cleared, one set with the screen: the new crew listed
        app.getAppBean().getMboSet().setWhere("amcrew = 'CREWC'");
        app.getAppBean().reset();
        DataBean positions = app.getDataBean("assignlabor_crafts_table"); // placed by the registry
        session.handleEvent(new WebClientEvent("toggledeleterow", "assignlabor_crafts_table", null, session));
        assertEquals("[amcrew#deletecraft]", session.getMessages().toString());
        session.answer(MXApplicationYesNoCancelException.CANCEL);
        // Cancelling leaves the row unmarked, so nothing would be removed at save.
        assertFalse(positions.getMbo(0).toBeDeleted());

        session.handleEvent(new WebClientEvent("toggledeleterow", "assignlabor_crafts_table", null, session));
        session.answer(MXApplicationYesNoCancelException.YES);
        app.getAppBean().save();
        MboSetRemote quals = saved("CREWC").getMboSet("AMCREWQUAL");
        assertEquals(1, quals.count());
        // After yes and save, one qualification is left, with quantity 1, below the 2 set on the
        // added one.
        assertEquals(1, quals.getMbo(0).getInt("QUANTITY"));
    }
}
