/*
 * Item structure item-number field whose lookup offers the whole ITEM set instead of the inherited
 * list.
 */
package psdi.tamit.app.item;

import java.rmi.RemoteException;

import psdi.app.item.FldItemItemStructItemnum;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TloamFldItemItemStructItemnum extends FldItemItemStructItemnum {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	public TloamFldItemItemStructItemnum(MboValue mbv) throws MXException{
		super(mbv);
	}
	/*
	 * The list offers the whole ITEM set
	 */
	@Override
	public boolean hasList()
	{
		return true;
	}
	
	@Override
	public MboSetRemote getList()
	throws MXException, RemoteException
	{
		// A new set is fetched for the current user on each call, so no filter from the parent
		// record applies.
		MboSetRemote itemMboSet = MXServer.getMXServer().getMboSet("ITEM", getMboValue().getMbo().getUserInfo());		
		return itemMboSet;
	}

}
