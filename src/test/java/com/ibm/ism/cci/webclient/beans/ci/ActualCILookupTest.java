/*
 * Checks that the CI application's actual CI lookup leaves out linked actual CIs: opened on CI
 * LKCI1, which is linked to LKACT1, it should list LKACT2 but not LKACT1. Only rows with the LKACT
 * prefix are kept, so any other actual CIs in the lookup do not affect the result.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;

/** The CI application's actual CI lookup lists the actual CIs that no CI is linked to. */
public class ActualCILookupTest
{
    @Test
    public void theLookupLeavesOutLinkedActualCIs() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ACTCI ACTCINUM=LKACT1");
        c.run("add ACTCI ACTCINUM=LKACT2");
        // LKCI1 links LKACT1, while LKACT2 stays unlinked.
        c.run("add CI CINUM=LKCI1 ACTCINUM=LKACT1");
        Console typed = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        typed.run("event CI filterrows CINUM=LKCI1");
        typed.run("event CI actcilookup"); // the lookup placed as actcilookup opens
        // The lookup bean is read from the current application of the TESTER web client session
        // that the typed events opened.
        DataBean lookup = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp().getDataBean("actcilookup");
        MboSetRemote list = lookup.getMboSet();
        List<String> found = new ArrayList<String>();
        MboRemote actci;
        // getMbo returns null past the last row, which ends the loop.
        for (int i = 0; (actci = list.getMbo(i)) != null; i++)
            if (actci.getString("ACTCINUM").startsWith("LKACT"))
                found.add(actci.getString("ACTCINUM"));
        assertEquals("[LKACT2]", found.toString());
    }
}
