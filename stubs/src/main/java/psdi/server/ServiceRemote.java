// Stand-in for the host framework's ServiceRemote: what callers may ask of any registered service.
package psdi.server;

import java.rmi.Remote;

public interface ServiceRemote extends Remote
{
}
