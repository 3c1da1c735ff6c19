package psdi.plusp.app.workorder;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Fee and charge line of a work order. Its editability depends on the owner's status, whether the
 * price schedule added it, and whether the set allows adding.
 */
public class PlusPWPGenBill extends Mbo implements PlusPWPGenBillRemote {

	public PlusPWPGenBill(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Set the edit flags of an existing fee and charge record
	 */
	public void init() throws MXException {
		super.init();

		// Only existing records get their edit flags set here. New records are left editable.
		if (!toBeAdded())
			try {
				if (getOwner() != null
						&& getOwner().isBasedOn("WOACTIVITY"))
					initValues();
				else {
					applyEditRules();
				}
			} catch (RemoteException e) {
				// A remote failure during init is printed and swallowed, so the record loads
				// without its edit flags.
				e.printStackTrace();
			}
	}

	private void applyEditRules() throws MXException {
		try {
			setFeesAndChargesEditSetting();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void setFeesAndChargesEditSetting() throws MXException,
			RemoteException {
		boolean isReadOnly = isReadOnly();

		// With true the fields are made read only, as in initValues.
		setFieldFlag("taskid", MboConstants.READONLY, isReadOnly);
		setFieldFlag("type", MboConstants.READONLY, isReadOnly);
		setFieldFlag("description", MboConstants.READONLY, isReadOnly);
		setFieldFlag("lineprice", MboConstants.READONLY, isReadOnly);
	}

	public boolean isReadOnly() throws MXException, RemoteException {
		// A line added by the price schedule is always read only.
		if (getBoolean("addedbyprsched")) {
			return true;
		}

		// read only when the set does not allow adding
		try {
			((MboSet) getThisMboSet()).canAdd();
		} catch (MXApplicationException mxaex) {
			return true;
		}

		return false;
	}

	protected void save() throws MXException, RemoteException {
		// set wonum
		setWONumIfAssociatedWithTask();
		// Only ACTUAL lines update the owner's estfee sum, and this happens before the base save.
		if ("ACTUAL".equals(getTranslator().toInternalString(
				"PLUSPGBTRANSTYPE", getString("type"), this))) {
			PlusPAgreementFinder.updateOwnerPriceSum(this, null, "estfee", false);
		}

		super.save();
	}

	public void setWONumIfAssociatedWithTask() throws RemoteException,
			MXException {
		// check the wonum
		if (!getMboValue("taskid").isNull()) {
			MboRemote twoMbo = getTaskWorkOrder();
			if (twoMbo != null) {
				// The wonum is set with access modifier 11 so it is written even if the field is
				// read only.
				setValue("wonum", twoMbo.getString("wonum"), 11L);
			}
		} else if (getOwner() != null) {
			setValue("wonum", getOwner().getString("wonum"), 11L);
		}
	}

	private MboRemote getTaskWorkOrder() throws MXException, RemoteException {
		MboRemote mRemote = getOwner();
		if (mRemote != null && mRemote.isBasedOn("WORKORDER")) {
			// get the task wo from the owner based on the taskid of this mbo
			return ((WO) mRemote).getWOforTask(getString("taskid"));
		}
		return null;
	}

	public void add() throws MXException, RemoteException {
		super.add();

		MboRemote wo = this.getOwner();
		if (wo != null) {
			setValue("wonum", wo.getString("wonum"), 11L);
		}

		setValue("addedbyprsched", false, 11L);

		setValue("enterby", getUserInfo().getPersonId(), 11L);
		setValue("enterdate", MXServer.getMXServer().getDate(), 11L);
		setValue("transdate", MXServer.getMXServer().getDate(), 11L);
	}

	public void canDelete() throws MXException, RemoteException {
		super.canDelete();

		// Records added by the price schedule cannot be deleted
		if (getBoolean("addedbyprsched")) {
			throw new psdi.util.MXApplicationException("pluspservprov",
					"cannotDeleteFeeAddedByPrSched");
		}

		// otherwise let the set canAdd restrict it
		((MboSet) getThisMboSet()).canAdd();
	}

	public void initValues() throws MXException, RemoteException {

		// get task owner
		PlusPWORemote taskWO = (PlusPWORemote) getTaskWorkOrder();
		// if task owner is null, get status of tailorable mbo
		String sStatus = null;

		// With no task work order, the owner must be a StatefulMboRemote or the cast fails. A null
		// status then throws at equalsIgnoreCase.
		if (taskWO == null) {
			StatefulMboRemote smr = (StatefulMboRemote) getOwner();
			sStatus = smr.getInternalStatus();
		} else {
			sStatus = taskWO.getInternalStatus();
		}

		// Once past WAPPR, the fee and charge fields are read only
		if (!sStatus.equalsIgnoreCase("WAPPR")) {
			setFieldFlag(new String[] { "taskid", "type", "description",
					"lineprice" }, MboConstants.READONLY, true);
		}
	}

	/**
	 * Shared by every instance and filled once on first use. The names are upper case to match
	 * MboValueInfo names.
	 */
	protected static final HashSet<String> skipFieldCopy = new HashSet();
	static volatile boolean isHashSetLoaded = false;

	/**
	 * Set fields that should not be copied when this mbo is copied. See method
	 * copy.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		// The load is locked and the flag is set only after all names are added.
		// Adding the same names twice to a HashSet changes nothing.
		if (isHashSetLoaded == false) {
			loadSkipFieldCopyHashSet();
		}

		if (skipFieldCopy.contains(mvi.getName()))
			return true;
		else
			return false;
	}

	/**
	 * Load the hash set of field names that should not be copied when this mbo
	 * is copied
	 */
	protected static synchronized void loadSkipFieldCopyHashSet() throws MXException,
			RemoteException {
		// The flag is set after the names are added.
		skipFieldCopy.add("WONUM");
		skipFieldCopy.add("SITEID");
		skipFieldCopy.add("ADDEDBYPRSCHED");
		skipFieldCopy.add("ENTERBY");
		skipFieldCopy.add("ENTERDATE");
		skipFieldCopy.add("TRANSDATE");
		skipFieldCopy.add("PLUSPLINEPRICE");

		isHashSetLoaded = true;
	}

	public MboRemote copy() throws MXException, RemoteException {
		if (isHashSetLoaded == false) {
			loadSkipFieldCopyHashSet();
		}

		return super.copy();
	}
}
