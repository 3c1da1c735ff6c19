// Stand-in for the host's host framework (UpgConstants): written from the callers in the program.
package psdi.configure;

public interface UpgConstants
{
}
