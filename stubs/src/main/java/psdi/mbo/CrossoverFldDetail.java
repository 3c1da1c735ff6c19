// Stand-in for the host's host framework (CrossoverFldDetail): written from the callers in the program.
package psdi.mbo;

public class CrossoverFldDetail
{

    public java.lang.String getSourceAttrName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getTargetAttrName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
