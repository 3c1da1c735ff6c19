/*
 * Implements the sales order business object. It is a stateful record whose status is translated
 * through the PLUSPSOSTATUS value list, and it owns child sets of billing transactions
 * (PLUSPGBTRANS), price totals, owner history and status history. Creating an order stamps
 * defaults and a key, while duplicate, delete and undelete carry the child transactions along with
 * the order. Asset, location and service address changes are settled through yes/no/cancel
 * questions whose answers arrive on a later call, and the addressUserInput field is shared by the
 * asset and location prompts. A closed order can be reopened for history editing; after that the
 * String setValue accepts only the listed fields, and saving records a HISTEDIT status row. The
 * bill batch link decides whether the order may be deleted or detached from its price schedule.
 */
package psdi.plusp.app.pluspso;

import com.ibm.tivoli.maximo.srvad.app.ServiceAddressRemote;
import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import psdi.app.asset.AssetRemote;
import psdi.app.location.LocationRemote;
import psdi.mbo.GLFormat;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatefulMboRemote;
import psdi.mbo.StatusHandler;
import psdi.mbo.Translate;
import psdi.plusp.app.pluspbill.PlusPBillBatchSetRemote;
import psdi.plusp.app.pluspbill.PlusPBillLineRemote;
import psdi.plusp.app.pluspbill.PlusPBillLineSetRemote;
import psdi.plusp.app.pluspbill.PlusPGBTrans;
import psdi.plusp.app.pluspbill.PlusPGBTransRemote;
import psdi.plusp.app.pluspbill.PlusPGBTransSetRemote;
import psdi.plusp.app.pluspso.virtual.PlusPSOStatusHandler;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;

public class PlusPSalesOrder extends StatefulMbo implements PlusPSalesOrderRemote, AddressableMbo {
    /**
     * Value list used to translate between the stored external status and the internal codes
     * tested in this class (WAPPR, APPROVED, COMPLETE, CLOSE, CAN, HISTEDIT).
     */
    public static final String SALESORDER_STATUS_LIST = "PLUSPSOSTATUS";
    /**
     * Order flag: while false, asset or location changes copy the service address without asking.
     * Copying or clearing the address sets it back to false.
     */
    private static final String ADDRISCHANGED_FLD = "ADDRISCHANGED";

    /**
     * Set by editHistory. While true, the String setValue override filters attributes against
     * editHistFields, ownership() accepts history records, and save() appends a HISTEDIT status
     * row.
     */
    boolean editHist = false;

    public PlusPSalesOrder(MboSet ms) throws psdi.util.MXException, RemoteException {
        super(ms);
    }

    public void init() throws MXException {
        super.init();
        try {
            // The STRADDRDETAIL setting is read per organisation. When it is REQUIRED, the street
            // address is locked for the user; setStreetAddress writes it with NOACCESSCHECK, so it
            // can still fill the field from its parts.
            String straddrStr = getMboServer().getMaxVar().getString("STRADDRDETAIL", getString("orgid"));
            if ("REQUIRED".equals(straddrStr)) {
                setFieldFlag("streetaddress", MboConstants.READONLY, true);
            }

            // Orders generated by a bill schedule become read-only as a whole. Otherwise only the
            // customer is locked, and only while an agreement is set; modifyLocation likewise
            // refuses a customer change while an agreement exists.
            if (addedByBillSched()) {
                setFlag(MboConstants.READONLY, true);
            } else {
                setFieldFlag("customer", MboConstants.READONLY, !isNull("AGREEMENT"));
            }

        } catch (RemoteException e) {
            // A remote failure while reading the settings is only logged, so initialisation goes
            // on without these flags.
            e.printStackTrace();
        }

        // Unlike the block above, a remote failure while locking closed or cancelled orders is
        // rethrown as an application error.
        try {
            setModifySOFlags(true);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new MXApplicationException("system", "remoteexception");
        }
    }

    /**
     * Upper-case attribute names that may still be written while editHist is true. editHistory
     * fills it, and the String setValue override checks it after upper-casing the attribute name.
     */
    Collection<String> editHistFields = new ArrayList<String>();

    private boolean addedByBillSched() throws RemoteException, MXException {
        // A null ADDEDBYBILLSCHED counts as false, so getBoolean is only reached for a set value.
        return (!isNull("ADDEDBYBILLSCHED") && getBoolean("ADDEDBYBILLSCHED"));
    }

    public void editHistory() throws psdi.util.MXException, RemoteException {
        // Only internal status CLOSE is accepted; any other status raises NoEditHist before any
        // flag changes.
        if (!"CLOSE".equals(getTranslator().toInternalString("PLUSPSOSTATUS", getString("status"), this)))
            throw new MXAccessException("workorder", "NoEditHist");

        editHist = true;
        // Clearing the object-level read-only flag is not enough on its own. For a closed order,
        // setModifySOFlags locked every attribute during init, so only the fields unlocked below
        // become editable.
        setFlag(MboConstants.READONLY, false);
        // Add all fields that edit is allowed
        editHistFields.add("DESCRIPTION");
        editHistFields.add("LOCATION");
        editHistFields.add("ASSETNUM");
        editHistFields.add("PLUSPCOSTCENTER");
        editHistFields.add("COMMODITYGROUP");
        editHistFields.add("COMMODITY");
        editHistFields.add("CLASSSTRUCTUREID");
        // A related-path name such as this one is matched literally by setValue, so it passes only
        // when written under exactly that path.
        editHistFields.add("CLASSSTRUCTURE.HIERARCHYPATH");
        editHistFields.add("OWNER");
        editHistFields.add("OWNERGROUP");
        editHistFields.add("STATUS");
        editHistFields.add("SITEID");
        editHistFields.add("GLACCOUNT");
        editHistFields.add("CUSTOMER");
        editHistFields.add("AGREEMENT");
        editHistFields.add("PRICESCHED");
        editHistFields.add("POREQ");
        editHistFields.add("CUSTPONUM");
        editHistFields.add("MAXPRICE");
        editHistFields.add("STREETADDRESS");
        editHistFields.add("ADDRESSLINE2");
        editHistFields.add("ADDRESSLINE3");
        editHistFields.add("CITY");
        editHistFields.add("REGIONDISTRICT");
        editHistFields.add("COUNTY");
        editHistFields.add("STATEPROVINCE");
        editHistFields.add("POSTALCODE");
        editHistFields.add("COUNTRY");
        editHistFields.add("GEOCODE");
        editHistFields.add("LATITUDE");
        editHistFields.add("LONGITUDE");
        editHistFields.add("REFERENCEPOINT");
        editHistFields.add("DIRECTIONS");

        // Unlocks exactly the listed fields, undoing the per-attribute read-only flags that init
        // placed on the closed order.
        setFieldFlag(editHistFields.toArray(new String[] {}), MboConstants.READONLY, false);
        // modify() stamps changedate and changeby at most once per object, guarded by isModified.
        this.modify();

        // Each billing transaction is unlocked at object level and then given
        // setFieldsReadOnly(true); the per-field effect of that call is defined by the transaction
        // class.
        MboSetRemote allPSPSGBTrans = getMboSet("PLUSPGBTRANS");
        for (int i = 0; i < allPSPSGBTrans.count(); i++) {
            allPSPSGBTrans.getMbo(i).setFlag(MboConstants.READONLY, false);
            ((PlusPGBTransRemote) allPSPSGBTrans.getMbo(i)).setFieldsReadOnly(true);
        }
    }

