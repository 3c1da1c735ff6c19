package com.ibm.ism.rba.app.wfprocess;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFProcess;
import psdi.workflow.WFProcessRemote;
import psdi.workflow.WorkflowUtility;

/**
 * 
 * <b>Overview</b>
 * <p>RBAWFProcess extends the OOB WFProcess, adding LaunchOnDemand and GoToInstance
 * properties. Other RBA behavior is similar to the WFProcessSpec behavior
 *
 */
@SuppressWarnings("serial")
public class RBAWFProcess extends WFProcess implements WFProcessRemote {

	public void init() throws MXException {
		super.init();
		
		// Make fields read only
		this.setFieldFlag("LAUNCHONDEMAND", MboConstants.READONLY, true);
		// These two flags change only through setLOD, clearLOD, setGoToInstance, clearGoToInstance
		// and deactivateProcess, which all set them with NOACCESSCHECK.
		this.setFieldFlag("GOTOINSTANCE", MboConstants.READONLY, true);

	}
	
	public void add() throws MXException, RemoteException {
        super.add();
        // A new process starts with both Launch on Demand and Go To Instance off.
        this.setValue("LAUNCHONDEMAND", false, 11L);
        this.setValue("GOTOINSTANCE", false, 11L);
    }

	/**
	 * Default Constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public RBAWFProcess(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * Override delete to also delete the process spec details and the attached documents
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		// Spec rows and attached documents are removed with the process so none are left pointing
		// at a deleted WFPROCESSID.
		getMboSet("WFPROCESSSPECCLASS").deleteAll(MboConstants.NOACCESSCHECK);
        MboSetRemote doclinks = getMboSet("DOCLINKS");
        // Document links are matched on the owning table name plus this process's id, so only this
        // process's attachments are deleted.
        SqlFormat sqf = new SqlFormat(
                getUserInfo(),
                "ownertable=:1 and ownerid=:2");
        sqf.setObject(1,"MAXOBJECT", "OBJECTNAME",
                getName());
        sqf.setObject(2, getName(),
                "WFPROCESSID",
                getString("WFPROCESSID"));
        doclinks.setWhere(sqf.format());
        // reset reloads the set under the new where clause, so deleteAll acts only on the filtered
        // rows.
        doclinks.reset();
        doclinks.deleteAll(MboConstants.NOACCESSCHECK);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		
		MboRemote duplicateProcess = super.duplicate();

		// The MultiLangCopy posting is held only for the length of the child copies, and the
		// finally block removes it even when a copy throws.
		MXServer.getBulletinBoard().post("MultiLangCopy");
		try {
			MboSetRemote processSpecSetRemote = this.getMboSet("WFPROCESSSPECCLASS"); 
			processSpecSetRemote.copy(duplicateProcess.getMboSet("WFPROCESSSPECCLASS"));
			
			// Overriding behavior for LOD and GTI
	        duplicateProcess.setValue("AUTOINITIATE", false, 11L);
	        duplicateProcess.setValue("LAUNCHONDEMAND", false, 11L);
	        duplicateProcess.setValue("GOTOINSTANCE", false, 11L);
			
			MboSetRemote myDoclinksSetRemote = this.getMboSet("DOCLINKS");
			myDoclinksSetRemote.copy(duplicateProcess.getMboSet("DOCLINKS"));
		
			return duplicateProcess;
		} finally {
			MXServer.getBulletinBoard().remove("MultiLangCopy");
		}
	}
	
	public MboRemote createRevision() throws MXException, RemoteException {
        MboRemote revision = super.createRevision();
        // Same copy rules as duplicate: specs and documents follow the revision, and the three
        // launch flags are reset.
        MXServer.getBulletinBoard().post("MultiLangCopy");
        try{
        	// copying process spec from the old process to the revision
        	MboSetRemote processSpecSetRemote = this.getMboSet("WFPROCESSSPECCLASS");
        	processSpecSetRemote.copy(revision.getMboSet("WFPROCESSSPECCLASS"));
			
			// Overriding behavior for LOD and GTI
	        revision.setValue("AUTOINITIATE", false, 11L);
	        revision.setValue("LAUNCHONDEMAND", false, 11L);
	        revision.setValue("GOTOINSTANCE", false, 11L);
    		
			MboSetRemote myDoclinksSetRemote = this.getMboSet("DOCLINKS");
			myDoclinksSetRemote.copy(revision.getMboSet("DOCLINKS"));
				
			return revision;
        }
        finally{
        	MXServer.getBulletinBoard().remove("MultiLangCopy");
        }        
	}
	
	/**
	 * Clears classification for a wfprocess
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void clearClassification() throws RemoteException, MXException{
		this.setValueNull("classstructureid", 18L);
	}

   /**
     * Checks if the object is a Launch on Demand eligible object
     * 
     * @param objectName
     *            String
     * @throws RemoteException
     * @return boolean
     */
    public static boolean isLaunchOnDemandObject(String objectName) throws RemoteException {
    	boolean lod = false;
        String allowedList = MXServer.getMXServer().getProperty("rba.lod.objects");
        // rba.lod.objects is a comma-separated list compared without regard to case after
        // trimming; for example "WORKORDER, sr" allows "workorder" and "SR". An empty or missing
        // property allows no object.
        if (allowedList != null && !allowedList.equals("")){
        	String[]allowedObjects = allowedList.split(",");
        	for (int i=0; i<allowedObjects.length; i++){
        		String obj = allowedObjects[i].trim();
        		if (obj != null && obj.equalsIgnoreCase(objectName)){
            		lod = true;
            		break;
            	}
        	}
           
        }
        return lod;
    }
    
