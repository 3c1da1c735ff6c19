package com.ibm.ism.pmsc.webclient.beans.cr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.SessionContext;

/** The user's open carts (allopen, AllOpenCRsBean, 06-pmsc.reg): submitted ones of the user and of those reporting to them, not drafts nor
 *  history, newest first. */
public class OpenCartsTest
{
    @Test
    public void theUsersOpenCartsAreListedWithoutDraftsAndHistory() throws Exception
    {
        Console console = new Console("opener", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=OPENER");
        console.run("add PMSCCR DESCRIPTION=opdraft");
        console.run("add PMSCCR DESCRIPTION=opnew STATUS=NEW");
        console.run("add PMSCCR DESCRIPTION=opprog STATUS=INPROG STATUSDATE=2099-01-01");
        console.run("add PMSCCR DESCRIPTION=ophistory STATUS=CLOSED HISTORYFLAG=1");
        console.run("add PERSON PERSONID=OPREPORT SUPERVISOR=OPENER");
        console.run("add PMSCCR DESCRIPTION=opreport STATUS=NEW REQUESTEDBY=OPREPORT REQUESTEDFOR=OPREPORT STATUSDATE=2098-01-01");
        console.run("add PERSON PERSONID=OPOTHER");
        console.run("add PMSCCR DESCRIPTION=opother STATUS=NEW REQUESTEDBY=OPOTHER REQUESTEDFOR=OPOTHER");
        MboSetRemote carts = new SessionContext(MXServer.getMXServer().getUserInfo("opener")).openApp("PMSCCRCART").getDataBean("allopen").getMboSet();
        assertEquals(3, carts.count());
        assertEquals("opprog", carts.getMbo(0).getString("DESCRIPTION"));
        assertEquals("opreport", carts.getMbo(1).getString("DESCRIPTION"));
        assertEquals("opnew", carts.getMbo(2).getString("DESCRIPTION"));
    }

    /** the start gives its user a person, as a host's user has one (Console.main, personOfUser): its carts' screen opens on a fresh start */
    @Test
    public void theStartsUserHasTheCartsScreen() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("starter", new PrintStream(out, true));
        console.personOfUser();
        console.run("add PMSCCR DESCRIPTION=stcart STATUS=NEW");
        out.reset();
        console.run("event PMSCCRCART:allopen NEXT");
        assertEquals("system#lastrecord\nsent NEXT to pmsccrcart\n", out.toString());
    }

    /** typed into the start: a changed cart is offered for saving before the list moves on (PmScCRBean), yes saves it, no drops the change (the list read again, on its
     *  first row) */
    @Test
    public void aChangedCartIsOfferedForSavingBeforeTheListMovesOn() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("mover", new PrintStream(out, true));
        console.run("add PERSON PERSONID=MOVER");
        console.run("add PMSCCR DESCRIPTION=mvone STATUS=NEW STATUSDATE=2099-01-02");
        console.run("add PMSCCR DESCRIPTION=mvtwo STATUS=NEW STATUSDATE=2099-01-01");
        console.run("add PMSCCR DESCRIPTION=mvdraft"); // a draft cart, which the carts' application shows
        out.reset();
        for (String line : new String[] {"event PMSCCRCART:allopen setvalue DESCRIPTION=mvsaved", "event PMSCCRCART:allopen NEXT", "answer yes",
            "event PMSCCRCART:allopen NEXT", "event PMSCCRCART:allopen setvalue DESCRIPTION=mvdropped", "event PMSCCRCART:allopen PREVIOUS", "answer no",
            "event PMSCCRCART:allopen PREVIOUS"})
            console.run(line);
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("description like 'mv%' and status = 'NEW'");
        carts.setOrderBy("description");
        StringBuilder kept = new StringBuilder(out.toString().replaceAll("(?m)^(sent|answered) .*\n", ""));
        for (int i = 0; carts.getMbo(i) != null; i++)
            kept.append(carts.getMbo(i).getString("DESCRIPTION")).append(' ');
        assertEquals("jspmessages#savecontinue\nsystem#lastrecord\njspmessages#savecontinue\nsystem#firstrecord\nsystem#firstrecord\nmvsaved mvtwo ", kept.toString());
    }
}
