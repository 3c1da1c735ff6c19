// Stand-in for the host's host framework (MaxGroupSet): written from the callers in the program.
package psdi.app.signature;

public class MaxGroupSet extends psdi.mbo.MboSet
{

    public void addSubQbe(java.lang.String key, java.lang.String[] attributes, java.lang.String operator) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public MaxGroupSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
