package psdi.tamit.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.asset.Asset;
import psdi.app.ci.CIRemote;
import psdi.app.common.recon.DataSetGroupFieldUtils;
import psdi.app.reconlink.ReconLinkRemote;
import psdi.app.reconlink.ReconLinkSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.tamit.app.common.AssetDISHelper;
import psdi.tamit.app.common.DISHelper;
import psdi.tamit.app.common.DISInfo;
import psdi.tamit.app.common.TAMITAssetCILinkReconTaskUtil;
import psdi.tamit.app.common.TAMITAssetCISyncUtil;
import psdi.tamit.app.common.Util;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tamit.app.recontask.engine.load.LinkValidatorMetaLoader;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class TLOAMAsset extends Asset implements TLOAMAssetRemote {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /*
     * Maxvar holding the root classification of IT assets
     */
    public static final String ROOTMAXVAR = "ITASSET";

    private static final Class<TLOAMAsset> CLASS = TLOAMAsset.class;

    /**
     * Link rule name set on generic CIs.
     */
    public static final String linkRuleCreateGeneric = "CCIAssetCICreateGeneric";

    protected DISInfo disInfo = new DISInfo();

    public TLOAMAsset(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * overrides the parent to set the flags of the glaccount and tloamreconfailure fields.
     */
    @Override
    public void init() throws MXException {
        super.init();
        setFieldFlag("glaccount", MboConstants.READONLY, true);

        setFieldFlag("tloamreconfailure", MboConstants.READONLY, true);
    }

    /**
     * modifies refresh details for an Asset
     *
     * @param refreshStatus
     * @param refreshPlanDate
     * @param refreshRemarks
     * @exception MXException
     * @exception RemoteException
     */
    @Override
    public void modifyRefreshDate(String refreshStatus, Date refreshPlanDate, String refreshRemarks) throws MXException, RemoteException {
        // only non-empty values are set
        if (refreshStatus != null && !refreshStatus.equals(""))
            setValue("tloamrefreshstatus", refreshStatus, 11L);
        if (refreshPlanDate != null && !refreshPlanDate.toString().equals(""))
            setValue("tloamrefreshplandate", refreshPlanDate, 11L);
        if (refreshRemarks != null && !refreshRemarks.equals(""))
            setValue("tloamrefreshremarks", refreshRemarks, 11L);
    }

    /**
     * modifies disposal details to the fields in Asset
     *
     * @param requestId
     * @param type
     * @param date
     * @param recipient
     * @param charge
     * @param value
     * @param remarks
     * @exception MXException
     * @exception RemoteException
     */
    @Override
    public void modifyDisposalDetail(String requestId, String type, Date date, String recipient, String charge, String value, String remarks) throws MXException, RemoteException {
        // only non-empty values are set
        if (requestId != null && !requestId.equals(""))
            setValue("tloamdispreq", requestId, 11L);
        if (type != null && !type.equals(""))
            setValue("tloamdisptype", type, 11L);
        if (date != null && !date.toString().equals(""))
            setValue("tloamdispdate", date, 11L);
        if (recipient != null && !recipient.equals(""))
            setValue("tloamdisprecipient", recipient, 11L);
        if (charge != null && !charge.equals(""))
            setValue("tloamdispcharge", charge, 11L);
        if (value != null && !value.equals(""))
            setValue("tloamdispvalue", value, 11L);
        if (remarks != null && !remarks.equals(""))
            setValue("tloamdispremark", remarks, 11L);
    }

    /**
     * returns the software contracts of the asset's organization that cover this asset
     *
     * @return MboSetRemote
     * @throws MXException, RemoteException
     */
    @Override
    public MboSetRemote getSFWContractForAsset() throws MXException, RemoteException {

        SqlFormat sql = new SqlFormat("orgid = :2 and contractnum in " + "(select contractnum from contractasset where assetid=:1)");
        sql.setObject(1, "ASSET", "ASSETID", getString("assetid"));
        sql.setObject(2, "ASSET", "orgid", getString("orgid"));
        MboSetRemote sfwViewSetRemote = getMboSet("$sfwContract", "SFWVIEW", sql.format());
        return sfwViewSetRemote;
    }

    /**
     * Determines whether the asset is an IT Asset or not.
     * <p>
     * An ASSET is an IT asset based on its root parent. This method will first retrieve the root
     * parent classification of the asset if one exists otherwise its own classification. It then retrieves the
     * classification structure id from maxvar table. If the ASSET root parent and the maxvar value are same, the entity
     * is said to be a IT Asset else not
     * <p>
     *
     * @return True - if the ASSET direct root parent is the same as maxvar, false otherwise
     * @throws MXException - anyhing goes wrong
     */
    @Override
    public boolean isITAsset() throws MXException {
        final String METHOD = "isITAsset";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        boolean isITAsset = false;

        try {
            String classstructureid = getString("classstructureid");
            String topmostAncestor = getTopMostAncestor(this, classstructureid);
            if (topmostAncestor == null) {
                topmostAncestor = classstructureid;
            }
            MaxVarServiceRemote mvsr = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
            String maxvarValue = mvsr.getString(ROOTMAXVAR, "");
            if (!maxvarValue.equals("")) {
                if (topmostAncestor.equals(maxvarValue)) {
                    isITAsset = true;
                } else {
                    isITAsset = false;
                }
            } else {
                isITAsset = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            tamitLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
            tamitLogHelper.logException(CLASS, METHOD, e);
            return false;
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");

        return isITAsset;

    }

    /**
     * Traverses the parent hierarchy of the classification structure and returns the last node of this tree
     * <p>
     *
     * @param mbo - the entity whose classfication should be considered
     * @param classStructId - the classification structure id
     * @return String - the root parent classficiation structure id
     * @throws MXException, RemoteException
     */
    protected String getTopMostAncestor(MboRemote mbo, String classStructId) throws MXException, RemoteException {
        final String METHOD = "getTopMostAncestor";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        String topMostAncestor = null;

        String[] ancestors = DataSetGroupFieldUtils.getAllLevelAncestorIds(mbo, classStructId, false);
        if (ancestors.length > 0) {
            int count = ancestors.length;
            topMostAncestor = ancestors[count - 1];
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");
        return topMostAncestor;
    }

    /**
     * check you can delete
     */
    @Override
    public void canDelete() throws MXException, RemoteException {
        final String METHOD = "canDelete";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        super.canDelete();
        MboSetRemote licTransSet = getMboSet("TLOAMLICTRANS");
        if (!licTransSet.isEmpty()) {
            Object[] params1 = { getString("assetnum"), licTransSet.getMbo(0).getString("licensenum") };
            if (BidiUtils.isBidiEnabled()) {
                try {
                    params1[0] = BidiUtils.buildAndPush(getName(), "assetnum", (String) params1[0], this.getUserInfo().getLangCode());
                    params1[1] = BidiUtils.buildAndPush(licTransSet.getName(), "licensenum", (String) params1[1], licTransSet.getUserInfo().getLangCode());
                } catch (RemoteException e) {
                    tamitLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
                    tamitLogHelper.logException(CLASS, METHOD, e);
                    e.printStackTrace();
                }
            }
            throw new MXApplicationException("license", "cantDeleteAssetLicTrans", params1);

        }
        MboSetRemote licIntDistSet = getMboSet("TLOAMLICINTDIST");
        if (!licIntDistSet.isEmpty()) {
            Object[] params1 = { getString("assetnum"), licIntDistSet.getMbo(0).getString("licensenum") };
            if (BidiUtils.isBidiEnabled()) {
                try {
                    params1[0] = BidiUtils.buildAndPush(this.getName(), "assetnum", (String) params1[0], this.getUserInfo().getLangCode());
                    params1[1] = BidiUtils.buildAndPush(licIntDistSet.getName(), "licensenum", (String) params1[1], licIntDistSet.getUserInfo().getLangCode());
                } catch (RemoteException e) {
                    tamitLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
                    tamitLogHelper.logException(CLASS, METHOD, e);
                    e.printStackTrace();
                }
            }
            tamitLogHelper.debugExit(CLASS, METHOD, "");
            throw new MXApplicationException("tloamasset", "cantDeleteAssetAssoLicDist", params1);

        }
    }

    // Overridden so that TLOAMUSERCUST returns the ASSETUSERCUST customer list
    // filtered to the current user.
    @Override
    public MboSetRemote getMboSet(String name) throws MXException, RemoteException {
        final String METHOD = "getMboSet";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        if (name.equals("TLOAMUSERCUST")) {
            String currentUser = getUserName();
            SqlFormat where = new SqlFormat("personid=:1");
            where.setObject(1, "ASSETUSERCUST", "PERSONID", currentUser);
            MboSetRemote msVwAstRemote = getMboSet("ASSETUSERCUST");
            msVwAstRemote.setUserWhere(where.format());
            return msVwAstRemote;
        } else {
            tamitLogHelper.debugExit(CLASS, METHOD, "");
            return super.getMboSet(name);
        }
    }

    @Override
    public void delete(long modifier) throws MXException, RemoteException {
        final String METHOD = "delete";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        super.delete(modifier);

        // Clear the promoted flag on each deployed asset linked to this asset

        ReconLinkSetRemote linkSet = (ReconLinkSetRemote) this.getMboSet("$RECONLINK", "RECONLINK", "assetid=:assetid and siteid=:siteid");

        int idxReconLink = 0;

        ReconLinkRemote link;
        while ((link = (ReconLinkRemote) linkSet.getMbo(idxReconLink++)) != null) {
            MboSetRemote deployedAssetSet = link.getMboSet("RECONLINK_DEPLOYEDASSET");

            int idxDepoyedAsset = 0;

            MboRemote deployedAsset;
            while ((deployedAsset = deployedAssetSet.getMbo(idxDepoyedAsset++)) != null) {
                deployedAsset.setValueNull("TLOAMISPROMOTED", modifier | MboConstants.NOACCESSCHECK);
            }
        }

        // Remove the recon links of this asset

        linkSet.deleteAll(modifier | MboConstants.NOACCESSCHECK);

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }

    @Deprecated
    @Override
    public boolean createGenericCI() throws RemoteException, MXException {
        return createGenericCI(null);
    }

    @Override
    public boolean createGenericCI(final String reconTaskName) throws RemoteException, MXException {
        return createGenericCI(true, true,
                TAMITAssetCILinkReconTaskUtil.getLinkRuleMetaLoader(reconTaskName, this.getUserInfo()));
    }

    @Override
    public boolean createGenericCI(boolean isValidateDupDisGuid, boolean isValidateLinkRule,
            LinkValidatorMetaLoader linkRuleMetaLoader)
            throws RemoteException, MXException {

        final String METHOD = "createGenericCI(boolean isValidate)";
        if (tamitLogHelper.isDebugEnabled()) {
            tamitLogHelper.debugNote(CLASS, METHOD, " ENTRY - isValidateDupDisGuid=" + isValidateDupDisGuid
                    + " isValidateLinkRule=" + isValidateLinkRule);
        }
        if (!isNull("cinum")) {
            if (tamitLogHelper.isDebugEnabled()) {
                tamitLogHelper.debugNote(CLASS, METHOD, " - Asset is already linked to CI " + this.getString("assetnum"));
            }
            return false;
        }

        if ((isValidateDupDisGuid == false && isValidateLinkRule == false)
                || hasInfoForDuplicateCheck(isValidateDupDisGuid, isValidateLinkRule, linkRuleMetaLoader)) {

            // create a generic ci for an asset without a ci link

            MboSet ciSet = (MboSet) this.getMboServer().getMboSet("CI", this.getUserInfo());
            try {
            CIRemote linkCI = (CIRemote) ciSet.add();

            ((Mbo) linkCI).getMboValue("cinum").autoKey();

            linkCI.setValue("CLASSSTRUCTUREID", Util.getGenericCIClassID());
            linkCI.setValue("ASSETLOCSITEID", this.getString("siteid"));
            linkCI.setValue("ASSETLOCORGID", this.getString("orgid"));
            linkCI.setValue("ASSETNUM", this.getString("ASSETNUM"));

            linkCI.setValue("CCILINKRULENAME", linkRuleCreateGeneric);

            String genericStr = getMessage("tloamasset", "GenericName");
            if (genericStr != null && !genericStr.isEmpty()) {
                linkCI.setValue("ciname", linkCI.getString("cinum") + " - " + genericStr);
            }

            String genericDescStr = getMessage("ccici", "descCIGeneric");
            if (genericDescStr != null && !genericDescStr.isEmpty()) {
                linkCI.setValue("description", genericDescStr);
            }

            // link the ci to this asset

            linkCI.actionOnAssetNumFld(this);

            setValue("CINUM", linkCI.getString("CINUM"), 11L);
            TAMITAssetCISyncUtil.copyAssetAttributesToCISpec(this, linkCI, true);
            ciSet.save();
            } finally {
                ciSet.close();
            }
            if (tamitLogHelper.isDebugEnabled()) {
                tamitLogHelper.debugExit(CLASS, METHOD, "");
            }
            return true;

        } else {
            // no info for the duplicate check so no link
            if (tamitLogHelper.isDebugEnabled()) {
                tamitLogHelper.debugNote(CLASS, METHOD, " hasInfoForDuplicateCheck - False - AssetNum " + this.getString("assetnum"));
            }
            return false;
        }
    }

    /**
     * save the asset and sync the linked CI
     */
    @Override
    public void save() throws MXException, RemoteException {
        final String METHOD = "save";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        // Check Duplicate DISGUID before saving asset.
        int userInput = MXApplicationYesNoCancelException.getUserInput("DupDISGuidId",
                MXServer.getMXServer(), this.getUserInfo());
        switch (userInput) {
            // On cancel, throw error
            case 4:
                throw new MXApplicationException("ccidisguids", "cancel");
            // set a new GUID, then save data.
            case 2:
                setValue("ccidisguid", disInfo.getNewGuid());
            // Otherwise save data.
            default:
                MboRemote owner = getOwner();
                CIRemote linkedCI = null;
                if (!toBeDeleted() && !this.getBoolean("moved") && !newAssetForAssetMove) {
                    //Check if the linked CI changed
                    boolean isCIChanged = isCIChanged();
                    //If CI is changed - Unlink old CI from asset and link new CI with asset.
                    if (isCIChanged) {
                        //Unlink old Ci from Asset
                        MboRemote ci = getMboSet("ci").getMbo(0);

                        //Link new Ci with Asset
                        MboRemote ci2 = getMboSet("ciforcinum").getMbo(0);

                        if (ci != null) {
                            ci.setValueNull("assetnum", MboConstants.NOACCESSCHECK);
                            if (ci.isNull("cilocation")) {
                                ci.setValueNull("assetlocorgid", MboConstants.NOACCESSCHECK);
                                ci.setValueNull("assetlocsiteid", MboConstants.NOACCESSCHECK);

                            }
                        }

                        if (ci2 != null) {
                            ci2.setValue("assetlocorgid", this.getString("orgid"), 3L);
                            ci2.setValue("assetlocsiteid", this.getString("siteid"), 3L);
                            ci2.setValue("assetnum", this.getString("assetnum"), 3L);
                        }
                        linkedCI = (CIRemote) ci2;
                        //Sync customer
                        if (linkedCI != null) {
                            syncCustomer(linkedCI);
                        }

                    } else {
                        //If CI is not changed get the linked CI.
                        linkedCI = getLinkedCI();
                    }

                    super.save();
                    //Copy Asset to CI based on sync option if owner is not CI.
                    if (linkedCI != null && (owner == null || !(owner instanceof CIRemote))) {
                        if (TAMITAssetCISyncUtil.getMaxVarSyncOption()) {
                            if (tamitLogHelper.isDebugEnabled()) {
                                tamitLogHelper.debugNote(CLASS, METHOD, "Sync assetnum=" + this.getString("assetnum"));
                            }
                            //If CI is changed, Sync CI with asset.
                            if (isCIChanged) {
                                syncCIForCIChange(linkedCI);
                            } else {
                                //Copy modified asset attributes to the CI spec.
                                String[][] ciSpecAssetAttributePairs = TAMITAssetCISyncUtil.getCISpecAssetAttributePairs();
                                for (int ii = 0; ii < ciSpecAssetAttributePairs.length; ii++) {
                                    if (isModified(ciSpecAssetAttributePairs[ii][0])) {
                                        TAMITAssetCISyncUtil.copyAssetAttributesToCISpec((TLOAMAssetRemote) this, ii);
                                    }
                                }
                                // In case Asset Classification Changed.
                                // and User is not working on UI, Sync CISPEC with Asset.
                                if (!isNull("classstructureid") && isModified("classstructureid") &&
                                        !this.getUserInfo().isInteractive()) {
                                    TAMITAssetCISyncUtil.syncCIAssetSpec(linkedCI, this, true);
                                }
                            }
                        }
                    }
                } else {
                    super.save();
                }

                DISHelper disHelper = new AssetDISHelper();
                disHelper.generateDISGUID((Mbo) this, disInfo);
                // align the site of the recon link with the moved asset
                if (newAssetForAssetMove && this.toBeAdded()) {
                    MboSetRemote links = this.getMboSet("TLOAMRECONASSET");
                    MboRemote link = links.getMbo(0);
                    if (link != null) {
                        String siteid = link.getString("siteid");
                        String siteid2 = this.getString("siteid");
                        if (siteid == null || !siteid.equals(siteid2)) {
                            link.setValue("siteid", siteid2, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                        }
                    }
                }

                tamitLogHelper.debugExit(CLASS, METHOD, "");
                break;
        }
    }

    public DISInfo getDISInfo() {
        return disInfo;
    }

    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        if (mvi.getName().equalsIgnoreCase("ccidisguid")) {
            return true;
        }
        return super.skipCopyField(mvi);
    }

    //Sync CI with asset in save() of TLOAMAsset based on MAXVAR settings.
    protected void syncCIForCIChange(CIRemote linkedCI) throws MXException, RemoteException {
        final String METHOD = "syncCIForCIChange";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        TAMITAssetCISyncUtil.syncCIAsset(linkedCI, (TLOAMAssetRemote) this);

        if (this.getUserInfo().isInteractive()) {
            String copyDirection = TAMITAssetCISyncUtil.getMaxVarLinkOption();
            if (copyDirection != null && copyDirection.equals("COPYCI2ASSET")) {
                this.getThisMboSet().addWarning(new MXApplicationWarningException("ccici", "syncAssetDataOverideFromCI"));
            }
        }
        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }

    //Checks whether the CI given by cinum differs from the currently linked CI.
    protected boolean isCIChanged() throws MXException, RemoteException {
        final String METHOD = "isCIChanged";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        //Currently linked Ci
        MboRemote ci = getMboSet("ci").getMbo(0);

        //Ci given by cinum
        MboRemote ci2 = getMboSet("ciforcinum").getMbo(0);
        if (ci == null && ci2 == null) {
            tamitLogHelper.debugExit(CLASS, METHOD, "");
            return false;
        } else if (ci != null && ci2 != null) {
            String cinum = ci.getString("cinum");
            String cinum2 = ci2.getString("cinum");
            if (cinum.equals(cinum2)) {
                tamitLogHelper.debugExit(CLASS, METHOD, "");
                return false;
            }
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");
        return true;
    }

    protected void syncCustomer(CIRemote targetMbo) throws MXException, RemoteException {
        String linkVarValue = TAMITAssetCISyncUtil.getMaxVarLinkOption();

        //Copy customer from Asset to CI if link option is COPYASSET2CI.
        if ("COPYASSET2CI".equals(linkVarValue)) {
            PlusPCustomerUtil.copyCustomers(this, targetMbo);
        }
        //Copy customer from CI to Asset if link option is COPYCI2ASSET.
        else if ("COPYCI2ASSET".equals(linkVarValue)) {
            PlusPCustomerUtil.copyCustomers(targetMbo, this);
        }
    }

    /**
     * returns the linked CI if the current user is authorized for it
     */
    @Override
    public CIRemote getLinkedCI() throws MXException, RemoteException {
        final String METHOD = "getLinkedCI";

        String linkSetName = "CI";

        // check if ci is changed due to copy or paste or edit of CI Number.
        if (isCIChanged()) {
            //Get the new linked CI given by the CI Number.
            linkSetName = "ciforcinum";
        }

        MboSetRemote ciSet = getMboSet(linkSetName);
        CIRemote ci = (CIRemote) ciSet.getMbo(0);

        // check authorization
        if (ci != null && !TAMITAssetCISyncUtil.isAuthorizedCI(ci.getString("cinum"), this.getUserInfo())) {
            if (this.getUserInfo().isInteractive()) {
                String app = getThisMboSet().getApp();
                if (app != null) {
                    if (app.equalsIgnoreCase("ASSET") || app.equalsIgnoreCase("PLUSPASSET")) {
                        Object[] params = { this.getString("assetnum"), this.getString("siteID"), ci.getString("cinum") };
                        if (BidiUtils.isBidiEnabled()) {
                            try {
                                params[0] = BidiUtils.buildAndPush(this.getName(), "assetnum", (String) params[0], this.getUserInfo().getLangCode());
                                params[1] = BidiUtils.buildAndPush(this.getName(), "siteid", (String) params[1], this.getUserInfo().getLangCode());
                                params[2] = BidiUtils.buildAndPush(ci.getName(), "cinum", (String) params[2], this.getUserInfo().getLangCode());
                            } catch (RemoteException e) {
                                tamitLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
                                tamitLogHelper.logException(CLASS, METHOD, e);
                                e.printStackTrace();
                            }
                        }
                        tamitLogHelper.debugExit(CLASS, METHOD, "");
                        throw new MXApplicationException("ccici", "NoSyncForBidLinkCI", params);
                    }
                }
            }
            // otherwise only log and return no CI
            if (tamitLogHelper.isDebugEnabled()) {
                tamitLogHelper.debugNote(CLASS, METHOD, "Linked CI: " + ci.getString("cinum") + " is not authorized for the current user.");
                tamitLogHelper.debugExit(CLASS, METHOD, "");
            }
            ci = null;
        }

        return ci;
    }

    protected boolean hasInfoForDuplicateCheck(boolean isValidateDupDisGuid, boolean isValidateLinkRule,
            LinkValidatorMetaLoader linkRuleMetaLoader)
            throws RemoteException, MXException {

        final String METHOD = "hasInfoForDuplicateCheck";

        if (tamitLogHelper.isDebugEnabled()) {
            tamitLogHelper.debugEntry(CLASS, METHOD, " isValidateDupDisGuid " + isValidateDupDisGuid + " isValidateLinkRule " + isValidateLinkRule);
        }

        boolean createGeneric = true;
        // check the disguid validation
        if (isValidateDupDisGuid) {
            // check the disguid validation
            createGeneric = hasDeployedAssetDisGUID();
            if (createGeneric) {
                if (tamitLogHelper.isDebugEnabled()) {
                    tamitLogHelper.debugExit(CLASS, METHOD, "asset " + getString("assetnum") + " - has DeployedAsset DisGUID");
                }
                return createGeneric;

            } else {
                // continue check for rule
                if (tamitLogHelper.isDebugEnabled()) {
                    tamitLogHelper.debugNote(CLASS, METHOD, " - asset " + getString("assetnum") + " has no deployed asset with a DisGUID");
                }
            }
        }

        // check the link rule validation
        if (isValidateLinkRule) {
            if (linkRuleMetaLoader == null || linkRuleMetaLoader.getLinkExpressionSet().size() == 0) {
                if (tamitLogHelper.isDebugEnabled()) {
                    tamitLogHelper.debugExit(CLASS, METHOD, " -  asset " + getString("assetnum") + " no linkrule - return " + createGeneric);
                }
                return createGeneric;
            }

            // have link rule - validate the asset against the link rules
            createGeneric = TAMITAssetCILinkReconTaskUtil.validateMboInfoForLinkRules(this, linkRuleMetaLoader);
        }

        if (tamitLogHelper.isDebugEnabled()) {
            tamitLogHelper.debugExit(CLASS, METHOD, " - asset " + getString("assetnum") + " link rule validation " + createGeneric);
        }
        return createGeneric;

    }

    protected boolean hasDeployedAssetDisGUID() throws RemoteException, MXException {
        final String METHOD = "hasDeployedAssetDisGUID";
        if (tamitLogHelper.isDebugEnabled()) {
            tamitLogHelper.debugEntry(CLASS, METHOD, "");
        }
        // check if the first deployed asset has a disguid
        boolean hasDeployedAssetWithDisGuid = false;
        MboSetRemote dpaSet = getMboSet("DEPLOYEDASSET");
        if (dpaSet != null && !dpaSet.isEmpty()) {
            MboRemote dpaAsset = dpaSet.getMbo(0);
            if (dpaAsset != null && !dpaAsset.isNull("TLOAMNRSGUID")) {
                hasDeployedAssetWithDisGuid = true;
                if (tamitLogHelper.isDebugEnabled()) {
                    tamitLogHelper.debugExit(CLASS, METHOD, "hasDeployedAssetDisGUID EXIT return true");
                }
                return hasDeployedAssetWithDisGuid;
            } else {
                if (tamitLogHelper.isDebugEnabled()) {
                    tamitLogHelper.debugExit(CLASS, METHOD, "hasDeployedAssetDisGUID EXIT return false");
                }
                return hasDeployedAssetWithDisGuid;
            }

        } else {
            if (tamitLogHelper.isDebugEnabled()) {
                tamitLogHelper.debugExit(CLASS, METHOD, "hasDeployedAssetDisGUID EXIT dpaSet is null or empty");
            }
            return hasDeployedAssetWithDisGuid;
        }
    }

}
