// Stand-in for the host's host framework (WOServiceRemote): written from the callers in the part folders.
package psdi.app.workorder;

public interface WOServiceRemote extends psdi.server.AppServiceRemote
{
}
