package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmcom.PmComFldRelatedRecWonum;
import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMbo;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class overrides the <code>getAppLink()</code> method to display the landscape work order application if we have a related
 * landscape work order or a related landscape operation task work order record.
 *
 */
public class FldRelatedRecWonum extends PmComFldRelatedRecWonum {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
            + "5724-W78\n(C) Copyright Example Vendor Ltd. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";

    private static final Class CLASS = FldRelatedRecWonum.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Constructor.
     * @param mbv
     * @throws MXException
     */
    public FldRelatedRecWonum(MboValue mbv) throws MXException {
        super(mbv);
    }

    /**
     * Returns an array of valid application links for this related record.  We first query super to get a list of application links and then
     * append pmzhb application links to the list as necessary.
     *
     * @throws RemoteException
     *
     * @see PmComFldRelatedRecWonum#getAppLink()
     */
    @Override
    public String[] getAppLink()
        throws MXException, RemoteException {
        final String METHOD = "getAppLink"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        String[] appLinks = super.getAppLink();
        // A null result from super is treated as zero links, and is returned unchanged when no
        // landscape link is added.
        int len = appLinks == null ? 0 : appLinks.length;
        String[] pmzhbAppLinks = appLinks;

        try {
            MboValue mbv = getMboValue();
            String wonum = mbv.getString();
            MboRemote mbo = mbv.getMbo();
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "related wonum=" + wonum); //$NON-NLS-1$

            LandscapeWorkorderMboRemote lswo = getAsLandscapeWorkorder(mbo, wonum);

            if (lswo != null && (isLandscapeWorkorder(lswo) || isLandscapeOperationWorkorder(lswo))) {
                // The array is copied one longer so the landscape work order application is
                // appended after the links from super, which keep their order.
                pmzhbAppLinks = new String[len + 1];
                for (int i = 0; i < len; i++) {
                    pmzhbAppLinks[i] = appLinks[i];
                }
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "adding applink=PMZHBWLSWA ..."); //$NON-NLS-1$
                pmzhbAppLinks[len] = "PMZHBWLSWA"; //$NON-NLS-1$
            }
        }
        catch (Throwable t) {

            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Remote Exception" + t.getMessage()); //$NON-NLS-1$
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "len applinks=" + (pmzhbAppLinks == null ? 0 : pmzhbAppLinks.length)); //$NON-NLS-1$
        return pmzhbAppLinks;
    }

    /**
     * Returns true if we have a landscape operation task work order.  We determine this
     * by first checking for a non-empty parent field.  If this field contains a value
     * starting with a "T" we check the classification of the landscape work order
     * and if it is PMZHBCLSOPWOCLASS then we return true.  Otherwise return false.
     *
     * @param lswo The landscape work order for the related record.
     * @return  Returns true if we have a landscape operation task work order, false otherwise. Internal application
     * errors will cause a <code>MXException</code> to be thrown.
     * @throws RemoteException
     * @throws MXException
     */
    private boolean isLandscapeOperationWorkorder(LandscapeWorkorderMboRemote lswo)
        throws RemoteException, MXException {
        final String METHOD = "isLandscapeOperationWorkorder"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        boolean result = false;

        String parentWonum = lswo.getString(WASMBO.A_PMZHBWLSWO.PARENT.toString());
        // An operation task work order needs a parent starting with "T" and the operation work
        // order classification; a parent alone is not enough.
        if (!StringUtil.isEmpty(parentWonum) && parentWonum.startsWith("T")) { //$NON-NLS-1$
            String classification = lswo.getString(WASMBO.A_PMZHBWLSWO.CLASSSTRUCTUREID.toString());
            // The classification must equal the constant exactly; a different case or a child
            // classification does not count.
            if ((!StringUtil.isEmpty(classification) && classification.equals(COMMONCLASSIFICATION.PMZHBCLSOPWOCLASS.PMZHBCLSOPWOCLASS.toString()))) {
                result = true;
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "result:" + result); //$NON-NLS-1$
        return result;
    }

    /**
     * Return true if we have a landscape work order.  We determine this by examining
     * this record's parent field.  If this field is empty then we conclude that we
     * have a landscape work order.  Otherwise return false.
     *
     * @param lswo The landscape work order for the related record.
     * @return Returns true if we have a landscape work order
     * @throws RemoteException
     * @throws MXException
     */
    private boolean isLandscapeWorkorder(LandscapeWorkorderMboRemote lswo)
        throws RemoteException, MXException {
        final String METHOD = "isLandscapeWorkorder"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        boolean result = false;

        String parentWonum = lswo.getString(WASMBO.A_PMZHBWLSWO.PARENT.toString());
        // A record with no parent is treated as a top-level landscape work order, whatever its
        // classification.
        if (StringUtil.isEmpty(parentWonum)) {
            result = true;
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "result=" + result); //$NON-NLS-1$
        return result;
    }

    /**
     * Return mbo within relrecord as an instance of LandscapeWorkorder
     *
     * @param relrecord The related record
     * @param wonum The work order number
     * @return The mbo related to relrecord as a LandscapeWorkorderMbo or null if not found.
     * @throws RemoteException
     * @throws MXException
     */
    private LandscapeWorkorderMboRemote getAsLandscapeWorkorder(MboRemote relrecord, String wonum)
        throws RemoteException, MXException {
        final String METHOD = "getAsLandscapeWorkorder"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // The site comes from the related-record row, so a work order with the same number at
        // another site is not picked up.
        String siteid = relrecord.getString("RELATEDRECSITEID"); //$NON-NLS-1$

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "WONUM: " + wonum + "; SITEID: " + siteid); //$NON-NLS-1$ //$NON-NLS-2$

        LandscapeWorkorderMboRemote lswo = null;

        // Both values are put inside quoted SQL literals, so quotes must be doubled first; a null
        // value is passed through unescaped.
        MboSetRemote lswoSet = relrecord.getMboSet("PMZHBWLSWO", // $NON-NLS-1$
                WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), "WONUM = '" + escapeSql(wonum) + "' and SITEID = '" + escapeSql(siteid) + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (lswoSet.count() > 0) {
            // Only the first matching row is used; WONUM and SITEID together are expected to
            // identify one work order.
            lswo = (LandscapeWorkorderMbo) lswoSet.getMbo(0);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        return lswo;
    }

    /**
     * Doubles single quotes so the value can be used inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
