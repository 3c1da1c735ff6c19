// Stand-in for the host's host framework (WOServiceRemote): written from the callers in the program.
package psdi.app.workorder;

public interface WOServiceRemote extends psdi.server.AppServiceRemote
{
}
