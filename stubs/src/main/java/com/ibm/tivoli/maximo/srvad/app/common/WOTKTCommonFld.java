// Stand-in for the host's outside server or library (WOTKTCommonFld): written from the callers in the program.
package com.ibm.tivoli.maximo.srvad.app.common;

/**
 * Every method here does nothing: the void ones have empty bodies, and the checks return a fixed
 * false or 0 whatever value or user they get.
 */
public class WOTKTCommonFld
{

    public void confirmLocation(psdi.mbo.MboValue mbv, psdi.mbo.MboRemote location) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void confirmLocation(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public int confirmReplacementByAssetOrDelete(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void executeAction(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void executeNonInteractiveFlow(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean hasPromptedAndCancelled(psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean needsToConfirmAsset(psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean needsToConfirmLocation(psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void reset() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
