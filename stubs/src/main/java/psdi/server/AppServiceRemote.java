// Stand-in for the host framework's AppServiceRemote: what callers may ask of a registered service.
package psdi.server;

public interface AppServiceRemote extends ServiceRemote
{
}
