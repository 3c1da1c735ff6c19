/*
 * A commodity group field. It only accepts top-level service commodities whose service type is
 * BOTH or PROVIDE, and it clears the commodity whenever that commodity no longer belongs to the
 * chosen group.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusPFldCommodityGroup extends MAXTableDomain
{
	public PlusPFldCommodityGroup(MboValue mbv)
		throws MXException
	{
		super(mbv);
		setRelationship("COMMODITIES", "commodity = :commoditygroup");
		String srvcTypeValArr[] =
		{
			"BOTH", "PROVIDE"
		};
		// Turns the internal values BOTH and PROVIDE into this site's external SERVICETYPE values,
		// so the list criteria match the stored data.
		String externalVals = getTranslator().toExternalList("SERVICETYPE", srvcTypeValArr, mbv.getMbo());
		setListCriteria("parent is null and isservice=:yes and servicetype in (" + externalVals + ")");
		// Picking a commodity in the lookup fills commoditygroup from its commodity column.
		setLookupKeyMapInOrder(new String [] {"commoditygroup"}, new String [] {"commodity"});
		setErrorMessage("commodity","invalidgroup");
		
	}

	public void action()
		throws MXException, RemoteException
	{
	MboRemote mbo = getMboValue().getMbo();
		// Clearing the group also clears the commodity, so a commodity is never left without a
		// group.
		if(mbo.isNull("commoditygroup"))
			mbo.setValueNull("commodity", 11L);
		else if(!(mbo.isNull("commodity")))
		{
			// Checks that the current commodity is a child of the group, with both values escaped.
			// For example, if group G1 is chosen but commodity C5 has parent G2, the set comes
			// back empty and the commodity is cleared.
			MboSetRemote sdecommodities = mbo.getMboSet("$$ticket-commodity", "COMMODITIES", "parent='" + SqlFormat.getSQLString(mbo.getString("commoditygroup")) + "' and commodity='" + SqlFormat.getSQLString(mbo.getString("commodity")) + "'");
			if(sdecommodities == null || sdecommodities.isEmpty())
				mbo.setValueNull("commodity", 11L);
		}
	}
}
