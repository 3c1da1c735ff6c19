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
        console.run("add WFTRANSACTION WFID=9601 TRANSTYPE=WFSTART");
        console.run("add WFTRANSACTION WFID=9601 TRANSTYPE=WFASSIGNCOMP");
        console.run("add WFTRANSACTION WFID=9602 TRANSTYPE=WFASSIGNCOMP");
        console.run("event SRMSSCTR:wflog nextrow"); // the center opened from the start, a row of its approval log (wflog, 06-pmsc.reg) clicked: filtered as it opens
        MboSetRemote rows = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
            .getWebClientSession("TESTER")).getCurrentApp().getDataBean("wflog").getMboSet();
        StringBuilder kept = new StringBuilder();
        MboRemote row;
        for (int i = 0; (row = rows.getMbo(i)) != null; i++)
            if (row.getInt("WFID") / 10 == 960)
                kept.append(row.getInt("WFID")).append(' ').append(row.getString("TRANSTYPE")).append(' ');
        assertEquals("9601 WFSTART 9602 WFASSIGNCOMP ", kept.toString());
    }
}
