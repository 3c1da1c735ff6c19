// Stand-in for the host's desktop requisition service (registered as MR): the sets of its objects (AppService's
// getMboSet), as the offering dialog reads the user's favourites (FAVITEM) through it.
package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class MRService extends AppService implements MRServiceRemote
{
    public MRService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }
}
