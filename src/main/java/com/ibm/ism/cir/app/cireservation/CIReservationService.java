/*
 * Creates and fills CI reservations, finds CIs that can serve them, and reports how much capacity
 * a CI has left in a time window. A reservation is saved first; each public add method then reads
 * it again by reservationnum, adds a CIRES under it and passes the request to fillinCIRes, which
 * writes search criteria and capacity specs before it sets a CI number or searches for one. The
 * search runs findAvailableCIs, which narrows candidates by parent relation and search class. It
 * then tests each candidate by writing it into the cires cinum and validating capacity and child
 * requirements, and restores the original cinum afterwards. Remaining capacity starts from a CI's
 * CISPEC values and subtracts overlapping RESERVED cires, falling to zero when any overlapping
 * cires is exclusive; best-fit choice ranks candidates by the average percentage of remaining
 * capacity a request would leave unused.
 */
package com.ibm.ism.cir.app.cireservation;

import com.ibm.ism.cir.app.cireservation.virtual.CIRCapacityViewRemote;
import com.ibm.ism.cir.app.cireservation.virtual.CIRCapacityViewSet;
import com.ibm.ism.cir.app.cireservation.virtual.CIRCapacityViewSetRemote;
import com.ibm.ism.pmcom.app.search.CISearchConstants;
import com.ibm.ism.pmcom.app.search.SearchClassRemote;
import com.ibm.ism.pmcom.app.search.SearchClassSetRemote;
import com.ibm.ism.pmcom.app.search.SearchSpecRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import psdi.app.ci.CIRemote;
import psdi.app.ci.CISetRemote;
import psdi.app.inventory.InventoryServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;

/**
 * Holds no per-call state besides the logger. Each method opens its own mbo sets, so calls share
 * data only through what they save or through the mbos passed in.
 */
public class CIReservationService extends AppService implements CIReservationServiceRemote, CIReservationConstants, CISearchConstants {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp"
		+ "\n5724-W78"
		+ "\n(C) Copyright Example Corp. 2010"
		+ "\nAll Rights Reserved"
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+ "\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Shared reservation logger from CIReservationUtility. Most debug messages are guarded by
	 * isDebugEnabled, so their strings are built only when debug logging is on.
	 */
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;
	
	public CIReservationService() throws RemoteException {
		super();
	}	
	
