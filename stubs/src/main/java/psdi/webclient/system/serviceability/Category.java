// Stand-in for the host's host framework (Category): written from the callers in the part folders.
package psdi.webclient.system.serviceability;

public class Category
{
    public static final java.lang.Object ROOT = null;
}
