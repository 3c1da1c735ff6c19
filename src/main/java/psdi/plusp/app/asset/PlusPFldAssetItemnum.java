package psdi.plusp.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetItemnum;
import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldAssetItemnum extends FldAssetItemnum {
	public PlusPFldAssetItemnum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	/**
	 * this method is executed when changing item on asset, this method calls
	 * super.action() first and then, if the classification has no use-with entry for
	 * this object, restores the desc to whatever it was before super.action() was
	 * executed
	 * 
	 */
	@Override
	public void action() throws MXException, RemoteException {
		// The description is read before super.action(), because the parent may overwrite it from
		// the item.
		String beforeDesc = getMboValue("description").getString(); // get value before
		super.action();
		ClassStructure classStructure = (ClassStructure) getMboValue().getMbo().getMboSet("CLASSSTRUCTURE")
				.getMbo(0);
		if (classStructure != null) {
			// only if the classification has not been used with this object
			if (classStructure.getUseWith(getMboValue().getMbo().getName()) == null)
			{
				// Flag 3 sets the value while skipping validation and access checks, which avoids
				// running the item logic again.
				getMboValue("description").setValue(beforeDesc, 3L);
				// The hierarchy path is cleared so that it does not show a classification that
				// does not apply to this object.
				getMboValue().getMbo().setValueNull("CLASSSTRUCTURE.HIERARCHYPATH", MboConstants.NOACCESSCHECK); // reset
			}
		}
	}

}