    /**
     * Guard for modify(). Once it is true, later modify() calls leave changedate and changeby
     * untouched for the life of this object.
     */
    boolean isModified = false;

    public void modify() throws psdi.util.MXException, java.rmi.RemoteException {
        if (!isModified) {
            isModified = true;
            Date curDate = MXServer.getMXServer().getDate();
            setValue("changedate", curDate, NOACCESSCHECK);
            setValue("changeby", getUserInfo().getPersonId(), NOACCESSCHECK);
        }
    }

    public void canDelete() throws MXException, RemoteException {
        // Unsaved orders can always be deleted. Saved orders are refused only when a bill batch is
        // recorded.
        if (toBeAdded())
            return;
        if (hasBeenExtractedForBilling())
            throw new MXApplicationException("pluspservprov", "salesOrderExtractedForBilling");
    }

    public boolean hasBeenExtractedForBilling() throws RemoteException, MXException {
        // Extraction is judged only by a non-null billbatch. removeFromBillLine clears it, after
        // which deletion is allowed again.
        return (!isNull("billbatch"));
    }

    /**
     * Shared by every instance and filled once. Lists the attributes that copy() leaves out of a
     * duplicate, so the copy gets its own key, status and audit stamps and has no bill batch,
     * agreement or price schedule link.
     */
    protected static final HashSet<String> skipFieldCopy = new HashSet<String>();
    /**
     * volatile, so a thread that reads true also sees the completed set. Together with the
     * synchronized loader this forms a double-checked load.
     */
    static volatile boolean isHashSetLoaded = false;

    protected static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
        // Re-checks the flag under the class lock because two threads may both have read false in
        // skipCopyField. The flag is set last, so no reader sees true before all names are added.
        if (isHashSetLoaded)
            return;

