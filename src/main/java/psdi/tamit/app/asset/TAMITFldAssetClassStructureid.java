package psdi.tamit.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.FldAssetClassStructureid;
import psdi.app.ci.CIRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.tamit.app.common.TAMITAssetCISyncUtil;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * <p>Title: TAMITFldAssetClassStructureid.java</p>
 * <p>Description: Field class of classstructureid of asset bo, </p>
 * target: extend original AO to fit classstructure variable synchronization.
 */
public class TAMITFldAssetClassStructureid extends FldAssetClassStructureid {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    private static final Class CLASS = TAMITFldAssetClassStructureid.class;

    /**
     *
     * @param mbv MboValue
     * @throws MXException
     * @throws RemoteException
     */
    public TAMITFldAssetClassStructureid(MboValue mbv) throws MXException,
            RemoteException {
        super(mbv);
    }

    /**
     * Just extending the function of super class
     * for variable synchronization with a linked CI.
     * @throws MXException
     * @throws RemoteException
     */
    public void action() throws MXException, RemoteException {
        final String METHOD = "action";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        // Base class handling runs first so the new classification is in place before spec values
        // are copied.
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        if (mbo != null && (mbo instanceof AssetRemote)) {
            CIRemote linkCI = ( (TLOAMAssetRemote) mbo).getLinkedCI();
            // Assets without a linked CI, or with the global sync option off, keep the base
            // behaviour and return early.
            if (linkCI == null) {
                return;
            }
            //if max variable sync global option is false return without processing
            if (!TAMITAssetCISyncUtil.getMaxVarSyncOption()) {
                return;
            }

            // Fills the asset's spec values from the linked CI for the new classification.
            TAMITAssetCISyncUtil.initializeSpecValuesFromLinkMbo(linkCI, mbo);
        }
        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }
}
