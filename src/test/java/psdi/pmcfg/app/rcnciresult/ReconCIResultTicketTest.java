/*
 * Tests a reconciliation result read by a user without a default site: it creates a service
 * request that points back to the result, but is refused a work order. A task and a result are
 * added through a Console whose output is discarded. The result is then loaded as that user to
 * call createServiceRequest and createWorkorder.
 */
package psdi.pmcfg.app.rcnciresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Reconciliation results of CIs: a result makes a service request that names it; a work order needs a default site. */
public class ReconCIResultTicketTest
{
    @Test
    public void aResultMakesAServiceRequestThatNamesItAndNoWorkOrderWithoutASite() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add RECONTASK TASKNAME=RCNTKT");
        MboSetRemote results = MXServer.getMXServer().getMboSet("RECONTASK", MXServer.getMXServer().getSystemUserInfo());
        results.setWhere("taskname = 'RCNTKT'");
        // The task's generated key links the result to it and is later used to find the result
        // again.
        long task = results.getMbo(0).getLong("RECONTASKID");
        c.run("add RECONCIRESULT RECONTASKID=" + task + " RULENAME=SAMENAME \"MESSAGE=names differ\"");
        // Set before rcnnosite's user info is fetched below, so that fetch sees the empty site.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.RCNNOSITE.site", ""); // a user without a default site
        results = MXServer.getMXServer().getMboSet("RECONCIRESULT", MXServer.getMXServer().getUserInfo("rcnnosite"));
        results.setWhere("recontaskid = " + task);
        PmcfgReconCIResultRemote result = (PmcfgReconCIResultRemote) results.getMbo(0);
        long id = result.getLong("RECONRESULTID");

        MboRemote sr = result.createServiceRequest(null);
        // Reading the request back as the system user shows that createServiceRequest stored it.
        MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getSystemUserInfo());
        srs.setWhere("ticketid = '" + sr.getString("TICKETID") + "'");
        MboRemote saved = srs.getMbo(0);
        // CIRECONRSTKT holds the result's RECONRESULTID as text; the description is a message key
        // followed by the id in brackets, and the reported priority is 2.
        assertEquals(String.valueOf(id), saved.getString("CIRECONRSTKT"));
        assertEquals("reconresults#SummaryTicketPrefix [" + id + "]", saved.getString("DESCRIPTION"));
        assertEquals(2, saved.getInt("REPORTEDPRIORITY"));
        String text = saved.getString("DESCRIPTION_LONGDESCRIPTION");
        // The long description starts with the result's message and a '---' separator, contains
        // the task name in brackets, and ends with the rule name in brackets.
        assertTrue(text, text.startsWith("names differ\n---") && text.contains("[RCNTKT]") && text.endsWith("[SAMENAME]"));
        try
        {
            result.createWorkorder(null);
            fail("a work order made with no default site");
        }
        catch (MXException e)
        {
            assertEquals("reconresults#DefaultSiteIDIsRequired", e.getMessage());
        }
    }
}
