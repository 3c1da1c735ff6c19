// Stand-in for the host's host framework (POLineRemote): written from the callers in the program.
package psdi.app.po;

public interface POLineRemote extends psdi.mbo.MboRemote
{
}
