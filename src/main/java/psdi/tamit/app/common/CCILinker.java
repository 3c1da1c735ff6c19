/*
 * Finds how configuration items (CI rows), actual CIs (actci), deployed assets and assets relate
 * by running SQL joins that go from actci.ccidisguid to deployedasset.tloamnrsguid, then through
 * reconlink.nodeid to asset, or by running the reconciliation link engine. Each public find method
 * calls init(), which discards earlier results. It then borrows a database connection under the
 * user's connection key and runs one or more filtered queries, freeing the connection in a finally
 * block. Every matched row becomes a LinkResult stored in a list and in lookup maps by CI, asset,
 * node and actual CI, which the getResultBy methods read afterwards. When saveLinks is set, the CI
 * and actual-CI lookups and the recon path write the found links back onto CI records in batches
 * of up to batchSize, falling back to one-by-one saves if a batch fails.
 */
package psdi.tamit.app.common;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.app.ci.CIRemote;
import psdi.app.recontask.engine.ReconInfo;
import psdi.app.recontask.engine.ReconLinkProcessor;
import psdi.app.recontask.engine.ReconValue;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Helper class to find the links between actual CIs, CIs, Assets, and Deployed 
 * Assets.  
 */
public class CCILinker
{
    /**
     * Passed as the source class to every tamitLogHelper entry, exit and error call.
     */
    private static final Class<CCILinker> CLASS = CCILinker.class;

    /**
     * Upper bound on keys per generated IN list, used both for query batches and for CI save
     * batches, so no single SQL statement lists more than 200 values.
     */
    public static final int batchSize = 200;

    /**
     * Off by default, so find calls only collect results; when true, saveLinks(boolean) writes
     * eligible links onto CI records after each query.
     */
    private boolean saveLinks = false;
    /**
     * When true, every generated query and every save filter is recorded, for reading back through
     * getTestQueries and gettestSaveWhere.
     */
    private boolean test = false;
    /**
     * Rebuilt by init(), so it holds only the queries of the latest find call.
     */
    private List<String> queries;
    private List<String> saveWhere;

    /**
     * Gives the connection key for the borrowed database connection and the user for the CI
     * MboSets opened while saving.
     */
    private UserInfo userInfo;

    /**
     * Link rule name written into the ccilinkrulename attribute for links found by the SQL disguid
     * joins; links found by the recon engine carry their own rule tag instead.
     */
    public static final String CCILINKDISGUID = "CCIAssetCIDISGUID";

    /**
     * Lazily filled caches of the quoted status lists put into "status not in (...)" conditions;
     * init() does not clear them, so they are looked up once per instance.
     */
    private String ciDecomissionedStatuses = null;
    private String assetDecomissionedStatuses = null;

    /**
     * Every row found by the latest find call, in query order, including rows that lost their
     * place in a lookup map to a later row with the same key.
     */
    private List<LinkResult> results;
    /**
     * Keyed by assetnum concatenated with siteid, for example "A100" + "BEDFORD" gives
     * "A100BEDFORD"; getResultByAsset builds the same key.
     */
    private Map<String, LinkResult> resultsByAsset;
    /**
     * Keyed by cinum; when one CI yields several rows, the last row put wins.
     */
    private Map<String, LinkResult> resultsByCI;
    /**
     * Keyed by the decimal string of the deployed asset nodeid, filled only by the deployed-asset
     * lookup.
     */
    private Map<String, LinkResult> resultsByDPA;
    /**
     * Keyed by actcinum, filled only by the actual-CI lookup.
     */
    private Map<String, LinkResult> resultsByActCI;
    
    /**
     * Set by findCIsForAssetsViaRecon from its argument, so a value given through setReconInfo is
     * replaced on that call.
     */
    protected ReconInfo reconInfo = null;
    
    public ReconInfo getReconInfo()
    {
        return reconInfo;
    }

    public void setReconInfo(ReconInfo reconInfo)
    {
        this.reconInfo = reconInfo;
    }


    /**
     * Only stores the user; the result lists and maps stay null until a find method runs init(),
     * so the getters must not be called before a find.
     */
    public CCILinker(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }


    /**
     * Performs any needed initialization.
     */
    protected void init()
    {
        final String METHOD = "init";

        tamitLogHelper.debugEntry(CLASS, "init", "");

        // Fresh containers mean results of an earlier find call are dropped rather than merged.
        results = new ArrayList<LinkResult>();
        resultsByAsset = new HashMap<String, LinkResult>();
        resultsByCI = new HashMap<String, LinkResult>();
        resultsByDPA = new HashMap<String, LinkResult>();
        resultsByActCI = new HashMap<String, LinkResult>();

        queries = new ArrayList<String>();
        saveWhere = new ArrayList<String>();

        tamitLogHelper.debugExit(CLASS, "init", "");
    }


    /*
     *  User facing methods
     *
     *  These methods all take in a different keys for starting points and find the related referenced
     *  data, then join all the available data.
     */


