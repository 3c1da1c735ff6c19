// Stand-in for the host's host framework (DMMaxDomainProcess): written from the callers in the part folders.
package psdi.dm.procclass;

public class DMMaxDomainProcess
{

    public void checkValidateErrors() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected psdi.util.logging.MXLogger INTEGRATIONLOGGER;
    protected psdi.app.asset.virtual.DowntimeReport mbo;
}
