package psdi.plusp.app.workorder;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.workorder.WPMaterial;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Planned material line that adds a list price and a line price set from the owner's price
 * schedule.
 */
public class PlusPWPMaterial extends WPMaterial implements
		PlusPWPMaterialRemote {

	/**
	 * Construct the planned material
	 */
	public PlusPWPMaterial(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Add
	 */
	public void add() throws MXException, RemoteException {

		super.add();
	}

	/**
	 * Override init. Make the list price read only on completed work orders
	 * and recalculate the price of new lines whose unit cost has changed.
	 */
	public void init() throws MXException {
		super.init();
		MboRemote mboRemote = getOwner();
		try {
			if (mboRemote instanceof PlusPWO) {

				PlusPWO woMbo = (PlusPWO) mboRemote;

				// If the WO is completed, make the list price read only.
				String status = woMbo.getStatus(woMbo.getString("status"));
				if (status.equalsIgnoreCase("COMPLETED")) {
					setFieldFlag("plusplistprice", MboConstants.READONLY, true);
				}
			}
			// Only new lines with a nonzero cost whose unit cost flag is set to true are repriced.
			// The flag is checked for null before getBoolean reads it.
			if (isNew() && getDouble("LINECOST") != 0
					&& !isNull("unitcosthaschanged")
					&& getBoolean("unitcosthaschanged")) {
				updatePrice();
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "serverexception", e);
		}
	}

	public void updatePrice() throws RemoteException, MXException {
		// The owner must not be null, or isBasedOn throws NullPointerException.
		MboRemote ownerWo = getOwner();

		if (ownerWo.isBasedOn("workorder")) {

			// Only the first price schedule is used. It is null when the work order has none.
			MboRemote priceSched = ownerWo
					.getMboSet("PLUSPPRICESCHED").getMbo(0);

			// Now recalculate the material price
			PluspPriceCalculator.recalculateMaterialPrice(this, priceSched);
		}
	}

	/**
	 * Delete this
	 */
	public void delete(long l) throws MXException, RemoteException {

		super.delete(l);
	}

	/**
	 * Undelete
	 */
	public void undelete() throws MXException, RemoteException {

		super.undelete();
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		// Anything the base class skips is skipped, and no lookup in the shared set is needed.
		if (super.skipCopyField(mvi) == true)
			return true;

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
	protected static void loadSkipFieldCopyHashSet() throws MXException,
			RemoteException {
		synchronized (skipFieldCopy) {
			skipFieldCopy.add("PLUSPLINEPRICE");
			skipFieldCopy.add("PLUSPLISTPRICE");

			isHashSetLoaded = true;
		}
	}

	/**
	 * The skipped field names are kept separate from PlusPWPGenBill's static set of the same name.
	 */
	protected static final HashSet skipFieldCopy = new HashSet();
	static volatile boolean isHashSetLoaded = false;

	@Override
	public void save() throws MXException, RemoteException {
		super.save();
		// The owner's estmat sum is updated only after the base save completes.
		PlusPAgreementFinder.updateOwnerPriceSum(this, null, "estmat", false);
	}
}
