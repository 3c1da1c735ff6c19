/*
 * Builds a TOOL price book for organization eagle with one line, DRILL7 at list price 75, approves
 * it and saves it. It then adds a TOOLTRANS for drill7 through the Console and expects that line's
 * PLUSPLISTPRICE to be 75.
 */
package psdi.plusp.app.tool;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The customer extension of tools through the start: a tool line takes its tool's list price from the organization's approved price book. */
public class PlusPToolTransTest
{
    @Test
    public void aToolLineTakesItsListPriceFromTheApprovedPriceBook() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPPRICEBOOK PRICEBOOK=pbtool ORGID=eagle TYPE=TOOL");
        // The set is opened with tester's user info, so the line, the status change and the save
        // all run as that user.
        MboSetRemote books = MXServer.getMXServer().getMboSet("PLUSPPRICEBOOK", MXServer.getMXServer().getUserInfo("tester"));
        books.setWhere("pricebook = 'PBTOOL'");
        // The line is added through the book's PLUSPPBLINE relationship, so saving the book set
        // stores it too.
        MboRemote line = books.getMbo(0).getMboSet("PLUSPPBLINE").add();
        line.setValue("itemnum", "DRILL7");
        line.setValue("listprice", 75.0);
        ((StatefulMboRemote) books.getMbo(0)).changeStatus("APPR", null, "approved");
        books.save();

        // The item is given in lower case here while the price book holds DRILL7.
        c.run("add TOOLTRANS SITEID=bedford ORGID=eagle ITEMNUM=drill7");
        String id = bytes.toString().replaceAll("(?s).*added TOOLTRANS (\\d+).*", "$1");
        MboSetRemote tools = MXServer.getMXServer().getMboSet("TOOLTRANS", null);
        tools.setWhere("tooltransid = " + id);
        // A delta of 0.0 demands exactly 75.0; the console output is the failure message.
        assertEquals(bytes.toString(), 75.0, tools.getMbo(0).getDouble("PLUSPLISTPRICE"), 0.0);
    }
}
