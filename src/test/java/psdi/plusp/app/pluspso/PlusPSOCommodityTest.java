/*
 * Checks, through a tester Console and a sales order set opened as tester, that an order's
 * commoditygroup must be an existing commodity group. It also checks that the order's commodity is
 * kept when the same group is set again and cleared when the group changes to one the commodity is
 * not under.
 */
package psdi.plusp.app.pluspso;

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

/** A service order's commodity group: one of the host's commodity groups; a commodity stays only while it is of the group. */
public class PlusPSOCommodityTest
{
    @Test
    public void aCommodityStaysOnlyUnderItsGroup() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add COMMODITIES COMMODITY=sogrp1");
        c.run("add COMMODITIES COMMODITY=sogrp2");
        // socmd1 sits under sogrp1 only, which the last two steps depend on.
        c.run("add COMMODITIES COMMODITY=socmd1 PARENT=sogrp1");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote order = orders.add();
        try
        {
            // A group that was never added is refused with invalidgroup.
            order.setValue("commoditygroup", "NOGRP");
            fail("no such group");
        }
        catch (MXException e)
        {
            assertEquals("invalidgroup", e.getErrorKey());
        }
        order.setValue("commoditygroup", "SOGRP1");
        order.setValue("commodity", "SOCMD1");
        // Setting the same group again keeps SOCMD1; moving to SOGRP2 clears it.
        order.setValue("commoditygroup", "SOGRP1");
        assertEquals("SOCMD1", order.getString("commodity"));
        order.setValue("commoditygroup", "SOGRP2");
        assertTrue(order.isNull("commodity"));
    }
}
