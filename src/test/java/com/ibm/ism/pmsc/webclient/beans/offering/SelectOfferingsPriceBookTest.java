/*
 * Adds an organisation with item set PBSCSET, two offerings in that set and one in another, and
 * two price books of that organisation. It then runs the selectofferings dialog through Console
 * events and lists the resulting price book lines. The first book runs the dialog twice, to show
 * that no line is repeated. The second uses a query naming one offering from each set, so only the
 * offering in the book's item set is added.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The price book's offerings dialog (selectofferings, PMSCSelectOfferingsPriceBookBean, 06-pmsc.reg), typed into the start: the offerings
 *  of the book's organisation's item set, or those its query names, become the lines of the book shown, once each. */
public class SelectOfferingsPriceBookTest
{
    @Test
    public void theOfferingsOfTheBooksItemSetBecomeItsLinesOnceEach() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add ORGANIZATION ORGID=PBSCORG ITEMSETID=PBSCSET");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCSELECTOFFERI1 CLASSIFICATIONID=OCSELECTOFFERI1");
        console.run("add PMSCOFFERING ITEMNUM=PBSCOFF1 ITEMSETID=PBSCSET CLASSSTRUCTUREID=OCSELECTOFFERI1 DESCRIPTION=Mail");
        console.run("add PMSCOFFERING ITEMNUM=PBSCOFF2 ITEMSETID=PBSCSET CLASSSTRUCTUREID=OCSELECTOFFERI1 DESCRIPTION=Phone");
        console.run("add PMSCOFFERING ITEMNUM=PBSCOFF3 ITEMSETID=PBSCOTH CLASSSTRUCTUREID=OCSELECTOFFERI1 DESCRIPTION=Desk");
        console.run("add PLUSPPRICEBOOK PRICEBOOK=PBSC1 ORGID=PBSCORG TYPE=ITEM");
        console.run("add PLUSPPRICEBOOK PRICEBOOK=PBSC2 ORGID=PBSCORG TYPE=ITEM");
        console.run("event PLUSPPB filterrows PRICEBOOK=PBSC");
        // Clears the setup output; whatever remains after the sent lines are removed is put in
        // front of the list, so any message would break the expected text.
        out.reset();
        // Each entry completes "event PLUSPPB": a leading space targets the app and a colon
        // targets the dialog; nextrow switches from PBSC1 to PBSC2 before the query run, whose
        // value is quoted because it holds spaces and commas.
        for (String line : new String[] {" selectofferings", ":selectofferings execute", ":selectofferings dialogclose", " selectofferings",
            ":selectofferings execute", ":selectofferings dialogclose", " nextrow", " selectofferings",
            ":selectofferings setvalue \"PLUSPOFFERINGQRY=itemnum in ('PBSCOFF2', 'PBSCOFF3')\"", ":selectofferings execute"})
            console.run("event PLUSPPB" + line);
        MboSetRemote lines = MXServer.getMXServer().getMboSet("PLUSPPBLINE", null);
        lines.setWhere("pricebook like 'PBSC%'");
        lines.setOrderBy("pricebook, itemnum");
        StringBuilder listed = new StringBuilder(out.toString().replaceAll("(?m)^sent .*\n", ""));
        // Reads rows until getMbo returns null, ordered by book and then item.
        for (int i = 0; lines.getMbo(i) != null; i++)
            listed.append(lines.getMbo(i).getString("PRICEBOOK")).append(':').append(lines.getMbo(i).getString("ITEMNUM")).append(' ');
        assertEquals("PBSC1:PBSCOFF1 PBSC1:PBSCOFF2 PBSC2:PBSCOFF2 ", listed.toString());
    }
}
