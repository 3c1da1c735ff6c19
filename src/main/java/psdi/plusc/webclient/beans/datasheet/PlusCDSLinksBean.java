/*
 * Guards a datasheet link dialog against an empty required field on the parent record.
 * initialize(String[]) checks the parent's first row for each named attribute and keeps the result
 * in fieldIsNull. That flag then drives the rest: addrow refuses with the field's title, execute
 * skips the save, and close skips the normal close.
 */
package psdi.plusc.webclient.beans.datasheet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.plusc.app.pluscds.PlusCDSAssetsLinkRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Datasheet components modification
 */
public class PlusCDSLinksBean extends DataBean {
	/**
	 * True once initialize(String[]) finds an empty required attribute; execute, close and addrow
	 * read it.
	 */
	private boolean fieldIsNull;
	private String nullAttributeField;

	public PlusCDSLinksBean() {
		fieldIsNull = false;
		nullAttributeField = "";
	}

	protected void initialize(String[] requiredFieldsArray)
			throws MXException, RemoteException {

		MboSetRemote mboSetLocation = parent.getMboSet();

		// Stops at the first empty attribute, so with fields A and B both empty only A's title is
		// kept; an empty array leaves fieldIsNull unchanged.
		for (int i = 0; i < requiredFieldsArray.length; i++) {
			fieldIsNull = mboSetLocation.getMbo(0).getMboValueData(
					requiredFieldsArray[i]).isNull();
			if (fieldIsNull == true) {
				nullAttributeField = getAttributeDescription(requiredFieldsArray[i]);
				break;
			}
		}
		MboSetRemote mboSet = getMboSet();
		// READONLY is applied to the whole set and to each linked row that already has a DSPLANNUM,
		// so existing links follow the same state as the set.
		mboSet.setFlag(MboConstants.READONLY, fieldIsNull);

		MboSetEnumeration dsEnum = new MboSetEnumeration(mboSet);

		while (dsEnum.hasMoreElements()) {
			PlusCDSAssetsLinkRemote ds = (PlusCDSAssetsLinkRemote) dsEnum.nextElement();

			if (!ds.isNull("DSPLANNUM")) {
				ds.setFieldFlag("DSPLANNUM", MboConstants.READONLY, fieldIsNull);
			}
		}
		super.initialize();
	}

	public synchronized int execute() throws MXException, RemoteException {		
		MboRemote owner = getMboSet().getOwner();

		// A new owner is saved through the parent bean first, so the link set is saved against a
		// stored record.
		if (owner.toBeAdded()) {
			parent.save();
		}
		MboSetRemote mboset1 = getMboSet();

		// With an empty required field nothing is saved, super.execute is not run and 1 is
		// returned.
		if (fieldIsNull != true) {
			mboset1.save();
			return super.execute();
		}
		return 1;
	}

	public synchronized void close() {
		// Here the dialog is released by counting down dialogReferences, calling cleanup once none
		// remain, instead of using super.close.
		if (fieldIsNull == true) {
			if (dialogReferences > 0) {
				--dialogReferences;
				return;
			}
			cleanup();
		} else {
			super.close();
		}
	}

	public int addrow() throws MXException {
		if (fieldIsNull == true) {
			Object[] params = { nullAttributeField };
			throw new MXApplicationException("system", "null", params);
		}
		return super.addrow();
	}
	
	/*
	 * Get the column title of the mandatory field
	 */
	private String getAttributeDescription(String attributeName)
			throws MXException, RemoteException {

		Mbo mbo = (Mbo) getParent().getMbo(0);
		String fieldName = mbo.getMboValue(attributeName).getColumnTitle();

		return fieldName;
	}
}
