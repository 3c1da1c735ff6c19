package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.SessionContext;

/** The self-service approval log leaves out the completed assignments of a workflow that has other rows, by their TRANSID, which
 *  each transaction is given as it is added (its unique id). */
public class ApprovalLogTest
{
    @Test
    public void aCompletedAssignmentOfAWorkflowWithOtherRowsIsLeftOut() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // two two-step approvals (each completed assignment left out once) and a workflow of one row
        for (String wfid : new String[] {"9601", "9603"})
            for (String type : new String[] {"WFSTART", "WFASSIGNCOMP", "WFASSIGNCOMP", "WFTASK", "WFSTOP"})
                console.run("add WFTRANSACTION WFID=" + wfid + " TRANSTYPE=" + type);
        console.run("add WFTRANSACTION WFID=9602 TRANSTYPE=WFASSIGNCOMP");
        console.run("event SRMSSCTR:wflog nextrow"); // the center opened from the start, a row of its approval log (wflog, 06-pmsc.reg) clicked: filtered as it opens
        MboSetRemote rows = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
            .getWebClientSession("TESTER")).getCurrentApp().getDataBean("wflog").getMboSet();
        StringBuilder kept = new StringBuilder();
        MboRemote row;
        for (int i = 0; (row = rows.getMbo(i)) != null; i++)
            if (row.getInt("WFID") / 10 == 960)
                kept.append(row.getInt("WFID")).append(' ').append(row.getString("TRANSTYPE")).append(' ');
        assertEquals("9601 WFSTART 9601 WFTASK 9601 WFSTOP 9603 WFSTART 9603 WFTASK 9603 WFSTOP 9602 WFASSIGNCOMP ", kept.toString());
    }
}
