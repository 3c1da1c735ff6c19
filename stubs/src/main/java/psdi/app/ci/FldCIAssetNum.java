// Stand-in for the host's host framework (FldCIAssetNum): written from the callers in the part folders.
package psdi.app.ci;

public class FldCIAssetNum extends psdi.mbo.MboValueAdapter
{

    public java.lang.String getListCriteria()
    {
        return null;
    }

    /** the CI's asset */
    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (psdi.mbo.MboSet) getMboValue().getMbo().getMboSet("ASSET");
    }

    public void setListCriteria(java.lang.String p0)
    {
    }

    public FldCIAssetNum(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
