package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRSpecRemote;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.ALNDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This field handles specification attributes that are of the .ALNVALUE data type.
 */
public class FldSpecificationAlnValue extends ALNDomain {

    public static final String COPYRIGHT = "Example Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Vendor Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

    String columnName = null;

    private static final Class CLASSNAME = FldSpecificationAlnValue.class;
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
    private String specColumn = null;
    private String columnNumber = null;

    /**
     * Creates a new FldSpecificationAlnValue object.
     * 
     * @param mbv The MBO value
     * @exception MXException Thrown if acessing an attribute that does not exist.
     */
    public FldSpecificationAlnValue(MboValue mbv) throws MXException {
        super(mbv);

        // Get the column name for the field on the TICKETSPEC table,
        // that corresponds to this field.
        columnName = getMboValue().getAttributeName();
        // The column number is the attribute name with the ALN column prefix removed; it must
        // match the numbering of the spec and measure unit columns built from it.
        columnNumber = mbv.getAttributeName().substring(PmScFldCRSpecItemnum.ALNCOLUMN.length(),
                mbv.getAttributeName().length());
        // The spec column holding the ticketspecid for this value is the ALN spec prefix plus the
        // same number.
        specColumn = PmScFldCRSpecItemnum.ALNSPEC.concat(columnNumber);

        // Empty relationship criteria; getList sets the real list criteria from the attribute's
        // domain.
        setRelationship("ALNDOMAIN", "");

        String[] target = new String[] {columnName
        };
        String[] source = new String[] {"value"
        };

        setLookupKeyMapInOrder(target, source);

    }

    /**
     * Validates the value against the data type and domain of the specification attribute.
     * 
     * @exception MXException, RemoteException
     */
    @Override
    public void validate() throws MXException, RemoteException {
        final String METHOD = "validate()";
        log.debugEntry(CLASSNAME, METHOD, "columnName=" + columnName);

        // The first thing to do is check if the datatype of the column is
        // alphanumeric. If the data type is incorrect, the value is rejected.
        PmScCRSpecRemote crSpec = (PmScCRSpecRemote) getMboValue().getMbo();
        SqlFormat sqlFormat = new SqlFormat(crSpec, "ticketspecid = :1");
        sqlFormat.setObject(1, "TICKETSPEC", "ticketspecid", crSpec.getString(specColumn));

        // get the mboset with only one record
        MboRemote ticketSpecSet = crSpec.getMboSet("$spec" + specColumn, "TICKETSPEC", sqlFormat.format()).getMbo(0);
        String datatype = ((SpecificationMbo) ticketSpecSet).getDataType();
        log.debugNote(CLASSNAME, METHOD, "The datatype is " + datatype);

        // The null check runs before the datatype check, so clearing the value succeeds even when
        // the spec is not ALN.
        if (getMboValue().isNull()) {
            log.debugExit(CLASSNAME, METHOD, "mbo value is null");
            return;
        }

        if (!datatype.equals("ALN")) {
            Object[] params = {ticketSpecSet.getString("assetattrid")
            };
            throw new MXApplicationException("assetcatalog", "incorrectlySetAlnValue", params);
        }

        // Without a domain on the asset attribute any text is accepted.
        String domainid = getDomainID();
        if (domainid == null) {
            log.debugExit(CLASSNAME, METHOD, "domainid  is null");
            return;
        }

        SqlFormat sqf = new SqlFormat(ticketSpecSet,"domainid = :1 and value =:2");
        sqf.setObject(1, "ALNDOMAIN", "domainid", domainid);
        sqf.setObject(2, "ALNDOMAIN", "value", crSpec.getString(columnName));

        log.debugNote(CLASSNAME, METHOD, "getting domainid " + domainid + ", value "
                          + crSpec.getString(columnName) + " columnName " + columnName);

        // The set name includes domain and value, so each distinct pair gets its own cached set on
        // the spec record.
        MboSetRemote alnSet = ((Mbo) ticketSpecSet).getMboSet("$getDomain**" + domainid
                + crSpec.getString(columnName), "ALNDOMAIN", sqf.format());

        if (alnSet.isEmpty()) {
            // throws an exception because the value is not a Domain value
            Object[] params = {getMboValue().getString(), domainid};
            throw new MXApplicationException("assetcatalog", "invalidValueForDomain", params);
        }

        log.debugExit(CLASSNAME, METHOD);
    }

