// Stand-in for the host's host framework (CrossoverDomainSetRemote): written from the callers in the program.
package psdi.app.system;

public interface CrossoverDomainSetRemote extends psdi.mbo.MboSetRemote
{
}
