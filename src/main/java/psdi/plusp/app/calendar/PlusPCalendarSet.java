/*
 * Calendar set whose only change is creating PlusPCalendar rows, so records loaded through it use
 * that class's deletion checks.
 */
package psdi.plusp.app.calendar;

import java.rmi.RemoteException;

import psdi.app.calendar.CalendarSet;
import psdi.app.calendar.CalendarSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPCalendarSet extends CalendarSet implements CalendarSetRemote {

    public PlusPCalendarSet(MboServerInterface ms)throws MXException, RemoteException{
        super(ms);
    }
    
    protected Mbo getMboInstance(MboSet ms)throws MXException, RemoteException{
        return new PlusPCalendar(ms);    
    }
}
