// Stand-in for the host's host framework (MXValue): written from the callers in the program.
package psdi.app.system;

public class MXValue extends psdi.mbo.Mbo implements psdi.app.system.MXValueRemote
{

    public java.lang.String genValueId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public MXValue(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
