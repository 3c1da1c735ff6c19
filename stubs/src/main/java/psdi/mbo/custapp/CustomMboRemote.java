// Stand-in for the host's host framework (CustomMboRemote): written from the callers in the program.
package psdi.mbo.custapp;

public interface CustomMboRemote extends psdi.mbo.MboRemote
{
}
