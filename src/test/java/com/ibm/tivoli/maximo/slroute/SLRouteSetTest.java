/*
 * Checks that addRoutes on the SLROUTE set makes one row per day from start to end, both days
 * included, for an AMCREW row or a LABOR row, and returns that count. Each test makes the owner,
 * calls addRoutes, saves, and then reads the rows back through a new set filtered by the owner's
 * key.
 */
package com.ibm.tivoli.maximo.slroute;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The routes of a crew, from the registry. */
public class SLRouteSetTest
{
    @Test
    public void aCrewGetsARouteEachDayFromStartToEnd() throws Exception
    {
        MboSetRemote crews = MXServer.getMXServer().getMboSet("AMCREW", null);
        MboRemote crew = crews.add();
        crew.setValue("AMCREW", "ROUTED");
        crew.setValue("ORGID", "EAGLENA");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SLRouteSet routes = (SLRouteSet) MXServer.getMXServer().getMboSet("SLROUTE", null);
        // The end is two days after the start, so the inclusive range gives three rows, the count
        // addRoutes returns.
        assertEquals(3, routes.addRoutes(crew, null, null, day.parse("2030-03-30"), day.parse("2030-04-01")));
        routes.save();

        routes = (SLRouteSet) MXServer.getMXServer().getMboSet("SLROUTE", null);
        routes.setWhere("amcrew = 'ROUTED'");
        // With the rows ordered by date, row 1 is the middle day.
        routes.setOrderBy("slroutedate");
        assertEquals(3, routes.count());
        assertEquals("2030-03-31", day.format(routes.getMbo(1).getDate("SLROUTEDATE")));
        assertEquals("EAGLENA", routes.getMbo(2).getString("ORGID"));
        // A crew's route leaves LABORCODE empty.
        assertEquals("", routes.getMbo(2).getString("LABORCODE"));
    }

    @Test
    public void aLaborGetsItsRoutesByItsLaborCode() throws Exception
    {
        MboRemote labor = MXServer.getMXServer().getMboSet("LABOR", null).add();
        labor.setValue("LABORCODE", "ROUTER");
        labor.setValue("ORGID", "EAGLENA");
        labor.getThisMboSet().save();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SLRouteSet routes = (SLRouteSet) MXServer.getMXServer().getMboSet("SLROUTE", null);
        // Two adjacent days give two rows; unlike the crew, the labor is saved first.
        assertEquals(2, routes.addRoutes(labor, null, null, day.parse("2030-05-01"), day.parse("2030-05-02")));
        routes.save();
        routes = (SLRouteSet) MXServer.getMXServer().getMboSet("SLROUTE", null);
        routes.setWhere("laborcode = 'ROUTER'");
        assertEquals(2, routes.count());
        assertEquals("", routes.getMbo(0).getString("AMCREW"));
    }
}
