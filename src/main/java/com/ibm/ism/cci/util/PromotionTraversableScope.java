package com.ibm.ism.cci.util;

import com.ibm.ism.cci.app.actualci.CCIActCIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import psdi.app.actualci.CITemplateRemote;
import psdi.app.actualci.CITemplateSetRemote;
import psdi.app.relation.RelationRulesRemote;
import psdi.app.relation.RelationRulesSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This class implements the traversal logic for promotions. The traversable scope is controlled
 * by one major factor: the relation rules. Only relationship instances that match a valid relation rule instance should be added to the traversal
 * scope. The behaviour of this class is as follows:
 *
 *  1. Populates a CCITraversalCache hash map on instantiation which stores all the correct
 *  elements necessary  to make this decision to traverse or not to traverse.
 *  2. For the getNextItems, for a given element, populate a HashSet with the CCI and ACTCICLASS relationrule source class ID and target class ID for all
 *     the required relationrules for comparisons down below.
 *  3. loop through all source and target relationships for the given object and append to the nextItems objects only if the CCI and ACTCICLASS
 *     template id is within the hashset from step 2. The hashset ensures that no need to do per element SQL queries. There is also no need to check
 *     whether CI or ACTCI since the hashset which takes care of the correct template handling.
 */
public class PromotionTraversableScope implements ITraversableScope {
    /**
     * Logging tag passed to PmCciLogHelper; the nested cache also logs some notes under this outer
     * class rather than its own.
     */
    private static final Class<PromotionTraversableScope> CLASS =
        PromotionTraversableScope.class;

    // cache of all required elements needed to make the traversal set
    private CCITraversalCache promotionScope = new CCITraversalCache();
    // whether traversing actCIs or not
    private boolean actual;

    /**
     * Constructor which builds the cache for later traversal
     *
     * @param topAuthCIClass top authorized CI classid to start the payload with
     * @param isActual whether to traverse actual cis or not
     */
    public PromotionTraversableScope(String topAuthCIClass,
                                     boolean isActual) {
        // Must be set before any getNextItems call, since it picks the TARGETACTCI/SOURCEACTCI or
        // TARGETCI/SOURCECI relationship names for every hop.
        actual = isActual;
        // The whole template and relation rule cache is built once here with system user queries;
        // later traversal steps do no further rule lookups against the database.
        promotionScope.populateCacheForPromotion(topAuthCIClass);
    }

