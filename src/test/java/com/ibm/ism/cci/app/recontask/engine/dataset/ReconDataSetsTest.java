/*
 * Adds reconciliation tasks through Console commands, reads each task's ReconInfo back by name and
 * compares the fixed where clauses of its two data sets. The tests vary the recon type, the
 * comparison set, the customer and, for actual CIs, a registry property whose name ends in the
 * task's name. The last test creates its task through a work order action instead of a direct add.
 */
package com.ibm.ism.cci.app.recontask.engine.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.app.recontask.engine.ReconInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.tamit.app.common.TAMITAssetCILinkReconTaskUtil;

/** The data sets of reconciliation tasks: which CIs, assets and actual CIs a task compares. */
public class ReconDataSetsTest
{
    /**
     * Runs the add with output discarded and takes the name from TASKNAME=: "... TASKNAME=CIASSET
     * RECONTYPE=CI ..." gives CIASSET.
     */
    private static ReconInfo task(String command) throws Exception
    {
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true)).run(command);
        String name = command.replaceAll(".*TASKNAME=(\\w+).*", "$1");
        return TAMITAssetCILinkReconTaskUtil.getReconInfo(name, MXServer.getMXServer().getSystemUserInfo());
    }

    @Test
    public void ciAndAssetTasksLeaveOutLinkedCIsAndKeepToTheTasksCustomer() throws Exception
    {
        // With a customer, the CI side drops CIs linked to an asset and keeps ACME's associated
        // CIs, and the asset side keeps ACME's assets.
        ReconInfo r = task("add RECONTASK TASKNAME=CIASSET RECONTYPE=CI COMPSET=ASSET PLUSPCUSTOMER=ACME");
        assertEquals("ci.assetnum is null and CIID in (select ownerid from pluspcustassoc where ownertable='CI' and customer='ACME' )",
                r.getDataSet1().getFixedTaskFilterWhereClause());
        assertEquals("ASSETID in (select ownerid from pluspcustassoc where ownertable='ASSET' and customer='ACME' )",
                r.getDataSet2().getFixedTaskFilterWhereClause());

        // Without a customer, the CI side keeps CIs with no customer.
        r = task("add RECONTASK TASKNAME=NOCUSTOMER RECONTYPE=CI COMPSET=ASSET");
        assertEquals("ci.assetnum is null and pluspcustomer is null", r.getDataSet1().getFixedTaskFilterWhereClause());

        r = task("add RECONTASK TASKNAME=DEPLOYED RECONTYPE=DPA COMPSET=ASSET PLUSPCUSTOMER=ACME");
        // Only the clause's ending is fixed here.
        assertTrue(r.getDataSet1().getFixedTaskFilterWhereClause(), r.getDataSet1().getFixedTaskFilterWhereClause().endsWith("pluspcustomer='ACME'"));
    }

    @Test
    public void actualCIsOfATaskAreTheClassificationsItsPropertyNames() throws Exception
    {
        // The property is the prefix plus the task's name; "C1, ,C2" loses its blank entry and
        // spaces to give ('C1','C2').
        MXServer.getMXServer().getRegistry().properties.setProperty(CCIActualCIDataSet.ACTCIFILTERPROPERTYPREFIX + "ACTUALS", "C1, ,C2");
        ReconInfo r = task("add RECONTASK TASKNAME=ACTUALS RECONTYPE=ACTCI COMPSET=CI");
        assertEquals("actci.classstructureid in ('C1','C2')", r.getDataSet1().getFixedTaskFilterWhereClause());
        // No property is set for ALLACTUALS, so its clause is empty.
        r = task("add RECONTASK TASKNAME=ALLACTUALS RECONTYPE=ACTCI COMPSET=CI");
        assertEquals("", r.getDataSet1().getFixedTaskFilterWhereClause());
    }

    @Test
    public void anAuditWorkOrdersTaskKeepsItsActualCIsToItsCustomer() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add RECONTASKFILTER FILTERNAME=PMCFGAUTASKFILTER"); // the audit task's filter template and mail
        c.run("add RECONTASKFLTRVAL FILTERNAME=PMCFGAUTASKFILTER OBJECTNAME=CI ATTRIBUTE=WONUM");
        c.run("add COMMTEMPLATE TEMPLATEID=PMCFGCRON OBJECTNAME=WORKORDER");
        c.run("add WORKORDER WONUM=AUDTK SITEID=north ISTASK=1"); // a saved task among the table's work orders
        c.run("add PMCFGWO WONUM=AUDPC SITEID=north ORIGRECORDID=RQC PLUSPCUSTOMER=ACME");
        // Cleared so the last word of the output is AUDCC's id, which the action then runs on.
        bytes.reset();
        c.run("add PMCFGWO WONUM=AUDCC SITEID=north PARENT=AUDPC");
        c.run("action PMCFGCRTRECONTASK PMCFGWO " + bytes.toString().trim().replaceAll(".* ", ""));
        // The task is named after the parent AUDPC and its ORIGRECORDID RQC, not after AUDCC.
        ReconInfo r = TAMITAssetCILinkReconTaskUtil.getReconInfo("REC_WO_AUDPC_RQ_RQC", MXServer.getMXServer().getSystemUserInfo());
        // The customer ACME comes from the parent work order.
        assertEquals(bytes.toString(), "ACTCIID in (select ownerid from pluspcustassoc where ownertable='ACTCI' and customer='ACME')",
                r.getDataSet2().getFixedTaskFilterWhereClause());
    }
}
