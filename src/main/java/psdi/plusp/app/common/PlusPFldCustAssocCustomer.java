/*
 * Customer field of a customer association record that shapes its lookup list, checks new values
 * with the owner and tells the owner of changes. The lookup leaves out customers already chosen on
 * the other records of the same set, and an owner of type PlusPCustAssocOwnerRemote can then
 * narrow the list with its own customer list. Validation and action both reach the owner record,
 * which must be there for the owner steps to run.
 */
package psdi.plusp.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcust.PlusPFldCustomer;
import psdi.util.MXException;

public class PlusPFldCustAssocCustomer extends PlusPFldCustomer {
	public PlusPFldCustAssocCustomer(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	/**
	 * The list criteria is set before super.getList is called, so the list of the superclass
	 * already leaves out the customers of the other records.
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {

		// build where-clause to exclude customers that already have been
		// selected
		MboRemote thisMbo = getMboValue().getMbo();
		StringBuilder where = null;
		// A zombie record has no real set, so no exclusion is built for it.
		if (!thisMbo.isZombie()) {
			MboSetEnumeration others = new MboSetEnumeration(thisMbo.getThisMboSet());
			MboRemote other = null;
			where = new StringBuilder("customer not in (");
			boolean needsComma = false;
			while (others.hasMoreElements()) {
				other = others.nextMbo();
				// The record itself and records without a customer are skipped; for example other
				// records with A and B give "customer not in (" followed by the formatted A and B.
				if (other != thisMbo && !other.isNull("customer")) {
					if (needsComma) {
						where.append(",");
					} else {
						needsComma = true;
					}
					where.append(new SqlFormat(other, ":customer").format());
				}
			}
			where.append(")");
			setListCriteria(where.toString());
		}

		// A clause of exactly the bare length means no customer was added, and an empty "not in
		// ()" list is not valid SQL, so the criteria is cleared.
		if (where == null || where.length() == "customer not in ()".length()) {
			setListCriteria("");
		}
		/* get mboset retrieved from superclass */
		MboSetRemote customers = super.getList();

		MboRemote owner = getMboValue().getMbo().getOwner();

		// check for special types of owner that may allow to set a custom
		// where-clause
		if (owner instanceof PlusPCustAssocOwnerRemote) {
			// The owner's list replaces the where clause of the returned set and is used as it
			// stands after "customer in"; null clears the where clause.
			String list = ((PlusPCustAssocOwnerRemote) owner).getCustomerListToRestrictCommonLookups();
			if (list != null) {
				customers.setWhere("customer in " + list);
			} else {
				customers.setWhere("");
			}
			// A reset is needed so that the new where clause is used for the records that are
			// read.
			customers.reset();
		}
		return customers;
	}

	/**
	 * forwards validation to the potential owner of this customerassoc, if it
	 * is a "PlusPCustAssocOwner".
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();

		// canAddCustomer may throw and so refuse the value after the checks of the superclass.
		MboRemote owner = getMboValue().getMbo().getOwner();
		if (owner != null && owner instanceof PlusPCustAssocOwnerRemote) {
			((PlusPCustAssocOwnerRemote) owner).canAddCustomer(getMboValue().getString());
		}
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote owner = getMboValue().getMbo().getOwner();
		// The owner is marked modified so that it is saved with the change even when none of its
		// own fields changed.
		if (owner != null) {
			// notify the owner about this change
			owner.setModified(true);

			// The new customer is written to pluspinsertcustomer only on owners whose object has
			// that attribute.
			if (owner.getThisMboSet().getMboSetInfo().getAttribute("pluspinsertcustomer") != null) {
				owner.setValue("pluspinsertcustomer", getMboValue().getString(), 11L);
			}

		}
	}
}
