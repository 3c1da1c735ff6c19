/*
 * Checks where a communication log's sender address comes from when its template is listed in the
 * PMTCOCOMMTMPLSFU domain: the sending user's address replaces the template's. One test works
 * through the business objects with a user whose email is set directly. The other works through a
 * console session whose person has a primary email.
 */
package psdi.common.commlog;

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

/** A communication's template: one listed in PMTCOCOMMTMPLSFU sends from the current user's address. */
public class CommLogTemplateTest
{
    @Test
    public void aListedTemplateSendsFromTheUsersAddress() throws Exception
    {
        // The email set here on the user info is what a listed template should copy into SENDFROM.
        UserInfo user = MXServer.getMXServer().getUserInfo("tsdsender");
        user.setEmail("sender@example.org");
        MboSetRemote domains = MXServer.getMXServer().getMboSet("ALNDOMAIN", user);
        MboRemote listed = domains.add();
        listed.setValue("DOMAINID", "PMTCOCOMMTMPLSFU");
        listed.setValue("VALUE", "TSDFROMME");
        domains.save();

        MboRemote log = MXServer.getMXServer().getMboSet("COMMLOG", user).add();
        log.setValue("TEMPLATEID", "TSDOTHER");
        // Before any listed template is chosen, SENDFROM stays null.
        assertTrue(log.isNull("SENDFROM"));
        log.setValue("TEMPLATEID", "TSDFROMME");
        assertEquals("sender@example.org", log.getString("SENDFROM"));
    }

    @Test
    public void theUsersAddressIsItsPersonsPrimaryOne() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("cl.mailer", new PrintStream(bytes, true));
        c.run("add PERSON PERSONID=cl.mailer PRIMARYEMAIL=t@example.org");
        c.run("add COMMTEMPLATE TEMPLATEID=CLT1 SENDFROM=t1@tmpl.org");
        c.run("add COMMTEMPLATE TEMPLATEID=CLT2 SENDFROM=t2@tmpl.org");
        c.run("add ALNDOMAIN DOMAINID=PMTCOCOMMTMPLSFU VALUE=CLT1");
        c.run("add COMMLOG OWNERTABLE=SR OWNERID=1 TEMPLATEID=CLT1");
        c.run("add COMMLOG OWNERTABLE=SR OWNERID=1 TEMPLATEID=CLT2");
        // Reset so the match below sees only the list command's output.
        bytes.reset();
        c.run("list COMMLOG templateid like 'CLT%' order by templateid");
        String out = bytes.toString();
        // CLT1, which is listed, shows the person's address; CLT2, which is not, keeps its
        // template's own.
        assertTrue(out, out.matches("(?s)[^\\n]*TEMPLATEID=CLT1  SENDFROM=t@example.org\n[^\\n]*TEMPLATEID=CLT2  SENDFROM=t2@tmpl.org\n"));
    }
}
