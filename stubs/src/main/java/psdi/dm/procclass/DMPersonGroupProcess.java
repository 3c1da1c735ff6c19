// Stand-in for the host's host framework (DMPersonGroupProcess): written from the callers in the part folders.
package psdi.dm.procclass;

public class DMPersonGroupProcess
{
    /** the record that the process brings in */
    protected psdi.mbo.MboRemote mbo;

    public void checkValidateErrors() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
