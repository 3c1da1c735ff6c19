/*
 * When the ticket location changes, runs PlusPCustomerUtil.changeAssetLocCi on the owning record
 * first and only then the inherited FldTKLoc action, so the inherited logic sees whatever that
 * call changed.
 */
package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTKLoc;
import psdi.mbo.MboValue;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXException;

public class PlusPFldTicketLocation extends FldTKLoc
{
	
	public PlusPFldTicketLocation(MboValue mbv) throws MXException
	{
		super( mbv );
	}
	
	@Override
	public void action() throws MXException, RemoteException
    {
        PlusPCustomerUtil util = new PlusPCustomerUtil( getMboValue().getMbo() );
        
        util.changeAssetLocCi();
        
        super.action();        
    }
}
