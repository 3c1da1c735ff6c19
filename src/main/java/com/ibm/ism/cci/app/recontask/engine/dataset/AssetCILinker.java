package com.ibm.ism.cci.app.recontask.engine.dataset;

import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.app.asset.AssetRemote;
import psdi.app.recontask.engine.ReconLinkerI;
import psdi.app.recontask.engine.dataset.AssetDataSet;
import psdi.app.recontask.engine.dataset.CIDataSet;
import psdi.app.recontask.engine.dataset.DataSet;
import psdi.app.recontask.engine.dataset.DataSetContext;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.tamit.app.asset.TLOAMAssetRemote;
import psdi.tamit.app.common.CCILinker;
import psdi.tamit.app.common.TAMITAssetCILinkReconTaskUtil;
import psdi.tamit.app.recontask.engine.load.LinkValidatorMetaLoader;
import psdi.util.MXException;

/**
 * <code>AssetCILinker</code> links Assets to CIs for the Reconciliation Report Engine.
 * 
 */
public class AssetCILinker implements ReconLinkerI
{
    private final static Class<AssetCILinker> CLASS = AssetCILinker.class;

    /** Context. */
    DataSetContext context;

    /** CIs to create Generic Assets for. */
    protected Map<String, String[]> generateGAssets;

    /** Assets to create generic CIs for. */
    protected Map<String, String[]> generateGCIs;

    /** Linked pairs found to complete return. */
    protected List<Map[]> linkedPairsList;

