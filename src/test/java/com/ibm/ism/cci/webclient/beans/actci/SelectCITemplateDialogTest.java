/*
 * Checks which CI templates the actual CI application's template dialog offers for an actual CI.
 * Each test builds classification records, templates and an actual CI through a system-user
 * Console, then calls offered. offered opens the ACTCI application as a given user, narrows it to
 * that actual CI, sends the selecttemplate event and reads the CICLASSID of each row of the dialog
 * bean. The expected strings list class IDs, each followed by one space, in the order the dialog's
 * rows come. Each test uses its own prefix (SLT, SLC, SLR), so its records stay apart from those
 * of the other tests.
 */
package com.ibm.ism.cci.webclient.beans.actci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The actual CI application's template dialog: an actual CI of no customer is offered its class's templates to a global CI class. */
public class SelectCITemplateDialogTest
{
    @Test
    public void onlyTheTemplatesToAGlobalClassAreOffered() throws Exception
    {
        // The Console runs as the system user, and its output goes to a buffer that nothing reads.
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SLTACT CLASSIFICATIONID=SLT.ACT");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SLTGLB CLASSIFICATIONID=SLT.GLOBAL");
        // PLUSPISGLOBAL=0 makes SLTOWN not global, while the other two classes leave that
        // attribute unset.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SLTOWN CLASSIFICATIONID=SLT.OWN PLUSPISGLOBAL=0");
        // Both templates start from the actual class SLTACT and differ only in their target CI
        // class.
        c.run("add CITEMPLATE TOPCICLASSID=SLTGLB TOPACTCICLASSID=SLTACT ACTCICLASSID=SLTACT CICLASSID=SLTGLB");
        c.run("add CITEMPLATE TOPCICLASSID=SLTOWN TOPACTCICLASSID=SLTACT ACTCICLASSID=SLTACT CICLASSID=SLTOWN");
        // No PLUSPCUSTOMER is given, so this actual CI has no customer.
        c.run("add ACTCI ACTCINUM=SLTACT1 CLASSSTRUCTUREID=SLTACT");
        // Only SLTGLB is expected: SLTOWN's template drops out because its class is not global and
        // the actual CI has no customer to bring it in.
        assertEquals("SLTGLB ", offered("tester", "SLTACT1"));
    }

    /** an actual CI of a customer is offered also the templates to the classes of its customer (PLUSPCUSTASSOC) */
    @Test
    public void aCustomersActualCIIsOfferedItsCustomersClassesToo() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SLCACT CLASSIFICATIONID=SLC.ACT");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SLCGLB CLASSIFICATIONID=SLC.GLOBAL");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SLCOWN CLASSIFICATIONID=SLC.OWN PLUSPISGLOBAL=0");
        c.run("add CITEMPLATE TOPCICLASSID=SLCGLB TOPACTCICLASSID=SLCACT ACTCICLASSID=SLCACT CICLASSID=SLCGLB");
        c.run("add CITEMPLATE TOPCICLASSID=SLCOWN TOPACTCICLASSID=SLCACT ACTCICLASSID=SLCACT CICLASSID=SLCOWN");
        c.run("add PLUSPCUSTOMER CUSTOMER=SLCCUST");
        // PLUSPCUSTASSOC refers to the class by OWNERTABLE and its unique ID rather than by
        // CLASSSTRUCTUREID, so that ID is read from the saved SLCOWN record.
        psdi.mbo.MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        classes.setWhere("classstructureid = 'SLCOWN'");
        c.run("add PLUSPCUSTASSOC CUSTOMER=SLCCUST OWNERTABLE=CLASSSTRUCTURE OWNERID=" + classes.getMbo(0).getUniqueIDValue());
        // The actual CI belongs to SLCCUST, whose association covers the non-global class SLCOWN.
        c.run("add ACTCI ACTCINUM=SLCACT1 CLASSSTRUCTUREID=SLCACT PLUSPCUSTOMER=SLCCUST");
        // The expected string holds both classes, global first, so the customer's class is added
        // to the global one and does not replace it.
        assertEquals("SLCGLB SLCOWN ", offered("tester", "SLCACT1"));
    }

    /** a user of a group whose QUALIFIED row restriction of the CI classes leaves one out is not offered its templates
     * (CCISelectCITemplateBean.isCIClassAppropriateForUser: the class record's checkQualifiedRestriction) */
    @Test
    public void aRestrictedUserIsOfferedOnlyTheTemplatesOfTheClassesHisRestrictionLetsThrough() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // SLRNONET accepts every class but SLRNET. The QUALIFIED row restriction ties it to group
        // SLRGRP on CLASSSTRUCTURE, and SLRUSER is that group's only member added here. Neither
        // class sets PLUSPISGLOBAL=0.
        for (String cmd : new String[] {"add CLASSSTRUCTURE CLASSSTRUCTUREID=SLRACT CLASSIFICATIONID=SLR.ACT", "add CLASSSTRUCTURE CLASSSTRUCTUREID=SLRSRV CLASSIFICATIONID=SLR.SRV",
                "add CLASSSTRUCTURE CLASSSTRUCTUREID=SLRNET CLASSIFICATIONID=SLR.NET", "add CITEMPLATE TOPCICLASSID=SLRSRV TOPACTCICLASSID=SLRACT ACTCICLASSID=SLRACT CICLASSID=SLRSRV",
                "add CITEMPLATE TOPCICLASSID=SLRNET TOPACTCICLASSID=SLRACT ACTCICLASSID=SLRACT CICLASSID=SLRNET", "add PLUSPCUSTOMER CUSTOMER=SLRCUST",
                "add ACTCI ACTCINUM=SLRACT1 CLASSSTRUCTUREID=SLRACT PLUSPCUSTOMER=SLRCUST", "add CONDITION CONDITIONNUM=SLRNONET TYPE=EXPRESSION \"EXPRESSION=classstructureid <> 'SLRNET'\"",
                "add GROUPUSER GROUPNAME=SLRGRP USERID=SLRUSER", "add SECURITYRESTRICT GROUPNAME=SLRGRP OBJECTNAME=CLASSSTRUCTURE TYPE=ROW RESTRICTION=QUALIFIED CONDITIONNUM=SLRNONET"})
            c.run(cmd);
        // For SLRUSER the restriction filters out SLRNET, so only SLRSRV's template remains.
        assertEquals("SLRSRV ", offered("SLRUSER", "SLRACT1"));
        // tester is not in SLRGRP and sees both, which shows that the restriction decides, not the
        // templates themselves.
        assertEquals("SLRSRV SLRNET ", offered("tester", "SLRACT1"));
    }

    /** the CI classes of the templates the actual CI's template dialog offers the user */
    private static String offered(String user, String actci) throws Exception
    {
        // Each call builds a new session from the user's info, so two calls in one test, as user
        // and as tester, share no application state.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo(user));
        AppInstance app = session.openApp("ACTCI");
        // The user where narrows the application to the one actual CI, and reset applies it, so
        // the event below works on that record.
        app.getAppBean().setUserWhere("actcinum = '" + actci + "'");
        app.getAppBean().reset();
        // The event carries no value. Its dialog bean is then looked up under the same id,
        // selecttemplate.
        WebClientRuntime.sendEvent(new WebClientEvent("selecttemplate", app.getId(), null, session)); // its dialog, placed as selecttemplate
        DataBean dialog = app.getDataBean("selecttemplate");
        // This check makes sure the rows read below come from CCISelectCITemplateBean and not from
        // some other bean in that place.
        assertTrue(dialog instanceof CCISelectCITemplateBean);
        StringBuilder offered = new StringBuilder();
        // getMbo returns null past the last row, which ends the loop. An empty dialog yields "".
        for (int i = 0; dialog.getMbo(i) != null; i++)
            offered.append(dialog.getMbo(i).getString("CICLASSID")).append(' ');
        // Each class is followed by a space, so rows SLCGLB and SLCOWN give "SLCGLB SLCOWN ".
        return offered.toString();
    }
}
