package com.ibm.tsd.util;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.util.MXException;

/**
 * Domain for a classification id attribute, listing CLASSSTRUCTURE rows, validating against them
 * and copying the picked row back into the record.
 */
public class FldClassificationId extends MAXTableDomain {
    TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    private static final Class CLASS = FldClassificationId.class;

    public FldClassificationId(MboValue mbv)
            throws MXException, RemoteException {

        super(mbv);
        final String METHOD = "FldClassificationId";
        comLogger.debugEntry(CLASS, METHOD);

        String thisAttrName = this.getMboValue().getAttributeName();
        // The bind names whichever attribute this domain is attached to, so the same class works
        // for any classification id field.
        setRelationship("CLASSSTRUCTURE", "classificationid = :" + thisAttrName);
        //set error message if regular list can't be obtained
        setErrorMessage("assetcatalog", "invalidclassification");
        //set mapping of lookup fields -> to list mbo
        setLookupKeyMapInOrder(new String[]{"classificationid", "classstructureid"}, new String[]{"classstructure.classificationid", "classstructure.classstructureid"});

        comLogger.debugExit(CLASS, METHOD);
    }

    /** set the value of this MboValue with data from
     * an MboValue in the lookup list
     */
    @Override
    public void setValueFromLookup(MboRemote sourceMbo)
            throws MXException, RemoteException {
        final String METHOD = "setValueFromLookup";
        comLogger.debugEntry(CLASS, METHOD);

        MboRemote mbo = getMboValue().getMbo();
        // Flag 18 is passed on all three writes; the id is set before classificationid so both
        // fields come from the same picked row.
        getMboValue("classstructureid").setValue(sourceMbo.getString("classstructureid"), 18L);
        // Written through the owning record's relationship, so the description shown follows the
        // chosen classification.
        mbo.setValue("classstructure.description_class", sourceMbo.getString("description"), 18L);
        getMboValue("classificationid").setValue(sourceMbo.getString("classificationid"), 18L);

        comLogger.debugExit(CLASS, METHOD);
    }

    /** return the lookup list limited to classifications used with
     *  the current object and matching its org and site
     */
    public MboSetRemote getList0()
            throws MXException, RemoteException {
        final String METHOD = "getList0";
        comLogger.debugEntry(CLASS, METHOD);

        MboRemote thisMbo = this.getMboValue().getMbo();

        //get the object name for the current mbo
        String objectName = thisMbo.getName();

        //get the orgid and siteid for the object.  If either
        //org or site is specified then add this condition to the
        //list criteria
        String orgSiteSql = getOrgSiteSql(thisMbo);

        String sql1 = " classstructureid in (select classstructureid from classusewith where objectname = :1)";

        // The object name goes in as a bind typed against MAXOBJECT.OBJECTNAME, not concatenated
        // into the SQL.
        SqlFormat sqf = new SqlFormat(this.getMboValue().getMbo().getUserInfo(), sql1);

        sqf.setObject(1, "MAXOBJECT", "OBJECTNAME",
                objectName);

        // getOrgSiteSql returns an empty string when neither org nor site is known; only then is
        // the "and" joiner left out.
        if (!orgSiteSql.equals("")) {
            setListCriteria(orgSiteSql + " and " + sqf.format());
        } else {
            setListCriteria(sqf.format());
        }

        comLogger.debugExit(CLASS, METHOD);
        return super.getList();
    }

