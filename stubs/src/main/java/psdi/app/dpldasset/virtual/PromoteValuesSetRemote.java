// Stand-in for the host's host framework (PromoteValuesSetRemote): written from the callers in the program.
package psdi.app.dpldasset.virtual;

public interface PromoteValuesSetRemote extends psdi.mbo.MboSetRemote
{
}
