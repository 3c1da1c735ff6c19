package com.ibm.ism.pmgui.app.raplugin;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;
import com.ibm.tivoli.maximo.skd.model.pmgui.raplugin.TimeWindowActionReturnObject;
import com.ibm.tivoli.maximo.skd.model.pmgui.raplugin.TimeWindowConstants;
import com.ibm.tivoli.maximo.skd.model.pmgui.raplugin.TimeWindowState;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.CalculatedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowModel;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowSet;
import com.ibm.tivoli.maximo.skd.skdaction.SKDActionContext;
import com.ibm.tivoli.maximo.skd.skdaction.SKDActionInterface;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Description:  Scheduler action that computes the resource constraint
 * time windows for the workorders of a scheduling project, using the
 * configured resource constraint plugins.
 */

public abstract class PmGuiTimeWindowSkdAction implements SKDActionInterface, TimeWindowConstants {

    /**
     * Copyright statement.
     */
    public static final String IBM_COPYRIGHT =
        "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
        "5725-E24\n" + //$NON-NLS-1$
        "(C)Copyright IBM Corporation 2007, 2012.\n" + //$NON-NLS-1$
        "All Rights Reserved.\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
        "or disclosure restricted by GSA ADP Schedule Contract " + //$NON-NLS-1$
        "with IBM Corp.\n\n"; //$NON-NLS-1$

    /**
     * Class name for logging purposes.
     */
    private static final Class<PmGuiTimeWindowSkdAction> CLASS = PmGuiTimeWindowSkdAction.class; 


    /**
     * Server property holding the maximum number of workorders; when it is absent there is no
     * limit.
     */
    private static final String MAX_TASK_COUNT_KEY = "pmgui.scheduler.constraints.maxrecords"; //$NON-NLS-1$

    /**
     * Server property holding the number of days to subtract from the server date to get the
     * constraint expiry date.
     */
    private static final String CONSTRAINTS_EXPIRE_KEY = "pmgui.scheduler.constraints.expire"; //$NON-NLS-1$

    
    private SKDActionContext actioncontext;

    private MboSetRemote workorderSet;

    /**
     * Loaded once from the message catalog on first use, then kept for the life of this action.
     */
    private String rootCatagoryLabel = null;
    
    /**
     * Handed to every plugin, so plugins read the project, the expiry date and the caches through
     * this object.
     */
    private ConstraintModelContext actionContext = new MyConstraintModelContext();

    /**
     * Computed lazily by the context, and reset at the start of every executeAction so a changed
     * server date or property is picked up.
     */
    private Date constraintExpireDate = null;

    private HashMap <String,HashMap<String,String>>applinkCache = new HashMap<String,HashMap<String,String>>();

    /**
     * Filled on first isActivityInProject call from workorderSet, and reset at the start of each
     * run.
     */
    private HashSet<String> projectActivities = null;

