package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.app.system.ConditionSetRemote;
import psdi.util.MXException;

/**
 * Condition set that can rebuild every condition in one call.
 */
public interface PlusPConditionSetRemote extends ConditionSetRemote
{
    /**
     * Builds all conditions.
     *
     * @throws RemoteException
     * @throws MXException
     * @param isDirectAccessFromGroup 	whether called directly from the group
     */
    public void buildAllConditions(boolean isDirectAccessFromGroup) throws RemoteException, MXException;
}
