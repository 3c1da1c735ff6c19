// Stand-in for the host's host framework (ActualCIServiceRemote): written from the callers in the program.
package psdi.app.actualci;

public interface ActualCIServiceRemote extends psdi.server.AppServiceRemote
{
}
