// Stand-in for the host's PromoteNetDeviceAction: the promotion action of a network device (PromoteComputerAction),
// under the network devices' promotion defaults. Written from the callers in the program.
package psdi.app.dpldasset;

public class PromoteNetDeviceAction extends PromoteComputerAction
{
    protected String getPromotionDefaultsKey(psdi.mbo.MboRemote mbo) throws java.rmi.RemoteException
    {
        return "DO_NOT_CHANGE_THIS_NDASSET";
    }
}
