package com.ibm.ism.rba.app.wfprocess.virtual;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** A runbook process's application support adds the workflow relationships its object lacks, each once. */
public class RBAAppSupportTest
{
    private static String relationships() throws Exception
    {
        MboSetRemote rels = MXServer.getMXServer().getMboSet("MAXRELATIONSHIP", null);
        rels.setWhere("parent = 'ACTION'");
        rels.setOrderBy("name");
        StringBuilder b = new StringBuilder();
        MboRemote r;
        for (int i = 0; (r = rels.getMbo(i)) != null; i++)
            b.append(r.getString("NAME")).append(" -> ").append(r.getString("CHILD")).append(": ").append(r.getString("WHERECLAUSE")).append('\n');
        return b.toString();
    }

    private static void support(String processName) throws Exception
    {
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", processName);
        process.setValue("OBJECTNAME", "ACTION");
        ((RBAAppSupportSet) process.getMboSet("WFAPPSUPPORT")).execute();
        processes.save();
    }

    @Test
    public void theSupportRowsAreTheObjectsApplicationsLessTheSelfServiceOnes() throws Exception
    {
        MboSetRemote apps = MXServer.getMXServer().getMboSet("MAXAPPS", null);
        for (String app : new String[] {"RBASSAPP", "CREATESR"})
        {
            MboRemote a = apps.add();
            a.setValue("APP", app);
            a.setValue("MAINTBNAME", "PROBLEM");
        }
        apps.save();
        MboRemote process = MXServer.getMXServer().getMboSet("WFPROCESS", null).add();
        process.setValue("PROCESSNAME", "RBASSPROC");
        process.setValue("OBJECTNAME", "PROBLEM");
        MboSetRemote support = process.getMboSet("WFAPPSUPPORT");
        ((RBAAppSupportSet) support).setup();
        assertEquals(1, support.count());
        assertEquals("RBASSAPP", support.getMbo(0).getString("APP"));
    }

    @Test
    public void theWorkflowRelationshipsOfTheObjectAreAdded() throws Exception
    {
        MboSetRemote rels = MXServer.getMXServer().getMboSet("MAXRELATIONSHIP", null);
        MboRemote own = rels.add();
        own.setValue("NAME", "WORKFLOWMAP");
        own.setValue("PARENT", "ACTION");
        own.setValue("CHILD", "WORKFLOWMAP");
        own.setValue("WHERECLAUSE", "1=1");
        rels.save();
        support("RBASUP1");
        support("RBASUP2");
        String owner = "ownertable = 'ACTION' and ownerid = :actionid";
        String instances = "wfid in (select wfid from wfinstance where " + owner + ")";
        // the registry's relationship ACTION.ACTIONLOG is in the data dictionary already: the support leaves it
        assertEquals("ACTIONLOG -> ACTIONLOG: action = :action\n"
                + "WFASSIGNMENT -> WFASSIGNMENT: " + owner
                + " and assignstatus in (select value from synonymdomain where domainid='WFASGNSTATUS' and maxvalue='ACTIVE')\n"
                + "WFINSTANCESPEC -> WFINSTANCESPEC: " + instances + "\n"
                + "WFTOOLBAR -> WFTOOLBAR: \n"
                + "WFTRANSACTION -> WFTRANSACTION: " + owner + "\n"
                + "WORKFLOWMAP -> WORKFLOWMAP: 1=1\n", relationships());
    }
}
