// Stand-in for the host's host framework (DMUtil): written from the callers in the program.
package psdi.dm.util;

public class DMUtil
{
    public static final psdi.util.logging.MXLogger DMLOGGER = null;
}