    /**
     * Gets the APP link for the object, from the APP field or the applications of the object
     * 
     * @param objectName
     *            String
     * @throws RemoteException
     * @return String[]
     */
    public String[] getAppLink(String objectName) throws MXException, RemoteException {
    	
		String app = this.getString("APP");
		// An explicit APP always wins. Otherwise WORKORDER and SR map to fixed apps, and any other
		// object takes the first MAXAPPS row for its table, or "" when there is none.
		if (app != null && !app.equals(""))
		{
			return new String[] {app};
		}
		else 
		{
			MboSetRemote maxMenus = this.getMboSet("$MAXAPPS", "MAXAPPS");
			String whereClause = "maintbname = :1";
	        SqlFormat sqf = new SqlFormat(whereClause);
	        sqf.setObject(1, "MAXAPPS", "MAINTBNAME", objectName);
		
	        maxMenus.setWhere(sqf.format());
		 
	        MboRemote maxApp = maxMenus.getMbo(0);
	        
	        if (objectName.equalsIgnoreCase("WORKORDER"))
	        	return new String[] {"wotrack"};
	        if (objectName.equalsIgnoreCase("SR"))
	        	return new String[] {"sr"};
	        
	        return new String[] {maxApp != null ? maxApp.getString("APP") : ""};
		}
    }

    public MboRemote createLaunchMbo(MboSetRemote mboSet, String objectName) throws MXException, RemoteException {
    	MboRemote mbo = null;
    		if (mboSet != null) {
    			mbo = mboSet.add();
    			// defaults the classification from OBJCLASSID
    	    	String objClassID = this.getString("OBJCLASSID");
    	    	// The empty branch is deliberate: the classification is copied only when
    	    	// OBJCLASSID has a value. A null mboSet returns null.
    	    	if(objClassID == null || objClassID.equals(""));
    			else
    				mbo.setValue("CLASSSTRUCTUREID", objClassID);
    		}
    	
    	return mbo;
	}

    /**
     * Sets the Launch on Demand flag or throws exception if already set.
     */
    public void setLOD() throws RemoteException, MXException {
		RBAWFProcessSet thisSet = (RBAWFProcessSet)getThisMboSet();
		// The checks run in this order: already set, then process not active, then object not in
		// rba.lod.objects. Only a record that passes all three is flagged and saved.
		if (this.getBoolean("LAUNCHONDEMAND")) {
    		throw new MXApplicationException("rba", "setLODAlready");
    	}
		if (!this.getBoolean("ACTIVE")){
			throw new MXApplicationException("rba", "setLODProcNotActive");
		}
		if (!isLaunchOnDemandObject(this.getString("OBJECTNAME"))){
			throw new MXApplicationException("rba", "ObjectNotSupported");
		}
		// Set the LaunchOnDemand flag
		this.setValue("LAUNCHONDEMAND", true, MboConstants.NOACCESSCHECK);

		// Show results to user
		thisSet.addWarning(new MXApplicationException("rba", "setLODSuccess", new Object[]{this.getString("PROCESSNAME")}));

		// Save changes to the database
		thisSet.save();
	}
    
