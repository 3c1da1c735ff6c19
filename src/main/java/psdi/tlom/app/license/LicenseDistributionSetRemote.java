/*
 * Remote interface for the distribution set's duplicate checks: objectExists detects or rejects a
 * row naming an already distributed target, and the checkDuplicates overloads run that check from
 * a row or from one of its values.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface LicenseDistributionSetRemote extends MboSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Checks whether a matching distribution already exists.
     */
    public abstract boolean objectExists(MboRemote obj)
            throws MXException, RemoteException;

    public abstract void checkDuplicates(MboRemote currentMbo)
            throws MXException, RemoteException;

    public abstract void checkDuplicates(MboValue mboValue)
            throws MXException, RemoteException;

}
