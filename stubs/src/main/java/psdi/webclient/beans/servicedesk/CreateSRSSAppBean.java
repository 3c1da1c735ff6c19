// Stand-in for the host's self-service request screen's bean (CreateSRSSAppBean): the screen opens on a new
// service request.
package psdi.webclient.beans.servicedesk;

public class CreateSRSSAppBean extends psdi.webclient.system.beans.AppBean
{
    @Override
    protected void initialize() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.initialize();
        insert();
    }
}
