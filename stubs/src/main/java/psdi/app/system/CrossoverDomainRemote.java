// Stand-in for the host's host framework (CrossoverDomainRemote): written from the callers in the program.
package psdi.app.system;

public interface CrossoverDomainRemote extends psdi.mbo.MboRemote
{
}
