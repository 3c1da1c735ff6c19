/*
 * Remote interface for PmAsset that adds nothing to the standard asset contract.
 */
package com.ibm.tsd.app.asset;

import psdi.app.asset.AssetRemote;

public interface PmAssetRemote extends AssetRemote {
}
