package com.ibm.ism.cir.app.cireservation;

import com.ibm.ism.cir.app.cireservation.virtual.CIRCapacityViewSetRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.app.ci.CISetRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * APIs exposed by the CIReservationService.
 */
public interface CIReservationServiceRemote extends AppServiceRemote 
{
	static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Co\n5724-W78\n"
		+ "(C) Copyright Example Co. 2010"
		+ "\nAll Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Co.";

	/**
	 * Creates a Draft state Reservation.
	 * @param reservationNum	The reservationnum.
	 * @param description		The description of the reservation
	 * @param owner		The owner of the reservation
	 * @param requestingUser	The user requesting the reservation.
	 * @param startTime			The startTime of the reservation
	 * @param endTime			The endTime of the reservation
	 * @return The created reservation.
	 */
	CIReservationRemote createReservationDraft(
			String reservationNum, 
			String description, 
			String owner,
			UserInfo requestingUser,
			Date startTime, 
			Date endTime)
	throws MXException, RemoteException;
	
		/**
		 * The candidates are narrowed to the CIs that can satisfy the given CIRes over the time
		 * window of its reservation.
		 */
		CISetRemote findAvailableCIs(
		CIResRemote ciRes,
		CISetRemote candidateCIsSet)
	throws MXException,RemoteException;
	
	
	/**
	 * The attribute lists are read as parallel lists, so the entries at the same index in each
	 * list describe one attribute. All of the lists must therefore have the same length.
	 */
	CIResRemote addCIToReservation(
			CIReservationRemote reservation,
			String ciResNum,
			String searchMode,
			String description, 
			String reservationNum,
			String relationNum,
			String parentCIResNum,
			boolean isExclusive,
			List<String> attrIds,
			List<String> sections,
			List<Double> numValues,
			List<String> measureUnitIds,
			List<String> assetAttrIds,
			List<String> targetAttrs,
			List<String> targetSections,
			List<String> targetDimensions,
			boolean enforceSearchDimensions,
			int criteria,
			CISetRemote candidateCIsSet)
	throws MXException,RemoteException;


	/**
	 * Adds a child CIRes under the given parent. isParentTarget tells on which side of the
	 * relation relationNum the parent sits.
	 */
	CIResRemote addChildCIToReservation(
			CIResRemote parentCIRes,
			String ciResNum,
			String searchMode,
			String relationNum,
			boolean isParentTarget,
			String description,
			String searchClassId,
			String memoryUnitId,
			String diskSpaceUnitId,
			boolean isExclusive,
			List<String> attrIds, 
			List<String> sections, 
			List<Double> numValues,
			List<String> measureUnitIds,
			List<String> assetAttrIds,
			List<String> targetAttributes,
			List<String> targetSections,
			List<String> targetDimensions,
			boolean enforceSearchDimensions,
			int criteria,
			CISetRemote candidateCIsSet)
	throws MXException,RemoteException;

	
	/**
	 * This is a shortcut for a COMPUTERSYSTEM reservation. Memory size, CPU count and disk space
	 * are each given with their own unit where a unit applies, and disk space leads to a
	 * FILESYSTEM child.
	 */
	CIResRemote addComputerSystemToReservation(
			CIReservationRemote reservation,
			String ciResNum,
			String searchMode,
			String description, 
			String reservationNum,
			String relationNum,
			String parentCIResNum,
			String searchClassId,
			boolean isExclusive,
			double memorySize,
			String memoryUnitId,
			double numCpus,
			double diskSpaceNeeded,
			String diskSpaceNeededUnitId,
			List<String> attrIds,
			List<String> sections,
			List<String> measureUnitIds,
			List<String> assetAttrIds,
			boolean enforceSearchDimensions,
			int criteria,
			CISetRemote candidateCIsSet)
	throws MXException,RemoteException;



	
	
	/** 
	 * Returns the remaining capacity of the CI with the passed CINum over the
	 * indicated time interval.
	 * 
	 * @param startTime 
	 * 		The Start time of the requested reservation
	 * @param endTime
	 * 		The End time of the requested reservation
	 * 
	 * @return 	The Capacity view for the required time period.
	 */
	CIRCapacityViewSetRemote getRemainingCapacity(			
			String ciNum,
			UserInfo userInfo,
			Date startTime, 
			Date endTime,
			List<String> ciAttributes,
			List<String> ciAttributeSections,
			List<String> ciAttributeDimensions)
	throws MXException,RemoteException;
	
	
	/**
	 * This overload takes no attribute lists and so does not narrow the result to particular
	 * attributes.
	 */
	CIRCapacityViewSetRemote getRemainingCapacity(			
			String ciNum,
			UserInfo userInfo,
			Date startTime, 
			Date endTime)
	throws MXException,RemoteException;




	/**
	 * The result is limited to the computer system capacity attributes, namely CPU count and
	 * memory size.
	 */
	CIRCapacityViewSetRemote getRemainingCapacityForComputerSystem(			
			String ciNum,
			UserInfo userInfo,
			Date startTime, 
			Date endTime)
	throws MXException,RemoteException;




	/** 
	 * Finds the active reservations for the CI with the passed CINum for the indicated time
	 * interval.
	 * 
	 * @param startTime 
	 * 		The Start time of the requested reservation
	 * @param endTime
	 * 		The End time of the requested reservation
	 * 
	 * @return 	The active reservations for the CI in the required time period.
	 */
	CIReservationSetRemote getActiveReservationsForCI(			
			String ciNum,
			UserInfo userInfo,
			Date startTime, 
			Date endTime)
	throws MXException,RemoteException;
	
	
	/**
	 * Replaces the reserved memory size, CPU count and disk space for the given CI within the
	 * given reservation.
	 */
	void updateComputerSystemReservationCapacities(
			String reservationNum,
			String ciNum,
			UserInfo userInfo,
			double memorySize,
			String memoryUnitId,
			double numCpus,
			double diskSpaceNeeded,
			String diskSpaceNeededUnitId)
	throws MXException, RemoteException;

}
