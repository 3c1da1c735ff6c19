package psdi.tamit.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetChild;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * <p>Title: TAMITFldAssetChild.java</p>
 * <p>Description: Field layer class used by ChildAssetSet.
 * smartFind returns the asset with the same assetnum and siteid
 * as the current asset.
 * </p>
 */
public class TAMITFldAssetChild extends FldAssetChild{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    public TAMITFldAssetChild(MboValue mbv) throws MXException {
        super(mbv);
    }

    /**
     * Ignores value and exact; always returns the set holding the current asset itself, matched by
     * assetnum and siteid.
     */
    public MboSetRemote smartFind(String value, boolean exact) throws MXException, RemoteException {
        MboSetRemote assetSet = null;
        MboRemote assetMbo = getMboValue().getMbo();
        SqlFormat sqf = new SqlFormat(assetMbo.getUserInfo(), "assetnum = :1 and siteid = :2");
        sqf.setObject(1, "ASSET", "ASSETNUM", assetMbo.getString("assetnum"));
        sqf.setObject(2, "ASSET", "SITEID", assetMbo.getString("siteid"));
        assetSet = getMboValue().getMbo().getMboSet("$SAMEASSET",
                "ASSET", sqf.format());
        return assetSet;
    }
}
