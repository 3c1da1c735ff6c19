/*
 * Lookup domain that lets an item pick an attribute name from MAXATTRIBUTE, narrowed to the object
 * behind the item's asset attribute domain. getList follows ASSETATTRID to ASSETATTRIBUTE and
 * reads its domainid, then finds the matching MAXTABLEDOMAIN row. It restricts the list to that
 * row's objectname, and the chosen attributename is copied into tableattribute. When the field is
 * read-only, or any step finds nothing, the list is forced empty.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PmscFldTableAttribute extends MAXTableDomain
{

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";


	private static final Class CLASSNAME = PmscFldTableAttribute.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    public PmscFldTableAttribute(MboValue mbv)
        throws MXException
    {
        super(mbv);
        String METHOD = "PmscFldTableAttribute";
		log.debugEntry(CLASSNAME, METHOD);

        // Starts with no relationship condition; getList sets both relationship and list criteria
        // again on every call.
        setRelationship("MAXATTRIBUTE", "");
        setErrorMessage("assetcatalog", "invalid value");

        String target[] = {
            "tableattribute"
        };
        String source[] = {
            "attributename"
        };
        setLookupKeyMapInOrder(target, source);
		log.debugExit(CLASSNAME, METHOD);
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
    	String METHOD = "getList";
		log.debugEntry(CLASSNAME, METHOD);

        MboRemote itemspecv = getMboValue().getMbo();
        // This READONLY flag is the one the hidden-flag action sets. 1>2 is never true, so both
        // relationship and list return no rows.
        if (getMboValue().isFlagSet(MboConstants.READONLY)) {
            log.debugNote(CLASSNAME, METHOD, "its readonly");
            setRelationship("MAXATTRIBUTE", "1>2");
            setListCriteria("1>2");
        } else {
            // Clearing the relationship undoes a 1>2 left by an earlier call made while the field
            // was read-only.
            setRelationship("MAXATTRIBUTE", "");
			MboRemote maxTable = null;
			SqlFormat sqlFormat = new SqlFormat("assetattrid=:1");
            sqlFormat.setObject(1, "ASSETATTRIBUTE", "assetattrid", itemspecv.getString("ASSETATTRID"));
            // $ASSETATTRIBUTE is a relationship built on the fly from this where clause; only its
            // first row is used.
            MboSetRemote assetAttrSet =
				itemspecv.getMboSet("$ASSETATTRIBUTE", "ASSETATTRIBUTE",sqlFormat.format());
            if (assetAttrSet != null) {
				log.debugNote(CLASSNAME, METHOD, "attr set is not null");
		        MboRemote assetAttr = assetAttrSet.getMbo(0);
				if (assetAttr != null && !assetAttr.isNull("domainid")) {
					String domainid = assetAttr.getString("domainid");
					if (domainid != null) {
						sqlFormat = new SqlFormat("domainid=:1");
						sqlFormat.setObject(1, "MAXTABLEDOMAIN", "domainid", domainid);
						// Only the first matching MAXTABLEDOMAIN row is taken; with no match,
						// maxTable stays null.
						maxTable = itemspecv.getMboSet("$MAXTABLEDOMAIN", "MAXTABLEDOMAIN", sqlFormat.format()).getMbo(0);
					}
				}
			}
			// Example: an asset attribute with no domainid, or whose domainid has no
			// MAXTABLEDOMAIN row, leaves maxTable null and gives an empty list. One whose table
			// domain names object X lists only X's attributes.
			if (maxTable == null) {
				setListCriteria("1>2");
			} else {
				SqlFormat sqf = new SqlFormat(itemspecv.getUserInfo(), "objectname=:1");
				sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", maxTable.getString("objectname"));
				setListCriteria(sqf.format());
			}
        }
		log.debugExit(CLASSNAME, METHOD);
        // super.getList runs after the criteria are set, so the returned set reflects the branch
        // taken in this call.
        return super.getList();
    }

    public void init()
        throws MXException, RemoteException
    {
        super.init();
    }
}
