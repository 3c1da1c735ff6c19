/*
 * A query-by-example bean that keeps classification hierarchy path attributes apart from the
 * ordinary QBE attributes. Attributes that PmChgFSCClassificationHelper.isClassificationString
 * accepts are held as text in the local qbeAttributes table under upper-cased keys, and every
 * other attribute goes to the superclass setQbe. When the query runs, processDefaultExec turns
 * each stored path into a class structure id through the ASSETCATALOG service and sets it on a
 * prefixed ancestor or classstructureid QBE. After the query it puts the path text back and
 * records it in the app instance under "classificationlist". initialize reloads that map, and the
 * clear and restore overrides replace it with an empty map, so the paths persist across reopening
 * the dialog until one of those actions runs.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.QbeBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.session.WebClientSession;

/**
 * Query bean that treats classification hierarchy path attributes separately from the regular QBE attributes.
 */
public class PmChgFSCClassificationBean extends QbeBean {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n"
            + "(C)Copyright Sample Vendor 2007, 2012.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n" + "\n";

    /**
     * Source class passed to every PmChgLogHelper call in this bean.
     */
    private final static Class CLASS = PmChgFSCClassificationBean.class;

    /**
     * Resets the QBE, takes over the QBE attributes of the results bean (or the app bean if there is no results bean) and restores
     * the classification values stored in the app instance.
     */
    @Override
    protected void initialize() throws MXException, java.rmi.RemoteException {
        String METHOD = "initialize";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        // super.initialize is not called, only resetQbe.
        resetQbe();
        if (mboSetRemote != null) {
            mboSetRemote.setQueryBySiteQbe();
        }

        // The QBE state is copied from the results bean when the app has one, otherwise from the
        // app bean; processDefaultExec uses the same fallback.
        DataBean results = app.getResultsBean();
        if (results == null) {
            results = app.getAppBean();
        }
        saveFetchData = results.canFetchData();
        // setQbeAttributes keeps the classification entries already held and skips classification
        // keys in the incoming table, so paths come only from the local table and the app
        // instance.
        setQbeAttributes(results.getQbeAttributes());
        // Runs after setQbeAttributes so that stored paths overwrite any classification entry with
        // the same key that was preserved there.
        loadClassificationListFromAppInstance();
        setQueryNameBeforeReviseAction(results.getCurrentQueryName());
        // The snapshot includes the reloaded classification entries; qbecancel removes
        // classification keys from this snapshot again.
        setQbeAttributesBeforeReviseAction(getQbeAttributes());

        reset();

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Records a picked classification. The path text is stored under the upper-cased attribute
     * name, which is where getQbe reads it for display. The class structure id becomes the value
     * of the prefix plus "CLASSANCESTOR.ancestor". Attributes that are not classification strings
     * are ignored.
     */
    public void updateClassstructure(final String classStructureId, final String hiearchypath, final String attributeName) throws MXException,
            RemoteException {

        final String METHOD = "updateClassstructure";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "classStructureId=" + classStructureId + ", hierarchypath=" + hiearchypath
                + ", attributeName=" + attributeName);

        // Creates the table on demand so that the put below does not fail when no table exists
        // yet.
        if (qbeAttributes == null) {
            qbeAttributes = new Hashtable<String, String>();
        }

        // -------------------------------------
        // OVERRIDE to deal with the special
        // classificationa attributes.
        // -------------------------------------
        if (!PmChgFSCClassificationHelper.isClassificationString(attributeName)) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Attribute " + attributeName + " is not a classification string");
            return;
        }

        qbeAttributes.put(attributeName.toUpperCase(), hiearchypath);
        final String prefix = PmChgFSCClassificationHelper.getClassificationStringPrefix(attributeName);
        PmChgLogHelper.debugNote(CLASS, METHOD, "prefix = " + prefix);

        // setQbe itself decides, through isClassificationString, whether this name is stored
        // locally or passed to the superclass.
        setQbe(prefix + "CLASSANCESTOR.ancestor", classStructureId);
        // Flag 512 is set to true after each change to the QBE values made in this class.
        tableStateFlags.setFlag(512L, true);

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    public void clearClassification() throws MXException, RemoteException {
        final String METHOD = "clearClassification";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // The attribute name comes from the "dataattribute" property of the component that raised
        // the current event, so this method depends on being invoked from a UI event.
        final String attributeName = clientSession.getCurrentEvent().getSourceComponentInstance().getProperty("dataattribute");
        PmChgLogHelper.debugNote(CLASS, METHOD, "attributeName = " + attributeName);

        // -------------------------------------
        // OVERRIDE to deal with the special
        // classificationa attributes.
        // -------------------------------------
        if (!PmChgFSCClassificationHelper.isClassificationString(attributeName)) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Attribute " + attributeName + " is not a classification string");
            return;
        }

