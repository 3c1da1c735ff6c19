/*
 * Application service for the license objects, adding nothing to AppService. One constructor binds
 * it to a given MXServer; the other relies on AppService's no-argument constructor.
 */
package psdi.tlom.app.license;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;

public class LicenseService extends AppService implements LicenseServiceRemote {
     static final String COPYRIGHT = CopyRight.COPYRIGHT;
    public LicenseService(MXServer mxServer) throws java.rmi.RemoteException {
        super(mxServer);
    }

    public LicenseService() throws java.rmi.RemoteException {
    }
}
