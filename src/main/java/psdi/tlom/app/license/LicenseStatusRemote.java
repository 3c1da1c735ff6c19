/*
 * Remote view of a license status row that exposes add() through the remote interface.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface LicenseStatusRemote extends MboRemote
{
    final String COPYRIGHT = CopyRight.COPYRIGHT;

    public void add()
	throws MXException, RemoteException;
    
}
