/*
 * Reads which application a ticket-number field links to for service requests, their related
 * records and work view rows, after building those records through a Console. link takes the first
 * record the where clause matches and finds the value listeners on the given attribute. It then
 * calls the first listener's getAppLink by reflection and turns the returned array into text such
 * as [sr]. The last check shows a system variable changing a work order's link.
 */
package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueListener;
import psdi.server.Console;
import psdi.server.MXServer;

/** The links of a ticket, a related record and a work view row: a common request opens PMCOMSR, a work order its class's PMP_ application. */
public class PmComLinkFieldsTest
{
    /**
     * Returns null when the attribute has no listeners; getMethod throws NoSuchMethodException
     * when the first listener has no public getAppLink.
     */
    private static String link(String object, String where, String attribute) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        MboRemote record = set.getMbo(0);
        for (MboValueListener field : ((Mbo) record).getMboValue(attribute).<MboValueListener[]>getListeners())
        {
            java.lang.reflect.Method m = field.getClass().getMethod("getAppLink");
            return Arrays.toString((String[]) m.invoke(field));
        }
        return null;
    }

    @Test
    public void aCommonRequestOpensItsOwnApplicationAndAWorkOrderThatOfItsClassVariable() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add SR TICKETID=lnksr1 SITEID=north PMCOMTYPE=CHANGE");
        c.run("add SR TICKETID=lnksr2 SITEID=north");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("ticketid in ('LNKSR1', 'LNKSR2')");
        requests.setOrderBy("ticketid");
        // Ordered by ticketid, so index 0 is LNKSR1; each prefix 'add SR <uid>' makes the
        // following Console words add a child record under that request.
        String sr1 = "add SR " + requests.getMbo(0).getUniqueIDValue(), sr2 = "add SR " + requests.getMbo(1).getUniqueIDValue();
        c.run(sr2 + " RELATEDRECORD RELATEDRECKEY=lnksr1 RELATEDRECCLASS=SR");
        c.run(sr1 + " RELATEDRECORD RELATEDRECKEY=lnksr2 RELATEDRECCLASS=SR");
        c.run(sr1 + " RELATEDRECORD RELATEDRECWONUM=lnkc RELATEDRECCLASS=CHANGE RELATEDRECWOCLASS=CHANGE");
        c.run(sr1 + " WORKVIEW");
        // LNKSR1 has a type and opens pmcomsr, while untyped LNKSR2 opens sr.
        assertEquals("[pmcomsr]", link("SR", "ticketid = 'LNKSR1'", "TICKETID"));
        assertEquals("[sr]", link("SR", "ticketid = 'LNKSR2'", "TICKETID"));
        // The row whose record is LNKSR2, added with key lnksr1, points at the typed request, so
        // its key links to pmcomsr.
        assertEquals("[pmcomsr]", link("RELATEDRECORD", "recordkey = 'LNKSR2'", "RELATEDRECKEY"));
        assertEquals("[sr]", link("RELATEDRECORD", "relatedreckey = 'LNKSR2'", "RELATEDRECKEY"));
        assertEquals("[sr]", link("RELATEDRECORD", "relatedreckey = 'LNKSR2'", "RECORDKEY"));
        assertEquals("[pmcomsr]", link("WORKVIEW", "recordkey = 'LNKSR1'", "RECORDKEY"));
        // Before a PMP_CHANGE variable exists, the CHANGE work order links to the change
        // application.
        assertEquals("[change]", link("RELATEDRECORD", "relatedrecwonum = 'LNKC'", "RELATEDRECWONUM"));
        c.run("add MAXVARS VARNAME=PMP_CHANGE VARVALUE=PMCHANGE");
        c.run("add MAXAPPS APP=PMCHANGE");
        // With PMP_CHANGE set to PMCHANGE and that application present, the same field links to
        // PMCHANGE.
        assertEquals("[PMCHANGE]", link("RELATEDRECORD", "relatedrecwonum = 'LNKC'", "RELATEDRECWONUM"));
    }
}
