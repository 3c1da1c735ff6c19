// Stand-in for the host's host framework (AdminMonitor): written from the callers in the part folders.
package psdi.app.configure.virtual;

public class AdminMonitor
{
}
