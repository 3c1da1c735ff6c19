/*
 * Application service for price book status that adds no behavior of its own; both constructors
 * only reach the base service.
 */
package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusPPriceBookStatusService extends AppService implements
		PlusPPriceBookStatusServiceRemote {
	public PlusPPriceBookStatusService() throws RemoteException {
	}

	public PlusPPriceBookStatusService(MXServer mxServer)
			throws RemoteException {
		super(mxServer);
	}
}