        // The key is upper-cased here, as in updateClassstructure and setQbe, so a mixed-case
        // dataattribute clears the same entry.
        qbeAttributes.put(attributeName.toUpperCase(), "");
        tableStateFlags.setFlag(512L, true);

        final String prefix = PmChgFSCClassificationHelper.getClassificationStringPrefix(attributeName);
        PmChgLogHelper.debugNote(CLASS, METHOD, "prefix = " + prefix);

        // Both the ancestor and the id QBE are cleared because processDefaultExec sets one or the
        // other, depending on whether the path contained '='.
        setQbe(prefix + "CLASSANCESTOR.ancestor", "");
        setQbe(prefix + "CLASSSTRUCTUREID", "");

        tableStateFlags.setFlag(512L, true);
        // Queues a refresh so the cleared field is shown again after the QBE change.
        sessionContext.queueRefreshEvent();
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Returns a string representing the specified field in the query (QBE) bean. This method uses the field's QBE attributes to
     * return the selected field. If the data storage is reloaded, this method will refill the query (QBE) beans given the field
     * name.
     */
    @Override
    public synchronized String getQbe(final String attribute) {

        final String METHOD = "getQbe";
        try {
            // Without an MboSet the result is an empty string. Exceptions from getMboSet are
            // swallowed and the lookup carries on.
            if (getMboSet() == null) {
                return "";
            }
        } catch (final Exception e) {

        }
        //
        addQbeAttribute(attribute);
        //
        if (refreshQbe) {
            if (!qbeAttributes.isEmpty()) {
                // The keys are copied in enumeration order so that values[x] from the MboSet
                // belongs to attributeList[x].
                final String[] attributeList = new String[qbeAttributes.size()];
                int i = 0;
                for (final Enumeration<String> enumit = qbeAttributes.keys(); enumit.hasMoreElements(); i++) {
                    final String name = enumit.nextElement();
                    attributeList[i] = name;
                }

                try {
                    // Values are fetched for all keys, but only non-classification keys take them,
                    // so the path texts held locally are not replaced by what the MboSet reports.
                    final String[] values = mboSetRemote.getQbe(attributeList);
                    for (int x = 0; x < values.length; x++) {
                        // -------------------------------------
                        // OVERRIDE to deal with the special
                        // classificationa attributes.
                        // -------------------------------------
                        if (!PmChgFSCClassificationHelper.isClassificationString(attributeList[x])) {
                            qbeAttributes.put(attributeList[x], values[x] == null ? "" : values[x]);
                        } else {
                            PmChgLogHelper.debugNote(CLASS, METHOD, "Attribute " + attributeList[x] + " is a classification string, skip");
                        }
                    }
                } catch (final Exception e) {
                }
                // Cleared even after a swallowed exception, so a failed refresh is not retried
                // until refreshQbe is set again elsewhere.
                refreshQbe = false;
            }
        }
        // Lookups are upper-cased to match the keys written by setQbe and updateClassstructure. A
        // missing key yields "".
        final String val = qbeAttributes.get(attribute.toUpperCase());
        return val == null ? "" : val;
    }

    @Override
    public int defaultExec() throws MXException, java.rmi.RemoteException {
        final String METHOD = "defaultExec";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // While a long operation is pending, runLongOpQuery decides, and processDefaultExec runs
        // only when it returns true. Otherwise the query is processed at once. The method returns
        // 1 whenever it finishes without an exception.
        if (!clientSession.hasLongOpCompleted()) {
            if (clientSession.runLongOpQuery(this, "defaultExec", false, "")) {
                processDefaultExec();
            }
        } else {
            processDefaultExec();
        }
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }

    private void processDefaultExec() throws MXException, java.rmi.RemoteException {
        final String METHOD = "processDefaultExec";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        DataBean results = app.getResultsBean();
        if (results == null) {
            results = app.getAppBean();
        }
        if (results instanceof ResultsBean) {
            ((ResultsBean) results).setResetFromQbeclearInit(false);
        }

        final MboSetRemote rmboset = results.getMboSet();

        // Registers the MboSet and the results bean with the app as the targets for cancelling
        // this query.
        app.setQueryCancelMboset(rmboset);
        app.setQueryCancelResultsBean(results);
        final String resultsetQueryTimeOutValue = MXServer.getMXServer().getProperty("webclient.ResultSetQueryTimeout");
        // The timeout property is parsed with Integer, so a missing or non-numeric value throws
        // NumberFormatException here.
        rmboset.setQueryTimeout(new Integer(resultsetQueryTimeOutValue).intValue());

        // reset the filter status
        ((AppBean) app.getAppBean()).setFilterCleared();
        // The results QBE is reset before the classification QBE values are worked out and the
        // query is applied.
        results.resetQbe();
        // -------------------------------------
        // OVERRIDE to deal with the special
        // hierarchy path attributes.
        // -------------------------------------
        // Get all the classification related Keys
        final HashMap<String, String> classMap = PmChgFSCClassificationHelper.getClassificationKeysAndValues(qbeAttributes);
        for (final Iterator<String> it = classMap.keySet().iterator(); it.hasNext();) {
            final String classKey = it.next();
            PmChgLogHelper.debugNote(CLASS, METHOD, "classKey = " + classKey);
            final String classKeyPrefix = PmChgFSCClassificationHelper.getClassificationStringPrefix(classKey);
            PmChgLogHelper.debugNote(CLASS, METHOD, "classKeyPrefix = " + classKeyPrefix);

            final String hierarchy = qbeAttributes.get(classKey);
            PmChgLogHelper.debugNote(CLASS, METHOD, "hierarchy = " + hierarchy);

            // An empty path only clears the ancestor QBE (see the else branch). A non-empty path
            // is resolved to a class structure id.
            if (!hierarchy.equals("")) {

                // ----------------------------
                // go get the classstructure
                // ----------------------------
                setQbe(classKeyPrefix + "CLASSSTRUCTUREID", "");
                setQbe(classKeyPrefix + "CLASSANCESTOR.ancestor", "");
                setQbeExactMatch(false);

                // Text after the first '=' with leading blanks removed, or null when there is no
                // '='. For example "= ABC" gives "ABC" and "ABC" gives null. The lookup then uses
                // "ABC" in both cases.
                final String realHierarchy = getRealHiearchyString(hierarchy);
                PmChgLogHelper.debugNote(CLASS, METHOD, "realHierarchy = " + realHierarchy);
                String whichStr = null;
                if (realHierarchy == null) {
                    whichStr = hierarchy;
                } else {
                    whichStr = realHierarchy;
                }

                MboRemote classStructMbo = null;
                // When the helper derives an object name from the key, the catalog lookup is made
                // with that name. Otherwise the path-only overload is used.
                final String objectName = PmChgFSCClassificationHelper.getObjectNameFromClassKey(classKey.toUpperCase());
                if (objectName != null) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "Calling ASSETCATALOG service with objectName=" + objectName
                            + ", whichStr=" + whichStr);
                    classStructMbo = ((AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG")).getClassStructureFromPath(
                            sessionContext.getMXSession().getUserInfo(), whichStr, objectName);
                } else {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "Calling ASSETCATALOG service with whichStr=" + whichStr);
                    classStructMbo = ((AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG")).getClassStructureFromPath(
                            sessionContext.getMXSession().getUserInfo(), whichStr);
                }
                // now set the QBE to the classstructure id, a marker value if none found
                String classStructId = "";
                // A path with no matching class structure still gets a non-empty id value, the
                // marker "--NOTFOUND--", instead of an empty one.
                if (classStructMbo == null) {
                    classStructId = "--NOTFOUND--";
                } else {
                    classStructId = classStructMbo.getString("classstructureid");
                }
                PmChgLogHelper.debugNote(CLASS, METHOD, "classStructId = " + classStructId);
                if ((getQbeAttributes().containsKey(classKey)) & (!hierarchy.equals(""))) {

                    // The key is removed from both getQbeAttributes() and qbeAttributes so that
                    // the setQbe calls below are not combined with the path text.
                    getQbeAttributes().remove(classKey); // so that addQbe will work
                    qbeAttributes.remove(classKey);

                    // now reset to the classificationid as appropriate
                    if (realHierarchy == null) {
                        // equals
                        setQbe(classKeyPrefix + "CLASSANCESTOR.ancestor", classStructId);
                    } else {
                        // not equals
                        setQbe(classKeyPrefix + "classstructureid", classStructId);
                        setQbeExactMatch(true);
                    }
                }
            } else {
                // was an empty entry, so clear the ancestor qbe
                setQbe(classKeyPrefix + "CLASSANCESTOR.ancestor", "");
            }
        }
        // end of class structure keys
        //
        // -------------------------------------
        // END OVERRIDE for hierarchy path attributes
        // -------------------------------------