    /**
     * Restricts the list to global classifications or to those
     * associated with the record's customer or its parent.
     * 
     * @see psdi.mbo.TableDomain#getList()
     */
    @Override
    public MboSetRemote getList()
            throws MXException, RemoteException {
        final String METHOD = "getList";
        comLogger.debugEntry(CLASS, METHOD);
  
        MboRemote thisMbo = this.getMboValue().getMbo();
        String customerField = "pluspcustomer";

        MboSetRemote list = getList0();
        // The where clause is read back from the set so the extra condition is added on top of the
        // criteria already applied.
        String where = list.getWhere();

        StringBuilder sb = new StringBuilder(where);

        //join to the existing criteria, if any
        if (sb.length() > 0) {
            sb.append(" and ");
        }
        sb.append("(pluspisglobal=:yes");

        // Applies only when the object has a customer attribute and it holds a value; otherwise
        // only global classifications are listed.
        if (thisMbo.getThisMboSet().getMboSetInfo().getAttribute(customerField) != null && !thisMbo.isNull(customerField)) {
            //add existential check to ensure that customers in hierarchy are applicable
            //to the ppm mbo
            sb.append(new SqlFormat(thisMbo,
                    " or exists (select 1 from pluspcustomer,pluspcustassoc where pluspcustomer.customer = :" + customerField).format());

            // A classification qualifies if linked to the customer itself or to its parent, one
            // level up only.
            sb.append(" and (pluspcustomer.customer = pluspcustassoc.customer or pluspcustomer.parent = pluspcustassoc.customer) ");
            sb.append("and pluspcustassoc.ownertable = 'CLASSSTRUCTURE' and pluspcustassoc.ownerid = classstructure.classstructureuid )");
        }

        sb.append(")");

        list.setWhere(sb.toString());

        // Reset makes the set query again with the new where clause instead of returning rows
        // already fetched.
        list.reset();

        comLogger.debugExit(CLASS, METHOD);
        return list;
    }
    
    /**
     * Returns a formatted filter letting rows with no org/site through, plus rows matching the
     * record's org/site; empty string when neither is known.
     */
    private String getOrgSiteSql(MboRemote originatingObject)
            throws MXException, RemoteException {
        final String METHOD = "getOrgSiteSql";
        comLogger.debugEntry(CLASS, METHOD);

        //use the site and org of the originating mbo
        String[] siteOrg = originatingObject.getSiteOrg();
        String originatingSiteId = siteOrg[0];
        String originatingOrgId = siteOrg[1];

        String sql = "";

        try {
            // Any failure while filling in org or site is swallowed, and whatever values were
            // found so far are still used.
            boolean isBasedOnTicket = originatingObject.isBasedOn("TICKET");
            ProfileRemote profile = originatingObject.getThisMboSet().getProfile();
            if (originatingOrgId == null || originatingOrgId.equals("")) {
                // Falls back to the record's own orgid field when getSiteOrg gives none; the cast
                // assumes the object is a Mbo.
                MboValue mbvOrg = ((Mbo) originatingObject).getMboValue("orgid");
                if (mbvOrg != null) {
                    originatingOrgId = originatingObject.getString("orgid");
                }

                //If orgid is not set, and we are based on a TICKET, then
                //get it from profile
                if (isBasedOnTicket && ( originatingOrgId == null || originatingOrgId.equals(""))) {                
                    // Tickets with no org yet take the profile's default insert org.
                    originatingOrgId = profile.getInsertOrg();
                }

            }

            if (originatingSiteId == null || originatingSiteId.equals("")) {
                MboValue mbvSite = ((Mbo) originatingObject).getMboValue("siteid");
                if (mbvSite != null) {
                    originatingSiteId = originatingObject.getString("siteid");
                }
                if (isBasedOnTicket && ( originatingSiteId == null || originatingSiteId.equals(""))) {                
                    originatingSiteId = profile.getInsertSite();
                }
            }
        } catch (Exception e) {
        } 
        if (originatingOrgId != null && !originatingOrgId.equals("")) {
            // Starts from an empty string, so the org condition needs no leading "and".
            sql = sql + "(orgid is null or (orgid is not null and orgid  = :1))";

            SqlFormat sqf = new SqlFormat(originatingObject.getUserInfo(), sql);

            sqf.setObject(1, "ORGANIZATION", "ORGID",
                    originatingOrgId);

            sql = sqf.format();
        }

        if (originatingSiteId != null && !originatingSiteId.equals("")) {
            // Preceded by "and" only when an org condition is already present.
            sql = sql + (sql.equals("") ? "" : " and ") + "(siteid is null or (siteid is not null and siteid  = :1))";

            // The whole string is reformatted; the org bind was already resolved in the earlier
            // pass, so :1 here is only the site.
            SqlFormat sqf = new SqlFormat(originatingObject.getUserInfo(), sql);

            sqf.setObject(1, "SITE", "SITEID",
                    originatingSiteId);

            sql = sqf.format();
        }

        comLogger.debugExit(CLASS, METHOD, sql);
        return sql;
    }

}
