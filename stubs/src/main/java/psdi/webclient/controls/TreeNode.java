// Stand-in for the host's host framework (TreeNode): written from the callers in the part folders.
package psdi.webclient.controls;

public class TreeNode extends psdi.webclient.system.controller.ControlInstance
{

    public psdi.mbo.MboValueData[] getNodeData() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isExpanded() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void togglechildren() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
