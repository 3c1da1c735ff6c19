/*
 * Validates an asset number against ASSET by site and asset number, with the lookup copying both
 * keys back. Setting an asset clears the asset type, moves the requirement from assettype to
 * siteid and the asset, and refreshes the description; clearing the asset only refreshes the
 * description.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldAssetNum extends MAXTableDomain {

	public PlusPFldAssetNum(MboValue value) {
		super(value);
		setRelationship("ASSET", "siteid = :siteid and assetnum = :assetnum");
		String as[] = {
				"siteid", "assetnum"
		};

		String as1[] = {
				"siteid", "assetnum"
		};

		// The arrays pair by position: siteid to siteid, assetnum to assetnum.
		setLookupKeyMapInOrder(as, as1);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mboValue = getMboValue();
		if (!mboValue.isNull()) {
			// Runs before setRequiredFlag so assettype is already empty when it stops being
			// required.
			mboValue.getMbo().setValueNull("assettype", 11L);
			setRequiredFlag();
			setAssetDescription();
		} else {
			MboRemote mbo = mboValue.getMbo();
			// The cast is made only for PLUSPAPPLASSET records; other owners skip the description
			// update.
			if (mbo.isBasedOn("PLUSPAPPLASSET")) {
				PlusPAppliesToAssetRemote plusPAppliesToAsset = (PlusPAppliesToAssetRemote) mbo;
				plusPAppliesToAsset.setDescription();
			}
		}
	}

	private void setRequiredFlag() throws RemoteException, MXException {
		getMboValue("assettype").setFlag(MboConstants.REQUIRED, false);
		getMboValue("siteid").setFlag(MboConstants.REQUIRED, true);
		getMboValue().setFlag(MboConstants.REQUIRED, true);
	}

	private void setAssetDescription() throws RemoteException, MXException {
		MboValue mboValue = getMboValue();
		// Missing value or record ends the call quietly instead of failing.
		if (mboValue == null) {
			return;
		}

		MboRemote mbo = mboValue.getMbo();
		if (mbo == null) {
			return;
		}

		if (mbo.isBasedOn("PLUSPAPPLASSET")) {
			PlusPAppliesToAssetRemote plusPAppliesToAsset = (PlusPAppliesToAssetRemote) mbo;
			plusPAppliesToAsset.setDescription();
		}
	}
}
