// Stand-in for the host's host framework (MicConstants): written from the callers in the program.
package psdi.iface.mic;

public interface MicConstants
{
}
