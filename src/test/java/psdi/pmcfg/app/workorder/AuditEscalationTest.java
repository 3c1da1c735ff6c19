package psdi.pmcfg.app.workorder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The audit work order's escalation (PMCFGCRTESC) watches its reconciliation task and is named on its parent; the template PMCFGESC is sent. */
public class AuditEscalationTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void theParentGetsAnEscalationOnItsTask() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add COMMTEMPLATE TEMPLATEID=PMCFGESC SUBJECT=PMCFGAUDITESC");
        c.run("add PMCFGWO WONUM=ESCPAR ORIGRECORDID=SR9 SITEID=CCISITE ORGID=CCIORG");
        c.run("add PMCFGWO WONUM=ESCCHILD PARENT=ESCPAR SITEID=CCISITE ORGID=CCIORG");
        c.run("action PMCFGCRTESC PMCFGWO " + set("PMCFGWO", "wonum = 'ESCCHILD'").getMbo(0).getUniqueIDValue());
        MboRemote escalation = set("ESCALATION", "escalation = 'ES_ESCPAR'").getMbo(0);
        assertEquals("taskname='REC_WO_ESCPAR_RQ_SR9'", escalation.getString("CONDITION"));
        assertEquals("PMCFGAUACTIONGRP", escalation.getMboSet("ESCREFPOINT").getMbo(0).getString("ACTION"));
        assertEquals("ES_ESCPAR", set("PMCFGWO", "wonum = 'ESCPAR'").getMbo(0).getString("ESCALATION"));
        assertEquals("PMCFGAUDITESC", MXServer.getMXServer().getOutbox().get(MXServer.getMXServer().getOutbox().size() - 1)[2]);
    }
}
