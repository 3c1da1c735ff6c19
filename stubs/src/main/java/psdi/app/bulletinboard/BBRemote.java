// Stand-in for the host's host framework (BBRemote): written from the callers in the program.
package psdi.app.bulletinboard;

public interface BBRemote extends psdi.mbo.MboRemote
{
}
