// Stand-in for the host's host framework (UpgConstants): written from the callers in the part folders.
package psdi.configure;

public interface UpgConstants
{
}
