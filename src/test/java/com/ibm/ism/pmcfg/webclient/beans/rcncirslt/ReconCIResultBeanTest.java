/*
 * Drives the reconciliation results application through a web session and through typed console
 * events, then checks what the events leave in the database and in the messages shown. Each test
 * first builds its records with console add commands. It then opens the application or types
 * events, and reads records back with the set helper. The promotion tests answer the yes/no
 * question by storing an answer before the event and clearing it after, so those three calls run
 * in that order. The ticket tests find each new record by the result's id in CIRECONRSTKT and
 * check that the success message names that record.
 */
package com.ibm.ism.pmcfg.webclient.beans.rcncirslt;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The reconciliation results application: a result's actual value is promoted to its CI once confirmed; its ticket dialog makes a request that names it. */
public class ReconCIResultBeanTest
{
    /**
     * Returns an unfetched set of the named object, opened with the system user's info rather than
     * the test session's, with the where clause applied; callers take its first record, so a where
     * that matches nothing fails there.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void theActualValueIsPromotedOnceConfirmed() throws Exception
    {
        // Prepares the default CI lifecycle through the lifecycle test's helper before any CI is
        // added.
        CILifecycleTest.defaultLifecycle();
        // The console writes to a buffer that is never read; these adds are setup, and the
        // assertions at the end check their effect on the records.
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // Builds one class with one attribute RAM, a CI and an actual CI of that class that each
        // hold RAM, and a result saying the CI's 4GB differs from the actual 8GB.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RCNB CLASSIFICATIONID=RCNB");
        c.run("add ASSETATTRIBUTE ASSETATTRID=RAM");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=RCNB ASSETATTRID=RAM");
        c.run("add CI CINUM=RCNBCI CLASSSTRUCTUREID=RCNB");
        c.run("add CISPEC CINUM=RCNBCI ASSETATTRID=RAM CLASSSTRUCTUREID=RCNB ALNVALUE=4GB");
        c.run("add ACTCI ACTCINUM=RCNBACT CLASSSTRUCTUREID=RCNB");
        c.run("add ACTCISPEC ACTCINUM=RCNBACT ASSETATTRID=RAM CLASSSTRUCTUREID=RCNB");
        c.run("add RECONCIRESULT CINUM=RCNBCI ACTCINUM=RCNBACT AUTHATTRIBUTE=RAM ACTCIATTRIBUTE=RAM CIVALUE=4GB ACTCIVALUE=8GB");
        // A web session as the user tester; its message list collects the questions and
        // confirmations the events raise.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RECONCIRESULT");
        // Narrows the application's list to this test's CI; reset re-runs the query so the event
        // below acts on that result.
        app.getAppBean().setUserWhere("cinum = 'RCNBCI'");
        app.getAppBean().reset();

        // With no stored answer, the first event stops at the question, whose parameters are the
        // attribute, the CI and 0.
        WebClientRuntime.sendEvent(new WebClientEvent("VERIFYPROMOTE", app.getId(), null, session));
        assertEquals("[PMCFG#promotion_verify [RAM, RCNBCI, 0]]", session.getMessages().toString());
        // Cleared so the next assertion sees only the messages of the confirmed event.
        session.getMessages().clear();
        // Stores a yes for the promotion_verify question so the same event now runs past it.
        MXApplicationYesNoCancelException.setUserInput("promotion_verify", session.getUserInfo(), MXApplicationYesNoCancelException.YES);
        WebClientRuntime.sendEvent(new WebClientEvent("VERIFYPROMOTE", app.getId(), null, session));
        MXApplicationYesNoCancelException.setUserInput("promotion_verify", session.getUserInfo(), MXApplicationYesNoCancelException.NULL); // the answer was for that event alone
        assertEquals("[reconresults#resolvedrecord]", session.getMessages().toString());
        // The CI's RAM spec now holds the actual value 8GB in place of 4GB, and the result reads
        // as resolved.
        assertEquals("8GB", set("CISPEC", "cinum = 'RCNBCI'").getMbo(0).getString("ALNVALUE"));
        assertEquals(true, set("RECONCIRESULT", "cinum = 'RCNBCI'").getMbo(0).getBoolean("RESOLVED"));
    }

    /** an actual value the numeric attribute refuses is not promoted: the result stays unresolved */
    @Test
    public void aValueTheNumericAttributeRefusesLeavesTheResultOpen() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RCNN CLASSIFICATIONID=RCNN");
        // Here the attribute is numeric, while the result's actual value below is the word eight
        // rather than a number.
        c.run("add ASSETATTRIBUTE ASSETATTRID=CPUS DATATYPE=NUMERIC");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=RCNN ASSETATTRID=CPUS DATATYPE=NUMERIC");
        c.run("add CI CINUM=RCNNCI CLASSSTRUCTUREID=RCNN");
        c.run("add CISPEC CINUM=RCNNCI ASSETATTRID=CPUS CLASSSTRUCTUREID=RCNN");
        c.run("add ACTCI ACTCINUM=RCNNACT CLASSSTRUCTUREID=RCNN");
        c.run("add ACTCISPEC ACTCINUM=RCNNACT ASSETATTRID=CPUS CLASSSTRUCTUREID=RCNN");
        c.run("add RECONCIRESULT CINUM=RCNNCI ACTCINUM=RCNNACT AUTHATTRIBUTE=CPUS ACTCIATTRIBUTE=CPUS CIVALUE=4 ACTCIVALUE=eight");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RECONCIRESULT");
        app.getAppBean().setUserWhere("cinum = 'RCNNCI'");
        app.getAppBean().reset();
        // The yes is stored before the event, so the question is answered at once, and it is
        // cleared right after.
        MXApplicationYesNoCancelException.setUserInput("promotion_verify", session.getUserInfo(), MXApplicationYesNoCancelException.YES);
        WebClientRuntime.sendEvent(new WebClientEvent("VERIFYPROMOTE", app.getId(), null, session));
        MXApplicationYesNoCancelException.setUserInput("promotion_verify", session.getUserInfo(), MXApplicationYesNoCancelException.NULL);
        // Read back through a new set, so the flag comes from the database rather than from the
        // application's own record.
        assertEquals(false, set("RECONCIRESULT", "cinum = 'RCNNCI'").getMbo(0).getBoolean("RESOLVED"));
    }

    /**
     * Two console users type the same three events: rcnwn, whose default site is empty, is
     * refused, and rcnwo, whose profile site is RCNWSITE, gets one work order on that site and its
     * organization.
     */
    @Test
    public void theWorkOrderDialogMakesAWorkOrderAtTheUsersSite() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ORGANIZATION ORGID=RCNWORG");
        c.run("add SITE SITEID=RCNWSITE ORGID=RCNWORG");
        // A result identified only by its rule name, which the filterrows event below selects.
        c.run("add RECONCIRESULT RULENAME=RCNWO");
        // Registry properties give each user a default site; the key holds the user name in upper
        // case.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.RCNWO.site", "RCNWSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.RCNWN.site", ""); // a user with no default site is refused
        // Separate buffers keep the refused user's output apart from the successful user's, so
        // each can be checked alone.
        ByteArrayOutputStream refused = new ByteArrayOutputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // rcnwn runs first; the count of one below shows that its attempt made no work order.
        for (Console typed : new Console[] { new Console("rcnwn", new PrintStream(refused, true)), new Console("rcnwo", new PrintStream(out, true)) })
            for (String line : "event RECONCIRESULT filterrows RULENAME=RCNWO|event RECONCIRESULT createwo|event RECONCIRESULT execute".split("\\|"))
                typed.run(line); // the dialog placed as createwo, its OK
        assertEquals(true, refused.toString().contains("reconresults#DefaultSiteIDIsRequired"));
        // A work order made from a result carries the result's RECONRESULTID in CIRECONRSTKT,
        // which is how this one is found.
        MboSetRemote wos = set("WORKORDER", "cireconrstkt = '" + set("RECONCIRESULT", "rulename = 'RCNWO'").getMbo(0).getString("RECONRESULTID") + "'");
        assertEquals(1, wos.count());
        assertEquals("RCNWSITE", wos.getMbo(0).getString("SITEID"));
        assertEquals("RCNWORG", wos.getMbo(0).getString("ORGID"));
        // The success message names the new work order's number.
        assertEquals(true, out.toString().contains("reconresults#SuccessWOCreated [" + wos.getMbo(0).getString("WONUM") + "]"));
    }

    /** typed into the start: each ticket dialog (createsr, createincident, createproblem, createpr) makes a ticket of the result
     *  shown, on two results; a dialog mistyped opens nothing */
    @Test
    public void theTicketDialogsMakeTicketsThatNameTheResult() throws Exception
    {
        // One console as tester writes all output to one buffer, which is reset before each
        // execute so that only that event's messages are checked.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String result : new String[] {"RCNTKA", "RCNTKB"})
        {
            // MESSAGE is quoted so the space inside it stays part of one value; that text starts
            // each ticket's long description.
            c.run("add RECONCIRESULT RULENAME=" + result + " \"MESSAGE=" + result + " differs\"");
            String id = set("RECONCIRESULT", "rulename = '" + result + "'").getMbo(0).getString("RECONRESULTID");
            // Each row holds the dialog event, the object to query, the CLASS the ticket must
            // have, and the success message key; createpr makes an SR-class record found through
            // PMCOMSR.
            for (String[] dialog : new String[][] {{"createsr", "SR", "SR", "SuccessSRCreated"}, {"createincident", "INCIDENT", "INCIDENT", "SuccessINCCreated"},
                {"createproblem", "PROBLEM", "PROBLEM", "SuccessPROBCreated"}, {"createpr", "PMCOMSR", "SR", "SuccessSRCreated"}})
            {
                // Filtering first makes this result the one the dialog acts on, for each of the
                // eight runs (two results times four dialogs).
                c.run("event RECONCIRESULT filterrows RULENAME=" + result);
                c.run("event RECONCIRESULT " + dialog[0]);
                out.reset();
                c.run("event RECONCIRESULT execute");
                c.run("event RECONCIRESULT dialogclose");
                // For SR class, pmcomtype tells the two dialogs apart: for example, {createpr,
                // PMCOMSR, SR} gives class = 'SR' and pmcomtype is not null, while createsr gives
                // pmcomtype is null.
                MboSetRemote tickets = set(dialog[1], "cireconrstkt = '" + id + "' and class = '" + dialog[2] + "'" + (dialog[2].equals("SR") ? " and pmcomtype is " + (dialog[1].equals("SR") ? "" : "not ") + "null" : ""));
                // The console output goes into the failure message, so a count other than one
                // shows what the execute printed.
                assertEquals(dialog[0] + " " + out, 1, tickets.count());
                assertEquals(true, tickets.getMbo(0).getString("DESCRIPTION_LONGDESCRIPTION").startsWith(result + " differs"));
                assertEquals(true, out.toString().startsWith("reconresults#" + dialog[3] + " [" + tickets.getMbo(0).getString("TICKETID") + "]"));
            }
        }
        out.reset();
        // createprob is not one of the dialog events (createproblem is), so the console reports
        // that the application has no such event.
        c.run("event RECONCIRESULT createprob");
        assertEquals("error system#noevent [createprob, reconciresult]", out.toString().trim());
    }
}
