package com.ibm.ism.pmcom.webclient.beans.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.CombineWhereClauses;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * DataBean used to support the user interface map data integration interfaces.
 * This bean returns data based on the selected records, or on the current
 * query when no records are selected.
 */
public class PmComShowMapBean extends DataBean {
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    private static final Class CLASS = PmComShowMapBean.class;

    /**
     * Standard initialize method for this DataBean.
     */
    public void initialize() throws MXException, RemoteException {
        final String METHOD = "initialize";
        LogHelper.debugEntry(CLASS, METHOD, "");

        // call default behavior
        super.initialize();

        LogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * This method returns a MBOset that is defined by setWhereValues. The
     * setWhereValues method uses the selected records of the application to
     * determine the correct where condition.
     */
    public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        final String METHOD = "getMboSetRemote";
        LogHelper.debugEntry(CLASS, METHOD, "");
        MboSetRemote mboSet = null;

        // take the mbo name from the parent bean when none is set
        if (mboName == null && parent != null) {
            mboName = parent.getMboName();
        }
        mboSet = super.getMboSetRemote();

        String dynamicWhere = "";

        dynamicWhere = setWhereValues();
        LogHelper.debugNote(CLASS, METHOD, "dynamicWhere=" + dynamicWhere);
        // The where from the selection or current query replaces any existing one, and the reset
        // makes the set refetch with it.
        mboSet.setWhere(dynamicWhere);

        // reset the MBO set
        mboSet.reset();

        LogHelper.debugExit(CLASS, METHOD, "return size=" + mboSet.getSize());
        return mboSet;
    }

    /**
     * The formatWhere method removes an order by clause if present and formats to fit
     * better within a UI interface for displaying the where clause. An empty
     * clause becomes 1=1.
     */
    private String formatWhere(String thisWhere) throws MXException, RemoteException {
        final String METHOD = "formatWhere";
        LogHelper.debugEntry(CLASS, METHOD, "");
        int orderByPos = -1;
        if (thisWhere != null && thisWhere.trim().equals("") == false) {
            // The search ignores case and cuts at the first "order by" found outside a quoted
            // value.
            orderByPos = indexOfOrderBy(thisWhere);
            if (orderByPos > -1) {
                thisWhere = thisWhere.substring(0, orderByPos);
            }

            // clean up the where clause
            // remove all EOL chars in the WhereClause
            thisWhere = thisWhere.replaceAll("[\n\r]", " ").trim();
            // SqlFormat binds the clause with the user's info before it is used.
            SqlFormat sf = new SqlFormat(getMXSession().getUserInfo(), thisWhere);
            thisWhere = sf.format();
            LogHelper.debugExit(CLASS, METHOD, "thisWhere=" + thisWhere);
            return thisWhere;
        }
        // Null, empty or blank input returns 1=1, which matches every row.
        return "1=1";
    }

    /**
     * Returns the position of the first "order by" outside single quotes, or -1.
     */
    private static int indexOfOrderBy(String where) {
        boolean inQuote = false;
        for (int i = 0; i < where.length(); i++) {
            char c = where.charAt(i);
            if (c == '\'') {
                inQuote = !inQuote;
            } else if (!inQuote && where.regionMatches(true, i, "order by", 0, 8)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The setWhereValues method returns a single where clause to be used by the
     * getMboSetRemote method. The where is based on the selected records, or on
     * the current query when none are selected.
     */
    private String setWhereValues() throws MXException, RemoteException {
        final String METHOD = "setWhereValues";
        LogHelper.debugEntry(CLASS, METHOD, "");
        String dynamicWhere = "1=1";
        String thisWhere = "1=1";
        Vector selectedRecords = new Vector();
        DataBean selectionBean = app.getResultsBean();
        if (selectionBean != null) {
            // 32768 is the table state flag for selection mode
            if (selectionBean.getTableStateFlags().isFlagSet(32768L) == true) {
                selectedRecords = selectionBean.getSelection();
            }
        } else {
            selectionBean = app.getAppBean();
            selectedRecords = selectionBean.getSelection();
        }
        if (selectedRecords.size() > 0) {
            StringBuffer sql = new StringBuffer();
            Iterator itr = selectedRecords.iterator();
            while (itr.hasNext()) {
                MboRemote selectedMbo = (MboRemote) itr.next();
                if (sql.length() == 0) {
                    // Builds one in list on the unique id, e.g. three selected rows with ids 5, 8,
                    // 9 give "<idname> in (5,8,9)"; all rows are assumed to share the first row's
                    // id name.
                    sql.append(selectedMbo.getUniqueIDName() + " in (" + selectedMbo.getUniqueIDValue());
                } else {
                    sql.append("," + selectedMbo.getUniqueIDValue());
                }
            }
            sql.append(")");
            thisWhere = sql.toString();
        } else {
            DataBean whereBean = clientSession.getCurrentApp().getResultsBean();
            if (whereBean == null) {
                whereBean = clientSession.getCurrentApp().getAppBean();
            }
            CombineWhereClauses cwc = new CombineWhereClauses();
            // The user and QBE where is joined with the set's relationship so the map shows the
            // same rows as the current list.
            cwc.addWhere(whereBean.getUserAndQbeWhere());
            cwc.addWhere(whereBean.getMboSet().getRelationship());
            thisWhere = cwc.getWhereClause();
        }

        // format the where clause before using it
        thisWhere = formatWhere(thisWhere);
        dynamicWhere = thisWhere;
        LogHelper.debugExit(CLASS, METHOD, "dynamicWhere=" + dynamicWhere);
        return dynamicWhere;
    }
}
