// Stand-in for the host's host framework (CIServiceRemote): written from the callers in the program.
package psdi.app.ci;

public interface CIServiceRemote extends psdi.server.AppServiceRemote
{
}
