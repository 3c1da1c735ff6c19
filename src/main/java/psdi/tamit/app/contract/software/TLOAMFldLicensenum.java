/*
 * Looks up a license by number from TLOAMLICENSE for a contract-line license row and copies its
 * id, organization and number into the row. The field is required; on existing rows a filled value
 * becomes read-only, while new rows stay editable. On a new row, validation rejects a license
 * already used in the same set, clearing the pick before raising the tamit duplicenseid message.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TLOAMFldLicensenum extends MAXTableDomain {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMFldLicensenum(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("TLOAMLICENSE", "tloamlicenseid = :licenseid");

		String[] targetAttrs = { "licenseid", "orgid", "licensenum" };
		String[] originAttrs = { "tloamlicenseid", "orgid", "licensenum" };
		// The two arrays pair by position: licenseid takes tloamlicenseid, while orgid and
		// licensenum copy across under the same names.
		setLookupKeyMapInOrder(targetAttrs, originAttrs);
	}

	public void init() throws MXException, RemoteException {

		getMboValue().setRequired(true);

		MboRemote mboRemote = getMboValue().getMbo();
		if (mboRemote.toBeAdded()) { return; }

		if (!getMboValue().isNull()) {
			getMboValue().setReadOnly(true); }
		
	}

	public void validate() throws MXException, RemoteException {

		MboValue mboValue	=	(MboValue)this.getMboValue();
		MboRemote mboRemote = (MboRemote)mboValue.getMbo();
		if (mboRemote.toBeAdded() && !getMboValue().isNull()) {
			MboSetRemote clicenseSet = (MboSetRemote)mboRemote.getThisMboSet();
			int foundCount = 0;
			

			long sfwlicenseid = mboRemote.getLong("licenseid");
			int setSize = clicenseSet.getSize();
			// Every row in the set is counted, this one included, so one match is the row itself;
			// with licenseid values 7, 9, 7 the third row lifts the count to 2 and fails.
			for (int i = 0; i < setSize; i++) {
				MboRemote clicense = clicenseSet.getMbo(i);

				if (sfwlicenseid == clicense.getLong("licenseid")) {
					if (++foundCount > 1) {
						String[] params = {
								mboRemote.getString("licenseid"),
								mboRemote.getOwner().getString(
										"contractlinenum") };
						// Both fields are cleared without validation or action before the
						// exception, so the rejected license does not stay on the row.
						mboRemote.setValueNull("licensenum", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						mboRemote.setValueNull("licenseid", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						if (BidiUtils.isBidiEnabled()) {
							params[0] = BidiUtils.buildAndPush(
									mboRemote.getName(), "licenseid",
									params[0], mboRemote.getUserInfo()
											.getLangCode());
							params[1] = BidiUtils.buildAndPush(
									mboRemote.getName(), "contractlinenum",
									params[1], mboRemote.getUserInfo()
											.getLangCode());
						}
						throw new MXApplicationException("tamit",
							     "duplicenseid", params);
					}
				}
			}
		}

		super.validate();
	}

}
