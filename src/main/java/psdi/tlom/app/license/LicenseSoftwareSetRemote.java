/*
 * Remote view of the license software set. It exposes the duplicate-product check that
 * validateSelection calls with the candidate's tloamsoftwareid and the row to ignore.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface LicenseSoftwareSetRemote extends MboSetRemote
{
    final String COPYRIGHT = CopyRight.COPYRIGHT;

    public boolean isSoftwareExisted(long softwareid, MboRemote thisMbo)
    	throws MXException, RemoteException;
    
}
