// Stand-in for the host's host framework (OmpSetRemote): written from the callers in the program.
package psdi.iface.app.omp;

public interface OmpSetRemote extends psdi.mbo.MboSetRemote
{
}
