// Stand-in for the scheduling add-on's service (SCHEDULER in stubs.reg), which its servlet asks for the server's
// time, a project's Gantt model, the screens' information and availabilities. The stand-in has the server's
// time, the user's information (language and time zone), a labor's or crew's free times (its routes' days less its
// assignments) and loads a project's model (its activities, each through the activity data manager that the property
// skd.activitydatamanager.OBJECT names); the add-on's scheduling engine is not here, so it refuses the rest.
package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXShiftInfo;
import com.ibm.tivoli.maximo.skd.model.SKDAvailability;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;
import com.ibm.tivoli.maximo.slroute.SLRouteService;

import ilog.views.gantt.IlvTimeInterval;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SKDAppService extends AppService implements SKDAppServiceRemote
{
    public Date getServerDate() throws MXException, RemoteException
    {
        return getMXServer().getDate();
    }

    private static MXException noEngine(String what)
    {
        return new MXApplicationException("skd", "noscheduler", new Object[] {what});
    }

    /** the times the labor or crew the request names (its unique id, the window's start and end in milliseconds, its
     * object) is free: its shifts (SLRouteService.shifts) within the window, less its assignments */
    public com.ibm.tivoli.maximo.skd.model.ISKDAvailability getAvailabilities(UserInfo user, String[] params) throws MXException, RemoteException
    {
        MboRemote resource = getMXServer().getMboSet(params[3], user).getMboForUniqueId(Long.parseLong(params[0]));
        if (resource == null)
            throw new MXApplicationException("skd", "noresource", new Object[] {params[3], params[0]});
        String object = resource.isBasedOn("LABOR") ? "LABOR" : "AMCREW";
        String key = resource.getString(SLRouteService.keyAttribute(object));
        MboSetRemote assignments = SLRouteService.ofResource(this, user, "ASSIGNMENT", object, key, "scheduledate");
        List<IlvTimeInterval> free = new ArrayList<>();
        for (MXShiftInfo shift : SLRouteService.shifts(this, user, object, key))
        {
            long start = Math.max(Long.parseLong(params[1]), shift.getShiftStartTime());
            long end = Math.min(Long.parseLong(params[2]), shift.getShiftEndTime());
            for (int i = 0; assignments.getMbo(i) != null && start < end; i++)
            {
                Date busyStart = assignments.getMbo(i).getDate("SCHEDULEDATE");
                Date busyEnd = assignments.getMbo(i).getDate("FINISHDATE");
                if (busyStart == null || busyEnd == null || busyEnd.getTime() <= start || busyStart.getTime() >= end)
                    continue;
                if (busyStart.getTime() > start)
                    free.add(new IlvTimeInterval(new Date(start), busyStart));
                start = Math.max(start, busyEnd.getTime());
            }
            if (start < end)
                free.add(new IlvTimeInterval(new Date(start), new Date(end)));
        }
        return new SKDAvailability(free);
    }

    public com.ibm.tivoli.maximo.skd.model.ISKDItemAvailability getItemAvailabilities(UserInfo user, String[] params) throws MXException
    {
        throw noEngine("itemavailability");
    }

    /** a project's model: under the project, an activity of each record the project holds (SKDACTIVITY), with its schedule */
    public ilog.views.gantt.IlvGanttModel getModel(UserInfo user, String projectId) throws MXException, RemoteException
    {
        MboSetRemote projects = getMXServer().getMboSet("SKDPROJECT", user);
        projects.setWhere("skdprojectid = " + Long.parseLong(projectId));
        MboRemote project = projects.getMbo(0);
        if (project == null)
            throw noEngine("project");
        MXGanttModel model = new MXGanttModel();
        MXActivity root = new MXActivity(projectId, project.getString("NAME"), null, null);
        model.setRootActivity(root);
        MboSetRemote activities = project.getMboSet("SKDACTIVITY");
        for (int i = 0; activities.getMbo(i) != null; i++)
        {
            MboRemote row = activities.getMbo(i);
            String object = row.getString("REFOBJNAME");
            MboRemote record = getMXServer().getMboSet(object, user).getMboForUniqueId(row.getLong("OBJECTID"));
            if (record == null)
                continue;
            MXActivity activity = new MXActivity(object + "_" + row.getLong("OBJECTID"), record.getString("DESCRIPTION"),
                record.getDate("SCHEDSTART"), record.getDate("SCHEDFINISH"));
            String manager = getMXServer().getProperty("skd.activitydatamanager." + object);
            try
            {
                if (manager != null)
                    ((AbstractActivityDataManager) Class.forName(manager).getConstructor().newInstance()).loadActivity(activity, object, record);
            }
            catch (SchedulerException | ReflectiveOperationException e)
            {
                throw new MXApplicationException("skd", "failedtoLoadActivity", new Object[] {object}, e);
            }
            model.addActivity(activity, root);
        }
        return model;
    }

    public SKDAppServiceBeanRemote getSKDAppServiceBean(UserInfo user) throws MXException
    {
        throw noEngine("bean");
    }

    /** the user information the applets read: the user's language and time zone */
    public com.ibm.tivoli.maximo.skd.model.ISKDUIInfo getSKDUIInfo(UserInfo user, String appName) throws MXException
    {
        return new com.ibm.tivoli.maximo.skd.model.SKDUIInfo(new com.ibm.tivoli.maximo.skd.model.SKDUserLocaleData(user.getLocale(), user.getTimeZone().getID()));
    }

    public Object performSkdAction(String action, UserInfo user, String projectId, Object data, boolean save, SKDAppServiceBeanRemote bean) throws MXException
    {
        throw noEngine(action);
    }
}
