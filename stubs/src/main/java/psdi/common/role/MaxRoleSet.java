// Stand-in for the host's host framework (MaxRoleSet): the set of the roles (MAXROLE); its records are roles (MaxRole).
package psdi.common.role;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxRoleSet extends MboSet
{
    public MaxRoleSet(MboServerInterface ms)
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new MaxRole(ms);
    }
}
