// Stand-in for the host's host framework (RouterPropsInfo): written from the callers in the program.
package psdi.iface.router;

public class RouterPropsInfo
{

    public RouterPropsInfo(java.lang.String name)
    {
    }

    public RouterPropsInfo(java.lang.String name, boolean secret)
    {
    }
}
