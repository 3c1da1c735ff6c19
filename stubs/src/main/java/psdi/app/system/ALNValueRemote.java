// Stand-in for the host's host framework (ALNValueRemote): written from the callers in the part folders.
package psdi.app.system;

public interface ALNValueRemote extends psdi.mbo.MboRemote
{
}
