package psdi.tamit.app.dpldasset.virtual;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.dpldasset.DeployedAssetRemote;
import psdi.app.dpldasset.virtual.PromoteNode;
import psdi.app.dpldasset.virtual.PromoteNodeRemote;
import psdi.app.dpldasset.virtual.PromoteNodeSet;
import psdi.app.dpldasset.virtual.PromoteValuesRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.tamit.app.asset.TLOAMAsset;
import psdi.tamit.app.asset.TLOAMAssetRemote;
import psdi.tamit.app.common.AssetDISHelper;
import psdi.tamit.app.common.CCILinker;
import psdi.tamit.app.common.DISHelper;
import psdi.tamit.app.common.DISInfo;
import psdi.tamit.app.common.TLOAMCommonCondition;
import psdi.tamit.app.common.Util;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TLOAMPromoteNode extends PromoteNode implements TLOAMPromoteNodeRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    private static final Class CLASS = TLOAMPromoteNode.class;

    protected String wouldBeCustomer = null;
    protected String incompatibleLocation = null;
    protected String incompatibleItem = null;
    protected String incompatibleClassification = null;
    protected boolean linked = false;
    protected boolean allowDupDISGuids = false;
    // while set, getLinkedAsset returns null so a generic asset is handled as unlinked
    protected boolean cheating = false;

    /**
     * Constructor for the object.
     *
     * @param ms  Set by the caller
     *
     * @exception MXException if Mbo set can't be initialized
     * @exception RemoteException if there's an RMI problem
     */
    public TLOAMPromoteNode(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Adds the customer information to the audit trail.
     *
     * @return                       audit trail line to be added
     * @exception MXException        on data structure error
     * @exception RemoteException    on RMI error
     */
    @Override
    protected String addPromoteLogInformation() throws MXException, RemoteException
    {
        String newlyPromotedLogLine = "";
        // A customer on the asset takes priority. The reasons the customer was dropped are
        // reported only when the asset has none, in the order location, item, then classification.
        if (!asset.isNull("pluspcustomer"))
        {
            newlyPromotedLogLine += " with customer " + asset.getString("pluspcustomer");
            if (incompatibleLocation != null)
                newlyPromotedLogLine += " (location " + incompatibleLocation + " could not be applied and was left empty)";
        }
        else if (wouldBeCustomer != null && !wouldBeCustomer.equals(""))
        {
            // incompatible means that node default did not match the default values

            if (incompatibleLocation != null)
                newlyPromotedLogLine += " without customer (customer " + wouldBeCustomer +
                             " is incompatible with the default location " + incompatibleLocation +
                             "). Review the authorized asset and populate the customer manually";
            else if (incompatibleItem != null)
                newlyPromotedLogLine += " without customer (customer " + wouldBeCustomer +
                             " is incompatible with the default item " + incompatibleItem +
                             "). Review the authorized asset and populate the customer manually";
            else if (incompatibleClassification != null)
                newlyPromotedLogLine += " without customer (customer " + wouldBeCustomer +
                             " is incompatible with the default classification " + incompatibleClassification +
                             "). Review the authorized asset and populate the customer manually";
        }

        return newlyPromotedLogLine;
    }
    
    /**
     * Takes the already-promoted asset and attaches the node to it.
     * This sets the asset linkage info.
     *
     * @param assetMbo asset to attach node to.
     *
     * @exception RemoteException on RMI error
     * @exception MXException on data structure error
     */
    public void setLinkedAsset(TLOAMAssetRemote assetMbo) throws RemoteException, MXException
    {
        super.setLinkedAsset(assetMbo);
        
        if (TLOAMCommonCondition.hasSERVICEPROVIDERLicense()) {
            // The customer is copied from the asset only under the SERVICEPROVIDER license,
            // because the attribute does not exist otherwise.
            setValue("pluspcustomer", assetMbo.getString("pluspcustomer"), 3L);
        }
    }

    /**
     * Sets the default values on the newly promoted node.
     *
     * @param defaults         PromoteValues object holding default values
     * @param fromApplyDefaultsButton Set true if the promote string is being
     *                         modified because the button was pressed.
     *                         Otherwise, the basic GUID match is assumed.
     *
     * @return                       status flags of the defaulting
     * @exception RemoteException    On RMI error
     * @exception MXException        on data structure error
     */
    @Override
    public int setDefaults(PromoteValuesRemote defaults, boolean fromApplyDefaultsButton) throws RemoteException, MXException
    {
        String METHOD = "setDefaults";
        tamitCronLogHelper.debugEntry(CLASS, "setDefaults", "");
        
        if (Util.isGeneric(asset)) {
            // While this flag is set, getLinkedAsset returns null, so the inherited defaulting
            // treats a generic asset as if no asset were linked.
            cheating = true;
        }
        try {
            defaultsStatus = super.setDefaults(defaults, fromApplyDefaultsButton);
        } finally {
            // Cleared straight after the call so that getLinkedAsset behaves normally again for every
            // later caller. This also happens when super.setDefaults throws.
            cheating = false;
        }
        
        // clear the incompatible values here so we don't accidentally use them second time around
        wouldBeCustomer = null;
        incompatibleLocation = null;
        incompatibleItem = null;
        incompatibleClassification = null;
        if (TLOAMCommonCondition.hasSERVICEPROVIDERLicense())
        {
            // The customer bits are ORed into the inherited status so that both sets of flags
            // survive. For example, an inherited status of 0 combined with a dropped item (2)
            // gives 2, which getClassificationErrorMsgKey can then read.
            defaultsStatus |= setDefaultCustomer(defaults, fromApplyDefaultsButton, deployedAsset);
        }

        // run the itemnum and classstructureid field validations, which are used to set attributes flags
        // for editing the displays that set them
        forceValidateAttribute("itemnum");
        forceValidateAttribute("classstructureid");
        tamitCronLogHelper.debugExit(CLASS, "setDefaults", "");
        return defaultsStatus;
    }

    protected void forceValidateAttribute(String attributeName) throws MXException
    {
        MboValue mbv = getMboValue(attributeName);
        mbv.validate(520L);
    }

    /**
     * Sets the default value for customer.
     *
     * @param defaults               PromoteValues object holding default values
     * @param fromApplyDefaultsButton true if running as a result of an Apply Defaults button
     * @param deployedAsset          deployed asset being promoted.
     *
     * @exception RemoteException    On RMI error
     * @exception MXException        on data structure error
     * @exception MXApplicationException
     * on business rule error which causes node to not be promoted
     */
    protected int setDefaultCustomer(PromoteValuesRemote defaults, boolean fromApplyDefaultsButton, DeployedAssetRemote deployedAsset) throws MXException, RemoteException, MXApplicationException
    {
        String METHOD = "setDefaultCustomer";
        tamitCronLogHelper.debugEntry(CLASS, "setDefaultCustomer", "");
        try
        {
            // New asset
            if (!fromApplyDefaultsButton)
            {
                // check for customer on node, parent asset, or parent
                wouldBeCustomer = deployedAsset.getString("pluspcustomer");
                // An empty string from getString means there is no value here. Each later source
                // is tried only while pluspcustomer is still null.
                if (!"".equals(wouldBeCustomer))
                {
                    setValue("pluspcustomer", wouldBeCustomer, 10L);
                }

                if (isNull("pluspcustomer"))
                {
                    AssetRemote linkedParentAsset = getLinkedParentAsset(false);

                    if (linkedParentAsset != null)
                    {
                        wouldBeCustomer = linkedParentAsset.getString("pluspcustomer");
                        if (!"".equals(wouldBeCustomer))
                            {
                                setValue("pluspcustomer", wouldBeCustomer, 10L);
                            }
                    }
                }

               if (isNull("pluspcustomer") && !isNull("tloamparentid"))
               {
                   Long parentNodeid = getLong("tloamparentid");
                   // The lookup is limited to this set, so a parent is found only when it is being
                   // promoted together with this node.
                   TLOAMPromoteNodeRemote parentDeployedNode = (TLOAMPromoteNodeRemote) ((TLOAMPromoteNodeSetRemote) getThisMboSet()).findByNodeID(parentNodeid);

                   if (parentDeployedNode != null)
                   {
                       wouldBeCustomer = parentDeployedNode.getString("pluspcustomer");
                       // The parent node may have failed to take its customer. In that case the
                       // customer it would have received is inherited instead, so children follow
                       // the same candidate.
                       if ("".equals(wouldBeCustomer)) {
                           wouldBeCustomer = parentDeployedNode.getWouldBeCustomer();
                       }
                       
                       if (!"".equals(wouldBeCustomer))
                       {
                           setValue("pluspcustomer", wouldBeCustomer, 10L);
                       }
                       
                   }
               }
            } // end of if (!fromApplyDefaultsButton)
           
           // still no customer set - so copy from default value. 
           if (isNull("pluspcustomer")) {
               // wouldBeCustomer is recorded before the default is applied, so the log line and
               // the warning can name the customer even when applying it throws.
               wouldBeCustomer = defaults.getString("pluspcustomer");
               applyDefaultAttribute(defaults, "pluspcustomer");
           }
        }
        catch (MXApplicationException mxe)
        {
            // Only three keys in the "tloampromote" group are recovered from. Each one clears the
            // conflicting field, retries, and returns its own bit with the retry's bits: location 1, item 2,
            // classification 4. Any other key in that group is logged and rethrown.
            if (mxe.getErrorGroup().equals("tloampromote"))
            {
                if (mxe.getErrorKey().equals("locationCannotBeUsed"))
                {
                    incompatibleLocation = getString("location");
                    setValueNull("location", 11L);
                    
                    // now try again without the location
                    return 1 | setDefaultCustomer(defaults, fromApplyDefaultsButton, deployedAsset);
                }
                else if (mxe.getErrorKey().equals("itemCannotBeUsed"))
                {
                    incompatibleItem = getString("itemnum");
                    // The classification is cleared along with the item, so the retry is not
                    // blocked by a classification that came from the item.
                    setValueNull("itemnum", 3L);
                    setValueNull("classstructureid", 11L);
                    
                    // now try again without the item
                    return 2 | setDefaultCustomer(defaults, fromApplyDefaultsButton, deployedAsset);
                }
                else if (mxe.getErrorKey().equals("classificationCannotBeUsed"))
                {
                    incompatibleClassification = getString("classstructureid");
                    // Clearing the classification alone is not enough, because the item can bring
                    // it back. Both fields are emptied before the retry.
                    setValueNull("itemnum", 3L);
                    setValueNull("classstructureid", 3L);
                    
                    // now try again without item and classification
                    return 4 | setDefaultCustomer(defaults, fromApplyDefaultsButton, deployedAsset);
                }
                else
                {
                    tamitCronLogHelper.errorNote(CLASS, "setDefaultCustomer", mxe.getLocalizedMessage());
                    tamitCronLogHelper.logException(CLASS, "setDefaultCustomer", mxe);
                    throw mxe;
                }
            }
            else
            {
                // An error from any other group leaves the node without a customer. Bit 8 tells
                // the calling setDefaults to skip promotion and add an "invalidCustomerLog"
                // warning.
                setValueNull("pluspcustomer", 11L);
                return 8;
            }
        }
        tamitCronLogHelper.debugExit(CLASS, "setDefaultCustomer", "");
        return 0;
    }

    /**
     * Returns the customer this node would have been given while defaulting,
     * or null if none was determined.
     *
     * @return the customer this node would have been given
     *
     * @throws RemoteException On RMI error
     */
    @Override
    public String getWouldBeCustomer() throws RemoteException
    {
        // This can be null when no defaulting has run, or "" when no source had a customer.
        return wouldBeCustomer;
    }

    /**
     * Returns the message key which identifies the correct errorr message for
     * not being able to have the node promoted because classification has not been set.
     * Depending on the values of the errors from defaulting, it may be
     * the default classification or the default item, or just error message about
     * imcompatible classiufication.
     *
     * @return                       errorkey
     */
    @Override
    protected String getClassificationErrorMsgKey()
    {
        String errorMessageKey = "classificationNotSet";
        // The item bit is checked before the classification bit. A node that needed both retries
        // therefore reports the item.
        if ((defaultsStatus & 2) != 0 && incompatibleItem != null)
        {
            errorMessageKey = "incompatbleItem";
        }
        else if ((defaultsStatus & 4) != 0 && incompatibleClassification != null)
        {
            errorMessageKey = "incompatbleClassification";
        }
        return errorMessageKey;
    }

    
    /**
     * Runs overall defaults, handling override of certain functions.
     * Used by overall promote process to get availability to the customer
     * attribute, which is not a standard attribute in products without the
     * ServiceProvider license.
     *
     * @param child node to get defaults from
     * @param defaults PromoteValuesRemote object with default values to use
     *
     * @exception RemoteException    On RMI error
     * @exception MXException        on data structure error
     */
    @Override
    protected boolean setDefaults(PromoteNodeRemote child, PromoteValuesRemote defaults) throws RemoteException, MXException
    {
        String METHOD = "setDefaults";
        tamitCronLogHelper.debugEntry(CLASS, "setDefaults", "");
        
        int defaultsStatus = child.setDefaults(defaults, false);

        // Bit 8 is set only by setDefaultCustomer, after a failure outside the "tloampromote"
        // group. The node is then reported and not promoted.
        if ((defaultsStatus & 8) != 0)
        {
            String invalidCustomer = ((TLOAMPromoteNodeRemote)child).getWouldBeCustomer();
            
            // customer could not be applied, so promotion can't proceed
            Object[] param =
            {
                invalidCustomer
            };
            if (BidiUtils.isBidiEnabled()) {
                param[0] = BidiUtils.buildAndPush(child.getName(), "pluspcustomer", (String)param[0], child.getUserInfo().getLangCode());
            }
             
            MXApplicationException prme = new MXApplicationException("tloampromote", "invalidCustomerLog", param);
            getThisMboSet().addWarning(prme);
            if (tamitCronLogHelper.isWarnEnabled())
            {
                tamitCronLogHelper.warnNote(CLASS, "setDefaults", "Error promoting node " + child.getString("nodename") + ": " + prme.getMessage());
            }
            return false;
        }
        tamitCronLogHelper.debugExit(CLASS, "setDefaults", "");
        return true;
    }

    /**
     * Set read-only attributes when asset is linked for ServiceProvider-based promotion.
     */
    private static final String readonlyFields_whenLinked_SP[] =
    {
        "pluspcustomer"
    };

    /**
     * Set a being-edited deployed asset's attribute flags.
     *
     * @exception  RemoteException    On RMI error
     * @exception  MXException        On data structure error
     */
    @Override
    public void setAttributeFlags() throws MXException, RemoteException
    {
        // The flag is cleared right after the call, also when it throws, so the inherited flag
        // setting sees a generic asset as unlinked only during this call.
        if (Util.isGeneric(asset)) {
            cheating = true;
        }
        try {
            super.setAttributeFlags();
        } finally {
            cheating = false;
        }
    }

    /**
     * Set a being-edited deployed asset's attribute flags
     * for when there is a SERVICEPROVIDER license.
     */
    @Override
    public void assetLinkedSetReadOnlyAttr() throws MXException, RemoteException
    {
        super.assetLinkedSetReadOnlyAttr();
        
        if (TLOAMCommonCondition.hasSERVICEPROVIDERLicense()) {
            // pluspcustomer becomes read-only on a linked node only under the SERVICEPROVIDER
            // license.
            setFieldFlag(readonlyFields_whenLinked_SP, MboConstants.READONLY, true);
        }
    }

    /**
     * Returns the asset linked to this node.
     *
     * @return                       the asset.
     *
     * @exception RemoteException    on RMI error
     * @exception MXException        on data structure error
     */
    @Override
    public AssetRemote getLinkedAsset() throws RemoteException, MXException
    {
        String METHOD = "getLinkedAsset";
        tamitCronLogHelper.debugEntry(CLASS, "getLinkedAsset", "");
        // Returning null here makes the inherited code treat the node as unlinked. promote is not
        // affected, because this flag is only set inside setDefaults and setAttributeFlags.
        if (cheating) {
            return null;
        }
        AssetRemote asset = super.getLinkedAsset();
        
        if (asset == null)
        {
            MboSetRemote guidAssets = MXServer.getMXServer().getMboSet(
                    "ASSET", getUserInfo());
            // When there is no direct link, an asset that has not been moved and whose ccidisguid
            // equals the node's tloamnrsguid is matched. The value is passed through
            // SqlFormat.getSQLString before it is put inside quotes.
            String where = "moved=0 and ccidisguid='" 
                   + SqlFormat.getSQLString(getDeployedAsset().getString("tloamnrsguid")) 
                   + "'";
            guidAssets.setWhere(where);
            asset = (AssetRemote) guidAssets.getMbo(0);
            // linked marks the asset as found by lookup rather than by an existing link. promote
            // then creates the reconciliation link for it.
            if (asset != null)
            {
                this.asset = asset;
                linked = true;
            }
            else
            {
                guidAssets.close();
            }
        }
        
        if (asset == null)
        {
            // still no asset?  Check in the linker for a match
            TLOAMPromoteNodeSet set = (TLOAMPromoteNodeSet) getThisMboSet();
            CCILinker linker = set.getLinker();
            if (linker != null)
            {
                CCILinker.LinkResult result = linker.getResultByDPA(getInt("nodeid"));
                String assetnum = result.getAssetnum();
                // A match from the linker is used only when it names an asset and reports no
                // conflicting node.
                if (assetnum != null && result.getConflictNodeid() == null)
                {
                    String siteid = result.getSiteid();
                    SqlFormat sf = new SqlFormat("assetnum=:1 and siteid=:2");
                    sf.setObject(1, "asset", "assetnum", assetnum);
                    sf.setObject(2, "asset", "siteid", siteid);
                    MboSetRemote assets = MXServer.getMXServer().getMboSet("asset", getUserInfo());
                    assets.setWhere(sf.format());
                    if (assets.getMbo(0) != null)
                    {
                        asset = (AssetRemote) assets.getMbo(0);
                        this.asset = asset;
                        linked = true;
                    }
                    else
                    {
                        assets.close();
                    }
                }
            }
        }
        
        tamitCronLogHelper.debugExit(CLASS, "getLinkedAsset", "");
        return asset;
    }

    /**
     * A promotion of the node.
     *
     * @param defaults                   A set of default values to use on the asset
     * @param topLevelSelection          true if asset is top-level, false if being promoted with parent
     * @param promotedByParent true if being directed by parent, false if directly
     *
     * @return the promotion status
     *
     * @exception MXException        on data structure errors
     * @exception RemoteException    on RMI errors
     */
    @Override
    public int promote(PromoteValuesRemote defaults, boolean topLevelSelection, boolean promotedByParent) throws MXException, RemoteException
    {
        String METHOD = "promote";
        tamitCronLogHelper.debugEntry(CLASS, "promote", "");
        // Interactive runs take the duplicate-GUID permission from the defaults record. Background
        // runs use the global setting instead.
        if (getUserInfo().isInteractive()) {
            allowDupDISGuids = DISHelper.isPromotionAllow(defaults.getBoolean("cciallowdupguids"));
        } else {
            allowDupDISGuids = DISHelper.isBKAllow();
        }
        
        // These calls are made for their side effects: they fill this.asset and linked, which the
        // branches below rely on.
        getLinkedAsset();
        getLinkedParentAsset(false);

        int status = 0;
        String nodename = getString("nodename");
        boolean genericPromoted = false;
        try
        {
            // A child whose parent was told not to promote children returns status 0 here. It does
            // not reach the result recording or its own children.
            if (promotedByParent && !defaults.getBoolean("promotechildren"))
            {
                // do not promote this node as it has been selected
                // to not be promoted by parent
                return status;
            }
            
            if (isPromoted())
            {
                if (tamitCronLogHelper.isDebugEnabled())
                {
                    tamitCronLogHelper.debugNote(CLASS, "promote", "Node " + getString("nodeid") + " already promoted.");
                }
                status = 2;
            }
            // already matched asset
            else if (asset != null)
            {
                // broken link case
                if (linked)
                {
                    DISHelper disHelper = new AssetDISHelper();
                    // An asset found by lookup that is already linked to another node is refused,
                    // so that no asset ends up linked to two nodes.
                    if (disHelper.isLinked(asset))
                    {
                        // asset already has Node attached
                        // throw and error that will populate the warning
                        // indicating that this asset is already attached to another dpdasset noder
                        String dpaStr = disHelper.getPromotedIDString(getDeployedAsset());
                        String assetStr = disHelper.getIDString(asset);

                        Object[] params = { dpaStr, assetStr };
                        if (BidiUtils.isBidiEnabled())
                        {
                            try
                            {
                                params[0] = BidiUtils.buildAndPush("", "", (String)params[0], getUserInfo().getLangCode());
                                params[1] = BidiUtils.buildAndPush("", "", (String)params[1], getUserInfo().getLangCode());
                            }
                            catch (RemoteException e)
                            {
                                tamitLogHelper.errorNote(CLASS, "promote", e.getLocalizedMessage());
                                tamitLogHelper.logException(CLASS, "promote", e);
                                e.printStackTrace();
                            }
                        }
                        tamitLogHelper.debugExit(CLASS, "promote", "");
                        throw new MXApplicationException("ccidisguids", "assetPromotionLinkError", params);
                    }
                    createReconLink(asset);
                    // The node set is saved right after the link is created, so the link is stored
                    // with the node state.
                    getThisMboSet().save(MboConstants.NOVALIDATION);
                    if (tamitCronLogHelper.isDebugEnabled())
                    {
                        tamitCronLogHelper.debugNote(CLASS, "promote", "Node " + getString("nodeid") + " linked to asset " + asset.getString("assetnum") + " in site " + asset.getString("siteid"));
                    }
                    status = 10;
                }
                else
                {
                    if (tamitCronLogHelper.isDebugEnabled())
                    {
                        tamitCronLogHelper.debugNote(CLASS, "promote", "Node " + getString("nodeid") + " already linked to asset " + asset.getString("assetnum") + " in site " + asset.getString("siteid"));
                    }
                    status = 1;
                }
                
                if (Util.isGeneric(asset)) {
                    genericPromoted = true;
                    String siteid1 = asset.getString("siteid");
                    String siteid2 = getString("siteid");
                    
                    setAssetValues(asset, topLevelSelection);
                    asset.getThisMboSet().save();
                    
                    // setAssetValues does not change the site of an existing asset. When the sites
                    // differ, the reconciliation link is moved from the asset's site to the node's
                    // site.
                    if (!siteid1.equals(siteid2)) {
                        SqlFormat sf = new SqlFormat("assetnum=:1 and siteid=:2");
                        sf.setObject(1, "ASSET", "assetnum", asset.getString("assetnum"));
                        sf.setObject(2, "ASSET", "siteid", siteid1);
                        MboSetRemote linkSet = getMboSet("$linkset2", "RECONLINK", sf.format());
                        MboRemote link = linkSet.getMbo(0);
                        if (link != null) {
                            link.setValue("siteid", siteid2, MboConstants.NOACCESSCHECK);
                            linkSet.save();
                        }
                    }
                }
            }
            // must be newly promoted asset
            else
            {
                createPromotedAsset(topLevelSelection);

                DISHelper disHelper = new AssetDISHelper();
                DISInfo disInfo = ((TLOAMAsset)asset).getDISInfo();
                disInfo.setPromotedFrom(getDeployedAsset());
                disInfo.setAllowDISDups(allowDupDISGuids);
                boolean linkToDup = false;

                try
                {
                    disHelper.generateDISGUID(asset, disInfo);
                }
                catch (MXApplicationException e)
                {
                    String errorKey = e.getErrorKey();
                    String errorGroup = e.getErrorGroup();
                    // see if we're attempting to link to a duplicate
                    if (errorKey != null && errorKey.equalsIgnoreCase("linktodup") && errorGroup != null && errorGroup.equalsIgnoreCase("ccidisguids"))
                    {
                        linkToDup = true;
                    }
                    else
                    {
                        // rethrow because it is not the error we're looking for
                        throw e;
                    }
                }
                if (linkToDup)
                {
                    // delete the asset, we're keeping the existing, matched dup
                    asset.delete();
                    asset = (AssetRemote) disInfo.getDisDuplicate();
                    status = 10;
                }
                else
                {
                    setPromotedTrue();
                    status = 3;
                }

                // prevent more updates to the MoveInfo by asset save
                ((TLOAMAsset)asset).getDISInfo().setDoNothing(true);
                createReconLink(asset);
                getThisMboSet().save(MboConstants.NOVALIDATION);
                if (tamitCronLogHelper.isInfoEnabled())
                {
                    String newlyPromotedLogLine = "Node " + getString("nodeid") + " promoted to asset " + asset.getString("assetnum") + " in site " + asset.getString("siteid");
                    
                    newlyPromotedLogLine += addPromoteLogInformation();
                    
                    tamitCronLogHelper.infoNote(CLASS, "promote", newlyPromotedLogLine);
                }
                // The created memo is written only for a real new asset (status 3), not when the
                // node was linked to a duplicate.
                if (status == 3)
                {
                    addCreatedMemo();
                }
            }
        }
        catch (MXApplicationException mxe)
        {
            // Any business error becomes status 4 plus a "promoteWarning" on the set. Promotion
            // goes on to record the result and to promote the children.
            status = 4;
            if (tamitCronLogHelper.isDebugEnabled())
            {
                tamitCronLogHelper.debugNote(CLASS, "promote", "Error promoting node " + nodename + ": " + mxe.getLocalizedMessage());
            }
            Object[] params =
            {
                nodename, mxe.getMessage()
            };
            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush(this.getName(), "nodename", (String) params[0], this.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(this.getName(), "", (String) params[1], this.getUserInfo().getLangCode());
            }
            MXApplicationException prme = new MXApplicationException("tloampromote", "promoteWarning", params);
            getThisMboSet().addWarning(prme);
        }
        ((PromoteNodeSet) getThisMboSet()).addResult(this, status);
        // Uses this.asset, because in the duplicate case the local asset has already been
        // replaced.
        if (genericPromoted && this.asset != null) {
            String siteid = this.asset.getString("siteid");
            String assetnum = this.asset.getString("assetnum");
            if (BidiUtils.isBidiEnabled())
            {
                assetnum = BidiUtils.buildAndPush(this.asset.getName(), "assetnum", assetnum, this.asset.getUserInfo().getLangCode());
                siteid = BidiUtils.buildAndPush(this.asset.getName(), "siteid", siteid, this.asset.getUserInfo().getLangCode());
            }
            ((TLOAMPromoteNodeSet)getThisMboSet()).genericPromoted.add(" " + siteid + "|" + assetnum);
        }

        if (getBoolean("promotechildren"))
        {
            // promote childen
            TLOAMPromoteNodeSetRemote children = (TLOAMPromoteNodeSetRemote) getMboSet("CHILDREN");
            CCILinker linker = new CCILinker(getUserInfo());
            // The linker is prepared for the direct children only (tloamparentid equal to this
            // nodeid), so that getLinkedAsset on each child can fall back on it.
            linker.findAssetsForDeployedAssets("deployedasset.nodeid in (select nodeid from dpacomputer where tloamparentid=" + getLong("nodeid") + ")");
            children.setLinker(linker);
            TLOAMPromoteNodeSetRemote promotedChildren = (TLOAMPromoteNodeSetRemote) promoteChildren(defaults);
            if (promotedChildren != null)
            {
                // add the results map from the promoted children to the results map for parent
                TLOAMPromoteNodeSet thisSet = (TLOAMPromoteNodeSet) getThisMboSet();
                // The children's results and warnings are merged into this set, so a top-level
                // promotion reports the whole tree.
                thisSet.getAlreadyPromoted().addAll(promotedChildren.getAlreadyPromoted());
                thisSet.getAlreadyLinked().addAll(promotedChildren.getAlreadyLinked());
                thisSet.getNewlyPromoted().addAll(promotedChildren.getNewlyPromoted());
                thisSet.getLinked().addAll(promotedChildren.getLinked());
                thisSet.getPromotedGenerics().addAll(promotedChildren.getPromotedGenerics());
                thisSet.addWarnings(promotedChildren.getWarnings());
            }
        }
        tamitCronLogHelper.debugExit(CLASS, "promote", "");
        return status;
    }
        
    /**
     * Create asset for promoted node.
     *
     * @param topLevelSelection true if asset is top-level, false if being promoted
     * with parent
     *
     * @exception RemoteException on RMI error
     * @exception MXException on data structure error
     */
    @Override
    protected void createPromotedAsset(boolean topLevelSelection) throws RemoteException, MXException
    {   
        String METHOD = "createPromotedAsset";
        tamitCronLogHelper.debugEntry(CLASS, "createPromotedAsset", "");
        // can't create if there's no possible parent
        getLinkedParentAsset(true);
        
        String siteid = getString("siteid");
        // must determine to which site the newly created asset belongs
        if (siteid == null || siteid.length() == 0)
        {
            Object[] params =
            {
                getString("nodename")
            };
            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush(getName(), "nodename", (String) params[0], getUserInfo().getLangCode());
            }
            throw new MXApplicationException("tloampromote", "siteNotSet", params);
        }
        else
        {
            MboSetRemote assetSet = getMboSet("$assetset", "ASSET", "1=2");
            // "1=2" selects no rows. The set exists only as a container for adding the new asset.
            asset = (AssetRemote)assetSet.add(MboConstants.NOACCESSCHECK);
            asset.generateAutoKey();
            // The customer is copied only when the license is present and the node has one.
            // Without the license the field is not set here.
            if (TLOAMCommonCondition.hasSERVICEPROVIDERLicense() && !isNull("pluspcustomer")) {
                String customer = getString("pluspcustomer");
                asset.setValue("pluspcustomer", customer);
            }
            setAssetValues(asset, topLevelSelection);
        }
        tamitCronLogHelper.debugExit(CLASS, "createPromotedAsset", "");
    }

    /**
     * Sets the values for the asset to be promoted.
     *
     * @param asset asset to be promoted
     * @param topLevelSelection true if killing/moving asset is top-level, false
     * if being promoted with parent
     *
     * @exception RemoteException on RMI error
     * @exception MXException on data structure error
     */
    protected void setAssetValues(AssetRemote asset, boolean topLevelSelection) throws RemoteException, MXException
    {
        String METHOD = "setAssetValues";
        tamitCronLogHelper.debugEntry(CLASS, "setAssetValues", "");
        
        String origSiteID = null;
        // origSiteID stays null for a new asset, which is what lets the site and location be
        // filled in. An existing asset keeps its site.
        if (!asset.toBeAdded()) {
            origSiteID = asset.getString("siteid");
        }

        if (origSiteID == null) {
            asset.setValue("siteid", getString("siteid"), MboConstants.NOACCESSCHECK);
        }
        
        if (getLinkedParentAsset(true) != null)
        {
            asset.setValue("parent", getLinkedParentAsset(true).getString("assetnum"), MboConstants.NOACCESSCHECK);
        }
        else
        {
            asset.setValue("parent", getString("parentassetnum"), MboConstants.NOACCESSCHECK);
        }
        
        // only copy location if the sites match
        if (origSiteID == null || origSiteID.equals(getString("siteid")))
        {
            String location = getString("location");
            asset.setValue("location", location, MboConstants.NOACCESSCHECK);
        }

        verifySizeCopy("serialnumber", "serialnum");
        verifySizeCopy("assettag", "assettag");
        asset.setValue("tloamhash", getString("tloamhash"), MboConstants.NOACCESSCHECK);
        asset.setValue("tloampartition", isPartition(), MboConstants.NOACCESSCHECK);
        
        // a description longer than the asset field is truncated there and kept whole in the long description
        String description = getString("description");
        
        MboValueData descriptionMbv = asset.getMboValueData("description");
        // For example, with a field length of 100, a 130-character description is cut to 100
        // characters and stored whole in the long description.
        if (description.length() <= descriptionMbv.getLength()) {
            asset.setValue("description", description, MboConstants.NOACCESSCHECK);
        } else {
            // The empty name passed here turns off the truncation warning for this copy.
            asset.setValue("description", truncateCopiedAttributeValue(description, descriptionMbv.getLength(), ""), MboConstants.NOACCESSCHECK);
            asset.setValue("description_longdescription", description);
        }
        
        String itemnum = null;
        // The item is copied only for a top-level selection. Nodes promoted with their parent fall
        // back on the classification.
        if (topLevelSelection)
        {
            if (!isNull("itemnum"))
            {
                itemnum = getString("itemnum");
                asset.setValue("itemsetid", getString("itemsetid"), MboConstants.NOACCESSCHECK);
                asset.setValue("itemnum", itemnum, MboConstants.NOACCESSCHECK);
            }
        }
        
        // Either an item or a classification is required. If neither is present, the message key
        // is chosen from the defaulting results.
        if (itemnum == null || itemnum.length() == 0)
        {
            String classid = getString("classstructureid");
            if (classid == null || classid.length() == 0)
            {
                // didn't have a classification, so promotion can't proceed
                Object[] params =
                {
                    getString("nodename")
                };
                if (BidiUtils.isBidiEnabled())
                {
                    params[0] = BidiUtils.buildAndPush(getName(), "nodename", (String) params[0], getUserInfo().getLangCode());
                }
                // determine proper error message key based on whether any application of defaults has been done, which
                // can explain why the asset wasn't created yet
                String errorMessageKey = getClassificationErrorMsgKey();
                throw new MXApplicationException("tloampromote", errorMessageKey, params);
            }
            asset.setValue("classstructureid", classid, MboConstants.NOACCESSCHECK);
        }
        
        String requestedExternalStatus = getString("status");
        if (requestedExternalStatus != null && requestedExternalStatus.length() > 0) {

            // The node's status is mapped through the LOCASSETSTATUS domain before it is written
            // to the asset.
            String assetExternalStatus = getNewDomainValue("LOCASSETSTATUS", requestedExternalStatus, this.asset);
            asset.setValue("status", assetExternalStatus, MboConstants.NOACCESSCHECK);
        }
        tamitCronLogHelper.debugExit(CLASS, "setAssetValues", "");
    }
    
    
    private String truncateCopiedAttributeValue(String value, int maxlength, String warningAttributeName) 
                throws RemoteException, MXException
    {
        String METHOD = "truncateCopiedAttributeValue";
        // Values that already fit are returned unchanged. Otherwise the first maxlength characters
        // are returned, for example "abcdef" with a limit of 4 gives "abcd".
        if (value.length() <= maxlength) {
            return value;
        }
        
        // The warning is written only when a name is given, so callers that pass "" truncate
        // without any log entry.
        if (tamitCronLogHelper.isWarnEnabled() && 
            warningAttributeName != null && warningAttributeName.length() > 0) 
        {
            tamitCronLogHelper.warnNote(CLASS, METHOD, 
                                new StringBuilder()
                                .append("Asset ")
                                .append(asset.getString("assetnum"))
                                .append(" in site ")
                                .append(asset.getString("siteid"))
                                .append(": ")
                                .append(warningAttributeName)
                                .append(" truncated to '")
                                .append(value.substring(0, maxlength))
                                .append("' from ")
                                .append(" nodename ")
                                .append(getString("nodename"))
                                .append(" ")
                                .append(warningAttributeName)
                                .append(": '")
                                .append(value)
                                .append("'.")
                                .toString() );
        }
        return value.substring(0, maxlength);
    }

}