        skipFieldCopy.add("SALESORDERNUM");
        skipFieldCopy.add("SALESORDERID");
        skipFieldCopy.add("STATUS");
        skipFieldCopy.add("STATUSDATE");
        skipFieldCopy.add("ENTEREDBY");
        skipFieldCopy.add("ENTERDATE");
        skipFieldCopy.add("CHANGEBY");
        skipFieldCopy.add("CHANGEDATE");
        skipFieldCopy.add("RESPONSEPLAN");
        skipFieldCopy.add("BILLBATCH");
        skipFieldCopy.add("AGREEMENT");
        skipFieldCopy.add("PRICESCHED");
        skipFieldCopy.add("REVNUM");
        isHashSetLoaded = true;
    }

    @Override
    public MboRemote duplicate() throws MXException, RemoteException {
        // validateActions throws for orders added by a bill schedule, so such orders cannot be
        // duplicated.
        validateActions();
        // copy() consults skipCopyField for each attribute, so the fields in skipFieldCopy keep
        // the new record's own values.
        MboRemote newSO = copy();
        MboSetRemote currentSODocLinks = getMboSet("DOCLINKS");

        // Attached documents are copied only when the source has any.
        if (!currentSODocLinks.isEmpty()) {
            currentSODocLinks.copy(newSO.getMboSet("DOCLINKS"));
        }
        MboSetEnumeration allPSPSGBTrans = new MboSetEnumeration(getMboSet("PLUSPGBTRANS"));
        MboSetRemote newSOGBTransSet = newSO.getMboSet("PLUSPGBTRANS");
        MboRemote currentMboRemote;
        MboRemote newSOGBTransMbo = null;

        while (allPSPSGBTrans.hasMoreElements()) {
            currentMboRemote = allPSPSGBTrans.nextMbo();
            // only copy the gbtrans that were not added by the price schedule
            if (!(currentMboRemote.isNull("addedByPrSched") || currentMboRemote.getBoolean("addedByPrSched"))) {
                newSOGBTransMbo = currentMboRemote.copy(newSOGBTransSet);
                ((PlusPGBTrans) currentMboRemote).deselectPS(currentMboRemote, newSOGBTransMbo);
            }
        }

        return newSO;
    }

    protected boolean skipCopyField(MboValueInfo mValueInfo) throws RemoteException, MXException {
        // The set is loaded on first use. Names are compared exactly as getName returns them,
        // against the upper-case entries in the set.
        if (!isHashSetLoaded)
            loadSkipFieldCopyHashSet();
        if (skipFieldCopy.contains(mValueInfo.getName()))
            return true;
        return false;
    }

    public void ownership() throws RemoteException, MXException {
        // Makes the current user the owner and records the change. History records are refused
        // unless editHistory opened them for editing.
        String CHANGEBY = getUserInfo().getPersonId();
        Date curDate = MXSession.getSession().getDate();
        String owner = CHANGEBY;

        // Example: a record with HistoryFlag true throws TicketHistory naming its id, unless
        // editHist was set by editHistory.
        if (getBoolean("HistoryFlag") && !editHist) {
            Object[] param = new Object[1];
            param[0] = getString("pluspsalesorderid");
            // When bidirectional text is enabled, the id is wrapped for display in the user's
            // language before it goes into the message.
            if (BidiUtils.isBidiEnabled())
                param[0] = BidiUtils.buildAndPush(getName(), "pluspsalesorderid", (String) param[0], getUserInfo().getLangCode());
            throw new MXApplicationException("ticket", "TicketHistory", param);
        }
        insertOwnerHistory(CHANGEBY, curDate, owner, null);
    }

    public void insertOwnerHistory(String woOwner, Date owndate, String workOwner, String ownerGroup) throws RemoteException, MXException {
        // A null woOwner defaults to the current person and a null owndate to the server date.
        // woOwner is recorded as ownerchangeby on any new history row.
        if (woOwner == null) {
            woOwner = getUserInfo().getPersonId();
        }
        if (owndate == null) {
            owndate = MXServer.getMXServer().getDate();
        }
        // workOwner wins; ownerGroup is used only when workOwner is null. When both are null,
        // neither field changes, but the history comparison below still runs.
        if (workOwner != null) {
            setValue("owner", workOwner, NOACCESSCHECK);
        } else {
            if (ownerGroup != null)
                setValue("ownergroup", ownerGroup, NOACCESSCHECK);
        }
        long access = 11L;

        MboSetRemote ownerHist = getMboSet("PLUSPSOOWNERHIST");
        // The named relationship selects the rows with the newest owndate for this order, site and
        // organisation; only the first row returned is compared.
        MboSetRemote latestOwnerHist = getMboSet("$$OWNERHISTORY", "PLUSPSOOWNERHIST",
                "salesordernum=:salesordernum and siteid=:siteid and orgid=:orgid and owndate= (select max(owndate) from pluspsoownerhist where salesordernum=:salesordernum and siteid=:siteid and orgid=:orgid)");

        // The owner history set is reset before the add below, so the add works on a reloaded set
        // rather than on earlier cached rows.
        ownerHist.reset();

        if (!latestOwnerHist.isEmpty()) {
            MboRemote latestOwnerHistMbo = latestOwnerHist.getMbo(0);

            // Example: the newest row has owner A and group G, and the order now has owner B and
            // group G. The owner differs, so a row is added. If both values still match, nothing
            // is written.
            if (!(getString("OWNER").equals(latestOwnerHistMbo.getString("OWNER")) && getString("OWNERGROUP").equals(latestOwnerHistMbo.getString("OWNERGROUP")))) {
                PlusPSOOwnerHist newHist = (PlusPSOOwnerHist) ownerHist.add();
                newHist.setValue("owndate", owndate, access);
                newHist.setValue("ownerchangeby", woOwner, access);
            }
        } else {
            // With no history yet, the first ownership change always gets a row.
            PlusPSOOwnerHist newHist = (PlusPSOOwnerHist) ownerHist.add();
            newHist.setValue("owndate", owndate, access);
            newHist.setValue("ownerchangeby", woOwner, access);
        }
    }

    public void generateAutoKey() throws RemoteException, MXException {
        // Only unsaved records get a key, and only while salesordernum is empty and editable, so a
        // number the user typed or a locked number is kept. Calling this on a saved record raises
        // CantGenAutoKey.
        if (toBeAdded()) {
            MboValue salesordernum = getMboValue("salesordernum");
            boolean isNull = salesordernum.isNull();
            boolean isReadOnly = salesordernum.isReadOnly();
            if (isNull && !isReadOnly) {
                salesordernum.autoKey();
            }
        } else {
            Object[] params = { getName() };
            if (BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush("", "", (String) params[0], getUserInfo().getLangCode());
            throw new MXAccessException("access", "CantGenAutoKey", params);
        }
    }

    public void add() throws psdi.util.MXException, java.rmi.RemoteException {
        // New sales orders start in WAPPR status
        super.add();

        // Add One PluspPriceTotal
        MboSetRemote pluspPriceTotals = this.getMboSet("PLUSPSOPRICETOTALS");
        // Exactly one price totals child is created per new order. delete() and undelete() handle
        // this set together with the order.
        pluspPriceTotals.addAtEnd(MboConstants.NOACCESSCHECK);

        long access = 11L;
        // The status field holds the external value, so the internal WAPPR is converted to the
        // list's default external value before it is stored.
        String newStatus = toExternalSalesOrderStatus("WAPPR");
        String orgId = getInsertOrganization();
        Date curDate = MXServer.getMXServer().getDate();
        boolean historyFlag = false;
        UserInfo userInfo = getUserInfo();
        String personId = userInfo.getPersonId();

        setValue("enteredBy", userInfo.getPersonId(), access);
        setValue("statusdate", curDate, access);
        setValue("enterdate", curDate, access);
        setValue("changedate", curDate, access);
        setValue("status", newStatus, access);
        // New orders start outside history, so ownership() accepts them.
        setValue("historyflag", historyFlag, access);
        setValue("orgid", orgId, access);
        setValue("changeby", personId, access);
        try {
            // Runs last, when the record is already marked as new, so it takes its key branch. Any
            // failure is logged and rethrown unchanged.
            generateAutoKey();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw e;
        } catch (MXException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public String toInternalSalesOrderStatus(String givenValue) throws psdi.util.MXException {
        // A null status passes through as null without using the translator; otherwise the
        // internal code for a displayed status is returned.
        if (givenValue == null)
            return null;
        return getTranslator().toInternalString(SALESORDER_STATUS_LIST, givenValue, this);
    }

    public String toExternalSalesOrderStatus(String givenValue) throws psdi.util.MXException {
        // Gives the default external value of an internal code; add() uses it for WAPPR.
        return getTranslator().toExternalDefaultValue(SALESORDER_STATUS_LIST, givenValue, null, null);
    }

    protected StatusHandler getStatusHandler() {
        // A new PlusPSOStatusHandler is built for this order on each call, so status rules come
        // from that class.
        return new PlusPSOStatusHandler(this);
    }

    public void changeStatus(String newStatus, java.util.Date statusDate, String memo, long access) throws psdi.util.MXException, java.rmi.RemoteException {
        super.changeStatus(newStatus, statusDate, memo, access);
    }

    protected psdi.mbo.MboSetRemote getStatusHistory() throws psdi.util.MXException, java.rmi.RemoteException {
        // Status history rows live under the PLUSPSOSTATUS relationship; histEdit also appends to
        // it.
        return this.getMboSet("PLUSPSOSTATUS");
    }

    public String getStatusListName() {
        return SALESORDER_STATUS_LIST;
    }

    /**
     * ApplyAssetLoc
     * Apply the GLAccount merged from the asset GLAccount and the location GLAccount.
     * Does nothing if neither of them has a GLAccount.
     */
    public void applyAssetLoc() throws psdi.util.MXException, RemoteException {
        MboValue glAcct = this.getMboValue("GLAccount");
        String assetStr = "";
        String locStr = "";
        if (!isNull("assetnum")) {
            assetStr = getString("asset.glaccount");
        }
        if (!isNull("location")) {
            locStr = getString("location.glaccount");
        }
        // Returns without touching GLAccount when neither record has an account, so an existing
        // account stays as it is.
        if (assetStr.equals("") && locStr.equals(""))
            return;
        // The asset account forms the base and the location account is merged into it with
        // GLFormat.mergeString; a missing side is the empty string. Example: no asset account but
        // location account L gives an empty base with L merged in. The result is written in
        // display form.
        GLFormat assetGLFormat = new GLFormat(assetStr, getString("orgid"));
        assetGLFormat.mergeString(locStr);
        glAcct.setValue(assetGLFormat.toDisplayString(), MboConstants.NOACCESSCHECK);
    }

    /**
     * Determine what to do with the location when the asset changes.
     * If the asset has a location and the current location is empty the location is changed,
     * otherwise the user is asked whether the location should be changed to the asset location.
     * 
     * @param src
     *            Source value that the ChangeLocOrAsset is for
     * @param action
     *            NOCHANGE, CHANGE, CANCEL
     * @param newValue
     *            new Value to work with
     * @return
     *         string array containing
     *         0 = action
     *         1 = new value
     * @throws MXException
     * @throws RemoteException
     */
    public String[] determineLocationAction(MboValue src, String action, String newValue) throws psdi.util.MXException, RemoteException {
        if (src.isNull()) { // if the user cleared the value then get out
            return new String[] { action, newValue };
        }

        final PlusPSalesOrderRemote thisSO = (PlusPSalesOrderRemote) this;

        // Nothing changes unless the selected asset has a single location; in that case the
        // returned value becomes that location.
        if (!thisSO.isNull("asset.LOCATION")) { // location referenced as a single value by field will be blank if 0 or more than 1
            newValue = thisSO.getString("asset.LOCATION"); // get the displayed value from the so asset
            // Example: the order has no location and the asset sits at L1. The result is CHANGE
            // with L1, and no question is asked.
            if (thisSO.isNull("LOCATION")) {
                action = "CHANGE"; // set the building to the asset building
            } else {
                if (!newValue.equals(thisSO.getString("LOCATION"))) { // new location does not match asset. raise question to the user
                    UserInfo userInfo = thisSO.getUserInfo();
                    // Non-interactive callers get the location written directly, and the action
                    // passed in is returned unchanged.
                    if (!userInfo.isInteractive()) {
                        thisSO.setValue("LOCATION", newValue, MboConstants.NOACCESSCHECK);
                    } else {
                        Object[] param = new Object[1];
                        param[0] = newValue;
                        // getUserInput returns -1 while no answer is recorded for this message id,
                        // and the method then throws the yes/no/cancel question. A later call
                        // receives YES or NO. Any other answer leaves the action as passed in.
                        switch (MXApplicationYesNoCancelException.getUserInput("pluspsoassetlocation_change", MXServer.getMXServer(), userInfo)) {
                        case -1:
                            if (BidiUtils.isBidiEnabled())
                                param[0] = BidiUtils.buildAndPush(thisSO.getName(), "location", (String) param[0], getUserInfo().getLangCode());
                            throw new MXApplicationYesNoCancelException("pluspsoassetlocation_change", "pluspso", "AssetChangeLocation", param);
                        case MXApplicationYesNoCancelException.YES:
                            action = "CHANGE";
                            break;
                        case MXApplicationYesNoCancelException.NO:
                            action = "NOCHANGE";
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }
        return new String[] { action, newValue };
    }

    public void coordinateAssetLocChange(MboValue src, String action, String newValue) throws RemoteException, MXException {
        // This method is to make sure you do not have recursive loops in applying the asset and location. example assetnum changed/apply asset-loc/changed location/apply asset-loc/assetnum changed/apply asset-loc/loop
        MXServer.getBulletinBoard().post("PLUSPSO.ApplyingAssetLoc");
        try {
            // A cleared location does nothing. CANCEL re-applies the GL account only when the
            // location triggered the call. CHANGE writes newValue into the other field (a location
            // change sets AssetNum, an asset change sets Location) and then re-applies the
            // account. Any other action, such as NOCHANGE, only re-applies the account.
            if (src.getAttributeName().equalsIgnoreCase("LOCATION") && src.isNull()) { // Location value is null
            } else {
                if (action.equals("CANCEL")) {
                    if (!src.getAttributeName().equalsIgnoreCase("LOCATION"))
                        return;
                    else
                        applyAssetLoc();
                } else {
                    if (action.equals("CHANGE")) {
                        String attrName;
                        attrName = null;
                        if (src.getAttributeName().equalsIgnoreCase("LOCATION")) {
                            attrName = "AssetNum";
                        } else {
                            attrName = "Location";
                        }
                        setValue(attrName, newValue, MboConstants.NOACCESSCHECK);
                    }
                    applyAssetLoc();
                }
            }
        } finally {
            // The finally block removes the posting on every path, including the early CANCEL
            // return and exceptions, so later changes are not taken for an apply still in
            // progress.
            MXServer.getBulletinBoard().remove("PLUSPSO.ApplyingAssetLoc");
        }
    }

    /**
     * Determine what to do with the asset when the location changes.
     * If the asset is empty it is set to the asset of the location, otherwise
     * the user is asked whether the asset should be changed.
     * 
     * @param src
     *            Source value that the ChangeLocOrAsset is for
     * @param action
     *            NOCHANGE, CHANGE, CANCEL
     * @param newValue
     *            new Value to work with
     * @return
     *         string array containing
     *         0 = action
     *         1 = asset of the location
     * @throws MXException
     * @throws RemoteException
     */
    public String[] determineAssetNumAction(MboValue src, String action, String newValue) throws psdi.util.MXException, RemoteException {
        if (src.isNull()) { // if the user cleared the value then get out
            return new String[] { action, newValue };
        }

        final PlusPSalesOrderRemote thisSO = (PlusPSalesOrderRemote) this;

        // The location's asset comes from getAssetForLocation on the first LOCATION record; null
        // or empty means there is none.
        MboValue mvAssetNum = this.getMboValue("assetnum");
        LocationRemote loc = (LocationRemote) this.getMboSet("LOCATION").getMbo(0);
        String locAsset = loc.getAssetForLocation();
        if (mvAssetNum.isNull()) { // if the existing asset is empty, set the new asset to the location asset. if location does not have an asset, keep asset null
            if (locAsset == null || locAsset.equals("")) {
            } else {
                action = "CHANGE";
                newValue = locAsset;
            }
        } else {
            // Example: asset A1 sits at L1 and the order's location changes to L2. The mismatch
            // leads to the prompt. If the order's location still equals A1's location, the
            // passed-in action is returned with no question.
            String assetLoc = thisSO.getString("ASSET.LOCATION");
            if (!(thisSO.getString("LOCATION").equals(assetLoc))) { // new location does not match asset. raise question to the user
                UserInfo userInfo = thisSO.getUserInfo();
                if (!userInfo.isInteractive()) { // if the user is not interactive set the asset to the location asset
                    thisSO.setValue("AssetNum", locAsset, MboConstants.NOACCESSCHECK);
                } else {
                    // When the location has no asset, the question uses
                    // LocationChangeAssetMultiple without parameters; otherwise
                    // LocationChangeAsset shows the asset. In both cases the action starts as
                    // CANCEL, so an unexpected answer cancels.
                    if (locAsset == null || locAsset.equals("")) {
                        action = "CANCEL";
                        switch (MXApplicationYesNoCancelException.getUserInput("pluspsolocationasset_change", MXServer.getMXServer(), userInfo)) {
                        case -1:
                            throw new MXApplicationYesNoCancelException("pluspsolocationasset_change", "pluspso", "LocationChangeAssetMultiple");
                        case MXApplicationYesNoCancelException.YES:
                            action = "CHANGE";
                            break;
                        case MXApplicationYesNoCancelException.NO:
                            action = "NOCHANGE";
                            break;
                        default:
                            action = "CANCEL";
                        }
                    } else {
                        action = "CANCEL";
                        Object[] param = new Object[1];

                        param[0] = locAsset;
                        switch (MXApplicationYesNoCancelException.getUserInput("pluspsolocationasset_change", MXServer.getMXServer(), userInfo)) {
                        case -1:
                            if (BidiUtils.isBidiEnabled())
                                param[0] = BidiUtils.buildAndPush(thisSO.getName(), "AssetNum", (String) param[0], getUserInfo().getLangCode());
                            throw new MXApplicationYesNoCancelException("pluspsolocationasset_change", "pluspso", "LocationChangeAsset", param);
                        case MXApplicationYesNoCancelException.YES:
                            action = "CHANGE";
                            break;
                        case MXApplicationYesNoCancelException.NO:
                            action = "NOCHANGE";
                            break;
                        default:
                            action = "CANCEL";
                        }
                    }
                }
            }
        }
        // Apart from the cleared-value early exit, the second element is always the location's
        // asset, possibly null, not the newValue passed in. coordinateAssetLocChange writes it to
        // AssetNum on CHANGE.
        return new String[] { action, locAsset };
    }

    public void copyFieldsToPlusPGBTrans(PlusPGBTransRemote equivalentTrans) throws psdi.util.MXException, java.rmi.RemoteException {
        // This method copies values in SalesOrder to the given PlusPGBTrans
        if (!isNull("geocode")) {
            equivalentTrans.setValue("geocode", getString("geocode"));
        }
        // The currency comes from the order's customer through the pluspcustomer relationship and
        // is stored in custcurcode.
        if (!isNull("pluspcustomer.currencycode")) {
            equivalentTrans.setValue("custcurcode", getString("pluspcustomer.currencycode"));
        }
        if (!isNull("CustPONum")) {
            equivalentTrans.setValue("CustPONum", getString("CustPONum"));
        }
        //Default of false explicitly
        if (equivalentTrans.isNull("enteredastask")) {
            equivalentTrans.setValue("enteredastask", false);
        }

    }

    public boolean isWAppr() throws RemoteException, MXException {
        // isWAppr, isAppr and isComp compare getInternalStatus with fixed internal codes, so they
        // hold whatever synonym is displayed.
        if (getInternalStatus().equals("WAPPR")) {
            return true;
        }
        return false;
    }

    public boolean isAppr() throws RemoteException, MXException {
        if (getInternalStatus().equals("APPROVED")) {
            return true;
        }
        return false;
    }

    public boolean isComp() throws RemoteException, MXException {
        if (getInternalStatus().equals("COMPLETE")) {
            return true;
        }
        return false;
    }

    /**
     * -1 means no answer is pending. The asset and location prompts share this field. A YES or NO
     * answer is consumed and reset, while any other answer stays stored, so later prompts return
     * false without asking until resetAddressUserInput runs.
     */
    int addressUserInput = -1;

    /**
     * modifyLocation
     * if the user selects retain location copy the update to children
     * if the user selects copy location populate the streetaddress and copy the update to children
     * @throws RemoteException
     * @throws MXException
     */
    public void modifyLocation() throws RemoteException, MXException {
        // Reacts to a location change: the address is settled first, then the customer and charge
        // details are taken from the first LOCATION record.
        MboSetRemote locationMboSet = getMboSet("LOCATION");
        MboRemote locationRemote = locationMboSet.getMbo(0);
        // If the address was not edited by hand, it is replaced silently from the asset or
        // location service address. Otherwise the user chooses, and cancelling stops before any
        // customer change.
        if (!getBoolean(ADDRISCHANGED_FLD)) {
            copyDataFromServiceAddress((ServiceAddressRemote) getServiceAddress());
        } else if (!promptCopyOrRetainLocationServiceAddress(locationRemote)) {
            return;
        }
        String custCode = null;
        String custChAcct = null;
        String pluspCostCenter = null;
        MboRemote customer = null;

        // With no location record, custChAcct, the cost center and the customer stay null, and the
        // first two are written as null below.
        if (locationRemote != null) {
            custChAcct = locationRemote.getString("plusPCustChAcct");
            pluspCostCenter = locationRemote.getString("plusPCostCenter");
            customer = locationRemote.getMboSet("PLUSPPRIMARYCUST").getMbo(0);
        }
        if (customer != null) {
            custCode = customer.getString("customer");
            // The location's primary customer must be ACTIVE in the PLUSPCUSTSTATUS list, else
            // locationCustomerNotActive is raised.
            if (!getTranslator().toInternalString("PLUSPCUSTSTATUS", customer.getString("status"), customer).equals("ACTIVE"))
                throw new MXApplicationException("pluspservprov", "locationCustomerNotActive");

        }

        // Example: the order has customer C1 and an agreement, and the location's primary customer
        // is C2; this throws. Without an agreement, the transactions below receive C2.
        if (!isNull("agreement") && !getString("customer").equals(custCode))
            throw new MXApplicationException("pluspso", "soAssociateWithCustomerAgreement");

        // Only the billing transactions get the new customer here. When custCode is null, they are
        // set to null as well.
        if (!getString("customer").equals(custCode)) {
            updateSOChildrenInformation(this, "CUSTOMER", custCode);
        }

        this.setValue("pluspCustChAcct", custChAcct, 11L);
        this.setValue("pluspCostCenter", pluspCostCenter, 11L);
    }

    /**
     * modifyAsset
     * if the user selects retain asset copy the update to children
     * if the user selects copy asset populate the streetaddress and copy the update to children
     * @throws RemoteException
     * @throws MXException
     */
    public void modifyAsset() throws RemoteException, MXException {
        // Uses the same address handling as modifyLocation, but no customer or charge updates
        // follow.
        if (!getBoolean(ADDRISCHANGED_FLD)) {
            copyDataFromServiceAddress((ServiceAddressRemote) getServiceAddress());
        } else if (!promptCopyOrRetainAssetServiceAddress()) {
            return;
        }
    }

    /**
     * promptCopyOrRetainLocationServiceAddress
     * prompts the user to Copy or retain the serviceaddress for the search location
     * 
     * @param locationRemote
     * 
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    private boolean promptCopyOrRetainLocationServiceAddress(MboRemote locationRemote) throws RemoteException, MXException {
        // A stored answer is reused without prompting. YES and NO are reset to -1 when consumed,
        // so a stored value here is a non-yes/no answer and yields false.
        if (addressUserInput != -1)
            return (addressUserInput == MXApplicationYesNoCancelException.YES || addressUserInput == MXApplicationYesNoCancelException.NO);
        addressUserInput = MXApplicationYesNoCancelException.getUserInput("soRetainOrCopyLocationAddress", MXServer.getMXServer(), getUserInfo());
        // -1 throws the question. YES copies the service address (asset first, then location) and
        // NO keeps the typed address; both clear the stored answer.
        switch (addressUserInput) {
        case -1:
            throw new MXApplicationYesNoCancelException("soRetainOrCopyLocationAddress", "pluspso", "soRetainOrCopyLocationAddress");
        case MXApplicationYesNoCancelException.YES:
            copyDataFromServiceAddress((ServiceAddressRemote) getServiceAddress());
            addressUserInput = -1;
            return true;
        case MXApplicationYesNoCancelException.NO:
            addressUserInput = -1;
            return true;
        default:
            return false;
        }
    }

    /**
     * promptCopyOrRetainAssetServiceAddress
     * prompts the user to Copy or retain the serviceaddress for the search Asset
     * 
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    private boolean promptCopyOrRetainAssetServiceAddress() throws RemoteException, MXException {
        // Same flow as the location prompt, with the asset message id and the same shared
        // addressUserInput.
        if (addressUserInput != -1)
            return (addressUserInput == MXApplicationYesNoCancelException.YES || addressUserInput == MXApplicationYesNoCancelException.NO);
        addressUserInput = MXApplicationYesNoCancelException.getUserInput("soRetainOrCopyAssetAddress", MXServer.getMXServer(), getUserInfo());
        switch (addressUserInput) {
        case -1:
            throw new MXApplicationYesNoCancelException("soRetainOrCopyAssetAddress", "pluspso", "soRetainOrCopyAssetAddress");
        case MXApplicationYesNoCancelException.YES:
            copyDataFromServiceAddress((ServiceAddressRemote) getServiceAddress());
            addressUserInput = -1;
            return true;
        case MXApplicationYesNoCancelException.NO:
            addressUserInput = -1;
            return true;
        default:
            return false;
        }
    }

    /**
     * resetAddressUserInput
     * resetUserInput for Asset and location. This is to prevent the second prompt of retain/reset with no asset or location reference
     * 
     * @throws RemoteException
     */
    public void resetAddressUserInput() throws RemoteException {
        // Clears the shared answer so the next asset or location change asks again.
        addressUserInput = -1;
    }

    /**
     * setStreetAddress
     * concatenates the streetaddress fields for populating streetaddress
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public void setStreetAddress() throws MXException, RemoteException {
        // Example: 123, N, Main, St with no suffix and unit 4 gives "123 N Main St #4"; with
        // suffix NW it gives "123 N Main St NW, #4". The comma appears only after a suffix, and
        // trim removes the leading space when the number is empty.
        StringBuffer streetAddress = new StringBuffer("");
        if (!isNull("staddrnumber")) {
            streetAddress.append(getString("staddrnumber"));
        }
        if (!isNull("staddrdirprfx")) {
            streetAddress.append(" " + getString("staddrdirprfx"));
        }
        if (!isNull("staddrstreet")) {
            streetAddress.append(" " + getString("staddrstreet"));
        }
        if (!isNull("staddrsttype")) {
            streetAddress.append(" " + getString("staddrsttype"));
        }
        if (!isNull("staddrdirsfx")) {
            streetAddress.append(" " + getString("staddrdirsfx"));
            if (!isNull("staddrunitnum")) {
                streetAddress.append(", #" + getString("staddrunitnum"));
            }
        } else if (!isNull("staddrunitnum")) {
            streetAddress.append(" #" + getString("staddrunitnum"));
        }
        this.setValue("streetaddress", streetAddress.toString().trim(), MboConstants.NOACCESSCHECK);
    }

    public void setModifySOFlags(boolean value) throws RemoteException, MXException {
        String attrName = null;
        String soStatus = getTranslator().toInternalString("PLUSPSOSTATUS", this.getString("status"), this);
        // Closed or cancelled orders (internal CLOSE or CAN) have every attribute in the set
        // metadata flagged read-only except psfilter. Other statuses change no flags here, so
        // nothing is unlocked.
        if ("CLOSE".equals(soStatus) || "CAN".equals(soStatus)) {
            MboSetInfo psSoInfo = getThisMboSet().getMboSetInfo();
            Iterator i1 = psSoInfo.getAttributes();
            while (i1.hasNext()) {
                attrName = ((MboValueInfo) i1.next()).getAttributeName();
                if (!attrName.equalsIgnoreCase("psfilter"))
                    setFieldFlag(attrName, MboConstants.READONLY, true);
            }

        }
    }

    public boolean removePS() throws RemoteException, MXException {
        // Orders in a bill batch get the billed check first and then the extracted-for-billing
        // question; other orders get the plain removePS question.
        if (!isNull("billbatch")) {
            PlusPBillBatchSetRemote pbbSet = (PlusPBillBatchSetRemote) getMboSet("PLUSPBILLBATCH");
            StatefulMboRemote pbb = (StatefulMboRemote) pbbSet.getMboWithoutTotalUpdate(0);
            StatefulMboRemote pbl = (StatefulMboRemote) getMboSet("PLUSPBILLLINE").getMbo(0);

            String batchStatus = null;
            String BLStatus = null;

            if (pbb != null)
                batchStatus = pbb.getInternalStatus();
            if (pbl != null)
                BLStatus = pbl.getInternalStatus();
            // Check if the batch they are trying to remove it from is already billed. You can't remove if it is billed and approved
            if ("BILLED".equals(batchStatus) && ("APPROVED".equals(BLStatus) || "RESOLVED".equals(BLStatus))) {
                Object[] param = { "Sales Order" };
                if (BidiUtils.isBidiEnabled())
                    param[0] = BidiUtils.buildAndPush("", "", (String) param[0], getUserInfo().getLangCode());
                throw new MXApplicationException("pluspservprov", "woAlreadyBilled", param);
            }
            return warnRemovePSSOExtractedForBilling();
        }
        return warnRemovePS();
    }

    // Sales order already extracted for billing
    private boolean warnRemovePSSOExtractedForBilling() throws RemoteException, MXException {
        // Non-interactive callers are treated as YES, so batch processing removes the link without
        // a question.
        int userInput = MXApplicationYesNoCancelException.getUserInput("removePSSOExtractedForBilling", MXServer.getMXServer(), getUserInfo());
        if (!(getUserInfo().isInteractive())) {
            userInput = MXApplicationYesNoCancelException.YES;
        }
        switch (userInput) {
        case -1:
            // The question shows the bill batch number and the displayed statuses of the batch and
            // bill line; a missing record leaves its parameter null.
            PlusPBillBatchSetRemote pbbSet = (PlusPBillBatchSetRemote) getMboSet("PLUSPBILLBATCH");
            StatefulMboRemote pbb = (StatefulMboRemote) pbbSet.getMboWithoutTotalUpdate(0);
            StatefulMboRemote pbl = (StatefulMboRemote) getMboSet("PLUSPBILLLINE").getMbo(0);

            String batchStatus = null;
            String BLStatus = null;

            if (pbb != null)
                batchStatus = pbb.getString("status");
            if (pbl != null)
                BLStatus = pbl.getString("status");

            Object[] param = { getString("billbatch"), batchStatus, BLStatus };
            if (BidiUtils.isBidiEnabled()) {
                param[0] = BidiUtils.buildAndPush(getName(), "billbatch", (String) param[0], getUserInfo().getLangCode());
                if (batchStatus != null)
                    param[1] = BidiUtils.buildAndPush(pbb.getName(), "status", (String) param[1], getUserInfo().getLangCode());
                if (BLStatus != null)
                    param[2] = BidiUtils.buildAndPush(pbl.getName(), "status", (String) param[2], getUserInfo().getLangCode());
            }
            throw new MXApplicationYesNoCancelException("removePSSOExtractedForBilling", "pluspso", "removePSSOExtractedForBilling", param);
        case MXApplicationYesNoCancelException.YES:
            // Order matters: removeFromBillLine needs billbatch and bblinenum still set to find
            // the line, and it clears them; deselectPS then clears the price schedule link.
            removeFromBillLine();
            deselectPS();
            return true;
        default:
            return false;
        }
    }

    // Deselect all the gbt and remove any link to the plusppricesched
    private boolean warnRemovePS() throws RemoteException, MXException {
        // Same as above but without billing details. YES still calls removeFromBillLine, which
        // finds no line when billbatch is null and just nulls the two fields.
        int userInput = MXApplicationYesNoCancelException.getUserInput("removePS", MXServer.getMXServer(), getUserInfo());
        if (!(getUserInfo().isInteractive())) {
            userInput = MXApplicationYesNoCancelException.YES;
        }
        switch (userInput) {
        case -1:
            throw new MXApplicationYesNoCancelException("removePS", "pluspso", "removePS");
        case MXApplicationYesNoCancelException.YES:
            removeFromBillLine();
            deselectPS();
            return true;
        default:
            return false;
        }
    }

    private void removeFromBillLine() throws RemoteException, MXException {
        // Finds the bill line by the order's billbatch, bblinenum and orgid. The first match is
        // marked for total recalculation and moved to REMOVED with the removedSO message.
        MboSetRemote plsSet = getMboSet("$billLineToRemove", "PLUSPBILLLINE",
                "billbatchnum=:billbatch and linenum=:bblinenum and orgid=:orgid");
        PlusPBillLineRemote billLineToRemove = (PlusPBillLineRemote) plsSet.getMbo(0);

        if (billLineToRemove != null) {
            billLineToRemove.setValue("recalculatetotals", true);
            billLineToRemove.changeMaxStatus("REMOVED", MXServer.getMXServer().getDate(), getMessage("pluspbill", "removedSO"), 11L);
        }
        // Cleared whether or not a line was found, so hasBeenExtractedForBilling returns false
        // afterwards.
        setValueNull("billbatch", 11L);
        setValueNull("bblinenum", 11L);
    }

    private void deselectPS() throws MXException, RemoteException {
        // Remove link to the price sched set
        setValueNull("agreement", 11L);
        // Together these writes clear every price schedule reference on the order; poreq is set to
        // false rather than null.
        setValueNull("pricesched", 11L);
        setValueNull("revnum", 11L);
        setValue("poreq", false, 11L);
        setValueNull("maxprice", 11L);

        // Loop through all the GBTrans to deselectPS
        MboSetRemote gbtSet = getMboSet("PLUSPGBTRANS");
        int count = gbtSet.count();

        for (int i = 0; i < count; i++) {
            MboRemote gbt = gbtSet.getMbo(i);
            // Transactions added by the price schedule are deleted, with the set's
            // AlreadyCallRemovePS flag raised before each delete and cleared after the loop. All
            // other transactions are kept and detached through their own deselectPS.
            if (gbt.getBoolean("addedbyprsched")) {
                // Delete the gbtrans that were added by the price schedule
                ((PlusPGBTransSetRemote) gbtSet).setAlreadyCallRemovePS(true);
                gbt.delete(MboConstants.NOACCESSCHECK);
            } else {
                ((PlusPGBTransRemote) gbt).deselectPS();
            }
        }
        ((PlusPGBTransSetRemote) gbtSet).setAlreadyCallRemovePS(false);
    }

    public void incrActFeePrice(double act) throws MXException, RemoteException {
        // Example: actfeeprice 100 and act -25 gives 75. An act of 0 writes nothing.
        if (act != 0.0)
            this.setValue("actfeeprice", this.getDouble("actfeeprice") + act, MboConstants.NOACCESSCHECK);
    }

    // Records a history edit status when saving an edited history record
    protected void save() throws MXException, RemoteException {
        // The HISTEDIT row is appended before super.save() runs, on every save while editHist is
        // true.
        if (editHist)
            histEdit();
        super.save();
    }

    private void histEdit() throws MXException, RemoteException {
        MboRemote histEdit = getMboSet("PLUSPSOSTATUS").add(NOACCESSCHECK);
        // The status is the default external value of HISTEDIT, and changedate and changeby are
        // copied from the order, so the row shows when and by whom the history was edited.
        histEdit.setValue("status", getTranslator().toExternalDefaultValue("PLUSPSOSTATUS", "HISTEDIT", histEdit), NOACCESSCHECK);
        // Set the changedate and changeby to display the date
        histEdit.setValue("changedate", getDate("changedate"), NOACCESSCHECK);
        histEdit.setValue("changeby", getString("CHANGEBY"), NOACCESSCHECK);
    }

    // Update the given field with the given value on all the PLUSPGBTRANS children of the sales order
    public static void updateSOChildrenInformation(MboRemote thisSO, String fieldName, String value) throws RemoteException, MXException {
        MboSetRemote gbtSet = thisSO.getMboSet("PLUSPGBTRANS");
        // Walks indexes until getMbo returns null instead of using count(). The same value, null
        // included, goes to every transaction.
        for (int j = 0; gbtSet.getMbo(j) != null; j++) {
            MboRemote pluspGBTrans = gbtSet.getMbo(j);
            pluspGBTrans.setValue(fieldName, value, 11L);
        }
    }

    public void delete(long accessmod) throws RemoteException, MXException {
        // The order is deleted first, then every billing transaction and all price totals, with
        // NOACCESSCHECK so that access checks on the children do not stop the cascade.
        super.delete(accessmod);
        MboSetRemote gbtSet = getMboSet("PlusPGBTrans");
        if (!gbtSet.isEmpty()) {
            MboSetEnumeration elements = new MboSetEnumeration(gbtSet);
            while (elements.hasMoreElements()) {
                MboRemote gbt = elements.nextMbo();
                gbt.delete(NOACCESSCHECK);
            }
        }
        // Delete existing PluspPriceTotal
        getMboSet("PLUSPSOPRICETOTALS").deleteAll(MboConstants.NOACCESSCHECK);
    }

    public void undelete() throws MXException, RemoteException {
        // Mirrors delete(): the order, its billing transactions and its price totals are restored
        // together.
        super.undelete();
        MboSetRemote gbtSet = getMboSet("PlusPGBTrans");
        if (!gbtSet.isEmpty()) {
            MboSetEnumeration elements = new MboSetEnumeration(gbtSet);
            while (elements.hasMoreElements()) {
                MboRemote gbt = elements.nextMbo();
                gbt.undelete();
            }
        }
        // Undelete existing PluspPriceTotal
        getMboSet("PLUSPSOPRICETOTALS").undeleteAll();
    }

    public void setValue(String attr, String value, long accessModifier) throws MXException, RemoteException {
        // Only this String overload is filtered. While history is being edited, attributes not in
        // editHistFields are silently ignored; at other times every write passes. Example: with
        // editHist true, pluspcostcenter is written, but pluspcustchacct is not, because only
        // PLUSPCOSTCENTER is listed.
        if (!this.editHist || (editHist && editHistFields.contains(attr.toUpperCase())))
            super.setValue(attr, value, accessModifier);
    }

    public boolean warnAddRemoveFeesForSOwithCompStatus() throws RemoteException, MXException {
        int userInput;
        // Unlike warnRemovePS, a non-interactive caller is not turned into YES here. YES returns
        // true and any other answer false, and no data is changed.
        userInput = MXApplicationYesNoCancelException.getUserInput("addRemoveFeesForSOwithCompStatus", MXServer.getMXServer(), getUserInfo());
        switch (userInput) {
        case -1:
            // The question shows the bill batch number and the displayed statuses of the batch and
            // bill line; a missing record leaves its parameter null.
            PlusPBillBatchSetRemote pbbSet = (PlusPBillBatchSetRemote) getMboSet("PLUSPBILLBATCH");
            StatefulMboRemote pbb = (StatefulMboRemote) pbbSet.getMboWithoutTotalUpdate(0);
            StatefulMboRemote pbl = (StatefulMboRemote) getMboSet("PLUSPBILLLINE").getMbo(0);

            String batchStatus = null;
            String BLStatus = null;

            if (pbb != null)
                batchStatus = pbb.getString("status");
            if (pbl != null)
                BLStatus = pbl.getString("status");

            Object[] param = { getString("billbatch"), batchStatus, BLStatus };
            if (BidiUtils.isBidiEnabled()) {
                param[0] = BidiUtils.buildAndPush(getName(), "billbatch", (String) param[0], getUserInfo().getLangCode());
                if (batchStatus != null)
                    param[1] = BidiUtils.buildAndPush(pbb.getName(), "status", (String) param[1], getUserInfo().getLangCode());
                if (BLStatus != null)
                    param[2] = BidiUtils.buildAndPush(pbl.getName(), "status", (String) param[2], getUserInfo().getLangCode());
            }
            throw new MXApplicationYesNoCancelException("addRemoveFeesForSOwithCompStatus", "pluspso", "addRemoveFeesForSOwithCompStatus", param);
        case MXApplicationYesNoCancelException.YES:
            return true;
        default:
            return false;
        }
    }

    /*
     * Validate actions against added by bill sched
     */
    public void canChangeStatus(String status, long accessModifier) throws MXException, RemoteException {
        // validateActions runs first, so orders added by a bill schedule fail before the framework
        // status checks.
        validateActions();
        super.canChangeStatus(status, accessModifier);
    }

    public void validateActions() throws RemoteException, MXApplicationException, MXException {
        // Single rule: any order added by a bill schedule refuses actions with
        // cantDoActionAddedByBS.
        if (addedByBillSched()) {
            throw new MXApplicationException("pluspso", "cantDoActionAddedByBS");
        }
    }

    /**
     * hasBeenBilled
     *
     * SO billed when PBillLine status is Approved and PBB status is Billed
     *
     * @return true if the sales order has been billed
     */
    public boolean hasBeenBilled() throws RemoteException, MXException {
        MboRemote pbl;
        MboRemote pbb;

        PlusPBillLineSetRemote plsSet = (PlusPBillLineSetRemote) getMboSet("PLUSPBILLLINE");
        // The bill line set's change-status flag is switched on only while the first line is
        // fetched and then restored, so the set keeps the setting it had.
        boolean changeStatus = plsSet.isChangeStatus();

        plsSet.setChangeStatus(true);
        pbl = (MboRemote) plsSet.getMbo(0);
        plsSet.setChangeStatus(changeStatus);
        pbb = ((PlusPBillBatchSetRemote) getMboSet("PLUSPBILLBATCH")).getMboWithoutTotalUpdate(0);

        // Both the line and the batch must exist. Their statuses are translated to internal codes;
        // for example, an APPROVED line in a BILLED batch returns true.
        if (pbl != null && pbb != null) {
            Translate trans = MXServer.getMXServer().getMaximoDD().getTranslator();

            String currentstatus = trans.toInternalString("PLUSPBILLLINEST", pbl.getString("status"), pbl);
            String pbbCurrentStatus = trans.toInternalString("PLUSPBILLBATCHST", pbb.getString("status"), pbb);

            if (currentstatus.equals("APPROVED") && pbbCurrentStatus.equals("BILLED")) {
                return true;
            }
        }

        return false;
    }

    //
    // AddressableMbo Methods
    //
    /**
     * Find the service address for the so. The asset service address takes priority
     * over the location service address.
     * 
     * @return the MboRemote of the Service Address
     * @throws RemoteException
     * @throws MXException
     */
    public MboRemote getServiceAddress() throws MXException, RemoteException {
        // The asset's service address wins over the location's, and only the first record of each
        // relationship is used. Null is returned when neither has an address.
        ServiceAddressRemote serviceAddress = null;
        // Get the Asset Set
        MboSetRemote assetSet = getMboSet("ASSET");
        if (assetSet != null && !assetSet.isEmpty()) {
            // Get the associated asset
            AssetRemote asset = (AssetRemote) assetSet.getMbo(0);
            // Get the Asset Service Address
            serviceAddress = (ServiceAddressRemote) asset.getServiceAddress();
        }
        // If the asset service address is null, check if location has a service Address
        if (serviceAddress == null) {
            // Get the Location Set
            MboSetRemote locationSet = getMboSet("LOCATION");
            if (locationSet != null && !locationSet.isEmpty()) {
                // Get the so location
                LocationRemote location = (LocationRemote) locationSet.getMbo(0);
                // Get the Location Service Address
                serviceAddress = (ServiceAddressRemote) location.getServiceAddress();
            }
        }
        // Return the Asset Service Address or the Location Service Address.
        return serviceAddress;
    }

    public boolean hasServiceAddress() throws MXException, RemoteException {
        return (getServiceAddress() != null ? true : false);
    }

    public void copyDataFromServiceAddress(MboRemote address) throws RemoteException, MXException {
        // A null address clears the matching order fields instead of copying.
        if (address == null) {
            clearServiceAddress();
            return;
        }

        // The field list comes from the address's own set metadata; the order's metadata decides
        // which targets exist.
        MboSetInfo assetServiceAddressInfo = address.getThisMboSet().getMboSetInfo();
        MboSetInfo pluspServiceAddressInfo = getThisMboSet().getMboSetInfo();

        // Copy the values of the service address fields that also exist on the so
        Iterator assetFields = assetServiceAddressInfo.getAttributes();
        HashSet ignoreCopyFields = new HashSet(2);
        setAttrNotToCopy(ignoreCopyFields);

        // Maps source names to order names (LATITUDEY to LATITUDE, LONGITUDEX to LONGITUDE). Any
        // other name is copied to the attribute with the same name.
        Hashtable crossoverFields = new Hashtable();
        setCrossoverFields(crossoverFields);

        while (assetFields.hasNext()) {
            String assetField = ((MboValueInfo) assetFields.next()).getName();
            String pluspField = (String) crossoverFields.get(assetField);

            if (pluspField == null) {
                pluspField = assetField;
            }
            // The ignore test uses the source name, not the mapped order name.
            if (ignoreCopyFields != null && ignoreCopyFields.contains(assetField)) {
                continue;
            }
            // Fields the order lacks are skipped. Example: LONGITUDEX maps to LONGITUDE, which
            // exists, so it is copied; a source attribute with no order counterpart is not.
            if (pluspServiceAddressInfo.getAttribute(pluspField) != null) {
                copyValue(address, assetField, pluspField, 11L);
            }
        }

        // Marks the address as taken from its source, so later asset or location changes copy it
        // without asking.
        setValue(ADDRISCHANGED_FLD, false, 11L);
    }

    public void clearServiceAddress() throws RemoteException, MXException {

        // The attribute list comes from the SERVICEADDRESS relationship's metadata and is mapped
        // and filtered as in copyDataFromServiceAddress, but each target field is nulled instead
        // of copied.
        MboSetRemote addressSet = getMboSet("SERVICEADDRESS");
        MboSetInfo assetServiceAddressInfo = addressSet.getMboSetInfo();
        MboSetInfo pluspServiceAddressInfo = getThisMboSet().getMboSetInfo();

        // Clear the so fields that correspond to the service address fields
        Iterator assetFields = assetServiceAddressInfo.getAttributes();
        HashSet ignoreCopyFields = new HashSet(2);
        setAttrNotToCopy(ignoreCopyFields);

        Hashtable crossoverFields = new Hashtable();
        setCrossoverFields(crossoverFields);

        while (assetFields.hasNext()) {
            String assetField = ((MboValueInfo) assetFields.next()).getName();
            String pluspField = (String) crossoverFields.get(assetField);

            if (pluspField == null) {
                pluspField = assetField;
            }
            if (ignoreCopyFields != null && ignoreCopyFields.contains(assetField)) {
                continue;
            }
            if (pluspServiceAddressInfo.getAttribute(pluspField) != null) {
                setValueNull(pluspField, 11L);
            }
        }

        // Resets the flag as a copy does, so the next asset or location change copies without
        // asking.
        setValue(ADDRISCHANGED_FLD, false, 11L);

    }

    /**
     * Language, site, organisation, description and long description are never crossed over, so
     * the order keeps its own site, organisation and description.
     */
    private void setAttrNotToCopy(HashSet ignoreCopyFields) {
        // always ignore LANGCODE
        ignoreCopyFields.add("LANGCODE");

        // always ignore SITEID
        ignoreCopyFields.add("SITEID");

        ignoreCopyFields.add("ORGID");

        // ignore description
        ignoreCopyFields.add("DESCRIPTION");

        // ignore the long description fields
        ignoreCopyFields.add("HASLD");
        ignoreCopyFields.add("DESCRIPTION_LONGDESCRIPTION");
    }

    private void setCrossoverFields(Hashtable crossoverFields) {
        // Address coordinate names differ from the order's latitude and longitude names, so these
        // pairs are translated during copy and clear.
        crossoverFields.put("LATITUDEY", "LATITUDE");
        crossoverFields.put("LONGITUDEX", "LONGITUDE");
    }
}
