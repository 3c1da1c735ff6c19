// Stand-in for the host's host framework (OmpSetRemote): written from the callers in the part folders.
package psdi.iface.app.omp;

public interface OmpSetRemote extends psdi.mbo.MboSetRemote
{
}
