/*
 * Extends the software contract view record so that new records start with a not-licensed license
 * rollup. Duplicating a record copies it with its lines, terms, SLAs, authorizations, commodities,
 * per-line license links, named users and assets. A contract-level license status is rolled up
 * from its lines. While a duplicate runs, a bulletin-board flag is posted for the user and is
 * removed in a finally block. A revision flag posted elsewhere changes which children are copied
 * and how line statuses are set. A static set of field names, filled once on the first duplicate,
 * backs skipCopyField.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.contract.ContractLineRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMSFWView extends psdi.app.contract.software.SFWView implements psdi.tamit.app.contract.software.TLOAMSFWViewRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TLOAMSFWView.class;

	public TLOAMSFWView(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Runs the superclass add first so its defaults are in place, then overrides fullylic with the
	 * NOTLICENSED value.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		//Set calculated Licenses status default to "notlicensed"
		setValue("fullylic", getTranslator().toExternalDefaultValue("SFWLICENSED", "NOTLICENSED", this), 11L);
	}

	/**
	 * Upper-case field names shared by all instances and filled only by loadSkipFieldCopyHashSet;
	 * skipCopyField matches names against it exactly.
	 */
	private static HashSet skipFieldCopy = new HashSet();
	/**
	 * Volatile so the unlocked check in duplicate sees a true value only after every name has been
	 * added under the class lock.
	 */
	private static volatile boolean isHashSetLoaded = false;

	/**
	 * Builds the copy in several steps, and the order matters: the header is copied first, then
	 * child sets, then per-line license links are repointed, and then named users and assets get a
	 * new revision number. The status is set to DRAFT, then APPR while the later children are
	 * copied, and ends as DRAFT.
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		final String METHOD = "duplicate";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		if (!isHashSetLoaded) {
			loadSkipFieldCopyHashSet();
		}
		// Posted for the current user so code can tell that a duplicate is in progress; the
		// finally block below removes it even if a copy step throws.
		MXServer.getBulletinBoard().post("contract.DUPLICATESWCONTRACT", getUserInfo());
		MboRemote newSFWViewRemote;
		try {
		newSFWViewRemote = (MboRemote) copy();
		newSFWViewRemote.setValue("status", getTranslator().toExternalDefaultValue("CONTRACTSTATUS", "DRAFT", this), 11L);
		MboSetRemote myContractLineSetRemote = getMboSet("SFWVIEWLINE");
		if (!myContractLineSetRemote.isEmpty()) {
			myContractLineSetRemote.copy(newSFWViewRemote.getMboSet("SFWVIEWLINE"));
		}
		MboSetRemote newContractLineSetRemote = newSFWViewRemote.getMboSet("SFWVIEWLINE");
		// getMbo returns null past the last record, so this walks every copied line.
		for (int i = 0; true; i++) {
			MboRemote contractLineRemote = (MboRemote) newContractLineSetRemote.getMbo(i);
			if (contractLineRemote == null) {
				break;
			}
			if (((ContractLineRemote) contractLineRemote).getInternalLineType().equalsIgnoreCase("STDSERVICE") || ((ContractLineRemote) contractLineRemote).getInternalLineType().equalsIgnoreCase("SERVICE") || ((ContractLineRemote) contractLineRemote).getInternalLineType().equalsIgnoreCase("MATERIAL")) {
				contractLineRemote.setFieldFlag("orderunit", MboConstants.REQUIRED, false);
			}
			contractLineRemote.setValueNull("revstatus", 11L);
			// Without a revision, every line takes the header status, which is DRAFT at this
			// point; during a revision, lines whose internal status is CAN keep it.
			if (!MXServer.getBulletinBoard().isPosted("contract.REVISECONTRACT", getUserInfo())) {
				contractLineRemote.setValue("linestatus", newSFWViewRemote.getString("status"), 11L);
			} else {
				if (!((ContractLineRemote) contractLineRemote).getInternalLineStatus().equals("CAN")) {
					contractLineRemote.setValue("linestatus", newSFWViewRemote.getString("status"), 11L);
				}
			}
		}
		MboSetRemote myContractTermSetRemote = getMboSet("CONTRACTTERM");
		if (!myContractTermSetRemote.isEmpty()) {
			myContractTermSetRemote.copy(newSFWViewRemote.getMboSet("CONTRACTTERM"));
		}
		//SLA contracts are copied only when the contract is not being revised
		if (!MXServer.getBulletinBoard().isPosted("contract.REVISECONTRACT", getUserInfo())) {
			MboSetRemote mySLAContractSetRemote = getMboSet("SLACONTRACT");
			if (!mySLAContractSetRemote.isEmpty()) {
				mySLAContractSetRemote.copy(newSFWViewRemote.getMboSet("SLACONTRACT"));
			}
		}
		MboSetRemote myContractAuthSetRemote = getMboSet("CONTRACTAUTH");
		if (!myContractAuthSetRemote.isEmpty()) {
			myContractAuthSetRemote.copy(newSFWViewRemote.getMboSet("CONTRACTAUTH"));
		}
		MboSetRemote myContractCommoditySetRemote = getMboSet("CONTRACTCOMMODITY");
		if (!myContractCommoditySetRemote.isEmpty()) {
			myContractCommoditySetRemote.copy(newSFWViewRemote.getMboSet("CONTRACTCOMMODITY"));
		}
		// The header stays APPR while license links, named users and assets are copied; it is set
		// back to DRAFT near the end.
		newSFWViewRemote.setValue("status", getTranslator().toExternalDefaultValue("CONTRACTSTATUS", "APPR", this), 11L);
		if (!myContractLineSetRemote.isEmpty()) {
			MboSetRemote new1ContractLineSetRemote = newSFWViewRemote.getMboSet("SFWVIEWLINE");
			MboRemote oldContractLineRemote;
			MboRemote contractLineRemote1;
			// Pairs copied line i with original line i; the loop stops when the copied set runs
			// out.
			for (int i = 0; true; i++) {
				contractLineRemote1 = (MboRemote) new1ContractLineSetRemote.getMbo(i);
				oldContractLineRemote = (MboRemote) myContractLineSetRemote.getMbo(i);
				if (contractLineRemote1 == null) {
					break;
				}
				MboSetRemote myContractSWLicSetRemote = oldContractLineRemote.getMboSet("TLOAMCONTSFWLIC");
				if (!myContractSWLicSetRemote.isEmpty()) {
					myContractSWLicSetRemote.copy(contractLineRemote1.getMboSet("TLOAMCONTSFWLIC"));
				}
				MboRemote assoclicRemote;
				for (int k = 0; true; k++) {
					assoclicRemote = (MboRemote) contractLineRemote1.getMboSet("TLOAMCONTSFWLIC").getMbo(k);
					if (assoclicRemote == null) {
						break;
					}
					// Copied license links are repointed to the new line's contractlineid and the
					// new header's contractid.
					assoclicRemote.setValue("contractlineid", contractLineRemote1.getLong("contractlineid"));
					assoclicRemote.setValue("contractid", newSFWViewRemote.getLong("contractid"));
				}
			}
		}
		MboSetRemote myNamedUsersSetRemote = getMboSet("NAMEDUSERS");
		if (!myNamedUsersSetRemote.isEmpty()) {
			myNamedUsersSetRemote.copy(newSFWViewRemote.getMboSet("NAMEDUSERS"));
		}
		MboRemote personRemote;
		int i = 0;
		while (true) {
			personRemote = (MboRemote) newSFWViewRemote.getMboSet("NAMEDUSERS").getMbo(i);
			if (personRemote == null) {
				break;
			}
			// Sets revisionnum to the highest revisionnum among CONTRACT rows with the same
			// contractnum and orgid, plus one; for example, if revisions 0 and 1 exist, the value
			// is 2.
			personRemote.setValue("revisionnum", getMboSet("$contract", "CONTRACT", " contractnum = :contractnum and" + " orgid = :orgid").max("revisionnum") + 1, MboConstants.NOACCESSCHECK);
			i++;
		}
		MboSetRemote myAssetsSetRemote = getMboSet("CONTRACTASSET");
		if (!myAssetsSetRemote.isEmpty()) {
			myAssetsSetRemote.copy(newSFWViewRemote.getMboSet("CONTRACTASSET"));
		}
		int j = 0;
		MboRemote assetRemote;
		while (true) {
			assetRemote = (MboRemote) newSFWViewRemote.getMboSet("CONTRACTASSET").getMbo(j);
			if (assetRemote == null) {
				break;
			}
			// Uses the same revision-number rule as for named users: the highest matching
			// revisionnum plus one.
			assetRemote.setValue("revisionnum", getMboSet("$contract", "CONTRACT", " contractnum = :contractnum and" + " orgid = :orgid").max("revisionnum") + 1, MboConstants.NOACCESSCHECK);
			j++;
		}
		} finally {
			MXServer.getBulletinBoard().remove("contract.DUPLICATESWCONTRACT", getUserInfo());
		}
		// When createrel is true, maxrelvol and maxvol become editable and porequired is set;
		// otherwise maxrelvol is zeroed and both are made read-only.
		if (newSFWViewRemote.getBoolean("createrel")) {
			newSFWViewRemote.setFieldFlag("maxrelvol", MboConstants.READONLY, false);
			newSFWViewRemote.setFieldFlag("maxvol", MboConstants.READONLY, false);
			newSFWViewRemote.setValue("porequired", true, MboConstants.NOACCESSCHECK);
		} else {
			newSFWViewRemote.setValue("maxrelvol", 0.0d, MboConstants.NOACCESSCHECK);
			newSFWViewRemote.setFieldFlag("maxvol", MboConstants.READONLY, true);
			newSFWViewRemote.setFieldFlag("maxrelvol", MboConstants.READONLY, true);
		}
		newSFWViewRemote.setValue("status", getTranslator().toExternalDefaultValue("CONTRACTSTATUS", "DRAFT", this), 11L);
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return newSFWViewRemote;
	}

	/**
	 * Synchronized and rechecks the flag, so when threads race, only the first one fills the set
	 * and later ones return at once.
	 */
	private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		if (isHashSetLoaded) {
			return;
		}
		skipFieldCopy.add("CHANGEBY");
		skipFieldCopy.add("CONTRACTID");
		skipFieldCopy.add("CONTRACTPURCHID");
		skipFieldCopy.add("CHANGEDATE");
		skipFieldCopy.add("ENDDATE");
		skipFieldCopy.add("EXCHANGEDATE");
		skipFieldCopy.add("EXCHANGERATE");
		skipFieldCopy.add("EXTERNALREFID");
		skipFieldCopy.add("HISTORYFLAG");
		skipFieldCopy.add("CONTRACTNUM");
		skipFieldCopy.add("ORGID");
		skipFieldCopy.add("OWNERSYSID");
		skipFieldCopy.add("SENDERSYSID");
		skipFieldCopy.add("STARTDATE");
		skipFieldCopy.add("STATUS");
		skipFieldCopy.add("STATUSDATE");
		skipFieldCopy.add("REVISIONNUM");
		skipFieldCopy.add("REVCOMMENTS");
		skipFieldCopy.add("STARTDATE");
		isHashSetLoaded = true;
	}

	/**
	 * Returns true when the field's name is in skipFieldCopy; the match is exact and
	 * case-sensitive.
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		if (skipFieldCopy.contains(mvi.getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Counts the non-deleted lines by their sfwlicensed value and writes one rollup value to
	 * fullylic. A line with any other value counts toward the total but falls into no bucket.
	 */
	@Override
	public void setFullyLic(MboSetRemote contractLineSet) throws MXException, RemoteException {
		final String METHOD = "setFullyLic";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		// A null argument means the record's own SFWVIEWLINE set is used.
		if (contractLineSet == null) {
			contractLineSet = getMboSet("SFWVIEWLINE");
		}
		int countContractLine = 0;
		int countNotApplicable = 0;
		int countNotLicensed = 0;
		int countBelowCapacity = 0;
		int countAtCapacity = 0;
		int countAboveCapacity = 0;
		String notApplicable = getTranslator().toExternalDefaultValue("SFWLICENSED", "N/A", this);
		String notLicensed = getTranslator().toExternalDefaultValue("SFWLICENSED", "NOTLICENSED", this);
		String belowCapacity = getTranslator().toExternalDefaultValue("SFWLICENSED", "BELOWCAPACITY", this);
		String atCapacity = getTranslator().toExternalDefaultValue("SFWLICENSED", "ATCAPACITY", this);
		String aboveCapacity = getTranslator().toExternalDefaultValue("SFWLICENSED", "ABOVECAPACITY", this);
		for (int i = 0; i < contractLineSet.getSize(); i++) {
			MboRemote contractLineRemote = contractLineSet.getMbo(i);
			// Null lines and lines marked for deletion are left out of every count.
			if (contractLineRemote == null || contractLineRemote.toBeDeleted()) {
				continue;
			}
			countContractLine++;
			String sfwlicensed = contractLineRemote.getString("sfwlicensed");
			if (notApplicable.equals(sfwlicensed)) {
				countNotApplicable++;
			} else if (notLicensed.equals(sfwlicensed)) {
				countNotLicensed++;
			} else if (belowCapacity.equals(sfwlicensed)) {
				countBelowCapacity++;
			} else if (atCapacity.equals(sfwlicensed)) {
				countAtCapacity++;
			} else if (aboveCapacity.equals(sfwlicensed)) {
				countAboveCapacity++;
			}
		}
		// The tests are checked in order, so the first match wins. For one BELOWCAPACITY line and
		// one ABOVECAPACITY line, the first test fails, the second fails, and the result is
		// ABOVECAPACITY. For three lines, one N/A and two ATCAPACITY, 2 equals 3 minus 1, so the
		// result is ATCAPACITY.
		if ((countBelowCapacity > 0) && countAboveCapacity == 0) {
			setValue("fullylic", belowCapacity, 11L);
		} else if (countAtCapacity == (countContractLine - countNotApplicable) && countAtCapacity > 0) {
			setValue("fullylic", atCapacity, 11L);
		} else if (countAboveCapacity > 0) {
			setValue("fullylic", aboveCapacity, 11L);
		} else if (countNotApplicable > 0 && countNotLicensed == 0 && countBelowCapacity == 0 && countAtCapacity == 0 && countAboveCapacity == 0) {
			setValue("fullylic", notApplicable, 11L);
		} else {
			setValue("fullylic", notLicensed, 11L);
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
}
