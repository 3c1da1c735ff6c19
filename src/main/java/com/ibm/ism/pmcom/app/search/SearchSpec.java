package com.ibm.ism.pmcom.app.search;

import com.ibm.ism.cir.app.cireservation.CIRes;
import com.ibm.ism.cir.app.cireservation.CIReservationRemote;
import com.ibm.ism.cir.app.cireservation.CIReservationUtility;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import psdi.app.actualci.ActCIRemote;
import psdi.app.actualci.ActCISpecRemote;
import psdi.app.actualci.ActCISpecSetRemote;
import psdi.app.ci.CIRemote;
import psdi.app.ci.CISpecRemote;
import psdi.app.ci.CISpecSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class SearchSpec extends Mbo implements SearchSpecRemote, CISearchConstants {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5724-W78\n(C) Copyright Acme Systems 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;

	private static HashSet<String> skipFieldCopy = new HashSet <String> ();
	
	static {
		skipFieldCopy.add("SEARCHCLASSID");
		skipFieldCopy.add("CHANGEDATE");
		skipFieldCopy.add("CHANGEBY");
	}

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            the owning MboSet
	 */

	public SearchSpec(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Initialize
	 * 
	 */

	public void init() throws MXException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.init()");
		}
		super.init();

		if (!toBeAdded()) {
			// users shouldn't be able to modify the main fields
			setFieldFlag("searchclassid", MboConstants.READONLY, true);
			setFieldFlag("assetattrid", MboConstants.READONLY, true);
			setFieldFlag("section", MboConstants.READONLY, true);
		}
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.init()");
		}

	}

	/**
	 * Fill in DEFAULT in add()
	 * 
	 */
	public void add() throws MXException, RemoteException {

		MboRemote owner = getOwner();
		if (owner != null && (owner instanceof SearchClass || owner instanceof CIRes)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Enter SearchSpec.init() for SearchSpec toBeAdded and "
						+ "setting foreign key to owner SearchClass "
						+ owner.getName() + " SearchClassNum: " + owner.getString("searchclassnum"));
			}
			setValue("searchclassid", owner.getString("searchclassid"), NOACCESSCHECK | NOVALIDATION_AND_ACTION);
		}

		Date systemDate = ((AppService) getMboServer()).getMXServer().getDate();
		setValue("CHANGEDATE", systemDate, NOACCESSCHECK | NOVALIDATION_AND_ACTION);
		setValue("CHANGEBY", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_ACTION);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.add()");
		}
	}

    
	protected boolean skipCopyField (MboValueInfo mvi) throws RemoteException, MXException {

		return skipFieldCopy.contains(mvi.getName());

	}
	
	
    
	/**
	 * Validate for Save in appValidate()
	 */
	public void appValidate() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.appValidate() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		if (this.isNull ("searchvalue") && this.isNull("conditionnum")) {
			
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("SearchSpec.appValidate(): Either a search value or a condition must be specified for the attribute "
					+ getString("assetattrid")
					+ " specified in search specification "
					+ getString("searchspecid") + "for SearchClass "
					+ getString("searchclassid"));
			}
			throw new MXApplicationException(
					"cisearch", "MissingSearchCriteria", new String[] {
							getString("assetattrid"),
							getString("searchspecid"),
							getString("searchclassid") });

		}
		super.appValidate();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.appValidate()");
		}
	}

	
	
	// Validates the search value as specified in the spec
	public void validateSearchValue(MboSetRemote specSet) throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.validateSearchValue() for SearchSpec with searchspecid "
					+ getString("searchspecid"));

		}

		if (!this.isNull("searchvalue")) {
			
			try {
				SqlFormat searchSqlFmt = new SqlFormat(this, getString("searchvalue"));
				specSet.setUserWhere(searchSqlFmt.format());

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("SearchSpec.validateSearchValue() specSet where Clause: "
							+ specSet.getCompleteWhere());
				}
				specSet.reset ();

				if (specSet.isEmpty()) {
					if (LOGGER.isErrorEnabled()) {
						LOGGER.error("SearchSpec.validateSearchValue(): The search object does not meet the"
							+ " search value "
							+ getString("searchvalue")
							+ " for the attribute "
							+ getString("assetattrid")
							+ " and section " + getString("section"));
					}
					throw new MXApplicationException(
							"cisearch", "CIAttrNotMeetSearch", new String[] {
									getString("searchvalue"),
									getString("assetattrid"),
									getString("section") });
				} 

			}
			catch (Exception ex) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("SearchSpec.validateSearchValue(): The search object does not meet the"
						+ " search value "
						+ getString("searchvalue")
						+ " for the attribute "
						+ getString("assetattrid")
						+ " and section " + getString("section")
						+ ex.getMessage () 
						+ ex.getStackTrace () );
				}
				throw new MXApplicationException(
						"cisearch", "CIAttrNotMeetSearch", new String[] {
								getString("searchvalue"),
								getString("assetattrid"),
								getString("section") });
				
			}
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.validateSearchValue()");
		}
		
	}

	public SearchClassRemote getSearchClass() throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.getSearchClass() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		MboRemote searchClass = this.getOwner();

		if (searchClass == null || !(searchClass instanceof SearchClass)) {
			// search class has not been specified as the owner, so we have
			// to go searching
			searchClass = this.getMboSet("SEARCHCLASS").moveFirst();
		}

		if (searchClass == null) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("SearchSpec.getSearchClass():SearchClass with searchclassid "
						+ getString("searchclassid")
						+ " does not exist for SearchSpec with searchspecid "
						+ getString("searchspecid"));
			}
			throw new MXApplicationException("reservation",
					"SearchClassDoesNotExist", new String[] {
							getString("searchclassid"),
							getString("searchspecid") });
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.getSearchClass()");
		}
		return (SearchClassRemote) searchClass;
	}

	/**
	 * 
	 * Returns the first spec of the search object matching the assetattrid and
	 * section specified in this spec. If searchObj is null or no assetattrid
	 * is set, the method returns null. */

	public MboRemote getSpec(MboRemote searchObj) throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.getSpec() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		if (searchObj == null || this.isNull("assetattrid")) {
			// SearchSpec is half baked at this time, return null
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchSpec.getSpec(): SearchSpec "
						+ getString("searchspecid")
						+ " is half-baked - return null ");
			}
			return null;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.getSpec()");
		}
		return getSpecSet(searchObj).getMbo(0);
	}

	/**
	 * 
	 * Returns the filtered MboSetRemote according to the assetattrid and
	 * section specified in the specs. If mbo is not of the object named by the
	 * search class, an exception is thrown; if mbo is null or no assetattrid
	 * is set, the method returns null.
	 * 
	 */

	public MboSetRemote getSpecSet(MboRemote mbo) throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.getSpecSet() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		if (mbo == null || this.isNull("assetattrid")) {
			// SearchSpec is half baked at this time, return null
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchSpec.getSpecSet(): SearchSpec "
						+ getString("searchspecid")
						+ " is half-baked - return null ");
			}
			return null;
		}

		// check whether we have the right mbo
		// TODO - should check whether mbo is a subclass or superclass 
		// of the class indicated by the searchClass
		MboRemote searchClass = this.getSearchClass();
		String searchObjectName = searchClass.getString("objectname");

		if (!searchObjectName.equals(mbo.getName())) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("SearchSpec.getSpecSet():objectname in searchclass "
						+ searchObjectName
						+ " and mbo are not equal");
			}
			throw new MXApplicationException(
					"cisearch",
					"CIObjNameNotMeetSearch",
					new String[] { searchObjectName, mbo.getName() });
		}

		String relationshipName = searchObjectName + "SPEC";
		MboSetRemote specSet = mbo.getMboSet(relationshipName);
		specSet.setWhere ("");
		specSet.setUserWhere ("");
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SearchSpec.narrowSpecSetByAttrAndSection() "
					+ "looking for spec: "
					+ "  where clause: "
					+ specSet.getWhere());
			LOGGER.debug("SearchSpec.narrowSpecSetByAttrAndSection() "
					+ "looking for spec: "
					+ "  complete where clause: "
					+ specSet.getCompleteWhere());
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.getSpecSet()");
		}
		return narrowSpecSetByAttrAndSection (specSet);
	}

	/**
	 * 
	 * Returns the first CI spec matching the assetattrid and section specified
	 * in this spec. If ci is null or no assetattrid is set, the method returns
	 * null.
	 * 
	 */

	public CISpecRemote getCISpec(CIRemote ci) throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.getCISpec() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		if (ci == null || this.isNull("assetattrid")) {
			// SearchSpec is half baked at this time, return null
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchSpec.getCISpec(): SearchSpec "
						+ getString("searchspecid")
						+ " is half-baked - return null ");
			}
			return null;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.getCISpec()");
		}
		return (CISpecRemote)getCISpecSet(ci).getMbo(0);
	}

	/**
	 * 
	 * Returns the filtered MboSetRemote according to the assetattrid and
	 * section specified in the spec. If ci is null or no assetattrid is set,
	 * the method returns null.
	 * 
	 */

	public CISpecSetRemote getCISpecSet(CIRemote ci) throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.getCISpecSet() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		if (ci == null || this.isNull("assetattrid")) {
			// SearchSpec is half baked at this time, return null
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchSpec.getCISpecSet(): SearchSpec "
						+ getString("searchspecid")
						+ " is half-baked - return null ");
			}
			return null;
		}

		CISpecSetRemote ciSpecSet = (CISpecSetRemote) ci.getMboSet("CISPEC");
		ciSpecSet.setWhere ("");
		ciSpecSet.setUserWhere ("");
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.getCISpecSet()");
		}
		return (CISpecSetRemote) narrowSpecSetByAttrAndSection (ciSpecSet);
	}


	/**
	 * 
	 * Returns the first actual CI spec matching the assetattrid and section
	 * specified in this spec. If actci is null or no assetattrid is set, the
	 * method returns null.
	 * 
	 */

	public ActCISpecRemote getActCISpec(ActCIRemote actci) throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.getActCISpec() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		if (actci == null || this.isNull("assetattrid")) {
			// SearchSpec is half baked at this time, return null
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchSpec.getActCISpec(): SearchSpec "
						+ getString("searchspecid")
						+ " is half-baked - return null ");
			}
			return null;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.getActCISpec()");
		}
		return (ActCISpecRemote)getActCISpecSet(actci).getMbo(0);
	}

	/**
	 * 
	 * Returns the filtered MboSetRemote according to the assetattrid and
	 * section specified in the spec. If actci is null or no assetattrid is
	 * set, the method returns null.
	 * 
	 */

	public ActCISpecSetRemote getActCISpecSet(ActCIRemote actci) throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.getActCISpecSet() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		if (actci == null || this.isNull("assetattrid")) {
			// SearchSpec is half baked at this time, return null
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchSpec.getActCISpecSet(): SearchSpec "
						+ getString("searchspecid")
						+ " is half-baked - return null ");
			}
			return null;
		}

		ActCISpecSetRemote actciSpecSet = (ActCISpecSetRemote) actci.getMboSet("ACTCISPEC");
		actciSpecSet.setWhere ("");
		actciSpecSet.setUserWhere ("");
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.getActCISpecSet()");
		}
		return (ActCISpecSetRemote) narrowSpecSetByAttrAndSection (actciSpecSet);
	}

	MboSetRemote narrowSpecSetByAttrAndSection (MboSetRemote specSet) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.narrowSpecSetByAttrAndSection() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}
		
		String sqlCondition = null;
		SqlFormat fmt = null;

		if (this.isNull ("section")) {
			sqlCondition = "assetattrid = :1 and section is null";
			fmt = new SqlFormat(this, sqlCondition);
			fmt.setObject(1, "SEARCHSPEC", "ASSETATTRID", getString("assetattrid"));
		} else {
			sqlCondition = "assetattrid = :1 and section = :2";
			fmt = new SqlFormat(this, sqlCondition);
			fmt.setObject(1, "SEARCHSPEC", "ASSETATTRID", getString("assetattrid"));
			fmt.setObject(2, "SEARCHSPEC", "SECTION", getString("section"));
		}
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SearchSpec.narrowSpecSetByAttrAndSection() "
					+ "looking for spec: "
					+ "  where clause: "
					+ specSet.getWhere());
			LOGGER.debug("SearchSpec.narrowSpecSetByAttrAndSection() "
					+ "looking for spec: "
					+ "  complete where clause: "
					+ specSet.getCompleteWhere());
		}

		String where = specSet.getWhere ();
		if (where != null && where.length() > 0) {
			specSet.setWhere(specSet.getWhere() + " and " + fmt.format());
		}
		else {
			specSet.setWhere (fmt.format());
		}
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SearchSpec.narrowSpecSetByAttrAndSection() "
					+ "looking for spec: "
					+ "  where clause: "
					+ specSet.getWhere());
			LOGGER.debug("SearchSpec.narrowSpecSetByAttrAndSection() "
					+ "looking for spec: "
					+ "  complete where clause: "
					+ specSet.getCompleteWhere());
		}

		
		specSet.reset ();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.narrowSpecSetByAttrAndSection()");
		}
		return specSet;

	}

	public void validateCondition(MboRemote spec) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.validateCondition() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		if (this.isNull("conditionnum")) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchSpec.validateCondition(): no condition specified");
			}
			return;

		}

		// evaluate returns true if the the spec meets the condition
		if (!spec.evaluateCondition(getString("conditionnum"))) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("SearchSpec.validateCondition(): The attribute +"
						+ getString("assetattrid") + " for CI "
						+ getString("cinum")
						+ " does not meet the condition "
						+ getString("conditionnum"));
			}

			throw new MXApplicationException(
					"cisearch", "SpecConditionNotMet", new String[] {
							getString("assetattrid"),
							getString("cinum"),
							getString("conditionnum") });
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.validateCondition()");
		}

		return;
	}

	public boolean meetsCriteria(CIRemote ci) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.meetsCriteria(CIRemote) for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}
		return meetsCriteria ((MboRemote) ci); 
		
	}

	public boolean meetsCriteria(ActCIRemote actci) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.meetsCriteria(ActCIRemote) for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}
		return meetsCriteria ((MboRemote) actci); 
		
	}

	public boolean meetsCriteria(MboRemote searchObj) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.meetsSearchCriteria(MboRemote) for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}
		boolean result = true;
		try {
			validateCriteria(searchObj);
		} catch (MXApplicationException e) {
			result = false;

		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.meetsSearchCriteria() with result="+result);
		}
		return result;

	}

	/**
	 * validates the Criteria of this SearchSpec with  searchObj
	 */
	public void validateCriteria(MboRemote mbo) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.appValidate() for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		MboSetRemote specSet = getSpecSet (mbo);

		if (specSet == null || specSet.isEmpty()) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("SearchSpec.narrowSpecSetByAttrAndSection(): The search object does not have a spec attribute with the assetattrid "
								+ getString("assetattrid")
								+ " and section " + getString("section"));
			}
			throw new MXApplicationException(
					"cisearch", "CIAttrSectionNotMeetSearch",
					new String[] {
							getString("assetattrid"),
							getString("section"),
							getString("searchspecid") });
		}

		validateSearchValue (specSet);
		
		// every matching spec has to meet the condition
		for (int i = 0; i < specSet.count (); i++) {
			MboRemote specMbo = specSet.getMbo(i);
			validateCondition (specMbo);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchSpec.init()");
		}
	}

	/**
	 * returns the name of the actual search object. This is sometimes different
	 * than the getObjectname() returns on a mbo. In a multiple inheritance
	 * scenario, the searchclass.objectname points to the superclass of all
	 * classes involved while getObjectname() on the mbo points to the actual
	 * subclass of the mbo.
	 */
	public String getCorrectObjectName(MboRemote mbo) throws MXException, RemoteException {

		MboSetInfo baseMSI = mbo.getThisMboSet().getMboSetInfo().getBaseMboInfo();
		if (baseMSI != null)
			return baseMSI.getName();
		else
			return mbo.getName();
	}

	public void canDelete() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchSpec.canDelete() for for SearchSpec with searchspecid "
					+ getString("searchspecid"));
		}

		CIReservationRemote reservation = null;
		MboRemote owner = this.getOwner();
		if (owner != null && owner instanceof SearchClassRemote) {
			reservation = (CIReservationRemote) owner.getMboSet("CIRESERVATION").getMbo(0);
		} else {
			reservation = (CIReservationRemote) this.getMboSet("CIRESERVATION").getMbo(0);
		}
		
		if (reservation != null && !reservation.canBeModified() && !reservation.toBeDeleted()) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("SearchSpec.canDelete(): Cannot delete SearchSpec because of reservation.");
			}
		    throw new MXApplicationException(
					"cisearch",
					"SearchSpecInvalidStatusForDelete",
					new String[] {
							getString("searchclassid"),
							reservation.getString("reservationnum") });
		} 
	}

}
