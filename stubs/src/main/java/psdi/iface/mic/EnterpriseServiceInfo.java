// Stand-in for the host's host framework (EnterpriseServiceInfo): written from the callers in the program.
// An enterprise service of the integration framework: its object structure and the class that processes its messages.
package psdi.iface.mic;

public class EnterpriseServiceInfo
{
    private final String mosName;
    private final String processClass;

    EnterpriseServiceInfo(String mosName, String processClass)
    {
        this.mosName = mosName;
        this.processClass = processClass;
    }

    public java.lang.String getMosName() throws psdi.util.MXException
    {
        return mosName;
    }

    /** the processing class of the service's inbound messages (the host's own MicSetIn when none is named) */
    public String getProcessClass()
    {
        return processClass != null ? processClass : MicSetIn.class.getName();
    }
}
