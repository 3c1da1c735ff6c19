// Stand-in for the host framework's CustomConditionInterface: a condition that a workflow node tests on the
// record that the process routes.
package psdi.workflow;

public interface CustomConditionInterface
{
    boolean evaluateCustomCondition(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException;
}