        String queryname = results.getCurrentQueryName();

        // An empty query name or the localized ALL_RECORDS message clears the user where clause.
        // Any other name is applied as a saved query.
        final String allrecord = clientSession.getMaxMessage("jspmessages", "ALL_RECORDS").getMessage();
        if (queryname.equals(allrecord)) {
            results.setUserWhere("");
        } else if (queryname.equals("") || queryname.equals(allrecord)) {
            results.setUserWhere("");
        } else {
            results.useQuery(queryname);
        }

        checkQuery(results);

        // -------------------------------------
        // OVERRIDE on keys
        // add back to how it was...
        // -------------------------------------
        for (final Iterator<String> it = classMap.keySet().iterator(); it.hasNext();) {
            final String classKey = it.next();
            final String hierarchy = classMap.get(classKey);
            PmChgLogHelper.debugNote(CLASS, METHOD, "classKey=" + classKey + ", hierarchy=" + hierarchy);

            qbeAttributes.put(classKey, hierarchy);
            // save in the appInstance
            addClassificationToAppInstance(classKey, hierarchy);
        }

        WebClientSession.checkResults(results, clientSession, app);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Sets the qbe attributes of the bean.
     */
    @Override
    public synchronized void setQbeAttributes(final Hashtable newQbeAttributes) throws MXException {
        final String METHOD = "setQbeAttributes";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "qbeAttributes=" + qbeAttributes + ", newQbeAttributes=" + newQbeAttributes);

        // preserve existing classification values
        HashMap<String, String> map = PmChgFSCClassificationHelper.getClassificationKeysAndValues(qbeAttributes);
        clearQbeAttributes();
        Map.Entry<String, String> keyEntry;
        String key;
        String value;
        for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
            keyEntry = it.next();
            key = keyEntry.getKey();
            value = keyEntry.getValue();
            PmChgLogHelper.debugNote(CLASS, METHOD, "key=" + key + ", value=" + value);

