/*
 * Promotes a user's selection of actual CIs to authorized CIs and reports how the run went. The
 * public createAuthorizedCIs stores the options and resets the counters and buffers. It then runs
 * the private createAuthorizedCIs either at once or on a background thread that executes run().
 * The private method links each ActCI to an existing CI by direct GUID match, then through
 * CCILinker, then optionally through naming rules. Each remaining ActCI is then promoted through a
 * nested traversal, and relations that failed during traversal are saved in one post-processing
 * pass. The counters, exceptionList, emailHeader, Results and detailedResults are shared state;
 * logSummaryResults and promotiondetailsEmail read them only after the run ends.
 */
package com.ibm.ism.cci.app.actualci;

import com.ibm.ism.cci.app.ci.CCICIRelationSetRemote;
import com.ibm.ism.cci.app.ci.CIDISHelper;
import com.ibm.ism.cci.app.namerules.CCILinkCICache;
import com.ibm.ism.cci.app.namerules.CCILinkResults;
import com.ibm.ism.cci.app.namerules.CCINmrLinkUtil;
import com.ibm.ism.cci.migration.CIClassifHelper;
import com.ibm.ism.cci.util.CCIPromotionTraversableScope;
import com.ibm.ism.cci.util.EmailHelper;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.ITraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalManager;
import com.ibm.ism.pmcom.traversal.TraversalState;
import com.ibm.tivoli.namereconciliation.guid.Guid;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import psdi.app.actualci.ActCIRemote;
import psdi.app.actualci.ActCISet;
import psdi.app.assetcatalog.ClassStructureRemote;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.CCILinker;
import psdi.tamit.app.common.DISHelper;
import psdi.tamit.app.common.DISInfo;
import psdi.tamit.app.common.DISService;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;

/**
 * Set of actual CIs that carries out promotion. Implementing Runnable lets the same instance be
 * handed to a Thread for the asynchronous path, so the instance fields below hold the state of one
 * promotion run at a time.
 */
