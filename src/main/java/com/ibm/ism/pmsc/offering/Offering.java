package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.item.Item;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatusHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A service offering (PMSCOFFERING): an item of type PMSCOFFERING that users order from the
 * catalogs. Its statuses are the item statuses; its prices come from the price book lines of the
 * item.
 */
public class Offering extends Item implements OfferingRemote {

	private static final Class<Offering> CLASSNAME = Offering.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

	// set when the offering is the target of a data migration
	private boolean forDMTarget = false;
	// set on the copy that duplicate() makes, until it is saved
	private boolean newDuplicatedItem = false;
	// set when the classification must be copied to the catalog map rows at save
	private boolean copyAttrOnSave = false;
	// the dialog's script rows of the offering that duplicate() copied, which the copy takes at save
	private MboSetRemote dupOffDialog = null;

	public Offering(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * An offering read again keeps the locks its fields set when changed: a navigation-only
	 * offering is not added to the cart (PMSCFldNavOffType), one fulfilled by response plans takes
	 * no approvals (FldOfferingResponsePlans).
	 */
	@Override
	public void init() throws MXException {
		super.init();
		try {
			if (!toBeAdded() && getBoolean("NAVOFFTYPE"))
				setFieldFlag("ALLOWADDTOCART", READONLY, true);
			if (!toBeAdded() && getBoolean("APPLYRP"))
				setFieldFlag(new String[] {"APPLM", "APPFM"}, READONLY, true);
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remote", e);
		}
	}

	/**
	 * A new offering is an item of type PMSCOFFERING.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		setValue("ITEMTYPE", getTranslator().toExternalDefaultValue("ITEMTYPE", "PMSCOFFERING", this), NOACCESSCHECK);
	}

	@Override
	protected StatusHandler getStatusHandler() {
		return new OfferingStatusHandler(this);
	}

	/**
	 * The offering launches an application in context when it is ordered.
	 */
	public boolean LIC() throws RemoteException, MXException {
		return !isNull("LICACTION");
	}

	/**
	 * The offering is fulfilled through workflow processes rather than a response plan.
	 */
	public boolean WF() throws RemoteException, MXException {
		return "DEFAULT".equalsIgnoreCase(getTranslator().toInternalString("WORKFLOWTYPE", getString("WORKFLOWTYPE")));
	}

	/**
	 * Copies the offering's classification to each catalog map row of the offering.
	 */
	public void copyOffAttrToMap() throws RemoteException, MXException {
		final String METHOD = "copyOffAttrToMap";
		log.debugEntry(CLASSNAME, METHOD);
		MboSetRemote mapSet = getMboSet("PMSCCATALOGOFFMAP");
		MboRemote map;
		for (int i = 0; (map = mapSet.getMbo(i)) != null; i++)
			map.setValue("CLASSSTRUCTUREID", getString("CLASSSTRUCTUREID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		log.debugExit(CLASSNAME, METHOD);
	}

	public boolean isForDM_TARGET() throws RemoteException {
		return forDMTarget;
	}

	public void setIsForDMTarget(boolean isForDMTarget) throws RemoteException {
		forDMTarget = isForDMTarget;
	}

	public boolean isNewDuplicatedItem() throws MXException, RemoteException {
		return newDuplicatedItem;
	}

	public void setCopyAttrOnSave() throws RemoteException {
		copyAttrOnSave = true;
	}

	/**
	 * The copy takes the offering's specification and dialog rows, custom objects and catalog maps,
	 * which take its own number as it is typed (the custom objects are set to it again at save,
	 * PmScCustomMBOs), and its dialog's scripts at its save: their rows name the number alone, which
	 * the copy shares with the offering until then (as the catalog's maps).
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		Offering copy = (Offering) super.duplicate();
		copy.newDuplicatedItem = true;
		for (String relationship : new String[] {"ITEMSPECCLASS", "PMSCCUSTOMMBOS", "PMSCCATALOGOFFMAP"})
			getMboSet(relationship).copy(copy.getMboSet(relationship));
		MboSetRemote specSet = copy.getMboSet("ITEMSPECCLASS");
		MboRemote spec;
		for (int i = 0; (spec = specSet.getMbo(i)) != null; i++)
			spec.setValueNull("ITEMNUM2", NOACCESSCHECK); // the copy's own item, which its save gives (SrvOffAppBean.checkitemSpec)
		copy.dupOffDialog = getMboSet("PMSCOFFDIALOG");
		return copy;
	}

	/**
	 * An offering deleted takes the rows its duplicate copies as its own: its specification and
	 * dialog rows, custom objects and catalog maps.
	 */
	@Override
	public void delete(long access) throws MXException, RemoteException {
		super.delete(access);
		for (String relationship : new String[] {"ITEMSPECCLASS", "PMSCCUSTOMMBOS", "PMSCCATALOGOFFMAP", "PMSCOFFDIALOG"})
			getMboSet(relationship).deleteAll(NOACCESSCHECK);
	}

	@Override
	protected void save() throws MXException, RemoteException {
		if (copyAttrOnSave) {
			copyOffAttrToMap();
			copyAttrOnSave = false;
		}
		if (dupOffDialog != null) {
			dupOffDialog.copy(getMboSet("PMSCOFFDIALOG"));
			dupOffDialog = null;
		}
		super.save();
		newDuplicatedItem = false;
	}

	/**
	 * The first catalog, by its number, that maps this offering, or null; its status is not read (the
	 * screens that list catalogs show the active ones themselves).
	 */
	public MboRemote getFirstAuthorizedCatalog() throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(this, "itemnum in (select itemnum from pmsccatalogoffmap where offeringnum = :1 and offeringitemsetid = :2)");
		sqf.setObject(1, "PMSCCATALOGOFFMAP", "OFFERINGNUM", getString("ITEMNUM"));
		sqf.setObject(2, "PMSCCATALOGOFFMAP", "OFFERINGITEMSETID", getString("ITEMSETID"));
		MboSetRemote catalogs = getMboSet("$PMSCAUTHCATALOG", "PMSCCATALOG", sqf.format());
		catalogs.setOrderBy("itemnum");
		return catalogs.getMbo(0);
	}

	/**
	 * The dialog that shows the offering when its presentation is the default one: descriptive
	 * offerings, offerings without attributes and the others each have theirs, in a variant for
	 * the navigator; null when the offering names its own dialog.
	 */
	public String setDefaultDialogPresentationID() throws MXException, RemoteException {
		if ("CUSTOM".equalsIgnoreCase(getTranslator().toInternalString("PRESENTATIONTYPE", getString("PRESENTATIONTYPE"))))
			return null;
		String type = getTranslator().toInternalString("OFFERINGTYPE", getString("OFFERING_TYPE"));
		if (!"SERVREQ".equalsIgnoreCase(type) && !"ACTION".equalsIgnoreCase(type))
			return "descriptiveDialogCR";
		String navigator = !isNull("NAVOFFTYPE") && getBoolean("NAVOFFTYPE") ? "SD" : "";
		return (getInt("NUMOFATTRS") == 0 ? "defaultDialogNoAttributesCR" : "defaultDialogCR") + navigator;
	}

	/**
	 * Keeps the number of attributes that the offering's dialog shows.
	 */
	public void setNumOfAttrs(int numOfAttrs) throws RemoteException {
		try {
			setValue("NUMOFATTRS", numOfAttrs, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		} catch (MXException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * The recurring and one-time prices and the currency of the offering's line in an approved
	 * price book of the organisation of the record it is read under (a cart's request), else of
	 * the user's; zero prices when no such price book holds it.
	 */
	public OfferingPrice getOfferingPriceFromPriceBook() throws MXException, RemoteException {
		final String METHOD = "getOfferingPriceFromPriceBook";
		log.debugEntry(CLASSNAME, METHOD);
		OfferingPrice price = new OfferingPrice();
		SqlFormat sqf = new SqlFormat(this, "itemnum = :1 and itemsetid = :2 and exists (select 1 from plusppricebook pb"
			+ " where pb.pricebook = plusppbline.pricebook and pb.revision = plusppbline.revision and pb.orgid = plusppbline.orgid"
			+ " and pb.status in (" + getTranslator().toExternalList("PLUSPPBSTATUS", "APPR") + ")) and orgid = :3");
		sqf.setObject(1, "PLUSPPBLINE", "ITEMNUM", getString("ITEMNUM"));
		sqf.setObject(2, "PLUSPPBLINE", "ITEMSETID", getString("ITEMSETID"));
		sqf.setObject(3, "PLUSPPBLINE", "ORGID", getOwner() instanceof Mbo ? ((Mbo) getOwner()).getInsertOrganization() : getInsertOrganization());
		MboSetRemote lines = getMboSet("$PMSCOFFPRICE", "PLUSPPBLINE", sqf.format());
		MboRemote line = lines.getMbo(0);
		if (line != null) {
			price.setRecurringPrice(line.getDouble("RECURRINGPRICE"));
			price.setOneTimePrice(line.getDouble("ONETIMEPRICE"));
			price.setCurrency(line.getString("CURRENCYCODE"));
		}
		log.debugExit(CLASSNAME, METHOD, price.toString());
		return price;
	}
}
