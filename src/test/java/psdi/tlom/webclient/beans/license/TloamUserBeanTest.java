/*
 * Two JUnit tests drive the user application's DELETE event against the running MXServer as the
 * user "tester". The first test stores two users and a licence that allocates to one of them. It
 * then deletes each user through a SessionContext and checks the database and the session's
 * messages. The second test types commands into a Console and compares its printed output.
 */
package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The users application: a user that licences are allocated to is not deleted, one without allocations is, the list's last
 *  too, typed into the start (its catalog settings' table, read on it, waits for a record shown). */
public class TloamUserBeanTest
{
    @Test
    public void onlyAUserWithoutLicenceAllocationsIsDeleted() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote users = MXServer.getMXServer().getMboSet("MAXUSER", user);
        users.add().setValue("userid", "licuser");
        users.add().setValue("userid", "freeuser");
        users.save();
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "lic-user");
        licence.setValue("orgid", "eaglena");
        licence.setValue("capacity", 5);
        // The allocation row is added through the licence's TLOAMLICINTDISTPER relationship, so
        // the licences.save() below stores it with the licence; this row is what makes LICUSER
        // allocated.
        licence.getMboSet("TLOAMLICINTDISTPER").add().setValue("username", "licuser");
        licences.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("USER");
        app.getAppBean().getMboSet().setWhere("userid = 'FREEUSER'");
        app.getAppBean().getMboSet().reset(); // the screen has read its first user for its sections (pmscuserdefs, 06-pmsc.reg)
        WebClientRuntime.sendEvent(new WebClientEvent("DELETE", app.getId(), null, session));
        // The test's own set is queried again so the check reads the database after the event, not
        // the rows it loaded before; the messages become the failure text, so a refusal shows its
        // reason.
        users.setWhere("userid = 'FREEUSER'");
        users.reset();
        assertTrue(session.getMessages().toString(), users.isEmpty());

        app.getAppBean().getMboSet().setWhere("userid = 'LICUSER'");
        app.getAppBean().getMboSet().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("DELETE", app.getId(), null, session));
        // For the allocated user only the message key is checked; the user record is not read
        // again.
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("license#cantDeleteAllocatedUser"));
    }

    @Test
    public void theLastUserListedIsDeletedFromTheStart() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        // The script adds two users that share a prefix, filters the user list to that prefix and
        // moves to the next row, so the second listed row is current when DELETE arrives.
        for (String line : "add MAXUSER USERID=LASTDELA\nadd MAXUSER USERID=LASTDELB\nevent USER filterrows USERID=LASTDEL\nevent USER nextrow".split("\n"))
            console.run(line);
        // Clearing the buffer leaves only the delete's report and the list's rows for the
        // comparison.
        out.reset();
        console.run("event USER DELETE");
        console.run("list MAXUSER userid like 'LASTDEL%'");
        // The replaceAll calls drop the number and MAXUSERID number printed with each listed row
        // and turn line breaks into spaces, so the expected text is the event's line followed by
        // the one remaining id, LASTDELA.
        assertEquals("sent DELETE to user USERID=LASTDELA ", out.toString().replaceAll("\\d+  MAXUSERID=\\d+  ", "").replaceAll("\\R", " "));
    }
}
