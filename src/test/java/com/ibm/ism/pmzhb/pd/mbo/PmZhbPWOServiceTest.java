/*
 * Tests the situation work order service as called from the console. Each call with a situation, a
 * system and a domain must create one PMZHBPWO work order with a number, status INPRG, the three
 * values, and a description built from them. It must also start exactly one active PMZHBPMAIN
 * workflow instance owned by that work order and print the new number. A call with an empty system
 * must create nothing and print an invalid parameter error that names the system parameter.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The situation work order service: a call makes a numbered problem determination workorder in progress and starts its process on it. */
public class PmZhbPWOServiceTest
{
    @Test
    public void eachCallMakesANumberedWorkorderInProgressAndStartsItsWorkflow() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // The process must exist before the calls that start it; the buffer is reset afterwards so
        // that only the calls' output is compared.
        c.run("add WFPROCESS PROCESSNAME=PMZHBPMAIN PROCESSREV=1 OBJECTNAME=PMZHBPWO");
        out.reset();
        c.run("call PMZHBPWOSV createSituationWorkorder sit1 sys1 dom1");
        c.run("call PMZHBPWOSV createSituationWorkorder sit2 sys2 dom2");
        // The empty quoted system must be refused.
        c.run("call PMZHBPWOSV createSituationWorkorder sit3 \"\" dom3");

        MboSetRemote wos = MXServer.getMXServer().getMboSet("PMZHBPWO", null);
        wos.setWhere("situationname like 'sit%'");
        wos.setOrderBy("situationname");
        // sit3 had an empty system, so only two work orders match.
        assertEquals(2, wos.count());
        String answers = "";
        for (int i = 0; i < 2; i++)
        {
            MboRemote wo = wos.getMbo(i);
            assertFalse(wo.isNull("WONUM"));
            answers += "called createSituationWorkorder: PMBCM2200I: " + wo.getString("WONUM") + "\n";
            String n = String.valueOf(i + 1);
            // All the values are joined with single spaces so one assert reports every mismatch;
            // the trailing 1 is the count of active PMZHBPMAIN instances owned by this work order.
            assertEquals("INPRG sit" + n + " sys" + n + " dom" + n + " ITSAM Situation sit" + n + " on sys" + n + " within dom" + n + " 1",
                    wo.getString("STATUS") + " " + wo.getString("SITUATIONNAME") + " " + wo.getString("PMZHBPSYS") + " " + wo.getString("PMZHBPDOM")
                    + " " + wo.getString("DESCRIPTION") + " " + wo.getMboSet("$WF", "WFINSTANCE", "processname = 'PMZHBPMAIN' and ownertable = 'PMZHBPWO'"
                    + " and active = 1 and ownerid = " + wo.getUniqueIDValue()).count());
        }
        // The expected output is one success line per work order in situation name order, then the
        // third call's error; carriage returns are removed so the comparison holds whatever the
        // line endings.
        assertEquals(answers + "error ctjzh#CTJZH1000E_WS_INVOCATION [pmzhb#CTJZH1001E_INVALID_PARAMETER [createSituationWorkorder, system, ]]\n",
                out.toString().replace("\r", ""));
    }
}
