// Stand-in for the host framework's CrontaskParamInfo: a parameter a crontask declares (SimpleCronTask.getParameters), its
// name and default value (its description's message is not kept); a new instance of the crontask gets a parameter row of each (CrontaskInstance).
package psdi.app.system;

public class CrontaskParamInfo
{
    private String name;
    private String defaultValue;

    public void setDefault(java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        defaultValue = value;
    }

    public void setDescription(java.lang.String group, java.lang.String key) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setName(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getDefault()
    {
        return defaultValue;
    }
}
