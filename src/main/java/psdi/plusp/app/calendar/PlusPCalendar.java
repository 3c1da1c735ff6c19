/*
 * Calendar record that refuses deletion while any asset, asset status, person calendar, SLA, PM,
 * job plan, location operation or work order in the same org refers to its calnum. Each check
 * builds a bound where clause, fetches the matching set through a named relationship, and marks
 * the calendar in use when that set is not empty. After all eight checks, an in-use calendar
 * raises MXAccessException naming a referencing object.
 */
package psdi.plusp.app.calendar;

import java.rmi.RemoteException;

import psdi.app.calendar.Calendar;
import psdi.app.calendar.CalendarRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class PlusPCalendar extends Calendar implements CalendarRemote {

    public PlusPCalendar(MboSet ms)throws MXException, RemoteException {
        super(ms);
    }

    
    public void canDelete()throws MXException, RemoteException {
        MboSetRemote ms;
        boolean inUse = false;
        // Holds the object name for the error message. Each later match overwrites it, so the last
        // referencing object checked is the one reported.
        Object errContext[] = {
            ""
        };
        SqlFormat sqlf = new SqlFormat(getUserInfo(), "calnum = :1 and orgid = :2");
        sqlf.setObject(1, "ASSET", "calnum", getString("calnum"));
        sqlf.setObject(2, "ASSET", "orgid", getString("orgid"));
        // Each check rebuilds SqlFormat and binds calnum and orgid using the target table's
        // attributes, so the calendar is matched only within its own org.
        ms = getMboSet("$ASSET", "asset", sqlf.format());
        if(!ms.isEmpty()){
            errContext[0] = "asset";
            inUse = true;
        }
        sqlf = new SqlFormat(getUserInfo(), "calnum = :1 and orgid = :2");
        sqlf.setObject(1, "ASSETSTATUS", "calnum", getString("calnum"));
        sqlf.setObject(2, "ASSETSTATUS", "orgid", getString("orgid"));
        ms = getMboSet("ASSETSTATUS", "assetstatus", sqlf.format());
        if(!ms.isEmpty()){
            errContext[0] = "assetstatus";
            inUse = true;
        }
        sqlf = new SqlFormat(getUserInfo(), "calnum = :1 and orgid = :2");
        sqlf.setObject(1, "PERSONCAL", "calnum", getString("calnum"));
        sqlf.setObject(2, "PERSONCAL", "orgid", getString("orgid"));
        ms = getMboSet("$PERSONCAL", "personcal", sqlf.format());
        if(!ms.isEmpty()){
            errContext[0] = "personcal";
            inUse = true;
        }
        // SLA, PM, job plan and work order store the calendar in a column named calendar, so these
        // clauses differ from the calnum ones.
        sqlf = new SqlFormat(getUserInfo(), "calendar = :1 and orgid = :2");
        sqlf.setObject(1, "SLA", "calendar", getString("calnum"));
        sqlf.setObject(2, "SLA", "orgid", getString("orgid"));
        ms = getMboSet("$SLA", "sla", sqlf.format());
        if(!ms.isEmpty()){
            errContext[0] = "sla";
            inUse = true;
        }
        sqlf = new SqlFormat(getUserInfo(), "calendar = :1 and orgid = :2");
        sqlf.setObject(1, "PM", "calendar", getString("calnum"));
        sqlf.setObject(2, "PM", "orgid", getString("orgid"));
        ms = getMboSet("$PM", "pm", sqlf.format());
        if(!ms.isEmpty()){
            errContext[0] = "pm";
            inUse = true;
        }
        sqlf = new SqlFormat(getUserInfo(), "calendar = :1 and orgid = :2");
        sqlf.setObject(1, "JOBPLAN", "calendar", getString("calnum"));
        sqlf.setObject(2, "JOBPLAN", "orgid", getString("orgid"));
        ms = getMboSet("$JOBPLAN", "jobplan", sqlf.format());
        if(!ms.isEmpty()){
            errContext[0] = "jobplan";
            inUse = true;
        }
        sqlf = new SqlFormat(getUserInfo(), "calnum = :1 and orgid = :2");
        sqlf.setObject(1, "LOCOPER", "calnum", getString("calnum"));
        sqlf.setObject(2, "LOCOPER", "orgid", getString("orgid"));
        ms = getMboSet("$LOCOPER", "locoper", sqlf.format());
        if(!ms.isEmpty()){
            errContext[0] = "locoper";
            inUse = true;
        }
        sqlf = new SqlFormat(getUserInfo(), "calendar = :1 and orgid = :2");
        sqlf.setObject(1, "WORKORDER", "calendar", getString("calnum"));
        sqlf.setObject(2, "WORKORDER", "orgid", getString("orgid"));
        ms = getMboSet("$WORKORDER", "workorder", sqlf.format());
        if(!ms.isEmpty()){
            errContext[0] = "workorder";
            inUse = true;
        }
        // Example: a calendar used by a PM and a work order ends with inUse true and errContext[0]
        // equal to workorder, the last match.
        if(inUse){
            // With bidirectional text enabled, the name is wrapped for the user's language before
            // it goes into the message.
            if(BidiUtils.isBidiEnabled())
                errContext[0] = BidiUtils.buildAndPush("", "", (String)errContext[0], getUserInfo().getLangCode());
            throw new MXAccessException("calendar", "cannotdeletecalendar", errContext);
        }
    }
}
