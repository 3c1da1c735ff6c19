package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import psdi.app.ci.CIRemote;
import psdi.app.ci.CISetRemote;
import psdi.app.ci.CISpecRemote;
import psdi.app.ci.CISpecSetRemote;
import psdi.app.inventory.InventoryServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

/**
 * This class represents the capacity requested for an asset attribute. An
 * instance of this class represents the amount of capacity for a single asset
 * attribute for a ci in a CIRes. Each instance is a requirement for the ci that
 * is to be reserved.
 */
public class CIResCapacitySpec extends Mbo implements CIResCapacitySpecRemote,
		CIReservationConstants {

	boolean validationRequired = false;
	boolean validateInProgress = false;
	
	public boolean isValidateInProgress() {
		return validateInProgress;
	}

	public void setValidateInProgress(boolean validateInProgress) {
		this.validateInProgress = validateInProgress;
	}

	private final static MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;

	public CIResCapacitySpec(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		try {
			// A new record takes its keys from the owner: from a CIRes it copies ciresnum,
			// reservationnum and cinum, and from a reservation only reservationnum. With no owner,
			// nothing is copied and no validation is flagged.
			if (this.toBeAdded()) {
				MboRemote owner = getOwner();
				if (owner != null) {
					if (owner instanceof CIRes) {
						this.setValue("ciresnum", owner.getString("ciresnum"),11L);
						this.setValue("reservationnum", owner.getString("reservationnum"),11L);
						this.setValue("cinum", owner.getString("cinum"),11L);
						if (LOGGER.isDebugEnabled()) {
							LOGGER
									.debug("Enter CIResCapacitySpec.init() for Mbo toBeAdded and setting fields from CIRes owner. Reservation: "
											+ this.getString("reservationnum") + " CIRes: " + this.getString("ciresnum"));
						}
					} else if (owner instanceof CIReservation) {
						this.setValue("reservationnum", owner.getString("reservationnum"),11L);						
						if (LOGGER.isDebugEnabled()) {
							LOGGER
									.debug("Enter CIResCapacitySpec.init() for Mbo toBeAdded and setting fields from reservation owner. Reservation: "
											+ this.getString("reservationnum"));
						}

					}
					notifyCapacityModified(); // let the reservation know that a
												// validation is required
				}
			} else {
				// An existing record's keys are made read-only, so its link to the CIRes,
				// the reservation and the CI spec cannot be moved.
				this.setFieldFlag("ciresnum", MboConstants.READONLY, true);
				this.setFieldFlag("reservationnum", MboConstants.READONLY, true);				
				this.setFieldFlag("assetattrid", MboConstants.READONLY, true);
				this.setFieldFlag("section", MboConstants.READONLY, true);
				MboRemote reservation = this.getReservation();
				if (LOGGER.isDebugEnabled()) {
					LOGGER
							.debug("In CIResCapacitySpec.init() with reservation: "
									+ reservation
											.getString("reservationnum")
									+ " and CIResNum: "
									+ this.getString("ciresnum"));
				}
				// numvalue is not stored in display form here. It is rebuilt from
				// normalizednumvalue, which is kept in the base unit. With a unit, the value is
				// converted from base into measureunitid.
				if (this.isNull("measureunitid")) {
					// without a unit of measure the normalized value is
					// the display value
					this
							.setValue("numvalue", this
									.getString("normalizednumvalue"),11L);
				} else if (!this.isNull("normalizednumvalue")) {
					// convert from normalized num value into display value
					this                                          
							.setValue("numvalue",convertToNewUnitsOfMeasure(this.getDouble("normalizednumvalue"),				
									null, this.getString("measureunitid")),11L);
				}
				// NOUPDATE locks the record against changes when the reservation's status no longer
				// allows changes.
				if (!((CIReservationRemote) reservation).canBeModified()) {
					this.setFlag(MboConstants.NOUPDATE, true);
				}
			}
		} catch (RemoteException re) {
			// A remote failure during init is reported as a system error, and the original cause
			// is not kept.
			throw new MXSystemException("system", "unknownobject");
		}
	}

	public void add() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIResCapacitySpec.add()");
		}

		this.setValue("iscommonattr", false,11L);

		Date systemDate = ((AppService) this.getMboServer()).getMXServer()
				.getDate();
		// must use system date, don't want user to manipulate.
		this.setValue("CHANGEDATE", systemDate,11L);
		this.setValue("CHANGEBY", getUserInfo().getUserName(),11L);		
		
	}

	/**
	 * This set is shared by all instances and filled lazily on first use. The three fields are not
	 * copied when the spec is duplicated, so a copy gets its own reservation number and audit
	 * stamp.
	 */
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	static private volatile boolean isHashSetLoaded = false;

	static synchronized private void loadSkipFieldCopyHashSet() {
		// The flag is set only after the fields are added, so no caller reads a set that is not
		// yet full.
		if (isHashSetLoaded) {
			return;
		}
		skipFieldCopy.add("RESERVATIONNUM");
		skipFieldCopy.add("CHANGEDATE");
		skipFieldCopy.add("CHANGEBY");
		isHashSetLoaded = true;
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		if (!isHashSetLoaded) {
			loadSkipFieldCopyHashSet();
		}
		return skipFieldCopy.contains(mvi.getName());
	}

	/**
	 * The CIRes is resolved in this order: the owner itself if it is a CIRes, a match on ciresnum
	 * among the owning reservation's CIRes records, and otherwise the CIRES relationship. Throws
	 * CIResDoesNotExist if none is found.
	 */
	public CIResRemote getCIRes() throws MXException, RemoteException {
		MboRemote ciRes = this.getOwner();
		if (ciRes == null) {
			ciRes = getMboSet("CIRES").getMbo(0);
		} else if (ciRes instanceof CIReservation) {
			// the owner may be the reservation.
			MboSetRemote ciResSet = ciRes.getMboSet("CIRES");
			int i = 0;
			ciRes = ciResSet.getMbo(i++);
			boolean found = false;
			while ((ciRes != null) && (!found)) {
				if (ciRes.getString("ciresnum").equals(
						this.getString("ciresnum"))) {
					found = true;
				} else {
					ciRes = ciResSet.getMbo(i++);
				}
			}
		}
		// A reservation owner that has no matching CIRes ends the search with null, so this also
		// falls back to the relationship.
		if (!(ciRes instanceof CIRes)) {
			// if we didn't find it as the owner, let's get it from the
			// DB. The owner may have changed for this mbo and the
			// ciResSet may not have this one in transaction.
			ciRes = getMboSet("CIRES").getMbo(0);
		}
		if (ciRes == null) {
			throw new MXApplicationException("reservation",
					"CIResDoesNotExist", new String[] {
							this.getString("ciresnum"),
							this.getString("reservationnum") });
		}
		return (CIResRemote) ciRes;
	}

	public void undelete() throws MXException, RemoteException {
		// when we undelete this spec, make sure that the CI matches
		// the parent CIRes
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIResCapacitySpec.undelete() for CIResCapacitySpec with reservationnum "
							+ this.getString("reservationnum")
							+ " and CIResNum "
							+ this.getString("ciresnum")
							+ " CI: "
							+ this.getString("cinum")
							+ " Attribute: "
							+ this.getString("assetattrid"));
		}
		// After the restore, cinum is realigned to the parent, since the parent's CI may have
		// changed while this record was deleted.
		super.undelete();
		CIResRemote ciRes = getCIRes();
		this.setValue("cinum", ciRes.getString("cinum"));
	}

	public void appValidate() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIResCapacitySpec.appValidate() for CIResCapacitySpec with reservationnum "
							+ this.getString("reservationnum")
							+ " and CIResNum "
							+ this.getString("ciresnum")
							+ " CI: "
							+ this.getString("cinum")
							+ " Attribute: "
							+ this.getString("assetattrid"));
		}
		CIResRemote ciRes = getCIRes();
		String status = this.getTranslator().toInternalString("CIRESSTATUS", getReservation().getString("status"));

		// A missing cinum is filled from the parent CIRes, which also forces a capacity check at
		// save. It throws only when the parent has no CI either and the reservation is past DRAFT.
		if (this.isNull("cinum")) {
			// the following condition should never occur
			if ((ciRes.isNull("cinum")) && (!status.equals("DRAFT"))) {
				throw new MXApplicationException("reservation",
						"MissingCINum", new String[] {
								this.getString("ciresnum"),
								this.getString("reservationnum") });
			} else {
				// take the CI from the parent CIRes
				this.setValue("cinum", ciRes.getString("cinum"),11L);
				validationRequired = true;
			}
		} // the CI of the parent CIRes may have been changed but this
		// mbo has not
		else if (!this.getString("cinum").equals(ciRes.getString("cinum"))) {
			throw new MXApplicationException("reservation", "DifferentCI",
					new String[] { this.getString("cinum"),
							ciRes.getString("cinum"),
							this.getString("ciresnum"),
							this.getString("reservationnum") });
		}
		// Outside DRAFT, an amount is required.
		if (!status.equals("DRAFT")) {
			if (this.isNull("normalizednumvalue")) {
				throw new MXApplicationException("reservation", "NoNumValue",
						new String[] { this.getString("assetattrid"),
								this.getString("cinum"),
								this.getString("ciresnum"),
								this.getString("reservationnum") });
			}
		}
		super.appValidate();
	}

	public synchronized void save() throws MXException, RemoteException {
		// if CI is exclusive, make sure the capacity is not greater
		// than the capacity of the CI itself

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIResCapacitySpec.save() with validationRequired: "
							+ validationRequired
							+ " reservationnum: "
							+ this.getString("reservationnum")
							+ " CIResNum: "
							+ this.getString("ciresnum")
							+ " CI: "
							+ this.getString("cinum")
							+ " Attribute: "
							+ this.getString("assetattrid"));
		}
		// validationRequired is set by notifyCapacityModified only when the reservation is
		// RESERVED, or by appValidate when cinum is taken from the parent CIRes. Drafts save
		// without a capacity check.
		if (validationRequired) {
			// while validating, the related sets are reset before they are read
			this.setValidateInProgress(true);
			if (getCIRes().getBoolean("isexclusive")) {
				validateCITotalCapacity();
			} else {
				validateSharedCapacity();
			}
			this.setValidateInProgress(false);
			validationRequired = false;
		}
		super.save();
	}

	public CIRemote getCI() throws MXException, RemoteException {
		CISetRemote ciSet = (CISetRemote) (getMboSet("CI"));
		MboRemote reservation = this.getReservation();
		// A reset is forced when either this spec or its reservation is validating.
		if ((this.isValidateInProgress()) || ((CIReservation)reservation).isValidateInProgress()){
			ciSet.reset();
		}
		CIRemote ci = (CIRemote) ciSet.getMbo(0);
		if (ci == null) {
			throw new MXApplicationException("reservation", "CINotExist",
					new String[] { this.getString("cinum"),
							this.getString("ciresnum"),
							this.getString("reservationnum") });
		}
		return ci;
	}
