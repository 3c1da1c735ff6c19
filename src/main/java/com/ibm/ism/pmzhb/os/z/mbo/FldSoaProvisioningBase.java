/*
 * Shared helpers for the provisioning field classes: finding records owned by the current record,
 * reading topology node specification values, and testing a string against a set of allowed
 * characters. getMyTPMMbo queries a named Mbo set filtered on OWNER_ID equal to the current
 * record's unique id, then matches either by description or by one other attribute. The getTN
 * helpers chain the inherited getTopologyNode with getTnSpecMbo and return null when the spec row
 * or its value is absent, so callers keep their own default. The CPU field class calls them from
 * its constructor to prefill an empty field.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldSoaProvisioningBase extends FldSoaBase {
    private final static Class CLASS = FldSoaProvisioningBase.class;
    private final static String LOGGER = "maximo.application.pmzhb";

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    // attribute name used to identify an Mbo by its description
    protected final static String DESCRIPTION = "DESCRIPTION"; //$NON-NLS-1$

    protected static Vector<String> autoValShortNames = new Vector<String>();

    public FldSoaProvisioningBase(MboValue mbv) {
	super(mbv);
    }

    /**
     * For DESCRIPTION (attrName compared ignoring case) it scans every owned record and returns
     * the first whose description equals attrVal exactly; for any other attribute it adds a second
     * filter and returns a record only when exactly one matches.
     */
    public MboRemote getMyTPMMbo(String mboName, String attrName, String attrVal) throws MXException, RemoteException {
	String METHOD_NAME = "getMyTPMMbo"; //$NON-NLS-1$
	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	MboRemote ret = null;

	MXServer mxServer = MXServer.getMXServer();
	MboSetRemote mboSet = mxServer.getMboSet(mboName, mxServer.getSystemUserInfo());
	Mbo x = getMboValue().getMbo();

	// Exact matching keeps the owner id from being read as a partial pattern, so the set holds
	// only records owned by the current record.
	mboSet.setQbe(attributeRef(SOA_MBO.A_PMZHBOZMHPL.OWNER_ID), String.valueOf(x.getUniqueIDValue()));
	mboSet.setQbeExactMatch(true);
	// reset() makes the new filter take effect before count() and getMbo() read the set.
	mboSet.reset();
	if (attrName.equalsIgnoreCase(DESCRIPTION)) {
	    int l = mboSet.count();
	    for (int i = 0; i < l; i += 1) {
		MboRemote mbo = mboSet.getMbo(i);
		if (attrVal.equals(mbo.getString(DESCRIPTION))) {
		    ret = mbo;
		    break;
		}
	    }
	} else {
	    // The OWNER_ID filter set above stays in place, so this narrows the owned records to those
	    // whose attribute equals attrVal.
	    mboSet.setQbe(attrName, attrVal);
	    mboSet.setQbeExactMatch(true);
	    mboSet.reset();
	    // Example: if two owned records share the value, count() is 2 and null is returned, the
	    // same as when none match.
	    if (mboSet.count() == 1) {
		ret = mboSet.getMbo(0);
	    }
	}

	// the set stays open when a record is returned; the caller closes it once the record is read
	if (ret == null) {
	    mboSet.close();
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	return ret;
    }

    /**
     * Reads the ALNVALUE of the spec row for attributeName on the topology node of type tnType,
     * returning null when there is no spec row or the value is null.
     */
    protected String getTNStringSpec(String tnType, String attributeName) throws RemoteException, MXException {
	String METHOD_NAME = "getTNStringSpec"; //$NON-NLS-1$
	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	String ret = null;
	MboRemote mbo = getTopologyNode(tnType);
	mbo = getTnSpecMbo(mbo, attributeName);
	if (mbo != null && !mbo.isNull(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString())) {
	    ret = mbo.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	return ret;
    }

    /**
     * Same lookup as getTNStringSpec but reads NUMVALUE; the Integer result lets callers tell an
     * unset value (null) apart from 0.
     */
    protected Integer getTNIntSpec(String tnType, String attributeName) throws RemoteException, MXException {
	String METHOD_NAME = "getTNIntSpec"; //$NON-NLS-1$
	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	Integer ret = null;
	MboRemote mbo = getTopologyNode(tnType);
	mbo = getTnSpecMbo(mbo, attributeName);
	if (mbo != null && !mbo.isNull(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString())) {
	    ret = mbo.getInt(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString());
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	return ret;
    }

    /**
     * Unlike the spec getters, this reads attributeName directly from the topology node row, and a
     * missing node gives null.
     */
    protected Boolean getTNBoolAttr(String tnType, String attributeName) throws RemoteException, MXException {
	String METHOD_NAME = "getTNBoolAttr"; //$NON-NLS-1$
	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	// the Boolean result can be null and it is then the caller who should assign default value
	Boolean ret = null;
	MboRemote mbo = getTopologyNode(tnType);
	if (mbo != null && !mbo.isNull(attributeName)) {
	    ret = mbo.getBoolean(attributeName);
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	return ret;
    }

    /**
     * Writes to the topology node row itself; when there is no node, nothing is written and no
     * error is raised.
     */
    protected void setTNBoolAttr(String tnType, String attributeName, boolean attributeValue) throws RemoteException, MXException {
	String METHOD_NAME = "setTNBoolAttr"; //$NON-NLS-1$
	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	MboRemote mbo = getTopologyNode(tnType);
	if (mbo != null) {
	    mbo.setValue(attributeName, attributeValue);
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
    }

    /**
     * Finds the spec row through the PMZHBWTNSPECCLASS relationship keyed by ASSETATTRID equal to
     * attrName; the getTN callers treat a null result as no spec.
     */
    protected MboRemote getTnSpecMbo(MboRemote topologyNode, String attrName) throws RemoteException, MXException {
	String METHOD_NAME = "getTnSpecMbo"; //$NON-NLS-1$
	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	MboSetRemote specMboSet = topologyNode.getMboSet("PMZHBWTNSPECCLASS");
	String[] integrationKey = { "ASSETATTRID" };
	String[] integrationValue = { attrName };

	MboRemote tnSpecMbo = specMboSet.findByIntegrationKey(integrationKey, integrationValue);

	LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	return tnSpecMbo;
    }

    // identify an invalid char in the name

    protected static boolean containsInalidChars(String s, String validChars) {
	String METHOD_NAME = "containsInalidChars"; //$NON-NLS-1$
	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	// Returns true at the first character not found in validChars, skipping the exit log; for
	// example "ab-c" against "abc" stops at '-'. An empty string returns false.
	int l = s.length();
	for (int i = 0; i < l; i++) {
	    char c = s.charAt(i);
	    if (validChars.indexOf(c) < 0)
		return true;
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	return false;
    }
}
