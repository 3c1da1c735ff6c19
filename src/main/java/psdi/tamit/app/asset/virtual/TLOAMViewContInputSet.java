/*
 * Builds the contract-view rows shown for an owning asset, location or license. setup reads the
 * owner and runs the inherited setup for any owner that is not a license. It then fetches software
 * contracts from an asset or license owner and passes them to setValuesFromContract. The owner is
 * kept in ownerAssetOrLocation.
 */
package psdi.tamit.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.app.asset.virtual.ViewContInput;
import psdi.app.asset.virtual.ViewContInputSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.asset.TLOAMAssetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.MXException;

public class TLOAMViewContInputSet extends ViewContInputSet
implements TLOAMViewContInputSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	/**
	 * Filled by setup from getOwner and null before setup runs.
	 */
	MboRemote ownerAssetOrLocation = null;

//server constructor
public TLOAMViewContInputSet(MboServerInterface ms)
throws MXException, RemoteException
{
super(ms);
}

/**
* MBO factory for the remote set.
*/
@Override
protected Mbo getMboInstance(MboSet ms)
throws MXException, RemoteException
{
// Every row of this set is a plain ViewContInput.
return new ViewContInput(ms);
}


@Override
public MboRemote setup() throws MXException, RemoteException
{

	ownerAssetOrLocation = getOwner();
	// license owners skip the default setup
	if(ownerAssetOrLocation == null || (! ownerAssetOrLocation.isBasedOn("TLOAMLICENSE"))){
		super.setup();
	}
	
	if (ownerAssetOrLocation != null)
	{
		
		MboSetRemote SFWViewSetRemote = null;
		
		if (ownerAssetOrLocation.isBasedOn("ASSET"))
		{
			// A record based on both ASSET and TLOAMLICENSE ends up with the license set, because
			// that check runs second.
			SFWViewSetRemote = ((TLOAMAssetRemote)ownerAssetOrLocation).getSFWContractForAsset();
		} 
		
		if (ownerAssetOrLocation.isBasedOn("TLOAMLICENSE")){
			SFWViewSetRemote = ((LicenseRemote)ownerAssetOrLocation).getSFWContractForLicense();
		}
		
		// For an owner that is neither an asset nor a license, SFWViewSetRemote is still null when
		// it is passed here.
		setValuesFromContract(SFWViewSetRemote);
	}

	return ownerAssetOrLocation;

}
	}
