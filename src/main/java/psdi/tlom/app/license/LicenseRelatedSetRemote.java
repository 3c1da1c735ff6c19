/*
 * Remote view of the related-license set, exposing the check for whether a license is already
 * linked as a child.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface LicenseRelatedSetRemote extends MboSetRemote {


     public static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
    public boolean isRelLicenseExisted(long licenseid) throws MXException, RemoteException;
    
}
