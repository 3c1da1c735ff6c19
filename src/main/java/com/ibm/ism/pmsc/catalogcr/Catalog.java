/*
 * Catalog records double as the shopper's context for carts, which are PMSCCR records whose draft
 * service requests come from offerings. add() forces the catalog item type and a pending status.
 * duplicate() marks the copy and hands it the source's offering map, and save() copies those rows
 * into the new record. The crid field holds the current draft cart: openLastCR, setCRID and the
 * two-argument createEmptyCR set it, and resetCRID clears it. createCRInfo either reuses that cart
 * or creates one, adds or moves a service request into it, builds its specifications, and stores
 * the cart id back. The hierarchy methods always report a root node that has children.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.cr.PmScCRSpecSetRemote;
import com.ibm.ism.pmsc.offering.OfferingPrice;
import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.assetcatalog.SpecificationMboSetRemote;
import psdi.app.item.Item;
import psdi.app.person.PersonRemote;
import psdi.app.ticket.RelatedRecordRemote;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.TicketRemote;
import psdi.mbo.HierarchicalMboRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;

public class Catalog extends Item implements CatalogRemote, HierarchicalMboRemote {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, "
			+ "2012\nThe source code for this program is not "
			+ "published or otherwise divested\nof its trade secrets, "
			+ "irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	/**
	 * Sentinel for "no current cart"; when crid holds this value, createCRInfo creates a new cart
	 * instead of reusing one.
	 */
	private static final int CR_NOT_FOUND = -1;

	private static final Class CLASSNAME = Catalog.class;

	/**
	 * Catalog maintenance steps write to log, while cart and shopping steps write to shoplog.
	 */
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);
	private final ScLogger shoplog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	/**
	 * Id of the draft cart that createCRInfo appends to; it is per instance and starts as
	 * CR_NOT_FOUND.
	 */
	private long crid = CR_NOT_FOUND;

	/**
	 * True only on an object returned by duplicate(); save() reads it, copies the offering map,
	 * then clears it.
	 */
	private boolean duplicatedCatalog = false;

	/**
	 * Offering map set of the record that was duplicated; set together with duplicatedCatalog and
	 * nulled by save() after the copy.
	 */
	private CatalogOfferingMapSetRemote dupMap = null;


	public Catalog (MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

    /**
     * Adds one PMSCCATALOGAUTH row for each selected catalog in this set. The rows go under the
     * current record of the owner's set and carry the catalog's itemnum and itemsetid. With an
     * empty selection nothing is added, and existing rows are not checked first.
     */
    public void addCatsToGroup()
        throws MXException, RemoteException
    {
        final String METHOD = "addOffsToGroup";
        log.debugEntry(CLASSNAME, METHOD);
        MboSetRemote catalogSet = getThisMboSet();
        // Get the owner of the set
        MboRemote    owner = catalogSet.getOwner();
        // Get the auth rules set
        MboSetRemote catalogAuthSet = owner.getThisMboSet().getMbo().getMboSet("PMSCCATALOGAUTH");
        // Get the array of selected itms to add to the group
        Vector selectedRows = catalogSet.getSelection();
        // Add each of them to the group
        for (int i = 0; i < selectedRows.size(); i++) {
        	MboRemote catalog = (MboRemote)selectedRows.elementAt(i);
            log.debugNote(CLASSNAME, METHOD, "Adding Catalog "+catalog.getString("itemnum")+" in "+catalog.getString("itemsetid"));
            PMSCCatalogAuthRemote offAuth = (PMSCCatalogAuthRemote)catalogAuthSet.addAtEnd();
            offAuth.setValue("itemnum", catalog.getString("itemnum"));
            offAuth.setValue("itemsetid", catalog.getString("itemsetid"));
        }
        log.debugExit(CLASSNAME, METHOD);
    }

	/**
	 * Finds the user's most recently changed draft cart and loads its number, id and request count
	 * into this record. One of four queries is chosen. The first choice is whether the launching
	 * object is INCIDENT, PROBLEM or SR, which adds the ticket id and class filters. The second is
	 * whether the person is a CUSTOMER-type customer, which filters on pluspcustomer instead of
	 * requiring it to be null.
	 */
	@Override
	public void openLastCR(String launchfrmmboname, String tktid) throws MXException, RemoteException {
		final String METHOD = "openLastCR";
		shoplog.debugEntry(CLASSNAME, METHOD,launchfrmmboname,tktid);
		String personID = getUserInfo().getPersonId();
		SqlFormat crSqlFrmt	= null;
		SqlFormat personSqlFrmt	= null;
		MboRemote ticketRem	=null;
		MboSetRemote ticketSetRem=null;
		PersonRemote pr = null;
		String personCustomer = null;
		String typeCustomer = null;
		try{
			// The person lookup is in its own try block. If it throws, both customer values stay
			// null, and the non-customer queries are used.
			String where = "personid = :1 ";
			personSqlFrmt = new SqlFormat(this,where);
			personSqlFrmt.setObject(1, "PERSON", "personid",personID);
			MboSetRemote personSet = this.getMboSet("$fetchPers01", "PERSON",personSqlFrmt.format());
			pr = (PersonRemote)personSet.getMbo(0);
			personCustomer = pr.getString("PLUSPCUSTOMER");
			typeCustomer = pr.getString("PLUSPCUSTVNDTYPE");
		}catch(Exception e){
			shoplog.debugNote(CLASSNAME, METHOD, "SP not installed");
		}
		String usersite = null;
		String userorg = null;
		//	 	 Get the site and org of user, to check if a shopping cart already exists for the user.
			try{
				// The org is derived from the insert site. With no insert site, userorg stays null
				// and is still bound into the query.
				usersite	= getInsertSite();
				if(usersite!=null)
					userorg	=  MXServer.getMXServer().getMaximoDD().getOrgId(usersite);
				shoplog.debugNote(CLASSNAME, METHOD, "Opening Last used Shopping Cart for the user "+personID);
				// Only these three launching object names, in any letter case, take the
				// ticket-scoped queries. Null or any other name falls through to the user-wide
				// queries.
				if(launchfrmmboname!=null && (launchfrmmboname.equalsIgnoreCase("INCIDENT")||
						launchfrmmboname.equalsIgnoreCase("PROBLEM")
						||launchfrmmboname.equalsIgnoreCase("SR")
						)
				){
						// The message is cut to its first 100 characters before it is stored. A
						// 130-character message keeps characters 0 to 99.
						String calledFromDeskMsg = Resolver.getResolver().getMessage("pmscshopex", "pmscCalledFromSD").getMessage();
						if(calledFromDeskMsg.length()>100)
							calledFromDeskMsg = calledFromDeskMsg.substring(0, 100);
						this.setValue("DISPSTRFORSD", calledFromDeskMsg);
					ticketSetRem=this.getMboSet(launchfrmmboname);
					// tktid is a unique id that is trimmed and parsed as a long. A non-numeric
					// value throws NumberFormatException, which the outer catch logs, and the cart
					// fields are then left unset.
					ticketRem=(MboRemote)ticketSetRem.getMboForUniqueId(Long.parseLong(tktid.trim()));
					// typeCustomer is only dereferenced after personCustomer has been found
					// non-empty. Both come from the same person lookup.
					if(personCustomer!=null && !personCustomer.equals("") && typeCustomer.equals("CUSTOMER")){
						String where = "changedate = ( select max(changedate) from pmsccr where status in (select value from synonymdomain " +
								"where domainid='PMSCCRSTATUS' and maxvalue='DRAFT') and requestedby = :1 and origrecordid =:2 and siteid = :3 and " +
								"(orgid =:4 or shipto is not null)  and pluspcustomer = :5 and origrecordclass in (select value from " +
								"synonymdomain where domainid='TKCLASS' and maxvalue='"+launchfrmmboname+"'))";
							crSqlFrmt = new SqlFormat(this,where);
							crSqlFrmt.setObject(1, "PMSCCR", "requestedby",personID);
							crSqlFrmt.setObject(2, "PMSCCR", "origrecordid",ticketRem.getString("ticketid"));
							crSqlFrmt.setObject(3, "PMSCCR", "siteid",usersite);
							crSqlFrmt.setObject(4, "PMSCCR", "orgid",userorg);
							crSqlFrmt.setObject(5, "PMSCCR", "pluspcustomer",personCustomer);
					}else{
						String where = "changedate = ( select max(changedate) from pmsccr where status in (select value from synonymdomain " +
								"where domainid='PMSCCRSTATUS' and maxvalue='DRAFT') and requestedby = :1 and origrecordid =:2 and siteid = :3 and " +
								"(orgid =:4 or shipto is not null)   and pluspcustomer is null and origrecordclass in (select value from " +
								"synonymdomain where domainid='TKCLASS' and maxvalue='"+launchfrmmboname+"'))";
							crSqlFrmt = new SqlFormat(this,where);
							crSqlFrmt.setObject(1, "PMSCCR", "requestedby",personID);
							crSqlFrmt.setObject(2, "PMSCCR", "origrecordid",ticketRem.getString("ticketid"));
							crSqlFrmt.setObject(3, "PMSCCR", "siteid",usersite);
							crSqlFrmt.setObject(4, "PMSCCR", "orgid",userorg);
					}
				}else{
					if(personCustomer!=null && !personCustomer.equals("") && typeCustomer.equals("CUSTOMER")){
						String where = "changedate = ( select max(changedate) from pmsccr where status in (select value from synonymdomain " +
								"where domainid='PMSCCRSTATUS' and maxvalue='DRAFT') and requestedby = :1 and siteid = :2 and " +
								"(orgid =:3 or shipto is not null) and pluspcustomer = :4) ";
							crSqlFrmt = new SqlFormat(this,where);
							crSqlFrmt.setObject(1, "PMSCCR", "requestedby",personID);
							crSqlFrmt.setObject(2, "PMSCCR", "siteid",usersite);
							crSqlFrmt.setObject(3, "PMSCCR", "orgid",userorg);
							crSqlFrmt.setObject(4, "PMSCCR", "pluspcustomer",personCustomer);
					}else{
						String where = "changedate = ( select max(changedate) from pmsccr where status in (select value from synonymdomain " +
								"where domainid='PMSCCRSTATUS' and maxvalue='DRAFT') and requestedby = :1 and siteid = :2 and " +
								"(orgid =:3 or shipto is not null) and pluspcustomer is null)";
							crSqlFrmt = new SqlFormat(this,where);
							crSqlFrmt.setObject(1, "PMSCCR", "requestedby",personID);
							crSqlFrmt.setObject(2, "PMSCCR", "siteid",usersite);
							crSqlFrmt.setObject(3, "PMSCCR", "orgid",userorg);
					}
				}
		     	// The where clause matches carts whose changedate equals the newest draft
		     	// changedate within the same filters. Ties return several rows, and the first one
		     	// is used.
		     	MboSetRemote crSet = this.getMboSet("$fetchCr01", "PMSCCR",crSqlFrmt.format());
		     	// On a hit, cartname, crid and itemcount all come from the cart. itemcount is the
		     	// size of its related request set.
		     	if(crSet!=null && crSet.count() > 0){
		     		PmScCRRemote pmsccr = (PmScCRRemote)crSet.getMbo(0);
		     		this.setValue("cartname", pmsccr.getString("pmsccrnum"));

		     		long latestCRID = pmsccr.getLong("pmsccrid");
		    		setCRID(latestCRID);
		    		shoplog.debugNote(CLASSNAME, METHOD, "The crid of the last cart is : "+ getCRID());
					this.setValue("itemcount",(pmsccr.getRelatedSRs()).count());
		     	}else{
		     		// When no cart matches, cartname gets the MapNew message and itemcount becomes
		     		// 0, but crid keeps whatever value it had before.
		     		shoplog.debugNote(CLASSNAME, METHOD, "No Cart exists for the user "+personID);
		     		this.setValue("cartname", Resolver.getResolver().getMessage("fusion", "MapNew").getMessage());
		     		this.setValue("itemcount", 0);
		     	}
		}catch(Exception e){
				//it might be null pointer exception,the PMSCCR we are tring to get might not exist.
				shoplog.errorNote(CLASSNAME, METHOD, "Error getting Last Cart Information."+e.getMessage());
		}

		shoplog.debugExit(CLASSNAME, METHOD);
	}


	/**
	 * Runs after the parent add() so that it overrides the values the parent defaulted. The
	 * catalog type is forced without access checks.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		log.debugEntry(CLASSNAME, METHOD);

		// call the super()
		super.add();

		// set the type field to PMSCCATALOG
		setValue("ITEMTYPE", this.getTranslator().toExternalDefaultValue("ITEMTYPE", "PMSCCATALOG", this), NOACCESSCHECK);
		// override the parents default of active
		String desiredMaxStatus = this.getTranslator().toInternalString("ITEMSTATUS", this.getString("STATUS"));
		// Only an inherited internal status of ACTIVE or PENDOBS is replaced by the default
		// external value for PENDING. Any other status is kept as the item set gave it.
		if (desiredMaxStatus.equals("ACTIVE") || desiredMaxStatus.equals("PENDOBS")) {
			log.debugNote(CLASSNAME, METHOD, "setting status of new catalog to pending since current status of "+desiredMaxStatus+" from the item set will cause undesired behavior");
			setValue("STATUS", this.getTranslator().toExternalDefaultValue("ITEMSTATUS", "PENDING", this), NOACCESSCHECK);
		}

		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Static, so one set and one loaded flag are shared by every Catalog in the server.
	 * loadSkipFieldCopyHashSet puts ITEMNUM into it.
	 */
	private static HashSet skipFieldCopy = new HashSet();
	private static boolean isHashSetLoaded = false;

	/**
	* Override save() to copy attribute Offering map if needed
	*/
	@Override
	public void save() throws MXException, RemoteException {
		final String METHOD = "save";
		log.debugEntry(CLASSNAME, "save");

		// The offering map copy happens before super.save(), so the new rows are added to this
		// record's PMSCCATALOGOFFMAP set before the parent saves.
		if (duplicatedCatalog) {
			MboSetRemote catalogOffMapSet = getMboSet("PMSCCATALOGOFFMAP");
			log.debugNote(CLASSNAME, "save", "Saving duplicated record, so copying attribute map");
			MboRemote oldMap = null;
			// getMbo returns null past the last row, so every row of the source map is copied
			// whatever the count.
			for (int i=0; (oldMap = dupMap.getMbo(i)) != null; i++) {
				MboRemote newMap = catalogOffMapSet.addAtEnd();
				// Each copied row is re-keyed to this record's itemnum and itemsetid. The offering
				// and class values are taken unchanged from the source row.
				newMap.setValue("itemnum", getString("itemnum"), 11L);
				newMap.setValue("itemsetid", getString("itemsetid"), 11L);
				newMap.setValue("offeringnum", oldMap.getString("offeringnum"), 11L);
				newMap.setValue("offeringitemsetid", oldMap.getString("offeringitemsetid"), 11L);
				newMap.setValue("classstructureid", oldMap.getString("classstructureid"),11L);
				log.debugNote(CLASSNAME,"save","added "+oldMap.getString("offeringnum"));
			}
			// Both are cleared so that a later save of the same object does not add the map rows a
			// second time.
			duplicatedCatalog = false;
			dupMap = null;
		}

		// Only the ItemOrgDuplicate error key triggers the retry. Every ITEMORGINFO row of this
		// item is then deleted, and the save runs once more. Other errors, and a failure of the
		// retry, propagate to the caller.
		try {
			super.save();
		} catch (MXException e) {
			// on duplicate org info just delete it and retry
			if (e.getErrorKey().equals("ItemOrgDuplicate")) {
				MboSetRemote orgInfoSet = getMboSet("ITEMORGINFO");
				orgInfoSet.deleteAndRemoveAll();
				super.save();
			} else {
				throw e;
			}
		}

		log.debugExit(CLASSNAME, "save");
	}

	/**
	 * The parent copies the record. The copy then receives the flag and this record's offering map
	 * set, and the map rows themselves are copied only when the copy is saved.
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		final String METHOD = "duplicate";
		log.debugEntry(CLASSNAME, "duplicate");

		// call the super to duplicate the parent
		Catalog newCatalog = (Catalog)super.duplicate();

		// setup flag to copy attribute map in save()
		newCatalog.duplicatedCatalog = true;

		// dupMap references the source record's relationship set. The source therefore needs to
		// stay usable until the copy's save() runs.
		newCatalog.dupMap = (CatalogOfferingMapSetRemote)getMboSet("PMSCCATALOGOFFMAP");

		log.debugExit(CLASSNAME, "duplicate");
		return newCatalog;
	}

	/**
	* A catalog deleted takes its offering map rows, which its duplicate copies as its own
	*/
	@Override
	public void delete(long access) throws MXException, RemoteException {
		// The offering map rows are deleted after the parent delete, without access checks.
		super.delete(access);
		getMboSet("PMSCCATALOGOFFMAP").deleteAll(NOACCESSCHECK);
	}

	/**
	 * The loaded flag is set before ITEMNUM is added, and the set holds each value only once.
	 */
	private static void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		isHashSetLoaded = true;

		// field contents shouldn't be carried from old mbo to new dup'd mbo
		skipFieldCopy.add("ITEMNUM");
	}


	/**
	 * Returns the CRID which was created or will be appended to
	 *
	 * @return  The Unique ID of the CR created or in use
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public long getCRID() throws RemoteException, MXException {
		final String METHOD = "getCRID";
		shoplog.debugEntry(CLASSNAME, METHOD);
		shoplog.debugExit(CLASSNAME, METHOD, crid);
		return crid;
	}


	/**
	 * Sets CRID to the special value of CR_NOT_FOUND, which
	 * will cause a new CR to be created by any createCRInfo
	 * call made after this operation.
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public void resetCRID() throws RemoteException, MXException {
		final String METHOD = "resetCRID";
		shoplog.debugEntry(CLASSNAME, METHOD);
		crid = CR_NOT_FOUND;
		shoplog.debugExit(CLASSNAME, METHOD, crid);
	}


	/**
	 * Sets CRID to the value provided by the caller.
	 *@throws RemoteException
	 * @throws MXException
	 */
	@Override
	public void setCRID(long crIDToSet) throws RemoteException, MXException {
		final String METHOD = "setCRID";
		shoplog.debugEntry(CLASSNAME, METHOD, crIDToSet);
		// No check is made here. An id that is not a draft cart makes the next createCRInfo find
		// no row and create a new cart instead.
		crid = crIDToSet;
		shoplog.debugExit(CLASSNAME, METHOD);
	}


	/**
	 * Loads cartname and itemcount from the cart with the given id. When no cart has that id, only
	 * cartname changes, to the MapNew message, and itemcount keeps its old value. crid is not
	 * changed in either case.
	 */
	public void setCartValues(long pmsccrid) throws RemoteException, MXException{
		final String METHOD = "setCartValues";
		shoplog.debugEntry(CLASSNAME, METHOD);
		String sPmsccrid = String.valueOf(pmsccrid);
		SqlFormat sqlFrmt = null;
		sqlFrmt = new SqlFormat(this, "pmsccrid = :1");
		sqlFrmt.setObject(1, "PMSCCR", "pmsccrid", sPmsccrid);
		MboSetRemote crSet = getMboSet("$fetchPMSCCR", "PMSCCR", sqlFrmt.format());
		// The filter is re-applied and the set reloaded, so it shows the id passed in this call
		// even if the named set was fetched earlier.
		crSet.setWhere(sqlFrmt.format());
		crSet.reset();
		if (crSet != null && crSet.count() > 0){
     		PmScCRRemote pmsccr = (PmScCRRemote)crSet.getMbo(0);
     		this.setValue("cartname", pmsccr.getString("pmsccrnum"));
			this.setValue("itemcount",(pmsccr.getRelatedSRs()).count());
     	}else
     		this.setValue("cartname", Resolver.getResolver().getMessage("fusion", "MapNew").getMessage());
		shoplog.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Gives the base object name when the record's set is built on another object, and otherwise
	 * the record's own name. Callers append SPECCLASS to it, so an SR record gives the
	 * relationship SRSPECCLASS.
	 */
	public String getCorrectObjectName(MboRemote mbo) throws MXException, RemoteException {
		final String METHOD = "getCorrectObjectName";
		shoplog.debugEntry(CLASSNAME, "getCorrectObjectName");
		MboSetInfo baseMSI = mbo.getThisMboSet().getMboSetInfo().getBaseMboInfo();
		shoplog.debugExit(CLASSNAME, "getCorrectObjectName");
		return (baseMSI != null) ? baseMSI.getName() : mbo.getName();
	}

	/**
	 * Rebuilds the specification rows of a ticket from the item specifications of its offering. It
	 * returns null without changes when itemNum is null or empty, when mbo is null, or when mbo
	 * has no classstructureid. itemNum only serves that guard. The rows are looked up through the
	 * ticket's own pmscitemnum and pmscitemsetid.
	 */
	@Override
	public MboSetRemote generateSpecSet(MboRemote mbo, String itemNum) throws MXException, RemoteException {
		final String METHOD = "generateSpecSet";
		shoplog.debugEntry(CLASSNAME, "generateSpecSet", itemNum);

		if (itemNum == null || itemNum.equals("") || mbo == null || mbo.isNull("classstructureid")) {
			shoplog.debugExit(CLASSNAME, "generateSpecSet");
			return null;
		}

		MboSetRemote itemSpecSet = null;
		 // copy values from ITEMSPEC mboset here
		if (mbo instanceof TicketRemote) {
			// Only ticket records get a source set. For any other record, itemSpecSet stays null,
			// and the method returns the emptied spec set.
			SqlFormat sqlFrmt = new SqlFormat(this, "itemnum = :1 and itemsetid = :2");
			sqlFrmt.setObject(1, "SR", "pmscitemnum", mbo.getString("pmscitemnum"));
			sqlFrmt.setObject(2, "SR", "pmscitemsetid", mbo.getString("pmscitemsetid"));
			itemSpecSet = getMboSet("$fetchItemSpec0", "ITEMSPEC", sqlFrmt.format());

		}

		int i = 0;
		// Existing specification rows are deleted first, so repeated calls replace the rows rather
		// than adding to them.
		String relationshipName = getCorrectObjectName(mbo) + "SPECCLASS";
		SpecificationMboSetRemote newSpecSet = (SpecificationMboSetRemote)mbo.getMboSet(relationshipName);
		if (!newSpecSet.isEmpty()) {
			newSpecSet.deleteAll(MboConstants.NOACCESSCHECK);
		}
		if (itemSpecSet != null) {
			MboRemote itemSpec;
			for ( ; (itemSpec = itemSpecSet.getMbo(i)) != null; i++) {
				SpecificationMboRemote newSpec = (SpecificationMboRemote)newSpecSet.addAtEnd(MboConstants.NOACCESSCHECK);
				newSpec.addDetailInfor(mbo, itemSpec);
				 newSpec.setValue("displaysequence", itemSpec.getInt("displaysequence"),11L);
				 newSpec.setValue("mandatory", itemSpec.getBoolean("mandatory"),11L);
				 // Optional values are copied only when present, so a null source value leaves the
				 // new row's default in place.
				 if (!itemSpec.isNull("alnvalue"))
				 newSpec.setValue("alnvalue", itemSpec.getString("alnvalue"),11L);
				 if (!itemSpec.isNull("numvalue"))
				 newSpec.setValue("numvalue", itemSpec.getDouble("numvalue"),10L);
				 if (!itemSpec.isNull("tablevalue"))
				 newSpec.setValue("tablevalue", itemSpec.getString("tablevalue"),11L);
				 newSpec.setValue("assetattrid", itemSpec.getString("assetattrid"),MboConstants.NOACCESSCHECK);
				 newSpec.setValue("classstructureid", itemSpec.getString("classstructureid"),MboConstants.NOACCESSCHECK);
				 newSpec.setValue("section", itemSpec.getString("section"),MboConstants.NOACCESSCHECK);
				 // Every generated row points to the ticket through its ticketuid and ticketid and
				 // is tagged with the object name SR.
				 newSpec.setValue("refobjectname", "SR",MboConstants.NOACCESSCHECK);
				 newSpec.setValue("displaysequence", itemSpec.getString("displaysequence"));
				 newSpec.setValue("refobjectid",mbo.getString("ticketuid"),MboConstants.NOACCESSCHECK);
				 newSpec.setValue("ticketid",mbo.getString("ticketid"),MboConstants.NOACCESSCHECK);


				// classspecid is set only when a matching class specification exists.
				MboRemote classSpec = getClassSpec(itemSpec);
				if (classSpec!=null && !classSpec.isNull("classspecid"))
					newSpec.setValue("classspecid", classSpec.getString("classspecid"),MboConstants.NOACCESSCHECK);
				((SpecificationMbo)newSpec).setALNOrNUMReadOnly();
				// After the copy, the attribute and section fields are made read-only, and
				// setALNOrNUMReadOnly is applied to the value fields.
				newSpec.setFieldFlag("assetattrid", MboConstants.READONLY, true);
				newSpec.setFieldFlag("section", MboConstants.READONLY, true);

			}
		}

		shoplog.debugExit(CLASSNAME, "generateSpecSet");
		return newSpecSet;
	}

	/**
	 * Finds the class specification that matches an item specification's class, attribute and
	 * section, and returns null if none does.
	 */
	MboRemote getClassSpec(MboRemote itemSpec) throws RemoteException, MXException {
		final String METHOD = "getClassSpec";
		shoplog.debugEntry(CLASSNAME, "getClassSpec", itemSpec);
		MboRemote classSpec = null;
		SqlFormat sqf = new SqlFormat("classstructureid = :1 and assetattrid = :2");
		// The named set is keyed by the joined filter values, so each combination gets its own
		// set. Class 1001, attribute COLOR and a null section give "$classSpec1001COLOR" and the
		// clause "section is null".
		StringBuilder uniqueId = new StringBuilder(itemSpec.getString("classstructureid"));
		uniqueId.append(itemSpec.getString("assetattrid"));
		if (itemSpec.isNull("section")) {
			sqf = new SqlFormat(sqf.format() + " and section is null");
		} else {
			sqf = new SqlFormat(sqf.format() + " and section = :3");
			sqf.setObject(3, "classspec", "section", itemSpec.getString("section"));
			uniqueId.append(itemSpec.getString("section"));
		}
		sqf.setObject(1, "classspec", "classstructureid", itemSpec.getString("classstructureid"));
		sqf.setObject(2, "classspec", "assetattrid", itemSpec.getString("assetattrid"));
		MboSetRemote classSpecSet = itemSpec.getMboSet("$classSpec" + uniqueId.toString(), "CLASSSPEC", sqf.format());
		if ( classSpecSet != null ) {
			// When more than one row matches, the query is narrowed by the item specification's
			// orgid. That orgid is also appended to the set name, so the narrowed set does not
			// reuse the wider one.
			if (classSpecSet.count() > 1) {
				// need to decipher orgID
				sqf = new SqlFormat(sqf.format() + " and orgid = :4");
				sqf.setObject(4, "classspec", "orgid", itemSpec.getString("orgid"));
				uniqueId.append(itemSpec.getString("orgid"));
				classSpecSet = itemSpec.getMboSet("$classSpec" + uniqueId.toString(), "CLASSSPEC", sqf.format());
			}
			// The first row of the possibly narrowed set is returned.
			if (classSpecSet != null && !classSpecSet.isEmpty()) {
				classSpec = classSpecSet.getMbo(0);
			}
		}
		shoplog.debugExit(CLASSNAME, "getClassSpec", (classSpec != null) ? (Object)classSpec : "null");
		return classSpec;


	}

	/**
	 * Same as calling the four-argument form with no existing request and no launching ticket.
	 */
	@Override
	public long createCRInfo(OfferingRemote off) throws RemoteException, MXException {
		final String METHOD = "createCRInfo";
		shoplog.debugEntry(CLASSNAME, "createCRInfo", off);

		shoplog.debugExit(CLASSNAME, "createCRInfo");
		return createCRInfo (off,null);


	}

	/**
	 * Same as calling the four-argument form with no launching ticket.
	 */
	@Override
	public long createCRInfo(OfferingRemote off, SRRemote oldsr) throws RemoteException, MXException {
		final String METHOD = "createCRInfo";
			shoplog.debugEntry(CLASSNAME, "createCRInfo", off);

			shoplog.debugExit(CLASSNAME, "createCRInfo");
			return createCRInfo (off,oldsr, null, null);
	}


	/**
	 * Adds an offering to the current draft cart and returns the cart id, which it also stores in
	 * crid. The profile must have a default site or org, and a PMSCCRNUM autokey must exist for
	 * the default org. Otherwise an application error is thrown before anything changes. A new
	 * request is built from the offering, or oldsr is moved into the cart. The specifications are
	 * then built and the sets saved.
	 */
	@Override
	public long createCRInfo (OfferingRemote off, SRRemote oldsr, String mboName, String tktUid) throws RemoteException, MXException {
		final String METHOD = "createCRInfo";
		shoplog.debugEntry(CLASSNAME, "createCRInfo");

		ProfileRemote profile = getProfile();
		String defaultSite = profile.getDefaultSite();
		String defaultOrg = profile.getDefaultOrg();
		if (defaultSite == null && defaultOrg == null) {
			throw new MXApplicationException("pmscshopex", "pmscNoDefaultSite");
		}
		// The autokey check looks up PMSCCRNUM for the default org only.
		SqlFormat autoKeyFmt = new SqlFormat(this, "autokeyname =:1 and orgid=:2");
		autoKeyFmt.setObject(1, "AUTOKEY", "autokeyname", "PMSCCRNUM");
		autoKeyFmt.setObject(2, "AUTOKEY", "orgid", defaultOrg);
		MboSetRemote autoKeySet = getMboSet("$AUTOKEY", "AUTOKEY", autoKeyFmt.format());

		if (autoKeySet == null || autoKeySet.isEmpty()) {
			throw new MXApplicationException("pmscshopex", "pmscIncorrectDefaultSite");
		}

		String where;
		SqlFormat crSqlFrmt = null;

		PmScCRRemote	cr = null;
		SRSetRemote     srSet = null;
		SRRemote        sr = null;
		MboSetRemote    crSet = null;
		//If the service type is Action Service, the CR context needs to be reset.(CR will be closed after completion of the service item.
		String srvdeftype = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("OFFERINGTYPE", off.getString("OFFERING_TYPE"));
		if(srvdeftype.equalsIgnoreCase("ACTION")){
			shoplog.debugNote(CLASSNAME, "createCRInfo", "Service type is action service, creating a new PMSCCR. This CR will be closed after the Execution of the Action Service.");
			resetCRID();
		}

		if (crid != CR_NOT_FOUND) {
			//fetch the current draft CR
			shoplog.debugNote(CLASSNAME, "createCRInfo", "Create the PMSCCR set where status is DRAFT and pmsccrid is "+crid);
			where = "pmsccrid = :1 and status in (select value from synonymdomain where domainid='PMSCCRSTATUS' and maxvalue='DRAFT')";
			// An existing cart is reused only if it still has a status whose internal value is
			// DRAFT.
			crSqlFrmt = new SqlFormat(this, where);
			crSqlFrmt.setObject(1, "PMSCCR", "pmsccrid",Long.toString(crid));

			crSet = this.getMboSet("$fetchCr0", "PMSCCR",crSqlFrmt.format());
			// The first row is read before the count check. When there are no rows, cr is null,
			// and the next block replaces it with a new cart.
			cr = (PmScCRRemote)crSet.getMbo(0);

			//if cr is null (meaning a existing CR was not found
			// then reset crid so a new CR will be created.
			if (crSet.count() == 0) {
				// A stale id is dropped so the block below creates a new cart.
				crid = CR_NOT_FOUND;
				crSqlFrmt = null;
			}
		}

		// This block runs when no cart was selected, after an ACTION reset, or when the stored
		// cart is no longer a draft.
		if (crid == CR_NOT_FOUND) {
			shoplog.debugNote(CLASSNAME, "createCRInfo", ": Creating a New PMSCCR");
			where = "1 = 1";
			// The always-true clause only names a set to add into. The new cart's defaults,
			// including pmsccrnum and requestedby, come from its add logic.
			crSqlFrmt = new SqlFormat(this, where);

			crSet = this.getMboSet("$fetchCr1", "PMSCCR",crSqlFrmt.format());
			cr = (PmScCRRemote)crSet.add();
			shoplog.debugNote(CLASSNAME, "createCRInfo", "The crnum of new CR is "+cr.getString("pmsccrnum"));


			shoplog.debugNote(CLASSNAME, "createCRInfo", ": CR  "+cr.getString("pmsccrnum")+ " " + cr.getString("description") + " created.");
		}
		//If a SR was passed here (as method parameter), then add it to the Current CR.
		shoplog.debugNote(CLASSNAME, "createCRInfo", "Fetch the latest Draft CR.");
		// DRAFTSRS on the cart is where new requests are added, and where a moved request is read
		// back.
		srSet = (SRSetRemote) cr.getMboSet("DRAFTSRS");

		boolean copyFromOldSR = false;
		// With oldsr given, the request is linked to this cart instead of a new one being built.
		// Later steps reuse its specifications and skip the PMSCCRSPEC row.
		if (oldsr != null) {	// viewing existing CR
			copyFromOldSR = true;
			String oldTicketUidName = oldsr.getUniqueIDName();
			long   oldTicketUidValue = oldsr.getUniqueIDValue();

			MXServer mxServer = MXServer.getMXServer();
			MboSetRemote srSet2 = mxServer.getMboSet("SR", cr.getUserInfo());
			// The request is re-read in a separate set by its unique id name and value, for
			// example "<uid name> = 42". This lets that set be saved on its own.
			srSet2.setWhere(oldTicketUidName + " = " + oldTicketUidValue);
			srSet2.reset();

			// If nothing is found, the passed object is kept and updated.
			if (srSet2.count() > 0) {
				shoplog.debugNote(CLASSNAME, "createCRInfo", "srSet2.count=" + srSet2.count());
				oldsr = (SRRemote)srSet2.getMbo(0);
			}

			shoplog.debugNote(CLASSNAME, "createCRInfo", "This is to Add the existing SR to the CR " + cr.getString("pmsccrnum") + " cr.requestedfor=" + cr.getString("REQUESTEDFOR") + "oldsr.ticketid=" + oldsr.getString("ticketid") + " oldsr.affectedPerson=" + oldsr.getString("affectedperson")+ " oldsr.pmsccrid=" + oldsr.getString("pmsccrid"));
			oldsr.setValue("source", cr.getString("pmsccrnum"),11L);
			// write the old SR so it is linked to this CR
			srSet2.save();
			shoplog.debugNote(CLASSNAME, "createCRInfo", "sr.pmsccrid has been changed to new cr" + oldsr.getString("pmsccrid"));

			// reload DRAFTSRS to pick up the moved SR
			srSet.reset();
			shoplog.debugNote(CLASSNAME, "createCRInfo", "srSet.count()=" + srSet.count());

			// This takes the SR in DRAFTSRS that has the unique id of the moved SR.
			sr = (SRRemote)srSet.getMboForUniqueId(oldTicketUidValue);
			shoplog.debugNote(CLASSNAME, "createCRInfo", "SR ticketid=" + sr.getString("ticketid") + "sr affectedperson=" + sr.getString("affectedperson")+ " pmsccrid=" + sr.getString("pmsccrid"));
		} else {
			//Add a new SR to existing PMSCCR
			shoplog.debugNote(CLASSNAME, "createCRInfo", "Adding a new SR to the CR " + cr.getString("pmsccrnum"));
			// A new request takes the cart's requester, requested-for person, site and org. It
			// takes the offering's identity and commodity, a quantity of 1, the price book prices,
			// and DRAFT as the initial status.
			sr = (SRRemote)srSet.add();
			shoplog.debugNote(CLASSNAME, "createCRInfo", "SR " + sr.getString("ticketid") + " added to existing CR - " + cr.getString("pmsccrnum") );
			shoplog.debugNote(CLASSNAME, "createCRInfo", "Setting default values for SR " + sr.getString("ticketid") + " based on the offering");
			// READONLY is cleared so that the values set below can be written to the new SR.
			sr.setFlag(MboConstants.READONLY, false);
			sr.setValue("reportedby", cr.getString("requestedby"));
			sr.setValue("affectedperson", cr.getString("requestedfor"));
			sr.setValue("source", cr.getString("pmsccrnum"));
			sr.setValue("pmscitemnum", off.getString("itemnum"));
			sr.setValue("pmscitemsetid", off.getString("itemsetid"));
			sr.setValue("description", off.getString("description"));
			sr.setValue("pmscoffsummary", off.getString("description"));
			sr.setValue("langcode", off.getString("langcode"));
			sr.setValue("classstructureid", off.getString("classstructureid"));
			sr.setValue("hasld", 0);
			sr.setValue("commodity", off.getString("commodity"), 11L);
			sr.setValue("commoditygroup", off.getString("commoditygroup"), 11L);
			sr.setValue("pmscquantity", 1);
			// Currency, one-time price and recurring price all come from one price book lookup on
			// the offering.
			OfferingPrice priceInfo = off.getOfferingPriceFromPriceBook();
			shoplog.debugNote(CLASSNAME, "createCRInfo", "Setting Currency to: " + priceInfo.getCurrency());
			sr.setValue("pmsccurrency", priceInfo.getCurrency());
			shoplog.debugNote(CLASSNAME, "createCRInfo", "Setting One Time to: " + priceInfo.getOneTimePrice());
			sr.setValue("pmsconetimeprice", priceInfo.getOneTimePrice());
			shoplog.debugNote(CLASSNAME, "createCRInfo", "Setting Recurring to: " + priceInfo.getRecurringPrice());
			sr.setValue("pmscrecurringprice", priceInfo.getRecurringPrice());

			sr.setValue("orgid", cr.getString("orgid"));
			sr.setValue("siteid", cr.getString("siteid"));
			// Status and external system are stored as the default external values of the internal
			// DRAFT and SERVICECATALOG.
			sr.setValue("status", this.getTranslator().toExternalDefaultValue(sr.getStatusListName(), "DRAFT", sr), 11L);
			sr.setValue("externalsystem", this.getTranslator().toExternalDefaultValue("TSDTKTSOURCE", "SERVICECATALOG", sr), 11L);

		}
		//generate a description for this CR while it is draft (<requestedby>:<timestamp>)

		// only set description for new CR
		if (crid == CR_NOT_FOUND) {
			// crid is still CR_NOT_FOUND here only when a cart was created in this call. The
			// description is the requester, a colon, and the local time formatted as
			// yyyy-MM-dd'T'HH:mm:ss.
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
			cr.setValue("description", cr.getString("requestedby") + ":" + sdf.format(now));
		}

		// The ship-to address and drop point are copied from the requested-for person on every
		// call, for reused carts too.
		MboRemote personMbo = cr.getMboSet("REQUESTEDFOR").getMbo(0);
		String shiptoaddress = personMbo.getString("shiptoaddress");
		cr.setValue("shipto", shiptoaddress);
		String droppoint = personMbo.getString("DROPPOINT");
		cr.setValue("DROPPOINT", droppoint);

		//Add origrecordclass and origrecordid to CR
		if(mboName != null && mboName.length()>0){
			// With a launching ticket name, the cart records that ticket's class and id. The
			// request also gets related-record links through createRelatedRecords.
			MboRemote ticketRem = getTicket(mboName, tktUid);
				cr.setValue("origrecordclass", ticketRem.getString("class"), 11L);
				cr.setValue("origrecordid", ticketRem.getString("ticketid"), 11L);
				//Copy Original Ticket information to the SR
				createRelatedRecords(sr, mboName, tktUid);
			}

		MboSetRemote srSpecSet;
		// A moved request keeps its existing specification set, and a new request gets rows
		// generated from the offering.
		if (copyFromOldSR) {
			String relationshipName = getCorrectObjectName(sr) + "SPECCLASS";
			srSpecSet = (SpecificationMboSetRemote)sr.getMboSet(relationshipName);
			shoplog.debugNote(CLASSNAME, "createCRInfo", "old srSpecSet="+srSpecSet.getName());
		} else {
			srSpecSet = generateSpecSet(sr, off.getString("itemnum"));
		}
		// The requests are saved first, then the specifications, then a new PMSCCRSPEC row for a
		// new request. The cart set is saved last.
		srSet.save();
		// srSpecSet is null when generateSpecSet returned early, for example for an offering
		// without classstructureid, and there is then no spec set to save.
		if (srSpecSet != null)
			srSpecSet.save();

		if (!copyFromOldSR) {
			// Each new request gets exactly one new PMSCCRSPEC row, and a moved request gets none.
			PmScCRSpecSetRemote crSpecSet = (PmScCRSpecSetRemote)sr.getMboSet("PMSCCRSPEC");
			crSpecSet.add();
			crSpecSet.save();
		}

		// The offering's mrlineid is set to the request's ticket id. The offering is not saved in
		// this method.
		off.setValue("mrlineid", sr.getString("ticketid"));

		// The stored cart id lets the next call append to the same cart, unless resetCRID or an
		// ACTION offering clears it.
		crid = cr.getLong("pmsccrid");
		crSet.save();
		shoplog.debugExit(CLASSNAME, "createCRInfo", crid);

		return crid;
	}

	//Add Original Ticket information to the SR
	private void createRelatedRecords(SRRemote sr, String tktMboName, String tktUid) throws RemoteException, MXException{

		// Does anything only when the name is PROBLEM, INCIDENT or SR. It then copies the
		// launching ticket's reported priority and reporter, but only when they are non-empty, so
		// blanks do not overwrite the values set from the cart. It also records the origin, and
		// adds and saves a FOLLOWUP related record.
		final String METHOD = "createRelatedRecords()";
		log.debugEntry(CLASSNAME, METHOD);
		log.debugNote(CLASSNAME, METHOD, " Creating RelatedRecords");
		// Copy info from the original ticket to the relavant info to the SR. Creating RelatedRecord entries.
		if(tktMboName.equalsIgnoreCase("PROBLEM")
						||tktMboName.equalsIgnoreCase("INCIDENT")
						||tktMboName.equalsIgnoreCase("SR")
						)
					{
					MboRemote ticketRem = getTicket(tktMboName, tktUid);
			//Set reported priority value to SR
					if(!ticketRem.getString("reportedpriority").equalsIgnoreCase(""))
					sr.setValue("reportedpriority",ticketRem.getString("reportedpriority"), 11L);
					//Set reported by value to SR
					if(!ticketRem.getString("reportedby").equalsIgnoreCase(""))
					sr.setValue("reportedby",ticketRem.getString("reportedby"), 11L);
					// set origrecordclass and origrecordid in the SR
					sr.setValue("origrecordclass", ticketRem.getString("class"), 11L);
					sr.setValue("origrecordid", ticketRem.getString("ticketid"), 11L);

					// Creating Related Record association between the new SR and the original ticket
					/*to get the ticketuid, ticketid, class and siteid and orgid
					 * Fetch the Ticket Related Names*/
					String comreqticketid		= sr.getString("ticketid");
					// The new request's class is the default external value for SR in TKCLASS.
					String comreqticketclass	= this.getTranslator().toExternalDefaultValue("TKCLASS", "SR", this);
					String ticketid				= ticketRem.getString("ticketid");
					String ticketclass			= ticketRem.getString("class");
					String siteId				= ticketRem.getString("siteid");
					String orgId				= ticketRem.getString("orgid");

					// The related record has the launching ticket as the record key and class, and
					// the new request as the related record. The site and org come from the
					// launching ticket.
					MboSetRemote relatedRecSet = sr.getMboSet("RELATEDRECORD");
					RelatedRecordRemote relatedRec = (RelatedRecordRemote)relatedRecSet.add();
					relatedRec.setValue("recordkey",ticketid,11L);
					relatedRec.setValue("class",ticketclass,11L);
					relatedRec.setValue("relatedreckey",comreqticketid,11L);
					relatedRec.setValue("relatedrecclass",comreqticketclass,11L);
					relatedRec.setValue("relatedrecsiteid",siteId,11L);
					relatedRec.setValue("relatedrecorgid",orgId,11L);
					//relation type is FOLLOWUP
					String relatetype = this.getTranslator().toExternalDefaultValue("RELATETYPE", "FOLLOWUP", this);
					relatedRec.setValue("relatetype",relatetype,11L);
					relatedRecSet.save();
					log.debugNote(CLASSNAME, METHOD, "Created related record entries to relate SR to the Ticket.");
					}
	log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Returns the ticket of the named type, in any letter case, with the given unique id, or null
	 * for any other name. tktUid is trimmed and parsed as a long, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private MboRemote getTicket(String tktMboName, String tktUid)throws RemoteException, MXException {
		final String METHOD = "getTicket()";
		log.debugEntry(CLASSNAME, METHOD);

		MboRemote ticketRem = null;
		MboSetRemote ticketSetRem;

		if(tktMboName.equalsIgnoreCase("PROBLEM")
				||tktMboName.equalsIgnoreCase("INCIDENT")
				||tktMboName.equalsIgnoreCase("SR")
				){
			ticketSetRem = null;
			if(tktMboName.equalsIgnoreCase("PROBLEM"))
				ticketSetRem=this.getMboSet("PROBLEM");
			if(tktMboName.equalsIgnoreCase("INCIDENT"))
				ticketSetRem=this.getMboSet("INCIDENT");
			if(tktMboName.equalsIgnoreCase("SR"))
				ticketSetRem=this.getMboSet("SR");
			// A uid that matches no record in the relationship set yields null.
			long uid = Long.parseLong(tktUid.trim());
			ticketRem = (MboRemote)ticketSetRem.getMboForUniqueId(uid);
		}

		return ticketRem;
	}

	/**
	 * Records a descriptive service on the launching ticket. The offering's itemnum, followed by
	 * "_" and its long description when that is non-empty, goes into FR2CODE_LONGDESCRIPTION, and
	 * DESCSRVID becomes the itemnum. Names other than PROBLEM, INCIDENT and SR change nothing.
	 */
	@Override
	public void updateTktInfoForDescSrv(OfferingRemote off, String mbobnx, String id) throws RemoteException, MXException {
		final String METHOD = "updateTktInfoForDescSrv()";
		shoplog.debugEntry(CLASSNAME, METHOD);
		String mbob = mbobnx;
		MboSetRemote ticketSetRem;
		if(mbob.equalsIgnoreCase("PROBLEM")||
				mbob.equalsIgnoreCase("INCIDENT")||
				mbob.equalsIgnoreCase("SR")
				){
					shoplog.debugNote(CLASSNAME, METHOD, "Updating Ticket details with details of Descriptive Service ordered.");
					ticketSetRem = null;
					if(mbob.equalsIgnoreCase("PROBLEM"))
						ticketSetRem=this.getMboSet("PROBLEM");
					if(mbob.equalsIgnoreCase("INCIDENT"))
						ticketSetRem=this.getMboSet("INCIDENT");
					if(mbob.equalsIgnoreCase("SR"))
						ticketSetRem=this.getMboSet("SR");

					long uid = Long.parseLong(id.trim());
					MboRemote ticketRem = (MboRemote)ticketSetRem.getMboForUniqueId(uid);
					String fr2codeLongDes = ticketRem.getString("FR2CODE_LONGDESCRIPTION");
					// An existing value is extended with "_" as separator. Existing "A1", itemnum
					// "OFF1" and long description "Laptop" give "A1_OFF1_Laptop". An empty field
					// with no long description gives "OFF1".
					if(fr2codeLongDes!=null && !fr2codeLongDes.isEmpty()){
						if(off.getString("DESCRIPTION_LONGDESCRIPTION")!=null && !off.getString("DESCRIPTION_LONGDESCRIPTION").isEmpty())
						{
						fr2codeLongDes = fr2codeLongDes.concat("_");
						fr2codeLongDes = fr2codeLongDes.concat(off.getString("itemnum").concat("_").concat(off.getString("DESCRIPTION_LONGDESCRIPTION")));
						}
						else{
							fr2codeLongDes = fr2codeLongDes.concat("_");
							fr2codeLongDes = fr2codeLongDes.concat(off.getString("itemnum"));
						}
					}else{
						if(off.getString("DESCRIPTION_LONGDESCRIPTION")!=null && !off.getString("DESCRIPTION_LONGDESCRIPTION").isEmpty())
							fr2codeLongDes = off.getString("itemnum").concat("_").concat(off.getString("DESCRIPTION_LONGDESCRIPTION"));
						else
							fr2codeLongDes = off.getString("itemnum");
					}

					// The ticket values are set but not saved here.
					ticketRem.setValue("FR2CODE_LONGDESCRIPTION", fr2codeLongDes,11L);
					ticketRem.setValue("DESCSRVID", off.getString("itemnum"),11L);
				}
			shoplog.debugExit(CLASSNAME, METHOD);
	}


	/**
	 * Always true, so every catalog is treated as a root node.
	 */
	@Override
	public boolean isTop() throws MXException, RemoteException {
		final String METHOD = "isTop";
		log.debugEntry(CLASSNAME, "isTop");
		log.debugExit(CLASSNAME, "isTop");
		return true;
	}

	/**
	 * Always true, whatever rows the catalog has.
	 */
	@Override
	public boolean hasChildren() throws MXException, RemoteException {
		final String METHOD = "hasChildren";
		log.debugEntry(CLASSNAME, "hasChildren");
		log.debugExit(CLASSNAME, "hasChildren");
		return true;
	}

	/**
	 * Always false, in line with isTop.
	 */
	@Override
	public boolean hasParents() throws MXException, RemoteException {
		final String METHOD = "hasParents";
		log.debugEntry(CLASSNAME, "hasParents");
		log.debugExit(CLASSNAME, "hasParents");
		return false;
	}


	 /**
	  * The local crid shadows the field. The two-argument call is the one that stores the new id
	  * in the field.
	  */
	 @Override
	public long createEmptyCR() throws RemoteException, MXException {
		final String METHOD = "createEmptyCR";
		log.debugEntry(CLASSNAME, "createEmptyCR", ": Creating an Empty PMSCCR");
		long crid = this.createEmptyCR(null, null);
		log.debugExit(CLASSNAME, "createEmptyCR");

		return crid;
	 }

	 /**
	  * Always creates a new cart, whatever crid holds. It fills the description, ship-to address,
	  * drop point and, when a ticket name is given, the origin, then saves it. The default site
	  * and autokey checks of createCRInfo are not made here.
	  */
	 @Override
		public long createEmptyCR(String tktMboName, String tktUid) throws RemoteException, MXException {
			final String METHOD = "createEmptyCR";
			log.debugEntry(CLASSNAME, "createEmptyCR", ": Creating an Empty PMSCCR");
			SqlFormat crSqlFrmt = new SqlFormat(this, "1 = 1");

			MboSetRemote crSet = this.getMboSet("$fetchCr1", "PMSCCR",crSqlFrmt.format());
			PmScCRRemote	cr = (PmScCRRemote)crSet.add();
			log.debugNote(CLASSNAME, "createEmptyCR", "The crnum of new CR is "+cr.getString("pmsccrnum"));

			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
			cr.setValue("description", cr.getString("requestedby") + ":" + sdf.format(now));

			// The requested-for person's address and drop point become the cart's shipping values.
			MboRemote personMbo = cr.getMboSet("REQUESTEDFOR").getMbo(0);
			String shiptoaddress = personMbo.getString("shiptoaddress");
			cr.setValue("shipto", shiptoaddress);
			String droppoint = personMbo.getString("droppoint");
			cr.setValue("droppoint", droppoint);

			log.debugNote(CLASSNAME, "createEmptyCR", ": CR  "+cr.getString("pmsccrnum") + " " + cr.getString("description") + " created.");
			// crid here is the field, so the new cart becomes the one that later createCRInfo
			// calls append to.
			crid = cr.getInt("pmsccrid");

			// A null or empty ticket name leaves the origin fields unset.
			if(tktMboName != null && tktMboName.length() > 0){
				MboRemote ticketRem = getTicket(tktMboName, tktUid);
				cr.setValue("origrecordclass", ticketRem.getString("class"), 11L);
				cr.setValue("origrecordid", ticketRem.getString("ticketid"), 11L);
			}
			// Saving the set commits the new cart together with its description, shipping and
			// origin values.
			crSet.save();
			log.debugExit(CLASSNAME, "createEmptyCR", crid);

			return crid;
		 }


}
