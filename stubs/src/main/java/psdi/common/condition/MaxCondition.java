// Stand-in for the host's host framework (MaxCondition): a condition of the registry ("condition NAME CLASS") or a
// CONDITION record, evaluated on a record as Mbo.evaluateCondition runs it.
package psdi.common.condition;

public class MaxCondition
{
    private final java.lang.String name;

    public MaxCondition()
    {
        this(null);
    }

    public MaxCondition(java.lang.String name)
    {
        this.name = name;
    }

    /** the registered condition's answer for the record; a condition without a name holds for none */
    public boolean evaluate(psdi.mbo.MboRemote mbo, boolean flag) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return name != null && mbo.evaluateCondition(name);
    }

    public boolean isAlwaysTrue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public java.lang.String toWhereClause(psdi.mbo.MboSetRemote set) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
