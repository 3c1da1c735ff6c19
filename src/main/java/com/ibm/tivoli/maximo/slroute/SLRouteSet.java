/*
 * Builds route records for a labor or crew resource, one per calendar day. addRoutes walks a
 * client-time-zone calendar from the start date through the end date and calls addRoute for each
 * day; addRoute fills the resource, organization, date and optional start and end locations on a
 * new record from add().
 */
package com.ibm.tivoli.maximo.slroute;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.location.LocationRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * This set generates SLRoute records
 *  
 * 
 */
public class SLRouteSet extends MboSet implements SLRouteSetRemote 
{
    /**
     * Constructor.
     * @param ms the MboServerInterface.
     */
    public SLRouteSet(MboServerInterface ms) throws RemoteException 
    {
        super(ms);
    }
    
    /**
     * Makes add() produce SLRoute objects, which is what lets addRoute cast its result to
     * SLRouteRemote.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
    {
        return new SLRoute(ms);
    }
    
    public int addRoutes(MboRemote resource, LocationRemote startLoc, LocationRemote endLoc, 
                         Date start, Date end) throws MXException, RemoteException
    {
        // Both calendars use the client's time zone and locale, so each one-day step follows the
        // client's calendar days.
        GregorianCalendar startCal = new GregorianCalendar(getClientTimeZone(), getClientLocale());
        startCal.setTime(start);
        
        GregorianCalendar endCal = new GregorianCalendar(getClientTimeZone(), getClientLocale());
        endCal.setTime(end);
        
        int totalCreated = 0;
        
        // today is the same object as startCal, so each increment changes startCal. The loop
        // includes the end date: start Mon 09:00 and end Wed 09:00 give 3 routes, end Wed 08:00
        // gives 2, and an end before the start gives 0.
        GregorianCalendar today = startCal;
        while (today.before(endCal) || today.equals(endCal))
        {
            // The same calendar is passed each time; this is harmless because addRoute copies its
            // time with getTime() before the next increment.
            addRoute(resource, startLoc, endLoc, today);
            totalCreated++;
            
            today.add(GregorianCalendar.DATE, 1);
        }
        
        return totalCreated;
    }
    
        
    public SLRouteRemote addRoute(MboRemote resource, LocationRemote startLoc, LocationRemote endLoc, 
                                  GregorianCalendar routeDate) throws MXException, RemoteException
    {
        // A resource based on LABOR is keyed by laborcode; any other resource is keyed by amcrew.
        String attribute = resource.isBasedOn("LABOR") ? "laborcode" : "amcrew";
        SLRouteRemote slroute = (SLRouteRemote)add();
        slroute.setValue(attribute, resource.getString(attribute), 11L);
        slroute.setValue("orgid", resource.getString("orgid"), 11L);
        slroute.setValue("slroutedate", routeDate.getTime(), 11L);

        // A null location leaves that record's location and site fields unset.
        if (startLoc != null)
        {
            slroute.setValue("startlocation", startLoc.getString("location"), 11L);
            slroute.setValue("startlocsiteid", startLoc.getString("siteid"), 11L);
        }
        
        if (endLoc != null)
        {
            slroute.setValue("endlocation", endLoc.getString("location"), 11L);
            slroute.setValue("endlocsiteid", endLoc.getString("siteid"), 11L);
        }
            
        return slroute;
    }
}
