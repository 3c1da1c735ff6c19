/*
 * Commodity field that is checked against COMMODITIES by commodity code; its lookup shows only
 * commodities that have a parent, and conditionally only children of the row's commoditygroup.
 */
package psdi.tloam.app.swcatalog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class TloamFldCommodityCode extends MAXTableDomain
{

	public TloamFldCommodityCode(MboValue mbv) throws MXException,
			RemoteException
	{
		super(mbv);
		setRelationship("COMMODITIES", "commodity = :commodity");
		String criteria = "parent is not null";
		setListCriteria(criteria);

		addConditionalListWhere("commoditygroup", "1", "parent=:commoditygroup");
		String[] target = { "commodity" };
		String[] source = { "commodity" };
		// Picking a commodity in the lookup copies its commodity code into this field.
		setLookupKeyMapInOrder(target, source);
		setErrorMessage("commodity", "invalidcode");

	}
}
