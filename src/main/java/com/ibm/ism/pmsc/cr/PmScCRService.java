/*
 * Serves remote calls for a request's favourites and starts three status-change listeners when the
 * service starts. getFavorites returns the current user's FAVITEM rows, filtered on PERSONID by
 * user name. addToFavorites copies one request line into a new FAVITEM row and saves it.
 * addFromFavorites works the other way: it copies every favourite with a positive QUANTITY into
 * new lines on the given line set, and leaves saving to the caller.
 * itemOrServiceAlreadyOnFavorites scans any set for a row whose named attributes match the given
 * values.
 */
package com.ibm.ism.pmsc.cr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.wo.PmScWOSRStatusChangeListener;
import com.ibm.ism.pmsc.wo.action.PmScPMCOMSrStatusChangeListener;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;

/**
 * Service class for change request custom object.
 */
public class PmScCRService extends AppService implements PmScCRServiceRemote {
	
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";
	
	private static final Class CLASSNAME = PmScCRService.class; // Refer to class name when carrying out logging with this class.
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	/**
	 * Default constructor.
	 * @throws RemoteException
	 */
	public PmScCRService() throws RemoteException {
		super();
	}
	
	/**
	 * PSDI will create an instance of this service and pass in a reference to the server.
	 * @param mxServer
	 * @throws RemoteException
	 */
	public PmScCRService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}
	
	@Override
	public void init() {
		final String METHOD = "init";
		log.debugEntry(CLASSNAME, METHOD);
		// The base service is initialised before the listeners, so they start on a ready service.
		super.init();
		
		// Any Throwable from a listener is logged as fatal and not rethrown, so the service still
		// starts. A listener after the failing one in this block is then not initialised.
		try {
			PmScWOSRStatusChangeListener.init(); // ensure the work order listener follows service lifecycle
			PmScPMCOMSrStatusChangeListener.init(); // ensure the PM Customer order listener follows service lifecycle
			SRStatusChangeListener.init(); // ensure the service request listener follows service lifecycle
		} catch(Throwable t) {
			MXException mxe = new MXApplicationException("system", "ServiceInitFailed", t);
            getServiceLogger().fatal(mxe);
		}
		
		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * This method will return a FAVITEM MboSet for user.
	 */
	@Override
	public MboSetRemote getFavorites(UserInfo userInfo) throws MXException, RemoteException {
		final String METHOD = "getFavorites";
		log.debugEntry(CLASSNAME, METHOD, userInfo);
		
		MboSetRemote favItemSetRemote = getMboSet("FAVITEM", userInfo);
		
		// The user name goes in as bind value :1 typed as FAVITEM.PERSONID, so it is formatted for
		// that column and never pasted raw into the clause.
		SqlFormat sqf = new SqlFormat(userInfo, " personid = :1");
		sqf.setObject(1, "FAVITEM", 
				"PERSONID", 
				userInfo.getUserName());
		
		favItemSetRemote.setWhere(sqf.format());
		// reset makes the set run the new where clause when it is next read.
		favItemSetRemote.reset();
		log.debugExit(CLASSNAME, METHOD);
		return favItemSetRemote;
	}

	/**
	 * This method will add a line to the FAVITEM MboSet for user.
	 */
	@Override
	public void addToFavorites(
			UserInfo userInfo, 
			MboRemote mrLineRemote)
			throws MXException, RemoteException {
		final String METHOD = "addToFavorites";
		log.debugEntry(CLASSNAME, METHOD);
		
		String itemNum = mrLineRemote.getString("itemnum");
		String description = mrLineRemote.getString("DESCRIPTION");
		
		// A line is refused only when both fields are empty. For example, itemnum "" with
		// description "Gloves" passes, but "" with "" throws NoItemDescriptionForFavorites.
		if(
			itemNum.length() == 0 && 
			description.length() == 0) {
			
			throw new MXAccessException("mr", "NoItemDescriptionForFavorites");
		}
		
		try {
			MboSetRemote newFavItemSetRemote = getMboSet("FAVITEM", userInfo);
			
			// add creates the new row in the user's FAVITEM set, and each setValue below fills it
			// from the request line. Store location and site go to STOREROOM and STOREROOMSITE.
			MboRemote newFavItemRemote = newFavItemSetRemote.add();
			newFavItemRemote.setValue("personid", userInfo.getUserName(), 11L);
			newFavItemRemote.setValue("itemnum", itemNum, 11L);
			newFavItemRemote.setValue("itemsetid", mrLineRemote.getString("itemsetid"), 11L);
			newFavItemRemote.setValue("CATALOGCODE", mrLineRemote.getString("CATALOGCODE"), 11L);
			newFavItemRemote.setValue("CURRENCYCODE", mrLineRemote.getString("CURRENCYCODE"), 11L);
			newFavItemRemote.setValue("DESCRIPTION", description, 11L);
			newFavItemRemote.setValue("INSPECTIONREQUIRED", mrLineRemote.getBoolean("INSPECTIONREQUIRED"), 11L);
			newFavItemRemote.setValue("LINETYPE", mrLineRemote.getString("LINETYPE"), 11L);
			newFavItemRemote.setValue("MANUFACTURER", mrLineRemote.getString("MANUFACTURER"), 11L);
			newFavItemRemote.setValue("MODELNUM", mrLineRemote.getString("MODELNUM"), 11L);
			newFavItemRemote.setValue("ORDERUNIT", mrLineRemote.getString("ORDERUNIT"), 11L);
			newFavItemRemote.setValue("REMARKS", mrLineRemote.getString("REMARKS"), 11L);
			newFavItemRemote.setValue("STOREROOM", mrLineRemote.getString("STORELOC"), 11L);
			newFavItemRemote.setValue("STOREROOMSITE", mrLineRemote.getString("STORELOCSITE"), 11L);
			newFavItemRemote.setValue("UNITCOST", mrLineRemote.getDouble("UNITCOST"), 11L);
			newFavItemRemote.setValue("VENDOR", mrLineRemote.getString("VENDOR"), 11L);
			newFavItemRemote.setValue("VENDORSETID", "VENSETID", 11L);
			newFavItemRemote.setValue("MKTPLCITEM", mrLineRemote.getBoolean("MKTPLCITEM"), 11L);
			// For marketplace lines, the REMARKS value copied above is replaced with the line's
			// SITEID.
			if(mrLineRemote.getBoolean("MKTPLCITEM")) {
				newFavItemRemote.setValue("REMARKS", mrLineRemote.getString("SITEID"), 11L);
			}
			newFavItemSetRemote.save();
		} catch (RemoteException e) {
			e.printStackTrace();
			throw e;
		} catch (MXException e) {
			log.debugExit(CLASSNAME, METHOD,"throwing exception");
			throw new MXAccessException(
					"mr", 
					"favoriteAddedAlready", 
					new String[]{
						mrLineRemote.getString("itemnum")});
		}
		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * This method will add selected items to MRLINE from FAVITEMSetRemote.
	 * Only favorites with a quantity greater than zero are added.
	 * Error: When no item has quantity selected
	 */
	@Override
	public void addFromFavorites(
			MboRemote mr,
			MboSetRemote mrLineSetRemote,
			MboSetRemote favItemSetRemote)
			throws MXException, RemoteException {
		
		final String METHOD = "addFromFavorites";
		log.debugEntry(CLASSNAME, METHOD);
		
		// Making the request the owner of the line set lets the new lines take their parent
		// context from it.
		mrLineSetRemote.setOwner(mr);
		MboRemote favItem;
		boolean isAdded = false;
		String requiredDate = "";
		
		// getMbo returns null past the last row, which ends the loop.
		for (int i = 0; (favItem = favItemSetRemote.getMbo(i)) != null; i++) {
			// An empty QUANTITY is skipped before getDouble is called, and zero or negative values
			// are skipped too. For quantities "", 0 and 3, only the third favourite becomes a
			// line.
			if(favItem.getString("QUANTITY").length() > 0) {
				if(favItem.getDouble("QUANTITY") > 0) {
					// add makes the new line the set's current row, so each setValue on the set
					// below writes to that line.
					mrLineSetRemote.add();
					mrLineSetRemote.setValue("LINETYPE", favItem.getString("LINETYPE"), MboConstants.NOACCESSCHECK);
					mrLineSetRemote.setValue("itemnum", favItem.getString("itemnum"), MboConstants.NOACCESSCHECK);
					mrLineSetRemote.setValue("itemsetid", favItem.getString("itemsetid"), 11L);
					mrLineSetRemote.setValue("CATALOGCODE", favItem.getString("CATALOGCODE"), 11L);
					mrLineSetRemote.setValue("CURRENCYCODE", favItem.getString("CURRENCYCODE"), 11L);
					mrLineSetRemote.setValue("DESCRIPTION", favItem.getString("DESCRIPTION"), 11L);
					mrLineSetRemote.setValue("INSPECTIONREQUIRED", favItem.getBoolean("INSPECTIONREQUIRED"), 11L);
					mrLineSetRemote.setValue("MANUFACTURER", favItem.getString("MANUFACTURER"), 11L);
					mrLineSetRemote.setValue("MODELNUM", favItem.getString("MODELNUM"), 11L);
					mrLineSetRemote.setValue("ORDERUNIT", favItem.getString("ORDERUNIT"), 11L);
					requiredDate = favItem.getString("REQUIREDDATE");
					// A favourite without its own required date takes the request header's
					// REQUIREDDATE.
					if(requiredDate.length() > 0){
						mrLineSetRemote.setValue("REQUIREDDATE", requiredDate, 11L);	
					} else {
						mrLineSetRemote.setValue("REQUIREDDATE", mr.getString("REQUIREDDATE"), 11L);
					}
					mrLineSetRemote.setValue("REMARKS", favItem.getString("REMARKS"), 11L);
					mrLineSetRemote.setValue("STORELOC", favItem.getString("STOREROOM"), 11L);
					mrLineSetRemote.setValue("STORELOCSITE", favItem.getString("STOREROOMSITE"), 11L);
					mrLineSetRemote.setValue("UNITCOST", favItem.getDouble("UNITCOST"), 11L);
					mrLineSetRemote.setValue("MKTPLCITEM", favItem.getBoolean("MKTPLCITEM"), 11L);
					mrLineSetRemote.setValue("QTY", favItem.getDouble("QUANTITY"), MboConstants.NOACCESSCHECK);
					isAdded = true;
				}
			}
		}
		// Nothing is rolled back here: the warning only tells the caller that no favourite had a
		// positive quantity.
		if(!isAdded){
			log.debugExit(CLASSNAME, METHOD,"throwing exception");
			throw new MXApplicationWarningException("mr", "selectQuantity");
		}
		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * This method checks whether any record of the given MboSet matches all
	 * the given attribute values (compared case-insensitively).
	 * @param mrLineSetRemote
	 * @param attrs - Attributes
	 * @param attrNames - Name of Attributes
	 * @return true if a matching record exists
	 * @throws MXException
	 * @throws RemoteException
	 */
	public boolean itemOrServiceAlreadyOnFavorites(
			MboSetRemote mrLineSetRemote, 
			String [] attrs,
			String [] attrNames) 
	throws MXException, RemoteException {
		
		final String METHOD = "itemOrServiceAlreadyOnFavorites";
		log.debugEntry(CLASSNAME, METHOD);
		boolean allFieldsAreSame;
		boolean itemOrServiceAlreadyOnFavorites = false;
		String fieldValue;
		MboRemote mrLineRemote;
		
		// attrs and attrNames are read as parallel arrays by index, so attrNames must hold at
		// least attrs.length entries. With an empty attrs array, the first row matches and the
		// result is true whenever the set has rows.
		for(int i = 0; (mrLineRemote = mrLineSetRemote.getMbo(i)) != null; i++){
			allFieldsAreSame = true;
			for(int j = 0; j < attrs.length; j++){
				fieldValue = mrLineRemote.getString(attrNames[j]);
				// Example: attrs {"abc"} against a field value "ABC" counts as a match. The first
				// mismatch stops checking that row and moves on to the next one.
				if (!attrs[j].equalsIgnoreCase(fieldValue)) { // for case-insensitiveness, use "equalsIgnoreCase"
					allFieldsAreSame = false;
					break;
				}
			}
			// The scan stops at the first fully matching row. An empty set gives false.
			if(allFieldsAreSame){
				itemOrServiceAlreadyOnFavorites = true;
				break;
			}
		}
		log.debugExit(CLASSNAME, METHOD);
		return itemOrServiceAlreadyOnFavorites;
	}
	
	
}