    /**
     * Given a list of CI keys, find assets that they are linked to. 
     * Takes in a list of keys
     * 
     * Example operations:
     * 1)  findAssetsForCIs(CI mbos)
     * 2)  findAssetsForCIs(String where)
     */
    public void findAssetsForCIs(List<String> ciKeys) throws MXException, RemoteException
    {
        final String METHOD = "findAssetsForCIs(List<String> ciKeys)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        // An empty or null key list leaves the previous results untouched, because init() is never
        // reached.
        if (ciKeys == null || ciKeys.isEmpty()) {
            tamitLogHelper.debugExit(CLASS, METHOD, "");
            return;
        }

        try {
            init();
            // The connection is borrowed under the user's key and handed to every batch query,
            // then released in the finally block even when a query throws.
            Connection con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());

            // Splits the keys into slices of batchSize; with 450 keys the slices are 0-199,
            // 200-399 and 400-449, and the loop stops once n*200 reaches 600, which is not below
            // 450.
            for (int n = 0; (n * batchSize) < ciKeys.size(); n++) {
                String where = buildInClause(ciKeys, n * batchSize, ((n + 1) * batchSize) - 1);
                if (where != null) {
                    // No asset filter is passed, so every matching CI row is kept whether or not
                    // an asset was found.
                    findAssetsForCIsInt(con, "ci.cinum in " + where, null);
                }
            }
        } finally {
            MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
            tamitLogHelper.debugExit(CLASS, METHOD, "");
        }
    }


    /**
     * Given a set of CIs, find assets that they are linked to.
     * Takes in a set of CIs
     */
    public void findAssetsForCIs(MboSet ciMbos) throws MXException, RemoteException
    {
        final String METHOD = "findAssetsForCIs(MboSet ciMbos)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        List<String> ciKeys = new ArrayList<String>();

        MboRemote ci;
        // Walks the set by index until getMbo returns null, collecting each CI's cinum as a key.
        for (int n = 0; (ci = ciMbos.getMbo(n)) != null; n++) {
            ciKeys.add(ci.getString("cinum"));
        }

        findAssetsForCIs(ciKeys);

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /**
     * Given a list of CI keys, find assets that they are linked to.
     * Takes in a where paramater
     */
    public void findAssetsForCIs(String filterCIs, String filterAssets) throws MXException, RemoteException
    {
        final String METHOD = "findAssetsForCIs(String where)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        try {
            init();
            Connection con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
            // Both filters are raw SQL fragments spliced into the query, one restricting CI rows
            // and one restricting the matched assets.
            findAssetsForCIsInt(con, filterCIs, filterAssets);
        } finally {
            MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
            tamitLogHelper.debugExit(CLASS, METHOD, "");
        }
    }


    /**
     * Given a list of CI keys, find assets the are linked to
     * Takes a key where or in clause
     */
    protected void findAssetsForCIsInt(Connection con, String filterCIs, String filterAssets) throws MXException, RemoteException
    {
        final String METHOD = "findAssetsForCIsInt(Connection con, String where)";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        // Selects each candidate CI, its discovery guid, the asset reached through discovery, and
        // any other CI already pointing at that asset as the conflict column.
        StringBuffer sqlStr = new StringBuffer("select ci.cinum, actci.ccidisguid, asset.assetnum, asset.orgid, asset.siteid, ci2.cinum as confci ");
        sqlStr.append("from ci left outer join actci on ci.actcinum=actci.actcinum ");
        // The chain is ci to actci by actcinum, actci to deployedasset by guid, deployedasset to
        // reconlink by nodeid, reconlink to asset; every step is an outer join so CIs with no
        // match still return a row with nulls.
        sqlStr.append("left outer join deployedasset on actci.ccidisguid is not null and actci.ccidisguid=deployedasset.tloamnrsguid ");
        sqlStr.append("left outer join reconlink on deployedasset.nodeid=reconlink.nodeid ");
        // Assets that are moved or in a decommissioned status are excluded inside the join, so the
        // CI row still appears but with a null asset.
        sqlStr.append("left outer join asset on asset.assetnum=reconlink.assetnum and asset.siteid=reconlink.siteid and asset.moved=0 and asset.status not in (").append(getAssetDecommissionedStatuses()).append(") ");
        // ci2 finds a non-decommissioned CI that already references the matched asset; a non-null
        // confci marks the link as conflicting.
        sqlStr.append("left outer join ci ci2 on asset.assetnum=ci2.assetnum and asset.siteid=ci2.assetlocsiteid and ci2.status not in (").append(getCIDecommissionedStatuses()).append(") ");
        // Only CIs that have no asset yet and are not decommissioned are candidates.
        sqlStr.append("where ci.assetnum is null and ci.status not in (").append(getCIDecommissionedStatuses()).append(")");

        if (filterCIs != null && filterCIs.length() > 0) {
            sqlStr.append(" and (").append(filterCIs).append(") ");
        }

        if (filterAssets != null && filterAssets.length() > 0) {
            // Keeping rows where asset.assetnum is null lets CIs with no discovered asset survive
            // an asset filter.
            sqlStr.append(" and ( (").append(filterAssets).append(") or asset.assetnum is null)");
        }

        String sql = sqlStr.toString();
        if (test) {
            queries.add(sql);
        }

        Statement s = null;
        ResultSet rs = null;
        try {
            s = con.createStatement();

            rs = s.executeQuery(sql);
            while (rs.next()) {
                LinkResult result = new LinkResult();

                // Column order follows the select list: cinum, guid, assetnum, orgid, siteid,
                // conflicting cinum.
                result.cinum = rs.getString(1);
                result.disguid = rs.getString(2);
                result.assetnum = rs.getString(3);
                result.orgid = rs.getString(4);
                result.siteid = rs.getString(5);
                result.conflictCinum = rs.getString(6);
                result.linkrule = CCILINKDISGUID;

                results.add(result);

                // CIs without a matched asset are kept in the list and the CI map but not indexed
                // by asset.
                if (result.assetnum != null) {
                    resultsByAsset.put(result.assetnum + result.siteid, result);
                }
                resultsByCI.put(result.cinum, result);
            }

            s.close();
        } catch (SQLException se) {
            throw new MXSystemException("system", "sql", se);
        }

        // Asset mode saves only rows that have both a CI and an asset and no conflict.
        saveLinks(true);

        tamitLogHelper.debugExit(CLASS, "findAssetsForCIsInt(Connection con, String where)", "");
    }


    /**
     * Given a list of asset keys, find the CIs that relate to them
     * Takes in a list of keys
     */
    public void findCIsForAssets(List<String[]> assetKeys) throws MXException, RemoteException
    {
        final String METHOD = "findCIsForAssets(List<String[]> assetKeys)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        if (assetKeys == null || assetKeys.isEmpty()) {
            return;
        }

        // Group the asset numbers by siteid
        Map<String, List<String>> keysBySite = new HashMap<String, List<String>>();

        // Each key array holds assetnum at index 0 and siteid at index 1.
        for (int n = 0; n < assetKeys.size(); n++) {
            String assetnum = assetKeys.get(n)[0];
            String siteid = assetKeys.get(n)[1];

            // Groups asset numbers by site so each site needs one "siteid=... and assetnum in
            // (...)" condition; sites come out of the HashMap in no fixed order.
            List<String> assetnums = keysBySite.get(siteid);
            if (assetnums == null) {
                assetnums = new ArrayList<String>();
                keysBySite.put(siteid, assetnums);
            }
            assetnums.add(assetnum);
        }

        try {
            init();
            Connection con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());

            int batchCount = 0;
            boolean firstAssetnum;

            Iterator<Map.Entry<String, List<String>>> it = keysBySite.entrySet().iterator();

            // This where clause is a series of several conditions or'ed together
            // Each condition looks like siteid=X and assetnum in (....)
            StringBuffer where = new StringBuffer();

            while (it.hasNext()) {
                Map.Entry<String, List<String>> entry = it.next();
                String siteid = entry.getKey();

                // A condition is joined with " or " only when text is already pending; after a
                // batch flush the buffer is empty, so the next site starts a fresh filter.
                if (where.length() > 0) {
                    where.append(" or ");
                }

                where.append("asset.siteid='").append(SqlFormat.getSQLString(siteid)).append("' and asset.assetnum in (");

                // Reset per site so its first number is not preceded by a comma.
                firstAssetnum = true;

                List<String> assetnums = entry.getValue();
                for (int n = 0; n < assetnums.size(); n++) {
                    if (!firstAssetnum) {
                        where.append(", ");
                    }
                    where.append("'").append(SqlFormat.getSQLString(assetnums.get(n))).append("'");
                    firstAssetnum = false;
                    // Counts numbers in the pending filter across sites; for example, site A with
                    // 3 numbers and site B with 2 give one filter "asset.siteid='A' and
                    // asset.assetnum in ('1', '2', '3') or asset.siteid='B' and asset.assetnum in
                    // ('4', '5')".
                    batchCount++;

                    // Execute the query when we hit our batch size
                    if (batchCount >= batchSize) {
                        where.append(")");
                        // The filter is wrapped in parentheses by findCIsForAssetsInt, and SQL
                        // binds "and" tighter than "or", so each site's conditions stay paired.
                        findCIsForAssetsInt(con, where.toString(), null);

                        // Reset for the next batch; the site's clause is reopened only while
                        // numbers of it remain
                        where = new StringBuffer();
                        if (n + 1 < assetnums.size()) {
                            where.append("asset.siteid='").append(SqlFormat.getSQLString(siteid)).append("' and asset.assetnum in (");
                        }
                        firstAssetnum = true;
                        batchCount = 0;
                    }
                }

                // Closes the site's IN list only when one is open; after a flush that ended the
                // site exactly, nothing is pending.
                if (where.length() > 0) {
                    where.append(")");
                }
            }

            // Flushes whatever is left after the last site; if a batch ended exactly on the last
            // number, batchCount is zero and nothing is left to run.
            if (batchCount > 0) {
                findCIsForAssetsInt(con, where.toString(), null);
            }

        } finally {
            MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
            tamitLogHelper.debugExit(CLASS, METHOD, "");
        }
    }


    /**
     * Given a set of assets, find the CIs that relate to them
     * Takes in a set of assets
     */
    public void findCIsForAssets(MboSet assetMbos) throws MXException, RemoteException
    {
        final String METHOD = "findCIsForAssets(MboSet assetMbos)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        List<String[]> assetKeys = new ArrayList<String[]>();

        MboRemote asset;
        // Collects assetnum and siteid from each asset until getMbo returns null.
        for (int n = 0; (asset = assetMbos.getMbo(n)) != null; n++) {
            String[] keys = { asset.getString("assetnum"), asset.getString("siteid") };
            assetKeys.add(keys);
        }

        findCIsForAssets(assetKeys);

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /**
     * Given a list of asset keys, find the CIs that relate to them
     * Takes in a where parameter
     */
    public void findCIsForAssets(String filterAssets, String filterCIs) throws MXException, RemoteException
    {
        final String METHOD = "findCIsForAssets(String where)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        try {
            init();
            Connection con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
            // The asset filter comes first here, the reverse of findAssetsForCIs(String, String).
            findCIsForAssetsInt(con, filterAssets, filterCIs);
        } finally {
            MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
            tamitLogHelper.debugExit(CLASS, METHOD, "");
        }
    }


    /**
     * Does the actual work of finding for CIs for assets
     * Takes a key where or in clause
     */
    protected void findCIsForAssetsInt(Connection con, String filterAssets, String filterCIs) throws MXException, RemoteException
    {
        final String METHOD = "findCIsForAssetsInt(Connection con, String where)";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        // Selects each candidate asset, the guid of its deployed asset, the CI reached through the
        // actual CI, and that CI's own asset, site and org as conflict columns.
        StringBuffer sqlStr = new StringBuffer("select asset.assetnum, asset.orgid, asset.siteid, deployedasset.tloamnrsguid, ci.cinum, ci.assetnum as confasset, ci.assetlocorgid as conforg, ci.assetlocsiteid as confsite ");
        sqlStr.append("from asset left outer join reconlink on asset.assetnum=reconlink.assetnum and asset.siteid=reconlink.siteid ");
        sqlStr.append("left outer join deployedasset on reconlink.nodeid=deployedasset.nodeid ");
        // The chain runs the other way from findAssetsForCIsInt: asset to reconlink, reconlink to
        // deployedasset by nodeid, deployedasset to actci by guid, actci to ci by actcinum.
        sqlStr.append("left outer join actci on deployedasset.tloamnrsguid is not null and deployedasset.tloamnrsguid=actci.ccidisguid ");
        // Decommissioned CIs are excluded inside the join, giving a null cinum instead of dropping
        // the asset.
        sqlStr.append("left outer join ci on actci.actcinum=ci.actcinum and ci.status not in (").append(getCIDecommissionedStatuses()).append(") ");
        // Only assets that no CI references yet, that are not moved and not decommissioned are
        // candidates.
        sqlStr.append("where asset.assetuid not in (select a.assetuid from asset a, ci c where a.assetnum=c.assetnum and a.siteid=c.assetlocsiteid) and asset.moved=0 and asset.status not in (").append(getAssetDecommissionedStatuses()).append(")");

        if (filterAssets != null && filterAssets.length() > 0) {
            sqlStr.append(" and (").append(filterAssets).append(") ");
        }

        if (filterCIs != null && filterCIs.length() > 0) {
            // Keeping rows with a null cinum lets assets with no discovered CI survive a CI
            // filter.
            sqlStr.append(" and ( (").append(filterCIs).append(") or ci.cinum is null)");
        }

        String sql = sqlStr.toString();
        if (test) {
            queries.add(sql);
        }

        Statement s = null;
        ResultSet rs = null;
        try {
            s = con.createStatement();

            rs = s.executeQuery(sql);
            while (rs.next()) {
                LinkResult result = new LinkResult();

                result.assetnum = rs.getString(1);
                result.orgid = rs.getString(2);
                result.siteid = rs.getString(3);
                result.disguid = rs.getString(4);
                result.cinum = rs.getString(5);
                // Only the conflicting asset number and site are kept; the selected conforg column
                // is not read.
                result.conflictAssetnum = rs.getString(6);
                result.conflictSiteid = rs.getString(8);
                result.linkrule = CCILINKDISGUID;

                results.add(result);

                // Every row comes from the asset table, so assetnum is always present here and
                // each row is indexed by asset.
                resultsByAsset.put(result.assetnum + result.siteid, result);
                if (result.cinum != null) {
                    resultsByCI.put(result.cinum, result);
                }
            }

            s.close();
        } catch (SQLException se) {
            throw new MXSystemException("system", "sql", se);
        }

        // A row whose CI already has its own asset has conflictAssetnum set and is skipped by the
        // save.
        saveLinks(true);

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /**
     * Given a list of deployed asset keys, find the CIs and assets that are linked
     * Takes in a list of keys
     */
    public void findAssetsForDeployedAssets(List<Long> dpaKeys) throws MXException, RemoteException
    {
        final String METHOD = "findAssetsForDeployedAssets(List<Long> dpaKeys)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        if (dpaKeys == null || dpaKeys.isEmpty()) {
            return;
        }

        try {
            init();
            Connection con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());

            // Same slicing as the CI key path: batches of up to 200 numeric nodeids, which
            // buildInClause leaves unquoted.
            for (int n = 0; (n * batchSize) < dpaKeys.size(); n++) {
                String where = buildInClause(dpaKeys, n * batchSize, ((n + 1) * batchSize) - 1);
                if (where != null) {
                    findAssetsForDeployedAssetsInt(con, "deployedasset.nodeid in " + where);
                }
            }
        } finally {
            MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
            tamitLogHelper.debugExit(CLASS, METHOD, "");
        }
    }


    /**
     * Given a list of deployed assets, find assets and cis
     * Takes in a set of dpas
     */
    public void findAssetsForDeployedAssets(MboSet dpaMbos) throws MXException, RemoteException
    {
        final String METHOD = "findAssetsForDeployedAssets(MboSet dpaMbos)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        List<Long> dpaKeys = new ArrayList<Long>();

        MboRemote dpa;
        for (int n = 0; (dpa = dpaMbos.getMbo(n)) != null; n++) {
            // Nodeids are read as longs, so buildInClause writes them as plain numbers.
            dpaKeys.add(dpa.getLong("nodeid"));
        }

        findAssetsForDeployedAssets(dpaKeys);

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /**
     * Given a list of deployed assets, find assets and cis
     * Takes in a where paramater
     */
    public void findAssetsForDeployedAssets(String where) throws MXException, RemoteException
    {
        final String METHOD = "findAssetsForDeployedAssets(String where)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        try {
            init();
            Connection con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
            findAssetsForDeployedAssetsInt(con, where);
        } finally {
            MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
            tamitLogHelper.debugExit(CLASS, METHOD, "");
        }
    }


    /**
     * Given a list of deployed assets, find assets and cis
     * Takes in a key where or in clause
     */
    protected void findAssetsForDeployedAssetsInt(Connection con, String where) throws MXException, RemoteException
    {
        final String METHOD = "findAssetsForDeployedAssetsInt(Connection con, String where)";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        // Selects each deployed asset, the CI reached through its guid, that CI's asset fields,
        // and the reconlink node tied to that CI's asset.
        StringBuffer sqlStr = new StringBuffer("select deployedasset.nodeid, ci.cinum, ci.assetnum, ci.assetlocorgid, ci.assetlocsiteid, reconlink.nodeid as confnodeid ");
        sqlStr.append("from deployedasset left outer join actci on deployedasset.tloamnrsguid is not null and deployedasset.tloamnrsguid=actci.ccidisguid ");
        sqlStr.append("left outer join ci on actci.actcinum=ci.actcinum and ci.status not in (").append(getCIDecommissionedStatuses()).append(") ");
        // confnodeid is the node that reconlink ties to the CI's asset; comparing it with nodeid
        // shows whether that asset is linked to this deployed asset or another one.
        sqlStr.append("left join reconlink on ci.assetnum=reconlink.assetnum and ci.assetlocsiteid=reconlink.siteid");

        if (where != null && where.length() > 0) {
            // Unlike the other lookups, there is no base condition, so a null or empty filter
            // returns every deployed asset.
            sqlStr.append(" where ").append(where);
        }

        String sql = sqlStr.toString();
        if (test) {
            queries.add(sql);
        }

        Statement s = null;
        ResultSet rs = null;
        try {
            s = con.createStatement();

            rs = s.executeQuery(sql);
            while (rs.next()) {
                LinkResult result = new LinkResult();

                // The nodeid is read as an int and stored as its decimal string, the same form
                // getResultByDPA builds from its argument.
                result.nodeid = intToString(rs.getInt(1));
                result.cinum = rs.getString(2);
                result.assetnum = rs.getString(3);
                result.orgid = rs.getString(4);
                result.siteid = rs.getString(5);
                result.conflictNodeid = rs.getString(6);

                results.add(result);

                // Every row is indexed by node; CI and asset indexes are added only when the joins
                // found them.
                resultsByDPA.put(result.nodeid, result);

                if (result.cinum != null) {
                    resultsByCI.put(result.cinum, result);
                }
                if (result.assetnum != null) {
                    resultsByAsset.put(result.assetnum + result.siteid, result);
                }
            }

            s.close();
        } catch (SQLException se) {
            throw new MXSystemException("system", "sql", se);
        }

        // This path never calls saveLinks, so deployed-asset lookups only report and never change
        // CI records.
        tamitLogHelper.debugExit(CLASS, "findAssetsForDeployedAssetsInt(Connection con, String where)", "");
    }


    /**
     * Given a list of actual ci keys, find the cis that relate to them
     * Takes in a list of keys
     */
    public void findCIsForActualCIs(List<String> actCIKeys) throws MXException, RemoteException
    {
        final String METHOD = "findCIsForActualCIs(List<String> actCIKeys)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        if (actCIKeys == null || actCIKeys.isEmpty()) {
            return;
        }

        try {
            init();
            Connection con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());

            // Batches of up to 200 actual CI numbers, quoted as strings by buildInClause.
            for (int n = 0; (n * batchSize) < actCIKeys.size(); n++) {
                String where = buildInClause(actCIKeys, n * batchSize, ((n + 1) * batchSize) - 1);
                if (where != null) {
                    findCIsForActualCIsInt(con, "actci.actcinum in " + where);
                }
            }
        } finally {
            MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
            tamitLogHelper.debugExit(CLASS, METHOD, "");
        }
    }


    /**
     * Given an actual ci key, find the cis that relate
     * Takes in a single key
     */
    public void findCIsForActualCIsByKey(String actCIKey) throws MXException, RemoteException
    {
        final String METHOD = "findCIsForActualCIsByKey(String actCIKey)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        List<String> actciKeys = new ArrayList<String>();
        // Wraps the single key so it goes through the same batching and init() path.
        actciKeys.add(actCIKey);

        findCIsForActualCIs(actciKeys);

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /**
     * Given a list of actual ci keys, find the cis that relate
     * Takes in a set of actual cis
     */
    public void findCIsForActualCIs(MboSet actCIMbos) throws MXException, RemoteException
    {
        final String METHOD = "findCIsForActualCIs(MboSet actCIMbos)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        List<String> actciKeys = new ArrayList<String>();

        MboRemote actCI;
        for (int n = 0; (actCI = actCIMbos.getMbo(n)) != null; n++) {
            actciKeys.add(actCI.getString("actcinum"));
        }

        findCIsForActualCIs(actciKeys);

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /**
     * Given a list of actual ci keys, find the cis that relate
     * Takes in a where parameter
     */
    public void findCIsForActualCIs(String where) throws MXException, RemoteException
    {
        final String METHOD = "findCIsForActualCIs(String where)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        try {
            init();
            Connection con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
            findCIsForActualCIsInt(con, where);
        } finally {
            MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
            tamitLogHelper.debugExit(CLASS, METHOD, "");
        }
    }


    /**
     * Given a list of actual ci keys, find the cis that relate
     * Takes in a key where or in clause
     */
    protected void findCIsForActualCIsInt(Connection con, String where) throws MXException, RemoteException
    {
        final String METHOD = "findCIsForActualCIsInt(Connection con, String where)";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        // Selects each actual CI, the asset reached through discovery, and the CI that already
        // references that asset.
        StringBuffer sqlStr = new StringBuffer("select actci.actcinum, asset.assetnum, asset.orgid, asset.siteid, ci.cinum ");
        sqlStr.append("from actci left outer join deployedasset on actci.ccidisguid is not null and actci.ccidisguid=deployedasset.tloamnrsguid ");
        sqlStr.append("left outer join reconlink on deployedasset.nodeid=reconlink.nodeid ");
        sqlStr.append("left outer join asset on asset.assetnum=reconlink.assetnum and asset.siteid=reconlink.siteid and asset.moved=0 and asset.status not in (").append(getAssetDecommissionedStatuses()).append(") ");
        sqlStr.append("left outer join ci on asset.assetnum=ci.assetnum and asset.siteid=ci.assetlocsiteid and ci.status not in (").append(getCIDecommissionedStatuses()).append(") ");
        // Only actual CIs that no CI points at yet are candidates.
        sqlStr.append("where not exists (select 1 from ci testci where testci.actcinum=actci.actcinum)");

        if (where != null && where.length() > 0) {
            // The caller's filter is ANDed onto the not-exists condition without parentheses, so a
            // filter containing "or" must bracket itself.
            sqlStr.append(" and ").append(where);
        }

        String sql = sqlStr.toString();
        if (test) {
            queries.add(sql);
        }

        Statement s = null;
        ResultSet rs = null;
        try {
            s = con.createStatement();

            rs = s.executeQuery(sql);
            while (rs.next()) {
                LinkResult result = new LinkResult();

                // Column order follows the select list: actcinum, assetnum, orgid, siteid, cinum.
                result.actcinum = rs.getString(1);
                result.assetnum = rs.getString(2);
                result.orgid = rs.getString(3);
                result.siteid = rs.getString(4);
                result.cinum = rs.getString(5);

                results.add(result);

                // Each row is indexed by actual CI; a CI found through the asset is indexed too,
                // with the last row winning.
                resultsByActCI.put(result.actcinum, result);

                if (result.assetnum != null) {
                    resultsByAsset.put(result.assetnum + result.siteid, result);
                }
                if (result.cinum != null) {
                    resultsByCI.put(result.cinum, result);
                }

            }

            s.close();
        } catch (SQLException se) {
            throw new MXSystemException("system", "sql", se);
        }

        // Actual-CI mode saves rows that have both a cinum and an actcinum, linking that CI to the
        // actual CI.
        saveLinks(false);

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /*
     *  Internal methods
     */

    /**
     * Builds a comma delimited list of items that can be used in a where clause.
     */
    protected String buildInClause(List keys, int from, int to)
    {
        final String METHOD = "buildInClause";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        // A start index past the end yields null, which the batching callers skip.
        if (from >= keys.size()) {
            return null;
        }

        StringBuffer where = new StringBuffer("(");
        // Stops at the inclusive bound or the list end, whichever comes first; from 400 to 599 on
        // a 450-key list emits keys 400 through 449.
        for (int n = from; n <= to && n < keys.size(); n++) {
            if (n > from) {
                where.append(", ");
            }
            Object key = keys.get(n);
            // Integer and Long keys are written as bare numbers; any other key is turned into a
            // string, escaped with SqlFormat.getSQLString and single-quoted.
            if (key instanceof Integer) {
                where.append(intToString(((Integer) key).longValue()));
            } else if (key instanceof Long) {
                where.append(intToString(((Long) key).longValue()));
            } else {
                where.append("'");
                where.append(SqlFormat.getSQLString(key.toString()));
                where.append("'");
            }
        }
        where.append(")");

        tamitLogHelper.debugExit(CLASS, METHOD, "");

        return where.toString();
    }


    /**
     * Saves the links in batches.
     */
    protected void saveLinks(boolean forAssets) throws MXException, RemoteException
    {
        final String METHOD = "saveLinks(boolean forAssets)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");


        // With the flag off, this returns before any CI is opened.
        if (!saveLinks) {
            return;
        }

        int batchCount = 0;

        StringBuffer inClause = new StringBuffer("cinum in (");

        for (int n = 0; n < results.size(); n++) {
            LinkResult result = results.get(n);

            // In actual-CI mode a row needs both a CI and an actual CI.
            if (!forAssets && (result.cinum == null || result.actcinum == null)) {
                continue;
            }

            // In asset mode a row needs a CI and an asset and must carry no conflicting CI or
            // asset; unlinked and failed recon rows lack one side and are skipped.
            if (forAssets && (result.conflictCinum != null || result.conflictAssetnum != null || result.cinum == null || result.assetnum == null)) {
                continue;
            }

            if (batchCount > 0) {
                inClause.append(", ");
            }

            batchCount++;

            inClause.append("'");
            inClause.append(SqlFormat.getSQLString(result.cinum));
            inClause.append("'");

            // Flushes every 200 eligible CIs; 450 eligible rows make filters of 200, 200 and 50
            // cinums.
            if (batchCount >= batchSize) {
                inClause.append(")");
                saveLinks(forAssets, inClause.toString());

                batchCount = 0;
                inClause = new StringBuffer("cinum in (");
            }
        }

        // Saves the remaining partial batch; with no eligible rows nothing is opened.
        if (batchCount > 0) {
            inClause.append(")");
            saveLinks(forAssets, inClause.toString());
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /**
     * Saves the links for a batch of CIs based on the inClause
     * 
     * This method attempts to update all CIs in a batch, but if it fails, it updates
     * them individually in order to resolve errors.
     */
    protected void saveLinks(boolean forAssets, String inClause) throws MXException, RemoteException
    {
        final String METHOD = "saveLinks(boolean forAssets, String inClause)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");


        if (test) {
            saveWhere.add(inClause);
        }

        // A fresh CI set is opened for the user and restricted by the "cinum in (...)" filter.
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", userInfo);
        cis.setUserWhere(inClause);

        CIRemote ci;
        // Each loaded CI takes the values of the result indexed under its cinum, which is the last
        // result put for that cinum.
        for (int n = 0; (ci = (CIRemote) cis.getMbo(n)) != null; n++) {
            LinkResult result = getResultByCI(ci.getString("cinum"));
            setCIValues(ci, result, forAssets);
        }

        try {
            // The whole batch is saved in one call first.
            cis.save();
        } catch (Exception e) {
            // On any failure, each CI is reloaded by itself into a second set and saved alone, so
            // one bad record does not block the rest of the batch.
            MboSetRemote cis2 = MXServer.getMXServer().getMboSet("CI", userInfo);

            for (int n = 0; (ci = (CIRemote) cis.getMbo(n)) != null; n++) {
                String cinum = ci.getString("cinum");

                SqlFormat sf = new SqlFormat("cinum=:1");
                sf.setObject(1, "CI", "CINUM", cinum);

                // setWhere followed by reset makes the set reload with just the one cinum.
                cis2.setWhere(sf.format());
                cis2.reset();

                CIRemote ci2 = (CIRemote) cis2.getMbo(0);

                LinkResult result = getResultByCI(ci.getString("cinum"));

                if (ci2 != null) {
                    setCIValues(ci2, result, forAssets);
                    try {
                        cis2.save();
                    } catch (Exception e2) {
                        tamitLogHelper.errorNote(CLASS, METHOD, e2.getLocalizedMessage());
                        tamitLogHelper.logException(CLASS, METHOD, e2);
                        // A failed single save is logged and flagged on the result so callers can
                        // find it through isSaveFailed.
                        if (result != null) {
                            result.setSaveFailed(true);
                        }
                    }
                } else {
                    result.setSaveFailed(true);
                }
            }
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /**
     * Sets the values on a ci.
     */
    protected void setCIValues(CIRemote ci, LinkResult result, boolean forAssets) throws MXException, RemoteException
    {
        final String METHOD = "setCIValues(CIRemote ci, LinkResult result, boolean forAssets)";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        // Asset mode copies org, site, asset number and link rule from the result onto the CI; the
        // other mode links the CI to the result's actual CI.
        if (forAssets) {
            ci.setValue("assetlocorgid", result.orgid, 3L);
            ci.setValue("assetlocsiteid", result.siteid, 3L);
            ci.setValue("assetnum", result.assetnum, 3L);
            ci.setValue("ccilinkrulename", result.linkrule);
        } else {
            ci.setLinkToActualCI(result.actcinum, 0L);
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /**
     * Returns a list of statuses for cis that are considered decomissioned.
     */
    protected String getCIDecommissionedStatuses() throws MXException, RemoteException
    {
        final String METHOD = "getCIDecommissionedStatuses";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        // The translator turns the internal DECOMMISSIONED value of the CISTATUS domain into a
        // list of external values, which is placed inside "not in (...)".
        if (ciDecomissionedStatuses == null) {
            ciDecomissionedStatuses = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CISTATUS", "DECOMMISSIONED");
            if (ciDecomissionedStatuses == null) {
                // A quoted empty string keeps "not in ('')" valid SQL when the list comes back
                // null.
                ciDecomissionedStatuses = "''";
            }
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");

        return ciDecomissionedStatuses;
    }


    /**
     * Returns a list of statuses for assets that are considered decomissioned.
     */
    protected String getAssetDecommissionedStatuses() throws MXException, RemoteException
    {
        final String METHOD = "getAssetDecommissionedStatuses";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        if (assetDecomissionedStatuses == null) {
            // Asset statuses are values of LOCASSETSTATUS, not of the CIs' CISTATUS.
            assetDecomissionedStatuses = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED");
            if (assetDecomissionedStatuses == null) {
                // Same fallback as for CI statuses, so the asset join and where clauses never end
                // up with "not in ()".
                assetDecomissionedStatuses = "''";
            }
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");

        return assetDecomissionedStatuses;
    }


    /**
     * Given a list of asset keys, find the CIs that relate to them using the reconciliation engine.
     * Takes a sql filter to limit the scope of the search.
     */
    public void findCIsForAssetsViaRecon(ReconInfo rInfo, String ciFilter, String assetFilter) throws MXException, RemoteException, SQLException
    {
        final String METHOD = "findCIsForAssetsViaRecon";

        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        // Results are reset before the null check, so a null ReconInfo leaves empty results.
        init();

        reconInfo = rInfo;
        if (reconInfo == null && reconInfo == null) {
            return;
        }

        // Data set 1 takes the CI filter and data set 2 the asset filter, so the CI records are
        // expected in data set 1.
        reconInfo.getDataSet1().setTaskFilterClause(ciFilter);
        reconInfo.getDataSet2().setTaskFilterClause(assetFilter);

        ReconLinkProcessor linker = new ReconLinkProcessor(reconInfo);
        // The engine does not persist its own links; persistence goes through saveLinks(true) at
        // the end of this method.
        linker.setSaveResult(false);
        linker.link();

        psdi.app.recontask.engine.LinkResult reconLinkResult = linker.getLinkResult();
        if (reconLinkResult == null) {
            return;
        }

        // Add successful results
        List<psdi.app.recontask.engine.LinkResult.SuccessfulLinkItem> successful = reconLinkResult.getSuccessfulLinks();
        for (int n = 0; n < successful.size(); n++) {
            psdi.app.recontask.engine.LinkResult.SuccessfulLinkItem item = successful.get(n);

            ReconValue ciValue = null;
            ReconValue assetValue = null;
            // The engine reports leading and secondary values; which one is the CI depends on
            // whether data set 1 leads.
            if (reconInfo.isDataSet1Leading()) {
                ciValue = item.lValue;
                assetValue = item.sValue;
            } else {
                ciValue = item.sValue;
                assetValue = item.lValue;
            }

            // The rule's expression tag becomes the link rule written to ccilinkrulename instead
            // of CCILINKDISGUID.
            String linkrule = item.linkRule.getExpressionTag();
            String assetnum = (String) assetValue.getValue("assetnum");
            String siteid = (String) assetValue.getValue("siteid");
            String orgid = null;
            // An asset value without an orgid attribute leaves orgid null instead of failing the
            // whole run.
            try {
                orgid = (String) assetValue.getValue("orgid");
            } catch (Exception e) {
            }
            String cinum = (String) ciValue.getValue("cinum");

            LinkResult result = new LinkResult();
            result.cinum = cinum;
            result.assetnum = assetnum;
            result.siteid = siteid;
            result.orgid = orgid;
            result.linkrule = linkrule;

            results.add(result);

            // Successful links are indexed both ways, so a CI or an asset can be looked up.
            resultsByCI.put(cinum, result);
            resultsByAsset.put(assetnum + siteid, result);
        }

        // Add unlinked values
        List<ReconValue> unlinked = linker.getUnlinked();
        // Unlinked values come from the leading data set only, so they carry either a CI number or
        // asset keys, never both.
        for (int n = 0; n < unlinked.size(); n++) {
            ReconValue item = unlinked.get(n);

            String cinum = null, assetnum = null, siteid = null, orgid = null;

            if (reconInfo.isDataSet1Leading()) {
                cinum = (String) item.getValue("cinum");
            } else {
                assetnum = (String) item.getValue("assetnum");
                siteid = (String) item.getValue("siteid");
                try {
                    orgid = (String) item.getValue("orgid");
                } catch (Exception e) {
                }
            }

            LinkResult result = new LinkResult();
            result.cinum = cinum;
            result.assetnum = assetnum;
            result.siteid = siteid;
            result.orgid = orgid;

            results.add(result);

            // The index used matches the leading side, because the other side's key is null.
            if (reconInfo.isDataSet1Leading()) {
                resultsByCI.put(cinum, result);
            } else {
                resultsByAsset.put(assetnum + siteid, result);
            }
        }

        // Add failed leading links
        List<psdi.app.recontask.engine.LinkResult.FailedLinkItem> failed = reconLinkResult.getFailedLeadingLinks();
        for (int n = 0; n < failed.size(); n++) {
            ReconValue item = failed.get(n).value;
            String cinum = null, assetnum = null, siteid = null, orgid = null;

            if (reconInfo.isDataSet1Leading()) {
                cinum = (String) item.getValue("cinum");
            } else {
                assetnum = (String) item.getValue("assetnum");
                siteid = (String) item.getValue("siteid");
                try {
                    orgid = (String) item.getValue("orgid");
                } catch (Exception e) {
                }
            }

            LinkResult result = new LinkResult();
            result.cinum = cinum;
            result.assetnum = assetnum;
            result.siteid = siteid;
            result.orgid = orgid;
            // multiLink marks a leading value whose link failed; such rows have one side null and
            // are skipped by the save.
            result.multiLink = true;

            results.add(result);

            if (reconInfo.isDataSet1Leading()) {
                resultsByCI.put(cinum, result);
            } else {
                resultsByAsset.put(assetnum + siteid, result);
            }
        }

        // Only successful links have both a CI and an asset and no conflict fields, so they are
        // the only rows saved.
        saveLinks(true);

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }


    /*
     *  Methods for retrieving results
     */

    /**
     * Returns a list of all the results.
     */
    public List<LinkResult> getResults()
    {
        // Returns the live list rebuilt by init(), not a copy, so it changes when another find
        // method runs.
        return results;
    }


    /**
     * Returns the LinkResult object for the given ci.
     */
    public LinkResult getResultByCI(String cinum)
    {
        // Returns null for a CI that no row of the latest find call indexed.
        return resultsByCI.get(cinum);
    }


    /**
     * Returns the LinkResult object for the given asset.
     */
    public LinkResult getResultByAsset(String assetnum, String siteid)
    {
        // Builds the same concatenated key used when results were indexed.
        return resultsByAsset.get(assetnum + siteid);
    }


    /**
     * Returns the LinkResult object for the given deployed asset.
     */
    public LinkResult getResultByDPA(int nodeid)
    {
        // Converts the int to the decimal string used as the map key by the deployed-asset lookup.
        return resultsByDPA.get(intToString(nodeid));
    }


    /**
     * Returns the LinkResult object for the given actual CI
     */
    public LinkResult getResultByActCI(String actcinum)
    {
        return resultsByActCI.get(actcinum);
    }


    public boolean isSaveLinks()
    {
        return saveLinks;
    }


    public void setSaveLinks(boolean saveLinks)
    {
        this.saveLinks = saveLinks;
    }


    public void setTest(boolean test)
    {
        this.test = test;
    }


    public List<String> getTestQueries()
    {
        // Only filled while test mode is on; each find call starts it empty again.
        return queries;
    }


    public List<String> gettestSaveWhere()
    {
        return saveWhere;
    }

    /**
     * Gives numeric keys one decimal form shared by IN lists and map keys.
     */
    protected String intToString(long n)
    {
        return Long.toString(n);
    }

    /**
     * Convenience class for storing results.
     */
    public static class LinkResult
    {
        /**
         * Which fields are filled depends on the lookup: nodeid and conflictNodeid only from
         * deployed assets, actcinum only from actual CIs, conflictAssetnum and conflictSiteid only
         * from assets, and conflictCinum and disguid from the CI lookup.
         */
        private String assetnum;
        private String orgid;
        private String siteid;
        private String cinum;
        private String nodeid;
        private String actcinum;
        private String disguid;
        private String linkrule;
        private String conflictAssetnum;
        private String conflictSiteid;
        private String conflictCinum;
        private String conflictNodeid;
        /**
         * Set only when a single-CI save fails after the whole batch failed.
         */
        private boolean saveFailed = false;
        /**
         * Set only for recon leading values whose link failed.
         */
        private boolean multiLink = false;


        public String getAssetnum()
        {
            return assetnum;
        }


        public String getOrgid()
        {
            return orgid;
        }


        public String getSiteid()
        {
            return siteid;
        }


        public String getCinum()
        {
            return cinum;
        }


        public String getNodeid()
        {
            return nodeid;
        }


        public String getActcinum()
        {
            return actcinum;
        }


        public String getDisguid()
        {
            return disguid;
        }


        public String getLinkRule()
        {
            return linkrule;
        }


        public String getConflictAssetnum()
        {
            return conflictAssetnum;
        }


        public String getConflictSiteid()
        {
            return conflictSiteid;
        }


        public String getConflictCinum()
        {
            return conflictCinum;
        }


        public String getConflictNodeid()
        {
            return conflictNodeid;
        }


        public boolean isSaveFailed()
        {
            return saveFailed;
        }


        public boolean isMultiLink()
        {
            return multiLink;
        }


        public void setSaveFailed(boolean saveFailed)
        {
            this.saveFailed = saveFailed;
        }
    }

}
