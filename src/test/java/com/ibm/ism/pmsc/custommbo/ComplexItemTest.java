/*
 * Gives an offering a custom object PMSCCOMPLEXITEM holding table data with a most of one row,
 * then adds an SR of that offering. It checks that the SR's complex item set stamps a new row with
 * the SR's TICKETID and refuses a second row with maxRowsAllowed. On the way it checks that
 * turning TABLEDATA off clears MAX.
 */
package com.ibm.ism.pmsc.custommbo;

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

/** A request's complex item rows take its ticket and stop at the most its offering's custom object allows. */
public class ComplexItemTest
{
    @Test
    public void aRequestTakesNoMoreComplexItemRowsThanItsOfferingAllows() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCOMPLEXITEM1 CLASSIFICATIONID=OCCOMPLEXITEM1");
        console.run("add PMSCOFFERING ITEMNUM=CPLXOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCCOMPLEXITEM1");
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'CPLXOFF'");
        MboRemote custom = offerings.getMbo(0).getMboSet("PMSCCUSTOMMBOS").add();
        custom.setValue("MBONAME", "PMSCCOMPLEXITEM");
        custom.setValue("TABLEDATA", true);
        custom.setValue("MAX", 3);
        // Turning TABLEDATA off clears the MAX of 3; it is turned back on before the real limit of
        // 1 is set.
        custom.setValue("TABLEDATA", false);
        assertTrue(custom.isNull("MAX"));
        custom.setValue("TABLEDATA", true);
        custom.setValue("MAX", 1);
        offerings.save();
        console.run("add SR DESCRIPTION=cplxsr PMSCITEMNUM=CPLXOFF PMSCITEMSETID=SET1");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("description = 'cplxsr'");
        MboRemote request = requests.getMbo(0);

        MboSetRemote rows = request.getMboSet("PMSCCOMPLEXITEM");
        assertEquals(request.getString("TICKETID"), rows.add().getString("TICKETID"));
        try
        {
            // With MAX 1 and one row already added, this add must throw.
            rows.add();
            fail("a second row past the most of one");
        }
        catch (MXException e)
        {
            assertEquals("maxRowsAllowed", e.getErrorKey());
        }
    }
}
