/*
 * Item number field on a license purchase line, checked against ITEM by itemnum and itemsetid. The
 * list is limited to software items of the line's softwareid that are active in the owner's
 * organization. The same SQL lets initValue default the field when exactly one item qualifies.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldTloamLicensePurchLineItemNum extends MAXTableDomain {
	static final String COPYRIGHT=CopyRight.COPYRIGHT;
	
	/**
	 * Built once in the constructor and shared by the list criteria and initValue.
	 */
	String activeItemSql = null;
	public FldTloamLicensePurchLineItemNum(MboValue mbv) throws MXException,RemoteException {
		super(mbv);

		MboRemote owner  = getMboValue().getMbo().getOwner();
		setRelationship("ITEM", "itemnum = :itemnum and itemsetid = :itemsetid");
		Mbo purchLine = getMboValue().getMbo();
		// The active status is resolved to its external default value for this line and bound as
		// ITEMORGINFO.STATUS. The orgid comes from the owner, not from the line.
		String activeItemStatus = getTranslator().toExternalDefaultValue("ITEMSTATUS", "ACTIVE", purchLine);
		SqlFormat sqlf = new SqlFormat(purchLine.getUserInfo(),"tloamissoftware = 1 and tloamsoftwareid = :1 and itemnum in (select itemnum from itemorginfo where status = :2 and orgid = :3)");
		sqlf.setLong(1, purchLine.getLong("softwareid"));
		sqlf.setObject(2, "ITEMORGINFO", "STATUS", activeItemStatus);
		sqlf.setObject(3, "ITEMORGINFO", "ORGID", owner.getString("orgid"));
		activeItemSql = sqlf.format();
		setListCriteria(activeItemSql);

		String []target = {"itemnum"};
		String []source = {"itemnum"};
		setLookupKeyMapInOrder(target, source);
	}

	public void initValue() throws RemoteException, MXException {
		// default to the only active item, if there is exactly one
		MboSetRemote mboSet = getMboValue().getMbo().getMboSet("$activeItems","ITEM",activeItemSql);
		if(mboSet == null || mboSet.count() != 1) return;
		
		MboRemote mbo = mboSet.getMbo(0);

		getMboValue().setValue(mbo.getString("itemnum"));
	}
}