    @Override
    public void getNextItems(TraversalState traversalState,
                             UserInfo userInfo) {
        // Method name used only as the logging tag.
        final String METHOD = "getNextItems";

        // get the starting element and extract all the ijportant templdate
        // related info from the
        // hash object and place in a hashset for append on later decision
        // logic upon traversal
        MboRemote actCI = traversalState.currentNode;
        // Keys are RELATIONNUM concatenated with the class id on the far side of a rule, with no
        // separator. For example relation "R1" with class "C2" becomes "R1C2", so "R1" + "C2" and
        // "R1C" + "2" would map to the same key.
        HashSet<String> ruleMap = new HashSet<String>();

        // A failure reading the source side rules is logged and swallowed, leaving ruleMap with
        // only the target side keys; traversal still goes on.
        try {
            // first put all relevant source values in
            List<RelationRuleInfo> rules = promotionScope.getRelationRulesForClassID(actCI.getString("CLASSSTRUCTUREID"),
                                                                                     true);
            // Rules where the current class is the source, so the far end is the target class.
            for (RelationRuleInfo rule : rules) {
                // An empty list from the cache simply adds nothing, so a class with no rules gets
                // no next nodes from this pass.
                ruleMap.add(rule.getRelationNum() + rule.getTargetClassID());
            }
        } catch (RemoteException e) {
            PmCciLogHelper.logException(CLASS, METHOD, e);
        } catch (MXException e) {
            PmCciLogHelper.logException(CLASS, METHOD, e);
        }
        // Runs even if the previous block failed, since each side is caught separately.
        try {
            // then put all relevant target values in
            List<RelationRuleInfo> rules = promotionScope.getRelationRulesForClassID(actCI.getString("CLASSSTRUCTUREID"),
                                                                                     false);
            // Rules where the current class is the target, so the far end is the source class.
            for (RelationRuleInfo rule : rules) {
                // Both sides share one set, so a key added from either direction matches relations
                // found in either loop below.
                ruleMap.add(rule.getRelationNum() + rule.getSourceClassID());
            }
        } catch (RemoteException e) {
            PmCciLogHelper.logException(CLASS, METHOD, e);
        } catch (MXException e) {
            PmCciLogHelper.logException(CLASS, METHOD, e);
        }

        // in here, evaluate if traversal should be added
        try {
            // touch all relationships for an source relationship and determine
            // if it should be added at this point
            MboSetRemote msr = ((CCIActCIRemote) actCI).getSourceRelations();
            // Walks every outgoing relation instance of the current node; only those whose
            // relation number and target class form a cached key are followed.
            MboSetEnumeration mse = new MboSetEnumeration(msr);
            while (mse.hasMoreElements()) {
                MboRemote relation = (MboRemote) mse.nextMbo();

                // get the destination element, just based on if it's actual or
                // not (we know it's similar based upon a relationrule)
                MboSetRemote tgtset =
                    relation.getMboSet(actual ? "TARGETACTCI" : "TARGETCI");
                // Only the first row of the related set is taken as the far end of the relation.
                MboRemote tgtActCI = tgtset.getMbo(0);

                // if value if correct object in the hashmap for traversal,
                // append relationship instance
                if (ruleMap.contains(relation.getString("RELATIONNUM") +
                                     tgtActCI.getString("CLASSSTRUCTUREID"))) {
                    // nextNodes and nextRelations are appended in step, so index i of one pairs
                    // with index i of the other.
                    traversalState.nextNodes.add(tgtActCI);
                    traversalState.nextRelations.add(relation);
                }
            }
        } catch (RemoteException e) {
            // Any failure stops scanning the remaining source relations, but nodes already added
            // are kept and the target relation scan still runs.
            PmCciLogHelper.logException(CLASS, METHOD, e);
        } catch (MXException e) {
            PmCciLogHelper.logException(CLASS, METHOD, e);
        }

        // in here, evaluate if traversal should be added
        try {
            // touch all relationships for an target relationship and determine
            // if it should be added at this point
            MboSetRemote msr = ((CCIActCIRemote) actCI).getTargetRelations();
            // Same filter for incoming relations, with the far end being the source node.
            MboSetEnumeration mse = new MboSetEnumeration(msr);
            while (mse.hasMoreElements()) {
                MboRemote relation = (MboRemote) mse.nextMbo();

                // get the source element, just based on if it's actual or not
                // (we know it's similar based upon a relationrule)
                MboSetRemote srcset =
                    relation.getMboSet(actual ? "SOURCEACTCI" : "SOURCECI");
                MboRemote srcActCI = srcset.getMbo(0);

                // if value if correct object in the hashmap for traversal,
                // append relationship instance
                if (ruleMap.contains(relation.getString("RELATIONNUM") +
                                     srcActCI.getString("CLASSSTRUCTUREID"))) {
                    // Kept in step with nextRelations, as in the source loop.
                    traversalState.nextNodes.add(srcActCI);
                    traversalState.nextRelations.add(relation);
                }
            }
        } catch (RemoteException e) {
            PmCciLogHelper.logException(CLASS, METHOD, e);
        } catch (MXException e) {
            PmCciLogHelper.logException(CLASS, METHOD, e);
        }
    }

    @Override
    public boolean isCancelled() {
        // This scope never reports cancellation, so a traversal ends only when no next items
        // remain.
        return false;
    }

