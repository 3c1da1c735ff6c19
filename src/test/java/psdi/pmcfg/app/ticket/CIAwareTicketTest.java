/*
 * Tests two actions run on PMCOMSR requests through a Console. PMCFGRFC2CIS copies the CIs of the
 * change named in the request's ticket specification onto the request. PMCFGSETJP puts a job plan
 * and a work type on the work orders related to an audit-classed request. Records are added by
 * Console commands and read back with the set helper, and the Console output serves as the assert
 * message.
 */
package psdi.pmcfg.app.ticket;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI-aware tickets: a configuration request takes the CIs of the change its specification names. */
public class CIAwareTicketTest
{
    /**
     * Returns a system-user set filtered by where; callers read it with getMbo or count.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aConfigurationRequestTakesItsChangesCIs() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add CI CINUM=RFCCIA");
        c.run("add WOCHANGE WONUM=RFCCI1 SITEID=TKS1");
        // Ties CI RFCCIA to change RFCCI1 as a CHANGE target at site TKS1.
        c.run("add MULTIASSETLOCCI RECORDKEY=RFCCI1 RECORDCLASS=CHANGE WORKSITEID=TKS1 CINUM=RFCCIA");
        c.run("add PMCOMSR TICKETID=CFGRQ1 SITEID=TKS1");
        // The CHANGENUM attribute of the request's specification holds RFCCI1, which is how the
        // request names its change.
        c.run("add TICKETSPEC TICKETID=CFGRQ1 CLASS=SR ASSETATTRID=CHANGENUM ALNVALUE=RFCCI1");
        MboRemote request = set("PMCOMSR", "ticketid = 'CFGRQ1'").getMbo(0);

        c.run("action PMCFGRFC2CIS PMCOMSR " + request.getUniqueIDValue());
        // The request should now hold exactly one CI row, RFCCIA, with record class SR.
        MboSetRemote cis = set("MULTIASSETLOCCI", "recordkey = 'CFGRQ1'");
        assertEquals(bytes.toString(), 1, cis.count());
        assertEquals("RFCCIA", cis.getMbo(0).getString("CINUM"));
        assertEquals("SR", cis.getMbo(0).getString("RECORDCLASS"));

        // a request that names no change runs through, copying nothing
        c.run("add PMCOMSR TICKETID=CFGRQ1N SITEID=TKS1");
        // Clears the output so only the action's acknowledgement remains, which shows that it ran
        // without an error line.
        bytes.reset();
        c.run("action PMCFGRFC2CIS PMCOMSR " + set("PMCOMSR", "ticketid = 'CFGRQ1N'").getMbo(0).getUniqueIDValue());
        assertEquals("ran PMCFGRFC2CIS", bytes.toString().trim());
        assertEquals(0, set("MULTIASSETLOCCI", "recordkey = 'CFGRQ1N'").count());
    }

    @Test
    public void anAuditRequestsWorkOrdersTakeTheAuditJobPlan() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // A classification with id PMCFGAR marks CFGRQ2 as an audit request; a RELATEDRECORD row
        // ties work order CFGWO2 to it.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TKAR CLASSIFICATIONID=PMCFGAR");
        c.run("add PMCOMSR TICKETID=CFGRQ2 CLASSSTRUCTUREID=TKAR");
        c.run("add PMCFGWO WONUM=CFGWO2");
        c.run("add RELATEDRECORD RECORDKEY=CFGRQ2 CLASS=SR RELATEDRECKEY=CFGWO2 RELATEDRECCLASS=PMCFGWO");
        MboRemote request = set("PMCOMSR", "ticketid = 'CFGRQ2'").getMbo(0);

        c.run("action PMCFGSETJP PMCOMSR " + request.getUniqueIDValue());
        // The related work order must get job plan AUDITCI, work type AR and PARENTCHGSSTATUS
        // false.
        MboRemote wo = set("PMCFGWO", "wonum = 'CFGWO2'").getMbo(0);
        assertEquals(bytes.toString(), "AUDITCI", wo.getString("JPNUM"));
        assertEquals("AR", wo.getString("WORKTYPE"));
        assertEquals(false, wo.getBoolean("PARENTCHGSSTATUS"));
    }
}
