/*
 * Extends the standard workorder object with landscape behaviour. New workorders get zeroed charge
 * totals, copies leave out most key fields, and each workorder can be linked to its parent. It can
 * start a management plan, read and write spec attributes, and open relations built at run time.
 * Spec values sit in the WORKORDERSPECCLASS set and are found by a case-insensitive match on
 * ASSETATTRID. getSpecLong supplies the job plan id that the no-argument startManagementPlan turns
 * into a plan number; the String overload then sets the flags and statuses. getMboSet builds
 * relations from prefixed names, and addLogEntry uses them to reach the top workorder's service
 * instance or definition, which getTopLandscapeWorkorder caches in a field.
 */
package com.ibm.ism.pmzhb.was.mbo;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import psdi.app.jobplan.JobPlanRemote;
import psdi.app.jobplan.JobPlanSetRemote;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Class implementing the workorder mbo.
 */
public class LandscapeWorkorderMbo extends psdi.app.workorder.WO
    implements LandscapeWorkorderMboRemote
{
	static final long serialVersionUID = 2616524468203330782L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-W78\n(C) Copyright Northwind Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";
	
    
	// Constants
    private static final Class CLASS		= LandscapeWorkorderMbo.class;
    /**
     * Logger name passed, together with CLASS, to every LogHelper call in this class.
     */
    private static final String LOGGER      = "maximo.application.pmzhb";
    /**
     * getMboSet resolves names with this prefix as spec-driven relations, with parts split on "@":
     * the prefix, the child object, an optional suffix joined to SPEC_ATTR_PREFIX to name the spec
     * attribute, and an optional child column to join on.
     */
    public static final String RELATIONSHIP_PREFIX = "PMZHB@";
    /**
     * Names with this prefix take the form PMZHB*CHILD. getMboSet resolves them to the CHILD rows
     * that share this workorder's WONUM and SITEID.
     */
    public static final String RELATIONSHIP_TO_LWO_PREFIX = "PMZHB*";
    
    // Spec Attributes
    private static final String SPEC_ATTR_PREFIX = "PMZHB_";
    
    // Top LWOs
    private LandscapeWorkorderMboRemote topWorkorder = null;
    
    /**
     * Constructor
     * @param ms MboSet
     * @throws RemoteException
     */
    public LandscapeWorkorderMbo( MboSet ms )
    	throws RemoteException, MXException 
    {
    	super( ms );
    }

    /**
     * Duplicates this workorder by copying it.
     */
    public MboRemote duplicate()
    	throws MXException, RemoteException
	{
    	// Delegates to copy(), whose field filtering is decided by skipCopyField below.
    	return copy();
	}
    
    /**
     * Method to add the workorder Mbo
     */
    public void add() throws MXException, RemoteException 
    {
        // The three charge totals start at zero on every new workorder and are set before
        // super.add() runs.
        setValue("PMCHGIATECHSUMCOST", 0.0D, 11);
        setValue("PMCHGIABUSSUMCOST", 0.0D, 11);
        setValue("PMCHGIATOTALCOST", 0.0D, 11);
        super.add();
    }
    
    /**
     * This method defines an exception to the regular copy method.
     * Key attributes other than the siteid and orgid fields
     * are not copied.
     */

    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
		// Returning true leaves the attribute out of the copy. Every key attribute except SITEID
		// and ORGID is therefore left for the new record to fill, while site and organisation
		// carry over from the source. Non-key attributes always return false and are copied.
		if (!mvi.getAttributeName().equalsIgnoreCase("SITEID") && !mvi.getAttributeName().equalsIgnoreCase("ORGID") && mvi.isKey())
		    return true;
		else
		    return false;
    }
    
    /**
     * Relates this workorder to its parent workorder
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public void relateToParent( String parentWonum ) throws MXException, RemoteException
    {
    	final String METHOD = "relateToParent";
    	LogHelper.debugEntry(LandscapeWorkorderMbo.LOGGER,LandscapeWorkorderMbo.CLASS, METHOD, "");
    	
    	// The parent comes from getParents(), not from parentWonum, which only appears in the
    	// debug message. With no parent found, nothing is added and the method just returns.
    	WOSetRemote parentWorkorders = (WOSetRemote) this.getParents();
    	if (parentWorkorders.count() > 0)
    	{
    		LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Relate WO " + getString("WONUM") + " to ParentWO " + parentWonum );
    	
    		// Only the first parent record is used.
    		WORemote parentWorkorder = (WORemote) parentWorkorders.getMbo(0);
    		
    		
    		MboSetRemote relatedSet = this.getMboSet("RELATEDWO");
            String[] srcAttributes = { "wonum", "woclass", "siteid", "orgid" };
            String[] destAttributes = { "relatedrecwonum", "relatedrecwoclass", "relatedrecsiteid", "relatedrecorgid" };
            // The new RELATEDWO row is filled from the parent: wonum, woclass, siteid and orgid go
            // to the matching relatedrec fields, paired by array position. Both arrays must
            // therefore keep the same length and order.
            MboRemote relRec = relatedSet.add();
            relRec.copyValue(parentWorkorder, srcAttributes, destAttributes, 3L);
            relatedSet.close();
            LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Relationship established" );
    	}
    	
    	LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    }
    
    /**
     * Start Management Plan
     */
    public void startManagementPlan( ) throws RemoteException, MXException
	{
    	// Find the main job plan, then start the management plan
    	final String METHOD = "startMangementPlan()";
    	LogHelper.debugEntry(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    	
    	// If the spec attribute is missing, getSpecLong returns -1. No job plan matches that id,
    	// so jobPlan is null and no job plan number is passed on.
    	long jobPlanId = getSpecLong( COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_JOBPLANID.toString() );
     	// This two-argument overload names the JOBPLAN object directly and does not go through the
     	// prefix handling of getMboSet(String) below.
     	JobPlanSetRemote jobPlans = (JobPlanSetRemote) getMboSet( "PMZHBJOBPLAN", "JOBPLAN" );
    	
     	// The lookup is by unique id, so the spec attribute must hold the job plan's unique id,
     	// not its plan number.
     	JobPlanRemote jobPlan = (JobPlanRemote) jobPlans.getMboForUniqueId( jobPlanId );
     	String jpNum = ( jobPlan != null ) ? jobPlan.getString( "JPNUM" ) : null;
     	jobPlans.close();
     	// The set is closed before delegating. A null or empty jpNum makes the overload log,
     	// record CTJZH3115E and throw.
     	this.startManagementPlan( jpNum );
     	
     	LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
	}
    
    /**
     * Start Management Plan by Jobplan Number
     * 
     * @param jpNum
     */
    public void startManagementPlan( String jpNum ) throws RemoteException, MXException
    {
    	final String METHOD = "startMangementPlan(String)";
    	LogHelper.debugEntry(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");  
    	
    	// A plan number that StringUtil.isEmpty rejects goes straight to the else branch, so no
    	// field of the workorder is changed in that case.
    	if( !StringUtil.isEmpty( jpNum ) )
    	{
	   		// Setting all the flags
	    	this.setValue("WOACCEPTSCHARGES", true, 11);
	    	this.setValue("PARENTCHGSSTATUS", false, 11);
	    	this.setValue("FLOWCONTROLLED", true, 11);
	    	// The plan number is written before any status change, so it is already set when
	    	// changeStatus runs.
	    	this.setValue("jpnum", jpNum, MboConstants.NOACCESSCHECK);
	    	
	    	// Set Timestamp
	   		Date date = MXServer.getMXServer().getDate();
	        SimpleDateFormat df;
	        df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z");
	        df.setTimeZone(TimeZone.getTimeZone("GMT"));	// Set desired time zone
	        // The GMT string, with the hour counted 1 to 24 ("kk"), feeds only the debug note
	        // below; WFINTSTATUSDATE gets the Date object itself.
	        String timestampGMT = df.format( date );		// Format timestamp
	        
	        // Update status -> Started
	        String newStateOfWorkorderAsExternalValue = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMZHBCWFSTATUS", "STARTED", this);
	        
	        this.setValue( WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue );
			this.setValue( WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date );
			LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " to=" + newStateOfWorkorderAsExternalValue );
			LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + " to=" + timestampGMT );
			
			// Set OOTB Workorder Status -> In Progress
			try{
			// Moves the standard status to the external value of internal INPRG. It uses the
			// server date and a fixed memo and skips access checks.
			this.changeStatus( this.getTranslator().toExternalDefaultValue("wostatus", "INPRG", this), date, "Management Plan Started", MboConstants.NOACCESSCHECK);
			}
			catch(MXException e){
				// A failed status change is accepted only when the workorder is already internally
				// INPRG, so a second start does not fail. Any other failure is rethrown, after the
				// flags, plan number and workflow status above have already been set.
				if( !"INPRG".equalsIgnoreCase( this.getInternalStatus() ) )
					throw e;
				LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Workorder already started");
			}
	        
			
			LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");

    	}
    	else
    	{
    		LogHelper.errorNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Trying to start a workorder with no management Plan assigned");
    		addLogEntry("ctjzh", "CTJZH3115E", new String[0], "LSWO");
    		// The error is first recorded through addLogEntry against the top workorder's service
    		// and then thrown to the caller.
    		throw new MXApplicationException("ctjzh", "CTJZH3115E");
    	}
    }
    
    /**
     * Set the alphanumeric value of a Spec Attribute
     * @param attrName
     * @param alnValue
     * @throws RemoteException
     * @throws MXException
     */
    public void setSpecValue( String attrName, String alnValue ) throws RemoteException, MXException
    {
    	final String METHOD = "setSpecValue (String)";
    	LogHelper.debugEntry(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");  
    	
    	// Set Spec Value
    	MboSetRemote specSet = getMboSet("WORKORDERSPECCLASS");
    	MboRemote spec = null;
    	LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Workorder has "+specSet.count()+" specs" ); 
    	
    	// Linear, case-insensitive scan on ASSETATTRID. The first match wins, so later rows with
    	// the same name are ignored.
    	for (int i=0; i < specSet.count() ; i++){
    		MboRemote tmp = specSet.getMbo(i);
    		if (attrName.equalsIgnoreCase(tmp.getString("ASSETATTRID"))){
    			spec = tmp;
    			break;
    		}
    	}
    	    	
    	if( spec != null )
    	{
			// Only ALNVALUE is written. When no spec row matches, the method logs an error and
			// returns without throwing or creating a row.
			spec.setValue( "ALNVALUE", alnValue );
			LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Set Spec Value " + attrName + " to " + alnValue );
    	}
    	else
    	{
    		String wonum = this.getString( WASMBO.A_PMZHBWLSWO.WONUM.toString() );
    		LogHelper.errorNote( LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Wonum" + wonum + "Spec Attribute " + attrName + " not found" );
    	}
    	
    	LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    }
    
    /**
     * Get the Spec Attribute Value
     * @param attrName
     */
    public String getSpecString( String attrName ) throws RemoteException, MXException
    {
    	
    	final String METHOD = "getSpecString";
    	LogHelper.debugEntry(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");  
    	
    	// Get Spec Value
    	MboSetRemote specSet = getMboSet("WORKORDERSPECCLASS");
    	MboRemote spec = null;
    	LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Workorder has "+specSet.count()+" specs" ); 
    	
    	for (int i=0; i < specSet.count() ; i++){
    		MboRemote tmp = specSet.getMbo(i);
    		if (attrName.equalsIgnoreCase(tmp.getString("ASSETATTRID"))){
    			spec = tmp;
    			break;
    		}
    	}
    	
    	// null comes back only when no spec row matches the name; the caller gets no exception.
    	String alnValue = null;
    	    	
    	if( spec != null )
    	{
			alnValue = spec.getString( "ALNVALUE" );
			LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Got Spec Value:" + attrName  + " AlnValue:" + alnValue );
    	}
    	else
    	{
    		String wonum = this.getString( WASMBO.A_PMZHBWLSWO.WONUM.toString() );
    		LogHelper.errorNote( LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Wonum" + wonum + "Spec Attribute " + attrName + " not found" );
    	}
    	
    	LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    	return alnValue;
    }
    
    
    /**
     * Set the numeric value of a Spec Attribute
     * @param attrName
     * @param numValue
     * @throws RemoteException
     * @throws MXException
     */
    public void setSpecValue( String attrName, long numValue ) throws RemoteException, MXException
    {
    	final String METHOD = "setSpecValue (long)";
    	LogHelper.debugEntry(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");  
    	
    	// Set Spec Value
    	MboSetRemote specSet = getMboSet("WORKORDERSPECCLASS");
    	MboRemote spec = null;
    	LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Workorder has "+specSet.count()+" specs" ); 
    	
    	for (int i=0; i < specSet.count() ; i++){
    		MboRemote tmp = specSet.getMbo(i);
    		if (attrName.equalsIgnoreCase(tmp.getString("ASSETATTRID"))){
    			spec = tmp;
    			break;
    		}
    	}
    	    	
    	if( spec != null )
    	{
			// The long overload writes only NUMVALUE. A missing row is handled as in the String
			// overload.
			spec.setValue( "NUMVALUE", numValue );
			LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Set Spec Value " + attrName + " to " + numValue );
    	}
    	else
    	{
    		String wonum = this.getString( WASMBO.A_PMZHBWLSWO.WONUM.toString() );
    		LogHelper.errorNote( LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Wonum" + wonum + "Spec Attribute " + attrName + " not found" );
    	}
    	
    	LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");

    }
    
    /**
     * Get the Spec Attribute Value
     * @param attrName
     */
    public long getSpecLong( String attrName ) throws RemoteException, MXException
    {
    	
    	final String METHOD = "getSpecLong";
    	LogHelper.debugEntry(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");  
    	
    	// Get Spec Value
    	MboSetRemote specSet = getMboSet("WORKORDERSPECCLASS");
    	MboRemote spec = null;
    	LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Workorder has "+specSet.count()+" specs" ); 
    	
    	for (int i=0; i < specSet.count() ; i++){
    		MboRemote tmp = specSet.getMbo(i);
    		if (attrName.equalsIgnoreCase(tmp.getString("ASSETATTRID"))){
    			spec = tmp;
    			break;
    		}
    	}
    	
    	// -1 marks a missing spec row. A row whose NUMVALUE really is -1 returns the same value,
    	// so callers cannot tell the two cases apart.
    	long numValue = -1;
    	    	
    	if( spec != null )
    	{
			numValue = spec.getLong( "NUMVALUE" );
			LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Got Spec Value:" + attrName  + " numValue:" + numValue );
    	}
    	else
    	{
    		String wonum = this.getString( WASMBO.A_PMZHBWLSWO.WONUM.toString() );
    		LogHelper.errorNote( LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Wonum" + wonum + "Spec Attribute " + attrName + " not found" );
    	}
    	
    	LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    	
    	return numValue;
    }
		
	/**
	 * Add Log Entry
	 * 
	 * @param msgGroup
	 * @param msgKey
	 * @param params
	 * @param logType
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void addLogEntry( String msgGroup, String msgKey, Object[] params, String logType ) throws MXException, RemoteException
	{
		// Log Entry for Service Deployment Instance
		final String METHOD = "addLogEntry";
		LogHelper.debugEntry(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
		
		// wonum and siteId belong to this workorder, not the top one. The entry therefore names
		// the record that raised it, even though it is stored on the top workorder's service
		// instance or definition.
		String wonum = this.getString("WONUM");
		String siteId = this.getString("SITEID");
		
		// Entries go only to services of the top workorder. Without one, only an error note is
		// written and the entry is dropped.
		LandscapeWorkorderMboRemote topWorkorder = getTopLandscapeWorkorder();
		if ( topWorkorder != null )
		{
			// Get Log From LWO to Service Instance / Definition
			LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Top Workorder:" + topWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()) );
			
			// On a LandscapeWorkorderMbo this name goes through the prefix handling in getMboSet.
			// Unless a relation of that name is defined, PMZHBSSVCI rows are matched on their
			// unique id against the top workorder's spec "PMZHB_" plus that id name.
			ServiceInstanceMboSetRemote serviceInstances = (ServiceInstanceMboSetRemote) topWorkorder.getMboSet("PMZHB@PMZHBSSVCI");
			// The service instance takes precedence; the definition is tried only when the
			// instance set is empty. In both cases only the first record receives the entry.
			if (serviceInstances.count() > 0){
				ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) serviceInstances.getMbo(0);
				LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Service Deployment Instance:" + serviceInstance.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()) );
				
				// Add Log Entry
				serviceInstance.addLogEntry(msgGroup, msgKey, params, logType, wonum, siteId);
			}
			else{
				// no service instance found for top workorder, search for service definition
				LogHelper.errorNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "No service instance found for MBO" + wonum + ", trying to find service definition ..." );
				
				ServiceDefinitionMboSetRemote serviceDefinitions = (ServiceDefinitionMboSetRemote) topWorkorder.getMboSet("PMZHB@PMZHBSSVCD");
				if (serviceDefinitions.count() > 0){
					ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote) serviceDefinitions.getMbo(0);
					LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Service Definition:" + serviceDefinition.getInt(SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString()) );
					
					// Add Log Entry
					serviceDefinition.addLogEntry(msgGroup, msgKey, params, logType, wonum, siteId);
				}
				else{
					// no service definition for top workorder found
					LogHelper.errorNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "No service definition found for MBO" + wonum + ", do not add log entry ..." );
				}
				serviceDefinitions.close();
			}
			serviceInstances.close();
					
		}
		else
		{
			LogHelper.errorNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "No top workorder found for MBO" + wonum + ", do not add log entry ..." );
		}
		
		LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
	}
	
	/**
	 * Returns the top landscape workorder, cached after the first lookup.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public LandscapeWorkorderMboRemote getTopLandscapeWorkorder() throws RemoteException, MXException
	{
    	final String METHOD = "getTopLandscapeWorkorder";
    	LogHelper.debugEntry(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    	
    	// Only a found top workorder is cached. When the relation returns nothing, the field stays
    	// null and every later call queries again.
    	if( this.topWorkorder == null )
    	{
			LandscapeWorkorderMboSetRemote topWorkorders = (LandscapeWorkorderMboSetRemote) getMboSet( WASMBO.R_PMZHBWLSWO.PMZHBWTOPREL.toString() );
			if( topWorkorders.count() > 0 )
			{
				topWorkorder = (LandscapeWorkorderMboRemote) topWorkorders.getMbo(0); 
			}
			
			topWorkorders.close();
    	}
    	
    	LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    	return topWorkorder;
	}
    
    @Override
    public MboSetRemote getMboSet( final String name ) throws MXException, RemoteException
    {
    	final String METHOD = "getMboSet";
    	
    	MboSetRemote mboSet = null;
    	// The prefix tests run on an uppercased copy, so "pmzhb@child" also matches;
    	// super.getMboSet at the end still gets the original name.
    	String relName = name.toUpperCase();
    	 
    	if( relName.startsWith( RELATIONSHIP_PREFIX ) == true )
    	{
    		LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Relationship by Convention: " + relName  );
    		
    		// A relationship already defined under the same name wins: that branch only logs and
    		// falls through to super.getMboSet.
    		RelationInfo relationshipInfo = this.getMboSetInfo().getRelationInfo( relName );
    		if( relationshipInfo == null )
    		{
    			// add dynamic relation
    			String[] relNameParts = relName.split( "\\@");
    			// Example: "PMZHB@CHILD@ATTR@COL" splits into [PMZHB, CHILD, ATTR, COL], giving
    			// child object CHILD, spec attribute PMZHB_ATTR and join column COL. With only
    			// "PMZHB@CHILD", the join column is CHILD's unique id name and the spec attribute
    			// is PMZHB_ plus that name.
    			String childMboName = relNameParts[1];
    			MboSetInfo childMboInfo = this.getMboSetInfo( childMboName );
    			// An unknown child object is recorded as CTJZH3116E through addLogEntry and then
    			// thrown.
    			if( childMboInfo != null )
    			{
    				String idName = childMboInfo.getUniqueIDName();
    				
    				String specAttr = SPEC_ATTR_PREFIX + idName;
    				if(relNameParts.length > 2){
    					specAttr = SPEC_ATTR_PREFIX + relNameParts[2];
    				}
        			
    				if(relNameParts.length > 3){
    					idName = relNameParts[3];
    				}
    				String specType = "numValue";
    				// The join column must exist on the child object. Otherwise CTJZH3117E is
    				// recorded and thrown with the column and object names.
    				MboValueInfo idInfo = childMboInfo.getAttributeDetails().get(idName);
    				if( idInfo != null )
    				{    				
	    				// translate type to spec type
	    				// field:alnType => value in spec: alnValue
	    				// field:numType => value in spec: numValue
	    				int idType = idInfo.getTypeAsInt();
	    				// ALN, UPPER and LOWER are taken as alphanumeric attributes, so the spec is
	    				// read from ALNVALUE. Every other type reads NUMVALUE.
	    				if (idType == 0 || idType == 1 || idType == 2){
	    					specType = "alnValue";
	    				}    				
	    				// get the value for the relationship where clause
		    			StringBuilder whereClause = new StringBuilder();
		    			whereClause.append(idName);
		    			whereClause.append(" = (select ");
		    			whereClause.append(specType);
		    			whereClause.append(" from workorderspec where assetattrid = '");
		    			// Single quotes in the spec attribute name are doubled so that it stays a
		    			// single SQL string literal.
		    			whereClause.append(specAttr.replace("'", "''"));
		    			// :wonum and :siteid are bound from this workorder, so the subquery reads
		    			// this workorder's own spec row. For an alphanumeric COL the result is
		    			// "COL = (select alnValue from workorderspec where assetattrid =
		    			// 'PMZHB_ATTR' and wonum = :wonum and siteid = :siteid)".
		    			whereClause.append("' and wonum = :wonum and siteid = :siteid)");
		    			
    					// The relation is created under relName with the built where clause and
    					// returned at once, bypassing super.getMboSet(name).
    					mboSet = this.getMboSet( relName, childMboName, whereClause.toString() );
    			    	LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    					return mboSet;
    				}
    				else
    				{
        				LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Attribute " + idName  + " does not exist" );
        	    		this.addLogEntry("ctjzh", "CTJZH3117E", new String[]{ idName, childMboName }, "LSWO");
        				throw new MXApplicationException("ctjzh", "CTJZH3117E", new String[]{ idName, childMboName });    	   				
    				}
    			}
    			else
    			{
    				LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "MBO " + childMboName  + " does not exist" );
    	    		this.addLogEntry("ctjzh", "CTJZH3116E", new String[]{ childMboName }, "LSWO");
    				throw new MXApplicationException("ctjzh", "CTJZH3116E", new String[]{ childMboName });    	   				
    			}
    		}
    		else
    		{
    			LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Relationship " + relName + " is already defined in Database" );
    	 		// Use the relationship defined in the database    			
    		}
    	}
    	else if( relName.startsWith( RELATIONSHIP_TO_LWO_PREFIX  ) == true )
    	{
    		LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Relationship by Convention: " + relName  );
    		
    		RelationInfo relationshipInfo = this.getMboSetInfo().getRelationInfo( relName );
    		if( relationshipInfo == null )
    		{
    			// add dynamic relation
    			String[] relNameParts = relName.split( "\\*");
    			// "PMZHB*CHILD" splits on "*" into [PMZHB, CHILD]. Only the second part is used;
    			// any further parts are ignored.
    			String childMboName = relNameParts[1];
    	   		
    		
    			StringBuilder whereClause = new StringBuilder();
    			// Child rows match on WONUM and SITEID, bound from this workorder.
    			whereClause.append("WONUM = :WONUM and SITEID = :SITEID" );
  
    			mboSet = this.getMboSet( relName, childMboName, whereClause.toString() );
    	    			int count = mboSet.count();
    	    		System.out.println(count);
    			
    	    	LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    			return mboSet;
    				
    		}
    		else
    		{
    			LogHelper.debugNote(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "Relationship " + relName + " is already defined in Database" );
    	 		// Use the relationship defined in the database    			
    		}
    	}
    	
		// Names without either prefix, and prefixed names already defined as relationships, use
		// the standard lookup.
		mboSet = super.getMboSet( name );
    			
    	return mboSet;
    }
    
    /**
     * Looks up the job plan id for a job plan number.
     * 
     * @param jpNum
     * @return the job plan id, or -1 if none is found
     * @throws RemoteException
     * @throws MXException
     */
    public long getJpIdByJpNum( String jpNum ) throws RemoteException, MXException
    {
    	final String METHOD = "getJpIdByJpNum"; 
    	LogHelper.debugEntry(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    	long jpId = -1;
    	
    	// Job plans are read from a server-level set, not through a relation of this workorder.
    	JobPlanSetRemote jobPlans = (JobPlanSetRemote)MboHelper.getMboSetFromMXServer("JOBPLAN");
    	// The "=" prefix on the QBE value asks for an exact JPNUM match.
    	jobPlans.setQbe( "JPNUM", "=" + jpNum );
    	jobPlans.reset();
    	// When several plans share the number, the first in set order wins; when none match, -1 is
    	// returned.
    	if( jobPlans.count() > 0 )
    	{
    		JobPlanRemote jobPlan = (JobPlanRemote)jobPlans.getMbo( 0 );
    		jpId = jobPlan.getLong("JOBPLANID");
    	}
    	
    	jobPlans.close();
    	
    	LogHelper.debugExit(LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
    	return jpId;
    }

    /**
     * Creates an input container for this workorder.
     * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public InputContainer getInputContainer() throws RemoteException, MXException
	{
		final String METHOD = "getInputContainer"; 
		LogHelper.debugEntry( LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
		
		// Each call builds a new container wrapping this workorder; nothing is cached.
		InputContainer inputContainer = new InputContainer( this );
	    
		LogHelper.debugExit( LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
		return inputContainer;
    }  
	
	/**
	 * Creates an output container for this workorder.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public OutputContainer getOutputContainer() throws RemoteException, MXException
	{
		final String METHOD = "getOutputContainer"; 
		LogHelper.debugEntry( LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
		
		// As with getInputContainer, each call returns a new OutputContainer for this workorder.
		OutputContainer outputContainer = new OutputContainer( this );
	    
		LogHelper.debugExit( LandscapeWorkorderMbo.LOGGER, LandscapeWorkorderMbo.CLASS, METHOD, "");
		return outputContainer;
    }    
}
