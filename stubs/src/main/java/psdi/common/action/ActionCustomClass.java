// Stand-in for the host framework's ActionCustomClass: an action that workflow and escalations run on a
// record, named in the registry ("action NAME CLASS [PARAMETER...]").
package psdi.common.action;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ActionCustomClass
{
    void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException;
}
