/*
 * Remote interface through which clients reach a license distribution's target and GL lookups, the
 * transaction fill for issued licenses and the license-key filter builder.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface LicenseDistributionRemote extends MboRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public abstract String getObjectNum() throws MXException, RemoteException;

    public abstract String getGLAccount() throws MXException, RemoteException;

    public abstract void populateTrans() throws MXException, RemoteException;

    public String getSelectLicKeysWhere() throws MXException, RemoteException;
}
