// Stand-in for the host's self-service request screen's bean (CreateSRSSAppBean): the screen opens on a new
// service request, or, opened on one (its request's uniqueid: the request a solution's createNewSR made), on that one.
package psdi.webclient.beans.servicedesk;

public class CreateSRSSAppBean extends psdi.webclient.system.beans.AppBean
{
    @Override
    protected void initialize() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.initialize();
        String id = clientSession.getRequestParameter("uniqueid");
        if (id != null && id.matches("\\d+"))
            moveToUniqueId(Long.parseLong(id));
        if (getMbo() == null || !String.valueOf(getMbo().getUniqueIDValue()).equals(id))
            insert();
    }
}
