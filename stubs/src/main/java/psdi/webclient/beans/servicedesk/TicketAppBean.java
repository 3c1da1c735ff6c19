// Stand-in for the host's host framework (TicketAppBean): written from the callers in the program.
package psdi.webclient.beans.servicedesk;

public class TicketAppBean extends psdi.webclient.system.beans.AppBean
{

    /** a solution made of the ticket shown (its createSolution), the ticket saved before and after, the solution's number shown */
    public int CREATESOL() throws psdi.util.MXException, java.rmi.RemoteException
    {
        save();
        psdi.mbo.MboRemote solution = ((psdi.app.ticket.TicketRemote) getMbo()).createSolution();
        save();
        psdi.webclient.system.controller.Utility.showMessageBox(clientSession.getCurrentEvent(), "ticket", "SolutionCreated", new String[] {solution.getString("SOLUTION")});
        return EVENT_HANDLED;
    }

    public void setAppDefaults() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
