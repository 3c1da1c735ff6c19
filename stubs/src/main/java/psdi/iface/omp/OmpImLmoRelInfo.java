// Stand-in for the host's host framework (OmpImLmoRelInfo): an OMP's integration module (IM) for an operation (its LMO),
// as the OMP service (OmpService) finds it, with the end point the IM calls through.
package psdi.iface.omp;

public class OmpImLmoRelInfo
{
    private final String ompGuid, imName, endPointName, lmoName;

    public OmpImLmoRelInfo(String ompGuid, String imName, String endPointName, String lmoName)
    {
        this.ompGuid = ompGuid;
        this.imName = imName;
        this.endPointName = endPointName;
        this.lmoName = lmoName;
    }

    public java.lang.String getEndPointName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return endPointName;
    }

    public java.lang.String getImName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return imName;
    }

    public java.lang.String getOmpGuid() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return ompGuid;
    }

    /** the operation the IM is found for (OmpService hands it on to the IM's invoker) */
    String getLmoName()
    {
        return lmoName;
    }
}