    /**
     * This class builds a local cache off of some table from Maximo. It is expected to be growly linearly with the
     * number of relationrules and templates within Maximo
     */
    public static class CCITraversalCache {
        /**
         * Logging tag for this nested cache.
         */
        private final Class<CCITraversalCache> CLASSNAME =
            CCITraversalCache.class;
        /**
         * Keyed by class id; each entry keeps the rules where that class is the source and,
         * separately, where it is the target.
         */
        HashMap<String, RelationRuleHashObject> relationRuleCache;
        /**
         * Holds both directions of each template row, CI class to actual CI class and back, so any
         * class id in scope is a key.
         */
        HashMap<String, String> templateCache;

        /**
         * Main method to populate both the template and relationrule table cache.
         */
        public void populateCacheForPromotion(String topAuthCIClass) {
            // Templates must be loaded first: their keys form the class id list and the validity
            // check used for the relation rules.
            templateCache = populateTemplate(topAuthCIClass);
            relationRuleCache = populateRelationRules(templateCache);
        }

        /**
         * Populate the CCITemplate table cache hashmap with necessary field information for traversal. Will store a
         * cache table row twice, also with the key reversed
         *
         * @param topAuthCIClass top class in the authorized scope
         *
         * @return HashMap<String, String> hashmap which contains the class mapping from CI to ACTCI templates and
         *          vice versa
         */
        private HashMap<String, String> populateTemplate(String topAuthCIClass) {
            final String METHOD = "populateTemplate";
            PmCciLogHelper.debugEntry(CLASSNAME, METHOD,
                                      "TOPAUTHCICLASS = " + topAuthCIClass);
            // Stays empty if the query fails, which in turn leaves the relation rule cache with no
            // entries.
            HashMap<String, String> templateCache =
                new HashMap<String, String>();

            CITemplateSetRemote templateSet = null;
            try {
                // get CITemplate table and search off the class id of the
                // object name
                templateSet = (CITemplateSetRemote) MXServer.getMXServer().getMboSet("CITEMPLATE",
                                                                                             MXServer.getMXServer().getSystemUserInfo());

                SqlFormat sqlf =
                    new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),
                                  "TOPCICLASSID=:1");
                // Bound through SqlFormat, so the top class id is not spliced into the where
                // clause text.
                sqlf.setObject(1, "CITEMPLATE", "TOPCICLASSID",
                               topAuthCIClass);

                templateSet.setWhere(sqlf.format());

                // iterate through all returned values, and now map the values
                // for later comparison on relationrules.
                MboSetEnumeration mse = new MboSetEnumeration(templateSet);
                while (mse.hasMoreElements()) {
                    CITemplateRemote
                            ciTemplateMbo = (CITemplateRemote) mse.nextMbo();
                    // store result set in hashmap, first forward and then
                    // reverse the values
                    templateCache.put(ciTemplateMbo.getString("CICLASSID"),
                                      ciTemplateMbo.getString("ACTCICLASSID"));
                    // Reverse mapping; if one class id shows up in several rows, the later put
                    // overwrites the earlier value.
                    templateCache.put(ciTemplateMbo.getString("ACTCICLASSID"),
                                      ciTemplateMbo.getString("CICLASSID"));

                    PmCciLogHelper.debugNote(CLASS, METHOD,
                                             "Storing Template Row: CICLASSID = " +
                                             ciTemplateMbo.getString("CICLASSID") +
                                             "ACTCICLASSID = " +
                                             ciTemplateMbo.getString("ACTCICLASSID"));
                }
            } catch (RemoteException e) {
                PmCciLogHelper.logException(CLASSNAME, METHOD, e);
            } catch (MXException e) {
                PmCciLogHelper.logException(CLASSNAME, METHOD, e);
            } finally {
                closeSet(templateSet, METHOD);
            }

