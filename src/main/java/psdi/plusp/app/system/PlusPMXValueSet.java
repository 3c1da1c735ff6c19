/*
 * Domain value set that builds scoped VALUEIDs and, through checkCompleteValues, fills in default
 * synonyms. The first pass sorts rows into deleted scoped defaults, global defaults (no org, site
 * or customer) and the rest, and records their VALUEIDs and default keys. When a scoped row was
 * added or a scoped default deleted, a second pass copies each global default into any missing
 * org, site or customer synonym. A warning that other applications may be affected is added
 * whenever something was deleted or copied. The row and field classes use getAppropriateValueId to
 * build every VALUEID.
 */
package psdi.plusp.app.system;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.app.system.MXValueSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.mbo.PlusPALNDomainInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPMXValueSet extends MXValueSet implements PlusPMXValueSetRemote {

    /**
     * Attribute names shared by the completeness check and the static VALUEID builders.
     */
    static final String PLUSPCUSTOMER = "PLUSPCUSTOMER";
    static final String ORGID = "ORGID";
    static final String SITEID = "SITEID";
    static final String VALUEID = "VALUEID";
    static final String DEFAULTS = "DEFAULTS";
    static final String MAXVALUE = "MAXVALUE";
    static final String VALUE = "VALUE";

    /**
     * Before saving, adds the missing organization, site and customer synonyms
     * of the global default values and warns that the change may affect other
     * applications.
     */
    public void checkCompleteValues() throws MXException, RemoteException {

        // Skips the whole check when the inherited toBeSaved flag is false.
        if (!toBeSaved) {
            return;
        }

        /*
         * Tasks to accomplish:
         * 1. From globals derive any required syncs.
         * 2. Recognize when a save or delete of a sync has occurred. Raise warning.
         * 3. Do not add and duplicate syncs.
         */

        boolean hadSave = false;
        boolean showWarning = false;
        // Global defaults that act as templates for the synonyms added in the second pass.
        Set<MboRemote> referenceGlobals = new HashSet<MboRemote>();
        // Keys from PlusPALNDomainInfo.getKey, one for each deleted scoped default, so rows with
        // the same site, org and customer are revisited later.
        Set<String> hitDeletedDomainSites = new HashSet<String>();

        // used in adding any required syncs from globals, a duplicate suggests a sync already exists
        Set<String> enforcingDefaults = new HashSet<String>();
        // VALUEIDs already present or already added. copySynonymValues checks them so it never
        // adds the same id twice.
        Set<String> neededDomainsById = new HashSet<String>();

        MboRemote domaininfo;
        // getMbo(index) returns null past the last row, so the loop covers every fetched row,
        // including rows marked for delete.
        for (int index = 0; (domaininfo = getMbo(index)) != null; index++) {
            // Deleting a scoped default must be checked before a plain delete. Otherwise it would
            // never be added to hitDeletedDomainSites.
            if (domaininfo.toBeDeleted() &&
                    domaininfo.getBoolean(DEFAULTS) &&
                    (!domaininfo.isNull(ORGID) || !domaininfo.isNull(PLUSPCUSTOMER))) {
                // deleting a customer or organization default, its synonym may have to be restored
                showWarning = true;
                hadSave = true;
                hitDeletedDomainSites.add(
                        PlusPALNDomainInfo.getKey(
                                domaininfo.getString("SITEID"),
                                domaininfo.getString("ORGID"),
                                domaininfo.getString("PLUSPCUSTOMER")));
            } else if (domaininfo.toBeDeleted()) {
                // any delete may affect other applications
                showWarning = true;
            } else if (domaininfo.getBoolean(DEFAULTS) &&
                    domaininfo.isNull(ORGID) &&
                    domaininfo.isNull(SITEID) &&
                    domaininfo.isNull(PLUSPCUSTOMER)) {
                // global default, used as the reference for synonyms
                referenceGlobals.add(domaininfo);
                if (domaininfo.toBeAdded()) {
                }
            } else {
                // Only newly added rows trigger the second pass. Edited existing rows still add
                // their VALUEID and default key.
                if (domaininfo.toBeSaved() && domaininfo.toBeAdded()) {
                    hadSave = true;
                }
                neededDomainsById.add(domaininfo.getString(VALUEID));
                // Example: default row with maxvalue HIGH, org ORG1, site S1 and customer C1 is
                // stored as HIGHORG1S1C1.
                if (domaininfo.getBoolean(DEFAULTS)) {
                    // an existing default, no synonym is added for the same key
                    enforcingDefaults.add(getMboKey(domaininfo));
                }
            }
        }

        // With no new scoped row and no deleted scoped default, no synonyms are added.
        if (hadSave) {

            // walk the set again and add the missing synonyms
            MboRemote domaininfo_1;
            for (int index = 0; (domaininfo_1 = getMbo(index)) != null; index++) {

                // && binds tighter than ||, so a row qualifies if it is new and scoped by org or
                // customer, or if it is kept and shares a site, org and customer key with a
                // deleted scoped default.
                if (domaininfo_1.toBeAdded() &&
                        (!domaininfo_1.isNull(ORGID) || !domaininfo_1.isNull(PLUSPCUSTOMER)) ||
                        !domaininfo_1.toBeDeleted() &&
                                hitDeletedDomainSites.contains(
                                        PlusPALNDomainInfo.getKey(
                                                domaininfo_1.getString(SITEID),
                                                domaininfo_1.getString(ORGID),
                                                domaininfo_1.getString(PLUSPCUSTOMER)))) {

                    // copy from global
                    // Note: referenceGlobals should have been filled earlier
                    for (MboRemote refMbo : referenceGlobals) {

                        // Default rows are compared with the global by maxvalue and other rows by
                        // value. A difference adds a synonym; a match marks the row itself as
                        // default.
                        if (domaininfo_1.getBoolean(DEFAULTS) && !refMbo.getString(MAXVALUE).equals(domaininfo_1.getString(MAXVALUE)) ||
                                !domaininfo_1.getBoolean(DEFAULTS) && !refMbo.getString(VALUE).equals(domaininfo_1.getString(VALUE))) {

                            // The synonym takes the row's org, site and customer, not the
                            // global's, so it scopes the global value to that row.
                            copySynonymValues(
                                    domaininfo_1.getBoolean("defaults"),
                                    refMbo,
                                    neededDomainsById,
                                    enforcingDefaults,
                                    domaininfo_1.getString(ORGID),
                                    domaininfo_1.getString(SITEID),
                                    domaininfo_1.getString(PLUSPCUSTOMER));
                            showWarning = true;
                        } else {
                            // the global default matches, mark this value as default
                            domaininfo_1.setValue(DEFAULTS, true, 11L);
                            // The inner loop runs once per global, so one row can be marked
                            // default by one global and still cause synonyms from others.
                            neededDomainsById.add(domaininfo_1.getString(VALUEID));
                        }
                    }
                }
            }
        }

        // Added as a warning, not thrown, so the save goes on.
        if (showWarning) {
            addWarning(new MXApplicationException("pluspdmadm", "domainValueChangeMayAffectOtherApps"));
        }

    }

    /**
     * Builds the VALUEID from the row's own org, site and customer.
     */
    public static String getAppropriateValueId(MboRemote maxvalue) throws RemoteException, MXException {
        return getAppropriateValueId(maxvalue,
                maxvalue.getString(ORGID),
                maxvalue.getString(SITEID),
                maxvalue.getString(PLUSPCUSTOMER));
    }

    /**
     * Joins maxvalue, org, site and customer with no separator. These keys are only compared with
     * each other.
     */
    private String getMboKey(MboRemote maxvalue) throws RemoteException, MXException {
        StringBuffer buidTesting = new StringBuffer(maxvalue.getString("maxvalue"));
        buidTesting.append(
                maxvalue.getString(ORGID)).append(
                maxvalue.getString(SITEID)).append(
                maxvalue.getString(PLUSPCUSTOMER));
        return buidTesting.toString();
    }

    private void copySynonymValues(
            boolean givenDefaultValue, MboRemote refMbo,
            Set<String> neededDomainsById, Set<String> enforcingDefaults,
            String orgId, String siteId, String customer)
            throws RemoteException, MXException {

        // Built from the global's domain and value with the target scope. Example: PRIORITY, 1,
        // ORG1, no site, customer C1 give PRIORITY|1|ORG1||C1.
        String proposeAlias = PlusPMXValueSet.getAppropriateValueId(refMbo, orgId, siteId, customer);

        // The default key is built from the global's maxvalue plus the target scope. It matches
        // getMboKey of an existing default with that maxvalue and scope, so no second default is
        // created there.
        if (neededDomainsById.contains(proposeAlias) ||
                enforcingDefaults.contains(getMboKey(refMbo) + orgId + siteId + customer)) {
            return;
        }
        neededDomainsById.add(proposeAlias);

        // The synonym becomes a new row of this set and is saved with it.
        MboRemote synonym = addAtEnd();

        synonym.setValue(MAXVALUE,
                refMbo.getString(MAXVALUE),
                11L);
        synonym.setValue(VALUE,
                refMbo.getString(VALUE),
                11L);
        synonym.setValue("description", refMbo.getString("description"), 11L);
        synonym.setValue("defaults", true, 11L);

        // The customer is written whenever it is non-null. Org is written only when non-empty, and
        // site only when an org was written.
        if (customer != null)
            synonym.setValue(PLUSPCUSTOMER, customer, 11L);

        if (orgId != null && !"".equals(orgId)) {
            synonym.setValue(ORGID, orgId, 11L);
            if (siteId != null && !"".equals(siteId)) {
                synonym.setValue(SITEID, siteId, 11L);
            }
        }

        // VALUEID is the proposed id that was checked and recorded above, so later rows see it in
        // neededDomainsById.
        synonym.setValue(VALUEID, proposeAlias, 11L);
    }

    /* Builds DOMAINID|value|org|site|customer; org and site stay empty when there is no org,
       and are left out when there is neither an org nor a customer. */
    public static String getAppropriateValueId(
            MboRemote base, String orgId, String siteId,
            String customer)
            throws RemoteException, MXException {

        // Examples with domain PRIORITY and value 1: no scope gives PRIORITY|1, customer C1 alone
        // gives PRIORITY|1|||C1, and org ORG1 with site S1 gives PRIORITY|1|ORG1|S1.
        StringBuffer sb = new StringBuffer().
                append(base.getString("DOMAINID")).append('|').
                append(base.getString("value"));

        String orgSiteTarget = "";
        // A site is used only together with an org; without an org it is ignored.
        if (orgId != null && orgId.length() > 0) {
            sb.append('|').append(orgId).append('|');
            if (siteId != null && siteId.length() > 0) {
                sb.append(siteId);
            }
        } else {
            // Filled in only if a customer follows, so an id with no scope ends right after the
            // value.
            orgSiteTarget = "||";
        }

        if (customer != null && customer.length() > 0) {
            if (orgSiteTarget.length() > 0) {
                sb.append(orgSiteTarget);
            }
            sb.append('|').append(customer);
        }

        return sb.toString();
    }

    public PlusPMXValueSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Each row loaded or added to this set is a PlusPMXValue, which the field classes cast to.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusPMXValue(ms);
    }
    
    public void remove(MboRemote mbo) throws MXException, RemoteException {
        super.remove(mbo);
    }
}
