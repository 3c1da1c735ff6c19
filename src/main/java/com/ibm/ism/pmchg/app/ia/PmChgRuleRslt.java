/*
 * A persisted impact rule result row whose accessors each read or write one named attribute
 * through the Mbo getString, getLong, getBoolean and setValue calls. Instances are created by
 * PmChgRuleRsltSet, and callers reach them through PmChgRuleRsltRemote. The row stores what
 * PmChgRuleResultRecord holds in memory, plus a person id and an impacted CI value. Values are
 * read from the row on each call, so a set is visible to later gets on the same object. The
 * constructor and init only call up to Mbo and log a debug exit.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgRuleRslt extends Mbo implements PmChgRuleRsltRemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	/**
	 * A fixed id that keeps serialized forms of this class compatible.
	 */
	private final static long serialVersionUID = -4488008156996479801L;

	/**
	 * The key LogHelper uses to tag debug messages from this class.
	 */
	private final static Class CLASS = PmChgRuleRslt.class;

	/**
	 * Same values as the constants in PmChgRuleResultRecord, so direction strings agree between
	 * the stored row and the in-memory record.
	 */
	public final static String TARGET_DIRECTION = "TARGET_KEY";
	public final static String SOURCE_DIRECTION = "SOURCE_KEY";

	/**
	 * Called with the owning set from PmChgRuleRsltSet.getMboInstance; the set is passed to Mbo
	 * before anything is logged.
	 */
	public PmChgRuleRslt(MboSet ms) throws RemoteException {
		super(ms);
		LogHelper.debugExit(CLASS, "constructor", "");
	}

	/**
	 * super.init runs first so the Mbo finishes its own setup before the debug message is written.
	 */
	public void init() throws MXException {
		super.init();
		LogHelper.debugExit(CLASS, "init", "");
	}

	/**
	 * RELATIONNUM, BASECINUM, SOURCECINUM and TARGETCINUM are each mapped by one getter and setter
	 * pair below.
	 */
	public String getRelationNum() throws MXException, RemoteException {
		return getString("RELATIONNUM");
	}

	public void setRelationNum(String relationNum) throws MXException,
			RemoteException {
		setValue("RELATIONNUM", relationNum);
	}

	public String getBaseCinum() throws MXException, RemoteException {
		return getString("BASECINUM");
	}

	public void setBaseCinum(String baseCinum) throws MXException,
			RemoteException {
		setValue("BASECINUM", baseCinum);
	}

	public String getSourceCinum() throws MXException, RemoteException {
		return getString("SOURCECINUM");
	}

	public void setSourceCinum(String sourceCinum) throws MXException,
			RemoteException {
		setValue("SOURCECINUM", sourceCinum);
	}

	public String getTargetCinum() throws MXException, RemoteException {
		return getString("TARGETCINUM");
	}

	public void setTargetCinum(String targetCinum) throws MXException,
			RemoteException {
		setValue("TARGETCINUM", targetCinum);
	}

	/**
	 * The rule id is stored in the PMCHGIARULEID attribute, whose name differs from the method
	 * name.
	 */
	public long getPmchgRuleId() throws MXException, RemoteException {
		return getLong("PMCHGIARULEID");
	}

	public void setPmchgRuleId(long pmchgRuleId) throws MXException,
			RemoteException {
		setValue("PMCHGIARULEID", pmchgRuleId);
	}

	public String getImpactDirection() throws MXException, RemoteException {
		return getString("IMPACTDIR");
	}

	public void setImpactDirection(String impactDirection) throws MXException,
			RemoteException {
		setValue("IMPACTDIR", impactDirection);
	}

	/**
	 * The four match flags and IMPACTED are stored as boolean attributes and read back with
	 * getBoolean.
	 */
	public boolean isRelationNumMatch() throws MXException, RemoteException {
		return getBoolean("RELNUMMATCH");
	}

	public void setRelationNumMatch(boolean relationNumMatch)
			throws MXException, RemoteException {
		setValue("RELNUMMATCH", relationNumMatch);
	}

	public boolean isSourceConditionMatch() throws MXException, RemoteException {
		return getBoolean("SOURCECONDMATCH");
	}

	public void setSourceConditionMatch(boolean sourceConditionMatch)
			throws MXException, RemoteException {
		setValue("SOURCECONDMATCH", sourceConditionMatch);
	}

	public boolean isTargetConditionMatch() throws MXException, RemoteException {
		return getBoolean("TARGETCONDMATCH");
	}

	public void setTargetConditionMatch(boolean targetConditionMatch)
			throws MXException, RemoteException {
		setValue("TARGETCONDMATCH", targetConditionMatch);
	}

	public boolean isDirectionMatch() throws MXException, RemoteException {
		return getBoolean("DIRECTIONMATCH");
	}

	public void setDirectionMatch(boolean directionMatch) throws MXException,
			RemoteException {
		setValue("DIRECTIONMATCH", directionMatch);
	}

	public boolean isImpacted() throws MXException, RemoteException {
		return getBoolean("IMPACTED");
	}

	public void setImpacted(boolean impacted) throws MXException,
			RemoteException {
		setValue("IMPACTED", impacted);
	}

	/**
	 * IMPACTINGCINUM and IMPACTEDCINUM hold the two ends of the impact, kept apart from the source
	 * and target CIs.
	 */
	public String getImpactingCinum() throws MXException, RemoteException {
		return getString("IMPACTINGCINUM");
	}

	public void setImpactingCinum(String cinum) throws MXException,
			RemoteException {
		setValue("IMPACTINGCINUM", cinum);
	}

	public String getImpactedCinum() throws MXException, RemoteException {
		return getString("IMPACTEDCINUM");
	}

	public void setImpactedCinum(String cinum) throws MXException,
			RemoteException {
		setValue("IMPACTEDCINUM", cinum);
	}

	/**
	 * PERSONID has no matching field in PmChgRuleResultRecord, which uses a user name instead.
	 */
	public String getPersonId() throws MXException, RemoteException {
		return getString("PERSONID");
	}

	public void setPersonId(String personId) throws MXException,
			RemoteException {
		setValue("PERSONID", personId);
	}

	/**
	 * IMPCIVAL is an attribute of its own, separate from IMPACTEDCINUM; setting one leaves the
	 * other unchanged.
	 */
	public String getImpactedCinumValue() throws MXException, RemoteException {
		return getString("IMPCIVAL");
	}

	public void setImpactedCinumValue(String impactedCiValue)
			throws MXException, RemoteException {
		setValue("IMPCIVAL", impactedCiValue);
	}

	/**
	 * Lists the row id, read straight from PMCHGRULERSLTID because it has no getter, and most
	 * attributes, one per line ending in "*\n"; RELATIONNUM and IMPCIVAL are not listed.
	 */
	public String toString() {
		String result = "";

		try {
			result += "id=" + this.getLong("PMCHGRULERSLTID") + "*\n";
			result += "ruleid=" + this.getPmchgRuleId() + "*\n";
			result += "targetci=" + this.getTargetCinum() + "*\n";
			result += "sourceci=" + this.getSourceCinum() + "*\n";
			result += "baseci=" + this.getBaseCinum() + "*\n";
			result += "impacted=" + this.isImpacted() + "*\n";
			result += "impactdir=" + this.getImpactDirection() + "*\n";
			result += "relnummatch=" + this.isRelationNumMatch() + "*\n";
			result += "sourcecondmatch=" + this.isSourceConditionMatch() + "*\n";
			result += "targetcondmatch=" + this.isTargetConditionMatch() + "*\n";
			result += "dirmatch=" + this.isDirectionMatch() + "*\n";
			result += "impactinci=" + this.getImpactingCinum() + "*\n";
			result += "impactedci=" + this.getImpactedCinum() + "*\n";
			result += "personid=" + this.getPersonId() + "*\n";
		} catch (MXException ex) {
			result += "some exception: " + ex.getMessage();
		} catch (RemoteException ex) {
			result += "some exception: " + ex.getMessage();
		}

		return result;
	}

}
