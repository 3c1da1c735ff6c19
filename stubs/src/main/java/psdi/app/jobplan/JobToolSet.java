// Stand-in for the host's set of a job plan's tools (JobToolSet, JOBTOOL): its records are JobTool records; a tool line is
// found by its tool, the crew or crew type it came with and the labor line it came with (JOBLABORREF).
package psdi.app.jobplan;

public class JobToolSet extends psdi.mbo.MboSet implements JobToolSetRemote
{
    public JobToolSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new JobTool(ms);
    }

    /** the tool line of that tool, crew and labor line; one marked for delete only where asked */
    public psdi.mbo.MboRemote findByAttributeToolForCrew(String itemnum, boolean deletedToo, String amcrew, String laborId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return find(itemnum, deletedToo, "AMCREW", amcrew, laborId);
    }

    /** the tool line of that tool, crew type and labor line; one marked for delete only where asked */
    public psdi.mbo.MboRemote findByAttributeToolForCrewType(String itemnum, boolean deletedToo, String amcrewtype, String laborId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return find(itemnum, deletedToo, "AMCREWTYPE", amcrewtype, laborId);
    }

    /** the tool lines, not marked for delete, that came with the labor line */
    public java.util.List findTools(String laborId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.List<psdi.mbo.MboRemote> tools = new java.util.ArrayList<>();
        psdi.mbo.MboRemote tool;
        for (int i = 0; (tool = getMbo(i)) != null; i++)
            if (!tool.toBeDeleted() && tool.getString("JOBLABORREF").equals(laborId))
                tools.add(tool);
        return tools;
    }

    private psdi.mbo.MboRemote find(String itemnum, boolean deletedToo, String crewAttribute, String crew, String laborId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote tool;
        for (int i = 0; (tool = getMbo(i)) != null; i++)
            if ((deletedToo || !tool.toBeDeleted()) && tool.getString("ITEMNUM").equalsIgnoreCase(itemnum)
                    && tool.getString(crewAttribute).equalsIgnoreCase(crew) && tool.getString("JOBLABORREF").equals(laborId))
                return tool;
        return null;
    }
}