    /**
     * Clears or fills the matching measure unit column depending on whether this value is set.
     * 
     * @exception MXException, RemoteException
     */
    @Override
    public void action() throws MXException, RemoteException {
        final String METHOD = "action";
        log.debugEntry(CLASSNAME, METHOD, "columnName=" + columnName);

        PmScCRSpecRemote spec = (PmScCRSpecRemote) getMboValue().getMbo();

        SqlFormat sqlFormat = new SqlFormat(spec, "ticketspecid = :1");
        sqlFormat.setObject(1, "TICKETSPEC", "ticketspecid", spec.getString(specColumn));

        MboRemote ticketSpecSet = spec.getMboSet("$spec" + specColumn, "TICKETSPEC", sqlFormat.format()).getMbo(0);

        String measureUnitIdColumn = "MEASUREUNITA" + columnNumber;

        log.debugNote(CLASSNAME, METHOD, "The value of the measure unit id column is " + measureUnitIdColumn);

        // Clearing the value also clears its measure unit; setting a value fills the unit from the
        // spec only when no unit is set yet, and an existing unit is left alone.
        if ((getMboValue().isNull()) && (!getMboValue(measureUnitIdColumn).isNull())) {
            getMboValue(measureUnitIdColumn).setValueNull(MboConstants.NOACCESSCHECK);
        } else if ((!getMboValue().isNull()) && (getMboValue(measureUnitIdColumn).isNull())) {
            String muID = ((SpecificationMbo) ticketSpecSet).getMeasureUnitId();
            // A null or empty unit id from the spec leaves the unit column empty.
            if ((muID != null) && (!muID.equals(""))) {
                getMboValue(measureUnitIdColumn).setValue(muID, MboConstants.NOACCESSCHECK);
            }
        }

        log.debugExit(CLASSNAME, METHOD);
    }

    /**
     * Returns the domain values of the specification attribute's domain.
     * 
     * @return The list of domain values.
     * @exception MXException Thrown if an attribute was not found.
     * @exception RemoteException A RMI communication failure occurred.
     */
    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        final String METHOD = "getList";
        log.debugEntry(CLASSNAME, METHOD);

        PmScCRSpecRemote theMbo = (PmScCRSpecRemote) getMboValue().getMbo();

        String domainid = getDomainID();

        log.debugNote(CLASSNAME, METHOD, "domainid=" + domainid);

        SqlFormat sqf = null;
        // With no domain the criteria match only rows whose domainid is null.
        if (domainid == null) {
            sqf = new SqlFormat(theMbo, " domainid is null ");
        } else {
            sqf = new SqlFormat(theMbo, "domainid = :1");
            sqf.setObject(1, "ALNDOMAIN", "domainid", domainid);
        }

        setListCriteria(sqf.format());

        // point the domain at the attribute's domain before building the list
        if (domainid != null) {
            // The domain id is set and the condition filter reset before the parent builds the
            // list, so the list reflects this attribute's domain.
            setDomainId(domainid);
            this.resetConditionValueFilter();
        }

        MboSetRemote list = super.getList();

        log.debugExit(CLASSNAME, METHOD, list);
        return list;
    }

    /**
     * Gets the domain id of the asset attribute for this field's attribute.
     * The asset attribute is part of the asset catalog.
     * 
     * @return The asset attribute domain id.
     * @exception RemoteException, MXException
     */
    public String getDomainID() throws RemoteException, MXException {
        final String METHOD = "getDomainID";
        log.debugEntry(CLASSNAME, METHOD, "columnName=" + columnName);

        PmScCRSpecRemote crSpec = (PmScCRSpecRemote) getMboValue().getMbo();

        SqlFormat sqlFormat = new SqlFormat(crSpec, "ticketspecid=:1");
        sqlFormat.setObject(1, "TICKETSPEC", "ticketspecid", crSpec.getString(specColumn));

        MboRemote ticketSpec = crSpec.getMboSet("$spec" + specColumn, "TICKETSPEC", sqlFormat.format()).getMbo(0);
        // A single related asset attribute is used directly; none or several fall through to the
        // item dialog lookup by item, item set and attribute id.
        MboSetRemote assetAttrSet = ticketSpec.getMboSet("ASSETATTRIBUTE");
        if (assetAttrSet != null) {
            MboRemote assetAttr = null;
            if (assetAttrSet.count() == 1) {
                assetAttr = assetAttrSet.getMbo(0);
            } else {
                // not unique: resolve the attribute through the item dialog and its organization
                sqlFormat = new SqlFormat("itemnum = :1 and itemsetid = :2 and assetattrid = :3 ");
                sqlFormat.setObject(1, "PMSCITEMDIALOG", "itemnum", crSpec.getString("itemnum"));
                sqlFormat.setObject(2, "PMSCITEMDIALOG", "itemsetid", crSpec.getString("pmscitemsetid"));
                sqlFormat.setObject(3, "PMSCITEMDIALOG", "assetattrid", ticketSpec.getString("assetattrid"));
                // If no item dialog row matches, itemDialog is null and no asset attribute is
                // found.
                MboRemote itemDialog = crSpec.getMboSet("$PMSCITEMSPEC" + ticketSpec.getString("assetattrid"), "PMSCITEMDIALOG", sqlFormat.format()).getMbo(0);

                if (itemDialog != null) {
                sqlFormat = new SqlFormat(itemDialog, "assetattrid = :1 and orgid = :2");
                sqlFormat.setObject(1, "ASSETATTRIBUTE", "assetattrid", itemDialog.getString("assetattrid"));
                sqlFormat.setObject(2, "ASSETATTRIBUTE", "orgid", itemDialog.getString("orgid"));

                assetAttr = crSpec.getMboSet("$ASSETATTRIBUTE" + itemDialog.getString("assetattrid") + itemDialog.getString("orgid"), "ASSETATTRIBUTE", sqlFormat.format()).getMbo(0);
                }
            }

            // A missing attribute or one without a domain gives null, which callers treat as no
            // domain.
            if ((assetAttr != null) && (!assetAttr.isNull("domainid"))) {
                return assetAttr.getString("domainid");
            }
        }

        return null;
    }
}
