package com.ibm.ism.pmsc.offering;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The catalog's display conditions, with prices shown (pmsc.catalog.displayprice 1 in the tests' registry). */
public class DisplayConditionsTest
{
    private static MboRemote one(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.getMbo(0);
    }

    @Test
    public void pricesCustomDialogsStatusAndLaunchDecideWhatIsShown() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PMSCOFFERING ITEMNUM=DCOFF ITEMSETID=SET1 PRESENTATIONTYPE=CUSTOM SHOWPRICE=0");
        console.run("add PMSCCATALOG ITEMNUM=DCCAT ITEMSETID=SET1");
        console.run("add PMSCCATALOGOFFMAP ITEMNUM=DCCAT ITEMSETID=SET1 OFFERINGNUM=DCOFF OFFERINGITEMSETID=SET1");
        console.run("add SR DESCRIPTION=dcnocart");
        console.run("add SR DESCRIPTION=dcincart PMSCCRID=DCCART");
        console.run("add PMSCCRSPEC ITEMNUM=DCOFF PMSCITEMSETID=SET1");
        MboRemote offering = one("PMSCOFFERING", "itemnum = 'DCOFF'");
        long off = offering.getUniqueIDValue();
        console.run("condition PMSCHIDEPRICE PMSCOFFERING " + off);
        console.run("condition PMSCCUSTOMDISPCONDITION PMSCOFFERING " + off);
        console.run("condition PMSCDISPLAYPRICESR SR " + one("SR", "description = 'dcnocart'").getUniqueIDValue());
        console.run("condition PMSCDISPLAYPRICESR SR " + one("SR", "description = 'dcincart'").getUniqueIDValue());
        console.run("condition PMSCDIALOGDISPLAYPRICE PMSCCRSPEC " + one("PMSCCRSPEC", "itemnum = 'DCOFF'").getUniqueIDValue());
        console.run("condition BTNDSPCONDTN PMSCCATALOG " + one("PMSCCATALOG", "itemnum = 'DCCAT'").getUniqueIDValue());
        String out = bytes.toString();
        assertTrue(out, out.contains("PMSCHIDEPRICE is false"));
        assertTrue(out, out.contains("PMSCCUSTOMDISPCONDITION is true"));
        assertTrue(out, out.contains("PMSCDISPLAYPRICESR is false\n") && out.contains("PMSCDISPLAYPRICESR is true"));
        assertTrue(out, out.contains("PMSCDIALOGDISPLAYPRICE is false"));
        assertTrue(out, out.contains("BTNDSPCONDTN is false"));

        MboRemote map = offering.getMboSet("PMSCCATALOGOFFMAP").getMbo(0);
        assertFalse("a pending offering's map row", map.evaluateCondition("PMSCSTATUSCONDITION"));
        offering.setValue("STATUS", "ACTIVE");
        assertTrue(map.evaluateCondition("PMSCSTATUSCONDITION"));
    }
}