    /**
     * Constructor.
     * 
     * @param context DataSet context.
     */
    public AssetCILinker(DataSetContext context)
    {
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.app.recontask.engine.ReconLinkerI#link()
     */
    public Map[][] link() throws MXException, RemoteException, SQLException
    {
        final String METHOD = "link";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // The result list and both generic maps are rebuilt on every call, so nothing carries over
        // from an earlier link() run.
        linkedPairsList = new ArrayList<Map[]>();

        // Set up CCI Linker to run a link & save.
        CCILinker linker = new CCILinker(context.getUserInfo());
        // Links the linker finds are saved as they are found, not only reported back.
        linker.setSaveLinks(true);
        generateGAssets = new HashMap<String, String[]>();
        generateGCIs = new HashMap<String, String[]>();

        // find linked items in plusp as well
        String filterCIs = getCIFilter();
        String filterAssets = getAssetFilter();

        // The recon pass looks only at CIs with no assetnum and at assets that no CI references,
        // so pairs the first two passes could link are kept out of it.
        String findViaReconCIFilter = filterCIs + " and ci.assetnum is null";
        String findViaReconAssetFilter = filterAssets + " and not exists (select 1 from ci cx where cx.assetnum=asset.assetnum)";

        // Any exception stops the remaining passes and is only logged. The pairs collected so far
        // are still returned and no generics are created.
        try
        {
            // First find "guid" links
            long time1 = System.currentTimeMillis();
            PmCciLogHelper.debugNote(CLASS, METHOD, "calling findAssetsForCIs");
            // All three passes feed the same generic maps. createGenerics must run after the last
            // pass, because a full link found in any pass removes a generic that is still pending
            // for either side.
            linker.findAssetsForCIs(filterCIs, filterAssets);
            processLinkerResults(linker.getResults());
            long time2 = System.currentTimeMillis();
            // Integer division truncates to whole seconds, so 1999 ms logs as 1.
            long time = (time2 - time1) / 1000;
            PmCciLogHelper.infoNote(CLASS, METHOD, "findAssetsForCIs() - " + time + " seconds.");

            time1 = System.currentTimeMillis();
            PmCciLogHelper.debugNote(CLASS, METHOD, "calling findCIsForAssets");
            linker.findCIsForAssets(filterAssets, filterCIs);
            processLinkerResults(linker.getResults());
            time2 = System.currentTimeMillis();
            time = (time2 - time1) / 1000;
            PmCciLogHelper.infoNote(CLASS, METHOD, "findCIsForAssets() - " + time + " seconds.");

            time1 = System.currentTimeMillis();
            PmCciLogHelper.debugNote(CLASS, METHOD, "calling findCIsForAssetsViaRecon");
            linker.findCIsForAssetsViaRecon(context.getReconInfo(), findViaReconCIFilter, findViaReconAssetFilter);
            processLinkerResults(linker.getResults());
            time2 = System.currentTimeMillis();
            time = (time2 - time1) / 1000;
            PmCciLogHelper.infoNote(CLASS, METHOD, "findCIsForAssetsViaRecon() - " + time + " seconds.");

            // Now, create our generics
            time1 = System.currentTimeMillis();
            createGenerics(linker);
            time2 = System.currentTimeMillis();
            time = (time2 - time1) / 1000;
            PmCciLogHelper.infoNote(CLASS, METHOD, "createGenerics() - " + time + " seconds.");
        }
        catch (Exception e)
        {
            PmCciLogHelper.logException(CLASS, METHOD, e);
            PmCciLogHelper.errorNote(CLASS, METHOD, "Error linking assets and configuration items.");
            e.printStackTrace();
        }

        // Convert Linked Pairs List to Array
        Map[][] linkedPairs = new Map[linkedPairsList.size()][2];
        for (int n = 0; n < linkedPairsList.size(); n++)
        {
            linkedPairs[n] = linkedPairsList.get(n);
        }

        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return linkedPairs;
    }

    /**
     * Process Linker Results for returning.
     * 
     * @param results Results from CCI Linker.
     * @throws RemoteException Bad Remote Exception.
     * @throws MXException MX Exception.
     */
    public void processLinkerResults(List<CCILinker.LinkResult> results) throws MXException, RemoteException
    {
        // A result counts as a conflict if any of its conflict fields is non-null. Conflicts are
        // only logged and are never linked or given a generic.
        final String METHOD = "processLinkerResults";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "results=" + results.size());

        // Go through results list to build linkedPairs or determine Generics.
        for (int n = 0; n < results.size(); n++)
        {
            CCILinker.LinkResult result = results.get(n);

            // Get result info
            String assetnum = result.getAssetnum();
            String cinum = result.getCinum();
            String conflictAssetnum = result.getConflictAssetnum();
            String conflictCinum = result.getConflictCinum();
            String conflictSite = result.getConflictSiteid();
            String disGuid = result.getDisguid();

            // See if conflict
            if ((conflictCinum == null) && (conflictAssetnum == null) && (conflictSite == null))
            {
                // No Conflict - If we know we're going to match we don't need to create a generic (well we've got one
                // we can auto link to) and if we have a link we don't need to create a generic either...
                if ((cinum != null) && (assetnum == null))
                {
                    // Found a CI - but no asset - create generic asset
                    if ((!result.isMultiLink()) && (generateGAssets.get(cinum) == null))
                    {
                        // Multi-link results and CIs that are already queued are skipped, so the
                        // first disGuid seen for a CI is kept. createGenerics reads the entry as
                        // [0]=cinum, [1]=disGuid.
                        String[] entry = { cinum, disGuid };
                        generateGAssets.put(cinum, entry);
                    }
                }
                else if ((cinum == null) && (assetnum != null))
                {
                    // Found an Asset - but no CI - create generic CI
                    if ((!result.isMultiLink()) && (generateGCIs.get(assetnum) == null))
                    {
                        // The entry layout is {assetnum, siteid, disGuid}. The key is assetnum
                        // alone, so if the same assetnum appears at a second site, only the first
                        // site's entry is kept.
                        String[] entry = { assetnum, result.getSiteid(), disGuid };
                        generateGCIs.put(assetnum, entry);
                    }
                }
                else
                {
                    // Found a full link - so remove from generic lists and add to
                    // linked pairs list.
                    if ((cinum != null) && (assetnum != null))
                    {
                        // A full link cancels any generic queued for either side by an earlier
                        // result or pass.
                        generateGAssets.remove(cinum);
                        generateGCIs.remove(assetnum);
                    }

                    // This branch also runs when cinum and assetnum are both null. Such a result
                    // is still added as a pair with null values.
                    Map[] linkedPair = new Map[2];
                    Map ciMap = new HashMap();
                    ciMap.put("cinum", cinum);
                    linkedPair[0] = ciMap;

                    Map assetMap = new HashMap();
                    assetMap.put("assetnum", assetnum);
                    assetMap.put("siteid", result.getSiteid());
                    linkedPair[1] = assetMap;

                    linkedPairsList.add(linkedPair);

                    // Normal processing for the above, abbreviated logic here.
                    if (PmCciLogHelper.isInfoEnabled())
                    {
                        if ((cinum != null) && (assetnum != null))
                        {
                            // A pair is returned even when its save failed; only this log line
                            // tells the two cases apart.
                            if (result.isSaveFailed())
                            {
                                PmCciLogHelper.infoNote(CLASS, METHOD, "Link save failed: Asset=" + assetnum + "; CI=" + cinum + "; Site="
                                        + result.getSiteid() + "; Dis GUID=" + result.getDisguid());
                            }
                            else
                            {
                                PmCciLogHelper.infoNote(CLASS, METHOD, "Link successful: Asset=" + assetnum + "; CI=" + cinum + "; Site="
                                        + result.getSiteid() + "; Dis GUID=" + result.getDisguid());
                            }
                        }
                        else
                        {
                            // In this case we've got neither a CI nor an Asset - nothing to link or generate.
                            PmCciLogHelper.infoNote(CLASS, METHOD, "no action (link/generic) Asset=" + assetnum + "; CI=" + cinum + "; Site="
                                    + result.getSiteid() + "; Dis GUID=" + result.getDisguid());
                        }
                    }
                }
            }
            else
            {
                // Report issues for those that could not be linked.
                StringBuffer conflictMsg = new StringBuffer();
                conflictMsg.append("Asset=").append(assetnum).append("; CI=").append(cinum);

                if (conflictCinum != null)
                {
                    conflictMsg.append("; CI conflict=").append(conflictCinum);
                }

                if (conflictAssetnum != null)
                {
                    conflictMsg.append("; Asset conflict=").append(conflictAssetnum);
                }

                if (conflictSite != null)
                {
                    conflictMsg.append("; Site conflict=").append(conflictSite);
                }

                PmCciLogHelper.warnNote(CLASS, METHOD, "processLinkerResults() - Asset/CI link conflict:" + conflictMsg.toString());
            }
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Create Generic Assets and CIs.
     * 
     * @param linker Pm Linker Instance.
     * @throws RemoteException Bad Remote Exception.
     * @throws MXException MX Exception.
     */
    protected void createGenerics(CCILinker linker) throws MXException, RemoteException
    {
        final String METHOD = "createGenerics";
        // Initialize the LinkValidatorMetaLoader - we will re-use it for all CI/Asset pairs.
        LinkValidatorMetaLoader linkRuleMetaLoader = TAMITAssetCILinkReconTaskUtil.getLinkRuleMetaLoader(linker.getReconInfo(), context.getUserInfo());
        // Get the CIs and Assets where we have no matching Assets/CIs (respectively) and create generics for each.
        Iterator<String> itAssets = generateGAssets.keySet().iterator();
        while (itAssets.hasNext())
        {
            String[] entry = generateGAssets.get(itAssets.next());
            boolean successful = true;
            String message = "";

            // A failure on one CI does not stop the rest. Its exception message is kept only for
            // the log.
            try
            {
                successful = createGenericAsset(entry[0], entry[1], linkRuleMetaLoader);
            }
            catch (Exception e)
            {
                successful = false;
                message = e.getMessage();
            }

            // A plain false return with no exception leaves the message empty and logs nothing.
            // This covers an unknown CI, auto-create being off, or the create being refused.
            if (PmCciLogHelper.isInfoEnabled())
            {
                if (successful)
                {
                    PmCciLogHelper.infoNote(CLASS, METHOD, "Create Generic Asset successful for CI:" + entry[0]);
                }
                else if ((message != null) && (!message.isEmpty()))
                {
                    PmCciLogHelper.infoNote(CLASS, METHOD, "Create Generic Asset failed for CI:" + entry[0] + " - " + message);
                }
            }
        }

        Iterator<String> itCIs = generateGCIs.keySet().iterator();
        while (itCIs.hasNext())
        {
            String[] entry = generateGCIs.get(itCIs.next());
            boolean successful = true;
            String message = "";

            // Same per-entry handling as above, with the entry read as {assetnum, siteid,
            // disGuid}.
            try
            {
                successful = createGenericCI(entry[0], entry[1], entry[2], linkRuleMetaLoader);
            }
            catch (Exception e)
            {
                successful = false;
                message = e.getMessage();
            }

            if (PmCciLogHelper.isInfoEnabled())
            {
                if (successful)
                {
                    PmCciLogHelper.infoNote(CLASS, METHOD, "Create Generic CI successful for Asset:" + entry[0]);
                }
                else if ((message != null) && (!message.isEmpty()))
                {
                    PmCciLogHelper.infoNote(CLASS, METHOD, "Create Generic CI failed for Asset:" + entry[0] + " - " + message);
                }
            }
        }

        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Create generic Asset from CI.
     * 
     * @param ciNum CI.
     * @param disguid Dis GUID.
     * @param linkRuleMetaLoader Preloaded meta loader.
     * @return True if created generic Asset.
     * @throws RemoteException Bad Remote Exception.
     * @throws MXException MX Exception.
     */
    public boolean createGenericAsset(String ciNum, String disguid, LinkValidatorMetaLoader linkRuleMetaLoader) throws MXException,
            RemoteException
    {
        final String METHOD = "createGenericAsset";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "ciNum=" + ciNum);

        // saveLocal is passed as false. This method saves the CI set itself, and only when
        // creation reports success.
        boolean saveLocal = false;

        // Load the CI via its CINum.
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", context.getUserInfo());
        try
        {
            SqlFormat sqlf = new SqlFormat(context.getUserInfo(), "cinum=:1");
            sqlf.setObject(1, "CI", "CINUM", ciNum);
            cis.setWhere(sqlf.format());
            // An unknown cinum returns false without raising an error. Only the first matching row is
            // used.
            if (!cis.isEmpty())
            {
                // Grab CINum which matches our CINum parm.
                CCICIRemote ci = (CCICIRemote) cis.getMbo(0);
                if (!isClassUseWithAutoCreateGeneric(ci)) return false;
                // Call the createGenericAsset method on the found CI.
                boolean validateLinkRule = true;
                // A non-empty disguid turns off link rule validation. A null or empty one keeps it on.
                if (disguid != null && !disguid.isEmpty())
                {
                    // since this one was linked by using DISGUID, don't worry about validating its classifications
                    validateLinkRule = false;
                    if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugNote(CLASS, METHOD, "createGeneric validation pass for cinum " + ciNum
                            + ". It has an actci with a DISGUID");
                }
                if (ci.createGenericAsset(saveLocal, validateLinkRule, linkRuleMetaLoader))
                {
                    // Changes made by createGenericAsset reach the database only through this save.
                    cis.save();
                    return true;
                }
            }

            PmCciLogHelper.debugExit(CLASS, METHOD, "");
            return false;
        }
        finally
        {
            cis.close();
        }
    }

    /**
     * Create Generic CI from an Asset.
     * 
     * @param assetNum Asset.
     * @param site Site.
     * @param disguid Dis GUID.
     * @param linkRuleMetaLoader Preloaded meta loader.
     * @return True if created generic CI.
     * @throws RemoteException Bad Remote Exception.
     * @throws MXException MX Exception.
     */
    public boolean createGenericCI(String assetNum, String site, String disguid, LinkValidatorMetaLoader linkRuleMetaLoader) throws MXException,
            RemoteException
    {
        final String METHOD = "createGenericCI";

        boolean saveLocal = false;

        // Load the Asset via its AssetNum and Site.
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", context.getUserInfo());
        try
        {
            // The asset is looked up by both assetnum and siteid, where the site comes from the link
            // result.
            SqlFormat sqlf = new SqlFormat(context.getUserInfo(), "assetnum=:1 and siteid=:2");
            sqlf.setObject(1, "ASSET", "ASSETNUM", assetNum);
            sqlf.setObject(2, "ASSET", "SITEID", site);
            assets.setWhere(sqlf.format());
            if (!assets.isEmpty())
            {
                // Grab AssetNum which matches our AssetNum parm.
                TLOAMAssetRemote asset = (TLOAMAssetRemote) assets.getMbo(0);
                if (!isClassUseWithAutoCreateGeneric(asset)) return false;
                // Call the createGenericCI method on the found Asset.
                boolean validateLinkRule = true;
                if (disguid != null && !disguid.isEmpty())
                {
                    // since this one was linked by using DISGUID, don't worry about validating its classifications
                    validateLinkRule = false;
                }
                // Same rule as for assets: the set is saved only when createGenericCI returns true.
                if (asset.createGenericCI(saveLocal, validateLinkRule, linkRuleMetaLoader))
                {
                    assets.save();
                    return true;
                }
            }

            PmCciLogHelper.debugExit(CLASS, METHOD, "");
            return false;
        }
        finally
        {
            assets.close();
        }
    }

    /**
     * Check classification value.
     * 
     * @param mbo Mbo.
     * @return True if CI/Asset should have a generic one created for it.
     * @throws RemoteException Bad Remote Exception.
     * @throws MXException MX Exception.
     */
    protected boolean isClassUseWithAutoCreateGeneric(MboRemote mbo) throws MXException, RemoteException
    {
        // An object with no CLASSUSEWITH rows never gets a generic.
        if (mbo == null) return false;

        MboSetRemote classUseWithSet = mbo.getMboSet("CLASSUSEWITH");
        if (classUseWithSet == null || classUseWithSet.isEmpty()) return false;

        // A CI is checked against autocreateasset and any AssetRemote against autocreateci. Only
        // the first CLASSUSEWITH row decides.
        String autoCreateAttrName = "autocreateasset";
        if (mbo instanceof AssetRemote)
        {// if mbo is an Asset, assume the automatically generating generic a CI
            autoCreateAttrName = "autocreateci";
        }
        MboRemote cuw = classUseWithSet.getMbo(0);

        return cuw.getBoolean(autoCreateAttrName);
    }

    /**
     * Grab the CI filter statement.
     * 
     * @return Filter statement.
     * @throws RemoteException Bad Remote Exception.
     * @throws MXException MX Exception.
     * @throws SQLException Bad SQL.
     */
    protected String getCIFilter() throws RemoteException, MXException, SQLException
    {
        // If data set 1 is not a CIDataSet, data set 2 is used without checking its type.
        // getAssetFilter follows the same rule.
        if (context.getDataSet1() instanceof CIDataSet)
        {
            return getFilter(context.getDataSet1());
        }
        return getFilter(context.getDataSet2());
    }

    /**
     * Grab the Asset filter statement.
     * 
     * @return Filter statement.
     * @throws RemoteException Bad Remote Exception.
     * @throws MXException MX Exception.
     * @throws SQLException Bad SQL.
     */
    protected String getAssetFilter() throws RemoteException, MXException, SQLException
    {
        if (context.getDataSet1() instanceof AssetDataSet)
        {
            return getFilter(context.getDataSet1());
        }
        return getFilter(context.getDataSet2());
    }

    /**
     * Get filter statement ensuring customer is set and correct base object.
     * 
     * @param dataSet DataSet to process.
     * @return Filter statement.
     * @throws RemoteException Bad Remote Exception.
     * @throws MXException MX Exception.
     * @throws SQLException Bad SQL.
     */
    protected String getFilter(DataSet dataSet) throws RemoteException, MXException, SQLException
    {
        // Bare customer and uid columns are prefixed with the table name, so the filter still
        // works inside joins and subqueries such as the recon filter's "cx" subquery.
        String filter = dataSet.getFixedTaskFilterWhereClause();
        String uid = dataSet.getMainObjectUID().toLowerCase();
        String table = dataSet.getMainObjectName().toLowerCase();

        // Always update customer with table name to avoid field bound errors.
        filter = filter.replaceAll(" pluspcustomer", " " + table + ".pluspcustomer");

        // Replace any lowercase or uppercase uid's with lowercase table.uid
        filter = filter.replaceAll(" " + uid, " " + table + "." + uid);
        // Only occurrences preceded by a space are rewritten. For example, with table asset and
        // uid assetid, " ASSETID=5" becomes " asset.assetid=5".
        filter = filter.replaceAll(" " + uid.toUpperCase(), " " + table + "." + uid);
        return filter;
    }
}
