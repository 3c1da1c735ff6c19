/*
 * Remote view of a license key, exposing add, which copies the license number and organization
 * from an owning license.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface LicenseKeyRemote extends MboRemote {
     static final String COPYRIGHT = CopyRight.COPYRIGHT;

    @Override
    void add() throws MXException, RemoteException;
}
