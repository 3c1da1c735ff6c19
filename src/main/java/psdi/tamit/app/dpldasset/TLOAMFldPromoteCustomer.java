package psdi.tamit.app.dpldasset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Encapsulates the functionality for the promotion customer field.
 */
public class TLOAMFldPromoteCustomer extends MAXTableDomain {

	/**
	 * Initializes the object.
	 *
	 * @param mbv The MboValue to which this listener applies.
	 */
	public TLOAMFldPromoteCustomer(MboValue mbv) {
		super(mbv);

		String attName = getMboValue().getAttributeName();

		// The relationship is keyed on this field's own attribute name, so one class serves any
		// customer field.
		setRelationship("PLUSPCUSTOMER", "customer=:" + attName);

		String[] targetKeys = { attName };
		String[] sourceKeys = { "customer" };

		setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}

	/**
	 * Perform basic validation and trigger validation of fields affected by changing this field.
	 */
	@Override
	public void validate() throws MXException, RemoteException {

		super.validate();

		Mbo mbo = getMboValue().getMbo();

		// A zombie record has no real dependent fields to revalidate.
		if (mbo.isZombie()) {
			return;
		}

		// Location, item and classification each depend on the customer, so a customer change
		// rechecks them.
		forceValidateAttribute(mbo, "location");
		forceValidateAttribute(mbo, "itemnum");
		TLOAMFldPromoteDefaultClassstructureID.validateCustomer(mbo);
	}

	/**
	 * Helper method to force validation of an affected field when this field is changed.
	 *
	 * @param mbo           The Mbo the contains the affected field.
	 * @param attributeName The name of the Mbo field to force validation for.
	 */
	protected void forceValidateAttribute(Mbo mbo, String attributeName) throws MXException {

		MboValue mbv = mbo.getMboValue(attributeName);

		// Empty fields are skipped; there is nothing to check against the new customer.
		if (mbv.isNull()) {
			return;
		}

		mbv.validate(520L);
	}

}
