// Stand-in for the host's host framework (TableBean): written from the callers in the program.
package psdi.webclient.beans.servicedesk;

public class TableBean extends psdi.webclient.system.beans.DataBean
{

    public void updateClassstructure(java.lang.String hierarchypath) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
