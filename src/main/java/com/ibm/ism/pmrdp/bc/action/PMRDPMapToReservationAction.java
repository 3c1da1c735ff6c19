package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/* 
 * This class is for the Mapto action of the updatesr operation for PM RDP. This action reads the requested
 * server resources from the specs of the service request and writes them to the capacity specs of the reservation.
 * 
 * Note, the order of the params is specified in the Workflow Designer, using the Parameters in the Map.
 * 		params[1] = the normal topology node reservation set of the SR, this is the SCServiceSvcTnRSet bean class
 */
public class PMRDPMapToReservationAction implements ActionCustomClass, MboConstants { 
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = PMRDPMapToReservationAction.class;
	
	// the logger for this class
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * This logger is never used; logging goes through LogHelper on the pmzhb logger.
	 */
	private final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.rdp.action");
	
	
	/* (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	public void applyCustomAction(MboRemote SR, Object[] params)
	throws MXException, RemoteException { 
		final String METHOD = "applyCustomAction";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		// the classification of the service request, only logged
		String classification = SR.getString("CLASSIFICATIONID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);
		
		// check the number of parameters
		if (params == null || params.length < 2) {
			// At least two parameters are needed because only params[1] is read; params[0] is
			// ignored.
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Wrong number of parameters for action class" +
					CLASS);
			// The reported count is 0 when params is null.
			throw new PmZhbApplicationException("ctjzh", "CTJZH8290E", new Object[] { "PMRDPMRES", params == null ? 0 : params.length } );
		}
		
		// The set is assumed to be non-empty; getMbo(0) below would otherwise return null and
		// fail.
		MboSetRemote topologyNodeReservationSet = (MboSetRemote) params[1];
		
		MXSession.getSession(); 
		MXServer.getMXServer();
	
		// read the specs of the service request
		String srReadWhere = "refobjectid= " + SR.getLong("ticketuid") + " and refobjectname='SR' " +
				"and classstructureid='" + SR.getString("classstructureid") + "'";
		MboSetRemote srSpecSetRemoteForRead = SR.getMboSet("__MAPSRSPECCLASS__", "TICKETSPEC",
				srReadWhere);  
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSetRemoteForRead =" +
				(srSpecSetRemoteForRead == null ? 0 : srSpecSetRemoteForRead.count()));
		
		// the requested resource values from the sr specs
		int numCPUs = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, 
				"ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_NUMBER_CPUS.toString() + "'");

		int numPCPUs = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, 
				"ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_NUMBER_PCPUS.toString() + "'");

		int memorySize = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, 
				"ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_MEMORY.toString() + "'");

		int swapSize = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, 
		"ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_SWAP_SIZE.toString() + "'");

		int storageSize = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, 
				"ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_STORAGE_SIZE.toString() + "'");
				
		// Only the first reservation of the node set is remapped.
		MboRemote topologyNodeReservation = topologyNodeReservationSet.getMbo(0);
		
		// remap the reservation to the new specs: reservation -> CIRES -> CIRESCAPACITYSPEC.NUMVALUE
		
		MboSetRemote reservationSet = topologyNodeReservation.getMboSet(
				SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString());
		
		// The chain reservation -> CIRES -> CIRESCAPACITYSPEC assumes each level has at least one
		// record; only the first CIRES entry is updated.
		MboSetRemote ciResSet = reservationSet.getMbo(0).getMboSet("CIRES");
		MboSetRemote capacitySpecSet = ciResSet.getMbo(0).getMboSet("CIRESCAPACITYSPEC");
		//update the capacity spec asset attrs
		for (int j = 0; j < capacitySpecSet.count(); j++) {
			MboRemote capacitySpec = capacitySpecSet.getMbo(j);
			// get the ASSETATTRID attribute to determine which value to set
			String assetAttr = capacitySpec.getString("ASSETATTRID");
			// Matching is case-insensitive. Capacity attributes not listed here keep their values,
			// and any requested value whose spec row is absent is simply not written.
			if (assetAttr.equalsIgnoreCase("COMPUTERSYSTEM_NUMCPUS"))
				capacitySpec.setValue("NUMVALUE", numCPUs);
			else if (assetAttr.equalsIgnoreCase("COMPUTERSYSTEM_PROCESSCAPACITYUNITS"))
				capacitySpec.setValue("NUMVALUE", numPCPUs);
			else if (assetAttr.equalsIgnoreCase("COMPUTERSYSTEM_MEMORYSIZE"))
				capacitySpec.setValue("NUMVALUE", memorySize);
			else if (assetAttr.equalsIgnoreCase("PMRDPCLCVS_SWAP_SIZE"))
				capacitySpec.setValue("NUMVALUE", swapSize);
			else if (assetAttr.equalsIgnoreCase("FILESYSTEM_CAPACITY"))
				capacitySpec.setValue("NUMVALUE", storageSize);
		} // for
		
		LogHelper.debugExit(LOGGER, CLASS,METHOD, null);
		
	} // applyCustomAction
	
} // PMRDPMapToReservationAction
