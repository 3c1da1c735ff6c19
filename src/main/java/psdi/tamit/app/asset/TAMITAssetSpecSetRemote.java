package psdi.tamit.app.asset;

import psdi.app.asset.AssetSpecSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * <p>Title: TAMITAssetSpecSetRemote.java</p>
 * <p>Description: It is a set remote interface for TAMITAssetSpec
 * aimed to extend or override the method in AssetSpecSetRemote interface for
 * TLOAM development.</p>
 */
public interface TAMITAssetSpecSetRemote extends AssetSpecSetRemote {

    final String COPYRIGHT = CopyRight.COPYRIGHT;

}
