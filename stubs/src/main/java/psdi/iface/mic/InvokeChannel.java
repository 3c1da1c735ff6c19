// Stand-in for the host's host framework (InvokeChannel): written from the callers in the part folders.
package psdi.iface.mic;

public class InvokeChannel
{
}
