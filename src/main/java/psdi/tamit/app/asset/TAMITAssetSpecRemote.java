package psdi.tamit.app.asset;

import psdi.app.asset.AssetSpecRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * <p>Title: TAMITAssetSpecRemote.java</p>
 * <p>Description: It is a remote interface for TAMITAssetSpec
 * aimed to extend or override the method in AssetSpecRemote interface for
 * TLOAM development.</p>
 */
public interface TAMITAssetSpecRemote extends AssetSpecRemote {
    final String COPYRIGHT = CopyRight.COPYRIGHT;
}