    /**
     * Stays null until the first load, so the plugins are loaded once per action object and later
     * runs reuse them.
     */
    protected ArrayList<PmGuiResourceConstraintPlugin> resourceConstraintsPlugsinsList = null;

    
    /**
     * Loads the list of resource constraint plugins.
     * @return true if an error occurred while loading a plugin.
     */
    private boolean loadResourceConstraintPlugins() throws MXException, RemoteException {
        
        final String methodName = "loadResourceConstraintPlugsin"; //$NON-NLS-1$

        boolean errorDetected = false;
        
        // A failed load still leaves the list non-null, so a later call does not retry and returns
        // false.
        if (this.resourceConstraintsPlugsinsList == null) {

            if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                PmUiwidgetsLogHelper.debugEntry(CLASS, methodName, ""); //$NON-NLS-1$
            }

            this.resourceConstraintsPlugsinsList = new ArrayList<PmGuiResourceConstraintPlugin>();
                            
            MXServer server = MXServer.getMXServer();
            MboSetRemote constraintPluginSet = server.getMboSet("PMGUIRESOURCECONSTRAINT",
                this.getSKDActionContext().getUserInfo());

            // Plugins are created in sequence order, which also sets the order of the categories
            // under the root.
            constraintPluginSet.setOrderBy("sequence asc");
            
            PmGuiResourceConstraintRemote constraintPlugin = null;

            try {
                
                // Loops until getMbo returns null, so an empty table gives an empty list. The
                // first plugin that fails stops the loop, and no later plugin is loaded.
                for (int i = 0; (constraintPlugin = (PmGuiResourceConstraintRemote)constraintPluginSet.getMbo(i)) != null; i++) {                    
                    this.resourceConstraintsPlugsinsList.add(constraintPlugin.instantiateResourceConstraintPlugin());
                }
            } catch (Exception ex) {
                
                String msg;
                // constraintPlugin is null only if the failure came before any row was read.
                if (constraintPlugin != null) {
                
                    msg = "Error encountered loading resource constraint plugin " + //$NON-NLS-1$
                        constraintPlugin.getString("CLASSNAME") + "," + " resource constraint is disabled."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                } else {
                    
                    msg = "Error encountered loading a resource constraint plugin, resource constraint is disabled."; //$NON-NLS-1$
                }
                PmUiwidgetsLogHelper.errorNote(CLASS, methodName, msg);

                ex.printStackTrace();
        
                errorDetected = true;
                
            }
        }
        return errorDetected;
    }
    
    /**
     * Computes the resource constraint time windows for the workorders
     * of the project in the action context.
     * 
     * @param actionObject Not used.
     * 
     * @throws SchedulerException
     * 
     * @return Type TimeWindowActionReturnObject, holding a root model
     * with the empty categories followed by one model per workorder.
     * If more workorders are found than allowed, maxTasksExceeded is set
     * and no workorder models are added.  If an error occurs, fetchError
     * is set and the model list is emptied.
     */
    @Override
	public Object executeAction(Object actionObject) throws SchedulerException {

        final String METHOD = "executeAction"; //$NON-NLS-1$

        if (PmUiwidgetsLogHelper.isDebugEnabled()) {
            PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "actioncontext.getActionName() = " //$NON-NLS-1$
                + this.actioncontext.getActionName());
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "actioncontext.getObjectName() = " //$NON-NLS-1$
                + this.actioncontext.getObjectName());
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "actioncontext.getSKDObjectName() = " //$NON-NLS-1$
                + this.actioncontext.getSKDObjectName());
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "actioncontext.getProjectId() = " //$NON-NLS-1$
                + this.actioncontext.getProjectId());
        }

        long start = System.currentTimeMillis();
        
        // clear cached data
        this.constraintExpireDate = null;
        // Both caches are per run: the application links depend on the user and on security
        // groups, which can change between runs.
        this.applinkCache.clear();
        this.projectActivities = null;

        TimeWindowActionReturnObject returnObj = new TimeWindowActionReturnObject();

        // Tell the client whether debugging information is being recorded.
        returnObj.debugMode = this.isDebugEnabled();

        // Initialize error flag before processing.
        boolean errorDetected = false;
        
        try {
            
            // Load the constraint plugins; flag an error if any
            // of them fails to load.
            errorDetected = this.loadResourceConstraintPlugins();

            // Called before the categories are built and again after, so each plugin starts and
            // ends a run with a freshly initialized service.
            this.initCatagoryServices(this.actionContext);

            // Initialize the state portion of the overall object.
            TimeWindowState state = new TimeWindowState();
            
            this.initializeStateObject(state);

            returnObj.state = state;
            
            // initalize the root category
            CalculatedTimeWindowSet root = new CalculatedTimeWindowSet("_ID_ROOT", "", 
                this.getRootCatagoryLabel(), true); //$NON-NLS-1$ //$NON-NLS-2$

            // initalize the empty categories
            this.createEmptyCatagories(root, this.actionContext);

            // Add the root catagory to the list with a blank ID.
            returnObj.modelList.add(new TimeWindowModel("", root)); //$NON-NLS-1$

            // Find the set of underlying workorder ids
            // that correspond to the SKD activities of the project
            // in the actioncontext.
            SqlFormat sqf = new SqlFormat(this.getSKDActionContext().getUserInfo(), "workorderid in " + //$NON-NLS-1$
                "(select objectid from skdactivity where skdprojectid=:1 and refobjname in ('" + //$NON-NLS-1$
                this.getWorkorderObjectName() + "')) " + this.getWorkorderFilterSqlString()); //$NON-NLS-1$
                // The project id is bound as a parameter, while the object name and the filter
                // string are put into the SQL as they are.
                sqf.setObject(1, "SKDACTIVITY", "SKDPROJECTID", this.getSKDActionContext().getProjectId()); //$NON-NLS-1$ //$NON-NLS-2$

            String whereClause = sqf.format();

            if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "whereClause = " + whereClause); //$NON-NLS-1$
            }

            this.workorderSet = MXServer.getMXServer().getMboSet(
                this.getWorkorderObjectName(),
                this.getSKDActionContext().getUserInfo());
                
            this.workorderSet.setWhere(whereClause);

            int count = this.workorderSet.count();

            // Flag the result if too many records would be returned. 
            int maxcount = this.getMaxTaskCount();
            returnObj.maxTasksAllowed = maxcount;
            
            // A negative maximum means no limit. When over the limit, only the root model with the
            // empty categories is returned.
            if (maxcount >= 0 && count > maxcount) {
                
                returnObj.maxTasksExceeded = true;
                
            } else {
                    
                // Each workorder gets a new root, so the categories of one workorder never share a
                // parent with another's.
                for (int i = 0; i < count; i++) {
    
                    MboRemote workorderMbo = this.workorderSet.getMbo(i);
                    
                    // Initialize the root catagory.
                    root = new CalculatedTimeWindowSet("_ID_ROOT", "", 
                        this.getRootCatagoryLabel(), false); //$NON-NLS-1$ //$NON-NLS-2$
    
                    // create the populated catagories and add it to the root
                    errorDetected = errorDetected || this.createPopulatedCatagories(root, workorderMbo, actionContext);

                    // Create a unique ID to reference the time 
                    // window set that corresponds to this workorder.
                    String id = this.actionContext.generateTimeWindowSetId(workorderMbo);

                    returnObj.modelList.add(new TimeWindowModel(id,root));
    
                }
            }
        } catch (RemoteException ex) {
        	
        	PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

            ex.printStackTrace();
            
            errorDetected = true;

        } catch (MXException ex) {
        	
        	PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

            ex.printStackTrace();

            errorDetected = true;

        } catch (RuntimeException ex) {

        	PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

            ex.printStackTrace();

            errorDetected = true;

        }

        // Any error, including a plugin that failed to load, throws away all models, so the client
        // never sees a partial result.
        if (errorDetected) {

            returnObj.fetchError = true;

            // Empty the model list so we do not return a partial result set.
            returnObj.modelList.clear();
        }
        
        try {
            
            // Initializes the services again after the run, even on error. A failure here is only
            // logged and does not set fetchError.
            this.initCatagoryServices(this.actionContext);
 
        } catch (Exception ex) {
            
            PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);
            ex.printStackTrace();

        }

        // Note: the workorder set is kept, as isActivityInProject reads it. 

        long end = System.currentTimeMillis();

        long delta = end - start;

        returnObj.elapsedTime = delta;

        if (PmUiwidgetsLogHelper.isDebugEnabled()) {
            PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        }

        return returnObj;

    }

    /**
     * Set ActionContext.
     * @param context type SKDActionContext, to be set on the
     * SKDActionInterface.
     */
    @Override
    public void setSKDActionContext(SKDActionContext context) {

        this.actioncontext = context;

    }

    /**
     * Get ActionContext.  Should be called only after a
     * call to setSKDActionContext.
     * @return the SKDActionContext cached by this object via
     * the setSKDActionContext method. 
     */
    public SKDActionContext getSKDActionContext() {
        return this.actioncontext;
    }

    /**
     * @return the refobjectname of the workorders contained
     * in this action context.
     */
    protected abstract String getWorkorderObjectName();

     /**
      * Returns the SQL appended to the where clause that selects
      * the workorders of the project.
      */
     protected abstract String getWorkorderFilterSqlString();
     
    /**
     * Returns true if debugging information is recorded for this action.
     * @return The debug mode passed back to the client.
     */
    protected abstract boolean isDebugEnabled();
    
    /**
     * Initializes the state object of the returned result.
     * @param state Type TimeWindowState, to be initialized.
     */
    protected abstract void initializeStateObject(TimeWindowState state) throws MXException, RemoteException;
    
    /**
     * Initializes the category services.
     * @param context Type ConstraintModelContext, passed to each plugin's
     * category service.
     */
    private void initCatagoryServices(ConstraintModelContext context) throws MXException, RemoteException {

        // If the plugins are _not_ loaded, no initialization is needed.
        if (this.resourceConstraintsPlugsinsList != null) {
            
            // Iterate over plugins, and initialize each category service.
            for (int i = 0; i < this.resourceConstraintsPlugsinsList.size(); i++) {

                PmGuiResourceConstraintPlugin plugin = 
                    this.resourceConstraintsPlugsinsList.get(i);

                plugin.initCategoryService(context);

            }
        }

    }

    /**
     * Adds one empty category per loaded plugin, in plugin order, under the given root.
     */
    private void createEmptyCatagories(CalculatedTimeWindowSet root, 
        ConstraintModelContext context) throws MXException, RemoteException {

        // If the plugins are _not_ loaded, no code executes.
        if (this.resourceConstraintsPlugsinsList != null) {

            // Iterate over plugins, and create a category for each plugin.
            for (int i = 0; i < this.resourceConstraintsPlugsinsList.size(); i++) {

                PmGuiResourceConstraintPlugin plugin = this.resourceConstraintsPlugsinsList.get(i);

                root.addChild(plugin.createEmptyCategory(context));

            }
       }

    }

    /**
     * Adds one populated category per plugin for a single workorder. A plugin that throws is
     * logged and skipped, so the other plugins still add their categories. Returns true if any
     * plugin failed.
     */
    private boolean createPopulatedCatagories(CalculatedTimeWindowSet root, MboRemote workorderMbo,
        ConstraintModelContext context) throws MXException, RemoteException {

        final String methodName = "createPopulatedCatagories"; //$NON-NLS-1$

        boolean errorDetected = false;
        
        // If the plugins are _not_ loaded, no code executes.
        if (this.resourceConstraintsPlugsinsList != null) {

            // Iterate over plugins, and create a category for each plugin.
            for (int i = 0; i < this.resourceConstraintsPlugsinsList.size(); i++) {

                PmGuiResourceConstraintPlugin plugin = null;

                try {
                    
                    plugin = 
                        this.resourceConstraintsPlugsinsList.get(i);

                    root.addChild(plugin.createPopulatedCategory(workorderMbo, context));
                
                } catch (Exception ex) {
                    
                    String msg;
                    if (plugin != null) {
                    
                        // The plugin is cast to MboRemote to read CLASSNAME for the message.
                        MboRemote pluginMbo = (MboRemote)plugin;
                        msg = "Error encountered processing resource constraint " + //$NON-NLS-1$
                            pluginMbo.getString("CLASSNAME") + "," + " resource constraint is disabled."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    
                    } else {
                        
                        msg = "Error encountered processing a resource constraint plugin, resource constraint is disabled."; //$NON-NLS-1$
                    }
                    PmUiwidgetsLogHelper.errorNote(CLASS, methodName, msg);

                    ex.printStackTrace();
            
                    errorDetected = true;

                }

            }
       }

        return errorDetected;

    }

    
    /**
     * Get the maximum number of tasks allowed.
     * @return Type int, representing the maximum
     * number of records the server is allowed
     * to return, or -1 if no maximum is configured.
     */
    private int getMaxTaskCount() throws MXException, RemoteException {
        
        final String METHOD = "getMaxTaskCount"; //$NON-NLS-1$
    
        int maxTaskCount = -1;
            
        String countStr = MXServer.getMXServer().getConfig().getProperty(MAX_TASK_COUNT_KEY);
        
        if (countStr != null) {
        
            // A value that is not a number makes parseInt throw NumberFormatException, and
            // executeAction turns that into fetchError.
            maxTaskCount = Integer.parseInt(countStr);
                
            if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "maxTaskCount=" + maxTaskCount); //$NON-NLS-1$
            }
    
        } 
        
        return maxTaskCount;
        
    }

    /**
     * Gets the localized root catagory label value.
     * @return Type String, the localized root category label.
     */
    private String getRootCatagoryLabel() throws MXException, RemoteException {

        // Set and/or return the loaded message value.
        if (this.rootCatagoryLabel == null) {
        
            // Read with the language of the first user that calls it; later calls return this same
            // cached label.
            this.rootCatagoryLabel = MXServer.getMXServer().getMessage("pmpcommon", "RAV_RootTWSetLabel", //$NON-NLS-1$ //$NON-NLS-2$
              this.getSKDActionContext().getUserInfo().getLangCode());

        }

        return this.rootCatagoryLabel;

    }

    /**
     * The context object that plugins receive. It gives them the state of the enclosing action and
     * its per-run caches.
     */
    class MyConstraintModelContext  implements ConstraintModelContext {
        
        @Override
        public SKDActionContext getSKDActionContext() {
            return PmGuiTimeWindowSkdAction.this.actioncontext;
        }

        @Override
        public Date getConstraintExpireDate() throws MXException, RemoteException {
               
            final String METHOD = "getConstraintExpireDate"; //$NON-NLS-1$

            if (constraintExpireDate == null) {

                // A missing property, or a value of zero or less, leaves the expiry date at the
                // current server date.
                int expire = 0;
                String expireStr = MXServer.getMXServer().getConfig().getProperty(CONSTRAINTS_EXPIRE_KEY);
                
                if (expireStr != null) {
                    
                    expire = Integer.parseInt(expireStr);

                    if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                        PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "expire=" + expire); //$NON-NLS-1$
                    }
                } 
                constraintExpireDate = MXServer.getMXServer().getDate();

                // expire has a positive value; subtract expiration days from base date
                if (expire > 0) {

                    // For example, with expire=7 and a server date of the 10th, the expiry date is
                    // the 3rd at the same time of day.
                    constraintExpireDate = IlvTimeUtil.subtract(constraintExpireDate,
                        IlvDuration.ONE_DAY.multiply(expire));
           
                }
   
                if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                    PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "constraintExpireDate=" + constraintExpireDate); //$NON-NLS-1$
                }

            }

            return constraintExpireDate;
        }

        @Override
        public String generateTimeWindowSetId(MboRemote mbo) throws MXException, RemoteException {

            // The id is the object name and the unique id joined by an underscore. It must match
            // the id isActivityInProject rebuilds from the same workorders.
            String id = mbo.getName()+ '_' + mbo.getUniqueIDValue();
            return id;
        }
        
        @Override
        public void setTimeWindowProperties(MboRemote mbo, TimeWindowSet twSet) throws MXException, RemoteException {
            
            final String METHOD = "setTimeWindowProperties"; //$NON-NLS-1$
            
            if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
            }
            
            // set the object reference values
            String objName = mbo.getName();
            String userId = mbo.getUserInfo().getUserName();

            if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "objName = " + objName); //$NON-NLS-1$
                PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "userId = " + userId); //$NON-NLS-1$
            }
            
            // set Workorder specific properties
            twSet.setProperty("_OBJECTID", mbo.getUniqueIDValue()); //$NON-NLS-1$
            twSet.setProperty("_REFOBJECTNAME", objName); //$NON-NLS-1$
            
            // cached application links that the user has permission to view
            HashMap<String,String> applinks = applinkCache.get(objName);
            if (applinks == null) {
            
                // Selects the applications built on this object that one of the user's groups may
                // READ.
                SqlFormat sqf = new SqlFormat(mbo.getUserInfo(),
                    "maintbname=:1 and app in (select app from applicationauth " +  //$NON-NLS-1$
                        "where optionname='READ' and groupname in " +  //$NON-NLS-1$
                        "(select groupname from groupuser where userid=:2))"); //$NON-NLS-1$
                    
                sqf.setObject(1, "MAXOBJECT", "OBJECTNAME",objName); //$NON-NLS-1$ //$NON-NLS-2$
                sqf.setObject(2, "GROUPUSER", "USERID",userId); //$NON-NLS-1$ //$NON-NLS-2$

                String whereClause = sqf.format();

                if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                    PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "whereClause = " + whereClause); //$NON-NLS-1$
                }

                MboSetRemote appSet = MXServer.getMXServer().getMboSet(
                    "maxapps", mbo.getUserInfo()); //$NON-NLS-1$

                appSet.setWhere(whereClause);

                int appSetCount = appSet.count();

                applinks = new HashMap<String,String>();
                
                for (int i = 0; i < appSetCount; i++) {
                    
                    MboRemote app = appSet.getMbo(i);
                    
                    applinks.put(app.getString("app"),app.getString("description")); //$NON-NLS-1$ //$NON-NLS-2$
 
                    if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                        PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "app name = " + app.getString("app")); //$NON-NLS-1$ //$NON-NLS-2$
                        PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "app description = " + app.getString("description")); //$NON-NLS-1$ //$NON-NLS-2$
                    }

                }

                appSet.close();

                applinkCache.put(objName, applinks);

            }

            // The property is left unset when the user can open no application, rather than set to
            // an empty map.
            if (applinks.size() > 0) {
                twSet.setProperty("_APPLINKAPP", applinks); //$NON-NLS-1$
            }

            if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
            }

        }
        
        @Override
        public boolean isActivityInProject(String id) throws MXException, RemoteException {

            final String METHOD = "isActivityInProject"; //$NON-NLS-1$
            
            // Reads workorderSet from the last executeAction, so this must not be called before a
            // run has set it.
            if (projectActivities == null) {
            
                projectActivities = new HashSet<String>();
                
                int count = workorderSet.count();

                for (int i = 0; i < count; i++) {
                    
                    MboRemote workorderMbo = workorderSet.getMbo(i);

                    String woid = generateTimeWindowSetId(workorderMbo);
                    projectActivities.add(woid);

                }

                if (PmUiwidgetsLogHelper.isDebugEnabled()) {
                    PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "projectActivities size = " + projectActivities.size()); //$NON-NLS-1$
                }
            }

            return projectActivities.contains(id);
        }
        
        @Override
        public String getRefObjectName() {
            return getWorkorderObjectName();
        }

    }

}
