// Stand-in for the host's host framework (MicConstants): written from the callers in the part folders.
package psdi.iface.mic;

public interface MicConstants
{
}
