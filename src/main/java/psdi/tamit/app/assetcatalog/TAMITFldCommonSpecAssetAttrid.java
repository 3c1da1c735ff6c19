/*
 * Extends the attribute-id field on a specification row. After the inherited action runs, the
 * specification is synced between a CI and its asset when the sync option is on. Only
 * specifications owned by a CI or an asset are synced.
 */
package psdi.tamit.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.assetcatalog.FldCommonSpecAssetAttrid;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.app.ci.CIRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.tamit.app.common.TAMITAssetCISyncUtil;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TAMITFldCommonSpecAssetAttrid extends FldCommonSpecAssetAttrid {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TAMITFldCommonSpecAssetAttrid(MboValue mbv) throws MXException {
        super(mbv);
    }

    @Override
    public void action() throws MXException, RemoteException {

        super.action();

        // When the option is off, the inherited action is all that happens.
        if (!TAMITAssetCISyncUtil.getMaxVarSyncOption()) {
            return;
        }

        MboRemote owner = getMboValue().getMbo().getOwner();

        if (owner != null && (owner instanceof CIRemote || owner instanceof AssetRemote)) {
            TAMITAssetCISyncUtil.syncCIAssetForNewSpec((SpecificationMbo) getMboValue().getMbo());
        }

    }

}
