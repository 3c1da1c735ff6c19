// Stand-in for the host's host framework (ActualCIServiceRemote): written from the callers in the part folders.
package psdi.app.actualci;

public interface ActualCIServiceRemote extends psdi.server.AppServiceRemote
{
}
