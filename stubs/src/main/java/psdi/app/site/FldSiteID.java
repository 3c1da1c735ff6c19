// Stand-in for the host's host framework (FldSiteID): written from the callers in the part folders.
package psdi.app.site;

public class FldSiteID extends psdi.mbo.MboValueAdapter
{

    public psdi.mbo.MboSetRemote getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException
    {
    }

    public FldSiteID(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
