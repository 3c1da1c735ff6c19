// Stand-in for the host's host framework (CI): written from the callers in the part folders. A CI is a
// record with a status; its moves go through the CI lifecycle's status handler that the program ships
// (psdi.pmcfg.app.cilifecycle.PmCfgStatusHandler, found by name as the host finds it), else the CI one.
package psdi.app.ci;

public class CI extends psdi.mbo.StatefulMbo implements psdi.app.ci.CIRemote
{
    private psdi.mbo.StatusHandler statusHandler;

    @Override
    protected psdi.mbo.StatusHandler getStatusHandler()
    {
        if (statusHandler == null)
        {
            try
            {
                statusHandler = (psdi.mbo.StatusHandler) Class.forName("psdi.pmcfg.app.cilifecycle.PmCfgStatusHandler").getConstructor(CI.class).newInstance(this);
            }
            catch (ReflectiveOperationException e)
            {
                statusHandler = new psdi.app.ci.CIStatusHandler(this);
            }
        }
        return statusHandler;
    }

    protected void deleteIfNotMarkedForDelete(psdi.mbo.MboSetRemote p0, java.util.Hashtable<String, String> p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    protected void deleteAssociatedRecords(java.util.Hashtable<String, String> p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public com.ibm.tivoli.maximo.srvad.app.ServiceAddressRemote getServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Boolean hasCoords() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean statusAllowsChange() throws java.rmi.RemoteException, psdi.util.MXException
    {
        return false;
    }

    public void checkOtherApplications() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void clearChangeStatusCacheForCIs() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void getChildCIsAndDelete(long p0, java.util.Hashtable p1, java.util.Hashtable p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void getChildCIsAndUndelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getKeyForSession(psdi.security.UserInfo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void mboDelete(long p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String partOfCollection() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void undelete(java.util.Hashtable p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected java.util.Hashtable<String, java.util.List<String>> changeStatusForCIs;
    protected java.lang.String sessionKey;

    public CI(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public void actionOnAssetNumFld(psdi.app.asset.AssetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setLinkToActualCI(java.lang.String p0, long p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
