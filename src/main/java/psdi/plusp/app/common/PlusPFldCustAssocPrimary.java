package psdi.plusp.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldCustAssocPrimary extends MboValueAdapter {

	public PlusPFldCustAssocPrimary(MboValue mboValue) {
		super(mboValue);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		// Non-primary association objects have no single-primary rule, so nothing is enforced.
		if (((PlusPCommonCustAssocMbo) getMboValue().getMbo()).isNotPrimaryAssociation()) {
			return;
		}
		MboValue isPrimary = getMboValue();
		PlusPCommonCustAssocMbo custAssoc = (PlusPCommonCustAssocMbo) isPrimary.getMbo();
		// mark the other customers as not primary, since there can only be one
		// primary customer.
		boolean primary = isPrimary.getBoolean();
		MboSetRemote mboSet = custAssoc.getThisMboSet();
		MboRemote other = null;
		// an empty set means the last mbo was deleted
		if (mboSet.count() != 0) {
			MboSetEnumeration others = new MboSetEnumeration(mboSet);
			if (primary) {
				// new customer will be primary, therefore remove the primary flag
				// on other customers
				while ((other = others.nextMbo()) != null) {
					if (other != custAssoc && other.getBoolean("isprimary")) {
						try {
							// NOVALIDATION_AND_NOACTION skips validation and action on the others,
							// so this handler does not recurse.
							other.setValue("isprimary", false, MboConstants.NOVALIDATION_AND_NOACTION);
						} catch (MXException e) {
							// primary flag could not be reset. revert the value on
							// the customer
							isPrimary.setValue(false, 11L);
							throw e;
						}
					}
				}
			} else {
				// find next other primary customer
				while (((other = others.nextMbo()) != null) && (other == custAssoc || !other.getBoolean("isprimary"))) {
				}
				// Unsetting the only primary is refused: the flag is restored and an error is
				// raised.
				if (other == null) {
					// no other primary found set this one as primary and issue an
					// error.
					isPrimary.setValue(true, 11L);
					throw new MXApplicationException("pluspservprov", "someCustomerHasToBeResp");
				}
			}
		}
		MboRemote parent = custAssoc.getOwner();
		// Marks asset or CI owners modified so their save processes the association change.
		if (parent != null && (parent.isBasedOn("ASSET") || parent.isBasedOn("CI"))) {
			parent.setModified(true);
		}
	}
}
