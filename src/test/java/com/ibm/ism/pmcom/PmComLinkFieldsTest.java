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
        c.run("add RELATEDRECORD RECORDKEY=lnkx RELATEDRECKEY=lnksr1 RELATEDRECCLASS=SR SITEID=north");
        c.run("add RELATEDRECORD RECORDKEY=lnky RELATEDRECKEY=lnksr2 RELATEDRECCLASS=SR SITEID=north");
        c.run("add RELATEDRECORD RECORDKEY=lnkz RELATEDRECWONUM=lnkc RELATEDRECCLASS=CHANGE RELATEDRECWOCLASS=CHANGE SITEID=north");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("ticketid = 'LNKSR1'");
        c.run("add SR " + requests.getMbo(0).getUniqueIDValue() + " WORKVIEW");
        assertEquals("[pmcomsr]", link("SR", "ticketid = 'LNKSR1'", "TICKETID"));
        assertEquals("[sr]", link("SR", "ticketid = 'LNKSR2'", "TICKETID"));
        assertEquals("[pmcomsr]", link("RELATEDRECORD", "recordkey = 'LNKX'", "RELATEDRECKEY"));
        assertEquals("[sr]", link("RELATEDRECORD", "recordkey = 'LNKY'", "RELATEDRECKEY"));
        assertEquals("[pmcomsr]", link("WORKVIEW", "recordkey = 'LNKSR1'", "RECORDKEY"));
        assertEquals("[change]", link("RELATEDRECORD", "recordkey = 'LNKZ'", "RELATEDRECWONUM"));
        c.run("add MAXVARS VARNAME=PMP_CHANGE VARVALUE=PMCHANGE");
        c.run("add MAXAPPS APP=PMCHANGE");
        assertEquals("[PMCHANGE]", link("RELATEDRECORD", "recordkey = 'LNKZ'", "RELATEDRECWONUM"));
    }
}
