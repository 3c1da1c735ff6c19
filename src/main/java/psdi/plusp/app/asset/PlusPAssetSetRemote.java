/*
 * Relationship names shared by the asset code, so calls such as getMboSet use one spelling.
 */
package psdi.plusp.app.asset;

import psdi.app.asset.AssetSetRemote;

public interface PlusPAssetSetRemote extends AssetSetRemote {

	public static final String PLUSPCUSTASSOC = "PLUSPCUSTASSOC";
	public static final String CI = "CI";
	public static final String PLUSPCUSTOPER = "PLUSPCUSTOPER";

}
