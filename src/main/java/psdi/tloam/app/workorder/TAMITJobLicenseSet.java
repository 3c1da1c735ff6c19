/*
 * Set of job license rows whose members are built as TAMITJobLicense objects, ordered by task
 * number.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TAMITJobLicenseSet extends MboSet implements TAMITJobLicenseSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TAMITJobLicenseSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
        // Ordering by jptask lists the licenses grouped by task.
        super.setOrderBy("jptask");
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException,
            RemoteException
    {
        return new TAMITJobLicense(ms);
    }
}
