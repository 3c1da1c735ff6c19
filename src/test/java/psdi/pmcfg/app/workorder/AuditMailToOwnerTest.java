/*
 * One test builds a person with a mail address and a request whose CIOWNER spec names that person.
 * It also adds a CI linked to the parent work order and a child audit work order with JPNUM
 * AUDITCI. It then runs PMCFGEMAIL2OWNER on the child and checks the newest outbox entry: its
 * recipient, its subject key, and a body that lists the CI as its number in brackets followed by
 * its description.
 */
package psdi.pmcfg.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The audit work order's mail (PMCFGEMAIL2OWNER) goes to the CI owner its request names, with the CIs to audit. */
public class AuditMailToOwnerTest
{
    @Test
    public void theOwnerIsMailedTheCIsToAudit() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PERSON PERSONID=MAILOWN");
        c.run("add EMAIL PERSONID=MAILOWN EMAILADDRESS=owner@localhost");
        // The request's CIOWNER spec holds the person id. The parent's ORIGRECORDID points at this
        // request, which is the path from the work order to the owner.
        c.run("add TICKETSPEC TICKETID=MAILSR ASSETATTRID=CIOWNER ALNVALUE=MAILOWN");
        c.run("add CI CINUM=MAILCI1 DESCRIPTION=mailhost");
        c.run("add PMCFGWO WONUM=MAILPAR ORIGRECORDID=MAILSR SITEID=CCISITE ORGID=CCIORG");
        // The CI is linked to the parent, not to the child the action runs on, yet it must appear
        // in the mail.
        c.run("add MULTIASSETLOCCI RECORDKEY=MAILPAR RECORDCLASS=PMCFGWO WORKSITEID=CCISITE CINUM=MAILCI1");
        c.run("add PMCFGWO WONUM=MAILCHILD PARENT=MAILPAR JPNUM=AUDITCI SITEID=CCISITE ORGID=CCIORG");
        MboSetRemote child = MXServer.getMXServer().getMboSet("PMCFGWO", MXServer.getMXServer().getSystemUserInfo());
        child.setWhere("wonum = 'MAILCHILD'");
        c.run("action PMCFGEMAIL2OWNER PMCFGWO " + child.getMbo(0).getUniqueIDValue());
        List<String[]> outbox = MXServer.getMXServer().getOutbox();
        // The newest mail is the last entry. Its elements 0, 2 and 3 are checked as recipient,
        // subject key and body.
        String[] mail = outbox.get(outbox.size() - 1);
        assertEquals("owner@localhost", mail[0]);
        assertEquals("emailmsg#ciownersub1", mail[2]);
        assertTrue(mail[3], mail[3].contains("(MAILCI1) mailhost"));
    }
}
