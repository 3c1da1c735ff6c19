// Stand-in for the host's host framework (CustomMboSetRemote): written from the callers in the program.
package psdi.mbo.custapp;

public interface CustomMboSetRemote extends psdi.mbo.MboSetRemote
{
}
