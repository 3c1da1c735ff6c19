/*
 * Remote interface for the asset set that carries only the PMASSET name constant.
 */
package com.ibm.tsd.app.asset;

import psdi.app.asset.AssetSetRemote;

public interface PmAssetSetRemote extends AssetSetRemote {

	public static final String PMASSET = "PMASSET";

}
