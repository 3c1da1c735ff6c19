package com.ibm.ism.cir.app.cireservation;

import com.ibm.ism.pmcom.app.search.SearchClassRemote;
import com.ibm.ism.pmcom.app.search.SearchClassSetRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import psdi.app.ci.CIRelationRemote;
import psdi.app.ci.CIRelationSetRemote;
import psdi.app.ci.CIRemote;
import psdi.app.ci.CISetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

public class CIRes extends Mbo implements CIResRemote, CIReservationConstants
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-W78\n(C) Copyright Acme Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	boolean validationRequired = false;

	boolean validateInProgress = false;

	public boolean isValidateInProgress() {
		return validateInProgress;
	}

	public void setValidateInProgress(boolean validateInProgress) {
		this.validateInProgress = validateInProgress;
	}

	boolean initInProgress = false;
	
	CIResRemote cachedParentCIRes = null;
	
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;
	
	
	public static final String COMPUTERSYSTEM_MEMORYSIZE = "COMPUTERSYSTEM_MEMORYSIZE"; //$NON-NLS-1$
	public static final String COMPUTERSYSTEM_NUMCPUS = "COMPUTERSYSTEM_NUMCPUS"; //$NON-NLS-1$
	public static final String FILESYSTEM_CAPACITY = "FILESYSTEM_CAPACITY"; //$NON-NLS-1$
	
	
	public CIRes(MboSet ms) throws MXException,
	        RemoteException
	{
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		try {
			// initInProgress changes how getPersistentMboSet picks its set and is always reset in
			// finally, even when init throws.
			initInProgress = true;
			if (toBeAdded()) {
				MboRemote owner = getOwner();
				if(owner != null){
					// A new CIRes copies reservationnum from its owner. Under another CIRes it
					// also takes the parent's ciresnum and exclusivity; directly under the
					// reservation it starts exclusive.
					setValue("reservationnum", owner.getString("reservationnum"), 11L);
		
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("Enter CIRes.init() for CIRes toBeAdded and setting fields from owner " + owner.getName() + " ReservationNum: " + getString("reservationnum")); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					// Get the parent's ciresnum and set it to be the parentciresnum
					if (owner instanceof CIResRemote) {
						setValue("parentciresnum", owner.getString("ciresnum"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
						setValue("isexclusive", owner.getBoolean("isexclusive"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						setValue("isexclusive", true , 11L); //$NON-NLS-1$
					}
					
					// Add an implicit search class 
					if (!(owner instanceof CIReservation && ((CIReservation)owner).isCopyInProgress())){
						addImplicitSearchClass();
					}

					// Flag validation at save if the reservation is already reserved
					notifyCapacityModified();

				} else {
					addImplicitSearchClass();
				}

				
				
			} else {
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("Enter CIRes.init() for existing CIRes: " + getString("ciresnum") + " ReservationNum: " + getString("reservationnum")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Set the fields which are never modifiable once written to the db
				setFieldFlag("ciresnum", MboConstants.READONLY, true); //$NON-NLS-1$
				setFieldFlag("reservationnum", MboConstants.READONLY, true); //$NON-NLS-1$
				setFieldFlag("searchclassid", MboConstants.READONLY, true); //$NON-NLS-1$
				setFieldFlag("implicitcires", MboConstants.READONLY, true); //$NON-NLS-1$
				setFieldFlag("cirestype", MboConstants.READONLY, true); //$NON-NLS-1$
				//need to init fields which are common attributes
				loadCommonAttributes(false);
	
				CIReservationRemote reservation = getReservation();
				// When the reservation can no longer be modified, this CIRes and its search class
				// and specs are locked as well.
				if (!reservation.canBeModified()) {
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("CIRes.init(): Reservation: " + reservation.getString("reservationnum") + " cannot be modified."); //$NON-NLS-1$ //$NON-NLS-2$
					}
					setFlag(MboConstants.NOUPDATE, true);
					
					// Lock the searchclass and searchspecs
					SearchClassSetRemote classSet = (SearchClassSetRemote)getMboSet("SEARCHCLASS"); //$NON-NLS-1$
					((CIReservation)reservation).setLockForSearchClassSet(classSet, true);
				}			
			}
		} catch (RemoteException re) {
			throw new MXSystemException("system", "unknownobject"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			initInProgress = false;
		}
	}

	void addImplicitSearchClass() throws MXException, RemoteException {
			MboSetRemote searchClassSet = getMboSet("SEARCHCLASS"); //$NON-NLS-1$
			// Exactly one search class is expected. A new one is created only when the set is
			// empty, and its id is used as its number and copied into searchclassid.
			if(searchClassSet.isEmpty()){
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("CIRes.addImplicitSearchClass(): Adding implicit SEARCHCLASS for CIRes: " + getString("ciresnum") + " for reservation: " + getString("reservationnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}

				MboRemote searchClass = searchClassSet.add();
				searchClass.setValue("objectname", "CI"); //$NON-NLS-1$ //$NON-NLS-2$
				searchClass.setValue("searchclassnum", searchClass.getString("searchclassid")); //$NON-NLS-1$ //$NON-NLS-2$
				setValue("searchclassid", searchClass.getInt("searchclassid"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
			}
	}
	
	void loadCommonAttributes(boolean loadParent) throws MXException,
			RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.loadCommonAttributes() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " CIResType: " + getString("cirestype") + " loadParent: " + loadParent); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		}
		// For each common attribute, get the value from the persistent MBO and store the result in the non-persistent field
		CIResTypeAttrSetRemote typicalAttributes = getTypicalAttributes();
		if (typicalAttributes != null) {
			int i = 0;
			// The loop walks the set by index until getMbo returns null; this ends on the first
			// gap as well as at the end.
			for (CIResTypeAttrRemote typicalAttribute = (CIResTypeAttrRemote) typicalAttributes
					.getMbo(i++); typicalAttribute != null; typicalAttribute = (CIResTypeAttr) typicalAttributes
					.getMbo(i++)) {
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("CIRes.loadCommonAttributes(): Looking at info for common attribute " + typicalAttribute.getString("ciresattr")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				MboRemote persistentMbo = getPersistentMbo(typicalAttribute);
				if (persistentMbo != null) {
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("CIRes.loadCommonAttributes(): Setting value of non-persistent field " + typicalAttribute.getString("ciresattr") + " to value from persistent MBO attribute " + typicalAttribute.getString("targetattr") + ": " + persistentMbo.getString(typicalAttribute.getString("targetattr"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
					}
					// Each common attribute is a non-persistent field filled from its backing
					// record, together with its unit of measure field when one is mapped.
					setValue(typicalAttribute.getString("ciresattr"), persistentMbo.getString(typicalAttribute.getString("targetattr")), 11L); //$NON-NLS-1$ //$NON-NLS-2$
					
					if(!typicalAttribute.isNull("ciresuomattr")){ //$NON-NLS-1$
						setValue(typicalAttribute.getString("ciresuomattr"), persistentMbo.getString(typicalAttribute.getString("targetuomattr")), 11L); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
		
		// With loadParent true the load repeats up the chain of parents, so a cycle in
		// parentciresnum would not end.
		if(loadParent){
			CIRes parent = (CIRes)getParentCIRes();
			if (parent != null) {
				parent.loadCommonAttributes(true);
			}
		}

	}

	public void add() throws MXException, RemoteException
	{
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.add() for reservation: " + getString("reservationnum")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		setValue("implicitcires", false, 11L); //$NON-NLS-1$

		setValue("changedate", MXServer.getMXServer().getDate(), 11L); //$NON-NLS-1$
		setValue("changeby", getUserName(), 11L); //$NON-NLS-1$
	}
	
	public void generateAutoKey() throws RemoteException, MXException
	{
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.generateAutoKey() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (toBeAdded())
		{
			MboValue ciresnumValue = getMboValue("ciresnum"); //$NON-NLS-1$
			if (ciresnumValue.isNull() && !ciresnumValue.isReadOnly())
			{
				ciresnumValue.autoKey();
			}
		}
		else
		{
			Object param[] = new Object[1];
			param[0] = getName();
			throw new MXAccessException("access", "CantGenAutoKey", param);
		}
	}

	public void appValidate() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIRes.appValidate() for CIRes with reservationnum " + getString("reservationnum") + " and CIResNum " + getString("ciresnum") + " and CI " + getString("cinum")); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$
		}
		// A DRAFT reservation skips the business rules, so a draft may lack a CI or a
		// relationship. Empty common attributes are cleaned up in every status.
		String status = getTranslator().toInternalString("CIRESSTATUS", //$NON-NLS-1$
	            getReservation().getString("status"));
		if(!status.equals("DRAFT")){ //$NON-NLS-1$
			validateBusinessRules();
		}

		deleteEmptyCommonAttributes();

		super.appValidate();
	}

	void deleteEmptyCommonAttributes() throws MXException, RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.deleteEmptyCommonAttributes() for CIRes with reservationnum " + getString("reservationnum") + " and CIResNum " + getString("ciresnum") + " and CIResType " + getString("cirestype")); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$
		}
		// For each common attribute without a value, delete the empty
		// implicit child CIRes behind it
		CIResTypeAttrSetRemote typicalAttributes = getTypicalAttributes();
		if (typicalAttributes != null) {
			int i = 0;
			for (CIResTypeAttrRemote typicalAttribute = (CIResTypeAttrRemote) typicalAttributes
					.getMbo(i++); typicalAttribute != null; typicalAttribute = (CIResTypeAttrRemote) typicalAttributes
					.getMbo(i++)) {
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("CIRes.deleteEmptyCommonAttributes(): Looking at typical attribute: " + typicalAttribute.getString("ciresattr")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// A common attribute counts as empty when it is null, or when it is a capacity
				// attribute equal to 0. The backing record must be empty in the same sense before
				// anything is removed.
				if (this.isNull(typicalAttribute.getString("ciresattr")) || //$NON-NLS-1$
						(typicalAttribute.getBoolean("iscapacityattr") && //$NON-NLS-1$
								this.getDouble(typicalAttribute.getString("ciresattr")) == 0)) { //$NON-NLS-1$
					MboRemote persistentMbo = getPersistentMbo(typicalAttribute);
					if (persistentMbo != null
							&& (persistentMbo
									.isNull(typicalAttribute.getString("targetattr")) || //$NON-NLS-1$
									(typicalAttribute.getBoolean("iscapacityattr") && //$NON-NLS-1$ 
									(persistentMbo.getDouble(typicalAttribute.getString("targetattr")) == 0)))) { //$NON-NLS-1$
						if (persistentMbo instanceof CIResCapacitySpecRemote) {
							if(LOGGER.isDebugEnabled()){
								LOGGER.debug("CIRes.deleteEmptyCommonAttributes(): Deleting persistent CIResCapacitySpec MBO for non-persistent field " + typicalAttribute.getString("ciresattr")); //$NON-NLS-1$ //$NON-NLS-2$
							}
							persistentMbo.delete(MboConstants.NOACCESSCHECK);
							
						} else if(persistentMbo.getBoolean("implicitcires") //$NON-NLS-1$
								&& !((CIRes)persistentMbo).hasCriteria()){
							if(LOGGER.isDebugEnabled()){
								LOGGER.debug("CIRes.deleteEmptyCommonAttributes(): Deleting persistent MBO " + persistentMbo.getName() + " for non-persistent field " + typicalAttribute.getString("ciresattr")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							}
							persistentMbo.delete(MboConstants.NOACCESSCHECK);
						}
					}
				}
			}
		}

	}

	public synchronized void save() throws MXException, RemoteException
	{
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.save() for CIRes with reservationnum " + getString("reservationnum") + " and CIResNum " + getString("ciresnum") + " and validationRequired = " + validationRequired); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$
		}
		// Validate exclusivity if a change has flagged it as required
		if (validationRequired) {
			setValidateInProgress(true);
			validateExclusivity();
			setValidateInProgress(false);
			validationRequired = false;
		}

		super.save();
	}

	public void validateBusinessRules() throws MXException, RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.validateBusinessRules() for CIRes with reservationnum " + getString("reservationnum") + " and CIResNum " + getString("ciresnum")); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$
		}
		
		if(isNull("cinum")){ //$NON-NLS-1$
			throw new MXApplicationException("reservation", "MissingCINum", //$NON-NLS-1$ //$NON-NLS-2$
					new String[] {getString("ciresnum"), getString("reservationnum")}); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The return value is not needed; the call is made for its CINotExist exception.
		getCI(); // will throw appropriate exception
		
		// Validate relationship is correctly specified
		validateRelationship();
	}

	public MboRemote getParentCIRes() throws MXException, RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.getParentCIRes() for CIRes with reservationnum: " + getString("reservationnum") + " and CIResNum: " + getString("ciresnum") + " and parentciresnum: " + getString("parentciresnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}
	
		if(isNull("parentciresnum")){ //$NON-NLS-1$
			cachedParentCIRes = null;
			return null;
		}
		
		// The cached parent is used only while its ciresnum still equals parentciresnum, so
		// changing the parent forces a new search.
		if (cachedParentCIRes != null
				&& cachedParentCIRes.getString("ciresnum").equals( //$NON-NLS-1$
						getString("parentciresnum"))) { //$NON-NLS-1$
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("CIRes.getParentCIRes() returning parent from cache."); //$NON-NLS-1$
			}
			return cachedParentCIRes;

		} else {
			// The parent is searched among the CIRes of the reservation, so a parent added but not
			// yet saved is found. When none matches, ParentCIResNotExist is thrown instead of
			// returning null.
			CIReservationRemote reservation = getReservation();
			CIResSetRemote ciResSet = (CIResSetRemote) reservation
					.getMboSet("CIRES"); //$NON-NLS-1$

			int i = 0;
			CIResRemote parentCIRes = (CIResRemote) ciResSet.getMbo(i++);
			boolean found = false;
			while (parentCIRes != null && !found) {
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("CIRes.getParentCIRes() checking CIRes " + parentCIRes.getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$
				}
	            if(getString("parentciresnum").equals(parentCIRes.getString("ciresnum"))){ //$NON-NLS-1$ //$NON-NLS-2$
					found = true;
					cachedParentCIRes = parentCIRes;
				} else {
					parentCIRes = (CIResRemote) ciResSet.getMbo(i++);
				}
			}

			if (parentCIRes == null) {
				if(LOGGER.isErrorEnabled()){
					LOGGER.error("CIRes.getParentCIRes(): The parent CIRes: " + getString("parentciresnum") + " for CIRes: " + getString("ciresnum") + " does not exist."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				}
				throw new MXApplicationException("reservation", "ParentCIResNotExist", //$NON-NLS-1$ //$NON-NLS-2$
						new String[] { getString("parentciresnum"), //$NON-NLS-1$
								getString("reservationnum") }); //$NON-NLS-1$
			} else {
				return parentCIRes;
			}
		}
	}

	public MboRemote getCI() throws MXException, RemoteException {
		CISetRemote ciSet = (CISetRemote) getMboSet("CI"); //$NON-NLS-1$

		MboRemote reservation = getReservation();
		
		// During validation the cached CI set is refetched, so the CI read matches the current
		// cinum and database state.
		if(isValidateInProgress() || ((CIReservation)reservation).isValidateInProgress()) {
			ciSet.reset();
		}

		CIRemote ci = (CIRemote) ciSet.getMbo(0);

		if (ci == null) {
			if(LOGGER.isErrorEnabled()){
				LOGGER.error("CIRes.getCI(): The CI: " + getString("cinum") + " for CIRes: " + getString("ciresnum") + " does not exist."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			}
			throw new MXApplicationException("reservation", "CINotExist", //$NON-NLS-1$ //$NON-NLS-2$
					new String[] { getString("cinum"), //$NON-NLS-1$
							getString("ciresnum"), //$NON-NLS-1$
							getString("reservationnum") }); //$NON-NLS-1$
		} else {
			return ci;
		}
	}
	
	public CIReservationRemote getReservation() throws MXException,
			RemoteException {
		// The owner is used only when it is the matching reservation. For a CIRes owner the lookup
		// goes up one level. A null owner, another type, or a reservation with a different number
		// falls back to the CIRESERVATION relationship.
		MboRemote owner = getOwner();
		if(owner == null){
			if(LOGGER.isErrorEnabled()){
				LOGGER.error("Enter CIRes.getReservation() for CIRes: " + getString("ciresnum") + " and owner is null"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			owner = getMboSet("CIRESERVATION").getMbo(0); //$NON-NLS-1$
		} else if(owner instanceof CIRes){
			owner = ((CIResRemote)owner).getReservation();
		} else if (!(owner instanceof CIReservation)) {
			owner = getMboSet("CIRESERVATION").getMbo(0); //$NON-NLS-1$
		} else if(!owner.getString("reservationnum").equals(getString("reservationnum"))){ //$NON-NLS-1$ //$NON-NLS-2$
			owner = getMboSet("CIRESERVATION").getMbo(0); //$NON-NLS-1$
		}

		if (owner == null) {
			if(LOGGER.isErrorEnabled()){
				LOGGER.error("CIRes.getReservation(): The reservation " + getString("reservationnum") + " for CIRes: " + getString("ciresnum") + " does not exist."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			}
			throw new MXApplicationException("reservation", "ReservationDoesNotExist", //$NON-NLS-1$ //$NON-NLS-2$
					new String[] { getString("reservationnum") }); //$NON-NLS-1$
		}
		return (CIReservationRemote) owner;
	}
	
	public CIReservationRemote getReservationFromDB() throws MXException,
	RemoteException {
		// Read the reservation through the CIRESERVATION relationship instead of the owner
		MboRemote reservation = getMboSet("CIRESERVATION").moveFirst(); //$NON-NLS-1$

		if (reservation == null) {
			if(LOGGER.isErrorEnabled()){
				LOGGER.error("CIRes.getReservation(): The reservation " + getString("reservationnum") + " for CIRes: " + getString("ciresnum") + " does not exist."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			}
			throw new MXApplicationException("reservation", "ReservationDoesNotExist", //$NON-NLS-1$ //$NON-NLS-2$
					new String[] { getString("reservationnum") }); //$NON-NLS-1$
		}
		return (CIReservationRemote) reservation;
	}

	void validateRelationship() throws MXException, RemoteException {

		// Ensure that for a child both a parent is present and a relationship
		// is specified
		if (!isNull("parentciresnum")) { //$NON-NLS-1$
			if (isNull("relationnum")) { //$NON-NLS-1$
				if(LOGGER.isErrorEnabled()){
					LOGGER.error("CIRes.validateRelationship(): No relationnum is specified for CIRes: " + getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				throw new MXApplicationException("reservation", "MissingRelationship", //$NON-NLS-1$ //$NON-NLS-2$
						new String[] { getString("ciresnum"), //$NON-NLS-1$
								getString("reservationnum") }); //$NON-NLS-1$
			}

			if (isNull("isparenttarget")) { //$NON-NLS-1$
				if(LOGGER.isErrorEnabled()){
					LOGGER.error("CIRes.validateRelationship(): No isparenttarget is specified for CIRes: " + getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				throw new MXApplicationException("reservation", "MissingIsParentTarget", //$NON-NLS-1$ //$NON-NLS-2$
						new String[] { getString("ciresnum"), //$NON-NLS-1$
								getString("reservationnum") }); //$NON-NLS-1$
			}
		}

		// Ensure that for a relationnum a parentciresnum is present
		if (!isNull("relationnum")) { //$NON-NLS-1$
			if (isNull("parentciresnum")) { //$NON-NLS-1$
				throw new MXApplicationException("reservation", "MissingParentCIRes", //$NON-NLS-1$ //$NON-NLS-2$
						new String[] { getString("ciresnum"), //$NON-NLS-1$
								getString("reservationnum") }); //$NON-NLS-1$
			}
			getCIRelation();
		}
	}

	/*
	 * This method returns the CIRelation for this CIRes. The relationship is
	 * determined from the fields:
	 * <ul><li>cinum</li><li>parentciresnum</li><li>relationnum</li><li>isparenttarget</li></ul>
	 * 
	 * @return The CIRelation object
	 */
	public MboRemote getCIRelation() throws RemoteException, MXException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.getCIRelation() for CIRes with reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " cinum: " + getString("cinum") + " relationnum: " + getString("relationnum") + " parentciresnum: " + getString("parentciresnum") + " isparenttarget: " + getString("isparenttarget")); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$	 //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		}
		if(isNull("cinum")){ //$NON-NLS-1$
			throw new MXApplicationException("reservation", "MissingCINum", //$NON-NLS-1$ //$NON-NLS-2$
					new String[] {getString("ciresnum"), getString("reservationnum")}); //$NON-NLS-1$ //$NON-NLS-2$ 
		}
		if(isNull("relationnum")){ //$NON-NLS-1$
			throw new MXApplicationException("reservation", "MissingRelationship", //$NON-NLS-1$ //$NON-NLS-2$
					new String[] {getString("ciresnum"), getString("reservationnum")}); //$NON-NLS-1$ //$NON-NLS-2$ 
		}

		MboRemote parentCIRes = getParentCIRes(); // will throw exception if null

		if(parentCIRes.isNull("cinum")){ //$NON-NLS-1$
			throw new MXApplicationException("reservation", "MissingCINum", //$NON-NLS-1$ //$NON-NLS-2$
					new String[] { parentCIRes.getString("ciresnum"), parentCIRes.getString("reservationnum")}); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
		}

		String sourceci = null;
		String targetci = null;

		// When isparenttarget is true this CI is the source and the parent's CI is the target;
		// when false the roles swap.
		if (getBoolean("isparenttarget")) { //$NON-NLS-1$
			sourceci = getString("cinum"); //$NON-NLS-1$
			targetci = parentCIRes.getString("cinum"); //$NON-NLS-1$
		} else {
			targetci = getString("cinum"); //$NON-NLS-1$
			sourceci = parentCIRes.getString("cinum"); //$NON-NLS-1$
		}
		
		MboSetRemote ciRelationSet = MXServer.getMXServer().getMboSet("CIRELATION", getUserInfo()); //$NON-NLS-1$
		ciRelationSet.setQbeExactMatch(true);
		ciRelationSet.setQbe("SOURCECI", sourceci); //$NON-NLS-1$
		ciRelationSet.setQbe("TARGETCI", targetci); //$NON-NLS-1$
		ciRelationSet.setQbe("RELATIONNUM", getString("relationnum")); //$NON-NLS-1$ //$NON-NLS-2$
		
		ciRelationSet.reset();
		
		MboRemote ciRelation = ciRelationSet.getMbo(0);
		if (ciRelation == null) {
			if(LOGGER.isErrorEnabled()){
				LOGGER.error("CIRes.getCIRelation(): The CIRelation with relationship: " + getString("relationnum") + " for sourceCI: " + sourceci + " and targetCI: " + targetci + " does not exist."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			}
			throw new MXApplicationException("reservation", "CIRelationNotExist", //$NON-NLS-1$ //$NON-NLS-2$
					new String[] { getString("relationnum"), //$NON-NLS-1$
							sourceci, 
							targetci,
							getString("ciresnum"), //$NON-NLS-1$
							getString("reservationnum") }); //$NON-NLS-1$
		} else {
			return ciRelation;
		}
		
	}

	public void validateRelationsToTheExtentPossible() throws RemoteException, MXException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.validateRelationsToTheExtentPossible() for CIRes with reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " cinum: " + getString("cinum") + " relationnum: " + getString("relationnum") + " parentciresnum: " + getString("parentciresnum") + " isparenttarget: " + getString("isparenttarget")); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$	 //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		}
		
		String sourceCI = null;
		String targetCI = null;
		String sqlCondition = null;
		SqlFormat fmt = null;
		
		// Partial data is accepted: without a parent or relationnum, or with no cinum on either
		// side, nothing is checked.
		if(isNull("parentciresnum") || isNull("relationnum")) { //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		CIResRemote parent = (CIResRemote)getParentCIRes(); // will throw exception if null
		if(isNull("cinum") && parent.isNull("cinum")){ // neither parent nor child have cinum specified //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		if(!isNull("cinum") && !parent.isNull("cinum")){ // both parent and child have CINum's //$NON-NLS-1$ //$NON-NLS-2$
			MboSetRemote ciRelationSet = MXServer.getMXServer().getMboSet("CIRELATION", getUserInfo()); //$NON-NLS-1$
			
			// With an unknown direction both orders are tried, and the direction of the match
			// found then fills isparenttarget.
			if(isNull("isparenttarget")){ // direction is not known, so check both ways //$NON-NLS-1$
				sqlCondition = "relationnum = :1 and ((sourceci = :2 and targetci = :3) or (sourceci = :4 and targetci =:5))"; //$NON-NLS-1$
				fmt = new SqlFormat(sqlCondition);
				fmt.setObject(1, "CIRELATION", "RELATIONNUM", getString("relationnum")); //$NON-NLS-1$ 
				fmt.setObject(2, "CIRELATION", "SOURCECI", getString("cinum")); //$NON-NLS-1$ 
				fmt.setObject(3, "CIRELATION", "TARGETCI", parent.getString("cinum")); //$NON-NLS-1$ 
				fmt.setObject(4, "CIRELATION", "SOURCECI", parent.getString("cinum")); //$NON-NLS-1$ 
				fmt.setObject(5, "CIRELATION", "TARGETCI", getString("cinum")); //$NON-NLS-1$ 
			} else { // isparenttarget tells which one is the source
				if(getBoolean("isparenttarget")){ //$NON-NLS-1$
					sourceCI = getString("cinum"); //$NON-NLS-1$
					targetCI = parent.getString("cinum"); //$NON-NLS-1$
				} else {
					sourceCI = parent.getString("cinum"); //$NON-NLS-1$
					targetCI = getString("cinum"); //$NON-NLS-1$
				}
				sqlCondition = "relationnum = :1 and (sourceci = :2 and targetci = :3)"; //$NON-NLS-1$
				fmt = new SqlFormat(sqlCondition);
				fmt.setObject(1, "CIRELATION", "RELATIONNUM", getString("relationnum")); //$NON-NLS-1$ 
				fmt.setObject(2, "CIRELATION", "SOURCECI", sourceCI); 
				fmt.setObject(3, "CIRELATION", "TARGETCI", targetCI); 
			} 
			
			ciRelationSet.setWhere(fmt.format());
			ciRelationSet.reset();
			
			if(ciRelationSet.isEmpty()){ // if it's empty, that particular relationship doesn't exist, fail.
				if(LOGGER.isErrorEnabled()){
					LOGGER.error("CIRes.validateRelationsToTheExtentPossible(): The CIRelation does not exist."); //$NON-NLS-1$ 
				}
				throw new MXApplicationException("reservation", "NoCIRelation", //$NON-NLS-1$ 
						new String[] {parent.getString("cinum"), getString("cinum"), getString("ciresnum"), getString("reservationnum")}); //$NON-NLS-1$ //$NON-NLS-2$ 
			} else { // if it's not empty, then you should set isparenttarget
				if(isNull("isparenttarget")){ //$NON-NLS-1$
					CIRelationRemote ciRelation = (CIRelationRemote) ciRelationSet.getMbo(0);
					if(ciRelation.getString("sourceci").equals(getString("cinum"))){ //$NON-NLS-1$ 
						setValue("isparenttarget", true, 11L); //$NON-NLS-1$ 
					} else {
						setValue("isparenttarget", false, 11L); //$NON-NLS-1$ 
					}
				}
			}

						
		} else { // only one of parent or child has a CINum, and you have a relationship
			MboSetRemote ciRelationSet = MXServer.getMXServer().getMboSet("CIRELATION", getUserInfo()); //$NON-NLS-1$ 
			
			// With only one cinum known, the relation is checked from that CI's side alone.
			if(isNull("isparenttarget")){ // direction is not known, so match the CINum as source or target //$NON-NLS-1$
				sqlCondition = "relationnum = :1 and (sourceci = :2 or targetci = :3)"; //$NON-NLS-1$
				fmt = new SqlFormat(sqlCondition);
				fmt.setObject(1, "CIRELATION", "RELATIONNUM", getString("relationnum")); //$NON-NLS-1$ 
				if(isNull("cinum")){ //$NON-NLS-1$
					fmt.setObject(2, "CIRELATION", "SOURCECI", parent.getString("cinum")); //$NON-NLS-1$ 
					fmt.setObject(3, "CIRELATION", "TARGETCI", parent.getString("cinum")); //$NON-NLS-1$ 
				} else {
					fmt.setObject(2, "CIRELATION", "SOURCECI", getString("cinum")); //$NON-NLS-1$ 
					fmt.setObject(3, "CIRELATION", "TARGETCI", getString("cinum")); //$NON-NLS-1$ 
				}
			} else { // direction is known
				String sourceSQL = "relationnum = :1 and sourceci = :2"; //$NON-NLS-1$
				String targetSQL = "relationnum = :1 and targetci = :2"; //$NON-NLS-1$
				String cinum = null;
				// The known cinum belongs to the parent here, so the roles given by isparenttarget
				// are reversed for the parent's side.
				if(isNull("cinum")){ //$NON-NLS-1$
					cinum = parent.getString("cinum"); //$NON-NLS-1$
					if(getBoolean("isparenttarget")){ //$NON-NLS-1$
						sqlCondition = targetSQL;
					} else {
						sqlCondition = sourceSQL;
					}
				} else {
					cinum = getString("cinum"); //$NON-NLS-1$
					if(getBoolean("isparenttarget")){ //$NON-NLS-1$
						sqlCondition = sourceSQL;
					} else {
						sqlCondition = targetSQL;
					}
				}
				fmt = new SqlFormat(sqlCondition);
				fmt.setObject(1, "CIRELATION", "RELATIONNUM", getString("relationnum")); //$NON-NLS-1$ 
				fmt.setObject(2, "CIRELATION", "SOURCECI", cinum); //$NON-NLS-1$ 
			}
			
			ciRelationSet.setWhere(fmt.format());
			ciRelationSet.reset();
			
			if(ciRelationSet.isEmpty()){ // if it's empty, that particular relationship doesn't exist, fail
				if(LOGGER.isErrorEnabled()){
					LOGGER.error("CIRes.validateRelationsToTheExtentPossible(): The CIRelation does not exist."); //$NON-NLS-1$ 
				}
				throw new MXApplicationException("reservation", "RelationNotExist", //$NON-NLS-1$ 
						new String[] { getString("relationnum"), getString("ciresnum"), getString("reservationnum")}); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
			}
		}
	}

	public CIRelationSetRemote getCIRelationList(CIResRemote parentCIRes) throws RemoteException, MXException
	{
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.getCIRelationList() for CIRes with reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " cinum: " + getString("cinum") + " relationnum: " + getString("relationnum") + " parentciresnum: " + getString("parentciresnum") + " isparenttarget: " + getString("isparenttarget")); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$	 //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		}
		CIRelationSetRemote retSet = null;

		// With no cinum on either side, only the relationnum filter (if any) is applied.
		if((parentCIRes == null || parentCIRes.isNull("cinum")) && isNull("cinum")){ // neither parent nor child has a CINum //$NON-NLS-1$ //$NON-NLS-2$
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("=CIRes.getCIRelationList(): Neither parent nor child CINUM is available."); //$NON-NLS-1$
			}
			retSet = (CIRelationSetRemote)MXServer.getMXServer().getMboSet("CIRELATION", getUserInfo()); //$NON-NLS-1$
			if(!isNull("relationnum")){ //$NON-NLS-1$
				retSet.setQbeExactMatch(true); 
				retSet.setQbe("RELATIONNUM", getString("relationnum")); //$NON-NLS-1$ //$NON-NLS-2$
				retSet.reset();
			}
			return retSet;
		}
		String sourceCI = null;
		String targetCI = null;

		if(!isNull("isparenttarget")){ // parent/child are known //$NON-NLS-1$
				if(getBoolean("isparenttarget")){ //$NON-NLS-1$
					sourceCI = getString("cinum"); //$NON-NLS-1$
					if(parentCIRes != null){
						targetCI = parentCIRes.getString("cinum"); //$NON-NLS-1$
					}
				} else {
					targetCI = getString("cinum"); //$NON-NLS-1$
					if(parentCIRes != null){
						sourceCI = parentCIRes.getString("cinum"); //$NON-NLS-1$
					}
				}
				retSet = getCIRelations(sourceCI, targetCI, getString("relationnum")); //$NON-NLS-1$ 
			}
		else // parent and child ARE NOT known
		{
		    // Reached only when parentCIRes is non-null, because the first check already returned
		    // when both cinums are missing.
		    if (isNull("cinum")) { // child's cinum is null. nothing to exclude. return list based on parent cinum //$NON-NLS-1$
		    	retSet = getCIRelationsForCI(parentCIRes.getString("cinum"), getString("relationnum")); //$NON-NLS-1$ //$NON-NLS-2$
		    } else if(parentCIRes == null || parentCIRes.isNull("cinum")) { // parent cinum null, return list based on child cinum //$NON-NLS-1$
		    	retSet = getCIRelationsForCI(getString("cinum"), getString("relationnum")); //$NON-NLS-1$ //$NON-NLS-2$
		    } else {  // both parent and child cinums are not null, check both ways
				retSet = (CIRelationSetRemote)MXServer.getMXServer().getMboSet("CIRELATION", getUserInfo()); //$NON-NLS-1$
				if(!isNull("relationnum")){ //$NON-NLS-1$
					retSet.setQbe("RELATIONNUM", getString("relationnum")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Each bind value appears twice, so the relation is matched in either direction.
				String sqlCondition  = "(sourceci=:1 and targetci=:2) or (sourceci=:2 and targetci=:1)"; //$NON-NLS-1$
				sourceCI = getString("cinum"); //$NON-NLS-1$
				targetCI = parentCIRes.getString("cinum"); //$NON-NLS-1$
				SqlFormat fmt = new SqlFormat(getUserInfo(), sqlCondition);
				fmt.setObject(1, "CIRELATION", "SOURCECI", sourceCI);
				fmt.setObject(2, "CIRELATION", "TARGETCI", targetCI);
				retSet.setUserWhere(fmt.format());
				retSet.reset();
		    }		    
		}		
		return retSet;
	}

	 
	 
	 public CIRelationSetRemote getCIRelations(String sourceCI, String targetCI, String relationnum) throws RemoteException, MXException
	 {
		 if(LOGGER.isDebugEnabled()){
			 LOGGER.debug("Enter CIRes.getCIRelations() sourceCI: " + sourceCI + " targetCI: " + targetCI + " relationnum: " + relationnum); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$	
		 }
		 	CIRelationSetRemote retSet = null;
			retSet = (CIRelationSetRemote)MXServer.getMXServer().getMboSet("CIRELATION", getUserInfo()); //$NON-NLS-1$
			retSet.setQbeExactMatch(true);
			// Empty arguments are left out of the query, so with all three empty every CIRELATION
			// row is returned.
			if(!CIReservationUtility.isEmpty(relationnum)){ //$NON-NLS-1$
				retSet.setQbe("RELATIONNUM", relationnum); //$NON-NLS-1$ 
			}
			if(!CIReservationUtility.isEmpty(sourceCI)){ //$NON-NLS-1$
			retSet.setQbe("SOURCECI", sourceCI); //$NON-NLS-1$
			}
			if(!CIReservationUtility.isEmpty(targetCI)){ //$NON-NLS-1$
				retSet.setQbe("TARGETCI", targetCI); //$NON-NLS-1$ 
			}
			
			retSet.reset();
			return retSet;
	 }
	 
	// returns all CIRelations where either sourceci or targetci are cinum 
		 public CIRelationSetRemote getCIRelationsForCI(String cinum, String relationnum) throws RemoteException, MXException
		 {
			 if(LOGGER.isDebugEnabled()){
				 LOGGER.debug("Enter CIRes.getCIRelationsForCI() cinum: " + cinum + " relationnum: " + relationnum); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			 }
			 	
				CIRelationSetRemote retSet = null;
				retSet = (CIRelationSetRemote)MXServer.getMXServer().getMboSet("CIRELATION", getUserInfo()); //$NON-NLS-1$

				if(!CIReservationUtility.isEmpty(relationnum)){ //$NON-NLS-1$
					retSet.setQbeExactMatch(true); 
					retSet.setQbe("RELATIONNUM", relationnum); //$NON-NLS-1$
				}
				// An empty cinum leaves out the CI filter entirely.
				if(!CIReservationUtility.isEmpty(cinum)){ //$NON-NLS-1$
					String sqlCondition  = "sourceci=:1 or targetci=:2"; //$NON-NLS-1$
					SqlFormat fmt = new SqlFormat(getUserInfo(), sqlCondition);
					fmt.setObject(1, "CIRELATION", "SOURCECI", cinum);
					fmt.setObject(2, "CIRELATION", "TARGETCI", cinum);
					retSet.setUserWhere(fmt.format());
				}			
				retSet.reset();
				return retSet;
		 }
		 
	public void validateSearchClassCriteria() throws MXException,
			RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.validateSearchClassCriteria() for CIRes with reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " cinum: " + getString("cinum") + " searchclassid: " + getString("searchclassid")); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$	 //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		}
		if (isNull("cinum")) { //$NON-NLS-1$
			// no cinum so nothing to check
			return;
		}

		// A CIRes with a CI is validated against the search criteria of its first search class, if
		// it has one.
		SearchClassRemote searchClass = (SearchClassRemote) getMboSet("SEARCHCLASS").getMbo(0); //$NON-NLS-1$
		if (searchClass != null) {
			searchClass.validateAgainstSearchCriteria(getCI());
		}
	}

	public void validateExclusivity() throws MXException,
			RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.validateExclusivity() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " CINum: " + getString("cinum") + " isExclusive: " + getString("isexclusive")); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$	 //$NON-NLS-7$
		}

		if (isNull("cinum")) { //$NON-NLS-1$
			return; // CI is null. Nothing to verify.
		}
		
		CIReservationRemote thisReservation = getReservation();
		// validate exclusivity within the reservation
		MboSetRemote ciResInThisReservation = (MboSetRemote) thisReservation.getMboSet("CIRES"); //$NON-NLS-1$
		int i = 0;
		// Rows marked for deletion and this CIRes itself are skipped. Two CIRes for the same CI
		// conflict when either one is exclusive; two shared ones may coexist.
		for (MboRemote currCIRes = (MboRemote) ciResInThisReservation.getMbo(i++); currCIRes != null; currCIRes = (MboRemote) ciResInThisReservation
				.getMbo(i++)) {
			if (currCIRes.toBeDeleted()) {
				continue;
			}
			if (getString("ciresnum").equals(currCIRes.getString("ciresnum"))) { // same CIRes //$NON-NLS-1$ //$NON-NLS-2$
				continue; // got to the same MBO
			}
			if(!isNull("cinum") && getString("cinum").equals(currCIRes.getString("cinum"))){ //$NON-NLS-1$ //$NON-NLS-2$
				if(getBoolean("isexclusive") || currCIRes.getBoolean("isexclusive")){
					// if either is exclusive, throw an error
					if(LOGGER.isErrorEnabled()){
						LOGGER.error("CIRes.validateExclusivity(): Exclusivity violated within reservation: " + getString("reservationnum") + " for CI: " + getString("cinum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					}

					throw new MXApplicationException(
						"reservation", "AlreadyReserved", //$NON-NLS-1$ //$NON-NLS-2$
						new String[] { getString("cinum"), //$NON-NLS-1$
								getString("ciresnum"), //$NON-NLS-1$
								getString("reservationnum"), getString("reservationnum")}); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
					
		}

		// Without a start time there is no window to compare, so only the check within this
		// reservation applies.
		if(thisReservation.isNull("starttime")){ //$NON-NLS-1$
			return; // Reservation doesn't have a start date yet. 
		}
	
		// Get the details for validating this ciresnum against all other CIRes for its CI
		Date startTime = thisReservation.getDate("starttime"); //$NON-NLS-1$
		Date currentTime = MXServer.getMXServer().getDate();
		Date endTime = thisReservation.getDate("endtime"); //$NON-NLS-1$
		// A reservation that has already started is checked only from now on. For example, a
		// window of 09:00 to 17:00 checked at 12:00 is compared as 12:00 to 17:00, so conflicts
		// that lie wholly in the past are ignored.
		if(currentTime.after(startTime)){
			// Only validate from the current time onwards
			startTime = currentTime;
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIRes.validateExclusivity(): Reservation " + getString("reservationnum") + " has already started. Validating from current time: " + currentTime + " to end time: " + endTime); //$NON-NLS-1$			 //$NON-NLS-2$			 //$NON-NLS-3$			 //$NON-NLS-4$	
			}
		}

		// validate exclusivity within the database
		
		Set<String> visitedReservations = new HashSet<String>();

		// Both passes share visitedReservations, so a reservation recorded in that set is skipped
		// by every later pass.
		validateExclusivityInTransaction(thisReservation, startTime, endTime, visitedReservations);

		validateExclusivityInDatabase(thisReservation, startTime, endTime, visitedReservations);
		
	}

	private void validateExclusivityInDatabase(
			CIReservationRemote thisReservation, Date startTime, Date endTime,
			Set<String> visitedReservations) throws MXException,
			RemoteException, MXApplicationException {
		// Other active CIRes for the same CI; all of them if this one is exclusive,
		// otherwise only the exclusive ones
		MboSetRemote ciResSet = null;
		// An exclusive CIRes conflicts with any other active CIRes for its CI, while a shared one
		// conflicts only with exclusive ones, hence the two relationships.
		if (getBoolean("isexclusive")) {
			ciResSet = (MboSetRemote) getMboSet("ACTIVEOTHERCIRESFORCI"); //$NON-NLS-1$
		} else {
			ciResSet = (MboSetRemote) getMboSet("ACTIVEEXCLUSIVEOTHERCIRESFORCI"); //$NON-NLS-1$
		}
		// During validation the cached relationship set is refetched, so rows saved since it was
		// first loaded are included.
		if(isValidateInProgress() || ((CIReservation)thisReservation).isValidateInProgress()) {
			ciResSet.reset();
		}
		int j = 0;
		CIResRemote ciRes = (CIResRemote) ciResSet.getMbo(j++);
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("CIRes.validateExclusivity(): There are " + ciResSet.count() + " CIRes MBOs in other reservations for CI " + getString("cinum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		
		while (ciRes != null) {
			// The reservation is read through the CIRESERVATION relationship rather than the
			// owner, because these CIRes belong to other reservations and their owner is not this
			// reservation.
			CIReservationRemote currReservation = ((CIRes)ciRes).getReservationFromDB(); 
			if(!visitedReservations.contains(currReservation.getString("RESERVATIONNUM"))){ //$NON-NLS-1$
				if (CIReservationUtility.windowsOverlap(startTime, endTime,
						currReservation.getDate("starttime"), //$NON-NLS-1$
						currReservation.getDate("endtime"))) { //$NON-NLS-1$
					if(LOGGER.isErrorEnabled()){
						LOGGER.error("CIRes.validateExclusivity(): Exclusivity violated for CI: " + getString("cinum") + " due to CIRes: " + ciRes.getString("ciresnum") + " in reservation: " + currReservation.getString("reservationnum") + " which starts: " + currReservation.getString("starttime") + " and ends: " + currReservation.getString("endtime")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
					}

					throw new MXApplicationException(
							"reservation", "AlreadyReserved", //$NON-NLS-1$ //$NON-NLS-2$
							new String[] { getString("cinum"), //$NON-NLS-1$
									getString("ciresnum"), //$NON-NLS-1$
									getString("reservationnum"), currReservation.getString("reservationnum") }); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			ciRes = (CIResRemote) ciResSet.getMbo(j++);
		}
	}
	
	private void validateExclusivityInTransaction(
			CIReservationRemote thisReservation, Date startTime, Date endTime,
			Set<String> visitedReservations) throws MXException,
			RemoteException, MXApplicationException {
		// Checks the RESERVED reservations of the visible transaction
		@SuppressWarnings("unchecked")
		Iterator<CIReservationRemote> reservationIterator = thisReservation.transactionIterator();

		while(reservationIterator.hasNext()){
			MboRemote currReservation = reservationIterator.next();
			String status = getTranslator().toInternalString(
					"ciresstatus", currReservation.getString("status"), this); //$NON-NLS-1$ //$NON-NLS-2$
			if (!status.equals("RESERVED")){ //$NON-NLS-1$
				continue;
			}
			if(thisReservation.getUniqueIDValue() == currReservation.getUniqueIDValue()){
				// it is the current reservation. 
				// no need to check it against itself as we will do that further down.
				continue; 
			}
			
			boolean isOverlap = CIReservationUtility.windowsOverlap(startTime, endTime,
					currReservation.getDate("starttime"), //$NON-NLS-1$
					currReservation.getDate("endtime")); //$NON-NLS-1$
			if (!isOverlap) {
				continue;
			}
			visitedReservations.add(currReservation.getString("RESERVATIONNUM")); //$NON-NLS-1$
			
			MboSetRemote myCiRes = (MboSetRemote)currReservation.getMboSet("CIRES"); //$NON-NLS-1$
			int myCiResCount = 0;
			for (CIResRemote currCIRes = (CIResRemote) myCiRes.getMbo(myCiResCount++); currCIRes != null; currCIRes = (CIResRemote)myCiRes.getMbo(myCiResCount++)) {
				// check to see which CIRes in the current reservation conflicts with this one
				if(currCIRes.toBeDeleted()) {
					continue;
				}
				boolean error = false;
				
				if(getBoolean("isexclusive")){ //$NON-NLS-1$
	    			if(currCIRes.getString("CINUM").equals(getString("CINUM"))){ //$NON-NLS-1$ //$NON-NLS-2$
	    				// if this CI is exclusive, and it's in the other reservation in any way, throw error
	    				error = true;
	    			}
				} else {
	    			if(currCIRes.getString("CINUM").equals(getString("CINUM")) && //$NON-NLS-1$ //$NON-NLS-2$
	    					currCIRes.getBoolean("isexclusive")){ //$NON-NLS-1$
	    				// if this CI tries to break through exclusivity of a CI in the other reservation, throw error
	    				error = true;
	    			}
				}
				
				if (error) {
					if(LOGGER.isErrorEnabled()){
						LOGGER.error("CIRes.validateExclusivity(): Exclusivity violated for CI: " + getString("cinum") + " due to CIRes: " + currCIRes.getString("ciresnum") + " in reservation: " + currReservation.getString("reservationnum") + " which starts: " + currReservation.getString("starttime") + " and ends: " + currReservation.getString("endtime")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
					}

					throw new MXApplicationException(
							"reservation", "AlreadyReserved", //$NON-NLS-1$ //$NON-NLS-2$
							new String[] { getString("cinum"), //$NON-NLS-1$
									getString("ciresnum"), //$NON-NLS-1$
									getString("reservationnum"), currReservation.getString("reservationnum") }); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		
	}

	/**
	 * This method validates the capacity of each CIResCapacitySpec of this
	 * CIRes that is not being deleted: against the total CI capacity if this
	 * CIRes is exclusive, otherwise against the shared capacity.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void validateCIResCapacity() throws MXException,
			RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.validateCIResCapacity() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " CINum: " + getString("cinum") + " isExclusive: " + getString("isexclusive")); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$	 //$NON-NLS-7$
		}
			if (isNull("cinum")) { //$NON-NLS-1$
				return; // CI is null. Nothing to verify.
			}
			MboSetRemote ciResCapacitySpecSet = getMboSet("CIRESCAPACITYSPEC"); //$NON-NLS-1$
			int i = 0;
			// Exclusive CIRes are checked against the whole CI capacity, shared ones against the
			// shared capacity.
			for (CIResCapacitySpecRemote ciResCapacitySpec = (CIResCapacitySpecRemote) ciResCapacitySpecSet
							.getMbo(i++); ciResCapacitySpec != null; ciResCapacitySpec = (CIResCapacitySpecRemote) ciResCapacitySpecSet
							.getMbo(i++)) {
				if (!ciResCapacitySpec.toBeDeleted()) {
					if (getBoolean("isexclusive")) { //$NON-NLS-1$
						ciResCapacitySpec.validateCITotalCapacity();
					} else {
						ciResCapacitySpec.validateSharedCapacity();
					}
				}
			}
	}

	/**
	 * This method will set the change date and change by
	 */
	public void modify() throws MXException, RemoteException {
		setValue("changedate", MXServer.getMXServer().getDate(), 11L); //$NON-NLS-1$
		setValue("changeby", getUserName(), 11L); //$NON-NLS-1$
		super.modify();
	}
	
	/**
	 * These fields are not carried over by a copy, because the copy takes them from its new owner
	 * and from the current change.
	 */
	private static List<String> skipFieldCopy = new ArrayList<String>();
	static {
		skipFieldCopy.add("RESERVATIONNUM"); //$NON-NLS-1$
		skipFieldCopy.add("SEARCHCLASSID"); //$NON-NLS-1$
		skipFieldCopy.add("CHANGEBY"); //$NON-NLS-1$
		skipFieldCopy.add("CHANGEDATE"); //$NON-NLS-1$
	}
    
	protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException
	{
	    if(skipFieldCopy.contains(mvi.getName())){
	    	return true;
	    }
	    return false;
	}
	
	/**
	 * This method adds a copy of this CIRes to the reservation, together with
	 * its capacity specs, its search class and duplicates of its children
	 */

	public MboRemote duplicate() throws MXException, RemoteException
	{
	    if(LOGGER.isDebugEnabled()){
	    	LOGGER.debug("Enter CIRes.duplicate() for CIRes " + getString("ciresnum") + "  Reservation: " + getString("reservationnum") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	    }
	    MboRemote newCIResRemote = null;    
	    CIReservationRemote reservation = getReservation();
	   ((CIReservation)reservation).setCopyInProgress(true);
	    CIResSetRemote ciResSet = (CIResSetRemote) reservation.getMboSet("CIRES"); //$NON-NLS-1$
	    newCIResRemote =  (CIResRemote) ciResSet.addAtEnd();
	    ((CIReservation)reservation).setCopyInProgress(false);
		copyAttributes(newCIResRemote, ciResSet);
		// parentciresnum is skipped by copyAttributes and set here explicitly; children duplicated
		// below then point to the new ciresnum.
		newCIResRemote.setValue("parentciresnum", getString("parentciresnum"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
		MboSetRemote ciResCapacitySpecSetRemote = (MboSetRemote)getMboSet("CIRESCAPACITYSPEC"); //$NON-NLS-1$
		MboSetRemote newCIResCapacitySpecSetRemote = (MboSetRemote)newCIResRemote.getMboSet("CIRESCAPACITYSPEC"); //$NON-NLS-1$
		if(!ciResCapacitySpecSetRemote.isEmpty()){
		    ciResCapacitySpecSetRemote.copy(newCIResCapacitySpecSetRemote);
		    int i = 0;
			// The copied specs must point to the new ciresnum, not the source one.
			for (MboRemote childSpec = newCIResCapacitySpecSetRemote.getMbo(i++); childSpec != null; childSpec = newCIResCapacitySpecSetRemote.getMbo(i++)) {
				childSpec.setValue("ciresnum", newCIResRemote.getString("ciresnum"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		MboSetRemote searchClassSetRemote = (MboSetRemote)getMboSet("SEARCHCLASS"); //$NON-NLS-1$
		MboSetRemote newSearchClassSetRemote = (MboSetRemote)newCIResRemote.getMboSet("SEARCHCLASS"); //$NON-NLS-1$
		if(!searchClassSetRemote.isEmpty()){
			SearchClassRemote searchClass = (SearchClassRemote) searchClassSetRemote.getMbo(0);
			SearchClassRemote newSearchClass = (SearchClassRemote) searchClass.duplicate(newSearchClassSetRemote);
			newCIResRemote.setValue("searchclassid", newSearchClass.getString("searchclassid")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// get each children and duplicate them
		List<CIResRemote> childCIResList = getChildren();
		Iterator it = childCIResList.iterator();
		while(it.hasNext()) {
        	CIResRemote childCIRes = (CIResRemote)it.next();
        	// Each child is duplicated the same way, so a whole subtree is copied.
        	MboRemote duplicateChildCIRes = childCIRes.duplicate();
        	duplicateChildCIRes.setValue("parentciresnum", newCIResRemote.getString("ciresnum") , 11L); //$NON-NLS-1$ //$NON-NLS-2$
        }
		
		return newCIResRemote;
	}

	private void copyAttributes(MboRemote mbo, MboSetRemote mboset) throws MXException, RemoteException
	{
	    //get valueinfo list
		MboSetInfo msi = getMboSetInfo();
		Enumeration e = getMboSetInfo().getMboValuesInfo();
		while(e.hasMoreElements()) {
			MboValueInfo mv = (MboValueInfo)e.nextElement();
			//dont copy the skipped fields
			if(!mbo.isForDM() && skipCopyField(mv))
			{
			    continue;
			}
			String columnName = mv.getAttributeName();
	        //dont worry if this is null
	        if (columnName.equalsIgnoreCase("OWNERSYSID") || //$NON-NLS-1$
	        		columnName.equalsIgnoreCase("EXTERNALREFID") || //$NON-NLS-1$
	        		columnName.equalsIgnoreCase("SOURCESYSID") || //$NON-NLS-1$
	        		columnName.equalsIgnoreCase("SENDERSYSID") || //$NON-NLS-1$
	        		columnName.equalsIgnoreCase("SAP_UPG") || //$NON-NLS-1$
	        		columnName.equalsIgnoreCase("PARENTCIRESNUM") || //$NON-NLS-1$
	        		msi.isAsUniqueId(columnName)) {
	            continue;
	        }

	        String fieldname = mv.getName();

	        String defaultvalue = mv.getDefaultValue();

	        // if the target mbo is of another type, skip fields it does not have
	        if(!getName().equalsIgnoreCase(mbo.getName())){
	            MboValueInfo passMvi = mboset.getMboSetInfo().getMboValueInfo(fieldname);
	            if (passMvi == null)
	            {
	                continue;
	            }
	        }

	        //dont worry if the src MBOs default value is an
	        //autokey type like &AUTOKEY&
	        if(!mbo.isForDM() && defaultvalue != null && (defaultvalue.equalsIgnoreCase("&AUTOKEY&") //$NON-NLS-1$
	                    || defaultvalue.equalsIgnoreCase("&SYSDATE&") //$NON-NLS-1$
	                    || defaultvalue.equalsIgnoreCase("&USERNAME&") //$NON-NLS-1$
	                    || defaultvalue.equalsIgnoreCase("&SEQUENCE&"))) //$NON-NLS-1$
	        {
	            continue;
	        }

	        String val = null;
			try {
			    // Type 18 fields are BLOBs and are copied as bytes.
			    if(mv.getTypeAsInt() == 18) {
			    	byte[] blob = getBytes(fieldname);
			    	mbo.setValue(fieldname, blob, 11L);
			    }
			    else {
			    	val = getString(fieldname);
			    	if(LOGGER.isDebugEnabled()){
			    		LOGGER.debug("CIRes.copyAttributes() copying field " + fieldname + " from CIRes: " + getString("ciresnum") + " to CIRes: " + mbo.getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			    	}
			        mbo.setValue(fieldname, val, 11L);
			    }
			}
			catch (Exception ex)
			{
			    if (getMboLogger().isErrorEnabled())
			    {
			        if (mv.getTypeAsInt() == 18) // Can not print out value if it is a BLOB
			        {
			            val = " which is a BLOB";
			        }
			        getMboLogger().error("Mbo copy, failed to set value " + val + " to field :" + fieldname + " for object " + mbo.getName() + " from object, ignoring error", ex);
			    }
			}
			
		}
		
	    //set all non persistent fields to defaults
	    mbo.setCopyDefaults();
	}
	
	/**
	 * This method copies this CIRes into newSet, together with
	 * its capacity specs and its search class
	 */

	public MboRemote copy(MboSetRemote newSet) throws MXException, RemoteException
	{
	    if(LOGGER.isDebugEnabled()){
	    	LOGGER.debug("Enter CIRes.copy() for CIRes " + getString("ciresnum") + "  Reservation: " + getString("reservationnum") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	    }
	    MboRemote newCIResRemote = null;    
		newCIResRemote = super.copy(newSet);
		// A copy keeps the source ciresnum, unlike duplicate, which gets a new key.
		newCIResRemote.setValue("ciresnum", getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$
		MboSetRemote ciResCapacitySpecSetRemote = (MboSetRemote)getMboSet("CIRESCAPACITYSPEC"); //$NON-NLS-1$
		MboSetRemote newCIResCapacitySpecSetRemote = (MboSetRemote)newCIResRemote.getMboSet("CIRESCAPACITYSPEC"); //$NON-NLS-1$
		if(!ciResCapacitySpecSetRemote.isEmpty()){
		    ciResCapacitySpecSetRemote.copy(newCIResCapacitySpecSetRemote);
		}
		MboSetRemote searchClassSetRemote = (MboSetRemote)getMboSet("SEARCHCLASS"); //$NON-NLS-1$
		MboSetRemote newSearchClassSetRemote = (MboSetRemote)newCIResRemote.getMboSet("SEARCHCLASS"); //$NON-NLS-1$
		if(!searchClassSetRemote.isEmpty()){
			SearchClassRemote searchClass = (SearchClassRemote) searchClassSetRemote.getMbo(0);
			SearchClassRemote newSearchClass = (SearchClassRemote) searchClass.copy(newSearchClassSetRemote);
			newCIResRemote.setValue("searchclassid", newSearchClass.getString("searchclassid")); //$NON-NLS-1$ //$NON-NLS-2$
	        RelationInfo ri = this.getThisMboSet().getMboSetInfo().getRelationInfo("SEARCHCLASS"); //$NON-NLS-1$
	        if (ri == null) {
	            Object[] params = { "SEARCHCLASS", this.getThisMboSet().getName() }; //$NON-NLS-1$
	            throw new MXSystemException("system", "norelationship", params); //$NON-NLS-1$ //$NON-NLS-2$
	        }
	        
	        // The SEARCHCLASS relationship is evaluated against the new CIRes, so the copied
	        // search class set is bound to the new owner.
	        String relationship = ri.getSqlExpr();
	        // reevaluate the relationship based on the newly created owner
	        SqlFormat sf = new SqlFormat(newCIResRemote, relationship);
	        String whereClause = sf.format();

	        // compare and set the where clause on the newSet if different
	        String currWhere = newSearchClassSetRemote.getRelationship();
	        if (!currWhere.equals(whereClause))
	        {
			    if(LOGGER.isDebugEnabled()){
			    	LOGGER.debug("Overriding where clause for copying of searchclass in  " + getString("ciresnum") + "  Reservation: " + getString("reservationnum") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			    }
	            newSearchClassSetRemote.setRelationship(whereClause);
	        }
		}
		return newCIResRemote;
	}

	public void canDelete() throws MXException, RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.canDelete() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		CIReservationRemote reservation = getReservation();
		// Deletion is allowed on a locked reservation only when the reservation itself is being
		// deleted.
		if (!reservation.canBeModified() && !reservation.toBeDeleted()) {
			if(LOGGER.isErrorEnabled()){
				LOGGER.error("CIRes.canDelete(): Cannot delete CIRes because of Reservation status."); //$NON-NLS-1$
			}
			
			throw new MXApplicationException("reservation", "InvalidStatusForDelete", //$NON-NLS-1$ //$NON-NLS-2$
					new String[] { getString("reservationnum") }); //$NON-NLS-1$
		}

		String status = getTranslator().toInternalString("CIRESSTATUS", //$NON-NLS-1$
				reservation.getString("status")); //$NON-NLS-1$

		// A RESERVED reservation must keep at least one CIRes.
		if (status.equals("RESERVED") && reservation.getMboSet("CIRES").count(16)==1){ //$NON-NLS-1$
			if(LOGGER.isErrorEnabled()){
				LOGGER.error("CIRes.canDelete(): Cannot delete CIRes because it is the last for this reservation."); //$NON-NLS-1$
			}
			
			throw new MXApplicationException("reservation", "LastCIRes", //$NON-NLS-1$ //$NON-NLS-2$
					new String[] { getString("ciresnum"), //$NON-NLS-1$
							getString("reservationnum") }); //$NON-NLS-1$
		}

	}

	
	public void delete(long accessModifier) throws MXException, RemoteException
	{

		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.delete() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
	    // Deleting a CIRes also deletes its search class, its capacity specs and its child CIRes.
	    super.delete(accessModifier);
	    MboSetRemote searchClassSet = (MboSetRemote) getMboSet("SEARCHCLASS"); //$NON-NLS-1$
	    if(!searchClassSet.isEmpty()){
	    	searchClassSet.deleteAll(MboConstants.NOACCESSCHECK);
	    }
	    MboSetRemote ciResSpecSet = (MboSetRemote) getMboSet("CIRESCAPACITYSPEC"); //$NON-NLS-1$
	    if(!ciResSpecSet.isEmpty()){
        	ciResSpecSet.deleteAll(MboConstants.NOACCESSCHECK);
	    }
	    
	    deleteChildren();
	    
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Exit CIRes.delete() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	
	@Override
	public void undelete() throws MXException, RemoteException {
		// Children are undeleted before the specs and search class of this CIRes.
		super.undelete();
		// undelete children first, before the spec and search criteria
		List<CIResRemote> childCIResList = getChildren();
		Iterator it = childCIResList.iterator();
		while(it.hasNext()) {
        	CIResRemote childCIRes = (CIResRemote)it.next();
        	childCIRes.undelete();
        }
	    getMboSet("CIRESCAPACITYSPEC").undeleteAll(); //$NON-NLS-1$
	    getMboSet("SEARCHCLASS").undeleteAll(); //$NON-NLS-1$
	}

	
	/** 
	 * This method is called to notify the CIRes object that the 
	 * capacity values (for common attributes or more in CIRESCAPACITYSPEC) 
	 * have been modified. 
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void notifyCapacityModified() throws MXException, RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.notifyCapacityModified() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		MboRemote reservation = getReservation();
		String status = getTranslator().toInternalString(
				"CIRESSTATUS", reservation.getString("status")); //$NON-NLS-1$ //$NON-NLS-2$
		if (status.equals("RESERVED")) { //$NON-NLS-1$
	        if(LOGGER.isDebugEnabled()){
	    		LOGGER.debug("CIRes.notifyCapacityModified(): Validation will be performed at save()"); //$NON-NLS-1$
	    	}
			validationRequired = true;
		} 
	}
	
	public CIResTypeAttrSetRemote getTypicalAttributes() throws MXException,
			RemoteException {
		CIResTypeAttrSetRemote attributeSet = null;
		// Without a cirestype there are no common attributes and null is returned; callers check
		// for null.
		if (!isNull("cirestype")) //$NON-NLS-1$
			attributeSet = (CIResTypeAttrSetRemote) getMboSet("CIRESTYPEATTR"); //$NON-NLS-1$
		return attributeSet;
	}

	public MboRemote getPersistentMbo(CIResTypeAttrRemote typicalAttribute) throws MXException, RemoteException {
		if (typicalAttribute != null && LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIRes.getPersistentMbo() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " with CIRESTYPE: " + typicalAttribute.getString("cirestype") + " and common attribute field: " + typicalAttribute.getString("ciresattr"));
		}
		MboSetRemote persistentSet = getPersistentMboSet(typicalAttribute);
		MboRemote ret = null;
		// find the appropriate MBO in the persistent set
		if (typicalAttribute.isNull("childcirestype")) { //$NON-NLS-1$
			int i = 0;
			// The loop stops at the first match, so only the first duplicate spec is used.
			for (MboRemote curr = persistentSet.getMbo(i++);
			ret==null && curr != null;
			curr = persistentSet.getMbo(i++)) {
				//Comparing MBOs. Use string so that do not get confused with underlying MBO
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("CIRes.getPersistentMbo(): Target assetattrid is: " + typicalAttribute.getString("targetassetattrid") + " Current MBO assetattrid is: " + curr.getString("assetattrid") + " Target section is " + typicalAttribute.getString("targetsection") + " Current MBO section is " + curr.getString("section"));
				}
				if (typicalAttribute.getString("targetassetattrid").equals(curr.getString("assetattrid"))) { //$NON-NLS-1$ //$NON-NLS-2$
					if (typicalAttribute.isNull("targetsection")) { //$NON-NLS-1$
						if (curr.isNull("section")) { //$NON-NLS-1$
							ret = curr;
						}
					} else if (typicalAttribute.getString("targetsection").equals( //$NON-NLS-1$
							curr.getString("section"))) { //$NON-NLS-1$
						ret = curr;
					}
				}
			}
		} else {
			String childCIResType = typicalAttribute
					.getString("childcirestype"); //$NON-NLS-1$
			int i = 0;

			// Otherwise the value lives in an implicit child CIRes of this one with the given
			// type; the first match wins.
			for (MboRemote curr = persistentSet.getMbo(i++);
			ret==null && curr != null;
			curr = persistentSet.getMbo(i++)) {
				if (curr.getString("parentciresnum").equals( //$NON-NLS-1$
						getString("ciresnum")) //$NON-NLS-1$
						&& curr.getBoolean("implicitcires") //$NON-NLS-1$
						&& childCIResType.equals(curr
								.getString("cirestype"))) { //$NON-NLS-1$
						ret = curr;
				}
			}
		}
		if (ret == null) {
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("CIRes.getPersistentMbo(): No persistent MBO returned."); //$NON-NLS-1$
			}
		} else {
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("CIRes.getPersistentMbo(): Persistent Mbo is " + ret.getName()); //$NON-NLS-1$
			}
		}
		return ret;
	}

	public MboSetRemote getPersistentMboSet(CIResTypeAttrRemote typicalAttribute)
			throws MXException, RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.getPersistentMboSet() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " and common attribute field: " + typicalAttribute.getString("ciresattr")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		MboSetRemote targetMboSet = null;

		if (typicalAttribute.isNull("childcirestype")) { //$NON-NLS-1$
			// The target MBO belongs to this CIRes so just
			// get the CIRESCAPACITYSPEC of the current CIRes
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("CIRes.getPersistentMboSet(): Target MBO is a CIResCapacitySpec"); //$NON-NLS-1$
			}
			targetMboSet = getMboSet("CIRESCAPACITYSPEC"); //$NON-NLS-1$
		
		} else { // Target MBO is a child CIRes
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("CIRes.getPersistentMboSet(): Target MBO is a CIRes"); //$NON-NLS-1$
			}
			// While init runs, the CIRES set of the reservation may still be loading this row, so
			// the CHILDCIRES relationship is used; at other times all CIRes of the reservation are
			// searched, which includes unsaved children.
			if(initInProgress){ 
				// During init use the CHILDCIRES relationship
				targetMboSet = getMboSet("CHILDCIRES"); //$NON-NLS-1$
			} else {
				// Otherwise use all the CIRes of the reservation
				MboRemote reservation = getReservation();
				targetMboSet = reservation.getMboSet("CIRES"); //$NON-NLS-1$
			}
		}
		return targetMboSet;
	}
	
	boolean hasCriteria() throws MXException, RemoteException {
		return hasCriteria(getTypicalAttributes());
	}
	
	boolean hasCriteria(MboSetRemote typicalAttributes) throws MXException, RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.hasCriteria() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		boolean hasCriteria = false;
		
		// A CIRes with a cinum always counts as having criteria. Without one, criteria are a
		// non-common capacity spec that is not being deleted, a common attribute with a value
		// (non-zero when it is a capacity attribute), or a non-empty search class.
		if (isNull("cinum")) { //$NON-NLS-1$
			// check for capacity specs that are not common attributes
			MboSetRemote capacitySpecs = getMboSet("CIRESCAPACITYSPEC"); //$NON-NLS-1$
			int i = 0;
			MboRemote capacitySpec = capacitySpecs.getMbo(i++);
			while (capacitySpec != null && !hasCriteria) {
				if(!capacitySpec.getBoolean("iscommonattr") && !capacitySpec.toBeDeleted()){ //$NON-NLS-1$
					hasCriteria = true;
				} else {
					capacitySpec = capacitySpecs.getMbo(i++);
				}
			}

			// Now check the common attributes
			i = 0;
			for (MboRemote typicalAttribute = typicalAttributes.getMbo(i++);
					typicalAttribute != null && !hasCriteria;
					typicalAttribute = typicalAttributes
							.getMbo(i++)) {
				if (!isNull(typicalAttribute.getString("ciresattr"))) { //$NON-NLS-1$
					if(!typicalAttribute.getBoolean("iscapacityattr")){ //$NON-NLS-1$
						hasCriteria = true; // hours/qty is not to be found
					} else if(getDouble(typicalAttribute.getString("ciresattr")) != 0){ //$NON-NLS-1$
						hasCriteria = true; // hours/qty is non-zero
					}
				}
			} // after all this, if there are no other criteria, then check search class
			if (!hasCriteria) {
				hasCriteria = hasSearchCriteria();
			}
		} else {
			hasCriteria = true;
		}

		return hasCriteria;
    }
	
	boolean hasSearchCriteria() throws MXException, RemoteException{
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.hasSearchCriteria() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		// A search class counts as empty when all four keys are null and it has no search specs
		// and no child search classes.
		boolean hasCriteria = true;
		MboRemote searchClass = getMboSet("SEARCHCLASS").moveFirst(); //$NON-NLS-1$
		if(searchClass != null) {
			if(searchClass.isNull("classstructureid") && //$NON-NLS-1$
			   searchClass.isNull("conditionnum") && //$NON-NLS-1$
			   searchClass.isNull("status") && //$NON-NLS-1$
			   searchClass.isNull("parentsearchclassid") && //$NON-NLS-1$
			   searchClass.getMboSet("SEARCHSPEC").count(16)==0 && //$NON-NLS-1$
			   searchClass.getMboSet("CHILDSEARCHCLASS").count(16) == 0){ //$NON-NLS-1$
				hasCriteria = false;
			}
		} else {
			// no search class so we can return false
			hasCriteria = false;
		}
		
		return hasCriteria;
	}
	
	public CIResCapacitySpecRemote getCapacitySpecForAttribute(String assetattrid, String section) throws MXException, RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.getCapacitySpecForAttribute() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " assetattrid: " + assetattrid + " section: " + section); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		CIResCapacitySpecRemote ret = null;
		MboSetRemote capacitySet = getMboSet("CIRESCAPACITYSPEC"); //$NON-NLS-1$
		// Both assetattrid and section must match; null is returned when none does.
		if(!capacitySet.isEmpty()){
			int i = 0;
			ret = (CIResCapacitySpecRemote) capacitySet.getMbo(i++);
			boolean found = false;
			while ( ret != null && !found)
		    {
		        if(CIReservationUtility.compareMboValue(ret, "assetattrid", assetattrid) //$NON-NLS-1$
		        		&& CIReservationUtility.compareMboValue(ret, "section", section)) //$NON-NLS-1$
		        {
		            found = true;
		        } else {
		        	ret = (CIResCapacitySpecRemote) capacitySet.getMbo(i++);
		        }
		    }
		}
		
		return ret;
	}

	public CIResRemote addChild() throws MXException, RemoteException{
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.addChild() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		CIReservationRemote reservation = getReservation();
		CIResSetRemote ciResSet = (CIResSetRemote) reservation.getMboSet("CIRES"); //$NON-NLS-1$
		CIResRemote childCIRes = (CIResRemote) ciResSet.addAtEnd();
		// A child is added to the reservation's CIRES set, points to this CIRes and takes its
		// exclusivity.
		childCIRes.setValue("parentciresnum", getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$
		childCIRes.setValue("isexclusive", getBoolean("isexclusive") , 11L); //$NON-NLS-1$ //$NON-NLS-2$
		return childCIRes;
	}
	
	public List<CIResRemote> getChildren() throws MXException, RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.getChildren() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		CIReservationRemote reservation = getReservation();
		CIResSetRemote ciResSet = (CIResSetRemote) reservation
				.getMboSet("CIRES"); //$NON-NLS-1$

		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("CIRes.getChildren() looking at  " + ciResSet.count() + " mbos."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		ArrayList<CIResRemote> childList = new ArrayList<CIResRemote>();
		String thisCIResNum = getString("ciresnum"); //$NON-NLS-1$
	
		// Children are found by parentciresnum among all CIRes of the reservation, including
		// unsaved ones.
		for (int i=0; i < ciResSet.count(); i++) {
			CIResRemote childCIRes = (CIResRemote) ciResSet.getMbo(i);
			if (childCIRes != null) {
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("CIRes.getChildren() looking at CIRes: " + childCIRes.getString("parentciresnum") + //$NON-NLS-1$ //$NON-NLS-2$
							" with parentciresnum: " + childCIRes.getString("parentciresnum")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if(thisCIResNum.equals(childCIRes.getString("parentciresnum"))){ //$NON-NLS-1$ 
					childList.add(childCIRes);
				}
			}		
		}

		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("CIRes.getChildren() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum") + " returning a list with " + childList.size() + " children."); //$NON-NLS-1$	 //$NON-NLS-2$	 //$NON-NLS-3$	 //$NON-NLS-4$	 //$NON-NLS-5$	 //$NON-NLS-6$	
		}
 
		return childList;
	}

	void deleteChildren() throws MXException, RemoteException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Enter CIRes.deleteChildren() for reservationnum: " + getString("reservationnum") + " CIResNum: " + getString("ciresnum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		CIReservationRemote reservation = getReservation();
		CIResSetRemote ciResSet = (CIResSetRemote) reservation
				.getMboSet("CIRES"); //$NON-NLS-1$

		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("CIRes.deleteChildren() looking at  " + ciResSet.count() + " mbos."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		int i=0 ;
		CIResRemote childCIRes = (CIResRemote) ciResSet.getMbo(i++);
		String thisCIResNum = getString("ciresnum"); //$NON-NLS-1$
	
		while(childCIRes != null) {
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("CIRes.deleteChildren() looking at CIRes: " + childCIRes.getString("parentciresnum") + //$NON-NLS-1$ //$NON-NLS-2$
						" with parentciresnum: " + childCIRes.getString("parentciresnum")); //$NON-NLS-1$ //$NON-NLS-2$
			}
				// Each child is deleted through delete, so its own specs and children are deleted
				// in turn.
				if(thisCIResNum.equals(childCIRes.getString("parentciresnum"))){ //$NON-NLS-1$ 
					childCIRes.delete(MboConstants.NOACCESSCHECK);
				}
			childCIRes = (CIResRemote) ciResSet.getMbo(i++);
		}

	}

}
