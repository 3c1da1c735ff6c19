// Stand-in for the route add-on's service (SLROUTE in stubs.reg), which the scheduling servlet asks for the dispatcher's
// model of a project: under the project, a resource for each labor or crew that an assignment (ASSIGNMENT) of the
// project's records (SKDACTIVITY) names, and an activity for each assignment, from its scheduled start to its finish,
// taken by its resource and drawn in its colour; with the shifts asked, a resource's shifts are the days of its routes
// (SLROUTE), from its start location to its end location. The add-on's routing (travel between stops) is not here.
package com.ibm.tivoli.maximo.slroute;

import java.awt.Color;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXShiftInfo;

import ilog.views.gantt.IlvGanttModel;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SLRouteService extends AppService implements SLRouteServiceRemote
{
    public IlvGanttModel getModel(UserInfo user, String projectId, boolean loadShift) throws MXException, RemoteException
    {
        return getModel(user, projectId, loadShift, null, null);
    }

    /** the model of the one resource named (LABOR or AMCREW, and its code), with its shifts */
    public IlvGanttModel getModelForResource(UserInfo user, String projectId, String resObj, String resKey) throws MXException, RemoteException
    {
        return getModel(user, projectId, true, resObj.toUpperCase(), resKey);
    }

    private IlvGanttModel getModel(UserInfo user, String projectId, boolean loadShift, String resObj, String resKey) throws MXException, RemoteException
    {
        MboSetRemote projects = getMboSet("SKDPROJECT", user);
        projects.setWhere("skdprojectid = " + Long.parseLong(projectId));
        MboRemote project = projects.getMbo(0);
        if (project == null)
            throw new MXApplicationException("skd", "noproject", new Object[] {projectId});
        MXGanttModel model = new MXGanttModel();
        MXActivity root = new MXActivity(projectId, project.getString("NAME"), null, null);
        model.setRootActivity(root);
        MXResource rootResource = new MXResource(projectId, project.getString("NAME"));
        model.setRootResource(rootResource);
        Map<String, MXResource> resources = new HashMap<>();
        MboSetRemote activities = project.getMboSet("SKDACTIVITY");
        for (int i = 0; activities.getMbo(i) != null; i++)
        {
            MboRemote row = activities.getMbo(i);
            MboRemote record = getMboSet(row.getString("REFOBJNAME"), user).getMboForUniqueId(row.getLong("OBJECTID"));
            if (record == null)
                continue;
            MboSetRemote assignments = getMboSet("ASSIGNMENT", user);
            assignments.setWhere(new SqlFormat(record, "wonum = :wonum and siteid = :siteid").format());
            for (int j = 0; assignments.getMbo(j) != null; j++)
            {
                MboRemote assignment = assignments.getMbo(j);
                String object = assignment.isNull("LABORCODE") ? "AMCREW" : "LABOR";
                String key = assignment.getString(keyAttribute(object));
                if (resObj != null && !(resObj.equals(object) && resKey.equals(key)))
                    continue;
                MXResource resource = resources.get(object + "/" + key);
                if (resource == null)
                {
                    resource = new MXResource(key, key);
                    resource.setProperty("RESOBJ", object);
                    resource.setProperty("RESKEY", key);
                    resource.setProperty("ACTIVITY_RENDER_COLOR", Color.getHSBColor(Math.floorMod((object + key).hashCode(), 360) / 360f, 0.6f, 0.9f));
                    TreeSet<MXShiftInfo> shifts = loadShift ? shifts(this, user, object, key) : new TreeSet<>();
                    resource.setProperty("SHIFTINFO", shifts);
                    resource.setProperty("GISABLE", !shifts.isEmpty() && shifts.first().getStartlocation() != null
                        && (Boolean) shifts.first().getStartlocation().getProperty("GISABLE"));
                    resources.put(object + "/" + key, resource);
                    model.addResource(resource, rootResource);
                }
                MXActivity activity = new MXActivity("ASSIGNMENT_" + assignment.getUniqueIDValue(), record.getString("DESCRIPTION"),
                    assignment.getDate("SCHEDULEDATE"), assignment.getDate("FINISHDATE"));
                activity.setProperty("FWMTYPE", "ASSIGNMENT");
                activity.setProperty("ASSIGNMENTID", (Serializable) assignment.getUniqueIDValue());
                identify(activity, record);
                activity.setProperty("WONUM", record.getString("WONUM"));
                activity.setProperty("WOSTATUS", record.getString("STATUS"));
                activity.setProperty("ACTIVITY_RENDER_COLOR", (Color) resource.getProperty("ACTIVITY_RENDER_COLOR"));
                model.addActivity(activity, root);
                model.addReservation(new MXReservation(resource, activity));
            }
        }
        return model;
    }

    /** the attribute of a resource's code: a labor's LABORCODE, a crew's AMCREW */
    public static String keyAttribute(String object)
    {
        return "LABOR".equals(object) ? "LABORCODE" : "AMCREW";
    }

    /** the records of the object (SLROUTE, ASSIGNMENT) that name the labor or crew, by the date given */
    public static MboSetRemote ofResource(AppService service, UserInfo user, String objectName, String object, String key, String orderBy) throws MXException, RemoteException
    {
        MboSetRemote set = service.getMboSet(objectName, user);
        SqlFormat where = new SqlFormat(keyAttribute(object) + " = :1");
        where.setObject(1, objectName, keyAttribute(object), key);
        set.setWhere(where.format());
        set.setOrderBy(orderBy);
        return set;
    }

    /** the resource's shifts: the day of each of its routes, in the user's time zone, from its start to its end location */
    public static TreeSet<MXShiftInfo> shifts(AppService service, UserInfo user, String object, String key) throws MXException, RemoteException
    {
        TreeSet<MXShiftInfo> shifts = new TreeSet<>();
        MboSetRemote routes = ofResource(service, user, "SLROUTE", object, key, "slroutedate");
        for (int i = 0; routes.getMbo(i) != null; i++)
        {
            MboRemote route = routes.getMbo(i);
            Calendar day = Calendar.getInstance(user.getTimeZone());
            day.setTime(route.getDate("SLROUTEDATE"));
            day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
            day.set(Calendar.MILLISECOND, 0);
            Date start = day.getTime();
            day.add(Calendar.DATE, 1);
            shifts.add(new MXShiftInfo(start, day.getTime(), location(service, user, route, "STARTLOCATION", start),
                location(service, user, route, "ENDLOCATION", day.getTime())));
        }
        return shifts;
    }

    /** the activity of the route's start or end location (the location and its site), at the time given; none without one */
    private static MXActivity location(AppService service, UserInfo user, MboRemote route, String kind, Date at) throws MXException, RemoteException
    {
        if (route.isNull(kind))
            return null;
        MboSetRemote locations = service.getMboSet("LOCATIONS", user);
        SqlFormat where = new SqlFormat("location = :1 and siteid = :2");
        where.setObject(1, "LOCATIONS", "LOCATION", route.getString(kind));
        where.setObject(2, "LOCATIONS", "SITEID", route.getString(kind.substring(0, kind.length() - 5) + "SITEID"));
        locations.setWhere(where.format());
        MXActivity activity = new MXActivity(kind + "_" + route.getUniqueIDValue(), route.getString(kind), at, at);
        activity.setProperty("FWMTYPE", kind);
        activity.setProperty("LOCATION", route.getString(kind));
        if (locations.getMbo(0) != null)
            identify(activity, locations.getMbo(0));
        else
            activity.setProperty("GISABLE", false);
        return activity;
    }

    /** the record's unique id, under the name UIDNAME gives, and its coordinates where its object has them */
    private static void identify(MXActivity activity, MboRemote record) throws MXException, RemoteException
    {
        activity.setProperty("UIDNAME", record.getUniqueIDName());
        activity.setProperty(record.getUniqueIDName(), (Serializable) record.getUniqueIDValue());
        boolean known = false;
        for (String[] names : new String[][] {{"LATITUDEY", "LONGITUDEX"}, {"PLUSPLATITUDE", "PLUSPLONGITUDE"}})
            if (!known && record.getMboSetInfo().getMboValueInfo(names[0]) != null && !record.isNull(names[0]) && !record.isNull(names[1]))
            {
                activity.setProperty("LATITUDEY", (Serializable) record.getDouble(names[0]));
                activity.setProperty("LONGITUDEX", (Serializable) record.getDouble(names[1]));
                known = true;
            }
        activity.setProperty("GISABLE", known);
    }
}
