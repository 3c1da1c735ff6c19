/*
 * Checks the work order fields on a workflow transaction: the work order's number and description,
 * and its node's description with bind variables filled from the work order. One work order, two
 * task nodes and two transactions owned by that work order are added through a console. The
 * transactions are then read in node order. The first transaction's number field is also checked
 * for the listener that links it to an application.
 */
package com.ibm.ism.pmcom.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A workflow transaction shows its work order's number, description and its node's description with the work order's values. */
public class WorkflowTransactionFieldsTest
{
    @Test
    public void aTransactionShowsItsWorkOrderAndItsNode() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // Added as xact1 and queried as XACT1 below, so the number is stored in upper case.
        c.run("add WORKORDER WONUM=xact1 SITEID=north \"DESCRIPTION=Replace the disk\"");
        // Node 1's description refers to the work order's number through a relationship bind
        // variable, and node 2's names the owner's DESCRIPTION directly.
        c.run("add WFNODE PROCESSNAME=XACTP PROCESSREV=1 NODEID=1 NODETYPE=TASK \"DESCRIPTION=Approve :workorder.wonum\"");
        c.run("add WFNODE PROCESSNAME=XACTP PROCESSREV=1 NODEID=2 NODETYPE=TASK DESCRIPTION=:DESCRIPTION");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", null);
        orders.setWhere("wonum = 'XACT1'");
        long id = orders.getMbo(0).getUniqueIDValue();
        for (int node = 1; node <= 2; node++)
            c.run("add WFTRANSACTION WFID=9551 PROCESSNAME=XACTP PROCESSREV=1 NODEID=" + node + " OWNERTABLE=WORKORDER OWNERID=" + id);
        MboSetRemote transactions = MXServer.getMXServer().getMboSet("WFTRANSACTION", null);
        transactions.setWhere("wfid = 9551");
        // Ordering by node id puts node 1's transaction at index 0.
        transactions.setOrderBy("nodeid");
        MboRemote first = transactions.getMbo(0);
        assertEquals("XACT1", first.getString("PMCOMWONUM"));
        assertEquals("Replace the disk", first.getString("PMCOMWODESC"));
        // The bind variable is filled with the work order's number, which gives "Approve XACT1".
        assertEquals("Approve XACT1", first.getString("PMCOMNODEDESC"));
        assertEquals("Replace the disk", transactions.getMbo(1).getString("PMCOMNODEDESC"));
        // The first listener on PMCOMWONUM is a FldXactWONum, and its application link is wotrack.
        assertEquals("[wotrack]", java.util.Arrays.toString(((FldXactWONum) ((psdi.mbo.Mbo) first).getMboValue("PMCOMWONUM")
                .<psdi.mbo.MboValueListener[]>getListeners()[0]).getAppLink()));
    }
}