	public CIReservationService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}


	/**
	 * Builds a new CIRESERVATION in a fresh set under the requester's user info and saves it at
	 * once, so later calls such as addCIToReservation can read it again by reservationnum. A null
	 * requester is rejected before any logging, because the log line reads its user name. A
	 * missing start time becomes the server's current time and an empty owner becomes the
	 * requester's user name. The reservation number is written only when one is given, while the
	 * end time is written as passed, null included.
	 */
	public CIReservationRemote createReservationDraft(String reservationNum, String description, String owner, UserInfo requesterUserInfo, Date startTime, Date endTime) throws MXException, RemoteException {
		if (requesterUserInfo == null) { 
			throw new MXApplicationException("RESERVATION", "NullParameter") ;
		} 
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.createReservationDraft(): reservationNum = " + reservationNum +
					        "; description = " + description + "; owner = " + owner + "; requester = " + requesterUserInfo.getUserName() +
					        "; startTime = " + startTime + "; endTime = " + endTime);
		}
		Date currentTime = MXServer.getMXServer().getDate();
		if (startTime == null) {
			LOGGER.debug("createReservationDraft: setting start time to current time: " + currentTime);
			startTime = currentTime;
		}
		if (CIReservationUtility.isEmpty(owner)) {
			LOGGER.debug("createReservationDraft: setting owner same as requester: " + requesterUserInfo.getUserName());
			owner = requesterUserInfo.getUserName();
		}		 
		CIReservationSetRemote reservationSet = (CIReservationSetRemote)getMboSet("CIRESERVATION", requesterUserInfo);
		CIReservationRemote reservation = (CIReservationRemote)reservationSet.addAtEnd();
		if (!CIReservationUtility.isEmpty(reservationNum)) {
			reservation.setValue("reservationnum", reservationNum);
		}
		reservation.setValue("description", description);
		reservation.setValue("owner", owner);
		reservation.setValue("starttime", startTime);
		reservation.setValue("endtime", endTime);
		reservationSet.save();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.createReservationDraft(): create reservation completed");
		}
		return reservation;
	}

	
	/**
	 * Adds one CIRES to an existing, already saved reservation and saves it. The passed
	 * reservation only supplies its reservationnum and user info; the record is read again from
	 * the database so the new cires hangs off the stored reservation's CIRES relationship. Field
	 * filling, search criteria, capacity specs and the optional CI search all happen in
	 * fillinCIRes. Each group of parallel lists (capacity, search) must have matching sizes,
	 * unless one list in the group is null, in which case that group is skipped.
	 */
	public CIResRemote addCIToReservation(CIReservationRemote reservationIn, String ciresNum, String description, String classStructureId, String ciNum, String ciStatus, 
			String ciConditionNum, boolean exclusive, List<String> capacityAttrIdList, List<String> capacitySectionList, List<Double> amountList, 
			List<String>unitsOfMeasureList, List<String> searchAssetAttrIdList, List<String> searchSectionList, List<String> searchWhereList, 
			List<String> searchAttrConditionNumList, boolean findCI, int findCIPolicy, CISetRemote ciSet) throws MXException, RemoteException {
	
		if (reservationIn == null) {
			throw new MXApplicationException("RESERVATION", "NullParameter") ;
		} 
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.addCIToReservation(): reservation = " + reservationIn + "; ciResNum = " + ciresNum + "; description = "
					+ description + "; classStructureId = " + classStructureId + "; ciNum = " + ciNum + "; ciStatus = " + ciStatus + "; ciConditionNum = " + ciConditionNum
					+ "; exclusive = " + exclusive + "; findCI = " + findCI); 
		}
		// The reservationnum is bound as a typed parameter through SqlFormat rather than joined
		// into the where clause text.
		SqlFormat sqf = new SqlFormat(reservationIn.getUserInfo(), "reservationnum = :1");
		sqf.setObject(1, "CIRESERVATION", "RESERVATIONNUM", reservationIn.getString("reservationnum"));
		CIReservationSetRemote reservationSet = (CIReservationSetRemote)getMboSet("CIRESERVATION", reservationIn.getUserInfo());
		reservationSet.setWhere(sqf.format());
		// reset() runs the query with the new where clause. getMbo(0) then returns null when no
		// row matched, which is the case handled just below.
		reservationSet.reset();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("addCIToReservation: Retrieved CIRESERVATIONs. Total Count = " + reservationSet.count());
		}
		CIReservationRemote reservation = (CIReservationRemote)reservationSet.getMbo(0);
		
		if (reservation == null) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("CIReservationService.addCIToReservation: No reservation found for reservationnum = " + reservationIn.getString("reservationnum"));
			}
			throw new MXApplicationException("RESERVATION", "ReservationDoesNotExist", new String[]{reservationIn.getString("reservationnum")}) ;
		} 
		CIResSetRemote ciresSet = (CIResSetRemote)reservation.getMboSet("CIRES");
		// The new cires is added to the relationship set of the re-read reservation, and save() is
		// later called on that same set.
		CIResRemote cires = (CIResRemote)ciresSet.addAtEnd();
		fillinCIRes(cires,reservation, ciresNum, description, classStructureId, ciNum, 
				    ciStatus, ciConditionNum, exclusive, capacityAttrIdList, capacitySectionList, amountList, 
				    unitsOfMeasureList, searchAssetAttrIdList, searchSectionList, searchWhereList, searchAttrConditionNumList, findCI, findCIPolicy, ciSet);
		ciresSet.save();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.addCIReservation(): add cires completed. Couunt = " + ciresSet.getSize());
		}
		return cires;
	}
	
	
	/**
	 * Adds a COMPUTERSYSTEM cires with memory, CPU and disk capacity, plus a file system child
	 * cires when a disk size or a file system CI is asked for. It can also pick CIs for whichever
	 * of the two is not given. When findCI is true, only policy 0 (take the first suitable
	 * computer system) and policy 1 (best overall fit) are accepted. The not-found errors name
	 * which kind of CI could not be found. The cires set is saved only at the end, so an exception
	 * on the way leaves it unsaved by this method.
	 */
	public CIResRemote addComputerSystemToReservation(CIReservationRemote reservationIn, String description, String computerSystemCIResNum, 
			String computerSystemClassStructureId, String computerSystemCINum, String fileSystemCINum, String computerSystemCIStatus, 
			String computerSystemCIConditionNum, boolean exclusiveComputerSystem, double memorySize, String memorySizeUnitOfMeasure,
			double numCPUs, double diskSize, String diskSizeUnitOfMeasure, List<String> computerSystemSearchAssetAttrIdList, 
			List<String> computerSystemSearchSectionList, List<String> computerSystemSearchWhereList, List<String> computerSystemSearchAttrConditionNumList,
			boolean findCI, int findCIPolicy, CISetRemote computerSystemCISet) throws MXException, RemoteException {
		
		if (reservationIn == null) {
			throw new MXApplicationException("RESERVATION", "NullParameter") ;
		} 
		// The policy check runs before the reservation is read, so an unsupported policy fails
		// without a database query.
		if (findCI) {
			if (findCIPolicy != 0 && findCIPolicy != 1) {
				throw new MXApplicationException("RESERVATION","FindPolicyNotSupported") ;					
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.addComputerSystemToReservation(): reservation = " + reservationIn + "; ciResNum = " + computerSystemCIResNum + "; description = "
					+ description + "; classStructureId = " + computerSystemClassStructureId + "; computerSystemCINum = " + computerSystemCINum + "; fileSystemCINum = " + fileSystemCINum
					+ "; ciStatus = " + computerSystemCIStatus + "; ciConditionNum = " + computerSystemCIConditionNum + "; exclusive = " + exclusiveComputerSystem
					+ "; findCI = " + findCI + "; inputCISet = " + computerSystemCISet); 
		}

		SqlFormat sqf = new SqlFormat(reservationIn.getUserInfo(), "reservationnum = :1");
		sqf.setObject(1, "CIRESERVATION", "RESERVATIONNUM", reservationIn.getString("reservationnum"));
		CIReservationSetRemote reservationSet = (CIReservationSetRemote)getMboSet("CIRESERVATION", reservationIn.getUserInfo());
		reservationSet.setWhere(sqf.format());
		reservationSet.reset();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("addComputerSystemToReservation: Retrieved CIRESERVATIONs. Total Count = " + reservationSet.count());
		}
		CIReservationRemote reservation = (CIReservationRemote)reservationSet.getMbo(0);
		
		if (reservation == null) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("CIReservationService.addComputerSystemToReservation: No reservation found for reservationnum = " + reservationIn.getString("reservationnum"));
			}
			throw new MXApplicationException("RESERVATION", "ReservationDoesNotExist", new String[]{reservationIn.getString("reservationnum")}) ;
		} 
		
		CIResSetRemote ciresSet = (CIResSetRemote)reservation.getMboSet("CIRES");
		// The cires number is written only when one is given.
		CIResRemote computerSystemCIRes = (CIResRemote)ciresSet.add();
		if (!CIReservationUtility.isEmpty(computerSystemCIResNum)) {
			computerSystemCIRes.setValue("ciresnum", computerSystemCIResNum);
		}
		
		// the cires type is always COMPUTERSYSTEM
		String ciresType = getMaximoDD().getTranslator().toExternalDefaultValue("cirestype", "COMPUTERSYSTEM", computerSystemCIRes);
		// The internal value COMPUTERSYSTEM is translated to the external value configured for the
		// cirestype domain. The stored value then matches whatever synonym that domain defines.
		computerSystemCIRes.setValue("cirestype", ciresType);
		
		// update capacity information specific to computer system
		computerSystemCIRes.setValue("memoryunitid", memorySizeUnitOfMeasure);
		computerSystemCIRes.setValue("memorysize", memorySize);
		computerSystemCIRes.setValue("numcpus", numCPUs);
		computerSystemCIRes.setValue("diskspaceunitid", diskSizeUnitOfMeasure);
		computerSystemCIRes.setValue("diskspace", diskSize);
		
		List<String> capacityAttrIdList = null;
		List<String> capacitySectionList = null; 
		List<Double> amountList = null;
		List<String>unitsOfMeasureList = null;
		// ciresNum and ciNum are passed as null because this method sets them itself. findCI is
		// false, so fillinCIRes never searches; this method does its own search further down,
		// after the file system child exists.
		fillinCIRes(computerSystemCIRes, reservation, null, description, computerSystemClassStructureId, null, 
			    computerSystemCIStatus, computerSystemCIConditionNum, exclusiveComputerSystem, capacityAttrIdList, 
			    capacitySectionList, amountList, unitsOfMeasureList, computerSystemSearchAssetAttrIdList, 
			    computerSystemSearchSectionList, computerSystemSearchWhereList, computerSystemSearchAttrConditionNumList,
			    false, findCIPolicy, null);
		
		if (!CIReservationUtility.isEmpty(computerSystemCINum)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("addComputerSystemToReservation: setting computerSystemCINum = " + computerSystemCINum);
			}
			// The computer system cinum is set before the child is handled. The file system search
			// below depends on it, because findAvailableCIs takes file system candidates from the
			// parent cires's cinum.
			computerSystemCIRes.setValue("cinum", computerSystemCINum);
		}
		CIResRemote fileSystemCIRes = null;
		// A file system child is needed when disk space is requested or a file system CI is named.
		// When the cires already has children, the first one is reused rather than a second being
		// added; other children are left alone.
		if (diskSize > 0 || !CIReservationUtility.isEmpty(fileSystemCINum)) {
			// only the first child cires (the file system) is used
			List<CIResRemote> childCIResList = computerSystemCIRes.getChildren();
			if (childCIResList.size() == 0) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("addComputerSystemToReservation: adding childcires for FILESYSTEM");
				}
				fileSystemCIRes = computerSystemCIRes.addChild();
			}
			else {
				fileSystemCIRes = childCIResList.get(0);
			}
		}
		if (fileSystemCIRes != null && !CIReservationUtility.isEmpty(fileSystemCINum)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("addComputerSystemToReservation: setting fileSystemCINum = " + fileSystemCINum);
			}
			fileSystemCIRes.setValue("cinum", fileSystemCINum);
		}
		// A search happens only when findCI is true and at least one of the two CI numbers is
		// empty; with both given, nothing is searched. The three branches cover: computer system
		// known, file system known, and neither known.
		if (findCI && (CIReservationUtility.isEmpty(computerSystemCINum) || CIReservationUtility.isEmpty(fileSystemCINum))) {
			// need to find at least one CI
			CISetRemote fileCISet = null;
			CISetRemote computerCISet = null;
			// Computer system known. When there is no file system child (no disk size and no file
			// system CI), nothing is searched. Otherwise the first suitable file system related to
			// that computer system is taken.
			if (!CIReservationUtility.isEmpty(computerSystemCINum)) {
				if (fileSystemCIRes != null) {
					fileCISet = findAvailableCIs(fileSystemCIRes,null);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("addComputerSystemToReservation: found related " + fileCISet.getSize() + " suitable FILESYSTEM CIs");
					}
					if (fileCISet.getSize() <= 0) {
						throw new MXApplicationException("RESERVATION","NoSuitableAvailableCI", new String[]{"filesystem ci"});					
					}
					CIRemote fileCI = (CIRemote)fileCISet.getMbo(0);
					fileSystemCINum = fileCI.getString("cinum");
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("addComputerSystemToReservation: picking FILESYSTEM CINUM =" + fileSystemCINum);
					}
					fileSystemCIRes.setValue("cinum", fileSystemCINum);
				}
			}
			else if (!CIReservationUtility.isEmpty(fileSystemCINum)) {
				// file system CI given; find a suitable computer system
				computerCISet = findAvailableCIs(computerSystemCIRes, computerSystemCISet);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("addComputerSystemToReservation: found related " + computerCISet.getSize() + " suitable COMPUTERSYSTEM CIs");
				}
				if (computerCISet.getSize() <= 0) {
					throw new MXApplicationException("RESERVATION","NoSuitableAvailableCI", new String[]{"computersystem ci"});					
				}
				CIRemote computerCI = (CIRemote)computerCISet.getMbo(0);
				computerSystemCINum = computerCI.getString("cinum");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("addComputerSystemToReservation: picking COMPUTERSYSTEM CINUM =" + computerSystemCINum);
				}
				computerSystemCIRes.setValue("cinum", computerSystemCINum);
			}
			else {
				// neither computer system nor file system CI specified
				// pick a computer system, then a related file system 
				computerCISet = findAvailableCIs(computerSystemCIRes, computerSystemCISet);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("addComputerSystemToReservation: found " + computerCISet.getSize() + " suitable COMPUTERSYSTEM CIs");
				}
				if (computerCISet.getSize() <= 0) {
					throw new MXApplicationException("RESERVATION","NoSuitableAvailableCI", new String[]{"computersystem ci"});					
				}
				CIRemote computerCI = null;
				// Policy 0 takes the first CI that findAvailableCIs kept. Policy 1 ranks
				// candidates on the combined capacity specs of the computer system and its file
				// system, and the lowest key, the tightest fit, wins.
				if (findCIPolicy == 0) {
					computerCI = (CIRemote)computerCISet.getMbo(0);
				}
				else {
					TreeMap<Integer, CIRemote>sortedCIs = sortComputerSystemsByBestFit(computerCISet, computerSystemCIRes, findCIPolicy);
					computerCI = sortedCIs.get(sortedCIs.firstKey());						
				}
				computerSystemCINum = computerCI.getString("cinum");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("addComputerSystemToReservation: picking COMPUTERSYSTEM CINUM =" + computerSystemCINum);
				}
				computerSystemCIRes.setValue("cinum", computerSystemCINum);
				if (fileSystemCIRes != null) {
					// The file systems come from the chosen computer system through the child
					// cires's relation, and the first one returned is used.
					fileCISet = getChildCIsFromParentCINum(fileSystemCIRes,computerSystemCINum);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("addComputerSystemToReservation: found related " + fileCISet.count() + " suitable FILESYSTEM CIs");
					}
					if (fileCISet.count() <= 0) {
						throw new MXApplicationException("RESERVATION","NoSuitableAvailableCI", new String[]{"computersystem and filesystem ci"});					
					}
					CIRemote fileCI = (CIRemote)fileCISet.getMbo(0);
					fileSystemCINum = fileCI.getString("cinum");
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("addComputerSystemToReservation: picking FILESYSTEM CINUM =" + fileSystemCINum);
					}
					fileSystemCIRes.setValue("cinum", fileSystemCINum);
				}
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.addComputerSystemToReservation(): created cires for COMPUTERSYSTEM. reservation = " + reservation + "; ciResNum = " + 
					computerSystemCIRes.getString("ciresnum") + "; ciNum = " + computerSystemCIRes.getString("cinum"));
			LOGGER.debug("addComputerSystemToReservation: ciresSet.count = " + ciresSet.getSize());
		}
		// One save on the relationship set commits the computer system cires with the values set
		// above, including any cinum values picked by the search.
		ciresSet.save();
		return computerSystemCIRes;
	}
	
	
	/**
	 * Rewrites the memory, CPU and disk capacity fields of one saved COMPUTERSYSTEM cires, found
	 * by both ciresnum and reservationnum, and saves it. Both numbers are required. Each field is
	 * set only when its value differs, and units are compared ignoring case, so a stored unit
	 * "abc" against a passed "ABC" leaves the field untouched. A missing cires raises
	 * NullParameter rather than a not-found error.
	 */
	public void updateComputerSystemReservationCapacities(String computerSystemCIResNum, String reservationNum, 
			UserInfo userInfo, double memorySize, String memorySizeUnitOfMeasure, double numCPUs, double diskSize, String diskSizeUnitOfMeasure) throws MXException, RemoteException {
		
		if (CIReservationUtility.isEmpty(computerSystemCIResNum) || CIReservationUtility.isEmpty(reservationNum)) {
			throw new MXApplicationException("RESERVATION","MethodParameterWrong") ;					
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.updateComputerSystemReservationCapacities(): ciResNum, resevationNum = " + computerSystemCIResNum + ", " + reservationNum);
			LOGGER.debug("updateComputerSystemReservationCapacities(): memorySize, uom, numCPUs, disksize, uom, findCI = " + memorySize + ", "
					+ memorySizeUnitOfMeasure + ", " + numCPUs + ", " + diskSize + ", " + diskSizeUnitOfMeasure);
		}
		SqlFormat sqf1 = new SqlFormat(userInfo, "ciresnum=:1");
		sqf1.setObject(1, "CIRES", "CIRESNUM", computerSystemCIResNum);
		CIResSetRemote ciresSet = (CIResSetRemote)getMboSet("CIRES", userInfo);
		ciresSet.setWhere(sqf1.format());
		ciresSet.setQbe("reservationnum", reservationNum); // only want cires for specific ciresnum and reservationnum
		ciresSet.reset();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("updateComputerSystemReservationCapacities: Retrieved CIRES. Total Count = " + ciresSet.count());
		}
		CIResRemote computerSystemCIRes = (CIResRemote)ciresSet.getMbo(0);
		if (computerSystemCIRes == null) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("CIReservationService.updateComputerSystemReservationCapacities: No cires found for ciresnum = " + computerSystemCIResNum);
			}
			throw new MXApplicationException("RESERVATION", "NullParameter") ;
		}
		String currString = computerSystemCIRes.getString("memoryunitid");
		if (!currString.equalsIgnoreCase(memorySizeUnitOfMeasure)) { 
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("updateComputerSystemReservationCapacities: current memory unit of measure: " + currString);
			}
			computerSystemCIRes.setValue("memoryunitid",memorySizeUnitOfMeasure);
		}
		double currSize = computerSystemCIRes.getDouble("memorysize");
		// Numbers are compared with exact double equality. Any difference, however small, counts
		// as a change and is written.
		if (currSize != memorySize) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("updateComputerSystemReservationCapacities: current memorySize: " + currSize);
			}
			computerSystemCIRes.setValue("memorysize", memorySize);
		}
		double currCPUs = computerSystemCIRes.getDouble("numcpus");
		if (currCPUs != numCPUs) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("updateComputerSystemReservationCapacities: current numCPUs: " + currCPUs);
			}
			computerSystemCIRes.setValue("numcpus", numCPUs);
		}
		currString = computerSystemCIRes.getString("diskspaceunitid");
		if (!currString.equalsIgnoreCase(diskSizeUnitOfMeasure)) { 
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("updateComputerSystemReservationCapacities: current disk unit of measure: " + currString);
			}
			computerSystemCIRes.setValue("diskspaceunitid", diskSizeUnitOfMeasure);
		}
		currSize = computerSystemCIRes.getDouble("diskspace");
		if (currSize != diskSize) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("updateComputerSystemReservationCapacities: current diskSize: " + currSize);
			}
			computerSystemCIRes.setValue("diskspace", diskSize);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("updateComputerSystemReservationCapacities: saving cires MBO");
		}
		ciresSet.save();
	}

	
	/**
	 * Adds a child cires under an existing saved cires, linked to it through a CI relation, then
	 * fills it and saves it. relationNum is required because the child's CIs are found through
	 * that relation. isParentTarget decides which end of the relation the parent CI sits on. The
	 * parent is read again by ciresnum and reservationnum; a missing parent raises NullParameter.
	 */
	public CIResRemote addChildCIToReservation(CIResRemote existingCIRes, String ciresNum, String description, String relationNum, boolean isParentTarget,
			String classStructureId, String ciNum, String ciStatus, String ciConditionNum, boolean exclusive,
			List<String> capacityAttrIdList, List<String> capacitySectionList, List<Double> amountList, List<String>unitsOfMeasureList,
			List<String> searchAssetAttrIdList, List<String> searchSectionList, List<String> searchWhereList, List<String> searchAttrConditionNumList,
			boolean findCI, int findCIPolicy, CISetRemote ciSet) throws MXException, RemoteException {
		if (existingCIRes == null) {
			throw new MXApplicationException("RESERVATION", "NullParameter") ;
		} 
		if (CIReservationUtility.isEmpty(relationNum)) {
			throw new MXApplicationException("RESERVATION", "RelationNotExist") ;
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.addRelatedCIToReservation(): existingCIRes = " + existingCIRes + "; ciResNum = " + ciresNum + "; description = "
					+ description + "; classStructureId = " + classStructureId + "; ciNum = " + ciNum + "; ciStatus = " + ciStatus + "; ciConditionNum = " + ciConditionNum
					+ "; exclusive = " + exclusive + "; findCI = " + findCI); 
		}
		SqlFormat sqf1 = new SqlFormat(existingCIRes.getUserInfo(), "ciresnum=:1 and reservationnum=:2");
		sqf1.setObject(1, "CIRES", "CIRESNUM", existingCIRes.getString("ciresnum"));
		sqf1.setObject(2, "CIRES", "RESERVATIONNUM", existingCIRes.getString("reservationnum"));
		CIResSetRemote existingCIResSet = (CIResSetRemote)getMboSet("CIRES", existingCIRes.getUserInfo());
		existingCIResSet.setWhere(sqf1.format());
		existingCIResSet.reset();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("addRelatedCIToReservation: Retrieved CIRESs. Total Count = " + existingCIResSet.count());
		}
		CIResRemote existingCIResFromDB = (CIResRemote)existingCIResSet.getMbo(0);
		if (existingCIResFromDB == null) {
			throw new MXApplicationException("RESERVATION", "NullParameter") ;
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("addRelatedCIToReservation: retrieved existing cires: ciresnum, reservationnum = " +
					existingCIResFromDB.getString("ciresnum") + ", " + existingCIResFromDB.getString("reservationnum"));
			LOGGER.debug("addRelatedCIToReservation: adding child cires MBO");
		}
		// The parent is fetched again by ciresnum and reservationnum, then the child is added under
		// it. The saved set is the child's own set.
		CIResRemote childCIRes = existingCIResFromDB.addChild();
		// isparenttarget and relationnum are set before fillinCIRes on purpose. When findCI is
		// true, the search reaches getChildCIsFromParentCINum, which throws unless both fields are
		// non-null.
		childCIRes.setValue("isparenttarget", isParentTarget);
		childCIRes.setValue("relationnum", relationNum);
		// The reservation passed to fillinCIRes comes from the caller's cires, not from the one
		// read again above. It supplies the reservationnum and the start and end times for the
		// best-fit sort.
		fillinCIRes(childCIRes, (CIReservationRemote)existingCIRes.getReservation(), ciresNum, description, classStructureId, ciNum,
			ciStatus, ciConditionNum, exclusive, capacityAttrIdList, capacitySectionList, amountList,
			unitsOfMeasureList, searchAssetAttrIdList, searchSectionList, searchWhereList, searchAttrConditionNumList,
			findCI, findCIPolicy, ciSet);
		childCIRes.getThisMboSet().save();
		return childCIRes;
	}
	
	
	/**
	 * Returns the CIs that can serve a cires, as a set from which failing CIs have been removed.
	 * Candidates start as ciSet. For a child cires whose parent cires exists and is not marked for
	 * deletion, they are replaced by the CIs related to the parent's cinum. The cires's first
	 * search class, if any, then narrows them, and each remaining CI is tested by writing it into
	 * the cires cinum. When there are no candidates at all, an empty CI set is returned rather
	 * than null.
	 */
	public CISetRemote findAvailableCIs(CIResRemote ciRes, CISetRemote ciSet) throws MXException, RemoteException {
		if (ciRes == null) {
			throw new MXApplicationException("RESERVATION", "NullParameter", new String[]{"cires"}) ;
		} 
		// The start time is checked up front because the overlap queries reached through the child
		// checks throw on a null start.
		if (ciRes.getReservation().getDate("starttime") == null) {
			throw new MXApplicationException("RESERVATION", "StartTimeMissing", new String[]{ciRes.getString("ciresnum")});					
		}	
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Entering CIReservationService.findAvailableCIs() with CIRES: " + ciRes.getString("ciresnum") + "; ReservationNum: " + ciRes.getString("reservationnum"));
		}
		
		CISetRemote retCISet = ciSet;
		
		// For a child cires with a live parent, the input ciSet is not used; its candidates come
		// from the parent's related CIs.
		if (!ciRes.isNull("parentciresnum")) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("findAvailableCIs: Dealing with a descendant CIRES");
			}
			// this CIRES has a parentciresnum
			CIResRemote parentCIRes = (CIResRemote)ciRes.getParentCIRes();
			if (parentCIRes != null && !parentCIRes.toBeDeleted()) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("findAvailableCIs: Bubbling up to parent CIRES = " + parentCIRes.getString("ciresnum"));					
				}
				String parentCINum = parentCIRes.getString("cinum");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("findAvailableCIs: parent CIRES cinum = " + parentCINum);					
				}
				retCISet = getChildCIsFromParentCINum(ciRes,parentCINum);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("findAvailableCIs: Count of all related CIs from Parent = " + retCISet.getSize());					
				}
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("findAvailableCIs: Narrowing by search criteria for CIRES = " + ciRes.getString("ciresnum"));
		}
		SearchClassSetRemote searchClassSet = (SearchClassSetRemote)ciRes.getMboSet("SEARCHCLASS");
		if (searchClassSet != null) {
			SearchClassRemote searchClass = (SearchClassRemote)searchClassSet.getMbo(0);			
			if (searchClass != null && !searchClass.toBeDeleted()) {
				retCISet = searchClass.getMatchingSet(retCISet);
			}
		}
		// A null set here, for example with no ciSet passed, no parent and no search class, is
		// turned into an empty CI set by an always-false where clause. Callers can then call
		// getSize() without checking for null.
		if (retCISet == null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("findAvailableCIs: returning empty ciset: " + retCISet);					
			}
			retCISet = (CISetRemote)getMboSet("CI", ciRes.getUserInfo());
			retCISet.setWhere("1<>1");
			retCISet.reset();
			return retCISet;
		}
		// check if the CI set meets the capacity requirements of this CIRES
		// - before proceeding, backup original cinum.
		ciRes.getThisMboSet();
		// The cires's own cinum is saved before the loop because each candidate is tried by
		// writing its number into the cires. The finally block puts it back even when a test
		// throws.
		String originalCINum = ciRes.getString("cinum");
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("findAvailableCIs: iterating through CIset; size, count =" + retCISet.getSize() + ", " + retCISet.count());					
		}
		// Child cires are read once, before the loop. Each candidate CI must leave at least one
		// available CI for every one of them.
		List<CIResRemote> childCIResList = ciRes.getChildren();
		try {
			int i = 0;
			// Removing a CI keeps the index. With candidates A, B and C and B failing at i = 1, B
			// is removed, getMbo(1) now returns C, and C is tested without incrementing i. The
			// loop ends when getMbo returns null past the last CI.
			CIRemote ci = (CIRemote)retCISet.getMbo(i);
			while (ci != null) {
				try {
					String ciNum = ci.getString("cinum");
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("findAvailableCIs: calling validate capacity for cinum=" + ciNum);					
					}
					
					ciRes.setValue("cinum", ciNum);
					// validateCIResCapacity marks a failing candidate by throwing MXException. The
					// catch below removes that CI and the search goes on.
					ciRes.validateCIResCapacity();
					if (childCIResList.size() > 0) {
						// invoke the check for each CI early on to weed out this CI
						if (!satisfiesChildren(childCIResList, ci, null, true)) {
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug("findAvailableCIs: removing CI: " + ci.getString("cinum") + " because children CIRES criteria not satisfied");					
							}
							retCISet.remove(ci);
							// refetch the CI now at this position
							ci = (CIRemote)retCISet.getMbo(i);
							continue;	// don't move to next CI. The next CI will now exist at this position; so skip incrementing i
						}
					}
				}
				catch (MXException ex) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("findAvailableCIs: remove CI: " + ci.getString("cinum") + "; current position: " + retCISet.getCurrentPosition());
					}
					if (LOGGER.isDebugEnabled()) {
						LOGGER.error("findAvailableCIs: Exception encountered for ci " + ex.getMessage() + ";  " + ci.getString("cinum"));					
					}
					retCISet.remove(ci);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("findAvailableCIs: removed CI: " + ci.getString("cinum") + "; current position, size: " + retCISet.getCurrentPosition() + ", " + retCISet.getSize());
					}
					// refetch the CI now at this position
					ci = (CIRemote)retCISet.getMbo(i);
					continue;	// don't move to next CI. The next CI will now exist at this position; so skip incrementing i
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("findAvailableCIs: moving to next CI");		
				}
				ci = (CIRemote)retCISet.getMbo(++i);
			}
		}
		finally {
			// rollback cinum to original value
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("findAvailableCIs: rollback to originalCINum: " + originalCINum);					
			}
			ciRes.setValue("cinum", originalCINum);
		}
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("findAvailableCIs: all done; returning CIset size, count =" + retCISet.getSize() + ", " + retCISet.count());					
		}
		return retCISet;
	}
	
	
	/**
	 * Works out, for one CI and the requested capacity attributes, how much is left in a time
	 * window, as one CIRCAPACITYVIEW row per requested attribute in list order. The three lists
	 * are parallel and read by index, so the section and unit lists must be at least as long as
	 * capacityAttrIdList. A null start time means now, and a null end time means an open-ended
	 * window. Rows for attributes the CI's CISPEC does not list keep the value 0.
	 */
	public CIRCapacityViewSetRemote getRemainingCapacity(String ciNum, UserInfo userInfo, Date startTime, Date endTime, List<String> capacityAttrIdList, List<String> capacitySectionList,  List<String> unitOfMeasureList) throws MXException, RemoteException{
		CIRCapacityViewSetRemote capViewSet = (CIRCapacityViewSetRemote)getMboSet("CIRCAPACITYVIEW", userInfo); 
		HashMap <String, MboRemote> capViewMap = new HashMap<String, MboRemote>(capacityAttrIdList.size());
		if (startTime == null) {
			// set starttime to current time; will have all current and future reservations included in computation
			Date currentTime = MXServer.getMXServer().getDate();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: setting start time to current time: " + currentTime);
			}
			startTime = currentTime;
		}
		for (int i = 0; i < capacityAttrIdList.size(); i++) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: finding remaining capacity for capacitySpec = " + capacityAttrIdList.get(i));
			}
			MboRemote capViewMbo = capViewSet.addAtEnd();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: setting cinum in capacityview mbo = " + ciNum);
			}
			capViewMbo.setValue("cinum", ciNum);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: setting assetattrid in capacityview mbo = " + capacityAttrIdList.get(i));
			}
			capViewMbo.setValue("assetattrid", capacityAttrIdList.get(i));
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: setting section in capacityview mbo = " + capacitySectionList.get(i));
			}
			capViewMbo.setValue("section", capacitySectionList.get(i));
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: setting UOM in capacityview mbo = " + unitOfMeasureList.get(i));
			}
			capViewMbo.setValue("measureunitid", unitOfMeasureList.get(i));
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: setting numvalue in capacityview mbo temporarily to 0");
			}
			// Starting at 0 means a requested attribute with no spec on the CI reports no
			// capacity.
			capViewMbo.setValue("numvalue", 0);
			// put capacity spec mbo in map for easier lookup
			String keyValue;
			// Keys join attribute and section: attribute A with section S gives "AS", and an empty
			// section gives "A". The CISPEC and cires loops below build the same key to find the
			// row.
			if (CIReservationUtility.isEmpty(capacitySectionList.get(i))) {
				keyValue = capacityAttrIdList.get(i);
			} 
			else {
				keyValue = capacityAttrIdList.get(i) + capacitySectionList.get(i);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("<< getRemainingCapacity: keyValue= " + keyValue);
			}
			capViewMap.put(keyValue,capViewMbo);
		}
		
		// get CISPEC for CI; cispec table has ciNum, assetattrid and the capacity of that ci	
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: getting CISPEC for CINUM = " + ciNum);
		}
		SqlFormat sqf1 = new SqlFormat(userInfo, "cinum = :1");
		sqf1.setObject(1, "CISPEC", "CINUM", ciNum);
		MboSetRemote ciSpecSet = (MboSetRemote)getMboSet("CISPEC", userInfo);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: Retrieved CISPECs. Total Count = " + ciSpecSet.count());
		}
		ciSpecSet.setWhere(sqf1.format());
		ciSpecSet.reset();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: Found CISPEC for CINUM. Count = " + ciSpecSet.count());
		}
		// CISPEC rows that match no requested key are skipped. If several rows match one key, the
		// row read last decides the capacity.
		MboRemote ciSpec = ciSpecSet.moveFirst();	
		while (ciSpec != null) {		
			String keyValue;
			if (CIReservationUtility.isEmpty(ciSpec.getString("section"))) {
				keyValue = ciSpec.getString("assetattrid");
			}
			else {
				keyValue = ciSpec.getString("assetattrid") + ciSpec.getString("section");
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: ciSpec assetattrid = " + ciSpec.getString("assetattrid"));
				LOGGER.debug("getRemainingCapacity: ciSpec capacity= " + ciSpec.getDouble("numvalue"));
				LOGGER.debug("getRemainingCapacity: ciSpec measureunit= " + ciSpec.getString("measureunitid"));
				LOGGER.debug(">> getRemainingCapacity: keyValue= " + keyValue);
			}
			MboRemote capViewMbo = capViewMap.get(keyValue);
			if (capViewMbo != null) {
				double ciCapacity = ciSpec.getDouble("numvalue");
				String ciUOM = ciSpec.getString("measureunitid");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("getRemainingCapacity: found capacity view mbo for assetattrid = " + ciSpec.getString("assetattrid"));
					LOGGER.debug("getRemainingCapacity: ciSpec capacity= " + ciCapacity);
					LOGGER.debug("getRemainingCapacity: ciSpec unit of measure= " + ciUOM);
				}
				// An empty requested unit takes the CI spec's unit. The CI value then stays
				// unconverted, and overlapping reservations are converted into that unit later.
				if (CIReservationUtility.isEmpty(capViewMbo.getString("measureunitid"))) {
					// no unit of measure requested; use the unit of the ci spec
					capViewMbo.setValue("measureunitid",ciUOM);
				}
				else if (capViewMbo.getString("measureunitid") != ciUOM) {
					ciCapacity = convertToNewUnitsOfMeasure(ciCapacity, ciUOM, capViewMbo.getString("measureunitid"), userInfo);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getRemainingCapacity: converted ciSpec capacity= " + ciCapacity); 
					}
				}
				capViewMbo.setValue("numvalue", ciCapacity);
				
			}
			ciSpec = ciSpecSet.moveNext();
		}
		
		// get all reserved cires for the same CINUM that overlap the requested time window
		CIResSetRemote ciresSet = getOverlappingCIResSet(null,startTime,endTime,ciNum, null,true);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: getOverlappingCIResSet returned exclusive cires count, size: " + ciresSet.getSize() + ", " + ciresSet.count());
		}
		if (ciresSet.count() > 0) {
			// exclusive reservation(s) exist; remaining capacity is 0
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: exclusive reservation found: " + ciresSet.getSize()+ ". No remaining capacity during specified time for cinum = " + ciNum);
			}
			// set all capacity values to 0 and return capViewSet
			for (int i = 0; i < capacityAttrIdList.size(); i++) {
				// Rows are zeroed by position, which matches list order because exactly one row
				// was added for each list entry above.
				MboRemote capViewMbo = capViewSet.getMbo(i);
				capViewMbo.setValue("numvalue", 0);
			}	
			return (CIRCapacityViewSet)capViewSet;
		}
		// With no exclusive overlap, this unrestricted query returns only shared cires, and each
		// of their capacity specs is subtracted in the requested unit. Example: a CI spec of 16
		// with overlapping shared reservations of 4 and 8 in the same unit leaves 4. A third
		// reservation of 8 would give -4, which is logged and stored as 0.
		ciresSet = getOverlappingCIResSet(null,startTime,endTime,ciNum, null,false);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: getOverlappingCIResSet returned non-exclusive cires count: " + ciresSet.count());
		}
		CIResRemote cires = (CIResRemote)ciresSet.moveFirst();
		while (cires != null) {
			// get related CIRESCAPACITYSPEC for this CIRES
			CIResCapacitySpecSetRemote capSpecSet = (CIResCapacitySpecSetRemote)cires.getMboSet("CIRESCAPACITYSPEC");
			CIResCapacitySpecRemote cap = (CIResCapacitySpecRemote)capSpecSet.moveFirst();
			while (cap != null) {
				// This key is always attribute plus section. For an empty section it equals the
				// bare attribute key built above.
				String keyValue = cap.getString("assetattrid") + cap.getString("section");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("getRemainingCapacity: lookup assetattrid + section: " + keyValue);
				}
				MboRemote capViewMbo = capViewMap.get(keyValue);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("getRemainingCapacity: found capViewMbo = " + capViewMbo);
				}
				if (capViewMbo != null) {
					double remainingCapacity = capViewMbo.getDouble("numvalue");
					String requestedUOM = capViewMbo.getString("measureunitid");
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getRemainingCapacity: found capViewMbo; remaining capacity; uom = " + remainingCapacity + "; " + requestedUOM);
					}
					double ciresCapacity = cap.getDouble("numvalue");
					String ciresUOM = cap.getString("measureunitid");
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getRemainingCapacity: found cires, capacity, uom = " + cires.getString("ciresnum") + "; " + ciresCapacity + "; " + ciresUOM); 
					}
					
					if (!requestedUOM.equalsIgnoreCase(ciresUOM)) {
						// first convert ciresUOM to CI Spec UOM before subtracting value from cispec value
						ciresCapacity = convertToNewUnitsOfMeasure(ciresCapacity,ciresUOM,requestedUOM, userInfo);
					}
					remainingCapacity = remainingCapacity - ciresCapacity;
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getRemainingCapacity: remaining capacity, assetattr = " + remainingCapacity + "; " + capViewMbo.getString("assetattrid"));
					}
					if (remainingCapacity < 0) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("CIReservationService.getRemainingCapacity(): Invalid remaining capacity for assetattrid : " + cap.getString("assetattrid") + ", " + remainingCapacity);
						}
						// internal error condition; just support this by setting to 0
						remainingCapacity = 0;
					}
					
					capViewMbo.setValue("numvalue", remainingCapacity);
				}
				cap = (CIResCapacitySpecRemote)capSpecSet.moveNext();
			}
			cires = (CIResRemote)ciresSet.moveNext();
		}
		return capViewSet;
	}

	
	/**
	 * Same computation as the list form, but the rows come from the CI itself. Every CISPEC row of
	 * the CI whose value is not zero and whose attribute has a NUMERIC data type becomes a row, in
	 * its own unit. A null start time means now. Because the units are those of the CI spec, only
	 * reservations in another unit are converted before subtraction.
	 */
	public CIRCapacityViewSetRemote getRemainingCapacity(String ciNum, UserInfo userInfo, Date startTime, Date endTime) throws MXException, RemoteException{
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.getRemainingCapacity(): cinum = " + ciNum + ", starttime = "
					+ startTime + ", endtime" + endTime);
		}
		CIRCapacityViewSetRemote capViewSet = (CIRCapacityViewSetRemote)getMboSet("CIRCAPACITYVIEW", userInfo); 
		HashMap <String, MboRemote> capViewMap = new HashMap<String, MboRemote>(10);


		// get CISPEC for CI; cispec table has ciNum, assetattrid and the capacity of that ci	
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: getting CISPEC for CINUM = " + ciNum);
		}
		if (startTime == null) {
			// set starttime to current time; will have all current and future reservations included in computation
			Date currentTime = MXServer.getMXServer().getDate();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: setting start time to current time: " + currentTime);
			}
			startTime = currentTime;
		}
		
		// ci spec has multiple records per cinum; only consider numeric attributes whose value != 0
		String sqlCondition = "numvalue != 0 and assetattrid in (select assetattrid from assetattribute where datatype in " + 
		"(select value from synonymdomain where domainid ='DATATYPE' and maxvalue in ('NUMERIC'))) and cinum = :1";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: sqlCondition = " + sqlCondition);
		}
		SqlFormat fmt = new SqlFormat(userInfo, sqlCondition);
		fmt.setObject(1, "CISPEC", "CINUM", ciNum);

		MboSetRemote ciSpecSet = (MboSetRemote)getMboSet("CISPEC", userInfo);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: Retrieved CISPECs. Total Count = " + ciSpecSet.count());
		}
		ciSpecSet.setWhere(fmt.format());
		ciSpecSet.reset();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: Found CISPEC for CINUM. Count = " + ciSpecSet.count());
		}
		
		// initialize capViewSet (MboSetRemote instance)
		MboRemote ciSpec = ciSpecSet.moveFirst();
		while (ciSpec != null) {
			double ciCapacity = ciSpec.getDouble("numvalue");
			String assetAttrId = ciSpec.getString("assetattrid");
			String section = ciSpec.getString("section");
			String ciUOM = ciSpec.getString("measureunitid");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: ciSpec assetattrid = " + assetAttrId);
				LOGGER.debug("getRemainingCapacity: ciSpec section = " + section);
				LOGGER.debug("getRemainingCapacity: ciSpec capacity= " + ciCapacity);
				LOGGER.debug("getRemainingCapacity: ciSpec measureunit= " + ciUOM);
			}
			MboRemote capViewMbo = capViewSet.addAtEnd();
			capViewMbo.setValue("assetattrid", assetAttrId);
			capViewMbo.setValue("section", section);
			capViewMbo.setValue("measureunitid", ciUOM); 
			capViewMbo.setValue("numvalue", ciCapacity);
			// put capacity spec mbo in map for easier lookup; e.g. assetattrid+section as key
			String keyValue = assetAttrId + section;
			capViewMap.put(keyValue,capViewMbo);
			ciSpec = ciSpecSet.moveNext();
		}
		// get all reserved cires for the same CINUM that overlap the requested time window
		CIResSetRemote ciresSet = getOverlappingCIResSet(null,startTime,endTime,ciNum, null,true);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: getOverlappingCIResSet returned exclusive cires count, size: " + ciresSet.count() + ", " + ciresSet.getSize());
		}
		if (ciresSet.count() > 0) {
			// exclusive reservation(s) exist; remaining capacity is 0
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getRemainingCapacity: exclusive reservation found: " + ciresSet.getSize()+ ". No remaining capacity during specified time for cinum = " + ciNum);
			}
			// set all capacity values to 0 and return capViewSet
			for (int i = 0; i < capViewSet.count(); i++) {
				MboRemote capViewMbo = capViewSet.getMbo(i);
				capViewMbo.setValue("numvalue", 0);
			}	
			return (CIRCapacityViewSet)capViewSet;
		}
		ciresSet = getOverlappingCIResSet(null,startTime,endTime,ciNum, null,false);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getRemainingCapacity: getOverlappingCIResSet returned non-exclusive cires count: " + ciresSet.count());
		}
		CIResRemote cires = (CIResRemote)ciresSet.moveFirst();
		while (cires != null) {
			// get related CIRESCAPACITYSPEC for this CIRES
			CIResCapacitySpecSetRemote capSpecSet = (CIResCapacitySpecSetRemote)cires.getMboSet("CIRESCAPACITYSPEC");
			CIResCapacitySpecRemote cap = (CIResCapacitySpecRemote)capSpecSet.moveFirst();
			while (cap != null) {
				String keyValue = cap.getString("assetattrid") + cap.getString("section");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("getRemainingCapacity: lookup assetattrid + section: " + keyValue);
				}
				MboRemote capViewMbo = capViewMap.get(keyValue);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("getRemainingCapacity: found capViewMbo = " + capViewMbo);
				}
				if (capViewMbo != null) {
					double remainingCapacity = capViewMbo.getDouble("numvalue");
					String requestedUOM = capViewMbo.getString("measureunitid");
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getRemainingCapacity: found capViewMbo; remaining capacity; uom = " + remainingCapacity + "; " + requestedUOM);
					}
					double ciresCapacity = cap.getDouble("numvalue");
					String ciresUOM = cap.getString("measureunitid");
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getRemainingCapacity: found cires, capacity, uom = " + cires.getString("ciresnum") + "; " + ciresCapacity + "; " + ciresUOM); 
					}
					if (!requestedUOM.equalsIgnoreCase(ciresUOM)) {
						// first convert ciresUOM to CI Spec UOM before subtracting value from cispec value
						ciresCapacity = convertToNewUnitsOfMeasure(ciresCapacity,ciresUOM,requestedUOM, userInfo);
					}
					remainingCapacity = remainingCapacity - ciresCapacity;
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getRemainingCapacity: remaining capacity, assetattr = " + remainingCapacity + "; " + capViewMbo.getString("assetattrid"));
					}
					if (remainingCapacity < 0) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("CIReservationService.getRemainingCapacity(): Remaining capacity < 0 for CINUM, ASSETATTRID: " + ciNum + ", " + cap.getString("assetattrid"));
						}
						// internal error condition; just support this by setting to 0
						remainingCapacity = 0;
					}
					capViewMbo.setValue("numvalue", remainingCapacity);
				}
				cap = (CIResCapacitySpecRemote)capSpecSet.moveNext();
			}
			cires = (CIResRemote)ciresSet.moveNext();
		}
		return capViewSet;
	}
	
	
	/**
	 * Reports remaining capacity for a computer system CI and each of its related child CIs in one
	 * view set. The computer system's own capacity rows come first. Then, for each child cires
	 * type configured under COMPUTERSYSTEM and each child CI found through that type's relation,
	 * the child's capacity rows are copied in. Every requested unit is empty, so each value is in
	 * its CI spec's unit. A child type with no related CIs adds nothing.
	 */
	public CIRCapacityViewSetRemote getRemainingCapacityForComputerSystem(String computerSystemCINum, UserInfo userInfo, Date startTime,  Date endTime) throws MXException, RemoteException {
		// first get all CAPACITYATTR which are 'top-level' CIRESATTR, i.e. not child relationships for the COMPUTERSYSTEM
		List<String> capacityAttrIdList = new ArrayList<String>();
		List<String> capacitySectionList = new ArrayList<String>();
		List<String> unitOfMeasureList = new ArrayList<String>();
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.getRemainingCapacityForComputerSystem(): cinum = " + computerSystemCINum + ", starttime = "
					+ startTime + ", endtime" + endTime);
		}
		
		if (startTime == null) {
			// set starttime to current time; will have all current and future reservations included in computation
			Date currentTime = MXServer.getMXServer().getDate();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getComputerSystemRemainingCapacity: setting start time to current time: " + currentTime);
			}
			startTime = currentTime;
		}
		
		// first get all the attributes for computer system itself (i.e. those CIRESATTR records that do not return a childcirestype value)
		MboSetRemote ciResTypeAttrSet = MXServer.getMXServer().getMboSet("CIRESTYPEATTR", userInfo);
		// Exact-match QBE makes the cirestype filter match the value exactly rather than as a
		// pattern.
		ciResTypeAttrSet.setQbeExactMatch(true);
		String ciResType = getMaximoDD().getTranslator().toExternalDefaultValue("CIRESTYPE", "COMPUTERSYSTEM", ciResTypeAttrSet.getZombie());
		ciResTypeAttrSet.setQbe("cirestype", ciResType);
		ciResTypeAttrSet.reset();
		MboRemote ciResTypeAttr = ciResTypeAttrSet.moveFirst();
		while (ciResTypeAttr != null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getComputerSystemRemainingCapacity: Processing CIRESATTR = " + ciResTypeAttr.getString("ciresattr"));
			}
			// Only capacity attributes with no childcirestype belong to the computer system
			// itself. The empty unit asks getRemainingCapacity to report in the CI spec's unit.
			if (ciResTypeAttr.getBoolean("iscapacityattr") && CIReservationUtility.isEmpty(ciResTypeAttr.getString("childcirestype"))) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("getComputerSystemRemainingCapacity: adding targetassetattrid = " + ciResTypeAttr.getString("targetassetattrid"));
				}
				// processing a capacity attr that is not related to a child cires type
				capacityAttrIdList.add(ciResTypeAttr.getString("targetassetattrid"));
				capacitySectionList.add(ciResTypeAttr.getString("targetsection"));
				unitOfMeasureList.add("");
			}
			ciResTypeAttr = ciResTypeAttrSet.moveNext();
		}
		CIRCapacityViewSetRemote capViewSet = getRemainingCapacity(computerSystemCINum, userInfo, startTime, endTime, capacityAttrIdList, capacitySectionList, unitOfMeasureList);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getComputerSystemRemainingCapacity: COMPUTERSYSTEM attributes count, size = " + capViewSet.getSize() + ", " + capViewSet.count());
		}
		
		ciResTypeAttrSet.close();
		// now the child cirestype records (file systems)
		ciResTypeAttrSet = MXServer.getMXServer().getMboSet("CIRESTYPEATTR", userInfo);
		ciResType = getMaximoDD().getTranslator().toExternalDefaultValue("CIRESTYPE", "COMPUTERSYSTEM");
		SqlFormat fmt = new SqlFormat(userInfo,"cirestype=:1 and childcirestype is not null");
		fmt.setObject(1, "CIRESTYPEATTR", "cirestype", ciResType);
		ciResTypeAttrSet.setWhere(fmt.format());
		ciResTypeAttrSet.reset();
		ciResTypeAttr = ciResTypeAttrSet.moveFirst();
		while (ciResTypeAttr != null) {
			String childCIResType = ciResTypeAttr.getString("childcirestype");
			String relationNum = ciResTypeAttr.getString("childrelationnum");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getComputerSystemRemainingCapacity: Processing ChildCIResType, relationnum = " + childCIResType + ", " + relationNum);
			}
			// find related child ci(s)
			CISetRemote childCISet = getChildCIsForComputerSystem(computerSystemCINum, userInfo, relationNum);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getComputerSystemRemainingCapacity: found related " + childCISet.count() + " child CIs");
			}
			if (childCISet.count() == 0) {
				ciResTypeAttr = ciResTypeAttrSet.moveNext();
				continue;
			}
			// get list of CIRESTYPEATTR for this child
			MboSetRemote childCIResTypeAttrSet = MXServer.getMXServer().getMboSet("CIRESTYPEATTR", userInfo);
			SqlFormat childFmt = new SqlFormat(userInfo, "cirestype=:1 and childcirestype is null");
			childFmt.setObject(1, "CIRESTYPEATTR", "cirestype", childCIResType);
			childCIResTypeAttrSet.setWhere(childFmt.format());
			childCIResTypeAttrSet.reset();
			MboRemote childCIResTypeAttr = childCIResTypeAttrSet.moveFirst();
			// The three lists are reused. They were already consumed by the computer system call
			// above, and are cleared and refilled for each child type.
			capacityAttrIdList.clear();
			capacitySectionList.clear();
			unitOfMeasureList.clear();
			// for this childcirestype; get the capacity attributes
			while (childCIResTypeAttr != null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("getComputerSystemRemainingCapacity: Processing CIRESTYPE, CIRESATTR, TARGETASSETATTRID = " + 
							childCIResTypeAttr.getString("cirestype") + ", " + childCIResTypeAttr.getString("ciresattr") + ", " +  childCIResTypeAttr.getString("targetassetattrid"));
				}
				if (childCIResTypeAttr.getBoolean("iscapacityattr")) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getComputerSystemRemainingCapacity: Adding targetassetattrid to list = " + childCIResTypeAttr.getString("targetassetattrid"));
					}
					capacityAttrIdList.add(childCIResTypeAttr.getString("targetassetattrid"));
					capacitySectionList.add(childCIResTypeAttr.getString("targetsection"));
					unitOfMeasureList.add("");
				}
				childCIResTypeAttr = childCIResTypeAttrSet.moveNext();
			}
			childCIResTypeAttrSet.close();
			// Each related child CI gets its own remaining-capacity query, and its rows are copied
			// into capViewSet field by field. Only attribute, section, value and unit are copied,
			// not the child's cinum, so the result is one flat set.
			for (CIRemote childCI = (CIRemote)childCISet.moveFirst(); childCI != null; childCI = (CIRemote)childCISet.moveNext()) {
				String childCINum = childCI.getString("cinum");
				CIRCapacityViewSetRemote capViewSet2 = getRemainingCapacity(childCINum, userInfo, startTime, endTime, capacityAttrIdList, capacitySectionList, unitOfMeasureList);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("getComputerSystemRemainingCapacity: FILESYSTEM attributes count, size = " + capViewSet2.getSize() + ", " + capViewSet2.count());
				}
				// add capViewSet2 mbos to capViewSet 
				for (int i = 0; i < capViewSet2.getSize(); i++) {
					CIRCapacityViewRemote capViewMbo = (CIRCapacityViewRemote)capViewSet2.getMbo(i);
					CIRCapacityViewRemote capViewMboCopy = (CIRCapacityViewRemote)capViewSet.add();
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getComputerSystemRemainingCapacity: Adding FILESYSTEM attribute to viewset: " + capViewMbo.getString("assetattrid"));
					}
					capViewMboCopy.setValue("assetattrid", capViewMbo.getString("assetattrid"));
					capViewMboCopy.setValue("section", capViewMbo.getString("section"));
					capViewMboCopy.setValue("numvalue", capViewMbo.getString("numvalue"));
					capViewMboCopy.setValue("measureunitid", capViewMbo.getString("measureunitid"));
				}
			}
			ciResTypeAttr = ciResTypeAttrSet.moveNext();
		}
		ciResTypeAttrSet.close();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getComputerSystemRemainingCapacity: all done; returning attributes count = " + capViewSet.getSize());
		}
		return capViewSet;
	}
	
	
	/**
	 * Returns the reservations in RESERVED status that have a cires on the given CI and whose time
	 * window reaches into the requested one. A reservation qualifies when it ends at or after the
	 * start or has no end; when an end time is given, it must also start at or before that end.
	 * Example: asking for 10:00 to 12:00 includes one from 11:30 to 15:00 and one from 08:00 with
	 * no end, but not one from 12:30 to 13:00.
	 */
	public CIReservationSetRemote getActiveReservationsForCI(String ciNum, UserInfo userInfo, Date startTime, Date endTime) 
		throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.getActiveReservationsForCI(): cinum = " + ciNum + ", starttime = "
					+ startTime + ", endtime = " + endTime);
		}
		
		if (startTime == null) {
			// set starttime to current time;
			Date currentTime = MXServer.getMXServer().getDate();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getActiveReservationsForCI: setting start time to current time: " + currentTime);
			}
			startTime = currentTime;
		}
		
		String sqlCondition;
		if (endTime == null) {
			// active (RESERVED) reservations for the ci; open ended reservations count too
			sqlCondition = "reservationnum in (select reservationnum from cires where cinum = :3) and " +
			"status in (select value from synonymdomain where domainid ='CIRESSTATUS' and maxvalue in ('RESERVED" +
			"')) and (endtime >= :1 or endtime is null)";
		}
		else {
			// active (RESERVED) reservations for the ci that start no later than the end time
			sqlCondition = "reservationnum in (select reservationnum from cires where cinum = :3) and " +
			"status  in (select value from synonymdomain where domainid ='CIRESSTATUS' and maxvalue in ('RESERVED" +
			"')) and (endtime >= :1 or endtime is null)" +
			" and (starttime <= :2)"; 
		}
		SqlFormat fmt = new SqlFormat(mxServer.getSystemUserInfo(), sqlCondition.toString());	// use system userinfo here regardless of userinfo passed in
		String startDateTime = MXFormat.dateTimeToString(startTime);
		fmt.setObject(1, "CIRESERVATION", "starttime", startDateTime);
		if (endTime != null) {
			String endDateTime = MXFormat.dateTimeToString(endTime);
			fmt.setObject(2, "CIRESERVATION", "endtime", endDateTime);
		}
		// Placeholder numbers are not in text order: :3 is the CI, :1 the start and :2 the end. :2
		// is bound only when an end time is given, because only that form of the condition
		// contains it.
		fmt.setObject(3, "CIRES", "CINUM", ciNum);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getActiveReservationsForCI: sqlCondition = " + sqlCondition);
			LOGGER.debug("getActiveReservationsForCI: formatted sql = " + fmt.format());
		}
		CIReservationSetRemote resSet = (CIReservationSetRemote)getMboSet("CIRESERVATION", userInfo);
		resSet.setWhere(fmt.format());
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getActiveReservationsForCI: mboSet after applying filter = " + resSet.count() + ", " + resSet.getSize());
		}
		// have set created; now calling reset will cause db fetch
		resSet.reset();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getActiveReservationsForCI: mboSet after applying filter = " + resSet.count() + ", " + resSet.getSize());
		}
		return resSet;
	}

	/**
	 * Converts a value between units by multiplying it by the inventory service's conversion
	 * factor. A value of 0 returns at once without a lookup. Both units empty, or equal ignoring
	 * case, leave the value unchanged. When exactly one unit is empty, the other must be at least
	 * two characters long and the missing one is taken as it minus its first character; from empty
	 * to "KX" looks up the factor from "X" to "KX". A one-character unit in that case raises
	 * ConversionNotPossible.
	 */
	private double convertToNewUnitsOfMeasure(double currentValue, String fromUOM, String toUOM, UserInfo userInfo) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.convertToNewUnitsOfMeasure(): currentValue =  " + currentValue + " From Unit of Measure = " + fromUOM + " To Unit of Measure = " + toUOM);
		}
		if (currentValue == 0) {
			return currentValue;
		}
		InventoryServiceRemote inventoryService = (InventoryServiceRemote) MXServer.getMXServer().lookup("INVENTORY");
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.convertToNewUnitsOfMeasure(): retrieved inventory service");
		}
		//Returned unchanged when no conversion is needed.
		double ret=currentValue;
		
		if(CIReservationUtility.isEmpty(fromUOM)){
			if(!CIReservationUtility.isEmpty(toUOM)){ //(FromUOM Empty, ToUOM NOT empty) exp going from "X" to "X/"  
				if(toUOM.length() > 1){//Is there a valid final unit we can determine from this. 
				double conversionFactor= inventoryService.getConversionFactor(userInfo, toUOM.substring(1), toUOM, "PMSCS1", "");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("CIReservationService.convertToNewUnitsOfMeasure(): Conversion factor is " + conversionFactor);
				}
				ret = currentValue*conversionFactor; //Get the new value
				}else{//Conversion NOT possible.
				 	throw new MXApplicationException("reservation","ConversionNotPossible",new String[] {fromUOM, toUOM});
				}
			}
		}else if(CIReservationUtility.isEmpty(toUOM )){  //FromUOM NOT Empty, ToUOM  empty exp going from "X/" to "X" 
			if(fromUOM.length() > 1){//Is there a valid final unit we can determine from this. 
				double conversionFactor= inventoryService.getConversionFactor(userInfo, fromUOM,fromUOM.substring(1), "PMSCS1", "");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("CIReservationService.convertToNewUnitsOfMeasure(): Conversion factor is " + conversionFactor);
				}
				ret = currentValue*conversionFactor; //Get the new value
			}else{//Conversion NOT possible.
			 	throw new MXApplicationException("reservation","ConversionNotPossible",new String[] {fromUOM, toUOM});
			}
		}
		else if(!toUOM.equalsIgnoreCase(fromUOM)){
			double conversionFactor= inventoryService.getConversionFactor(userInfo, fromUOM,toUOM, "PMSCS1", "");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.convertToNewUnitsOfMeasure(): Conversion factor is " + conversionFactor);
			}
			ret = currentValue*conversionFactor; //Get the new value
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.convertToNewUnitsOfMeasure(): current, fromUOM, to: " + currentValue + " " + fromUOM + " = " + ret + " " + toUOM);
		}
		return ret;
	}
	
	
    /**
     * Writes the common fields of a new cires, then its search criteria and capacity specs, then
     * its CI. Specs are written before any search because findAvailableCIs reads the SEARCHCLASS
     * row just filled and tests candidates against the cires as it then stands. An explicit ciNum
     * wins over findCI; with neither, the cires is left without a CI. When a CI is picked, each
     * existing child cires gets the first CI related to it through the child's relation.
     */
    private  void fillinCIRes(CIResRemote cires, CIReservationRemote reservation, String ciresNum, String description, String classStructureId, String ciNum, 
		    String ciStatus, String ciConditionNum, boolean exclusive, List<String> capacityAttrIdList, List<String> capacitySectionList, 
		    List<Double> amountList, List<String>unitsOfMeasureList, List<String> searchAssetAttrIdList, List<String> searchSectionList, 
		    List<String>searchWhereList, List<String> searchAttrConditionNumList, boolean findCI, int findCIPolicy, CISetRemote inputCISet) throws MXException, RemoteException {

    	if (!CIReservationUtility.isEmpty(ciresNum)) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("fillinCIRes: setting ciresNum: " + ciresNum);
				}
				cires.setValue("ciresnum", ciresNum);
		}
		cires.setValue("description", description);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("fillinCIRes: setting reservationnum: " + reservation.getString("reservationnum"));
		}
		// ci reservation constraints may be either exclusive or shared (i.e. not exclusive)
		cires.setValue("reservationnum", reservation.getString("reservationnum"));
		cires.setValue("isexclusive", exclusive);
		createSearchCriteria(cires,classStructureId, ciConditionNum, ciStatus, searchAssetAttrIdList, searchSectionList, searchWhereList, searchAttrConditionNumList);
		createCapacitySpecs(cires,capacityAttrIdList, capacitySectionList, amountList, unitsOfMeasureList);
		if (!CIReservationUtility.isEmpty(ciNum)) {
			// explicit ci specified
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("fillinCIRes: setting ciNum = " + ciNum);
			}
			cires.setValue("cinum", ciNum);
		}
		else if (findCI) {
			// add all the suitable cis that match the search and capacity criteria
			CISetRemote ciSet = findAvailableCIs(cires, inputCISet);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("fillinCIRes: found " + ciSet.getSize() + " suitable CIs");
			}
			// The chosen CI is the map's lowest key. On an empty candidate set, sortByBestFit maps
			// key 0 to getMbo(0), which is null, so the check below raises NoSuitableAvailableCI.
			TreeMap<Integer, CIRemote>sortedCIs = sortByBestFit(ciSet, reservation.getUserInfo(), reservation.getDate("starttime"), reservation.getDate("endtime"), 
					findCIPolicy, capacityAttrIdList, capacitySectionList, amountList, unitsOfMeasureList, false);
			CIRemote ci = sortedCIs.get(sortedCIs.firstKey());
			if (ci == null) {
				throw new MXApplicationException("RESERVATION", "NoSuitableAvailableCI") ;					
			}
			String cinum = ci.getString("cinum");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("fillinCIRes: picking CI " + cinum + " for reservation " + cires.getString("reservationnum"));
			}
			cires.setValue("cinum",cinum);
			
			// for available CI, find any children
			List<CIResRemote> childCIResList = cires.getChildren();
			// Children are filled only on the findCI path. Each one must have at least one CI
			// related to the picked parent, or the whole call fails with NoSuitableAvailableCI;
			// the first related CI is taken.
			for (int i = 0; i < childCIResList.size(); i++) {
				CIResRemote childCIRes = childCIResList.get(i);
				String relationNum = childCIRes.getString("relationnum"); 
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("fillinCIRes: CINUM= " + cinum + "; relationnum = " + relationNum);
				}
				CISetRemote childCISet = getChildCIsFromParentCINum(childCIRes,cinum);
				if (childCISet == null || childCISet.getSize() <= 0) {
					throw new MXApplicationException("RESERVATION", "NoSuitableAvailableCI", new String[]{"childci"}) ;					
				}
				CIRemote childCI = (CIRemote)childCISet.getMbo(0);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("fillinCIRes: setting CINUM= " + childCI.getString("cinum") + " child cires= " + childCIRes.getString("ciresnum"));
				}
				childCIRes.setValue("cinum",childCI.getString("cinum")); 
			}
		}
	}
	
	
	/**
	 * Fills the cires's first SEARCHCLASS row with class, condition and status, then adds one
	 * SEARCHSPEC per entry of the four parallel search lists. The code expects the relationship to
	 * already hold a row at position 0. The class fields are always written, but specs are written
	 * only when all four lists are non-null. Differing sizes raise MethodParameterWrong before any
	 * spec is added; for example, attribute lists of size 2 with a where list of size 1 fail with
	 * no spec added.
	 */
	private void createSearchCriteria(CIResRemote cires, String classStructureId, String ciConditionNum, String ciStatus, 
			List<String> searchAssetAttrIdList, List<String> searchSectionList, List<String>searchWhereList, List<String> searchAttrConditionNumList) 
		throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.createSearchCriteria() entered");
		}
		// Now, add the searchspec MBO
		SearchClassSetRemote searchClassSet = (SearchClassSetRemote)cires.getMboSet("SEARCHCLASS");
		// first search class mbo
		SearchClassRemote searchClass = (SearchClassRemote)searchClassSet.getMbo(0);
		searchClass.setValue("classstructureid", classStructureId);	
		searchClass.setValue("conditionnum", ciConditionNum);
		searchClass.setValue("status", ciStatus);	// match CIs whose status matches the reservation request status
		if (searchAssetAttrIdList != null && searchSectionList != null && searchWhereList != null && searchAttrConditionNumList != null) { 
			// ensure the lists are all consistent 
			if (searchAssetAttrIdList.size() != searchSectionList.size() || 
					searchAssetAttrIdList.size() != searchWhereList.size() || 
					searchAssetAttrIdList.size() != searchAttrConditionNumList.size()) {
				throw new MXApplicationException("RESERVATION","MethodParameterWrong", new String[]{"inconsistent lists passed"}) ;					
			}
			
			// now, add the search spec mboset to the search class instance 
			for (int i = 0; i <searchAssetAttrIdList.size(); i++) {
				// New specs are added to the search class's SEARCHSPEC set in list order.
				SearchSpecRemote searchSpec = (SearchSpecRemote)searchClass.getMboSet("SEARCHSPEC").add();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("createSearchCriteria: adding searchSpec = " + searchAssetAttrIdList.get(i));
				}

				searchSpec.setValue("assetattrid",searchAssetAttrIdList.get(i));
				searchSpec.setValue("section",searchSectionList.get(i));
				searchSpec.setValue("searchvalue",searchWhereList.get(i));
				searchSpec.setValue("conditionnum",searchAttrConditionNumList.get(i));
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.createSearchCriteria() exit");
			}
		}
		else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.createSearchCriteria(): null parms passed");
			}
		}
	}
	
	
	/**
	 * Adds one CIRESCAPACITYSPEC per entry of the four parallel capacity lists, in list order,
	 * setting unit, amount, section and attribute. When any list is null nothing is added, which
	 * is how the computer system path skips this step. Lists of unequal size raise
	 * MethodParameterWrong before anything is added. Amount entries must be non-null because each
	 * one is unboxed with doubleValue().
	 */
	private void createCapacitySpecs(CIResRemote cires, List<String> capacityAttrIdList, List<String> capacitySectionList,
									 List<Double> amountList, List<String>unitOfMeasureList) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.createCapacitySpecs() entered");
		}
		if (capacityAttrIdList != null && capacitySectionList != null && amountList != null && unitOfMeasureList != null) {
			// ensure the lists are all consistent 
			if (capacityAttrIdList.size() != capacitySectionList.size() || 
					capacityAttrIdList.size() != amountList.size() ||
					capacityAttrIdList.size() != unitOfMeasureList.size()) {
				throw new MXApplicationException("RESERVATION","MethodParameterWrong", new String[]{"inconsistent lists passed"}) ;
			}
			CIResCapacitySpecSetRemote capSpecSet = (CIResCapacitySpecSetRemote)cires.getMboSet("CIRESCAPACITYSPEC");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("createCapacitySpecs: adding capacityspec MBOs");
			}
			for (int i=0; i < capacityAttrIdList.size(); i++) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("createCapacityCriteria: adding capacitySpec = " + capacityAttrIdList.get(i));
				}
				CIResCapacitySpecRemote capSpec = (CIResCapacitySpecRemote)capSpecSet.addAtEnd();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("createCapacityCriteria: adding capacity measure unit id = " + unitOfMeasureList.get(i));
				}
				capSpec.setValue("measureunitid",unitOfMeasureList.get(i));			
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("createCapacityCriteria: adding capacity amount = " + amountList.get(i));
				}
				capSpec.setValue("numvalue",amountList.get(i).doubleValue());
				if (capacitySectionList.get(i) != null && capacitySectionList.get(i) != "") {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("createCapacityCriteria: adding capacity section= " + capacitySectionList.get(i));
					}
					capSpec.setValue("section",capacitySectionList.get(i));
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("createCapacityCriteria: adding capacity assetattrid = " + capacityAttrIdList.get(i));
				}
				capSpec.setValue("assetattrid",capacityAttrIdList.get(i));
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.createCapacitySpecs() exit");
			}
		}
		else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.createCapacitySpecs(): null parms passed");
			}
		}
	}

	
	/**
	 * Maps candidate CIs to integer keys so that firstKey() gives the preferred one. With at most
	 * one candidate, or no capacity attributes to compare, the map holds only key 0 for the first
	 * CI. Policy 1 ranks on every requested attribute, policy 2 on the first one only, and any
	 * other policy keeps set order by keying each CI on its position. isComputerCISet chooses how
	 * remaining capacity is read: per computer system including its children, or per requested
	 * attribute.
	 */
	private TreeMap<Integer, CIRemote> sortByBestFit(CISetRemote ciSet, UserInfo userInfo, Date startTime, Date endTime, int sortingPolicy, List<String> capacityAttrIdList, List<String> capacitySectionList, List<Double> amountList, List<String>unitsOfMeasureList, boolean isComputerCISet)
	throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.sortByBestFit(): sortingPolicy = " + sortingPolicy);
		} 
		TreeMap<Integer, CIRemote> sortedCIMap = null;
		
		if (ciSet == null || ciSet.getSize() <= 1 || capacityAttrIdList == null || capacityAttrIdList.size() == 0) { 
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.sortByBestFit(): no input ciset or capacity attr id");
			}			
			// there is nothing to sort
			sortedCIMap = new TreeMap<Integer, CIRemote>();
			// With an empty set, getMbo(0) returns null, so the single entry maps 0 to null.
			sortedCIMap.put(0, (CIRemote)ciSet.getMbo(0));	// just put the first CI in there
			return sortedCIMap;
		}

		switch (sortingPolicy) {
			case 1:
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("sortByBestFit: BEST_OVERALL sorting policy specified");
				}	
				sortedCIMap = sortByBestOverallFit(ciSet, userInfo, startTime, endTime, capacityAttrIdList, capacitySectionList, amountList, unitsOfMeasureList, isComputerCISet);
				break;
			case 2:
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("sortByBestFit: PREFERRED_ORDER sorting policy specified");
				}	
				// preferred order: sort by the first requested capacity attribute only
				List <String>capAttrIdList = new ArrayList<String>(1);
				List <String>capSectionList = new ArrayList<String>(1);
				List <Double>amtList = new ArrayList<Double>(1);
				List <String>uomList = new ArrayList<String>(1);
				// Index 0 is always present here, because the guard above already returned for an
				// empty attribute list.
				capAttrIdList.add(capacityAttrIdList.get(0));
				capSectionList.add(capacitySectionList.get(0));
				amtList.add(amountList.get(0));
				uomList.add(unitsOfMeasureList.get(0));
				sortedCIMap = sortByBestOverallFit(ciSet, userInfo, startTime, endTime, capAttrIdList, capSectionList, amtList, uomList, isComputerCISet);
				break;
			default:
				// leave the first CI in the set to be chosen
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("sortByBestFit: No sorting policy specified");
				}	
				// Each CI is stored under its position, so firstKey() gives the first CI.
				sortedCIMap = new TreeMap<Integer, CIRemote>();
				for (int i = 0; i < ciSet.getSize(); i++) {
					CIRemote ci = (CIRemote)ciSet.getMbo(i);
					sortedCIMap.put(i, ci);
				}
				break;
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.sortByBestFit(): EXIT; sortedList size = " + sortedCIMap.size());	
		}
		
		return sortedCIMap;
	}


	/**
	 * For each candidate CI, reads its remaining capacity in the reservation window and keys the
	 * CI on how much would be left unused, averaged over the requested attributes; lower keys mean
	 * tighter fits. A CI that cannot cover a requested amount is left out, so the map can be
	 * empty. Requested amounts are looked up by assetattrid alone, so two entries with the same
	 * attribute and different sections collapse to the later amount.
	 */
	private TreeMap<Integer, CIRemote> sortByBestOverallFit(CISetRemote ciSet, UserInfo userInfo, Date startTime, Date endTime, List<String> capacityAttrIdList, List<String> capacitySectionList, List<Double> amountList, List<String>unitsOfMeasureList, boolean isComputerCISet) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.sortByBestOverallFit()");
		}
		
		// CIs keyed by the (truncated) average % difference between requested and remaining capacity
		TreeMap<Integer, CIRemote> sortedCIMap = new TreeMap<Integer, CIRemote>();	
		HashMap<String, Double> requestedCapacities = new HashMap<String, Double>();
		for (int i = 0; i< capacityAttrIdList.size(); i++) {
			requestedCapacities.put(capacityAttrIdList.get(i), amountList.get(i));
		}

		for (int i=0; i < ciSet.getSize(); i++) {
			CIRemote ci = (CIRemote)ciSet.getMbo(i);
			double runningAverageDifference = 0;
			int attrCount = 0;
			boolean skipCI = false;
			String ciNum = ci.getString("cinum");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.sortByBestOverallFit: computing remaining capacity for cinum = " + ciNum);
			}
			CIRCapacityViewSetRemote capViewSet;
			// Computer systems are measured with all their own rows and their children's rows;
			// other CIs only with the requested attributes.
			if (isComputerCISet) {
				capViewSet = getRemainingCapacityForComputerSystem(ciNum, userInfo, startTime, endTime);
			}
			else {
				capViewSet = getRemainingCapacity(ciNum, userInfo, startTime, endTime, capacityAttrIdList, capacitySectionList, unitsOfMeasureList);
			}
			for (int j = 0; j < capViewSet.getSize(); j++) {
				double normalizedDifference = 0; // normalized % difference for a particular attribute of this CI
				// compute normalized difference of requested amount from ci remaining capacity for all capacity attributes requested
				MboRemote capViewMbo = capViewSet.getMbo(j);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("CIReservationService.sortByBestOverallFit: remaining capacity for: " + capViewMbo.getString("assetattrid") + " = " + capViewMbo.getString("numvalue") + "; units = " + capViewMbo.getString("measureunitid"));
				}
				double remainingCapacity = capViewMbo.getDouble("numvalue");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("CIReservationService.sortByBestOverallFit: assetattrid; remainingCapacity = " + remainingCapacity + "; " + capViewMbo.getString("assetattrid"));
				}
				// View rows whose attribute was not requested, such as extra rows from the
				// computer system view, are ignored.
				Double requestedCapacity = requestedCapacities.get(capViewMbo.getString("assetattrid"));
				if (requestedCapacity == null) {
					continue;
				}
				// A single attribute short of its request drops the CI entirely, whatever its
				// other attributes.
				if (remainingCapacity < requestedCapacity) {
					// requested capacity exceeds remaining capacity for CI. Do not consider CI for this reservation request
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("CIReservationService.sortByBestOverallFit: no remaining capacity for CI!");
					}
					skipCI = true;
					break;
				}
				// Example: a request of 4 against 8 remaining gives 100 * (1 - 0.5) = 50. A second
				// attribute, 2 against 10, gives 80, and the running average becomes 50 + (80 -
				// 50) / 2 = 65, so the CI is keyed 65.
				normalizedDifference = 100 * (1 - requestedCapacity / remainingCapacity);	// need to multiply by 100 to get difference in %
				runningAverageDifference = runningAverageDifference + (normalizedDifference - runningAverageDifference) / (++attrCount);	// compute the (unweighted) running average of normalized differences
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("CIReservationService.sortByBestOverallFit: normalizedDifference = " + normalizedDifference);
					LOGGER.debug("CIReservationService.sortByBestOverallFit: runningAverageDifference = " + runningAverageDifference);
				}
			}
			if (skipCI) {
				continue;
			}
			// keep only the first CI for a given key
			if (sortedCIMap.get(((int)runningAverageDifference)) == null) {
				sortedCIMap.put((int)runningAverageDifference, ci);
			}
			else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("CIReservationService.sortByBestOverallFit: Similar fit CI = " + sortedCIMap.get(((int)runningAverageDifference)).getString("cinum") + 
							"exists; skipping... " + ciNum);
				}		
			}
		}
		return sortedCIMap;
	}
	
	/**
	 * Ranks candidate computer systems by best fit against the combined capacity specs of the
	 * computer system cires and each of its child cires, using the reservation's start and end
	 * times. The combined lists go to sortByBestFit with isComputerCISet true, so each candidate
	 * is measured with getRemainingCapacityForComputerSystem, which includes its related child
	 * CIs' rows. A cires with no reservation raises ReservationDoesNotExist.
	 */
	private TreeMap<Integer, CIRemote> sortComputerSystemsByBestFit(CISetRemote computerCISet, CIResRemote computerSystemCIRes, int sortPolicy) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.sortComputerSystemsByBestFit()");
		}
		TreeMap<Integer, CIRemote> sortedCIMap = new TreeMap<Integer, CIRemote>();
		// the combined capacity attrs of computer system and file systems are the capacity attrs that all the candidate computer systems must meet
		List<String> capacityAttrIdList = new ArrayList<String>();
		List<String> capacitySectionList = new ArrayList<String>();
		List<Double> amountList = new ArrayList<Double>();
		List<String>unitsOfMeasureList = new ArrayList<String>();
		CIResCapacitySpecSetRemote capSpecSet = (CIResCapacitySpecSetRemote)computerSystemCIRes.getMboSet("CIRESCAPACITYSPEC");
		for (int i = 0; i < capSpecSet.getSize(); i++) {
			CIResCapacitySpecRemote capSpec = (CIResCapacitySpecRemote)capSpecSet.getMbo(i);
			capacityAttrIdList.add(capSpec.getString("assetattrid"));
			capacitySectionList.add(capSpec.getString("section"));
			amountList.add(capSpec.getDouble("numvalue"));
			unitsOfMeasureList.add(capSpec.getString("measureunitid"));
		}
		// now add file system capacity attributes
		List<CIResRemote> fileSystemCIResList = computerSystemCIRes.getChildren();
		for (int i = 0; i < fileSystemCIResList.size(); i++) {
			CIResRemote fileSystemCIRes = fileSystemCIResList.get(i);
			capSpecSet = (CIResCapacitySpecSetRemote)fileSystemCIRes.getMboSet("CIRESCAPACITYSPEC");
			for (int j = 0; j < capSpecSet.getSize(); j++) {
				CIResCapacitySpecRemote capSpec = (CIResCapacitySpecRemote)capSpecSet.getMbo(j);
				capacityAttrIdList.add(capSpec.getString("assetattrid"));
				capacitySectionList.add(capSpec.getString("section"));
				amountList.add(capSpec.getDouble("numvalue"));
				unitsOfMeasureList.add(capSpec.getString("measureunitid"));
			}
		}
		CIReservationRemote reservation = (CIReservationRemote)computerSystemCIRes.getReservation();
		if (reservation == null) {
			throw new MXApplicationException("RESERVATION","ReservationDoesNotExist") ;					
		}
		boolean isComputerCISet = true;
		sortedCIMap = sortByBestFit(computerCISet, reservation.getUserInfo(), reservation.getDate("starttime"), reservation.getDate("endtime"), 
				sortPolicy,capacityAttrIdList, capacitySectionList, amountList, unitsOfMeasureList, isComputerCISet);

		return sortedCIMap;
	}
	
	
	/**
	 * Returns true when every capacity spec passes validateCITotalCapacity, and false at the first
	 * spec that throws; a null spec set counts as passing. Any exception counts as failure, not
	 * only MXException. The CI argument is only null-checked and logged;
	 * getAvailableCIsForChildCIRes writes the candidate's number into the cires before calling
	 * this.
	 */
	private boolean hasTotalCICapacity(CIRemote ci, CIResCapacitySpecSetRemote ciResSpecs) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.hasTotalCICapacity for CI: " + ci);
		}
		if (ci == null) {
			throw new MXApplicationException("RESERVATION", "NullParameter") ;
		}
		boolean meetsTotalCapacity = true;
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.hasTotalCICapacity() processing CI = " + ci.getString("cinum"));
		}
		if (ciResSpecs != null) {
			CIResCapacitySpecRemote ciResSpec = (CIResCapacitySpecRemote)ciResSpecs.moveFirst();
			while (meetsTotalCapacity && ciResSpec != null) {
				try {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("CIReservationService.hasTotalCICapacity(): processing capacity = " + ciResSpec.getString("assetattrid"));
					}
					ciResSpec.validateCITotalCapacity();
					// moveNext is inside the try, so after a failure the loop stops on the
					// meetsTotalCapacity test instead of advancing.
					ciResSpec = (CIResCapacitySpecRemote)ciResSpecs.moveNext();
				} catch (Exception ex) {
					meetsTotalCapacity = false;
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("CIReservationService.hasTotalCICapacity(): CI does not meet capacity for " + ciResSpec.getString("assetattrid"));
					}
				}
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.hasTotalCICapacity(): returning meetsTotalCapacity = " + meetsTotalCapacity);
		}
		return meetsTotalCapacity;
	}
	
	
	/**
	 * Returns true when the CI is already held in a window that overlaps this reservation. Stored
	 * RESERVED cires are checked first, exclusive or not, leaving out ciRes itself. Only when none
	 * are found are the in-memory additionalReservedCapacity cires compared, by same cinum and
	 * overlapping reservation windows. The scan stops at the first overlap.
	 */
	private boolean hasOverlappingReservation(CIResRemote ciRes, CIReservationRemote reservation, String ciNum, CIResSetRemote additionalReservedCapacity) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.hasOverlappingReservation for CIRES: " + ciRes);
		}
		if (ciRes == null || ciNum == null || reservation == null) {
			throw new MXApplicationException("reservation", "NullParameter") ;
		}

		Date startTime = reservation.getDate("starttime");
		Date endTime = reservation.getDate("endtime"); 

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Entering CIReservationService.hasOverlappingReservation() with CIRes " + ciRes.getString("ciresnum")
						 +" and Reservation: " + reservation.getString("reservationnum")
						 +" and CI " + ciNum
						 +" and startTime: " + startTime
						 +" and endTime: " + endTime);
		}
		
		boolean hasOverlaps = false;
		
		// Check for overlaps using the database.
		CIResSetRemote overlaps = getOverlappingCIResSet(ciRes, startTime, endTime, ciNum, null, false);
		if ((overlaps == null) || (overlaps.isEmpty())) {
			// If there are no overlaps in the database, check against the additionalReservedCapacity.
			if ((additionalReservedCapacity != null) && (!additionalReservedCapacity.isEmpty())) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("hasOverlappingReservation: No overlaps in DB. Checking additional Reserved Capacity.");
				}
				CIResRemote currCIRes = (CIResRemote) additionalReservedCapacity.moveFirst();
				while ((!hasOverlaps) && (currCIRes != null)) {
					// A cires on a different CI is passed over without its window being checked.
					if (currCIRes.getString("cinum").equals(ciNum)) {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("hasOverlappingReservation: Have matching CI. Checking if windows overlap.");
						}
						if (reservation.windowsOverlap((CIReservationRemote) currCIRes.getReservation())) {
							hasOverlaps = true;
						}
					}
					if (!hasOverlaps) {
						currCIRes = (CIResRemote)additionalReservedCapacity.moveNext();
					}
				}
			}
		} else {
			// overlapping RESERVED reservations exist in the database
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("hasOverlappingReservation: There are overlaps in database.");
			}
			hasOverlaps = true;
		}
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("hasOverlappingReservation: Returning " + hasOverlaps);
		}
		return hasOverlaps;
	}

	
	/**
	 * Returns true when each child cires that is not marked for deletion has at least one
	 * available CI under parentCI; a null or empty child list passes. The loop stops at the first
	 * child that fails. The transaction flag is passed down so nested checks know a separate
	 * transaction is already in place and do not open another.
	 */
	private boolean satisfiesChildren(List<CIResRemote> childCIResList, CIRemote parentCI, CIResSetRemote additionalReservedCapacity, boolean inNexTxn) throws MXException, RemoteException {
		if (parentCI == null) {
			throw new MXApplicationException("reservation", "NullParameter") ;
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("In CIReservationService.satisfiesChildren() with CI " + parentCI.getString("cinum"));
		}
		
		boolean satisfied = true;	// set to true initially
		
		for (int i = 0; childCIResList != null && i < childCIResList.size() && satisfied == true; i++) {
			CIResRemote childCIRes = childCIResList.get(i);
			if (childCIRes != null && !childCIRes.toBeDeleted()) {
				CISetRemote possibleChildCIs = getAvailableCIsForChildCIRes(parentCI, childCIRes, additionalReservedCapacity, inNexTxn);
				// possibleChildCIs is not allowed to be empty
				if (possibleChildCIs == null || possibleChildCIs.getSize() == 0) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("CIReservationService.satisfiesChildren(): It is not possible to satisfy child CIRes " + childCIRes.getString("ciresnum"));
					}
					satisfied = false;
				}
			}
		}
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.satisfiesChildren() returning " + satisfied);
		}
		
		return satisfied;
	}

	
	/**
	 * Returns the CIs that could fill childCIRes under parentCI, or null when no CI is related to
	 * parentCI through the child's relation. Related CIs are narrowed by the child's first search
	 * class, then tested one at a time with the candidate written into the child cires. Every
	 * candidate is tested for total capacity first. An exclusive child then needs no overlapping
	 * reservation and satisfied grandchildren; a shared child needs enough shared capacity and
	 * satisfied grandchildren. A candidate that fails a test or throws is removed.
	 */
	private CISetRemote getAvailableCIsForChildCIRes(CIRemote parentCI, CIResRemote childCIRes, CIResSetRemote additionalCIResSet, boolean inNewTxn) throws MXException, RemoteException {
		if (parentCI == null || childCIRes == null) {
			throw new MXApplicationException("RESERVATION", "NullParameter") ;
		}
		CISetRemote retCISet = null;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("In CIReservationService.getAvailableCIsForChildCIRes() with CI " + parentCI.getString("cinum"));
		}
		CISetRemote possibleCIs = getChildCIsFromParentCINum(childCIRes, parentCI.getString("cinum"));
		if (!possibleCIs.isEmpty()) {
			SearchClassRemote searchClass = (SearchClassRemote) childCIRes.getMboSet("SEARCHCLASS").getMbo(0);
			CIResCapacitySpecSetRemote ciResSpecSet = (CIResCapacitySpecSetRemote) childCIRes.getMboSet("CIRESCAPACITYSPEC");
			List<CIResRemote> grandChildCIResList = childCIRes.getChildren();
			CIReservationRemote reservation = (CIReservationRemote)childCIRes.getReservation();
			boolean exclusive = childCIRes.getBoolean("isexclusive");
	
			retCISet = searchClass.getMatchingSet(possibleCIs);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.getAvailableCIsForChildCIRes(): retCISet count, size = " + retCISet.count() + ", " + retCISet.getSize());
			}	
			int i = 0;
			CIRemote childCI = (CIRemote)retCISet.getMbo(i);
			String originalChildCINum = childCIRes.getString("cinum");	// backup original cinum value
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.getAvailableCIsForChildCIRes() original cinum value in cires = " + originalChildCINum);
			}	
			// if no new transaction was passed in, start one here and roll it back when done
			MXTransaction originalTxn = null;
			if (!inNewTxn) {
				originalTxn = childCIRes.getThisMboSet().getMXTransaction();
				childCIRes.getThisMboSet().setMXTransaction(MXServer.getMXServer().createMXTransaction());
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("CIReservationService.getAvailableCIsForChildCIRes() new transaction started");
				}	
			}
			// After the swap above, or when the caller already opened one, a separate transaction
			// is in place, and this flag tells nested satisfiesChildren calls not to open another.
			boolean newTxnStarted = (inNewTxn || originalTxn != null); 
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.getAvailableCIsForChildCIRes(): newTxnStarted = " + newTxnStarted);
			}	
			try {
				while (childCI != null) {
					try {
						String childCINum = childCI.getString("cinum");
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("CIReservationService.getAvailableCIsForChildCIRes() processing child CI = " + childCINum);
							LOGGER.debug("CIReservationService.getAvailableCIsForChildCIRes() setting cinum value in cires = " + childCINum);
						}	
						// Writing the candidate into the child cires is how the checks below see
						// it; finally restores the original cinum.
						childCIRes.setValue("cinum", childCINum);
						if (!hasTotalCICapacity(childCI, ciResSpecSet)) {
							// remove childCI and continue with remaining CIs in set
							retCISet.remove(childCI);
							childCI = (CIRemote)retCISet.getMbo(i);
							continue;
						}
						// An exclusive child needs the candidate free of any overlapping
						// reservation, and its own children are checked under that candidate CI.
						if (exclusive) {
							if (hasOverlappingReservation(childCIRes, reservation, childCINum, additionalCIResSet)) {
								// exclusive cires has overlapping reservation(s)
								retCISet.remove(childCI);
								childCI = (CIRemote)retCISet.getMbo(i);
								continue;
							}
							if (!satisfiesChildren(grandChildCIResList, childCI, additionalCIResSet, newTxnStarted)) {
								retCISet.remove(childCI);
								childCI = (CIRemote)retCISet.getMbo(i);
								continue;
							}
						}
						else {
							// for non-exclusive, check the shared capacity
							if (!hasSharedCICapacity(parentCI, reservation, childCIRes, ciResSpecSet, additionalCIResSet)) {
								retCISet.remove(childCI);
								childCI = (CIRemote)retCISet.getMbo(i);
								continue;
							}
							if (!satisfiesChildren(grandChildCIResList, parentCI, additionalCIResSet, newTxnStarted)) {
								retCISet.remove(childCI);
								childCI = (CIRemote)retCISet.getMbo(i);
								continue;
							}
						}
					}
					catch (Exception ex) {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("CIReservationService.getAvailableCIsForChildCIRes(): Exception encountered for childCI " + ex.getMessage() + ";  " + childCI.getString("cinum"));				
						} 
						retCISet.remove(childCI);
						childCI = (CIRemote)retCISet.getMbo(i);
						continue;	// don't increment i as there should now be a new CI at the current position		
					}
					// i advances only after a candidate passes every test; each removal reads the
					// same position again instead.
					i += 1;
					childCI = (CIRemote)retCISet.getMbo(i);
				}
			}
			finally {
				if (originalTxn != null) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("CIReservationService.getAvailableCIsForChildCIRes() rolling back txn");
					}	
					childCIRes.getThisMboSet().getMXTransaction().rollback();	// rollback any db operations done in the new transaction
					childCIRes.getThisMboSet().setMXTransaction(originalTxn);		// restore the original transaction
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("CIReservationService.getAvailableCIsForChildCIRes() restoring original cinum value in cires = " + originalChildCINum);
				}	
				childCIRes.setValue("cinum", originalChildCINum);	// reset cinum to original value
			}
		}
		if (LOGGER.isDebugEnabled() && retCISet != null) {
			LOGGER.debug("getAvailableCIsForChildCIRes() has count, size, " + retCISet.count() + ", " + retCISet.getSize() + " available CIs.");
		}	
		
		return retCISet;
		
	}
	
	
	/**
	 * Returns whether a shared cires still fits on its CI in the reservation's window. The CI
	 * number comes from the cires, or from ci when the cires has none. An exclusive RESERVED cires
	 * on that CI overlapping the window in the database returns false, and so does an exclusive
	 * cires on the same CI with an overlapping window in additionalReservedCapacity. Otherwise
	 * every capacity spec must pass validateSharedCapacity; the first one that throws returns
	 * false.
	 */
	private boolean hasSharedCICapacity(CIRemote ci, CIReservationRemote reservation, CIResRemote ciRes, CIResCapacitySpecSetRemote ciResSpecSet, CIResSetRemote additionalReservedCapacity) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.hasSharedCICapacity entered");
		}	
		// The ci argument is required only when the cires has no cinum.
		if (ciRes == null || reservation == null || (ciRes.isNull("cinum") && ci == null)) {
			throw new MXApplicationException("reservation","NullParameter");
		}
		boolean hasCapacity = true;
		String ciNum = null;
		if (ciRes.isNull("cinum")) {
			if (ci == null) {
				throw new MXApplicationException("reservation","NullParameter");
			}
			ciNum = ci.getString("cinum");

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.hasSharedCICapacity: CIRES has NULL CINUM value. Got CINUM from CI = " + ciNum);
			}
		}
		else {
			ciNum = ciRes.getString("cinum");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.hasSharedCICapacity: CIRES has CINUM value = " + ciNum);
			}
		}
		
		// first, look to see if there are any exclusive overlaps; if so we bail and exit
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.hasSharedCICapacity: Checking for EXCLUSIVE overlaps");
		}	
		CIResSetRemote exclusiveOverlaps = getOverlappingCIResSet(ciRes, reservation.getDate("starttime"), reservation.getDate("endtime"), ciNum, null, true);
		if (exclusiveOverlaps != null && !exclusiveOverlaps.isEmpty()) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.hasSharedCICapacity: found EXCLUSIVE overlaps. Returning FALSE");
			}	
			return false;
		}
		if (additionalReservedCapacity != null && !additionalReservedCapacity.isEmpty()) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.hasSharedCICapacity: additional reserved capacity specified");
			}	
			CIResRemote currAddCap = (CIResRemote)additionalReservedCapacity.moveFirst();
			boolean noOverlap = true;
			while (currAddCap != null && noOverlap) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("CIReservationService.hasSharedCICapacity: checking additional capacity for ciresnum, reservationnum = " + currAddCap.getString("ciresnum") + ", " + currAddCap.getString("reservationnum"));
				}
				// All three conditions must hold together, so a shared cires on the same CI does
				// not block here.
				if (currAddCap.getBoolean("isexclusive") && ciNum.equals(currAddCap.getString("cinum")) && reservation.windowsOverlap(currAddCap.getReservation())) {
					noOverlap = false;
				}
				currAddCap = (CIResRemote)additionalReservedCapacity.moveNext();
			}
			if (!noOverlap) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("CIReservationService.hasSharedCICapacity: found overlaps in additional reserved capacity. Returning FALSE");
				}	
				return false;
			}
		}
		CIResCapacitySpecSetRemote localSpecSet = ciResSpecSet;
		if (localSpecSet == null) {
			// no capacity spec set passed in; use the capacity specs of the cires
			localSpecSet = (CIResCapacitySpecSetRemote)ciRes.getMboSet("CIRESCAPACITYSPEC");
		}
		if (localSpecSet != null && !localSpecSet.isEmpty()) {
			CIResCapacitySpecRemote ciResSpec = (CIResCapacitySpecRemote)localSpecSet.moveFirst();
			while (hasCapacity && ciResSpec != null) {
				try {
					ciResSpec.validateSharedCapacity();
					ciResSpec = (CIResCapacitySpecRemote)localSpecSet.moveNext();
				} catch (Exception ex) {
					hasCapacity = false;
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("hasSharedCICapacity: No shared capacity for cinum, capacity: " + ciNum + ", " + ciResSpec.getString("assetattrid"));
					}
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("hasSharedCICapacity(): Exception encountered for ci " + ex.getMessage() + ";  " + ciNum);					
					} 
				}
			}
		}
		return hasCapacity;
	}
	
	
	/**
	 * Queries the CIs at the other end of the cires's relation from parentCINum. isparenttarget
	 * picks the direction: true means the parent is the relation's target and the children are its
	 * sources, false the reverse. Example: with relation R from S1 to T1, isparenttarget false and
	 * parent S1 yields T1, while true and parent T1 yields S1. An empty parentCINum drops the
	 * parent filter and returns every CI on the child end. A null cires, relationnum or
	 * isparenttarget raises NullParameter.
	 */
	private CISetRemote getChildCIsFromParentCINum(CIResRemote ciRes, String parentCINum) throws RemoteException, MXException {
		if (ciRes == null || ciRes.isNull("relationnum") || ciRes.isNull("isparenttarget")) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.debug("CIReservationService.getChildCIsFromParentCINum entered; parentCINum = " + parentCINum);
			}
			throw new MXApplicationException("reservation","NullParameter") ;
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.getChildCIsFromParentCINum entered; parentCINum = " + parentCINum);
		}
		// if the CI is a target, get the ci's related through the relation which have the target CI as the source 
		// if the CI is a source, get the ci's related through the relation which have the source CI as the target
		String haveSourceOrTarget = null;
		String needSourceOrTarget = null;
		if (ciRes.getBoolean("isparenttarget")) {
			// passed in CI is targetci; children are referenced with a sourcecinum 
			haveSourceOrTarget = "targetci";
			needSourceOrTarget = "sourceci";
		}
		else {
			// passed in CI is sourceci; children are referenced with a targetcinum 
			haveSourceOrTarget = "sourceci";
			needSourceOrTarget = "targetci";
		}
		// Only the column names come from the fixed strings chosen above; the relation and parent
		// values are bound as parameters.
		String sqlCondition = "cinum in (select " + needSourceOrTarget + " from cirelation where relationnum = :1";
		if (CIReservationUtility.isEmpty(parentCINum)) {
			sqlCondition = sqlCondition + ")";
		}
		else {
			sqlCondition = sqlCondition + " and " + haveSourceOrTarget + " = :2)";
		}
		SqlFormat fmt = new SqlFormat(mxServer.getSystemUserInfo(), sqlCondition);	// use system userinfo here regardless of userinfo passed in
		fmt.setObject(1, "CIRELATION", "RELATIONNUM", ciRes.getString("relationnum"));
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getChildCIsFromParentCINum: sql condition: " + sqlCondition);
		}	
		if (parentCINum != null && !parentCINum.equals("")) {
			fmt.setObject(2, "CIRELATION", "PARENTCI", parentCINum);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIRes.getChildCIsFromParentCINum() looking for CIs where " + fmt.format());
		}	
		// The where clause is formatted with the system user info, but the CI set is opened under
		// the cires's user info.
		MboSetRemote ciSet = getMboSet("CI", ciRes.getUserInfo());
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIRes.getChildCIsFromParentCINum() getMboSet returned CI count, size = " + ciSet.count() + ", " + ciSet.getSize());
		}	
		ciSet.setWhere(fmt.format());
		ciSet.reset();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIRes.getChildCIsFromParentCINum() mboSet after applying filter = " + ciSet.count() + ", " + ciSet.getSize());
		}	
		return (CISetRemote)ciSet;
	}
	
	
	/**
	 * Same query as getChildCIsFromParentCINum with the direction fixed: the computer system is
	 * the relation's source and the children are its targets. An empty computer CI number returns
	 * every target of the relation. The set is opened under the given user info.
	 */
	private CISetRemote getChildCIsForComputerSystem(String computerCINum, UserInfo userInfo, String relationNum) throws RemoteException, MXException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.getChildCIsForComputerSystem: cinum, relationnum = " + computerCINum + ", " + relationNum);
		}
		String sqlCondition = "cinum in (select targetci from cirelation where relationnum = :1";
		if (CIReservationUtility.isEmpty(computerCINum)) {
			sqlCondition = sqlCondition + ")";
		}
		else {
			sqlCondition = sqlCondition + " and sourceci = :2)";
		}
		SqlFormat fmt = new SqlFormat(mxServer.getSystemUserInfo(), sqlCondition);	// use system userinfo here regardless of userinfo passed in
		fmt.setObject(1, "CIRELATION", "RELATIONNUM", relationNum);
		if (computerCINum != null && !computerCINum.equals("")) {
			fmt.setObject(2, "CIRELATION", "PARENTCI", computerCINum);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getChildCIsForComputerSystem() looking for CIs where " + fmt.format());
		}	
		MboSetRemote ciSet = getMboSet("CI", userInfo);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getChildCIsForComputerSystem() getMboSet returned CI count, size = " + ciSet.count() + ", " + ciSet.getSize());
		}	
		ciSet.setWhere(fmt.format());
		ciSet.reset();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getChildCIsForComputerSystem() mboSet after applying filter = " + ciSet.count() + ", " + ciSet.getSize());
		}	
		return (CISetRemote)ciSet;		
	}
	
	
	/**
	 * Returns the cires, read under the system user, whose reservation is RESERVED and overlaps
	 * the given window. The result can be limited to exclusive cires or to one CI, and it never
	 * includes ciRes itself when that cires has a ciresnum. A null start date raises
	 * NullParameter, and a null end date means an open-ended window.
	 */
	private CIResSetRemote getOverlappingCIResSet(CIResRemote ciRes, Date startDate, Date endDate, String ciNum, String classstructureid, boolean exclusiveOnly) 
		throws MXException, RemoteException {
		if (startDate == null) {
			throw new MXApplicationException("reservation","NullParameter");
		}				
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.getOverlappingCIResSet(): cires = " + ciRes + "; startdate = " + startDate + "; endDate = " + endDate
					+ "; cinum = " + ciNum + "; classstructureid = " + classstructureid + "; exclusive = " + exclusiveOnly);
		}	
		CIResSetRemote retSet = (CIResSetRemote)getMboSet("CIRES", mxServer.getSystemUserInfo());
		StringBuffer sqlCondition = new StringBuffer();
		if (exclusiveOnly) {
			sqlCondition.append("isexclusive=1 and ");
		}
		// Open-ended window from start S: a reservation counts when it starts at or after S, has
		// no end, or ends after S, so both :1 and :2 are bound to S. Example: S at 10:00 matches
		// one running 08:00 to 11:00 and one starting at 14:00, but not one from 08:00 to 09:00.
		if (endDate == null) {
			sqlCondition.append("reservationnum in (select reservationnum from cireservation where ( starttime >= :1 or " 
					+ "endtime is null or endtime > :2 )" +
			" and status in (select value from synonymdomain where domainid = 'CIRESSTATUS" 
			+ "' and maxvalue in ('RESERVED'))");
			if (ciNum != null) {
				sqlCondition.append(" and cinum = :3 ");
			}
			// Leaving out the given cires keeps it from counting as an overlap with itself when it
			// is checked again.
			if (ciRes != null && !ciRes.isNull("ciresnum")) {
				sqlCondition.append(") and ciresnum <> :4");
			}
			else {
				sqlCondition.append(")");
			}
			SqlFormat fmt = new SqlFormat(mxServer.getSystemUserInfo(), sqlCondition.toString());	// use system userinfo here regardless of userinfo passed in
			String startDateTime = MXFormat.dateTimeToString(startDate);
			fmt.setObject(1, "CIRESERVATION", "starttime", startDateTime);
			fmt.setObject(2, "CIRESERVATION", "endtime", startDateTime);
			if (ciNum != null) {
				fmt.setObject(3, "CIRES", "CINUM", ciNum);
			}
			if (ciRes != null && !ciRes.isNull("ciresnum")) {
				fmt.setObject(4, "CIRES", "CIRESNUM", ciRes.getString("ciresnum"));
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.getOverlappingCIResSet(): sqlCondition is " + sqlCondition);
			}
			retSet.setWhere(fmt.format());
			retSet.reset();
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.getOverlappingCIResSet(): formatted condition is " + fmt.format());
				LOGGER.debug("CIReservationService.getOverlappingCIResSet(): Number of matching CIRES is " + retSet.getSize());
			}
		} else {
			// RESERVED reservations whose time window overlaps the given start and end time
			sqlCondition.append("reservationnum in "
					+ "(select reservationnum from cireservation where "
					+ "((starttime < :1 and endtime is null) or "
					+ "(endtime >= :2 and endtime <= :3) or "
					+ "(starttime >= :4 and starttime < :5) or "
					+ "(starttime <= :6 and endtime >= :7)) and "
					+ "status in "
					+ "(select value from synonymdomain where domainid = 'CIRESSTATUS' and maxvalue in ('RESERVED'))");
			if (ciNum != null) {
				sqlCondition.append(" and cinum = :8 ");
			}
			if (ciRes != null && !ciRes.isNull("ciresnum")) {
				sqlCondition.append(") and ciresnum <> :9");
			}
			else {
				sqlCondition.append(")");
			}
			// A bounded window S to E matches four cases: open-ended and starting before E; ending
			// within S to E; starting from S up to, but not at, E; or starting by E and ending at
			// or after S. Example: for 10:00 to 12:00, 09:00 to 11:00 matches the second, 11:00 to
			// 13:00 the third, 08:00 to 14:00 the fourth, and 12:30 to 13:00 none.
			String stime = MXFormat.dateTimeToString(startDate);
			String etime = MXFormat.dateTimeToString(endDate);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.getOverlappingCIResSet(): Start time is " + stime + " and end time is " + etime);
			}

			SqlFormat fmt = new SqlFormat(mxServer.getSystemUserInfo(), sqlCondition.toString());	// use system userinfo here regardless of userinfo passed in
			// The values bound are: E for :1, :3, :5 and :6, and S for :2, :4 and :7, whatever
			// column name is passed with each.
			fmt.setObject(1, "CIRESERVATION", "endtime", etime);

			fmt.setObject(2, "CIRESERVATION", "starttime", stime);

			fmt.setObject(3, "CIRESERVATION", "starttime", etime);

			fmt.setObject(4, "CIRESERVATION", "starttime", stime);

			fmt.setObject(5, "CIRESERVATION", "endtime", etime);

			fmt.setObject(6, "CIRESERVATION", "endtime", etime);

			fmt.setObject(7, "CIRESERVATION", "starttime", stime);

			if (ciNum != null) {
				fmt.setObject(8, "CIRES", "CINUM", ciNum);
			}
			if (ciRes != null && !ciRes.isNull("ciresnum")) {
				fmt.setObject(9, "CIRES", "CIRESNUM", ciRes.getString("ciresnum"));
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.getOverlappingCIResSet(): sqlCondition is " + sqlCondition);
			}
			retSet.setWhere(fmt.format());
			retSet.reset();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIReservationService.getOverlappingCIResSet(): formatted condition is " + fmt.format());
				LOGGER.debug("CIReservationService.getOverlappingCIResSet(): Number of matching CIRES is " + retSet.getSize());
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CIReservationService.getOverlappingCIResSet() returning : retSet size, count = " + retSet.getSize() + ", " + retSet.count());
		}
		return retSet;
	}
}
