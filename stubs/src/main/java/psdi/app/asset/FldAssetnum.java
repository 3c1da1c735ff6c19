// Stand-in for the host's host framework (FldAssetnum): written from the callers in the part folders.
package psdi.app.asset;

public class FldAssetnum extends psdi.mbo.MboValueAdapter
{

    public void setValueFromLookup(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldAssetnum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }

    public FldAssetnum(psdi.mbo.MboValue p0, java.lang.String p1) throws psdi.util.MXException
    {
    }

    public FldAssetnum(psdi.mbo.MboValue p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException
    {
    }
}
