// Stand-in for the host's host framework (PlusCPMExtDateRemote): written from the callers in the program.
package psdi.plusc.app.pm;

public interface PlusCPMExtDateRemote extends psdi.mbo.MboRemote
{
}
