/*
 * Fee fields are tested through console commands and direct record access. A fee's date picks its
 * financial period, and a stored fee cannot move back to an earlier one. Choosing a calculation
 * resets the line price and changes which fields can be edited. The type must be a fee type, a
 * classification path must name a classification, and a work order's fee takes an approved task.
 * Several tests check that errors appear in order by matching the start of the buffer after a
 * reset.
 */
package psdi.plusp.app.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** A fee's fields: its date gives its financial period, a stored fee's period moves only forward, its calculation opens its own inputs and resets its line price; its type is one of the fee types, whose description it takes, as a work order's quote does; its classification path names a classification. */
public class PlusPGBTransFieldsTest
{
    @Test
    public void aFeeTakesItsPeriodFromItsDateAndItsInputsFromItsCalculation() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add FINANCIALPERIODS FINANCIALPERIOD=FP0 ORGID=gbtorg PERIODSTART=2025-12-01 PERIODEND=2026-01-01");
        c.run("add FINANCIALPERIODS FINANCIALPERIOD=FP1 ORGID=gbtorg PERIODSTART=2026-01-01 PERIODEND=2026-02-01");
        // FP2 runs to 2100, so dates from February 2026 on fall in it.
        c.run("add FINANCIALPERIODS FINANCIALPERIOD=FP2 ORGID=gbtorg PERIODSTART=2026-02-01 PERIODEND=2100-01-01");
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=gbtorg CUSTOMER=c1 \"DESCRIPTION=Fee fields\"");
        assertTrue(bytes.toString(), bytes.toString().contains("added PLUSPSALESORDER"));

        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", MXServer.getMXServer().getUserInfo("tester"));
        orders.setWhere("description = 'Fee fields'");
        MboRemote so = orders.getMbo(0);
        MboRemote fee = so.getMboSet("PLUSPGBTRANS").add();
        fee.setValue("type", "ACTUAL", 11L);
        // A new fee starts in FP2, the only period covering dates from February 2026 on.
        assertEquals("FP2", fee.getString("financialperiod"));
        fee.setValue("transdate", "2026-01-15");
        // The date 2026-01-15 lies in FP1, which runs from 2026-01-01 to 2026-02-01.
        assertEquals("FP1", fee.getString("financialperiod"));

        fee.setValue("lineprice", 40.0);
        fee.setValue("calculation", "KPI");
        // Choosing KPI resets the line price of 40 that was entered to 0.
        assertEquals(0.0, fee.getDouble("lineprice"), 0.0);
        assertFalse(fee.getMboValue("kpiname").isReadOnly());
        assertTrue(fee.getMboValue("quantity").isReadOnly());
        assertTrue(fee.getMboValue("lineprice").isReadOnly());
        fee.setValue("calculation", "ENTERED");
        // Going back to ENTERED makes the line price editable again.
        assertFalse(fee.getMboValue("lineprice").isReadOnly());
        // Saving stores the fee in FP1, which the lookup below depends on.
        orders.save();

        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", MXServer.getMXServer().getUserInfo("tester"));
        fees.setWhere("orgid = 'GBTORG' and financialperiod = 'FP1'");
        MboRemote stored = fees.getMbo(0);
        try
        {
            // FP0 is the period before FP1, so moving the stored fee back to it is refused with
            // invalidFinancialPeriod.
            stored.setValue("financialperiod", "FP0");
            fail("a period ending before the fee's own starts is refused");
        }
        catch (MXApplicationException e)
        {
            assertEquals("invalidFinancialPeriod", e.getErrorKey());
        }
    }

    @Test
    public void aFeesTypeIsOneOfTheFeeTypesWhoseDescriptionAWorkOrdersQuoteTakes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPGBTRANS TYPE=BOGUS");
        c.run("add PLUSPGBTRANS LINEPRICE=25"); // a fee's type is the user's: none refused
        c.run("add PLUSPGBTRANS TYPE=QUOTE");
        // The three outputs arrive in order: BOGUS is not valid, a fee with no type is refused as
        // null, and QUOTE is added.
        assertTrue(bytes.toString(), bytes.toString().startsWith("error system#notvalid [BOGUS, TYPE]\nerror system#null [PLUSPGBTRANS, TYPE]\nadded PLUSPGBTRANS"));
        c.run("add WORKORDER WONUM=gbtq SITEID=north");
        // The work order's id is read from its "added WORKORDER" line, and a not-to-exceed quote
        // of 400 is added under it.
        c.run("add WORKORDER " + bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1") + " QUOTE TYPE=QUOTE QUOTETYPE=NTE QUOTEDPRICE=400");
        c.run("list PLUSPGBTRANS wonum = 'GBTQ'");
        // The fee the quote made carries the description QUOTE.
        assertTrue(bytes.toString(), bytes.toString().contains("DESCRIPTION=QUOTE"));
    }

    @Test
    public void aFeesClassificationPathNamesAClassificationAndShowsItsOwn() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Classification GBTPATH has the hierarchy path FEES, which the fee should show.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=GBTPATH CLASSIFICATIONID=GBTPATH HIERARCHYPATH=FEES");
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=gbtorg CUSTOMER=c1 \"DESCRIPTION=Path order\"");
        String order = bytes.toString().replaceAll("(?s).*added PLUSPSALESORDER (\\d+).*", "$1");
        c.run("add PLUSPSALESORDER " + order + " PLUSPGBTRANS TYPE=ACTUAL CLASSSTRUCTUREID=GBTPATH \"DESCRIPTION=Path fee\"");
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        fees.setWhere("description = 'Path fee'");
        String id = Long.toString(fees.getMbo(0).getUniqueIDValue());
        assertEquals(bytes.toString(), "FEES", fees.getMbo(0).getString("HIERARCHYPATH"));
        // NOPATH names no classification and is refused with invalidPath.
        c.run("set PLUSPGBTRANS " + id + " HIERARCHYPATH=NOPATH");
        c.run("set PLUSPGBTRANS " + id + " CLASSSTRUCTUREID=");
        // After the classification is cleared, setting the path FEES brings GBTPATH back, as
        // checked below.
        c.run("set PLUSPGBTRANS " + id + " HIERARCHYPATH=FEES");
        assertTrue(bytes.toString(), bytes.toString().contains("error assetcatalog#invalidPath [NOPATH]"));
        fees.reset();
        assertEquals("GBTPATH", fees.getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    @Test
    public void aWorkOrdersFeeTakesAnApprovedTaskOfItAndItsNumber() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WORKORDER WONUM=gbtw1 SITEID=north STATUS=APPR");
        c.run("add WORKORDER WONUM=gbtw1t SITEID=north PARENT=gbtw1 ISTASK=1 TASKID=10 STATUS=APPR");
        // Task 20 is given no status, unlike the approved parent and task 10.
        c.run("add WORKORDER WONUM=gbtw1u SITEID=north PARENT=gbtw1 ISTASK=1 TASKID=20");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("tester"));
        wos.setWhere("wonum = 'GBTW1'");
        String id = Long.toString(wos.getMbo(0).getUniqueIDValue());
        bytes.reset();
        c.run("add WORKORDER " + id + " PLUSPGBTRANS TYPE=ACTUAL TASKID=20");
        c.run("add WORKORDER " + id + " PLUSPGBTRANS TYPE=ACTUAL TASKID=99");
        c.run("add WORKORDER " + id + " PLUSPGBTRANS TYPE=ACTUAL TASKID=10");
        // The unapproved task 20 is refused, task 99 does not exist, and the approved task 10 is
        // accepted.
        assertTrue(bytes.toString(), bytes.toString().startsWith("error workorder#NotAllowedTaskIDActual [TASKID, 20]\nerror workorder#NotValidTaskID [TASKID, 99]\nadded"));
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        fees.setWhere("taskid = 10 and siteid = 'NORTH'");
        // The fee is stored under the task's own work order number, GBTW1T, not the parent's.
        assertEquals("GBTW1T", fees.getMbo(0).getString("wonum"));
        c.run("add WORKORDER WONUM=gbtr1 SITEID=north STATUS=APPR WOCLASS=RELEASE");
        c.run("add WORKORDER WONUM=gbtr1t SITEID=north PARENT=gbtr1 ISTASK=1 TASKID=10 STATUS=APPR WOCLASS=RELEASE");
        MboSetRemote releases = MXServer.getMXServer().getMboSet("WORELEASE", MXServer.getMXServer().getUserInfo("tester"));
        releases.setWhere("wonum = 'GBTR1'");
        bytes.reset();
        c.run("add WORELEASE " + releases.getMbo(0).getUniqueIDValue() + " PLUSPGBTRANS TYPE=ACTUAL TASKID=10");
        // A release work order accepts a fee for its approved task 10 in the same way.
        assertTrue(bytes.toString(), bytes.toString().startsWith("added"));
    }
}
