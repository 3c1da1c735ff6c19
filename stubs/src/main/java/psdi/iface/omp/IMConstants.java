// Stand-in for the host's host framework (IMConstants): written from the callers in the program.
package psdi.iface.omp;

public interface IMConstants
{
}
