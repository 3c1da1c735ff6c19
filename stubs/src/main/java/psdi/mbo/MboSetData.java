// Stand-in for the host's host framework (MboSetData): written from the callers in the part folders.
package psdi.mbo;

public class MboSetData
{

    public psdi.mbo.MboData getMboData(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
