// Stand-in for the host's host framework (Tree): written from the callers in the part folders.
package psdi.webclient.controls;

public class Tree extends psdi.webclient.system.controller.ControlInstance
{

    public psdi.webclient.controls.TreeNode getSelectedNode() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
