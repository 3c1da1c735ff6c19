// Stand-in for the host's host framework (Level): written from the callers in the part folders.
package psdi.webclient.system.serviceability;

public class Level
{
    public static final java.lang.Object ERROR = null;
}
