// Stand-in for the host's host framework (MaxUserRemote): written from the callers in the program.
package psdi.app.signature;

public interface MaxUserRemote extends psdi.mbo.MboRemote
{
}
