// Stand-in for the host's host framework (IMConstants): written from the callers in the part folders.
package psdi.iface.omp;

public interface IMConstants
{
}
