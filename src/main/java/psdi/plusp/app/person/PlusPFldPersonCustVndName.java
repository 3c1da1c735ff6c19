/*
 * Field adapter that fills an existing record's customer/vendor name when the record loads, using
 * the first PLUSPCUSTOMER or COMPANIES row whose code matches the record's code.
 */
package psdi.plusp.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusPFldPersonCustVndName extends MboValueAdapter {

	public PlusPFldPersonCustVndName(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException,RemoteException {
		super.initValue();
		Mbo mbo = this.getMboValue().getMbo();
		// New records, and records with a blank type, keep the name as it was loaded.
		if (!mbo.toBeAdded()) {
			Object ret = null;
			String cuVndType = mbo.getString("pluspcustvndtype");
			if (cuVndType != null && cuVndType.trim().length() > 0) {
				if (cuVndType.equalsIgnoreCase("CUSTOMER")) {
					MboSetRemote mboset = mbo.getMboSet("$custName","PLUSPCUSTOMER","customer = :pluspcustvendor");
					// Calling setWhere and then reset re-queries the named set for the current
					// code instead of reusing rows cached under that name.
					mboset.setWhere(new SqlFormat(mbo,"customer = :pluspcustvendor").format());
					mboset.reset();
					if (mboset.count() > 0)
						mbo.setValue("pluspcustvndname", mboset.getMbo(0)
								.getString("name"),MboConstants.NOACCESSCHECK);
				} else if (cuVndType.equalsIgnoreCase("VENDOR")) {
					// Matches on company code alone, and any type other than these two leaves the
					// name untouched.
					MboSetRemote mboset = mbo.getMboSet("$vendName", "COMPANIES", "company = :pluspcustvendor");
					mboset.setWhere(new SqlFormat(mbo,"company = :pluspcustvendor").format());
					mboset.reset();
					if (mboset.count() > 0)
						mbo.setValue("pluspcustvndname", mboset.getMbo(0)
								.getString("name"), MboConstants.NOACCESSCHECK);
				}
			}
		}

	}
}