/**
 * Throws an exception if the requested capacity is greater than
 * the numvalue specified in the CI spec.
 */
	public void validateCITotalCapacity() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIResCapacitySpec.validateCITotalCapacity() with reservationnum: "
							+ this.getString("reservationnum")
							+ " CIResNum: "
							+ this.getString("ciresnum")
							+ " CI: "
							+ this.getString("cinum")
							+ " Attribute: "
							+ this.getString("assetattrid"));
		}
		// With no amount, CI or attribute, nothing is checked.
		if ((!this.isNull("normalizednumvalue")) && (!this.isNull("cinum"))
				&& (!this.isNull("assetattrid"))) {
			MboRemote ciSpec = getCISpec();
			double requestedCapacity = this.getDouble("normalizednumvalue");
			double ciCapacity = ciSpec.getDouble("numvalue");
			// Without a CI-spec unit, the normalized request is compared directly with the CI's
			// numvalue. With a unit, the display value is converted from this record's unit into
			// the CI's unit instead.
			if (ciSpec.isNull("measureunitid")) {
				if (requestedCapacity > ciCapacity) {
					if (LOGGER.isErrorEnabled()) {
						LOGGER
								.error("CIResCapacitySpec.validateCITotalCapacity(): The capacity requested ("
										+ requestedCapacity
										+ ") for the attribute "
										+ this.getString("assetattrid")
										+ " on the CI: "
										+ this.getString("cinum")
										+ " exceeds the total capacity ("
										+ ciCapacity + ")");
					}
					throw new MXApplicationException("reservation",
							"TotalCapacityExceeded", new String[] {
									this.getString("assetattrid"),
									this.getString("cinum"),
									this.getString("ciresnum"),
									this.getString("reservationnum") });

				}
			} else if (convertToNewUnitsOfMeasure(this.getDouble("numvalue"),
					this.getString("measureunitid"), ciSpec
							.getString("measureunitid")) > ciCapacity) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER
							.error("CIResCapacitySpec.validateCITotalCapacity(): The capacity requested ("
									+ this.getDouble("numvalue")
									+ " "
									+ this.getString("measureunitid")
									+ ") for the attribute "
									+ this.getString("assetattrid")
									+ " on the CI: "
									+ this.getString("cinum")
									+ " exceeds the total capacity ("
									+ ciCapacity
									+ " "
									+ ciSpec.getString("measureunitid") + ")");
				}
				throw new MXApplicationException("reservation",
						"TotalCapacityExceeded", new String[] {
								this.getString("assetattrid"),
								this.getString("cinum"),
								this.getString("ciresnum"),
								this.getString("reservationnum") });
			}
		}
	}
	
	/**
	 * Converts the numvalue of this record from its own unit of measure
	 * into "toUOM".
	 */
		public double convertToNewUnitsOfMeasure(String toUOM)
				throws MXException, RemoteException {
			double currentValue = this.getDouble("numvalue");
			String fromUOM = this.getString("measureunitid");
			if (LOGGER.isDebugEnabled()) {
				LOGGER
						.debug("Enter CIResCapacitySpec.convertToNewUnitsOfMeasure(): currentValue:  "
								+ currentValue + " FromUnitOfMeasure: "
								+ fromUOM + " ToUnitofMeasure = " + toUOM);
			}
			double ret = currentValue;

			// Any application error from the conversion is reported as
			// ConversionNotPossibleForCIRES, which carries this record's keys. The original
			// message is dropped.
			try {
				ret = convertToNewUnitsOfMeasure(currentValue, fromUOM, toUOM);
			} catch (MXApplicationException typeMax) {
				// exception type is how inventory service signifies that
				// conversion is not possible.
				throw new MXApplicationException("reservation",
						"ConversionNotPossibleForCIRES", new String[] {
								fromUOM, toUOM,
								this.getString("assetattrid"),
								this.getString("cinum"),
								this.getString("ciresnum"),
								this.getString("reservationnum") });

			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER
						.debug("CIResCapacitySpec.convertToNewUnitsOfMeasure() returning with ret =  "
								+ ret);
			}

			return ret;
		}
		
		/**
		 * Convert capacity from "fromUOM" to "toUOM". If "fromUOM" is null or
		 * empty, the value is converted from the base unit of "toUOM". If
		 * "toUOM" is null or empty, the value is converted into the base unit
		 * of "fromUOM". If both are empty, or they are equal, no conversion is
		 * done.
		 */
		public double convertToNewUnitsOfMeasure(double currentValue,
				String fromUOM, String toUOM) throws MXException,
				RemoteException {
	
			if (LOGGER.isDebugEnabled()) {
				LOGGER
						.debug("Enter CIResCapacitySpec.convertToNewUnitsOfMeasure(): currentValue:  "
								+ currentValue + " FromUnitOfMeasure: "
								+ fromUOM + " ToUnitofMeasure = " + toUOM);
			}
			// Zero is returned unconverted, and the inventory service is never looked up.
			if (currentValue == 0.0) {
				return currentValue;
			}
			double ret = currentValue;
			InventoryServiceRemote inventoryService = (InventoryServiceRemote) MXServer
					.getMXServer().lookup("INVENTORY");
			double conversionFactor = 1.0;
			// An empty fromUOM means the value is in toUOM's base unit. Example: 2 with base GB
			// and to MB gives 2 × factor(GB→MB).
			if (CIReservationUtility.isEmpty(fromUOM)) {
				if (!CIReservationUtility.isEmpty(toUOM)) {
					String baseUOM = getBaseUnitOfMeasure(toUOM);
					conversionFactor = inventoryService.getConversionFactor(
							getUserInfo(), baseUOM, toUOM, "PMSCS1", "");
					if (LOGGER.isDebugEnabled()) {
						LOGGER
								.debug("CIResCapacitySpec.convertToNewUnitsOfMeasure() conversion factor =  "
										+ conversionFactor);
					}
					ret = currentValue * conversionFactor;
				}
			} else if (CIReservationUtility.isEmpty(toUOM)) {

				String baseUOM = getBaseUnitOfMeasure(fromUOM);
				conversionFactor = inventoryService.getConversionFactor(
						getUserInfo(), fromUOM, baseUOM, "PMSCS1", "");
				if (LOGGER.isDebugEnabled()) {
					LOGGER
							.debug("CIResCapacitySpec.convertToNewUnitsOfMeasure() conversion factor =  "
									+ conversionFactor);
				}
				ret = currentValue * conversionFactor;

			} else if (!toUOM.equalsIgnoreCase(fromUOM)) {
				conversionFactor = inventoryService
						.getConversionFactor(getUserInfo(), fromUOM, toUOM,
								"PMSCS1", "");
				if (LOGGER.isDebugEnabled()) {
					LOGGER
							.debug("CIResCapacitySpec.convertToNewUnitsOfMeasure() conversion factor =  "
									+ conversionFactor);
				}
				ret = currentValue * conversionFactor;
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER
						.debug("CIResCapacitySpec.convertToNewUnitsOfMeasure(): "
								+ currentValue + " " + fromUOM + " = " + ret
								+ " " + toUOM);
			}
			return ret;
		}
		
		/**
		 * Looks up the unit that "uom" converts to and that itself converts
		 * to nothing further. Returns "uom" when no such conversion exists.
		 */
		public String getBaseUnitOfMeasure(String uom) throws MXException, RemoteException{
			String baseUOM = uom;
			MboServerInterface service = this.getMboServer();
			MboSetRemote conversionSet = service.getMboSet("CONVERSION",this.getUserInfo());
			if (LOGGER.isDebugEnabled()) {
				LOGGER
						.debug("CIResCapacitySpec.getBaseUnitOfMeasure() for uom = "
								+ uom);
			}
			// The base is the target of a conversion from uom whose target has no further
			// conversion of its own. If several rows match, the first one is used. With no match,
			// uom is its own base.
			String sqlCondition = "tomeasureunit not in (select frommeasureunit from conversion where 1=1) and frommeasureunit=:1";
			SqlFormat sqlf1 = new SqlFormat(this, sqlCondition);
			sqlf1.setObject(1, "conversion", "frommeasureunit", uom);
			conversionSet.setWhere(sqlf1.format());
			conversionSet.reset();
			MboRemote conversion = conversionSet.getMbo(0);
			if (conversion != null){
				baseUOM = conversion.getString("tomeasureunit");
				if (LOGGER.isDebugEnabled()) {
					LOGGER
							.debug("CIResCapacitySpec.getBaseUnitOfMeasure() conversionSet.count, baseUOM = "
									+ conversionSet.count()	+ ", " + baseUOM);
				}
			}
			conversionSet.close();
			if (LOGGER.isDebugEnabled()) {
				LOGGER
						.debug("CIResCapacitySpec.getBaseUnitOfMeasure() exit with baseUOM = "
								+ baseUOM	);
			}		
			return baseUOM;
		}
		
	/**
	 * Validates the capacity against other reservations or this CI only for the
	 * time period specified by this reservation.
	 */
	public void validateSharedCapacity() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIResCapacitySpec.validateSharedCapacity() with reservationnum: "
							+ this.getString("reservationnum")
							+ " CIResNum: "
							+ this.getString("ciresnum")
							+ " CI: "
							+ this.getString("cinum")
							+ " Attribute: "
							+ this.getString("assetattrid"));
		}
		CIReservationRemote thisReservation = (CIReservationRemote) this
				.getReservation();
		Date asOfDate = null;
		// A reservation already under way is checked from the current server time, so time already
		// past is not counted. Otherwise it is checked from its own start.
		if (thisReservation.hasStarted()) {
			// our reservation is in progress, as of date is now.
			asOfDate = ((AppService) this.getMboServer()).getMXServer()
					.getDate();
		} else {
			asOfDate = thisReservation.getDate("starttime");
		}
		validateSharedCapacity(asOfDate);
	}
	/**
	 * Validates that there are no reservations including this one as of a 
	 * date that would go over the total capacity of the CI.
	 */
	public void validateSharedCapacity(Date asOfDate) throws MXException, RemoteException {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Enter CIResCapacitySpec.validateSharedCapacity() as of: " + asOfDate + " with reservationnum: "
								+ this.getString("reservationnum")
								+ " CIResNum: "
								+ this.getString("ciresnum")
								+ " CI: "
								+ this.getString("cinum")
								+ " Attribute: "
								+ this.getString("assetattrid"));
			}
			// Nothing is checked until CI, attribute and amount are all set, and nothing is
			// checked for a completed reservation.
			if  ((this.isNull("normalizednumvalue")) || (this.isNull("cinum")) || (this.isNull("assetattrid"))) {
				// nothing to validate
				return;
			}
			CIReservationRemote thisReservation = (CIReservationRemote) this
					.getReservation();
			if (thisReservation.hasCompleted()){
				//the reservation is over, there is nothing left to validate.
				return;
			}
			// With no start time, no window exists, so only the total-capacity limit can be
			// checked.
			if (thisReservation.isNull("starttime")){
				//there is no time window for this reservation, treat it like its exclusive.
				validateCITotalCapacity();
			}else{
				// Both maps are keyed by date, and each date holds a list, so several specs with
				// equal times are kept. startTimes and endTimes must hold the same set of specs,
				// or the sweep gives back capacity it never took, or never gives it back.
				TreeMap<Date, ArrayList<MboRemote>> startTimes = new TreeMap<Date, ArrayList<MboRemote>>();
				TreeMap<Date, ArrayList<MboRemote>> endTimes = new TreeMap<Date, ArrayList<MboRemote>>();
				//keep track of the reservations encountered in the transaction, so that
				//they are not counted again when reading from the DB.
				Set<String> visitedReservations = new HashSet<String>(); 
				
				//get reservations that we're inserting/updating.
				getCIResCapacityForReservationsInTransaction(asOfDate, thisReservation, startTimes, endTimes, visitedReservations);
				//Now get other saved reservations in the DB that overlap this one.
				getCiResCapacityForReservationsInDB(asOfDate, thisReservation, startTimes, endTimes, visitedReservations);				
				//if we are in a reservation with other CIRes's for the same CI etc, include those too.
				getOtherCIResInThisReservation(asOfDate, thisReservation, startTimes, endTimes);
				
				// validate the overlaps. We have a list of reservations in startTime order, so its easier to calculate.
				validateAvailableAttrCapacity(startTimes, endTimes);
			}
		}
	
	private void getOtherCIResInThisReservation(Date asOfDate,
			CIReservationRemote thisReservation,
			TreeMap<Date, ArrayList<MboRemote>> startTimes,
			TreeMap<Date, ArrayList<MboRemote>> endTimes) throws MXException, RemoteException {
		CIResSetRemote ciResForThisReservationSet = (CIResSetRemote)thisReservation.getMboSet("CIRES");		
		Date ourEndTime = thisReservation.getDate("endtime");

		int i = 0;				
		CIResRemote currCIRes = (CIResRemote)ciResForThisReservationSet.getMbo(i++);
		while (currCIRes!= null){				
			if (!currCIRes.toBeDeleted()){
				CIResCapacitySpecSetRemote capacitySet = (CIResCapacitySpecSetRemote)currCIRes.getMboSet("CIRESCAPACITYSPEC");					
				int j = 0;
				CIResCapacitySpec currCapacity = (CIResCapacitySpec)capacitySet.getMbo(j++);
				while (currCapacity!= null){
					// A sibling counts only when it is not deleted, is not this spec, and has the
					// same CI and attribute. Its section must also match: both null, or equal
					// strings.
					if ((!currCapacity.toBeDeleted()) &&
							(!this.getString("cirescapacityspecid").equals(currCapacity.getString("cirescapacityspecid"))) &&
							(this.getString("cinum").equals(currCapacity.getString("cinum"))) &&
							(this.getString("assetattrid").equals(currCapacity.getString("assetattrid"))) &&
							((this.isNull("section") && currCapacity.isNull("section")) || 
							((!this.isNull("section")) && (this.getString("section").equals(currCapacity.getString("section")))))){						
						
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("CIResCapacitySpec.validateSharedCapacity() including CIResCapacitySpec in " +
									"our reservationnum: "	+ currCapacity.getString("reservationnum")
									+ " CIResNum: "	+ currCapacity.getString("ciresnum")
									+ " CI: "+ currCapacity.getString("cinum")
									+ " Attribute: "+ currCapacity.getString("assetattrid"));
						}
						CIReservationUtility.addMboToSortedTree(startTimes, asOfDate, currCapacity);
						CIReservationUtility.addMboToSortedTree(endTimes, ourEndTime, currCapacity);
							}
						currCapacity = (CIResCapacitySpec)capacitySet.getMbo(j++);
					}
				}
				
				currCIRes = (CIResRemote)ciResForThisReservationSet.getMbo(i++);
		}
	}

	private void getCiResCapacityForReservationsInDB(Date asOfDate,
			CIReservationRemote thisReservation,
			TreeMap<Date, ArrayList<MboRemote>> startTimes,
			TreeMap<Date, ArrayList<MboRemote>> endTimes,
			Set<String> visitedReservations) throws MXException, RemoteException {
		
		MboSetRemote ciResCapacitySpecSet = this.getMboSet("RESERVEDCAPACITYFORCIRES");
		// The cached relationship sets are re-read while validating, so values changed earlier in
		// this save are seen.
		if ((this.isValidateInProgress()) || ((CIReservation)thisReservation).isValidateInProgress()){
			ciResCapacitySpecSet.reset();
		}
		MboRemote ciResCapacitySpec = ciResCapacitySpecSet.getMbo(0);
		int i = 1;
		while (ciResCapacitySpec != null){
			//make sure we skip the reservations in progress and the ones that have been deleted in this uncommited transaction.
			if ((!ciResCapacitySpec.toBeDeleted()) && (!visitedReservations.contains(ciResCapacitySpec.getString("RESERVATIONNUM")))){
				// The window comes from the saved reservation rather than the owner being edited,
				// so rows from other reservations use their committed times.
				MboRemote reservation = ((CIResCapacitySpec)ciResCapacitySpec).getReservationFromDB();
				if (CIReservationUtility.windowsOverlap(asOfDate, thisReservation
						.getDate("endtime"), reservation.getDate("starttime"),
						reservation.getDate("endtime"))) {
					Date startTime = reservation.getDate("starttime");
					CIReservationUtility.addMboToSortedTree(startTimes, startTime, ciResCapacitySpec);
					Date endTime = reservation.getDate("endtime");
					CIReservationUtility.addMboToSortedTree(endTimes, endTime, ciResCapacitySpec);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("CIResCapacitySpec.validateSharedCapacity() including CIResCapacitySpec with reservationnum: "
								+ ciResCapacitySpec.getString("reservationnum")
								+ " CIResNum: "
								+ ciResCapacitySpec.getString("ciresnum")
								+ " CI: "
								+ ciResCapacitySpec.getString("cinum")
								+ " Attribute: "
								+ ciResCapacitySpec.getString("assetattrid"));
					}
				}
			}
			ciResCapacitySpec = ciResCapacitySpecSet.getMbo(i++);
		}
	}

	private void getCIResCapacityForReservationsInTransaction(Date asOfDate,
			CIReservationRemote thisReservation,
			TreeMap<Date, ArrayList<MboRemote>> startTimes,
			TreeMap<Date, ArrayList<MboRemote>> endTimes,
			Set<String> visitedReservations) throws RemoteException,
			MXException {
		Iterator<CIReservationRemote> reservationIterator = thisReservation.transactionIterator();
		while (reservationIterator.hasNext()){
			MboRemote currReservation = reservationIterator.next();			
			// The reservation being validated is left out here. Its CIRes records are added by
			// getOtherCIResInThisReservation, which keeps them from being counted twice.
			if (thisReservation.getUniqueIDValue() == currReservation.getUniqueIDValue()){
				//don't put our reservation in our calculation
				continue;
			}
			
			// Ignore reservations that are not reserved.
			String status = this.getTranslator().toInternalString(
					"ciresstatus", currReservation.getString("status"), this);
			// Only reservations in RESERVED status hold capacity. Drafts and other states in the
			// transaction are ignored, and they are not marked visited, so their DB rows are still
			// read.
			if (!status.equals("RESERVED")) {
				continue;
			}
			visitedReservations.add(currReservation.getString("RESERVATIONNUM"));
			MboSetRemote myCiRes = currReservation.getMboSet("CIRES");			
			int myCiResCount = 0;
			CIResRemote currCIRes = (CIResRemote)myCiRes.getMbo(myCiResCount++);
			while (currCIRes!= null){
				
				if (!currCIRes.toBeDeleted()){
					CIResCapacitySpecSetRemote capacitySet = (CIResCapacitySpecSetRemote)currCIRes.getMboSet("CIRESCAPACITYSPEC");					
					int j = 0;
					CIResCapacitySpec currCapacity = (CIResCapacitySpec)capacitySet.getMbo(j++);
					while (currCapacity!= null){
						if ((!currCapacity.toBeDeleted()) &&
								(!this.getString("cirescapacityspecid").equals(currCapacity.getString("cirescapacityspecid"))) &&
								(this.getString("cinum").equals(currCapacity.getString("cinum"))) &&
								(this.getString("assetattrid").equals(currCapacity.getString("assetattrid"))) &&
								((this.isNull("section") && currCapacity.isNull("section")) || 
								((!this.isNull("section")) && (this.getString("section").equals(currCapacity.getString("section")))))){								
								if (CIReservationUtility.windowsOverlap(asOfDate, thisReservation
										.getDate("endtime"), currReservation.getDate("starttime"),
										currReservation.getDate("endtime"))) {
									Date startTime = currReservation.getDate("starttime");
									CIReservationUtility.addMboToSortedTree(startTimes, startTime, currCapacity);
									Date endTime = currReservation.getDate("endtime");
									CIReservationUtility.addMboToSortedTree(endTimes, endTime, currCapacity);
									if (LOGGER.isDebugEnabled()) {
										LOGGER.debug("CIResCapacitySpec.validateSharedCapacity() including CIResCapacitySpec with reservationnum: "
												+ currCapacity.getString("reservationnum")
												+ " CIResNum: "
												+ currCapacity.getString("ciresnum")
												+ " CI: "
												+ currCapacity.getString("cinum")
												+ " Attribute: "
												+ currCapacity.getString("assetattrid"));
									}
								}
							}
							currCapacity = (CIResCapacitySpec)capacitySet.getMbo(j++);
						}
					}
					currCIRes = (CIResRemote)myCiRes.getMbo(myCiResCount++);
				}
			}
	}
	/**
	 * Validates that there are no reservations during the
	 * time period requested for the given CI and 
	 * asset attribute that would go over the total capacity of the CI.
	 */
	public void validateAvailableAttrCapacity(TreeMap<Date, ArrayList<MboRemote>> startTimes,
			TreeMap<Date, ArrayList<MboRemote>> endTimes) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIResCapacitySpec.validateAvailableAttrCapacity() with Reservationnum: "
							+ this.getString("reservationnum")
							+ " CIResNum: "
							+ this.getString("ciresnum")
							+ " CI: "
							+ this.getString("cinum")
							+ " Attribute: "
							+ this.getString("assetattrid"));
		}
		// ensure that the capacity being requested does not exceed the total
		// amount.
		validateCITotalCapacity();
		// A missing CI spec for this attribute and section is an error, and the message includes
		// the section.
		MboRemote ciSpec = this.getMboSet("CISPEC").getMbo(0);
		if (ciSpec == null){
			throw new MXApplicationException("reservation",
					"NoCISpecForSection", new String[] {
							this.getString("assetattrid"),
							this.getString("section"),
							this.getString("ciresnum"),
							this.getString("reservationnum"),
							this.getString("cinum")
							});
		}
		double requestedCapacity = this.getDouble("normalizednumvalue");
		double ciCapacity = ciSpec.getDouble("numvalue");
		// Capacity is brought into the base unit so it is compared in the same unit as
		// normalizednumvalue. A conversion that is not possible throws from the inventory service.
		if (!ciSpec.isNull("measureunitid")) {
			ciCapacity = convertToNewUnitsOfMeasure(ciSpec.getDouble("numvalue"),
					ciSpec.getString("measureunitid"), null);
		}
		String attrID = this.getString("assetattrid");
		// at the start, all capacity is available
		double availableCapacity = ciCapacity;
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("CIResCapacitySpec.validateAvailableAttrCapacity(): ciresnum = "
							+ this.getString("ciresnum")
							+ " attribute =  "
							+ attrID
							+ " requestedCapacity = "
							+ requestedCapacity
							+ "units . Total capacity for the CI in units: "
							+ ciCapacity);
		}

		// Sweep over the reservation windows in start-time order. Each start subtracts its spec's
		// normalized amount from the available capacity, and the request is checked after every
		// subtraction. Before moving to the next start, every end time in [previous cursor, next
		// start + 1 ms) gives its amount back. Example: CI capacity 10, request 4, specs A=3
		// starting at 9:00 and B=5 starting at 9:30. After A, 7 is available and 7 >= 4 passes. If
		// A ends at 9:20, it is returned before B is subtracted, so 10-5=5 also passes. Without
		// that end, 2 < 4 throws AvailableCapacityExceeded. An empty start map skips the sweep
		// entirely.
		Set keySet = startTimes.keySet();
		Iterator it = keySet.iterator();
		if (it.hasNext()) {
			Date key = (Date) it.next();

			Date fromEnd = key;
			Date toEnd = null;
			boolean moreStarts = true;
			while (moreStarts) {
				// all the reservations present in the start list for the key
				// use capacity from this point on.
				ArrayList ciResSpecList = (ArrayList)startTimes.get(key);
				for (int i = 0; i < ciResSpecList.size(); i++) {
					MboRemote currCIResSpec = (MboRemote) ciResSpecList.get(i);
					double resSpecAmount = currCIResSpec.getDouble("normalizednumvalue");					
					availableCapacity -= resSpecAmount;
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("CIResCapacitySpec.validateAvailableAttrCapacity(): Subtracting " + resSpecAmount	+ " due to start of reservation: "
										+ currCIResSpec.getString("reservationnum")
										+ " with start time: " + key
										+ ". New available capacity is "
										+ availableCapacity);
					}					
					// This compares against the request only after others are subtracted. The spec
					// itself is not subtracted here, because the tree builders skip its own
					// cirescapacityspecid.
					if (availableCapacity < requestedCapacity) {
						throw new MXApplicationException("reservation",
								"AvailableCapacityExceeded", new String[] {
										this.getString("assetattrid"),
										this.getString("cinum"),
										this.getString("ciresnum"),
										this.getString("reservationnum") });
					}
				}
				// give back capacity of the reservations that end up to and
				// including the next start time.
				if (it.hasNext()) {
					key = (Date) it.next();
					// The extra millisecond makes the subMap upper bound inclusive, so a
					// reservation ending exactly when the next one starts frees its capacity
					// before the next start subtracts.
					toEnd = new Date((key).getTime() + 1);
					SortedMap earlierEndTimes = endTimes.subMap(fromEnd,toEnd);
					Iterator endIt = earlierEndTimes.keySet().iterator();
					while (endIt.hasNext()) {
						Date endKey = (Date) endIt.next();
						ArrayList ciEndResSpecList = (ArrayList) earlierEndTimes
								.get(endKey);
						for (int i = 0; i < ciEndResSpecList.size(); i++) {
							MboRemote currCIResSpec = (MboRemote) ciEndResSpecList
									.get(i);
							// An ending spec returns the same normalizednumvalue that was
							// subtracted at its start.
							double resSpecAmount = currCIResSpec
									.getDouble("normalizednumvalue");
							availableCapacity += resSpecAmount;
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug("CIResCapacitySpec.validateAvailableAttrCapacity(): Adding "
												+ resSpecAmount
												+ ". New available capacity is "
												+ availableCapacity);
							}
						}
					}
					// for next time in the loop, we already processed this end
					// time.
					fromEnd = toEnd;
				} // else no more date keys to process, exit loop.
				else {
					moreStarts = false;
				}
			}
		}
	}
	

	/**
	 * Throws an exception if the reservation can no longer be modified and
	 * is not itself being deleted.
	 */
	public void canDelete() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIResCapacitySpec.canDelete() for reservationnum: "
							+ this.getString("reservationnum")
							+ " CIResNum: "
							+ this.getString("ciresnum"));
		}
		CIReservationRemote reservation = (CIReservationRemote) getReservation();
		// Changes are blocked once the reservation's status forbids them, unless the whole
		// reservation is being deleted along with this spec.
		if ((!reservation.canBeModified()) && (!reservation.toBeDeleted())) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER
						.error("CIResCapacitySpec.canDelete(): Cannot delete CIResCapacitySpec because of Reservation status.");
			}
			throw new MXApplicationException("reservation",
					"InvalidStatusForDelete", new String[] { this
							.getString("reservationnum") });
		}
	}

	/**
	 * Calls validate total if CI requires exclusivity over the requested
	 * capacity. Or else it validates the capacity against other reservations
	 * sharing the same CI.
	 */
	public void validateCapacity() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIResCapacitySpec.validateCapacity() with Reservationnum: "
							+ this.getString("reservationnum")
							+ " CIResNum: "
							+ this.getString("ciresnum")
							+ " CI: "
							+ this.getString("cinum")
							+ " Attribute: "
							+ this.getString("assetattrid"));
		}
		if ((this.isNull("cinum")) || (this.isNull("normalizednumvalue"))
				|| (this.isNull("assetattrid"))) {
			// nothing to validate yet
			return;
		}

		CIResRemote parentCIRes = getCIRes();
		if (parentCIRes.getBoolean("isexclusive")) {
			validateCITotalCapacity();
		} else {
			validateSharedCapacity();
		}
	}

	

	public MboRemote getReservation() throws MXException, RemoteException {
		MboRemote owner = this.getOwner();
		// The owner is used only when it is the reservation with the same reservationnum.
		// Otherwise the reservation is taken through the CIRes, and null throws
		// ReservationDoesNotExist.
		if ((owner instanceof CIReservation)
				&& (owner.getString("reservationnum")
						.equals(this.getString("reservationnum")))) {
			return owner;// optimization so we don't need to go to db
		} else {
			CIResRemote ciRes = getCIRes();
			MboRemote reservation = ciRes.getReservation();
			if (reservation == null) {
				throw new MXApplicationException("reservation",
						"ReservationDoesNotExist",
						new String[] { this.getString("reservationnum") });
			}
			return reservation;
		}
	}

	// get the owning reservation from the DB. This might not match the
	// reservation
	// getOwner returns, which is the reservation we are editing in a transaction.
	public MboRemote getReservationFromDB() throws MXException, RemoteException {
		// This reads the saved row through the relationship, not the transaction's owner, so the
		// times may differ from unsaved edits.
		MboRemote reservation = this.getMboSet("CIRESERVATION").moveFirst();
		if (reservation == null) {
			throw new MXApplicationException("reservation", "ReservationDoesNotExist",
					new String[] { this.getString("reservationnum") });
		}
		return reservation;
	}

	public void notifyCapacityModified() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIResCapacitySpec.notifyCapacityModified() with Reservationnum: "
							+ this.getString("reservationnum")
							+ " CIResNum: "
							+ this.getString("ciresnum")
							+ " CI: "
							+ this.getString("cinum")
							+ " Attribute: "
							+ this.getString("assetattrid"));
		}
		MboRemote reservation = this.getOwner();
		if (!(reservation instanceof CIReservation)) {
			// it isn't the owner.
			reservation = this.getReservation();

		}
		String status = this.getTranslator().toInternalString(
				"ciresstatus", reservation.getString("status"), this);
		// Only RESERVED reservations hold capacity, so changes elsewhere need no check at save.
		if (status.equals("RESERVED")) {
			validationRequired = true;
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("CIResCapacitySpec.notifyCapacityModified() validate is required at save.");
			}
		}
	}

	public CISpecRemote getCISpec() throws MXException, RemoteException {
		// Returns null when the CI or attribute is not set. Callers such as
		// validateCITotalCapacity check both first.
		if ((!this.isNull("cinum")) && (!this.isNull("assetattrid"))) {
			CISpecSetRemote ciSpecSet = (CISpecSetRemote) (getMboSet("CISPEC"));
			MboRemote reservation = this.getReservation();
			if ((this.isValidateInProgress()) || ((CIReservation)reservation).isValidateInProgress()){
				ciSpecSet.reset();
			}

			CISpecRemote ciSpec = (CISpecRemote) ciSpecSet.getMbo(0);
			if (ciSpec == null) {

				throw new MXApplicationException("reservation",
						"NoCISpecForSection", new String[] {
								this.getString("assetattrid"),
								this.getString("section"),
								this.getString("ciresnum"),
								this.getString("reservationnum"),
								this.getString("cinum") });
			}
			return ciSpec;
		} else {
			return null;
		}
	}
}
