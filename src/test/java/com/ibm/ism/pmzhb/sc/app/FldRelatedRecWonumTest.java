/*
 * Checks the application links that the workorder-number field of a related record offers. Two
 * landscape workorders are saved, the second added with the first's number as its third argument.
 * Both are attached to a new service request as related records, and the records are then read
 * back from the database ordered by number. Each listener on RELATEDRECWONUM is cast to
 * FldRelatedRecWonum, and its getAppLink array is turned into text so that both records are
 * compared in one assertion.
 */
package com.ibm.ism.pmzhb.sc.app;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueListener;
import psdi.server.MXServer;

/** A related record's landscape workorder links to the landscape workorders' application as well as to its class's. */
public class FldRelatedRecWonumTest
{
    @Test
    public void aRelatedLandscapeWorkorderAlsoOpensItsApplication() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "RRLW1", null, "PMZHBCLSWOCLASS", null);
        LandscapeWorkorders.add(workorders, "RRLW2", "RRLW1", "PMZHBCLSWOCLASS", null); // a task: no landscape link
        // Both workorders are saved before any record refers to them, so a later lookup of their
        // numbers can find them.
        workorders.save();
        MboSetRemote requests = server.getMboSet("SR", null);
        requests.add().setValue("TICKETID", "RRSR");
        requests.save();
        MboSetRemote records = requests.getMbo(0).getMboSet("RELATEDRECORD");
        for (String wonum : new String[] {"RRLW1", "RRLW2"})
        {
            MboRemote r = records.add();
            // NOVALIDATION puts the number in without the field's validation. The site and class
            // that follow are set with plain setValue, which validates them.
            r.setValue("RELATEDRECWONUM", wonum, MboRemote.NOVALIDATION);
            r.setValue("RELATEDRECSITEID", "S1");
            r.setValue("RELATEDRECWOCLASS", "WORKORDER");
        }
        requests.save();
        // A fresh set read after the save, not the request's relationship set. Ordering by number
        // puts RRLW1 at index 0 and RRLW2 at index 1, which the expected string depends on.
        records = server.getMboSet("RELATEDRECORD", null);
        records.setWhere("recordkey = 'RRSR'");
        records.setOrderBy("relatedrecwonum");
        String[] links = new String[2];
        // If a field carries several listeners, the last one read fills the slot. A listener of
        // any other class would throw ClassCastException at the cast.
        for (int i = 0; i < 2; i++)
            for (MboValueListener field : ((Mbo) records.getMbo(i)).getMboValue("RELATEDRECWONUM").<MboValueListener[]>getListeners())
                links[i] = Arrays.toString(((FldRelatedRecWonum) field).getAppLink());
        // RRLW1 yields two links, the second naming PMZHBWLSWA. RRLW2 yields the workorder link
        // alone.
        assertEquals("[[workorder, PMZHBWLSWA], [workorder]]", Arrays.toString(links));
    }
}