    /**
     * Clears the Launch on Demand flag or throws exception if it is not set.
     */
    public void clearLOD() throws RemoteException, MXException {
		RBAWFProcessSet thisSet = (RBAWFProcessSet)getThisMboSet();
		
		// Disabling Launch on Demand, within a single action: 
		// Clear the LaunchOnDemand and GotoInstance flag
		if (!this.getBoolean("LAUNCHONDEMAND")) {
    		throw new MXApplicationException("rba", "clearLODAlready");
    	}
		
		// Go To Instance depends on Launch on Demand, so it is cleared in the same step.
		this.setValue("LAUNCHONDEMAND", false, MboConstants.NOACCESSCHECK);
		this.setValue("GOTOINSTANCE", false, MboConstants.NOACCESSCHECK);
		
		// Show results to user
		thisSet.addWarning(new MXApplicationException("rba", "disableLODSuccess", new Object[]{this.getString("PROCESSNAME")}));

		// Save changes to the database
		thisSet.save();
	}

    
    /**
     * Returns true if there is more than one app option and user needs to select one 
     */
    public boolean needsAppForGoToInstance() throws RemoteException, MXException {
    	boolean selectApp = false;
    	// Go To Instance requires Launch on Demand and no existing Go To Instance. With APP empty,
    	// one candidate app is filled in, none throws, and several return true so the user can
    	// choose.
    	if (this.getBoolean("GOTOINSTANCE")) {
    		throw new MXApplicationException("rba", "gotoInstanceAlready");
    	}
		if (!this.getBoolean("LAUNCHONDEMAND")){
			throw new MXApplicationException("rba", "gotoInstanceNotLOD");
		}
		//check whether APPLICATION is selected
		String app = this.getString("APP");
		if(app == null || app.equals("")) // if null then check if there is only one app option
		{
			String[] newApp = getAppsForObject(); 
			if (newApp.length == 1) // then set App to be that one
			{
				this.setValue("APP", newApp[0], MboConstants.NOACCESSCHECK);
			}
			else if (newApp.length == 0)// there were no valid apps found for object	
			{
				Object[] params = {this.getString("OBJECTNAME")};
				throw new MXApplicationException("rba", "gotoInstanceNotSupported", params);
			}
			else if (newApp.length > 1)// there are more than 1 valid app route user to app selection UI
			{
				selectApp = true;
			}
		}
		return selectApp;
    }
    
	/**
     * Sets the Go To Instance flag
     */
    public void setGoToInstance() throws RemoteException, MXException {
		// No precondition checks run here; callers are expected to have passed
		// needsAppForGoToInstance first.
		RBAWFProcessSet thisSet = (RBAWFProcessSet)getThisMboSet();
		

		// Set the GoToInstance flag
		this.setValue("GOTOINSTANCE", true, MboConstants.NOACCESSCHECK);

		// Show results to user
		thisSet.addWarning(new MXApplicationException("rba", "gotoInstanceSuccess", new Object[]{this.getString("PROCESSNAME")}));
		

		// Save changes to the database
		thisSet.save();
	}
    
    /**
     * clears the Go To Instance flag
     */
    public void clearGoToInstance() throws RemoteException, MXException {
		RBAWFProcessSet thisSet = (RBAWFProcessSet)getThisMboSet();
		if (!this.getBoolean("GOTOINSTANCE")) {
    		throw new MXApplicationException("rba", "NotGotoInstance");
    	}
		// Clear the GoToInstance flag
		this.setValue("GOTOINSTANCE", false, MboConstants.NOACCESSCHECK);

		// Show results to user
		thisSet.addWarning(new MXApplicationException("rba", "disableGoToInstanceSuccess", new Object[]{this.getString("PROCESSNAME")}));

		// Save changes to the database
		thisSet.save();
	}
    
    /**
	 *  Unselects LaunchonDemand and GotO Instance when not active
	 */
	public void deactivateProcess() throws MXException,
			RemoteException 
	{
		// The flags are cleared before the base deactivation, so an inactive process never keeps
		// Launch on Demand or Go To Instance.
		this.setValue("LAUNCHONDEMAND", false, MboConstants.NOACCESSCHECK);
		this.setValue("GOTOINSTANCE", false, MboConstants.NOACCESSCHECK);
		super.deactivateProcess();
	}
	
	@Override
	public boolean needAppSupport() throws RemoteException, MXException 
	{

		String selfServiceApps = WorkflowUtility.getSelfServiceApps();

		// selfServiceApps is joined straight into the SQL, so it must already be a valid
		// comma-separated list for the IN clause. The process needs app support when no
		// non-self-service app for its object has the SPECWF option.
		String query = "app in (select app from maxapps where maintbname = :objectname and app not in (" + selfServiceApps + ")) and " +
					   "optionname = 'SPECWF'";
					   
		MboSetRemote appOptionSR = this.getMboSet("$FindWFAppSupport", "SIGOPTION", query);
		if (appOptionSR.isEmpty())
		{
			return true;
		}

		return super.needAppSupport();
	}

	/**
	 * Returns the set of apps for the given object.
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private String[] getAppsForObject() throws MXException, RemoteException
	{
		String objectName = this.getString("OBJECTNAME");
		MboSetRemote maxApps = this.getMboSet("$MAXAPPS", "MAXAPPS");
		String whereClause = "maintbname = :1";
        SqlFormat sqf = new SqlFormat(whereClause);
        sqf.setObject(1, "MAXAPPS", "MAINTBNAME", objectName);
	 
        maxApps.setWhere(sqf.format());
        // The array is sized from count(); a slot whose getMbo returns null stays null.
        int totalApps = maxApps.count();
        String[] apps = new String[totalApps];
        MboRemote maxApp = null;
        for (int i=0; i < totalApps; i++)
        {
        	maxApp = maxApps.getMbo(i);
        	if (maxApp != null)
        		apps[i] = maxApp.getString("APP");	
        }
        return apps;
	}
	
	
}
