// Stand-in for the host's host framework (WorkflowUtility): the applications of the self-service user interface,
// which the host lists (the property workflow.selfserviceapps of stubs.reg, separated by commas), quoted and
// separated by commas for an SQL list.
package psdi.workflow;

public class WorkflowUtility
{

    public static java.lang.String getSelfServiceApps() throws psdi.util.MXException, java.rmi.RemoteException
    {
        StringBuilder apps = new StringBuilder();
        String listed = psdi.server.MXServer.getMXServer().getProperty("workflow.selfserviceapps");
        for (String app : (listed == null ? "" : listed).split(","))
            if (!app.trim().isEmpty())
                apps.append(apps.length() == 0 ? "" : ",").append('\'').append(app.trim().toUpperCase().replace("'", "''")).append('\'');
        return apps.length() == 0 ? "''" : apps.toString();
    }
}
