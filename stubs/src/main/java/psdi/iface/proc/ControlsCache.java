// Stand-in for the host's host framework (ControlsCache): written from the callers in the program.
// The integration controls' values by external system or channel: the stand-in has no integration
// controls, so none holds a value.
package psdi.iface.proc;

public class ControlsCache
{
    private static final ControlsCache INSTANCE = new ControlsCache();

    public static ControlsCache getInstance() throws psdi.util.MXException
    {
        return INSTANCE;
    }

    public java.lang.String getValueControl(java.lang.String owner, java.lang.String control) throws psdi.util.MXException
    {
        return null;
    }
}
