/*
 * Billing-schedule item-list line that locks item, site, location, asset, cinum, serial number and
 * unit price unless the agreement three owners up is in DRAFT, WAPPR or PNDREV, and keeps asset
 * and location in step. init and add set field flags and defaults, and createSalesOrder and
 * createGBTrans add item data to records the base class builds. determineLocationAction and
 * determineAssetNumAction work out an action and a default value, asking the user when needed, and
 * coordinateAssetLocChange then writes that default into the other field. modifyLocation throws
 * when the location's primary customer is not active.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.app.location.LocationRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusp.app.pluspcustagree.PlusPAgreementRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusPBSItemList extends PlusPBSBase implements PlusPBSItemListRemote
{

    private static final long serialVersionUID = 2880780054393101895L;
    
    /**
     * Relationship name read by modifyLocation and determineAssetNumAction; each of them uses only
     * the first record it returns.
     */
    private static final String LOCATIONS = "LOCATIONS";

    public PlusPBSItemList(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void init() throws MXException
    {
        try
        {
            // This inherited field is assigned before super.init() is called at the end of this
            // method.
            readonlyFinalAndLastBillDateInThePast = new String[] { "ITEMNUM", "ASSETNUM", "CINUM", "ITEMDESCRIPTION",
                "SITEID", "LOCATION", "SERIALNUMBER", "QUANTITY", "UNITPRICE" };
            // Stays false unless the agreement owner is found, so without that owner chain the
            // rotating-item block below is skipped and no field flags change here.
            boolean establishingStatusAllowsForAssetAndLocationModification = false;
            if (getOwner() != null && getOwner().getOwner() != null && getOwner().getOwner().getOwner() != null
                && getOwner().getOwner().getOwner().isBasedOn("PLUSPAGREEMENT"))
            {
                MboRemote pluspagreeMbo = getOwner().getOwner().getOwner();
                // The status is translated to its internal value so the comparisons below hold
                // whatever synonym is stored on the agreement.
                String pluspagreeStatus = getTranslator().toInternalString("PLUSPAGREESTATUS",
                    pluspagreeMbo.getString("status"), this);
                establishingStatusAllowsForAssetAndLocationModification = ("DRAFT"
                    .equalsIgnoreCase(pluspagreeStatus)
                    || "WAPPR".equalsIgnoreCase(pluspagreeStatus) || "PNDREV".equalsIgnoreCase(pluspagreeStatus));
                // These fields stay editable only while the agreement is in DRAFT, WAPPR or PNDREV.
                setFieldFlag("itemnum", MboConstants.READONLY, !establishingStatusAllowsForAssetAndLocationModification);
                setFieldFlag("siteid", MboConstants.READONLY, !establishingStatusAllowsForAssetAndLocationModification);
                setFieldFlag("location", MboConstants.READONLY, !establishingStatusAllowsForAssetAndLocationModification);
                setFieldFlag("assetnum", MboConstants.READONLY, !establishingStatusAllowsForAssetAndLocationModification);
                setFieldFlag("cinum", MboConstants.READONLY, !establishingStatusAllowsForAssetAndLocationModification);
                setFieldFlag("serialnumber", MboConstants.READONLY, !establishingStatusAllowsForAssetAndLocationModification);
                setFieldFlag("unitprice", MboConstants.READONLY, !establishingStatusAllowsForAssetAndLocationModification);
                // Fill in the serial number from the asset when it is missing
                if (isNull("serialnumber") && !isNull("assetnum"))
                {
                    // Takes the first record of the ASSET relationship; if there is none, the
                    // serial number stays null.
                    MboRemote asset = getMboSet("ASSET").getMbo(0);
                    if (asset != null)
                    {
                        setValue("serialnumber", asset.getString("serialnum"), 11L);
                    }
                }
                // Initialize Quantity to 1 if asset is given
                if (isNull("assetnum") && isNull("serialnumber"))
                {
                }
                else
                {
                    // Runs when either the asset number or the serial number is set, including a
                    // serial number just copied from the asset; with both null the quantity is
                    // left alone.
                    setValue("quantity", 1.0, 11L);
                }
            }

            if (!isNull("itemnum") && establishingStatusAllowsForAssetAndLocationModification)
            {
                // Reached only while the status allows edits, so cinum is editable whenever an
                // item is present.
                setFieldFlag("cinum", MboConstants.READONLY, false);
                // Only rotating items may carry an asset
                MboSetRemote rotatingItem = getMboSet("$itemRotating","ITEM", "itemnum=:itemnum and itemsetid=:itemsetid and rotating=1");

                if (!rotatingItem.isEmpty())
                {

                    setFieldFlag("assetnum", MboConstants.READONLY, false);
                }
                else
                {
                    // A non-rotating item cannot keep an asset, so any asset number is cleared
                    // before the field is locked.
                    setValueNull("assetnum", 11L);
                    setFieldFlag("assetnum", MboConstants.READONLY, true);
                }
            }
        }
        catch (RemoteException ex)
        {
            ex.printStackTrace();
            // The remote failure is rethrown as the generic system/remoteexception message, so
            // super.init() is not reached on this path.
            throw new MXApplicationException("system", "remoteexception");
        }
        super.init();
    }

    @Override
    public void add() throws MXException, RemoteException {

        // Without an item there is nothing to choose an asset or cinum for, so both are cleared
        // and locked.
        if (isNull("itemnum"))
        {

            setValueNull("cinum", 11L);
            setFieldFlag("cinum", MboConstants.READONLY, true);
            setValueNull("assetnum", 11L);
            setFieldFlag("assetnum", MboConstants.READONLY, true);
        }
        
        // Only rotating items may carry an asset
        MboSetRemote rotatingItem = getMboSet("$itemRotating","ITEM", "itemnum=:itemnum and itemsetid=:itemsetid and rotating=1");

        // Same rotating test as in init; it runs before itemsetid is copied from the organization
        // below, so it binds whatever itemsetid the new line already holds.
        if (rotatingItem.isEmpty())
        {

            setValueNull("assetnum", 11L);
            setFieldFlag("assetnum", MboConstants.READONLY, true);
        }
        
        if (getOwner() != null && getOwner().getOwner() != null && getOwner().getOwner().getOwner() != null
            && getOwner().getOwner().getOwner().isBasedOn("PLUSPAGREEMENT"))
        {

            // The agreement's organization record supplies the itemsetid used by item lookups on
            // this line.
            PlusPAgreementRemote agree = (PlusPAgreementRemote) getOwner().getOwner().getOwner();
            // Binds the agreement's orgid; when no organization matches, itemsetid is left as it
            // was.
            MboSetRemote itemOrg = agree.getMboSet("$orgSet", "ORGANIZATION", "orgid=:orgid");
            if (!itemOrg.isEmpty())
            {
                    setValue("itemsetid", itemOrg.getMbo(0).getString("itemsetid"), 11L);
            }

        }
        
        // The base add runs last, after the field flags and itemsetid above are set.
        super.add();

    }
    
    public MboRemote createSalesOrder(MboRemote priceBook) throws RemoteException, MXException
    {
        // The base class builds the record from the price book; this line then adds asset number,
        // cinum and the item description as DESCRIPTION.
        MboRemote workOrder = super.createSalesOrder(priceBook);
        workOrder.setValue("ASSETNUM", getString("ASSETNUM"), 11L);
        workOrder.setValue("CINUM", getString("CINUM"), 11L);
        workOrder.setValue("DESCRIPTION", getString("ITEMDESCRIPTION"), 11L);
        return workOrder;
    }


    public MboRemote createGBTrans(MboRemote gbTrans) throws MXException, RemoteException {
        MboRemote glTrans = super.createGBTrans(gbTrans);
        glTrans.setValue("DESCRIPTION", getString("ITEMDESCRIPTION"), 11L);
        // TYPE takes the external value that the PLUSPGBTRANSTYPE domain gives as default for
        // internal ITEM, so the stored value follows the domain's synonym.
        glTrans.setValue("TYPE", getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", "ITEM", this), 11L);
        glTrans.setValue("ITEMNUM", getString("ITEMNUM"), 11L);
        // Price and quantity are passed as strings, leaving conversion to the target fields.
        glTrans.setValue("UNITPRICE", getString("UNITPRICE"), 11L);
        glTrans.setValue("QUANTITY", getString("QUANTITY"), 11L);
        return glTrans;
    }

    public String[] determineLocationAction(MboValue location, String incomingAction, String locationDefault)
        throws MXException, RemoteException
    {
        // With no location value there is nothing to reconcile, so the incoming action and default
        // go back unchanged.
        if (location.isNull())
        {
            return new String[] { incomingAction, locationDefault };
        }
        PlusPBSItemListRemote mbo = this;
        // Location of the asset reached through the line's asset relationship; it becomes the
        // default in the returned pair.
        String assetLocation = mbo.getString("asset.LOCATION");
        String action = incomingAction;
        if (mbo.isNull("LOCATION"))
        {
            // Populate location w/ the described asset location
            action = "CHANGE";
        }
        else if (assetLocation != null && assetLocation.equals(mbo.getString("LOCATION")))
        {
            // Location already matches the asset location
        }
        else
        {
            // The line's location differs from the asset's: background work sets it directly and
            // keeps the incoming action, while interactive work asks the user.
            UserInfo userInfo = mbo.getUserInfo();
            // If not running interactively, change the location
            if (!userInfo.isInteractive())
            {
                // NOACCESSCHECK skips only the access check; the field's validation and action
                // still run.
                mbo.setValue("LOCATION", assetLocation, MboConstants.NOACCESSCHECK);
            }
            else
            {
                Object args[] =
                { assetLocation };
                // A return of -1 throws the yes/no/cancel exception carrying the asset location,
                // wrapped for bidirectional text when that is enabled; 8 gives CHANGE, 16 gives
                // NOCHANGE and any other value keeps the incoming action.
                int yna = MXApplicationYesNoCancelException.getUserInput("pluspsoassetlocation_change", MXServer
                    .getMXServer(), userInfo);
                switch (yna)
                {
                case -1:
                    if (BidiUtils.isBidiEnabled())
                    {
                        args[0] = BidiUtils.buildAndPush(mbo.getName(), "location", (String)args[0], getUserInfo()
                            .getLangCode());
                    }
                    throw new MXApplicationYesNoCancelException("pluspsoassetlocation_change", "workorder",
                        "AssetChangeLocation", args);
                case 8:
                    action = "CHANGE";
                    break;
                case 16:
                    action = "NOCHANGE";
                    break;
                default:
                    break;
                }
            }
        }
        // Example: LOCATION empty and the asset in L1 returns {"CHANGE", "L1"}; a matching
        // location returns the incoming action with L1.
        return new String[] { action, assetLocation };
    }

    public void coordinateAssetLocChange(MboValue mv, String action, String defaultValue)
        throws RemoteException, MXException
    {
        try
        {
            // A cleared location triggers no change to the asset.
            if (mv.getAttributeName().equalsIgnoreCase("LOCATION") && mv.isNull())
            {
                return;
            }
            else if (action.equals("CANCEL"))
            {
                return;
            }
            else if (action.equals("CHANGE"))
            {
                Object oCall = null;
                String sTarget = "";
                // The field that changed decides the field written: a LOCATION change writes
                // AssetNum and any other field writes Location. Example: mv ASSETNUM, action
                // CHANGE, default L1 sets Location to L1.
                if (mv.getAttributeName().equalsIgnoreCase("LOCATION"))
                {
                    sTarget = "AssetNum";
                }
                else
                {
                    sTarget = "Location";
                }

                setValue(sTarget, defaultValue, MboConstants.NOACCESSCHECK);
            }
            else
            {
                // NOCHANGE and any other action leave both fields as they are.
                return;
            }
        }
        finally
        {
        }
    }
    
    public void modifyLocation() throws RemoteException, MXException
    {
        // Only the first location of the relationship and the first primary customer of that
        // location are checked; when either is missing the method returns without error.
        MboRemote location = getMboSet(LOCATIONS).getMbo(0);
        MboRemote customer = null;
        if (location != null)
        {
            MboRemote sitePrimaryCustomer = location.getMboSet("PLUSPPRIMARYCUST").getMbo(0);
            if (sitePrimaryCustomer != null)
            {
                customer = sitePrimaryCustomer;
            }
        }
        if(customer != null) 
        {
             // Status is compared on its internal value, so any synonym of ACTIVE passes and every
             // other status throws pluspservprov/locationCustomerNotActive.
             if(!getTranslator()
                .toInternalString("PLUSPCUSTSTATUS", customer.getString("status"), customer).equals("ACTIVE"))
             {
                throw new MXApplicationException("pluspservprov","locationCustomerNotActive");
             }
        }  
    }
    
    public String[] determineAssetNumAction(MboValue assetnum, String incomingAction, String assetNumDefault)
        throws MXException, RemoteException
    {
        // A null value returns the incoming pair untouched.
        if (assetnum.isNull())
        {
            return new String[] { incomingAction, assetNumDefault };
        }
        PlusPBSItemListRemote mbo = this;
        MboValue assetnumField = getMboValue("assetnum");
        // The default asset comes from getAssetForLocation on the first LOCATIONS record and is
        // returned as the second element whatever action is chosen.
        String defaultAssetNum = ((LocationRemote) getMboSet(LOCATIONS).getMbo(0)).getAssetForLocation();
        String action = incomingAction;
        // Change asset to default only when current asset is null and default one is not null either
        if (assetnumField.isNull())
        {
            // With no current asset, CHANGE is chosen only for a non-empty default; otherwise the
            // incoming action stands.
            if (defaultAssetNum != null && !defaultAssetNum.equals(""))
            {
                action = "CHANGE";
            }
        }
        else
        {
            String assetLocation = mbo.getString("ASSET.LOCATION");
            String locationField = mbo.getString("LOCATION");
            // The later steps apply only when the line's location differs from the current asset's
            // location.
            if (!locationField.equals(assetLocation))
            {
                // If not running interactively, change the asset
                UserInfo userInfo = mbo.getUserInfo();
                if (!userInfo.isInteractive())
                {
                    // Background work writes the default asset straight away, even when it is null
                    // or empty, and keeps the incoming action.
                    mbo.setValue("AssetNum", defaultAssetNum, MboConstants.NOACCESSCHECK);
                }
                else if (defaultAssetNum != null && !defaultAssetNum.equals(""))
                {
                    String args[] =
                    { defaultAssetNum };
                    // CANCEL is preset here, so a reply other than the ones handled below leaves
                    // CANCEL rather than the incoming action.
                    action = "CANCEL";
                    // A return of -1 throws the question with the default asset as argument; 8
                    // gives CHANGE and 16 gives NOCHANGE.
                    int yna = MXApplicationYesNoCancelException.getUserInput("pluspsolocationasset_change", MXServer
                        .getMXServer(), userInfo);
                    switch (yna)
                    {
                    case -1:
                        if (BidiUtils.isBidiEnabled())
                        {
                            args[0] = BidiUtils.buildAndPush(mbo.getName(), "AssetNum", args[0], getUserInfo()
                                .getLangCode());
                        }
                        throw new MXApplicationYesNoCancelException("pluspsolocationasset_change", "workorder",
                            "LocationChangeAsset", args);
                    case 8:
                        action = "CHANGE";
                        break;
                    case 16:
                        action = "NOCHANGE";
                        break;
                    default:
                        break;
                    }
                }
                else
                {
                    // With no default asset the same question is asked, but -1 throws the
                    // LocationChangeAssetMultiple message without arguments.
                    action = "CANCEL";
                    int yna = MXApplicationYesNoCancelException.getUserInput("pluspsolocationasset_change", MXServer
                        .getMXServer(), userInfo);
                    switch (yna)
                    {
                    case -1:
                        throw new MXApplicationYesNoCancelException("pluspsolocationasset_change", "pluspagree",
                            "LocationChangeAssetMultiple");
                    case 8:
                        action = "CHANGE";
                        break;
                    case 16:
                        action = "NOCHANGE";
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        // Example: no current asset and default A1 gives {"CHANGE", "A1"}; a differing location
        // answered with 16 gives {"NOCHANGE", "A1"}.
        return new String[] { action, defaultAssetNum };
    }
    
}
