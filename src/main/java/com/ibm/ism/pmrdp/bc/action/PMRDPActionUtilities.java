package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/*
 * This class is providing helper methods.
 * 
 */
public class PMRDPActionUtilities
	implements MboConstants
{
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = PMRDPActionUtilities.class;
	
	// Logger name
	private static final String LOGGER = "maximo.application.pmzhb";
	
	// Logger
	private final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.rdp.action");
	
	// Status codes
	private static final int PMRDP_RES_ALLOC_STARTED = 1;
	
	private static final int PMRDP_BEFORE_BUFFERTIME = 2;
	
	private static final int PMRDP_WITHIN_BUFFERTIME = 3;
	
	/**
	 * Helper method to extract an int value from a MboSet object for a particular MboSet where clause
	 * 
	 * @param mboSetRemote
	 * @param whereClause
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static int getIntMboValue(MboSetRemote mboSetRemote, String whereClause)
		throws MXException, RemoteException
	{
		final String METHOD = "getIntSpecValue";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		int intResult = 0;
		
		/* By setting the 'where' clause it will cause a SQL (database) connection to be used */
		mboSetRemote.setWhere(whereClause);
		// Reset the Mbo so SQL will be issued to reflect any changes to the locator
		mboSetRemote.reset();
		
		// Only the first matching row is read, and an empty result throws CTJZH8286E rather than
		// returning 0.
		MboRemote mbo = mboSetRemote.getMbo(0);
		if (mbo == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]
			{ "MboSetRemote", whereClause });
		}
		// NUMVALUE is read from the spec row, so a row holding its value only in ALNVALUE gives a
		// numeric default rather than that value.
		intResult = mbo.getInt(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "intResult  = " + intResult);
		return intResult;
	}
	
	/**
	 * Helper method to extract a double value from a MboSet object for a particular MboSet where clause
	 * 
	 * @param mboSetRemote
	 * @param whereClause
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static double getDoubleMboValue(MboSetRemote mboSetRemote, String whereClause)
		throws MXException, RemoteException
	{
		final String METHOD = "getDoubleMboValue";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		double doubleResult = 0;
		
		/* By setting the 'where' clause it will cause a SQL (database) connection to be used */
		mboSetRemote.setWhere(whereClause);
		// Reset the Mbo so SQL will be issued to reflect any changes to the locator
		mboSetRemote.reset();
		
		MboRemote mbo = mboSetRemote.getMbo(0);
		if (mbo == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]
			{ "MboSetRemote", whereClause });
		}
		doubleResult = mbo.getDouble(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "intResult  = " + doubleResult);
		return doubleResult;
	}
	
	/**
	 * Helper method to extract an int value from a MboSet object for a particular where clause
	 * 
	 * @param mboSetRemote
	 * @param enumConstant
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static int getIntMboValue(MboSetRemote mboSetRemote, Enum<?> enumConstant)
		throws MXException, RemoteException
	{
		final String METHOD = "getIntSpecValue";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		int intResult = 0;
		// The enum's toString is used directly as the ASSETATTRID literal, so this overload
		// matches the String overload called with the same clause.
		String whereClause = "ASSETATTRID = '" + enumConstant.toString() + "'";
		
		/* By setting the 'where' clause it will cause a SQL (database) connection to be used */
		mboSetRemote.setWhere(whereClause);
		// Reset the Mbo so SQL will be issued to reflect any changes to the locator
		mboSetRemote.reset();
		
		MboRemote mbo = mboSetRemote.getMbo(0);
		if (mbo == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]
			{ "MboSetRemote", whereClause });
		}
		intResult = mbo.getInt(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "intResult  = " + intResult);
		return intResult;
		
	}
	
	/**
	 * Helper method to extract a String value from a MboSet object for a particular MboSet where clause
	 * 
	 * @param mboSetRemote
	 * @param whereClause
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String getStringMboValue(MboSetRemote mboSetRemote, String whereClause)
		throws MXException, RemoteException
	{
		final String METHOD = "getStringSpecValue";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		String result = null;
		
		/* By setting the 'where' clause it will cause a SQL (database) connection to be used */
		mboSetRemote.setWhere(whereClause);
		// Reset the Mbo so SQL will be issued to reflect any changes to the locator
		mboSetRemote.reset();
		
		MboRemote mbo = mboSetRemote.getMbo(0);
		if (mbo == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]
			{ "MboSetRemote", whereClause });
		}
		// ALNVALUE is read, so this suits alphanumeric specs only.
		result = mbo.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "result  = " + result);
		return result;
		
	}
	
	/**
	 * Helper method to extract a String value from a MboSet object for a particular where clause
	 * 
	 * @param mboSetRemote
	 * @param enumConstant
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String getStringMboValue(MboSetRemote mboSetRemote, Enum<?> enumConstant)
		throws MXException, RemoteException
	{
		final String METHOD = "getStringSpecValue";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		String result = null;
		String whereClause = "ASSETATTRID = '" + enumConstant.toString() + "'";
		
		/* By setting the 'where' clause it will cause a SQL (database) connection to be used */
		mboSetRemote.setWhere(whereClause);
		// Reset the Mbo so SQL will be issued to reflect any changes to the locator
		mboSetRemote.reset();
		
		MboRemote mbo = mboSetRemote.getMbo(0);
		if (mbo == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]
			{ "MboSetRemote", whereClause });
		}
		result = mbo.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "result  = " + result);
		return result;
	}
	
	/**
	 * Helper method to extract a MboRemote from a MboSet object for a particular MboSet where clause
	 * 
	 * @param mboSetRemote
	 * @param whereClause
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static MboRemote getMbo(MboSetRemote mboSetRemote, String whereClause)
		throws MXException, RemoteException
	{
		final String METHOD = "getMbo";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		/* By setting the 'where' clause it will cause a SQL (database) connection to be used */
		mboSetRemote.setWhere(whereClause);
		// Reset the Mbo so SQL will be issued to reflect any changes to the locator
		mboSetRemote.reset();
		
		// The first matching record is returned; a set that matches nothing throws instead of
		// returning null.
		MboRemote mbo = mboSetRemote.getMbo(0);
		if (mbo == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]
			{ "MboSetRemote", whereClause });
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return mbo;
		
	}
	
	/**
	 * Helper method to get ServiceInstanceMbo from the SR
	 * 
	 * @param SR
	 * @param srSpecSetRemoteForRead
	 * @return ServiceInstanceMboRemote
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static ServiceInstanceMboRemote getServiceInstancefromSR(MboRemote SR,
			MboSetRemote srSpecSetRemoteForRead) throws MXException, RemoteException
	{
		final String METHOD = "getServiceInstancefromSR";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSetRemoteForRead ="
				+ (srSpecSetRemoteForRead == null ? 0 : srSpecSetRemoteForRead.count()));
		
		// get service instance ID from the SR specifications
		int serviceDeploymentInstanceId = getIntMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_ADD_VMWARE_SERVER.PMRDPCLCPR_SERVICEINSTANCEID.toString() + "'");
		String whereClause = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = " + serviceDeploymentInstanceId;
		
		ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote) SR.getMboSet(
				"__SERVICEINSTANCE__", SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), whereClause);
		
		// A single instance is expected for the ID, and none found raises CTJZH8286E naming the
		// where clause.
		ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) serviceInstanceMboSet.getMbo(0);
		if (serviceInstance == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]
			{ "ServiceInstanceMboSetRemote", whereClause });
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return serviceInstance;
	}
	
	/**
	 * Helper method to reserve capacity for resources allocated in the Service Request action
	 * 
	 * @param SR
	 * @param topologyNodeReservation
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void reserveCapacity(MboRemote SR, MboRemote topologyNodeReservation)
		throws MXException, RemoteException
	{
		final String METHOD = "setServiceInstanceState";
		LogHelper.debugEntry(LOGGER, CLASS, "setServiceInstanceState", null);
		String whereClause = "ACTION = 'PMRDPMRES'";
		
		// Get the Action
		MboSetRemote actionSet = SR.getMboSet("__ACTION__", "ACTION", whereClause);
		// At least one PMRDPMRES action definition is required before the action can run.
		if (actionSet.count() < 1)
		{
			LogHelper.errorNote(LOGGER, CLASS, "setServiceInstanceState", "Action not found");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]
			{ "ActionSetRemote", whereClause });
		}
		ActionRemote action = (ActionRemote) actionSet.getMbo(0);
		LogHelper.debugNote(LOGGER, CLASS, "setServiceInstanceState", "Action = " + action.getString("ACTION"));
		
		// Execute the action with the reservation's MboSet as parameter
		Object[] parameters =
		{ topologyNodeReservation.getThisMboSet() };
		action.executeAction(SR, parameters);
		LogHelper.debugExit(LOGGER, CLASS, "setServiceInstanceState", "");
		
	}
	
	/**
	 * Helper method to get buffer time
	 * 
	 * @param reservationMbo
	 * @param serviceInstance
	 * @return long
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static long getEndBufferTimeFromMgmtPlan(MboRemote reservationMbo, MboRemote serviceInstance)
		throws MXException, RemoteException
	{
		final String METHOD = "getEndBufferTimeFromSIRRMgmtPlan";
		LogHelper.debugEntry(LOGGER, CLASS, "getEndBufferTimeFromSIRRMgmtPlan", null);
		
		// Get the end management plan of the reservation
		MboSetRemote mgmtPlanSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
		String[] integrationKey =
		{ SCMBO.A_PMZHBSMPLN.MPNUM.toString() };
		
		String[] integrationValue =
		{ reservationMbo.getString(SCMBO.A_PMZHBSSVCIRR.END_MANAGEMENT_PLAN_NUM.toString()) };
		// The end plan is matched by MPNUM against the reservation's END_MANAGEMENT_PLAN_NUM, and
		// only among the plans of this service instance.
		MboRemote mgmtPlan = mgmtPlanSet.findByIntegrationKey(integrationKey, integrationValue);
		if (mgmtPlan == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, "getEndBufferTimeFromSIRRMgmtPlan",
					"End ManagementPlan not found for service deployment instance: "
							+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]
			{ "mgmtPlanSet", SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString() });
		}
		// ESTDUR is read as decimal hours and split into whole hours plus rounded minutes, then
		// converted to milliseconds; for example 1.75 gives 1 hour and 45 minutes, which is
		// 6,300,000 ms.
		double lastChangePRResTime = mgmtPlan.getDouble(WASMBO.A_PMZHBRESSCHED.ESTDUR.toString());
		int hours = (int) lastChangePRResTime;
		// Rounding the fractional part can yield 60 minutes, as with 1.999, which becomes 1 hour
		// plus 60 minutes; the sum is still the intended two hours.
		int mins = (int) Math.round((lastChangePRResTime - hours) * 60);
		// The products are computed in long, so large estimated durations stay in range.
		long resEndBufferTime = (hours * 60L * 60 * 1000) + (mins * 60L * 1000);
		LogHelper.debugNote(LOGGER, CLASS, "getEndBufferTimeFromSIRRMgmtPlan",
				"Reservation end buffer time for End ManagementPlan "
						+ mgmtPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString()) + " is: " + resEndBufferTime);
		LogHelper.debugExit(LOGGER, CLASS, "getEndBufferTimeFromSIRRMgmtPlan", "");
		
		return resEndBufferTime;
	}
	
	/**
	 * Helper method to get the Project Id in Create Project SR
	 * 
	 * @param serviceRequest
	 * @param serviceInstance
	 * @param serviceInstResRec
	 * @return String
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String getProjectid(MboRemote serviceRequest, MboRemote serviceInstance,
			MboRemote serviceInstResRec) throws MXException, RemoteException
	{
		final String METHOD = "getEndBufferTimeFromSIRRMgmtPlan";
		LogHelper.debugEntry(LOGGER, CLASS, "getEndBufferTimeFromSIRRMgmtPlan", null);
		String projectId = null;
		// Only the first service topology of the instance is used; an instance with none raises
		// CTJZH8281E carrying the instance ID.
		MboRemote topology = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
		if (topology == null)
		{
			LogHelper
					.errorNote(
							LOGGER,
							CLASS,
							"getEndBufferTimeFromSIRRMgmtPlan",
							"Service topology cannot be resolved for service deployment instance "
									+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			throw new PmZhbApplicationException("ctjzh", "CTJZH8281E", new Object[]
			{ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()) });
		}
		
		// Get the TopologyNode project
		MboSetRemote topologyNodes = topology.getMboSet(WASMBO.R_PMZHBWTOPO.TOP_NODES.toString());
		// The where clause replaces the relationship's current filter and reset requeries it, so
		// the node set only holds project-classified nodes.
		topologyNodes.setWhere(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString() + " in " + "(select "
				+ "CLASSSTRUCTUREID from CLASSSTRUCTURE where " + "CLASSIFICATIONID = '"
				+ RDP_CLASSIFICATION.PMRDPCLCPR.PMRDPCLCPR + "')");
		topologyNodes.reset();
		// The first node whose classification is PMRDPCLCPR is taken as the project node; when no
		// such node exists, the project ID is read from the SR that started the reservation.
		MboRemote topNodeProject = topologyNodes.getMbo(0);
		if (topNodeProject == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, "getEndBufferTimeFromSIRRMgmtPlan",
					"TopologyNode project not found");
			
			// The SR that started the reservation is taken to be the Create Project SR, and its
			// ticket ID is read from the reservation record.
			String createProjSRId = serviceInstResRec
					.getString(SCMBO.A_PMZHBSSVCIRR.START_RES_SERVICEREQUESTID.toString());
			LogHelper.debugNote(LOGGER, CLASS, "getEndBufferTimeFromSIRRMgmtPlan",
					"Create Project Service Request ID  = " + createProjSRId + " for service instance "
							+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			
			String whereClause = "ticketid= '" + createProjSRId + "'";
			MboSetRemote srSet = serviceInstance.getMboSet("__SR__", "SR", whereClause);
			srSet.reset();
			// count is taken after reset, so it reflects the ticketid filter rather than any
			// earlier state of the set.
			if (srSet.count() < 1)
			{
				LogHelper.errorNote(LOGGER, CLASS, "getEndBufferTimeFromSIRRMgmtPlan", (srSet == null ? 0 : srSet
					.count())
						+ " Create Project Service Request not found for service deployment instance: "
						+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
				
				throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]
				{ "SRSetRemote", whereClause });
			}
			SRRemote createProjSR = (SRRemote) srSet.getMbo(0);
			MboSetRemote specSet = createProjSR.getMboSet("SRSPECCLASS");
			String[] integrationKey =
			{ "ASSETATTRID" };
			String[] integrationValue =
			{ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_PROJECTID.toString() };
			// A spec with this ASSETATTRID is assumed to be present on that SR; if it is absent,
			// spec is null and the next line throws.
			MboRemote spec = specSet.findByIntegrationKey(integrationKey, integrationValue);
			projectId = spec.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
		}
		else
		{
			// The project ID comes from the node's own spec rows, and getStringMboValue throws if
			// the project ID spec is missing there.
			projectId = getStringMboValue(topNodeProject.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString()),
					"ASSETATTRID = '"
							+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_PROJECTID.toString() + "'");
		}
		LogHelper.debugNote(LOGGER, CLASS, "getEndBufferTimeFromSIRRMgmtPlan", "Project ID  = " + projectId);
		LogHelper.debugExit(LOGGER, CLASS, "getEndBufferTimeFromSIRRMgmtPlan", "");
		return projectId;
	}
	
	/**
	 * Determines the time buffer upon which resource reservation starts.
	 * 
	 * @return The time buffer in millisconds.
	 * @throws MXException
	 * @throws RemoteException
	 * 
	 */
	public static long getReservationStartBuffer()
		throws MXException, RemoteException
	{
		
		final String METHOD = "getReservationStartBuffer";
		LogHelper.debugEntry(LOGGER, CLASS, "getReservationStartBuffer", null);
		long resStartBufferTime;
		
		String strResStartBufferTime = MXServer.getMXServer().getProperty("pmrdp.reservation.startbuffer.time");
		LogHelper.debugNote(LOGGER, CLASS, "getReservationStartBuffer",
				"Reservation start buffer in seconds = " + strResStartBufferTime);
		// An unset or empty property is treated as a configuration error and raised rather than
		// defaulted to zero.
		if (StringUtil.isEmpty(strResStartBufferTime))
		{
			LogHelper.errorNote(LOGGER, CLASS, "getReservationStartBuffer",
					"Reservation start buffer not set");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8287E",
					new Object[]
					{ "pmrdp.reservation.startbuffer.time" });
		}
		// The property holds seconds and the result is in milliseconds, so a value of "300"
		// returns 300000; non-numeric text throws NumberFormatException from Long.valueOf.
		resStartBufferTime = Long.valueOf(strResStartBufferTime) * 1000L;
		LogHelper.debugExit(LOGGER, CLASS, "getReservationStartBuffer", "");
		return resStartBufferTime;
		
	}
	
	/**
	 * Returns the value of the SR spec whose ASSETATTRID matches, typed by the attribute's data
	 * type: Long for NUMERIC, String for TABLE or ALN.
	 */
	public static Object getSpec(MboSetRemote srspecs, String assetAttrId)
		throws RemoteException, MXException
	{
		final String METHOD = "getSpec()";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// get the SRSPECCLASS
		
		MboRemote srspec = srspecs.findByIntegrationKey(new String[]
		{ "ASSETATTRID" }, new String[]
		{ assetAttrId });
		// A missing spec returns null instead of throwing, unlike the getter helpers above, so
		// callers must check for null.
		if (srspec == null)
		{
			return null;
		}
		MboRemote assetattribute = srspec.getMboSet("ASSETATTRIBUTE").getMbo(0);
		String type;
		if (assetattribute == null)
		{
			
			// Without a linked asset attribute the spec is read as text from ALNVALUE.
			type = "ALN"; // assume String
			
		}
		else
		{
			type = assetattribute.getString("DATATYPE");
		}
		
		// The stored data type is mapped to its internal value before comparison, so synonyms
		// configured for NUMERIC or TABLE are still recognised here.
		type = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toInternalString("DATATYPE", type, srspec);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		if (type.equals("NUMERIC"))
		{
			// Numeric specs come back as a boxed Long, so any fractional part of NUMVALUE is not
			// kept.
			return srspec.getLong("NUMVALUE");
		}
		else if (type.equals("TABLE"))
		{
			return srspec.getString("TABLEVALUE");
		}
		return srspec.getString("ALNVALUE");
		
	}
	
	/**
	 * Returns true in every case, whether or not the status changed.
	 */
	public static boolean changeSRtoAPPR(SRRemote sr)
		throws RemoteException, MXException
	{
		// The result is never set to false, so every return value is true.
		boolean result = true;
		final String METHOD = "ChangeSRtoAPPR";
		
		String current = sr.getInternalStatus();
		// Only an SR in APPFM or APPLM is moved, and it is moved to the external synonym of APPR;
		// any other status, APPR itself too, is left unchanged.
		if (current.equals("APPFM") || current.equals("APPLM"))
		{
			
			// The external default synonym is used because changeStatus expects an external status
			// value rather than the internal one.
			String appr = MXServer.getMXServer().getMaximoDD().getTranslator()
					.toExternalDefaultValue("SRSTATUS", "APPR", sr);
			LogHelper.debugNote(CLASS, METHOD, "Changing SR status from " + current + " to " + appr);
			sr.changeStatus(appr, MXServer.getMXServer().getDate(), "");
			
		}
		
		return result;
	}
	
}