            PmCciLogHelper.debugExit(CLASSNAME, METHOD, "");
            // May be partly filled if an exception came partway through the loop.
            return templateCache;
        }

        /**
         *
         * Populate the RelationRule table cache hashmap with necessary field information for traversal. Will store a
         * cache table row as the source and reverse the source and destination. templates.
         *
         * @param templateCache contains the hashmap with the relationship relationships and is used to ensure that their
         *                      is at least one template mapping for its creation.
         *
         * @return HashMap<String, RelationRuleHashObject> hashmap which contains the class mapping from source
         *                                                 relationships to targets.
         *
         */
        private HashMap<String, RelationRuleHashObject> populateRelationRules(HashMap<String,
                                                                                      String> templateCache) {
            final String METHOD = "populateRelationRules";
            PmCciLogHelper.debugEntry(CLASSNAME, METHOD, "");

            HashMap<String, RelationRuleHashObject> relationRuleCache =
                new HashMap<String, RelationRuleHashObject>();

            // Every class id, CI or actual CI, that appears in a template for this top class.
            Set<String> authClassIDSet = templateCache.keySet();
            Iterator<String> i = authClassIDSet.iterator();
            String ids = null;
            // Builds a quoted, comma separated list such as 'A','B' for the IN clauses below. With
            // no templates it stays empty, giving "in ()".
            StringBuffer sb = new StringBuffer();
            while (i.hasNext()) {
                String authClassID = i.next();
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append("'");
                // escape quotes so the class id stays a single SQL literal
                sb.append(authClassID == null ? null : authClassID.replace("'", "''"));
                sb.append("'");
            }
            ids = sb.toString();

            RelationRulesSetRemote rrSourceSet = null;
            RelationRulesSetRemote rrTargetSet = null;
            try {
                rrSourceSet = (RelationRulesSetRemote) MXServer.getMXServer().getMboSet("RELATIONRULES",
                                                                                            MXServer.getMXServer().getSystemUserInfo());
                // get only where revrelationships flag is 0 and the class is in
                // the set of auth  relationrules
                SqlFormat sqlf =
                    new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),
                                  "sourceclass in (" + ids +
                                  ") and revrelationship=:1");
                // The source side query reads only rules with REVRELATIONSHIP 0.
                sqlf.setObject(1, "RELATIONRULES", "REVRELATIONSHIP", "0");
                rrSourceSet.setWhere(sqlf.format());
                // Raw flag value applied to both rule sets; its meaning is not shown here.
                rrSourceSet.setFlag(39L, true);

                // Iterate through the set of returned results for a source
                // field of a RelationRule.  The targat classes will create a list
                // stored in the hashmap for an authorized tree which contains
                // items which are the relationship rules as a source to
                // traversally map source to targets.
                MboSetEnumeration mse = new MboSetEnumeration(rrSourceSet);
                // Each class gets an entry, even an empty one, as soon as it is the source of any
                // returned rule.
                while (mse.hasMoreElements()) {
                    RelationRulesRemote rrMbo =
                        (RelationRulesRemote) mse.nextMbo();
                    String classId = rrMbo.getString("SOURCECLASS");

                    // set up a RRho instance and store the classid -> rrho
                    // mapping
                    RelationRuleHashObject rrho =
                        relationRuleCache.get(classId);
                    if (rrho == null) {
                        rrho = new RelationRuleHashObject();
                        relationRuleCache.put(classId, rrho);
                    }

                    // return the target class as the other item in the rr
                    // relationship. Validate that both clases have a template
                    // mapping, else is not valid
                    if (templateCache.containsKey(classId) &&
                        templateCache.containsKey(rrMbo.getString("TARGETCLASS"))) {
                        // Kept only when both ends have a template mapping, so getNextItems never
                        // matches an unmapped class.
                        rrho.getClassIsASourceList().add(new RelationRuleInfo(rrMbo.getString("SOURCECLASS"),
                                                                              rrMbo.getString("RELATIONNUM"),
                                                                              rrMbo.getString("TARGETCLASS")));

                        PmCciLogHelper.debugNote(CLASS, METHOD,
                                                 "For " + classId +
                                                 " as SOURCE, caching RR: SourceCLASS = " +
                                                 classId + ", RelationNum = " +
                                                 rrMbo.getString("RELATIONNUM") +
                                                 ", TargetCLASS = " +
                                                 rrMbo.getString("TARGETCLASS"));
                    }
                }
                // Closed before the second set is opened; if an exception is thrown earlier, the
                // finally block closes it.
                rrSourceSet.close();
                rrSourceSet = null;

                // Set up a seperate MboSet for traversing the RelationRules MboSet as the Target.
                rrTargetSet = (RelationRulesSetRemote) MXServer.getMXServer().getMboSet("RELATIONRULES",
                                                                                            MXServer.getMXServer().getSystemUserInfo());
                sqlf =
                        new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),
                                      "targetclass in (" + ids +
                                      ") and revrelationship=:1");
                // The target side query reads only rules with REVRELATIONSHIP 1, the opposite of
                // the source side query.
                sqlf.setObject(1, "RELATIONRULES", "REVRELATIONSHIP", "1");
                rrTargetSet.setWhere(sqlf.format());
                rrTargetSet.setFlag(39L, true);

                // Iterate through the set of returned results for a target field of a RelationRule.
                // The sourcr classes will create a list of RelationRuleInfo
                // stored in the hashmap for an authorized tree which contains
                // items which are the relationship rules source/target mappings.
                mse = new MboSetEnumeration(rrTargetSet);
                while (mse.hasMoreElements()) {
                    RelationRulesRemote rrMbo =
                        (RelationRulesRemote) mse.nextMbo();
                    // Here the entry is keyed by the target class, unlike the source loop.
                    String classId = rrMbo.getString("TARGETCLASS");

                    // return the source class as the other item in the rr
                    // relationship.
                    RelationRuleHashObject rrho =
                        relationRuleCache.get(classId);
                    if (rrho == null) {
                        rrho = new RelationRuleHashObject();
                        relationRuleCache.put(classId, rrho);
                    }

                    // return the source class as the other item in the rr
                    // relationship. Validate that both clases have a template
                    // mapping, else is not valid
                    if (templateCache.containsKey(rrMbo.getString("SOURCECLASS")) &&
                        templateCache.containsKey(classId)) {
                        // Same check that both ends have a template mapping as on the source side.
                        rrho.getClassIsATargetList().add(new RelationRuleInfo(rrMbo.getString("SOURCECLASS"),
                                                                              rrMbo.getString("RELATIONNUM"),
                                                                              classId));

                        PmCciLogHelper.debugNote(CLASSNAME, METHOD,
                                                 "For " + classId +
                                                 " as TARGET, caching RR: SourceCLASS = " +
                                                 rrMbo.getString("SOURCECLASS") +
                                                 ", RelationNum = " +
                                                 rrMbo.getString("RELATIONNUM") +
                                                 ", TargetCLASS = " +
                                                 classId);
                    }
                }
                rrTargetSet.close();
                rrTargetSet = null;
            } catch (RemoteException e) {
                PmCciLogHelper.logException(CLASSNAME, METHOD, e);
            } catch (MXException e) {
                // Logs under the outer class tag, unlike the other handlers in this method.
                PmCciLogHelper.logException(CLASS, METHOD, e);
            } finally {
                closeSet(rrSourceSet, METHOD);
                closeSet(rrTargetSet, METHOD);
            }

            PmCciLogHelper.debugExit(CLASSNAME, METHOD, "");
            // May hold only the source side entries if the target query failed.
            return relationRuleCache;
        }

        private void closeSet(MboSetRemote set, String method) {
            if (set == null) {
                return;
            }
            try {
                set.close();
            } catch (RemoteException e) {
                PmCciLogHelper.logException(CLASSNAME, method, e);
            } catch (MXException e) {
                PmCciLogHelper.logException(CLASSNAME, method, e);
            }
        }

        /**
         * Return the list of RelationRules keyed off the given class id

         * @param authClassID An authorized city class id
         * @param isSource true if RRs are to be retrieved that have that class on the source side of the RR, false
         *                 if the desired classes are on the destination side.
         *
         * @return ArrayList<RelationRuleInfo>
         */
        public ArrayList<RelationRuleInfo> getRelationRulesForClassID(String authClassID,
                                                                      boolean isSource) {
            ArrayList<RelationRuleInfo> rrInfoList = null;
            // Throws NullPointerException if the cache was never populated.
            RelationRuleHashObject rrho = relationRuleCache.get(authClassID);
            // An unknown class gets a new empty list, never null, so callers can loop over it
            // without a check.
            if (rrho == null) {
                // class has no cached relation rules
                return new ArrayList<RelationRuleInfo>();
            }
            if (isSource) {
                rrInfoList = rrho.getClassIsASourceList();
            } else {
                rrInfoList = rrho.getClassIsATargetList();
            }
            // This is the cached list itself, so a change made by a caller changes the cache.
            return rrInfoList;
        }

        /**
         * Retrieves a list of relationRules which are of a given act class id and has a source/target of a cooreeponding
         * target/source value.
         *
         * @param actClassID  An actual city class id
         * @param isSource    true if RRs are to be retrieved that have that class on the source side of the RR, false
         *                    if the desired classes are on the destination side.
         *
         * @return            ArrayList<RelationRuleInfo> or null if the actClassID parameter is
         *                                                not a recognized class id.
         */
        public ArrayList<RelationRuleInfo> getRelationRulesForActClassID(String actClassID,
                                                                         boolean isSource) {
            ArrayList<RelationRuleInfo> rrInfoList = null;
            // Maps through the template cache to the paired class id before the lookup.
            String authClassID = templateCache.get(actClassID);
            if (authClassID != null) {
                rrInfoList = getRelationRulesForClassID(authClassID, isSource);
            }
            // Returns null only when actClassID has no template mapping; a mapped class with no
            // rules gets an empty list.
            return rrInfoList;
        }

        public HashMap<String, String> getTemplateCache() {
            return templateCache;
        }

        /**
         * Dumps every cached rule to standard output; the parameter is not used.
         */
        public void testOutPut(String topAuthCIClass) {
            // print out the contents of the relationrule cache
            Set<String> authClassIDSet = templateCache.keySet();
            Iterator<String> w = authClassIDSet.iterator();

            while (w.hasNext()) {
                String authClassID = w.next();

                ArrayList<RelationRuleInfo> sourceList =
                    getRelationRulesForClassID(authClassID, true);
                ArrayList<RelationRuleInfo> targetList =
                    getRelationRulesForClassID(authClassID, false);

                for (int i = 0; i < sourceList.size(); i++) {
                    System.out.println("RelationRule as with " + authClassID +
                                       " as source: " +
                                       sourceList.get(i).getSourceClassID() +
                                       ", " + sourceList.get(i).getRelationNum() +
                                       ", " + sourceList.get(i).getTargetClassID());
                }

                for (int i = 0; i < targetList.size(); i++) {
                    System.out.println("RelationRule as with " + authClassID +
                                       " as target: " +
                                       targetList.get(i).getSourceClassID() + ", " +
                                       targetList.get(i).getRelationNum() + ", " +
                                       targetList.get(i).getTargetClassID());
                }
            }
        }

        /**
         * Data structure which contains a classid and its corresponding relationrules mapped by source and target.
         */
        public static class RelationRuleHashObject {
            /**
             * Unused label string.
             */
            private static final String CLASSNAME =
                "RelationRuleHashObject";
            private ArrayList<RelationRuleInfo> classIsASourceList =
                new ArrayList<RelationRuleInfo>();
            private ArrayList<RelationRuleInfo> classIsATargetList =
                new ArrayList<RelationRuleInfo>();


            /**
             * Return the list of RelationRule objects keyed off the source class ID

             * @return Collection<RelationRuleInfo>
             */
            public ArrayList<RelationRuleInfo> getClassIsASourceList() {
                return classIsASourceList;
            }

            /**
             * Return the list of RelationRule objects keyed off the destination class ID

             * @return Collection<RelationRuleInfo>
             */
            public ArrayList<RelationRuleInfo> getClassIsATargetList() {
                return classIsATargetList;
            }
        }
    }
    ;
}
