// Stand-in for the host's host framework (LocSystemRemote): written from the callers in the program.
package psdi.app.location;

public interface LocSystemRemote extends psdi.mbo.MboRemote
{
}