            qbeAttributes.put(key, value);
        }

        // With a null table only the preserved classification entries remain.
        if (newQbeAttributes == null) {
            PmChgLogHelper.debugExit(CLASS, METHOD, "");
            return;
        }

        // -------------------------------------
        // OVERRIDE to deal with the special
        // hierarchy path attributes.
        // -------------------------------------
        for (final Enumeration<String> enumit = newQbeAttributes.keys(); enumit.hasMoreElements();) {
            final String qbeCol = enumit.nextElement();
            final String qbeVal = (String) newQbeAttributes.get(qbeCol);

            // Classification keys in the incoming table are skipped, and non-classification
            // entries with a null value according to Utility.isNull are not set.
            if (!PmChgFSCClassificationHelper.isClassificationString(qbeCol)) {
                if (!Utility.isNull(qbeVal)) {
                    setQbe(qbeCol, qbeVal);
                }
            } else {
                PmChgLogHelper.debugNote(CLASS, METHOD, "Attribute " + qbeVal + " is a classification string, skip");
            }
        }

        // Clears flag 256 and multiQbe, then sets flag 512 as after the other QBE changes in this
        // class.
        tableStateFlags.setFlag(256L, false);
        multiQbe = "";

        tableStateFlags.setFlag(512L, true);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    @Override
    public int clearqryandfld() throws MXException, RemoteException {
        // Each clear and restore action below first replaces the stored classification list, so
        // the next initialize has no paths to reload.
        clearClassificationListInAppInstance();
        return super.clearqryandfld();
    }

    @Override
    public int clearqryandfldExec() throws MXException, java.rmi.RemoteException {
        clearClassificationListInAppInstance();
        return super.clearqryandfldExec();
    }

    @Override
    public int clearfield() throws MXException, RemoteException {
        clearClassificationListInAppInstance();
        return super.clearfield();
    }

    @Override
    public int clearfieldExec() throws MXException, java.rmi.RemoteException {
        clearClassificationListInAppInstance();
        return super.clearfieldExec();
    }

    @Override
    public int restoredefaultqry() throws MXException, RemoteException {
        clearClassificationListInAppInstance();
        return super.restoredefaultqry();
    }

    @Override
    public int restoredefaultqryExec() throws MXException, java.rmi.RemoteException {
        clearClassificationListInAppInstance();
        return super.restoredefaultqryExec();
    }

    @Override
    public int qbeclear() throws MXException, RemoteException {
        clearClassificationListInAppInstance();
        // Also empties the local attribute table before the superclass clear.
        clearQbeAttributes();
        return super.qbeclear();
    }

    @Override
    public int qbeclearExec() throws MXException, java.rmi.RemoteException {
        clearClassificationListInAppInstance();
        // After emptying the stored list, this override delegates to qbeclearClassificationExec,
        // not to qbeclearExec.
        return super.qbeclearClassificationExec();
    }

    @Override
    public void setQbe(final String attribute, final String expression) throws MXException {
        final String METHOD = "setQbe";

        // Classification attributes bypass the superclass and are stored as raw text under the
        // upper-cased name. All other attributes go to super.setQbe.
        if (PmChgFSCClassificationHelper.isClassificationString(attribute)) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "attribute = " + attribute);
            qbeAttributes.put(attribute.toUpperCase(), expression);
        } else {
            super.setQbe(attribute, expression);
        }
    }

    private String getRealHiearchyString(final String hierarchy) throws MXException {
        final String METHOD = "getRealHiearchyString";
        String realHierarchy = null;
        // Only the first '=' counts. A value of "=" gives an empty string, and a value without '='
        // gives null.
        final int index = hierarchy.indexOf("=");
        if (index != -1) {
            realHierarchy = hierarchy.substring(index + 1);

            // strip off any leading blank chars
            boolean keepGoing = true;
            // Removes spaces one at a time. Tabs and other whitespace are kept.
            while (keepGoing) {
                if (realHierarchy.startsWith(" ")) {
                    realHierarchy = realHierarchy.substring(1);
                } else {
                    keepGoing = false;
                }
            }
        }
        return realHierarchy;
    }

    @Override
    public int qbecancel() throws MXException, java.rmi.RemoteException {
        final String METHOD = "qbecancel";

        // Classification keys are removed from the current table, the local table and the revise
        // snapshot before the superclass cancel runs. The app-instance list is left unchanged, so
        // initialize can reload those paths.
        ArrayList<String> list = PmChgFSCClassificationHelper.getClassificationKeys(getQbeAttributes());
        String key;
        for (Iterator<String> it = list.iterator(); it.hasNext();) {
            key = it.next();
            PmChgLogHelper.debugNote(CLASS, METHOD, "key = " + key);
            getQbeAttributes().remove(key);
            qbeAttributes.remove(key);
            getQbeAttributesBeforeReviseAction().remove(key);
        }

        return super.qbecancel();
    }

    private void loadClassificationListFromAppInstance() {
        // Copies each stored path into qbeAttributes under its stored key. When no list has been
        // stored yet, nothing is added.
        HashMap<String, String> classMap = (HashMap<String, String>) app.get("classificationlist");
        if (classMap != null) {
            Map.Entry<String, String> classKeyEntry;
            String classKey;
            String classValue;
            for (Iterator<Map.Entry<String, String>> it = classMap.entrySet().iterator(); it.hasNext();) {
                classKeyEntry = it.next();
                classKey = classKeyEntry.getKey();
                classValue = classKeyEntry.getValue();
                qbeAttributes.put(classKey, classValue);
            }
        }
    }

    private void addClassificationToAppInstance(final String classKey, final String classValue) {
        // The map is created and stored in the app on first use. Later calls add to that same map
        // object, so it is updated without another put.
        HashMap<String, String> classMap = (HashMap<String, String>) app.get("classificationlist");
        if (classMap == null) {
            classMap = new HashMap<String, String>();
            app.put("classificationlist", classMap);
        }
        classMap.put(classKey, classValue);
    }

    /**
     * Stores a new empty map instead of emptying the old one. processDefaultExec fills it again
     * the next time it runs.
     */
    private void clearClassificationListInAppInstance() {
        // yes, erase all, will be repopulated when user does default exec
        app.put("classificationlist", new HashMap<String, String>());
    }
}
