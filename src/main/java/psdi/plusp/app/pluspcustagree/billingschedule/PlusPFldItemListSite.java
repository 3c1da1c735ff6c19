/*
 * Handles the site on an agreement item-list record. getList offers the sites of the agreement's
 * organization when the third-level owner is based on PLUSPAGREEMENT. action clears a location or
 * asset whose own site differs from the chosen site, and clears both when the site is removed.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPFldItemListSite extends MAXTableDomain {

	public PlusPFldItemListSite(MboValue mbv)
			throws RemoteException, MXException
	{
		super(mbv);
		// The lookup map copies only siteid from the chosen SITE row.
		setRelationship("SITE", "siteid = :siteid");
		setLookupKeyMapInOrder
			(new String[] { "siteid" },
			 new String[] { "siteid" });
	}

	public MboSetRemote getList()
			throws MXException, RemoteException
	{
		MboRemote itemlist = getMboValue().getMbo();
		// As the other item list fields, the agreement is checked three owners up.
		if (itemlist != null && itemlist.getOwner() != null
			&& itemlist.getOwner().getOwner() != null && itemlist.getOwner().getOwner().getOwner() != null
			&& itemlist.getOwner().getOwner().getOwner().isBasedOn("PLUSPAGREEMENT")) {
			MboRemote mrAgreeObj = itemlist.getOwner().getOwner().getOwner();
			MboSetRemote MboResult = MXServer.getMXServer().getMboSet("SITE", getMboValue().getMbo().getUserInfo());
			// The list is filtered by the agreement's organization, not the record's, so every
			// site of that organization is offered.
			MboResult.setWhere("orgid='" + SqlFormat.getSQLString(mrAgreeObj.getString("orgid")) + "'");
			MboResult.reset();
			return MboResult;
		} else {
			return super.getList();
		}
	}

	public void action()
			throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		if (mbo != null) {
			if (!mbo.isNull("siteid") && !mbo.isNull("location")) {
				// The location's site is read through the LOCATIONS relationship, and the
				// comparison ignores case.
				if (!mbo.getString("siteid").equalsIgnoreCase(mbo.getString("LOCATIONS.SITEID"))) {
	 				mbo.setValueNull("location", 11L);
				}
			}
			if (!mbo.isNull("siteid") && !mbo.isNull("assetnum")) {
				// The same check is made against the asset's site through the ASSET relationship.
				if (!mbo.getString("siteid").equalsIgnoreCase(mbo.getString("ASSET.SITEID"))) {
	 				mbo.setValueNull("assetnum", 11L);
				}
			}
			// With no site, neither a location nor an asset can remain, so both are cleared.
			if (mbo.isNull("siteid")) {
				mbo.setValueNull("location", 11L);
				mbo.setValueNull("assetnum", 11L);
			}
		}
		super.action();
	}

}
