/*
 * Builds a Gantt chart model of work orders for a client. The public entry points narrow a work
 * order set and pass it to the full getWorkorderModel, which caps the row count and drops display
 * properties whose attributes do not exist. When a fetch size is configured, it then calls
 * addWorkorderToSiteMap and processSiteMap to load up to two levels of child work orders per site
 * in batched queries. Finally addWorkorder recursively adds each row and its children, and
 * createApplinkMap records which applications the user may open for each object name seen. The
 * caller's properties, expanded and selected collections are changed in place to match the rows
 * that were built.
 */
package com.ibm.ism.pmchg.app.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgGanttService
    extends AppService
    implements PmChgGanttServiceRemote
{
    static final long serialVersionUID = 1303282896731946009L;

    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Vendor\n" +
        "5725-E24\n" +
        "(C)Copyright Example Vendor 2007, 2012." +
        "\nAll Rights Reserved." +
        "\nUS Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." +
        "\n\n";

    /**
     * Class handed to every PmChgLogHelper call so log entries name this service.
     */
    private static final Class CLASS = PmChgGanttService.class;

    // workorder attributes
    private static final String WO_WONUM_ATTR = "wonum";
    private static final String WO_SITEID_ATTR = "siteid";
    private static final String WO_PARENT_ATTR = "parent";
    private static final String WO_ISTASK_ATTR = "istask";
    private static final String WO_ISIMPTASK_ATTR = "pmchgisimptask";
    private static final String WO_HASCONFLICTS_ATTR = "pmchghasconflicts";
    private static final String WO_DESC_ATTR = "description";
    private static final String WO_SCHED_START_ATTR = "schedstart";
    private static final String WO_SCHED_END_ATTR = "schedfinish";
    private static final String WO_CLASS_ATTR = "woclass";

    // activity bar colors
    private static final String DEFAULT_BAR_COLOR = "0x9fB9e5";
    private static final String TASK_CONFLICT_COLOR = "0xff4444";

    /**
     * Only passes the server to AppService; the service keeps no state of its own between calls,
     * and each model build uses local collections.
     */
    public PmChgGanttService(MXServer mxServer)
        throws RemoteException
    {
        super(mxServer);
    }

    /**
     * Get Gantt workorder model using where clause and properties.
     */
    @Override
    public IlvDefaultGanttModel getWorkorderModel(UserInfo userInfo,
        String whereClause, HashMap<String, String> properties)
        throws MXException, RemoteException
    {
        // create workorder set
        MboSetRemote workorders =
            MXServer.getMXServer().getMboSet("workorder", userInfo);
        // The caller's clause is wrapped in parentheses so an OR inside it cannot bypass the date
        // checks, e.g. "a=1 or b=2" becomes "(a=1 or b=2) and schedstart is not null and
        // schedfinish is not null".
        whereClause = "(" + whereClause + ") and " + WO_SCHED_START_ATTR + " is not null and "
                      + WO_SCHED_END_ATTR + " is not null";
        workorders.setWhere(whereClause);
        // Ordering by scheduled start also decides which rows survive when the full method caps
        // the set at the configured maximum.
        workorders.setOrderBy(WO_SCHED_START_ATTR);
        return getWorkorderModel(userInfo, workorders, properties);
    }

    /**
     * Get Gantt workorder model using existing workorder set and properties.
     */
    @Override
    public IlvDefaultGanttModel getWorkorderModel(UserInfo userInfo,
        MboSetRemote workorders, HashMap<String, String> properties)
        throws MXException, RemoteException
    {
        // Passing null expanded and selected sets means no row is marked expanded or selected and
        // nothing is pruned from either set.
        return getWorkorderModel(userInfo, workorders, properties, null, null);
    }

    /**
     * Get Gantt workorder model using existing workorder set, properties,
     * expanded list and selected list.
     */
    @Override
    public IlvDefaultGanttModel getWorkorderModel(UserInfo userInfo,
        MboSetRemote workorders, HashMap<String, String> properties,
        HashSet<Long> expanded, HashSet<Long> selected)
        throws MXException, RemoteException
    {
        final String METHOD = "getWorkorderModel";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // use max server date for invalid start/end work
        Date currentDate = MXServer.getMXServer().getDate();

        // create model with an empty root
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        // The root is a hidden container. It also carries model-wide properties (default colour,
        // object names, property classes, warning, app links) that the client reads from it.
        IlvGeneralActivity rootActivity =
            new IlvGeneralActivity("", "", currentDate, currentDate);
        model.setRootActivity(rootActivity);
        // set default color for activity bars
        rootActivity.setProperty("ACTIVITY_BAR_COLOR", DEFAULT_BAR_COLOR);

        // create activity objects set and put in root
        HashSet<String> objects = new HashSet<String>();
        // This set is filled by addWorkorder and read back from the root by createApplinkMap, so
        // it must be registered before any work order is added.
        rootActivity.setProperty("OBJECT_NAMES", objects);

        // create user property class map and put in root
        HashMap<String, Class> propClasses = new HashMap<String, Class>();
        // Maps display property names to Date.class for date-typed attributes. addWorkorder uses
        // it to store a Date rather than a String.
        rootActivity.setProperty("USER_PROPERTY_CLASS", propClasses);

        // cap workorder set to max records
        boolean maxRecordsExceeded = false;
        int maxRecords = getMaxRecordCount();
        if (PmChgLogHelper.isDebugEnabled())
            PmChgLogHelper.debugNote(CLASS, METHOD, "maxRecords = " +
                maxRecords);
        int numWorkorders = workorders.count();
        if (PmChgLogHelper.isDebugEnabled())
            PmChgLogHelper.debugNote(CLASS, METHOD, "numWorkorders = " +
                numWorkorders);
        // A maximum of zero, a negative value or an unset property means no cap. E.g. 500 rows
        // with a maximum of 200 keeps only the first 200 in set order and later sets the warning
        // message.
        if (maxRecords > 0 && numWorkorders > maxRecords)
        {
            // workorder count too high, cap the set
            numWorkorders = maxRecords;
            maxRecordsExceeded = true;
            if (PmChgLogHelper.isDebugEnabled())
                PmChgLogHelper.debugNote(CLASS, METHOD,
                    "Max workorders exceeded, numWorkorders = " +
                    numWorkorders);
        }

        // validate user display properties
        ArrayList<String> deleteList = new ArrayList<String>();
        // Each display property maps a client property name to a work order attribute. Unknown
        // attributes are collected here and removed afterwards, because removing during this
        // iteration would break the iterator.
        Iterator<Entry<String, String>> it =
            properties.entrySet().iterator();
        while (it.hasNext())
        {
            Entry<String, String> propEntry = it.next();
            String prop = propEntry.getKey();
            String attr = propEntry.getValue();
            MboValueInfo valueInfo =
                workorders.getMboSetInfo().getAttribute(attr);
            if (valueInfo != null)
            {
                if (PmChgLogHelper.isDebugEnabled())
                    PmChgLogHelper.debugNote(CLASS, METHOD,
                        "Found attribute " + attr + " for property " + prop +
                        ", data type is " + valueInfo.getType());
                int type = valueInfo.getTypeAsInt();
                setPropertyClass(type, prop, propClasses);
            }
            else
            {
                if (PmChgLogHelper.isDebugEnabled())
                    PmChgLogHelper.debugNote(CLASS, METHOD,
                        "Attribute " + attr + " doesn't exist in MBO set," +
                        " removing property " + prop + " from display list");
                deleteList.add(prop);
            }
         }
         Iterator<String> deleteIt = deleteList.iterator();
         while (deleteIt.hasNext())
         {
             String prop = deleteIt.next();
             // This removes entries from the caller's map, so the caller sees only the properties
             // that were actually shown.
             properties.remove(prop);
         }

        // set up workorder map for all workorders keyed by site
        // e.g. <site_1, <wo_1, <wo_1_1, wo_1_2>>>
        // where site_1 == EAST_0
        //       wo_1 == P2345
        //       wo_1_1 == CHG10001
        //       wo_1_2 == CHG10002
        int maxFetch = getMaxFetchCount();
        if (PmChgLogHelper.isDebugEnabled())
            PmChgLogHelper.debugNote(CLASS, METHOD, "maxFetch = " +
                maxFetch);
        HashMap<String, HashMap<String, ArrayList<MboRemote>>> siteMap = null;
        // With no positive fetch size the site map stays null, so addWorkorder finds no children
        // and the chart shows only the given rows, flat.
        if (maxFetch > 0)
        {
            siteMap = new HashMap<String, HashMap<String, ArrayList<MboRemote>>>();
            // Only the capped number of rows is registered as parents, matching the rows added to
            // the model below.
            for (int i = 0; i < numWorkorders; ++i)
            {
                MboRemote wo = workorders.getMbo(i);
                addWorkorderToSiteMap(wo, siteMap);
            }
            processSiteMap(userInfo, siteMap, maxFetch);
        }

        // add workorders to model
        HashSet<Long> allWorkorders = new HashSet<Long>();
        // Each top-level row is added at depth 0, and addWorkorder recurses into the children
        // gathered in the site map.
        for (int i = 0; i < numWorkorders; ++i)
        {
            addWorkorder(workorders.getMbo(i), model, rootActivity,
                objects, currentDate, properties, propClasses,
                siteMap, allWorkorders, expanded, selected, 0);
        }

        // some expanded rows may not exist any more, clean up these rows
        if (expanded != null)
            cleanupUniqueIdList(allWorkorders, expanded);

        // selected rows have been marked in the model, clear the list
        if (selected != null)
            selected.clear();

        // indicate if max records exceeded
        if (maxRecordsExceeded)
        {
            Integer maxRecs = maxRecords;
            // The configured maximum is substituted into the tagged message, which the client
            // shows from the root's WARNING_MSG property.
            String msg = MXServer.getMXServer().getMaxMessageCache()
                .getTaggedMessage("pmchg", "FSCGA_TooManyRecords", userInfo)
                .getMessage(maxRecs);
            rootActivity.setProperty("WARNING_MSG", msg);
        }

        // now can find applinks for objects in activities model
        createApplinkMap(userInfo, rootActivity);

        PmChgLogHelper.debugExit(CLASS, METHOD, "");

        return model;
    }

    /**
     * Runs two passes per site. First the top-level work orders are batched into child queries,
     * which collect non-task children as activities. Then those activities are registered as
     * parents and batched again with a null activity set, so their children are attached but not
     * queued further. This limits nesting to two levels.
     */
    private void processSiteMap(UserInfo userInfo, HashMap<String, HashMap<String, ArrayList<MboRemote>>> siteMap,
        int maxFetch)
        throws MXException, RemoteException
    {
        final String METHOD = "processSiteMap";

        // run through each site in the map
        Iterator<Entry<String, HashMap<String, ArrayList<MboRemote>>>> siteIter =
            siteMap.entrySet().iterator();
        while (siteIter.hasNext())
        {
            Entry<String, HashMap<String, ArrayList<MboRemote>>> siteEntry =
                siteIter.next();
            String siteId = siteEntry.getKey();
            if (PmChgLogHelper.isDebugEnabled())
                PmChgLogHelper.debugNote(CLASS, METHOD, "siteId = " + siteId);
            // The work order map holds a child list for each wonum. Every wonum used as a parent
            // must be a key here before its children are fetched.
            HashMap<String, ArrayList<MboRemote>> woMap = siteEntry.getValue();
            HashSet<String> parents = new HashSet<String>();
            HashSet<String> activities = new HashSet<String>();
            // run through each workorder in the map
            Iterator<Entry<String, ArrayList<MboRemote>>> woIter =
                woMap.entrySet().iterator();
            while (woIter.hasNext())
            {
                Entry<String, ArrayList<MboRemote>> woEntry =
                    woIter.next();
                String woNum = woEntry.getKey();
                if (PmChgLogHelper.isDebugEnabled())
                    PmChgLogHelper.debugNote(CLASS, METHOD, "woNum = " +
                        woNum);
                // Parents are flushed in groups of maxFetch. E.g. with maxFetch 2 and five work
                // orders at a site, queries run for 2, 2 and then 1 parents.
                // processParentWorkorders clears the set after each query.
                parents.add(woNum);
                // process a group of parents
                if (parents.size() >= maxFetch)
                    processParentWorkorders(userInfo, siteId, woMap,
                        parents, activities);
            }
            // process last group of parents
            if (parents.size() > 0)
                processParentWorkorders(userInfo, siteId, woMap,
                    parents, activities);

            // if we have found workorder activities for this site then
            // process them too, note they are added as parents so that
            // at some point they will run through processParentWorkorders
            // and find their child workorders
            Iterator<String> actIter = activities.iterator();
            while (actIter.hasNext())
            {
                String woNum = actIter.next();
                if (PmChgLogHelper.isDebugEnabled())
                    PmChgLogHelper.debugNote(CLASS, METHOD,
                        "activity woNum = " + woNum);
                // An activity that is already a key would have its child list replaced. The code
                // treats this as an impossible state and throws.
                if (woMap.containsKey(woNum))
                    throw new IllegalStateException("Workorder map already contains activity " +
                        woNum);
                // The empty list must exist before the activity is queried as a parent, because
                // processChildWorkorder throws if a child's parent has no list.
                woMap.put(woNum, new ArrayList<MboRemote>());
                parents.add(woNum);
                // process a group of parents
                if (parents.size() >= maxFetch)
                    processParentWorkorders(userInfo, siteId, woMap, parents, null);
            }

            // process last group of parents
            if (parents.size() > 0)
                processParentWorkorders(userInfo, siteId, woMap, parents, null);
        }

    }

    /**
     * Runs one child query for the current batch, files each result under its parent and then
     * empties the batch. Callers only invoke it when the batch has at least one entry, so the IN
     * list is never empty.
     */
    private void processParentWorkorders(UserInfo userInfo, String siteId,
        HashMap<String, ArrayList<MboRemote>> woMap,
        HashSet<String> parents, HashSet<String> activities)
        throws MXException, RemoteException
    {
        final String METHOD = "processParentWorkorders";

        MboSetRemote wos = fetchChildWorkorders(userInfo, siteId, parents);
        int numWos = (int)wos.count();
        if (PmChgLogHelper.isDebugEnabled())
            PmChgLogHelper.debugNote(CLASS, METHOD, "numWos = " + numWos);
        for (int i = 0; i < numWos; i++)
        {
            MboRemote wo = wos.getMbo(i);
            processChildWorkorder(wo, woMap, activities);
        }
        // Clearing the set lets the caller keep adding to the same object for the next batch.
        parents.clear();
    }

    /**
     * Builds a map from object name to the applications (id to description) that the user's groups
     * have READ access to. Each object name runs its own query on the application table. Names
     * with no accessible application get no entry.
     */
    private void createApplinkMap(UserInfo userInfo, IlvGeneralActivity root)
        throws MXException, RemoteException
    {
        final String METHOD = "createApplinkMap";

        // create a map of <name, <appid, description>>
        // <ASSET, <ASSETOVER, Overview>>
        HashMap<String, HashMap<String, String>> applinkCache =
            new HashMap<String, HashMap<String, String>>();
        // The map is attached to the root before it is filled, so it is present even when no
        // object names were collected.
        root.setProperty("LAUNCH_APPS", applinkCache);

        // for each object name, find all the accessible apps and add to map
        HashSet<String> objects = (HashSet<String>)root.getProperty("OBJECT_NAMES");
        if (objects != null)
        {
            String userId = userInfo.getUserName();
            Iterator<String> it = objects.iterator();
            while (it.hasNext())
            {
                String objName = it.next();
                // Values go through bind variables rather than string concatenation, so object
                // names and user ids are formatted by SqlFormat.
                SqlFormat sqf = new SqlFormat(userInfo,
                    "maintbname=:1 and app in (select app from applicationauth where optionname='READ' and groupname in (select groupname from groupuser where userid=:2))");
                sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", objName);
                sqf.setObject(2, "GROUPUSER", "USERID", userId);
                String whereClause = sqf.format();
                if (PmChgLogHelper.isDebugEnabled())
                    PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause = " +
                        whereClause);
                MboSetRemote appSet =
                    MXServer.getMXServer().getMboSet("maxapps", userInfo);
                appSet.setWhere(whereClause);
                int appSetCount = (int)appSet.count();
                // Only object names with at least one accessible application are put in the cache,
                // so a missing key means no link should be offered.
                if (appSetCount > 0)
                {
                    HashMap<String, String> applinks = new HashMap<String, String>();
                    for (int i = 0; i < appSetCount; ++i)
                    {
                        MboRemote app = appSet.getMbo(i);
                        applinks.put(app.getString("app"), app.getString("description"));
                        if (PmChgLogHelper.isDebugEnabled())
                            PmChgLogHelper.debugNote(CLASS, METHOD, "app name=" +
                                app.getString("app") + ", desc=" + app.getString("description"));
                    }
                    applinkCache.put(objName, applinks);
                }
                // Each per-object set is closed after its rows are read, since a new set is opened
                // on every loop pass.
                appSet.close();
            }
        }
    }

    /**
     * Reads the row cap from server configuration. An absent property gives 0, meaning no cap,
     * while a non-numeric value makes parseInt throw NumberFormatException.
     */
    private int getMaxRecordCount()
        throws MXException, RemoteException
    {
        final String METHOD = "getMaxRecordCount";

        int maxRecordCount = 0;
        String countStr = MXServer.getMXServer().getConfig()
            .getProperty("pmchg.fscgantt.constraints.maxrecords");
        if (countStr != null)
        {
            maxRecordCount = Integer.parseInt(countStr);
            if (PmChgLogHelper.isDebugEnabled())
                PmChgLogHelper.debugNote(CLASS, METHOD, "maxRecordCount=" + maxRecordCount);
        }
        return maxRecordCount;
    }

    /**
     * Reads the batch size for child queries. An absent property gives 0, which disables child
     * loading entirely, and a non-numeric value throws NumberFormatException.
     */
    private int getMaxFetchCount()
        throws MXException, RemoteException
    {
        final String METHOD = "getMaxFetchCount";

        int maxFetchCount = 0;
        String countStr = MXServer.getMXServer().getConfig()
            .getProperty("pmchg.fscgantt.constraints.maxfetch");
        if (countStr != null)
        {
            maxFetchCount = Integer.parseInt(countStr);
            if (PmChgLogHelper.isDebugEnabled())
                PmChgLogHelper.debugNote(CLASS, METHOD, "getMaxFetchCount=" + maxFetchCount);
        }
        return maxFetchCount;
    }

    private void setPropertyClass(int dataType, String property,
        HashMap<String, Class> propClasses)
    {
        // data types whose values are held as dates
        switch (dataType)
        {
        case 3:
        case 4:
        case 5:
            // Only these data type codes get a class entry. Any other type has no entry, so its
            // value is shown as a string.
            propClasses.put(property, Date.class);
            break;
        }
    }

    /**
     * Adds one work order as an activity under parentActivity, then recursively adds its children
     * from the site map. It returns true when this row or any descendant has conflicts. The return
     * value lets a conflict in a grandchild colour its child and its top-level ancestor too.
     */
    private boolean addWorkorder(MboRemote woMbo,
        IlvDefaultGanttModel model, IlvGeneralActivity parentActivity,
        HashSet<String> objects, Date currentDate,
        HashMap<String, String> properties, HashMap<String, Class> propClasses,
        HashMap<String, HashMap<String, ArrayList<MboRemote>>> siteMap,
        HashSet<Long> allWorkorders, HashSet<Long> expanded,
        HashSet<Long> selected, int depth)
        throws MXException, RemoteException
    {
        final String METHOD = "addWorkorder";

        boolean conflictDetected = false;
        // Depth 0 is a top-level row, 1 a child and 2 a grandchild. processSiteMap never queues
        // deeper levels, so a larger depth means the map is inconsistent.
        if (depth > 2)
            // we know a workorder can have two levels of children
            throw new IllegalStateException("Recursion depth greater than two should not happen");
        String siteId = woMbo.getString(WO_SITEID_ATTR);
        String wonum = woMbo.getString(WO_WONUM_ATTR);
        if (PmChgLogHelper.isDebugEnabled())
            PmChgLogHelper.debugNote(CLASS, METHOD, "siteId=" + siteId +
                ", wonum=" + wonum + ", depth=" + depth);
        String desc = woMbo.getString(WO_DESC_ATTR);
        Date schedStart = woMbo.getDate(WO_SCHED_START_ATTR);
        Date schedFinish = woMbo.getDate(WO_SCHED_END_ATTR);
        // If either date is missing, both collapse to the fallback date. That is the server date
        // for top-level rows and the parent's start for children, which addWorkorder passes when
        // it recurses.
        if (schedFinish == null || schedStart == null)
        {
            schedStart = currentDate;
            schedFinish = currentDate;
        }

        // get type of data item to add to model
        IlvGeneralActivity woActivity = new IlvGeneralActivity(wonum, desc,
            schedStart, schedFinish);
        // This keeps the bar at the work order's own dates instead of stretching it to cover its
        // children.
        woActivity.setAutoCalcTimeIntervalFromChildren(false);
        String objName = null;
        // The stored class value is translated to its internal value so that synonyms match the
        // CHANGE, RELEASE and ACTIVITY checks below.
        String woclass =
            MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOCLASS", woMbo.getString("woclass"), woMbo);
        if ("CHANGE".equals(woclass))
        {
            woActivity.setProperty("ICON_NAME", "modimg_change.gif");
            objName = "WOCHANGE";
        }
        else if ("RELEASE".equals(woclass))
        {
            woActivity.setProperty("ICON_NAME", "modimg_release.gif");
            objName = "WORELEASE";
        }
        else if ("ACTIVITY".equals(woclass))
        {
            boolean isTask = woMbo.getBoolean(WO_ISTASK_ATTR);
            if (isTask)
            {
                // plain Task or implementation Task
                boolean isImplTask = woMbo.getBoolean(WO_ISIMPTASK_ATTR);
                // A task that is not an implementation task gets no icon property, while a
                // non-task activity gets the task management icon.
                if (isImplTask)
                    woActivity.setProperty("ICON_NAME", "pmchg_impl_task.gif");
            }
            else
                woActivity.setProperty("ICON_NAME", "modimg_taskMgmt.gif");
            // Every ACTIVITY row gets this object name, tasks included, whichever icon it
            // received.
            objName = "WOACTIVITY";
        }
        else
        {
            if (PmChgLogHelper.isDebugEnabled())
                PmChgLogHelper.debugNote(CLASS, METHOD, "Unexpected workorder woclass " + woclass);
        }

        // some change objects not handled
        if (objName != null)
        {
            // add object name to list for processing later
            if (!objects.contains(objName))
                objects.add(objName);

            // add object name to activity as property
            woActivity.setProperty("OBJECT_NAME", objName);
        }

        // unique database item id used to track expanded/selected state
        Long uniqueId = woMbo.getUniqueIDValue();
        if (PmChgLogHelper.isDebugEnabled())
            PmChgLogHelper.debugNote(CLASS, METHOD, "uniqueId=" + uniqueId);
        // The database unique id is what the client sends back in the expanded and selected sets,
        // so it identifies the row across rebuilds.
        woActivity.setProperty("OBJECT_ID", uniqueId);
        // Records every id built, so cleanupUniqueIdList can later drop stale ids from the
        // expanded set.
        allWorkorders.add(uniqueId);

        // determine if this workorder should be expanded
        // top level items are always visible, child items only
        // if their parent node is expanded
        boolean parentExpanded = true;
        // A child is only visible when its parent was marked IS_EXPANDED. Because the parent sets
        // that property before recursing, the check works at each level.
        if (depth > 0)
        {
            Boolean isExpanded = (Boolean)parentActivity.getProperty("IS_EXPANDED");
            if (isExpanded != null && isExpanded.booleanValue())
                parentExpanded = true;
            else
                parentExpanded = false;
        }
        if (PmChgLogHelper.isDebugEnabled())
            PmChgLogHelper.debugNote(CLASS, METHOD, "parentExpanded=" + parentExpanded);
        if (parentExpanded && expanded != null && expanded.contains(uniqueId))
        {
            woActivity.setProperty("IS_EXPANDED", Boolean.TRUE);
            if (PmChgLogHelper.isDebugEnabled())
                PmChgLogHelper.debugNote(CLASS, METHOD, "Activity node marked as expanded");
        }
        else if (!parentExpanded && expanded != null && expanded.contains(uniqueId))
        {
            // The id of a hidden row is removed from the caller's set, so its descendants are also
            // treated as collapsed.
            expanded.remove(uniqueId);
            if (PmChgLogHelper.isDebugEnabled())
                PmChgLogHelper.debugNote(CLASS, METHOD, "Parent node is not expanded" +
                    " so activity should not be expanded");
        }

        // determine if this workorder should be selected
        // if this node is not visible because the parent node is not
        // expanded then remove it from the list of selected rows
        if (parentExpanded && selected != null && selected.contains(uniqueId))
        {
            woActivity.setProperty("IS_SELECTED", Boolean.TRUE);
            if (PmChgLogHelper.isDebugEnabled())
                PmChgLogHelper.debugNote(CLASS, METHOD, "Activity node marked as selected");
        }
        else if (!parentExpanded && selected != null && selected.contains(uniqueId))
        {
            // A selection on a hidden row is discarded rather than kept for a later build.
            selected.remove(uniqueId);
            if (PmChgLogHelper.isDebugEnabled())
                PmChgLogHelper.debugNote(CLASS, METHOD, "Parent node is not expanded" +
                    " so activity should not be selected");
        }

        // add display user properties
        if (properties != null)
        {
            Iterator<String> it = properties.keySet().iterator();
            while (it.hasNext())
            {
                String property = it.next();
                String attr = properties.get(property);
                // A null attribute leaves the property unset on the activity, not stored as an
                // empty value.
                if (!woMbo.isNull(attr))
                {
                    Class c = propClasses.get(property);
                    // Date-typed attributes are stored as Date objects so the client can format
                    // them; everything else is stored as the string form.
                    if (c != null && c.equals(Date.class))
                        woActivity.setProperty(property, woMbo.getDate(attr));
                    else
                        woActivity.setProperty(property, woMbo.getString(attr));
                }
            }
        }

        // add workorder activity to model before children
        model.addActivity(woActivity, parentActivity);

        // look for children of the workorder to add
        int childConflictCount = 0;
        if (siteMap != null)
        {
            HashMap<String, ArrayList<MboRemote>> woMap =
                siteMap.get(siteId);
            if (woMap != null)
            {
                // Children are looked up by site and then by wonum, since the same wonum can
                // appear at different sites. Each list is in scheduled start order from the child
                // query.
                ArrayList<MboRemote> children = woMap.get(wonum);
                if (children != null)
                {
                    Iterator<MboRemote> it = children.iterator();
                    while (it.hasNext())
                    {
                        MboRemote child = it.next();
                        // The parent's start date is passed as the fallback date for any child
                        // that lacks scheduled dates.
                        if (addWorkorder(child, model, woActivity, objects,
                            schedStart, properties, propClasses, siteMap, allWorkorders,
                            expanded, selected, depth + 1))
                            ++childConflictCount;
                    }
                }
            }
        }

        // change WO bar color to facilitate identification of conflicting
        // workorders, including those with conflicting children
        if (childConflictCount > 0 ||
            (!woMbo.isNull(WO_HASCONFLICTS_ATTR) &&
             woMbo.getBoolean(WO_HASCONFLICTS_ATTR)))
        {
            // BAR_COLOR on an activity is separate from the root's ACTIVITY_BAR_COLOR default, so
            // only conflicting rows and their ancestors are recoloured.
            woActivity.setProperty("BAR_COLOR", TASK_CONFLICT_COLOR);
            conflictDetected = true;
        }

        return conflictDetected;
    }

    /**
     * Builds one query for all children of a batch of parents at one site, using bind variables.
     * E.g. parents {A, B, C} produce "schedstart is not null and schedfinish is not null and
     * siteid=:1 and parent in (:2,:3,:4)".
     */
    private MboSetRemote fetchChildWorkorders(UserInfo userInfo, String siteId,
        HashSet<String> parents)
        throws MXException, RemoteException
    {
        final String METHOD = "fetchChildWorkorders";

        // one bind variable per parent workorder, siteid is bound first
        StringBuffer buff = new StringBuffer();
        buff.append(WO_SCHED_START_ATTR);
        buff.append(" is not null and ");
        buff.append(WO_SCHED_END_ATTR);
        buff.append(" is not null and ");
        buff.append(WO_SITEID_ATTR);
        buff.append("=:1 and ");
        buff.append(WO_PARENT_ATTR);
        buff.append(" in (");
        // This loop only writes the placeholders. The second loop binds the values in the same
        // iteration order, which holds because the set is not modified between the two passes.
        Iterator<String> it = parents.iterator();
        int index = 2;
        while (it.hasNext())
        {
            it.next();
            buff.append(":");
            buff.append(index);
            index++;
            if (it.hasNext())
                buff.append(",");
        }
        buff.append(")");
        SqlFormat sqf = new SqlFormat(userInfo, buff.toString());
        // The site is always bound to :1, so parent numbers start at index 2 in both loops.
        sqf.setObject(1, "WORKORDER", "SITEID", siteId);
        it = parents.iterator();
        index = 2;
        while (it.hasNext())
        {
            String woNum = it.next();
            sqf.setObject(index, "WORKORDER", "WONUM", woNum);
            ++index;
        }
        String whereClause = sqf.format();
        if (PmChgLogHelper.isDebugEnabled())
            PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause = " +
                whereClause);

        // create workorder set
        MboSetRemote workorders =
            MXServer.getMXServer().getMboSet("woactivity", userInfo);
        workorders.setWhere(whereClause);
        workorders.setOrderBy(WO_SCHED_START_ATTR);

        return workorders;
    }

    /**
     * Appends a fetched child to its parent's list. If an activity set is given, non-task children
     * are recorded in it so processSiteMap queries their own children next.
     */
    private void processChildWorkorder(MboRemote workorder, HashMap<String, ArrayList<MboRemote>> woMap,
        HashSet<String> activities)
        throws MXException, RemoteException
    {
        final String METHOD = "processChildWorkorder";
        String wonum = workorder.getString(WO_WONUM_ATTR);
        String parent = workorder.getString(WO_PARENT_ATTR);
        boolean isTask = workorder.getBoolean(WO_ISTASK_ATTR);
        if (PmChgLogHelper.isDebugEnabled())
            PmChgLogHelper.debugNote(CLASS, METHOD, "wonum=" + wonum +
                ", parent=" + parent + ", isTask=" + isTask);
        ArrayList<MboRemote> childList = woMap.get(parent);
        // The query only returns rows whose parent is in the batch, and every batch member has a
        // list, so a missing list means the map and the query have gone out of step.
        if (childList == null)
            throw new IllegalStateException("Child list for workorder " +
                parent + " not found");
        childList.add(workorder);
        if (!isTask && activities != null)
        {
            // must be a workorder activity
            if (activities.contains(wonum))
                throw new IllegalStateException("Activity list already contains workorder " +
                    wonum);
            activities.add(wonum);
        }
    }

    /**
     * Registers a top-level work order with an empty child list under its site, creating the
     * site's map on first use. A duplicate wonum at the same site replaces the earlier list.
     */
    private void addWorkorderToSiteMap(MboRemote workorder,
        HashMap<String, HashMap<String, ArrayList<MboRemote>>> siteMap)
        throws MXException, RemoteException
    {
        final String METHOD = "addWorkorderToSiteMap";
        String siteId = workorder.getString(WO_SITEID_ATTR);
        String woNum = workorder.getString(WO_WONUM_ATTR);
        if (PmChgLogHelper.isDebugEnabled())
            PmChgLogHelper.debugNote(CLASS, METHOD, "siteId=" + siteId +
                ", woNum=" + woNum);
        HashMap<String, ArrayList<MboRemote>> woMap =
            siteMap.get(siteId);
        if (woMap == null)
        {
            woMap = new HashMap<String, ArrayList<MboRemote>>();
            siteMap.put(siteId, woMap);
        }
        woMap.put(woNum, new ArrayList<MboRemote>());
    }

    /**
     * Keeps only ids that appear in this build. Removal is deferred to a second pass so the set is
     * not changed while its iterator is in use.
     */
    private void cleanupUniqueIdList(HashSet<Long> allWorkorders, HashSet<Long> list)
    {
        ArrayList<Long> deleteList = new ArrayList<Long>();
        Iterator<Long> it = list.iterator();
        while (it.hasNext())
        {
            Long id = it.next();
            if (!allWorkorders.contains(id))
                deleteList.add(id);
        }
        it = deleteList.iterator();
        while (it.hasNext())
            list.remove(it.next());
    }

}
