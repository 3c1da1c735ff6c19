package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

/**
 * <h1>PmCom: PMP activities domain value list.</h1>
 * 
 * <b>Description</b>
 * <p>
 * This domain provides the PMP standard value lists based on the PMCOMTYPE
 * found on the record:
 * <ul>
 * <li>CHANGE = PMCOMCHGACTIVITIES
 * <li>CONFIG = PMCOMCFGACTIVITIES
 * <li>RELEASE = PMCOMRELACTIVITIES
 * </ul>
 * <p>
 * For any other type, the domain is taken from the
 * BPELDOMN_&lt;PMPTYPE&gt; variable.
 */
public class PmComFldBpelActName extends ALNDomain
{
	/**
	 * The Copyright message.
	 */
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Internal class name.
	 */
	private static final Class CLASS = PmComFldBpelActName.class;

	/**
	 * Instantiate Activitybpel field's associated domain.
	 * 
	 * @param aMboValue
	 *            this Activitybpel field.
	 * @throws MXException
	 *             the error
	 */
	public PmComFldBpelActName(MboValue aMboValue) throws MXException
	{
		super(aMboValue);
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugExit(CLASS, "PmComFldBpelActName()", "");
		}
	}

	/**
	 * Do things that need to be done after setting the MboValue.
	 * 
	 * @throws MXException
	 *             the error
	 * @throws RemoteException
	 *             The error
	 */
	@Override
	public void init() throws MXException, RemoteException
	{
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugExit(CLASS, "init()", "");
		}
	}

	/**
	 * Secondary helper to return domain id.
	 * <ul>
	 * <li>CHANGE: PMCOMCHGACTIVITIES</li>
	 * <li>CONFIG: PMCOMCFGACTIVITIES</li>
	 * <li>RELEASE: PMCOMRELACTIVITIES</li>
	 * <li>any other type: the MAXVARS variable named
	 * "BPELDOMN_&lt;PMPTYPE&gt;", or empty if it is not set.</li>
	 * </ul>
	 * 
	 * @param pmpType
	 *            of PMCOM: CHANGE, CONFIG, RELEASE
	 * @param mbo
	 *            the record used to translate the type
	 * @return domainId to which generic activities are mapped to.
	 */
	private String getDomainId(String pmpType, Mbo mbo)
	{
		final String METHOD = "private String getDomainId(pmpType)";
		boolean isDebug = LogHelper.isDebugEnabled();
		String domainId = "";
		if (isDebug) {
			LogHelper.debugEntry(CLASS, METHOD, pmpType);
		}

		try {
			// The external value is mapped to its internal value and upper-cased, so the
			// comparisons below do not depend on language or case.
			String pmpTypeMaxvalue = mbo.getTranslator().toInternalString("PMPTYPE", pmpType).toUpperCase();
			if (isDebug) {
				LogHelper.debugNote(CLASS, METHOD, "pmpTypeMaxValue=" + pmpTypeMaxvalue);
			}
			if (pmpTypeMaxvalue.equals("CHANGE")){
			    domainId = "PMCOMCHGACTIVITIES";
			}
			else if (pmpTypeMaxvalue.equals("CONFIG")){
                            domainId = "PMCOMCFGACTIVITIES";
                        }
			else if (pmpTypeMaxvalue.equals("RELEASE")){
                            domainId = "PMCOMRELACTIVITIES";
                        }
			else {
                // Other types take their domain from the MAXVARS variable BPELDOMN_ followed by
                // the internal type.
                MaxVarServiceRemote maxVarService = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
                // other types take their domain from a MAXVARS variable;
                // if the variable is not set no domain is used
                domainId = maxVarService.getString("BPELDOMN_" + pmpTypeMaxvalue, null);
                // An unset variable is turned into an empty string, so callers can compare with
                // equals without a null check.
                if (domainId == null) {
                    domainId = "";
                }
			}

		}
		catch (Exception any) {
			// Any failure is logged and the empty domain is returned, so the field gets no list
			// and nothing is thrown to the user.
			LogHelper.logException(CLASS, METHOD, any);
		}
		if (isDebug) {
			LogHelper.debugExit(CLASS, METHOD, domainId == null ? "" : domainId);
		}
		return domainId;
	}

	/**
	 * The getList method.
	 * 
	 * @return the activities MboSet, or null if no domain applies
	 * @throws MXException
	 *             the error
	 * @throws RemoteException
	 *             The error
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		final String METHOD = "getList()";
		boolean isDebug = LogHelper.isDebugEnabled();
		if (isDebug) {
			LogHelper.debugEntry(CLASS, METHOD, "");
		}

		Mbo mbo = getMboValue().getMbo();

		MboSetRemote valueList = null;

		String domainId = getDomainId(mbo.getString("PMCOMTYPE"), mbo);
		if (LogHelper.isInfoEnabled()) {
			LogHelper.infoNote(CLASS, METHOD, "Activities domainId is " + domainId);
		}
		// With no domain the method returns null and no list is offered.
		if (!domainId.equals("")) {
			// get the list of activities specific to the domain; if no domain
			// applies, no list is returned.

			SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "domainid=:1");
			// The domain id is bound as a parameter and not concatenated into the where clause.
			sqf.setObject(1, "ALNDOMAIN", "DOMAINID", domainId);
			valueList = mbo.getMboSet("VALUELIST", "ALNDOMAIN", sqf.format());
			if (isDebug) {
				LogHelper.debugNote(CLASS, METHOD, "retrieved valuelist for domain = " + domainId);
			}
		}

		if (isDebug) {
			LogHelper.debugExit(CLASS, METHOD, "");
		}
		return valueList;
	}

	/**
	 * The validate method.
	 * 
	 * @throws MXException
	 *             the error
	 * @throws RemoteException
	 *             The error
	 */
	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugExit(CLASS, "validate()", "");
		}
	}
}
