/*
 * Assigns each item-spec row of the set a CRSpec column name built from a prefix for its
 * attribute's data type plus a per-type running number, such as ALNVALUE2 for the second ALN
 * attribute in display order. The set creates PmscItemDialog rows, which call
 * incrementCRSpecColumn and decrementCRSpecColumn when their assetattrid changes and call
 * resetCRSpecMapping after delete or undelete; init builds the first numbering through
 * initCRSpecMapping. colCount, colMax and attributeCache are shared by all rows of the set, and
 * colCount holds the next free number per type, updated under the set's monitor.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.app.item.ItemSpecSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetData;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PmscItemDialogSet extends ItemSpecSet implements
        PmscItemDialogSetRemote
{

    private static final long serialVersionUID = 1L;

    /**
     * Copyright Notice
     */
    public static final String COPYRIGHT = "IBM Confidential OCO Source Material" //$NON-NLS-1$
            + "\n" //$NON-NLS-1$
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012" //$NON-NLS-1$
            + "\n" //$NON-NLS-1$
            + "The source code for this program is not published or otherwise divested" //$NON-NLS-1$
            + "\n" //$NON-NLS-1$
            + "of its trade secrets, irrespective of what has been deposited with the" //$NON-NLS-1$
            + "\n" //$NON-NLS-1$
            + "U.S. Copyright Office."; //$NON-NLS-1$

    private final static Class<PmscItemDialogSet> CLASSNAME = PmscItemDialogSet.class;
    private final ScLogger log = ScLogger
            .getInstance(ScLogger.Type.OFFERING_LOGGER);

    /**
     * Maps an internal data type to the prefix of its CRSpec column name.
     */
    public enum CrspecCol
    {

        /**
         * Constant names must equal the internal data types returned by getDataType, because
         * callers look them up with CrspecCol.valueOf(dataType).
         */
        NUMERIC("NUMVALUE"), ALN("ALNVALUE"), MAXTABLE("TABLEVALUE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        private final String name;

        CrspecCol(String newName)
        {
            name = newName;
        }

        public String getName()
        {
            return name;
        }
    }

    // per data type: next crspec column number and number of available columns
    private Hashtable<String, Integer> colCount = null;
    /**
     * Filled by init from MAXATTRIBUTE row counts and exposed through getAttributeMax.
     */
    private Hashtable<String, Integer> colMax = null;
    // contains assetattrid as key and its PMSCCRSPECCOLUMN as value
    private volatile Hashtable<String, String> attributeCache = null;

    public PmscItemDialogSet(MboServerInterface ms)
            throws java.rmi.RemoteException, MXException
    {
        super(ms);
        colCount = new Hashtable<String, Integer>();
        colMax = new Hashtable<String, Integer>();
        attributeCache = new Hashtable<String, String>();
    }

    /**
     * Retrieves the PMSCCRSpecColumn of the given attribute (if set) or null.
     */
    public String getCRSpecColumn(String attribute)
    {
        final String METHOD = "getCRSpecColumn"; //$NON-NLS-1$
        log.debugEntry(CLASSNAME, METHOD, attribute);

        // Hashtable.get throws NullPointerException on a null key, hence the guard; an attribute
        // that was never numbered also yields null.
        String ret = attribute == null ? null : attributeCache.get(attribute);

        log.debugExit(CLASSNAME, METHOD, ret == null ? "null" : ret); //$NON-NLS-1$
        return ret;
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException,
            java.rmi.RemoteException
    {
        // Each call builds a new row object bound to this set; init and initCRSpecMapping use such
        // objects only to open relationship sets and run data-type queries.
        return new PmscItemDialog(ms);
    }

    public void init() throws MXException, RemoteException
    {

        final String METHOD = "init"; //$NON-NLS-1$
        log.debugEntry(CLASSNAME, METHOD);

        super.init();

        // reset the column counters
        if (!this.hasQbe())
        {
            synchronized (this)
            {
                colCount.put("NUMERIC", 1);
                colCount.put("ALN", 1);
                colCount.put("MAXTABLE", 1);
            }
        }

        // On its non-QBE path this overwrites the counters again, so the reset above only survives
        // when the relationship is empty and it returns early.
        initCRSpecMapping();

        // retrieve the number of attribute columns that exist
        MboRemote mbo = this.getMboInstance(this);
        // One SqlFormat is reused: parameter 1 stays PMSCCRSPECV and only parameter 2's name
        // pattern is rebound for each type before format().
        SqlFormat sqf = new SqlFormat("objectname = :1 and attributename like :2"); //$NON-NLS-1$
        sqf.setObject(1, "maxattribute", "objectname", "PMSCCRSPECV");
        sqf.setObject(2, "maxattribute", "attributename", "ALNSPEC%");
        MboSetRemote maxattrSet = mbo.getMboSet("$MAXATTRIBUTE_ALN",
                "MAXATTRIBUTE", sqf.format());
        // Example: if PMSCCRSPECV defines ALNSPEC1 to ALNSPEC20, colMax maps ALN to 20.
        colMax.put("ALN", maxattrSet.count());

        // for NUMERIC
        sqf.setObject(2, "maxattribute", "attributename", "NUMSPEC%");
        maxattrSet = mbo.getMboSet("$MAXATTRIBUTE_NUM", "MAXATTRIBUTE", sqf
                .format());
        colMax.put("NUMERIC", maxattrSet.count());

        // for TABLEATTRIBUTE
        sqf.setObject(2, "maxattribute", "attributename", "TABLESPEC%");
        maxattrSet = mbo.getMboSet("$MAXATTRIBUTE_TAB", "MAXATTRIBUTE", sqf
                .format());
        colMax.put("MAXTABLE", maxattrSet.count());

        log.debugExit(CLASSNAME, METHOD);
    }

    public synchronized int incrementCRSpecColumn(String dataType)
    {
        final String METHOD = "incrementCRSpecColumn"; //$NON-NLS-1$
        log.debugEntry(CLASSNAME, METHOD, dataType);

        // Hashtable.put returns the previous value, so the caller receives the number to use now
        // while the next number is stored; with ALN at 3 this returns 3 and leaves 4. An unknown
        // type returns -1 and adds no key.
        int ret = colCount.containsKey(dataType) ? colCount.put(dataType, colCount
                .get(dataType)+1) :  -1;

        log.debugExit(CLASSNAME, METHOD, ret);
        return ret;
    }

    public synchronized int decrementCRSpecColumn(String dataType)
    {
        final String METHOD = "decrementCRSpecColumn"; //$NON-NLS-1$
        log.debugEntry(CLASSNAME, METHOD, dataType);

        // Mirrors incrementCRSpecColumn by returning the value held before the step; with ALN at 4
        // it returns 4 and leaves 3.
        int ret = colCount.containsKey(dataType) ? colCount.put(dataType, colCount
                .get(dataType)-1) : -1;

        log.debugExit(CLASSNAME, METHOD, ret);
        return ret;
    }

    public Hashtable<String, Integer> getAttributeCount()
    {
        final String METHOD = "getAttributeCount"; //$NON-NLS-1$
        log.debugEntry(CLASSNAME, METHOD);

        log.debugExit(CLASSNAME, METHOD, colCount);
        // The field itself is returned, so changes a caller makes to it affect later numbering.
        return colCount;
    }

    /**
     * Returns the number of spec columns available in PMSCCRSPECV per data
     * type.
     */
    public Hashtable<String, Integer> getAttributeMax()
    {
        final String METHOD = "getAttributeMax"; //$NON-NLS-1$
        log.debugEntry(CLASSNAME, METHOD);

        log.debugExit(CLASSNAME, METHOD, colMax);
        return colMax;
    }

    /**
     * This will initialize colCount and the attribute cache by numbering the
     * assetAttributes of each type in order of their displaysequence
     */
    public void initCRSpecMapping() throws RemoteException, MXException
    {

        final String METHOD = "initCRSpecMapping"; //$NON-NLS-1$

        log.debugEntry(CLASSNAME, METHOD);

        // retrieve the crpspec columns
        String[] attrs =
        { "assetattrid" };

        // if the relationship isn't valid, don't set any
        // values to the attributes
        if (this.getRelationship().isEmpty())
        {
            return;
        }

        // not needed if qbe
        if (!hasQbe())
        {
            // the maximum number of each attribute type
            int alnCount = 1;
            int numCount = 1;
            int tableCount = 1;
            // temporary parameter to keep track of the pmsccrspeccolumn retrieved
            int setValue = alnCount;
            // sort on the displayseq of in ITEMSPEC
            String orderBy = this.getOrderBy(); // backup orderby for reset
            // Numbers follow displaysequence, so the lowest-sequence attribute of each type gets
            // number 1; the saved order is put back once the counters are stored.
            this.setOrderBy("displaysequence asc");

            // Only assetattrid is read for rows 0 to count(); the loop ends at the first index
            // with no data.
            MboSetData msd = this.getMboSetData(0, this.count(), attrs);
            MboData md = null;
            for (int i = 0; (md = msd.getMboData(i)) != null; i++)
            {
                // Rows marked for deletion get no number, so the remaining attributes of a type
                // stay consecutive.
                if (!md.toBeDeleted())
                {
                    String attrName = md.getMboValueData("assetattrid")
                            .getData();

                    log.debugNote(CLASSNAME, METHOD,
                            "Updating entry for attribute '" + attrName + "'");

                    // A helper row runs the ASSETATTRIBUTE lookup, since this loop reads raw
                    // values rather than row objects.
                    String dataType = ((PmscItemDialog) this
                            .getMboInstance(this))
                            .getDataType(attrName);

                    if (dataType != null && !dataType.isEmpty())
                    {

                        if (dataType.equals("NUMERIC"))
                        {
                            setValue = numCount++;
                        }
                        else  if (dataType.equals("ALN"))
                        {
                            setValue = alnCount++;
                        }
                        else if (dataType.equals("MAXTABLE"))
                        {
                            setValue = tableCount++;
                        }

                        // Example: rows A (ALN), B (NUMERIC), C (ALN) in display order map to
                        // ALNVALUE1, NUMVALUE1 and ALNVALUE2, leaving counters ALN 3, NUMERIC 2,
                        // MAXTABLE 1.
                        String colName = CrspecCol.valueOf(dataType).getName()
                                + setValue;

                        attributeCache.put(attrName, colName);
                    }
                }
            }

            // synchronize the assignment to the counters
            synchronized (this)
            {
                // The counters now hold the next free number per type, which incrementCRSpecColumn
                // hands out when a row's attribute is set later.
                colCount.put("NUMERIC", numCount);
                colCount.put("ALN", alnCount);
                colCount.put("MAXTABLE", tableCount);
            }

            this.setOrderBy(orderBy);
        }

        log.debugNote(CLASSNAME, METHOD, "Loaded hash table "
                + colCount.toString());
        log.debugExit(CLASSNAME, METHOD);
    }

    /**
     * Reset the crpspeccolumn mapping after deleting or undeleting attributes.
     */
    public void resetCRSpecMapping() throws RemoteException, MXException
    {

        final String METHOD = "resetCRSpecMapping"; //$NON-NLS-1$
        log.debugEntry(CLASSNAME, METHOD);

        if (!hasQbe())
        {
            // the maximum number of each attribute type
            int alnCount = 1;
            int numCount = 1;
            int tableCount = 1;
            // temporary parameter to keep track of the pmsccrspeccolumn
            // retrieved
            int setValue = alnCount;
            // sort on the displayseq of in ITEMSPEC
            String orderBy = this.getOrderBy(); // backup orderby for reset
            this.setOrderBy("displaysequence asc");

            // Unlike initCRSpecMapping, this walks the live rows so each row's pmsccrspeccolumn is
            // rewritten, not only the cache.
            for (int i = 0; true;)
            {

                // getMbo returns null past the last row, which is the only exit from this loop.
                MboRemote itemSpec = this.getMbo(i);
                if (itemSpec == null)
                {
                    break;
                }
                if (!itemSpec.toBeDeleted())
                {

                    String attrName = itemSpec.getString("assetattrid");

                    log.debugNote(CLASSNAME, METHOD,
                            "Updating entry for attribute '" + attrName + "'");

                    // Each row resolves its data type from its own current assetattrid.
                    String dataType = ((PmscItemDialog) itemSpec)
                            .getDataType();

                    if (dataType != null && !dataType.isEmpty())
                    {

                        if (dataType.equals("NUMERIC"))
                        {
                            setValue = numCount++;
                        }
                        else  if (dataType.equals("ALN"))
                        {
                            setValue = alnCount++;
                        }
                        else if (dataType.equals("MAXTABLE"))
                        {
                            setValue = tableCount++;
                        }

                        String colName = CrspecCol.valueOf(dataType).getName()
                                + setValue;

                        attributeCache.put(attrName, colName);

                        // set value for PMSCCRSPECCOLUMN
                        itemSpec.setValue("pmsccrspeccolumn", colName);
                    }
                }
                i++;
            }

            synchronized (this)
            {
                colCount.put("NUMERIC", numCount);
                colCount.put("ALN", alnCount);
                colCount.put("MAXTABLE", tableCount);
            }

            this.setOrderBy(orderBy);
        } else {
            // When hasQbe() is true no numbers are assigned; only the counters and the cache are
            // kept in step with added and deleted rows.
            MboRemote itemSpec = null;
            for (int i = 0; ((itemSpec = this.getMbo(i)) != null); i++){
                if(!itemSpec.isNull("assetattrid")){
                    String attrName = itemSpec.getString("assetattrid");
                    String dataType = ((PmscItemDialog) itemSpec).getDataType();
                    if(itemSpec.toBeDeleted()){
                        // update the attribute
                        itemSpec.setValueNull("pmsccrspeccolumn");
                        // The counter is lowered only if the attribute had been counted, so a
                        // deleted row seen again in a later pass does not lower it twice.
                        if (attributeCache.remove(attrName) != null) {
                            this.decrementCRSpecColumn(dataType);
                        }
                    } else if (!this.attributeCache.containsKey(attrName)){
                        itemSpec.setValueNull("pmsccrspeccolumn");
                        // An empty entry marks the attribute as counted without giving it a
                        // column, so later passes skip it; getCRSpecColumn then returns an empty
                        // string for it.
                        attributeCache.put(attrName, "");
                        this.incrementCRSpecColumn(dataType);
                    }
                }
            }
            
        }

        log.debugNote(CLASSNAME, METHOD, "Loaded hash table "
                + colCount.toString());
        log.debugExit(CLASSNAME, METHOD);
    }

}
