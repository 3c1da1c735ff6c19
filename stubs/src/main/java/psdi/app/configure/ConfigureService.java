// Stand-in for the host's database configuration service (registered as CONFIGURE): it applies the structure changes
// waiting in the data dictionary. The stand-in's dictionary is the registry, read whole at the start, so no change
// waits: a run has nothing to configure (configure#NothingToConfigure) and none is ever running.
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ConfigureService extends AppService implements ConfigureServiceRemote
{
    public ConfigureService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public boolean configIsRunning() throws MXException, RemoteException
    {
        return false;
    }

    public void runConfigDB(psdi.mbo.MboRemote mbo) throws MXException, RemoteException
    {
        throw new MXApplicationException("configure", "NothingToConfigure");
    }
}
