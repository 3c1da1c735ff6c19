// Stand-in for the host's PromoteNetPrinterAction: the promotion action of a network printer (PromoteComputerAction),
// under the network printers' promotion defaults. Written from the callers in the part folders.
package psdi.app.dpldasset;

public class PromoteNetPrinterAction extends PromoteComputerAction
{
    protected String getPromotionDefaultsKey(psdi.mbo.MboRemote mbo) throws java.rmi.RemoteException
    {
        return "DO_NOT_CHANGE_THIS_NPASSET";
    }
}
