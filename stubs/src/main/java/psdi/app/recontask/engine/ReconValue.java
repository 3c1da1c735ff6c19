// Stand-in for the host's host framework (ReconValue): written from the callers in the program.
package psdi.app.recontask.engine;

public class ReconValue
{

    public java.lang.String getValue(java.lang.String attributeName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
