// Stand-in for the host's host framework (CustomMboRemote): written from the callers in the part folders.
package psdi.mbo.custapp;

public interface CustomMboRemote extends psdi.mbo.MboRemote
{
}
