/*
 * Asset version of the DIS helper. It names assets by site and asset number and finds duplicates
 * among other unmoved assets. An asset counts as linked when it has a deployed asset, and no
 * relationship change is ever reported.
 */
package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class AssetDISHelper extends DISHelper {

	@Override
	public String getIDString(MboRemote asset) throws MXException,
			RemoteException {

		// Example: siteid BEDFORD and assetnum 1001 give "BEDFORD/1001", the form used in
		// duplicate messages.
		return asset.getString( "siteid") + '/' + asset.getString( "assetnum");
	}

	@Override
	public String getPromotedIDString(MboRemote dpa) throws MXException,
			RemoteException {

		return dpa.getString( "nodename");
	}

	@Override
	protected String getPromptMsgKey() {

		return "assetSavePrompt";
	}

	@Override
	protected String getErrorMsgKey() {

		return "assetSaveError";
	}

	@Override
	protected String getPromotionErrorMsgKey() {

		return "assetPromotionError";
	}

	@Override
	protected boolean isTheRightMBO(MboRemote mbo) throws RemoteException {

		return mbo.isBasedOn( "ASSET");
	}

	@Override
	protected String getDuplicateWhere(MboRemote mbo) throws MXException,
			RemoteException {

		// Excludes the asset being saved, matched on both keys, and keeps only rows whose moved
		// flag is 0.
		String where = "not (assetnum=:1 and siteid=:2) and moved=0";
		SqlFormat sf = new SqlFormat( where);
		sf.setObject( 1, "asset", "assetnum", mbo.getString( "assetnum"));
		sf.setObject( 2, "asset", "siteid", mbo.getString( "siteid"));
		return sf.format();
	}

	@Override
	public boolean isLinked(MboRemote asset) throws MXException, RemoteException {

		MboSetRemote dpa = asset.getMboSet( "deployedasset");
		// Any row at all in the relation counts as a link.
		if (dpa.getMbo( 0) != null)
			return true;
		return false;
	}

	@Override
	protected boolean relationChanged(MboRemote mbo) throws MXException,
			RemoteException {

		// Because this returns false, generateDISGUID regenerates for an asset only when a naming
		// attribute changed or generation is forced.
		return false;
	}

}
