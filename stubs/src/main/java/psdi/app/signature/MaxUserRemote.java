// Stand-in for the host's host framework (MaxUserRemote): written from the callers in the part folders.
package psdi.app.signature;

public interface MaxUserRemote extends psdi.mbo.MboRemote
{
}