public class CCIActCISet extends ActCISet implements CCIActCISetRemote,
        CCICIConstants, Runnable {

    private static final long serialVersionUID = -3893943628618048414L;
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5725-E24\n(C)Copyright Examplesoft 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    private static final Class<CCIActCISet> CLASS = CCIActCISet.class;

    /**
     * Summary counters. linked is raised by the direct GUID, CCILinker and naming rule steps.
     * created and updated are summed from each traversal call under a lock. failure grows by the
     * number of error states each nested traversal returns.
     */
    private int created = 0;
    private int linked = 0;
    private int updated = 0;
    private int failure = 0;
    /**
     * Set whenever an error is recorded. At the end it decides whether every collected exception
     * becomes a warning or a single "action complete" message is added instead.
     */
    private boolean warnings = false;
    /**
     * Synchronized wrapper, because entries are added from traversal callbacks through
     * addToExceptionList as well as from the relation post-processing step.
     */
    List<MXException> exceptionList = Collections.synchronizedList(new ArrayList<MXException>());

    Resolver messageResolver;
    /**
     * Reset to 0 before the traversal starts. The anonymous traversal action declares its own
     * ciCount, and that field is the one incremented and printed in the detail lines.
     */
    int ciCount = 0;

    /**
     * These flags and authClassIdentifier are copied from the arguments of the public
     * createAuthorizedCIs. The traversal action reads them later, possibly on the background
     * thread.
     */
    protected boolean updateExistingCIs;
    protected boolean checkForExistingCIs;
    protected boolean allowDupDISGuids;
    protected String authClassIdentifier;
    /**
     * emailHeader collects the start line, the CI types, the option flags and the final counts.
     * Results collects one line per error. detailedResults gets per-CI lines only when
     * promotiondetailsOn is true and is otherwise left unallocated.
     */
    protected StringBuffer emailHeader;
    protected StringBuffer Results;
    protected StringBuffer detailedResults;
    /**
     * Becomes true only when the details property is "1" or "Y" and a non-empty file location is
     * configured, which is also the only case where detailedResults is allocated.
     */
    protected boolean promotiondetailsOn = false;
    protected String promotionFileLoc = null;
    /**
     * Writer for the promotion details file, opened and closed within promotiondetailsEmail.
     */
    private BufferedWriter out = null;
    /**
     * Holds the details file's text as read back from disk; when non-null it is sent as the email
     * attachment.
     */
    protected StringBuffer attachmentBuf = null;

    /**
     * Line separator used for the details file and its read-back text; it is chosen once in the
     * static block below.
     */
    public static volatile String NEWLINE = null;
    
    static {
        // "/" as the file separator selects "\n"; any other separator, such as "\", selects
        // "\r\n".
        NEWLINE = (File.separator).equals("/") ? "\n" : "\r\n";
    }
    

    /**
     * Creates a new instance of CCIActCISet
     */
    public CCIActCISet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /**
     * Factory override, so every member of this set is a CCIActCI; deleteAll and the traversal
     * action rely on this when they cast members.
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new CCIActCI(ms);
    }

    /**
     * Looks up the CLASSSTRUCTURE row for the given id through a named relationship on actCI and
     * returns the hierarchy path of the first matching row.
     */
    @Override
    public String getHierarchyPath(CCIActCIRemote actCI, String ClassStructureID) throws MXException, RemoteException {
        // get the type of CI (based on this actual CI's classstructure)
        SqlFormat sqlf = new SqlFormat(this.getUserInfo(),
                "classstructureid=:1");
        // Binding the id as a typed parameter keeps it from being spliced into the where clause as
        // raw text.
        sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID",
                ClassStructureID);
        ClassStructureSetRemote csSet = (ClassStructureSetRemote) actCI.getMboSet("$ACTCICLASSSTRUCTURE", "CLASSSTRUCTURE", sqlf.format());

        ClassStructureRemote cs = (ClassStructureRemote) csSet.getMbo(0);
        String hierarchyPath = cs.getHierarchyPath();
        return hierarchyPath;
    }

    /**
     * Convenience overload: synchronous, with no existing-CI check, no update, no duplicate GUIDs
     * and an empty address. The address is validated only when isAsync is true, so the empty
     * string is never rejected here.
     */
    @Override
    public void createAuthorizedCIs(Vector selected, boolean copyAttributes,
            String authClassID) throws RemoteException, MXException {
        createAuthorizedCIs(selected, copyAttributes, false, false, false, false, "", authClassID);
    }

    /**
     * Passes isAsync and the address through, with every other option false.
     */
    @Override
    public void createAuthorizedCIs(Vector selected, boolean copyAttributes,
            boolean isAsync, String toEmailAddr, String authClassID) throws RemoteException, MXException {
        createAuthorizedCIs(selected, copyAttributes, false, false, false, isAsync, toEmailAddr, authClassID);
    }

    /**
     * Like the overload above, but also passes updateExistingCIs through; checkForExistingCIs and
     * allowDupDISGuids stay false.
     */
    @Override
    public void createAuthorizedCIs(Vector selected, boolean copyAttributes,
            boolean updateExistingCIs, boolean isAsync, String toEmailAddr,
            String authClassID) throws RemoteException, MXException {
        createAuthorizedCIs(selected, copyAttributes, false, updateExistingCIs, false, isAsync, toEmailAddr, authClassID);
    }

    /**
     * Main entry point. It records the options, resets per-run state and either runs the promotion
     * inline, logging the summary, or starts a background thread that also sends email. The
     * counters, buffers and exceptionList are overwritten at each call, so a second call on this
     * set while a background run is active would share them.
     */
    @Override
    public void createAuthorizedCIs(Vector selected, boolean copyAttributes,
            boolean checkForExistingCIs,
            boolean updateExistingCIs, boolean allowDupDISGuids,
            boolean isAsync, String toEmailAddr,
            String authClassID) throws RemoteException, MXException {
        final String METHOD = "createAuthorizedCIs";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "copyAttributes="
                + copyAttributes + ",checkForExistingCIs="
                + checkForExistingCIs + ",updateExistingCIs="
                + updateExistingCIs + ",isAsync=" + isAsync + ",toEmailAddr="
                + toEmailAddr + ",authClassID=" + authClassID);

        //Custom implementation of createAuthorizedCIs
        // Actual CIs to export to Authorized CIs
        Selected = selected;
        // Selected and copyAttributes are inherited fields. The private createAuthorizedCIs and
        // the traversal action read them rather than taking them as arguments.
        this.copyAttributes = copyAttributes;
        this.checkForExistingCIs = checkForExistingCIs;
        this.updateExistingCIs = updateExistingCIs;
        this.allowDupDISGuids = allowDupDISGuids;

        authClassIdentifier = authClassID;

        // Zeroing here lets the same set be reused for another run without carrying over counts or
        // errors from the previous one.
        created = 0;
        linked = 0;
        updated = 0;
        failure = 0;
        warnings = false;
        exceptionList.clear();

        this.toEmailAddr = toEmailAddr;

        emailHeader = new StringBuffer();
        // Results starts with room for 5000 characters; emailHeader and Results are rebuilt on
        // every call.
        Results = new StringBuffer(5000);
        String promotiondetailsOn_ = MXServer.getMXServer().getConfig().getProperty("cipromotionemail.details.on");
        PmCciLogHelper.debugNote(CLASS, METHOD, "cipromotionemail.details.on property value is set to:"+promotiondetailsOn_);
        // Only the exact strings "1" and "Y" turn details on. "y", "true" or a missing property
        // leave promotiondetailsOn false.
        if ("1".equals(promotiondetailsOn_) || "Y".equals(promotiondetailsOn_)) {
        promotionFileLoc = MXServer.getMXServer().getConfig().getProperty("cipromotiondetail.filelocation"); 
            PmCciLogHelper.debugNote(CLASS, METHOD, "cipromotiondetail.filelocation property value is set to:"+promotionFileLoc);
            // Details stay off if the file location is missing or empty, even when the details
            // property is on.
            if (promotionFileLoc != null && !("").equals(promotionFileLoc)) {
                this.promotiondetailsOn = true;
                // Initial capacity scales with the selection: 5 selected ActCIs reserve 20000 × 5
                // = 100000 characters.
                this.detailedResults = new StringBuffer(20000*selected.size());
            }
        } 
        // The asynchronous path needs a non-blank address because results are delivered only by
        // email; a blank or null address throws ToEmailNotSet before any work starts.
        if (isAsync) {
            if (this.toEmailAddr != null && !(this.toEmailAddr.trim().equals("")))
            {
                // Mail setup is checked in the caller's thread, before the background thread is
                // created.
                EmailHelper.checkMailSetup();
                PmCciLogHelper.debugNote(CLASS, METHOD, "Kicking off background thread to create authorized CIs");
                // The thread executes run() on this same instance, so it reads the fields set
                // above; this method returns without waiting for it.
                Thread t = new Thread(this);
                t.start();
            }
            else
            {
                throw new MXApplicationException("actualci", "ToEmailNotSet");
            }
        }
        else
        {
            // Synchronous path: the summary is written only to the log, and no email is sent.
            createAuthorizedCIs(isAsync);
            logSummaryResults();
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Background body. If the promotion or logging throws, the exception message alone is emailed
     * through EmailHelper and promotiondetailsEmail is skipped, so no results email or details
     * file is produced.
     */
    @Override
    public void run() {
        String METHOD = "run";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        try {
            createAuthorizedCIs(true);
            logSummaryResults();
            promotiondetailsEmail();
        } catch (Exception e) {
            EmailHelper.writeEmail(toEmailAddr, e.getMessage());
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    // Intentionally left empty.
    @Override
    protected void createAuthorizedCIs(int index, Vector selected,
            String authClassID) throws MXApplicationException, RemoteException, MXException {
    }

    /**
     * Deletes every member in index order through CCIActCI.customDelete. If any delete throws
     * MXException, the members from the failing index back down to 0 are undeleted and the
     * exception is rethrown.
     */
    @Override
    public void deleteAll(long accessModifier)
            throws MXException, RemoteException {

        final String METHOD = "deleteAll(long)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        int deleted = 0;
        CCIActCI curMbo = null;

        try {
            // getMbo returns null once the index passes the last member, which ends the loop;
            // deleted ends up as the member count.
            for (curMbo = (CCIActCI) getMbo(deleted); curMbo != null; curMbo = (CCIActCI) getMbo(++deleted)) {
                curMbo.customDelete(accessModifier, this);
            }

        } catch (MXException e) {
            // The rollback starts at the index that failed, so the member whose delete threw is
            // undeleted too, along with every member before it.
            for (; deleted >= 0; --deleted) {
                curMbo = (CCIActCI) getMbo(deleted);
                curMbo.undelete();
            }
            throw e;
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Core promotion run, called from the public entry point or from run(). It counts links,
     * promotes the rest through traversal, retries failed relations, and appends messages and
     * counts to emailHeader and Results. It may remove entries from Selected. It throws and aborts
     * the whole run when a directly GUID-matched CI has an incompatible class.
     */
    private void createAuthorizedCIs(boolean isAsync) throws MXException, RemoteException {
        final String METHOD = "createAuthorizedCIs";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "isAsync=" + isAsync);

        PmCciLogHelper.infoNote(CLASS, METHOD,"Start Promotion From List Tab");
        // The resolver is kept in a field because the traversal action also formats messages with
        // it.
        messageResolver = Resolver.getResolver();

        // The start line carries the current time as its message argument.
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailcreateauthorizedcisstarted").getMessage(new Date()) + "\n\n");

        //attempt direct GUID linking before using the cache / NR
        List<MboRemote> directLinkLinked = new ArrayList<MboRemote>();
        // Keyed by the matched CI's classstructureid, so the list of ActCI classes compatible with
        // that CI class is built once per class rather than once per ActCI.
        Map<String, CCILinkCICache> linkCacheMap = new HashMap<String, CCILinkCICache>();
        // Iterating from the end lets Selected.remove drop the current element without shifting
        // the indices still to be visited.
        for (int i = (Selected.size() - 1); i >= 0; --i) {

            MboRemote anActCI = (MboRemote) Selected.get(i);
            boolean newActCIGUID = false;
            String actciDisGuid = anActCI.getString("ccidisguid");
            // An ActCI with no GUID is registered with DIS first. If registration returns null,
            // actciDisGuid stays blank and this ActCI skips direct GUID matching.
            if (actciDisGuid == null || actciDisGuid.trim().length() == 0){
            	DISService dis = DISService.getDISService(getUserInfo());
            	Guid guid =  dis.registerByMbo(anActCI, false);
            	if(guid != null){
            		actciDisGuid = guid.toString();
            	}
            	newActCIGUID = true;
            }
            if (actciDisGuid != null && actciDisGuid.trim().length() > 0) {
                // A fresh CI set per ActCI, closed in the finally block even when the class check
                // below throws.
                MboSetRemote guidCIs = MXServer.getMXServer().getMboSet("CI", this.getUserInfo());
                try {
                SqlFormat sf = new SqlFormat("ccidisguid=:1");
                sf.setObject(1, "ci", "ccidisguid", actciDisGuid);
                guidCIs.setWhere(sf.format());
                // Only the first CI carrying this GUID is considered.
                MboRemote guidCI = guidCIs.getMbo(0);
                String guidCIActCINum = null;
                if (guidCI != null) {
                    guidCIActCINum = guidCI.getString("actcinum");
                }

                // Entered only when a CI with this GUID exists and already names an actcinum that
                // differs from this ActCI's.
                if (guidCI != null
                        && guidCIActCINum != null
                        && !guidCIActCINum.equals(anActCI.getString("actcinum"))) {
                    //direct link found, but a different ActCI is already linked
                    CIDISHelper disHelper = new CIDISHelper();
                    // A GUID that existed before this run and points at a CI already linked
                    // elsewhere is a conflict. The ActCI is dropped from Selected with a warning,
                    // and it still goes through the class check below.
                    if (!newActCIGUID && disHelper.isLinked(guidCI)) {
                        //Remove this so as not to attempt to promote it
                        Selected.remove(anActCI);

                        // The two ID strings become the message parameters; with bidirectional
                        // text enabled they are wrapped for the user's language, and a
                        // RemoteException there is only logged.
                        String actciStr = disHelper.getPromotedIDString(anActCI);
                        String ciStr = disHelper.getIDString(guidCI);
                        Object[] params = new Object[]{actciStr, ciStr};

                        if (BidiUtils.isBidiEnabled()) {
                            try {

                                params[0] = BidiUtils.buildAndPush("", "", (String) params[0], getUserInfo().getLangCode());
                                params[1] = BidiUtils.buildAndPush("", "", (String) params[1], getUserInfo().getLangCode());
                            } catch (RemoteException e) {
                                PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
                                PmCciLogHelper.logException(CLASS, METHOD, e);
                                e.printStackTrace();
                            }

                        }

                        //log warning
                        addWarning(new MXApplicationException("ccidisguids", "ciPromotionLinkError", params));
                    }
                    // The class check compares the ActCI's classstructureid with the ActCI classes
                    // that may link to this CI's class.
                    String ciClass = guidCI.getString("classstructureid");

                    // The cache is created on first use for a CI class with an empty error list
                    // and reused for later ActCIs matching CIs of the same class.
                    CCILinkCICache cache = linkCacheMap.get(ciClass);
                    if (cache == null) {
                        cache = new CCILinkCICache(ciClass, new ArrayList<MXException>());
                        linkCacheMap.put(ciClass, cache);
                    }
                    List<String> compatibleActCIClasses = cache.getClassStructuresToLink();
                    // On a class mismatch the ActCI is removed and an exception is thrown. That
                    // ends the whole promotion, including ActCIs not yet examined. The message key
                    // depends on whether the GUID was registered during this run.
                    if (!compatibleActCIClasses.contains(anActCI.getString("classstructureid"))) {
                        //Remove this so as not to attempt to promote it
                        Selected.remove(anActCI);

                        String actciStr = disHelper.getPromotedIDString(anActCI);
                        String ciStr = disHelper.getIDString(guidCI);


                        // The four message parameters are the two ID strings plus both
                        // classification ids, and with bidirectional text enabled each is wrapped
                        // for the user's language.
                        String ciClassificationId = cache.getClassificationid();
                        String actciClassificationId = CIClassifHelper.getClassificationId(anActCI.getString("classstructureid"), anActCI.getUserInfo());
                        Object[] params = new Object[]{actciStr, ciStr,
                            actciClassificationId, ciClassificationId
                        };

                        if (BidiUtils.isBidiEnabled()) {
                            try {
                                params[0] = BidiUtils.buildAndPush("", "", (String) params[0], getUserInfo().getLangCode());
                                params[1] = BidiUtils.buildAndPush("", "", (String) params[1], getUserInfo().getLangCode());
                                params[2] = BidiUtils.buildAndPush("", "", (String) params[2], getUserInfo().getLangCode());
                                params[3] = BidiUtils.buildAndPush("", "", (String) params[3], getUserInfo().getLangCode());
                            } catch (RemoteException e) {
                                PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
                                PmCciLogHelper.logException(CLASS, METHOD, e);
                                e.printStackTrace();
                            }
                        }

                        if (newActCIGUID==false) {
                        throw new MXApplicationException("ccidisguids", "ciPromotionLinkClassError", params);
                        }else{
                        	throw new MXApplicationException("ccidisguids", "ciPromotionLinkClassError2", params);
                        }
                    }else if (newActCIGUID==false && !disHelper.isLinked(guidCI)){
                    	//Link exists -- lets make sure the ACTCI numbers match up for good measure
                    	guidCI.setValue("actcinum", anActCI.getString("actcinum"));
                    	guidCIs.save();
                    	//All set, lets update the stats
                    	linked++;
                    	directLinkLinked.add(anActCI);
                    	PmCciLogHelper.infoNote(CLASS, METHOD, "Direct GUID linked ActCI: "
                                + anActCI.getString("actcinum") + " to CI: "
                                + guidCI.getString("cinum"));
                    }
                }
                } finally {
                    guidCIs.close();
                }
            }
        }

        // Nothing left to promote
        if (Selected.size() == 0) {
           // Returning here leaves emailHeader with only the start line and skips the summary
           // counts; the caller still logs or emails what was gathered.
           return;
        }
        
        // Link the remaining actual CIs to existing CIs by GUID
        CCILinker guidLinker = new CCILinker(getUserInfo());
        guidLinker.setSaveLinks(true);
        // Raw ArrayList sized to Selected; it holds the actcinum of each ActCI not already linked
        // directly.
        ArrayList<String> selectedActCINums = new ArrayList(Selected.size());

        // Directly linked ActCIs remain in Selected and are still traversed later; they are only
        // left out of the CCILinker lookup.
        for (int i = 0; i < Selected.size(); ++i) {
            Object acActCI = Selected.get(i);
            if (directLinkLinked.contains(acActCI)){
            	continue;
            }
            selectedActCINums.add(((ActCIRemote)acActCI).getString("actcinum"));
          }
        guidLinker.findCIsForActualCIs(selectedActCINums);
        List<CCILinker.LinkResult> guidLinkResults = guidLinker.getResults();

        if (guidLinkResults != null) {
            for (int n = 0; n < guidLinkResults.size(); ++n) {
                CCILinker.LinkResult result = guidLinkResults.get(n);
                // A result counts as a link only when it names both a CI and an ActCI; for
                // example, 3 results with one missing its cinum add 2 to linked.
                if (result.getCinum() != null && result.getActcinum() != null) {
                    linked++;
                    PmCciLogHelper.infoNote(CLASS, METHOD, "AssetCILinker linked ActCI: "
                            + result.getActcinum() + " to CI: "
                            + result.getCinum());
                }
            }

        }
        // Determine if we should find existing CIs that can be linked
        if (checkForExistingCIs) {
            CCINmrLinkUtil linkUtility = new CCINmrLinkUtil();
            ConcurrentHashMap<String, CCILinkResults> linkResults = linkUtility.linkActualCIsForPromotion(new ArrayList<>(Selected), 0L);

            if (linkResults != null) {

                Collection<CCILinkResults> valuesSet = linkResults.values();
                Iterator<CCILinkResults> iterator = valuesSet.iterator();
                while (iterator.hasNext()) {
                    CCILinkResults linkResult = iterator.next();
                    // Only non-null results reported as linked and naming an ActCI are counted.
                    if (linkResult != null && linkResult.isLinked() && linkResult.getActciNum() != null) {
                        linked++;
                        PmCciLogHelper.infoNote(CLASS, METHOD, "Naming Rule Linker linked ActCI: "
                                + linkResult.getActciNum() + " to CI: "
                                + linkResult.getCiNum());
                    }
                }
            }
        }

        // Copy attributes from the actuals to the CIs
        Set<String> inProcessSet = Collections.synchronizedSet(new HashSet<String>());

        // Track relations for secondary processing
        Map<String, CIRelationHelper> postProcessRelations = new ConcurrentHashMap<String, CIRelationHelper>();
        // postProcessRelations and actciMap are filled inside processState with relations that
        // failed and the LinkedCIInfo of their ends, and are read after the traversal.
        // inProcessSet above is passed to every CCIPromotionTraversalAction, so all of them share
        // one set.
        ConcurrentHashMap<String, LinkedCIInfo> actciMap = new ConcurrentHashMap<String, LinkedCIInfo>();
        // With no authorized class given, the authorized type reported in the email is the actual
        // CI's own hierarchy path.
        boolean nullAuthCID = authClassIdentifier == null
                || authClassIdentifier.equals("");

        // The CI types in the email header come only from the first remaining selected ActCI.
        CCIActCIRemote actci = (CCIActCIRemote) this.Selected.elementAt(0);

        String actCIClassStructureID = actci.getString("classstructureid");
        String actCIHierarchyPath = getHierarchyPath(actci,
                actCIClassStructureID);

        String authCIHierarchyPath = (nullAuthCID == true ? actCIHierarchyPath : getHierarchyPath(actci, authClassIdentifier));

        // One traversal cache is built for the authorized class and shared by every per-item scope
        // and action created in processState.
        CCITraversalCache tc = CCITraversalCache.generateCache(authClassIdentifier, 3L);
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailactualcitype").getMessage(actCIHierarchyPath) + "\n");
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailauthorizedcitype").getMessage(authCIHierarchyPath) + "\n");
        // The option flags are written into the header as message arguments, so the email records
        // how the run was configured.
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailcheckforexistingcis").getMessage(checkForExistingCIs) + "\n\n");
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailupdateexistingcis").getMessage(updateExistingCIs) + "\n\n");
        Results.append(messageResolver.getMessage("cciactualci", "emaillogofcierrors").getMessage() + "\n");
        Results.append("----------------------------------------------------------------------------------------------------\n");

        PmCciLogHelper.debugNote(CLASS, METHOD, "Starting to create Authorized CIs");
        // Resets the outer field only; the per-item numbering comes from the action's own ciCount.
        ciCount = 0;
        // Run in the background when called asynchronously
        int processFlags = 1;
        if (isAsync) {
            processFlags |= 4;
        }
        // The traversal runs over a copy of Selected. The scope's getNextItems adds nothing, so
        // each selected ActCI is processed once as a root, and real promotion happens in the
        // nested Traverse inside processState.
        TraversalManager.getInstance().Traverse(new ArrayList(Selected),
                new ITraversableScope() { //An empty scope

                    @Override
                    public void getNextItems(TraversalState traversalState,
                            UserInfo userInfo) {
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                },
                new ITraversableAction() { //Overridden action class
                    // A single instance of this action handles every root, so syncObj guards the
                    // counters shared by all of its processState calls.
                    int ciCount = 0;
                    Object syncObj = new Object();

                    @Override
                    public void postTraverseAction(UserInfo userInfo) {
                    }

                    @Override
                    public void processState(TraversalState state,
                            UserInfo userInfo) throws Throwable {
                        // Options start at 56 and gain bits from the flags; with
                        // updateExistingCIs, 56 | 1 | 2 | 4 = 63.
                        long synchronizationOptions = 56L;
                        int count = 0;

                        if (copyAttributes) {
                            synchronizationOptions |= 0x20L;
                        }
                        if (updateExistingCIs) {
                            synchronizationOptions |= 1L
                                    | 2L
                                    | 4L;
                        }
                        // The extra bit is added when DISHelper.isPromotionAllow returns true for
                        // allowDupDISGuids.
                        if (DISHelper.isPromotionAllow(allowDupDISGuids)) {
                            synchronizationOptions |= 0x10000000L;
                        }
                        // A new scope and action are created per ActCI, so getResults and
                        // getFailedRelations below describe only this ActCI, while tc and
                        // inProcessSet are shared across all of them.
                        CCIPromotionTraversableScope pts = new CCIPromotionTraversableScope(true,
                                synchronizationOptions, tc);
                        CCIPromotionTraversalAction promoteAction = new CCIPromotionTraversalAction(authClassIdentifier,
                                synchronizationOptions,
                                tc,
                                inProcessSet);
                        int myCreated = 0;
                        int myUpdated = 0;
                        // The ActCI is reloaded by number with the callback's userInfo, and the
                        // set is closed in the finally block whatever happens.
                        MboSetRemote msr = MXServer.getMXServer().getMboSet("ACTCI", userInfo);
                        try {
                        SqlFormat sqlf = new SqlFormat(userInfo, "actcinum=:1");
                        sqlf.setObject(1,
                                "ACTCI",
                                "ACTCINUM",
                                state.currentNode.getString("ACTCINUM"));
                        msr.setWhere(sqlf.format());
                        CCIActCI actci = (CCIActCI) msr.getMbo(0);
                        boolean isClassAppropriateForCustomer = true;
                        // The classification check applies only to ActCIs not yet linked to a CI;
                        // linked ones are always promoted.
                        if (!actci.isLinkedToCI()) {
                            isClassAppropriateForCustomer = pts.isClassificationAllowed(actci, actci, authClassIdentifier, userInfo);
                        }

                        if (isClassAppropriateForCustomer) {
                            // Nested traversal rooted at this ActCI with the promotion scope and
                            // action; it returns the states that ended in error.
                            List<TraversalState> errList = TraversalManager.getInstance().Traverse(state.currentNode.getString("ACTCINUM"),
                                    msr.getMbo(0), pts, promoteAction, 1);
                            //Update overall stats to include any errors we encountered
                            synchronized (syncObj) {
                                ciCount++;
                                failure += errList.size();
                                count = ciCount;
                                if(promotiondetailsOn)
                                detailedResults.append(count + ": " + ((CCIActCIRemote) (state.currentNode)).getString("actcinum") + "\n");
                            }
                            List<CCIPromotionResults> results = promoteAction.getResults();
                            Map<String, CIRelationHelper> failedRelations = promoteAction.getFailedRelations();

                            // Add missing relations and corresponding information to secondary processing.
                            if (!failedRelations.isEmpty()) {
                                postProcessRelations.putAll(failedRelations);
                                Map<String, LinkedCIInfo> actCIToCIMap = promoteAction.getExistingCIsMap();
                                for (CIRelationHelper relation : failedRelations.values()) {
                                    String sourceActCINum = relation.getSourceCI();
                                    if (sourceActCINum != null) {
                                        LinkedCIInfo sourceCIInfo = actCIToCIMap.get(sourceActCINum);
                                        if (sourceCIInfo != null) {
                                            actciMap.put(sourceActCINum, sourceCIInfo);
                                        }
                                    }
                                    String targetActCINum = relation.getTargetCI();
                                    if (targetActCINum != null) {
                                        LinkedCIInfo targetCIInfo = actCIToCIMap.get(targetActCINum);
                                        if (targetCIInfo != null) {
                                            actciMap.put(targetActCINum, targetCIInfo);
                                        }
                                    }
                                }
                            }
                            // No promotion results means the ActCI needed no change, and only an
                            // "already in sync" line is written.
                            if (results.size() == 0)
                            {   if(promotiondetailsOn)
                                detailedResults.append(messageResolver.getMessage("cciactualci", "emailalreadysync").getMessage() + "\n");}
                            else
                            {
                                // Each result counts toward myCreated or myUpdated according to
                                // wasCreated, and it is logged and optionally written to the
                                // detail lines.
                                for (int i = 0; i < results.size(); i++) {
                                    CCIPromotionResults promotionResult = results.get(i);
                                    boolean wasCreated = promotionResult.wasCreated();
                                    if (wasCreated) {
                                        ///creation message
                                        if(promotiondetailsOn)
                                        detailedResults.append(messageResolver.getMessage("cciactualci", "emailcicreated").getMessage(new Object[]{promotionResult.getCiNum(), promotionResult.getCiClass()}) + "\n");
                                        PmCciLogHelper.debugNote(CLASS, "createAuthorizedCIs", messageResolver.getMessage("cciactualci", "emailcicreated").getMessage(new Object[]{promotionResult.getCiNum(), promotionResult.getCiClass()}) + "\n");
                                        myCreated++;
                                    } else {
                                        //update message
                                        if(promotiondetailsOn)
                                        detailedResults.append(messageResolver.getMessage("cciactualci", "emailciupdated").getMessage(new Object[]{promotionResult.getCiNum(), promotionResult.getCiClass()}) + "\n");
                                        PmCciLogHelper.debugNote(CLASS, "createAuthorizedCIs", messageResolver.getMessage("cciactualci", "emailciupdated").getMessage(new Object[]{promotionResult.getCiNum(), promotionResult.getCiClass()}) + "\n");
                                        myUpdated++;
                                    }
                                }
                            }
                            // For each error state, its main exception and every ignored error are
                            // recorded against this ActCI, and each call sets warnings.
                            for (TraversalState err : errList) {
                                if (err.exception != null) {
                                    addToExceptionList(actci, err.exception, METHOD);
                                }

                                Iterator<Throwable> it = err.ignoredErrors.iterator();
                                while (it.hasNext()) {
                                    addToExceptionList(actci, it.next(), METHOD);
                                }
                            }
                            if(promotiondetailsOn)
                            detailedResults.append("====================================================================================================\n");
                        } else {
                            // ActCIs whose classification is not allowed for their primary
                            // customer are only logged; they add nothing to failure or the counts.
                            PmCciLogHelper.warnNote(CLASS, METHOD, "Skipping "
                                    + actci.getString("actcinum") + " because the CI classification "
                                    + authClassIdentifier + " is not appropriate for the primary customer "
                                    + actci.getString("pluspcustomer"));
                        }
                        } finally {
                        msr.close();
                        }
                        // The per-item counts are added to the outer fields under the same lock;
                        // skipped ActCIs add 0.
                        synchronized (syncObj) {
                            CCIActCISet.this.created += myCreated;
                            CCIActCISet.this.updated += myUpdated;
                        }
                    }
                }, processFlags);

        // Relations that failed during traversal are added in a separate step.
        if (!postProcessRelations.isEmpty()) {
            CCICIRelationSetRemote newCiRelations = (CCICIRelationSetRemote) MXServer.getMXServer().getMboSet("CIRELATION", getUserInfo());
            CCICIRelationSetRemote ciExistingRelations = (CCICIRelationSetRemote) MXServer.getMXServer().getMboSet("CIRELATION", getUserInfo());
            for (CIRelationHelper relation : postProcessRelations.values()) {
                try {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "Saving relation during post processing: "
                            + relation.sourceCI + " => "
                            + relation.getRelationNum() + " => " + relation.getTargetCI());
                    CCIPromotionTraversalAction.processRelation(relation, newCiRelations, ciExistingRelations, actciMap, true, getUserInfo());
                } catch (Throwable t) {
                    PmCciLogHelper.errorNote(CLASS, METHOD, "Failed to save relation during post processing.");
                    PmCciLogHelper.logException(CLASS, METHOD, t);
                    warnings = true;
                    // A Throwable with a null message falls back to toString(), so the
                    // createCIRelationFailed text is never built from null.
                    String msg = t.getMessage();
                    if (msg == null) {
                        msg = t.toString();
                    }
                    String[] params = new String[]{msg};
                    MXException caughtException = new MXApplicationException("cciactualci", "createCIRelationFailed", params);
                    Results.append(caughtException.getMessage() + "\n");
                    exceptionList.add(caughtException);
                }
            }
            // All new relations are saved together in one call. Only the first row in the set is
            // checked for RELATION.VIRTUALIZES.
            try {
                MboRemote newRelation = newCiRelations.getMbo(0);
                newCiRelations.save();

                //once the relation is saved, if it is virtualizes, generate DIS information for VM CI
                if (newRelation != null && !newRelation.toBeDeleted() && "RELATION.VIRTUALIZES".equals(newRelation.getString("relationnum"))) {
                    MboSetRemote vmCIs = MXServer.getMXServer().getMboSet("CI", newRelation.getUserInfo());
                    SqlFormat sf = new SqlFormat("cinum=:1");
                    sf.setObject(1, "ci", "cinum", newRelation.getString("sourceci"));
                    vmCIs.setWhere(sf.format());
                    MboRemote vmCI = vmCIs.getMbo(0);
                    if (vmCI != null) {
                        DISHelper dis = new CIDISHelper();
                        DISInfo disInfo = new DISInfo();
                        //Force generation of the DIS info
                        disInfo.setForceGen(true);
                        dis.generateDISGUID(vmCI, disInfo);
                        //Save the VM CI DIS info
                        vmCIs.save();
                    }
                    vmCIs.close();
                }
            } catch (Throwable t) {
                PmCciLogHelper.errorNote(CLASS, METHOD, "Failed to save relation set during post processing.");
                PmCciLogHelper.logException(CLASS, METHOD, t);
                warnings = true;
                String msg = t.getMessage();
                if (msg == null) {
                    msg = t.toString();
                }
                String[] params = new String[]{msg};
                MXException caughtException = new MXApplicationException("cciactualci", "saveCIRelationsFailed", params);
                Results.append(caughtException.getMessage() + "\n");
                exceptionList.add(caughtException);
            } finally {
                newCiRelations.close();
                ciExistingRelations.close();
            }
        }

        // With any error recorded, every collected exception becomes a warning. Otherwise a single
        // "action complete" message goes to both Results and the warnings.
        if (warnings) {
            for (MXException exc : exceptionList) {
                addWarning(exc);
            }
        } else {
            Results.append(Resolver.getResolver().getMessage("jspmessages", "actioncomplete").getMessage());
            addWarning(new MXApplicationException("jspmessages", "actioncomplete"));
        }

        // The selected count is taken after rejected ActCIs were removed, and it still includes
        // those linked directly by GUID.
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailcisselected").getMessage(Selected.size()) + "\n");
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailcissummarylinked").getMessage(linked) + "\n");
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailcissummarycreated").getMessage(created) + "\n");
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailcissummaryupdated").getMessage(updated) + "\n");
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailcissummarynotcreated").getMessage(failure) + "\n\n");
        emailHeader.append(messageResolver.getMessage("cciactualci", "emailcreateciscomplete").getMessage(new Date()) + "\n\n");

        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Records a failure for one ActCI and appends "actcinum: message" to Results. An MXException
     * is kept as is; any other Throwable is wrapped as createCIError with the ActCI number and
     * message, falling back to toString() when the message is null.
     */
    protected void addToExceptionList(MboRemote actci, Throwable t, String method) throws MXException, RemoteException {
        Results.append(actci.getString("actcinum") + ": "
                + t.getMessage() + "\n");
        warnings = true;
        if (t instanceof MXException) {
            exceptionList.add((MXException) t);
        } else {
            String msg = t.getMessage();
            if (msg == null) {
                msg = t.toString();
            }
            String[] params = new String[]{actci.getString("actcinum"), msg};
            if (BidiUtils.isBidiEnabled()) {
                String langCode = getUserInfo().getLangCode();
                // With bidirectional text enabled, the ActCI number is wrapped as a value of the
                // actcinum attribute and the message as plain text, both in the user's language.
                params[0] = BidiUtils.buildAndPush(actci.getName(), "actcinum", params[0], langCode);
                params[1] = BidiUtils.buildAndPush("", "", params[1], langCode);
            }
            MXException caughtException = new MXApplicationException("cciactualci", "createCIError", params);
            exceptionList.add(caughtException);
        }
    }
    
    /**
     * Splits the header and the error log on "\n" and logs each line as info. StringTokenizer
     * skips empty tokens, so blank lines are not logged.
     */
    private void logSummaryResults(){
        final String METHOD = "logSummaryResults";
    	StringTokenizer newLineTokenizer = new StringTokenizer(emailHeader.toString() + Results.toString(), "\n");
    	while(newLineTokenizer.hasMoreTokens()){
    		PmCciLogHelper.infoNote(CLASS, METHOD, newLineTokenizer.nextToken());
    	}
    }

/**
 * Sends the results email and, when details are on, writes detailedResults to a time-stamped file.
 * It then reads that file back and sends its text as the attachment. Errors in the directory,
 * write or read steps are only logged, and the email is still attempted.
 */
private void promotiondetailsEmail() {
final String METHOD = "promotiondetailsEmail";
PmCciLogHelper.debugEntry(CLASS, METHOD, "");

String subject = "Promotion results";
// The body is the header and the error log joined with the platform NEWLINE.
String body = emailHeader.toString() + NEWLINE + Results.toString();
if(promotiondetailsOn)    {
    if (promotionFileLoc != null && !("").equals(promotionFileLoc)){
        // The configured location is converted to this platform's separator and given a trailing
        // separator, so appending the file name yields a valid path.
        if ((File.separator).equals("/")) {
                promotionFileLoc = promotionFileLoc.replace("\\", File.separator);
        } else { 
                promotionFileLoc = promotionFileLoc.replace("/", File.separator);
        }
        if (!promotionFileLoc.endsWith(File.separator)) promotionFileLoc = promotionFileLoc+File.separator;
        try {
           File dir = new File(promotionFileLoc);
           // mkdirs reports failure by returning false, which is not checked; only a
           // SecurityException is caught and logged.
           dir.mkdirs();
         }
         catch (SecurityException ioe) {
        	 PmCciLogHelper.errorNote(CLASS, METHOD, "caught: " + ioe.getMessage());
          }
         
       //creating unique filename with dateandtime
       String currentTime = (new SimpleDateFormat("ddMMyyyyHHmmss")).format(new Date(System.currentTimeMillis()));
       String outFileName = promotionFileLoc+"PromotionStatus"+currentTime+".txt";
       PmCciLogHelper.debugNote(CLASS, METHOD, "writing processing results to " + outFileName);
       try {
           // FileWriter truncates an existing file of the same name. An IOException opening it is
           // logged, and execution moves on to the read-back.
           FileWriter fstream = new FileWriter(outFileName);
           out = new BufferedWriter(fstream);
           if (out != null) {
               try {
                   out.write("Promotion Details:");
                   out.write(NEWLINE);
                   out.write(detailedResults.toString());
                   out.flush();
                   out.close();
                   }
               catch (IOException any)    {
            	   PmCciLogHelper.errorNote(CLASS, METHOD, "caught:"+any.getMessage());
               }
               finally {
                   out.close();
               }
           }
       }
       catch (IOException e)
       {
    	   PmCciLogHelper.errorNote(CLASS, METHOD, "caught: " + e.getMessage());
       }         	       
       
       BufferedReader br = null;
       try {
           // The file is read back line by line and each line is ended with NEWLINE. attachmentBuf
           // is assigned only once the file opens, so a failed open leaves it as it was.
           br = new BufferedReader(new FileReader(outFileName));
           attachmentBuf = new StringBuffer("");
           String aLine = "";
           while (br != null && ((aLine = br.readLine()) != null)) {
              attachmentBuf.append(aLine);
              attachmentBuf.append(NEWLINE);
           }
           br.close();
              }
           catch (IOException any)    {
        	   PmCciLogHelper.errorNote(CLASS, METHOD, "caught:"+any.getMessage());
           }
           PmCciLogHelper.infoNote(CLASS, METHOD, "Promotion Details File contents:" +NEWLINE+ (attachmentBuf != null ? attachmentBuf.toString() : "<null>"));
    }
    // A null attachmentBuf sends the email without an attachment.
    if (attachmentBuf == null)
        writeEmail(toEmailAddr, subject,    body,null);
    else
        writeEmail(toEmailAddr, subject,    body,attachmentBuf);
}
else
    writeEmail(toEmailAddr, subject,    body,null);

PmCciLogHelper.debugExit(CLASS, METHOD, "");
}

/**
 * Sends one email from the mxe.adminEmail address to the comma-separated recipient list,
 * optionally with the attachment text. Every exception, including a null address list, is caught
 * and logged, so callers never see a send failure.
 */
public void writeEmail(String toEmailAddr, String subject,
        String Message,StringBuffer attachmentStuff) {
final String METHOD = "writeEmail";

PmCciLogHelper.debugEntry(CLASS, METHOD, "toEmailAddr=" + toEmailAddr
        + ", Message=" + Message);
try {
    Properties configData = MXServer.getMXServer().getConfig();
    String from = configData.getProperty("mxe.adminEmail");
    // A limit of 0 drops trailing empty strings: two comma-separated addresses give two entries,
    // and a trailing comma adds no empty third one.
    String[] addrs = toEmailAddr.split(",", 0);
    
    // Check to see what email content type is supported by the user's e-mail client
    // and modify the Message as necessary
    String emailContentType = configData.getProperty("mxe.email.content.type");
    // A missing content type or "text/plain" leaves the text unchanged; any other configured type
    // turns each "\n" into "<br />".
    if (emailContentType != null && ! "text/plain".equals(emailContentType.trim())) {
    	Message = Message.replaceAll("\n", "<br />");
    }
    PmCciLogHelper.debugNote(CLASS, METHOD, "sending email to: " + toEmailAddr
            + " from: " + from + " subject: " + subject + " body: "
            + Message);

     // The attachment is passed to MXServer.sendEMail as a plain string, with null as the last
     // argument in both calls.
     if (attachmentStuff != null)
         MXServer.sendEMail(addrs, from, subject, Message, attachmentStuff.toString(),(String)null);
     else
         MXServer.sendEMail(addrs, from, subject, Message, (String)null,(String)null);

}

catch (Exception e2) {
    PmCciLogHelper.errorNote(CLASS, METHOD,
            "Caught exception sending email: " + e2.getMessage());
}
PmCciLogHelper.debugExit(CLASS, METHOD, "");
}

}
