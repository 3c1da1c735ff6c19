// Stand-in for the host's host framework (MboSetListenable): written from the callers in the program.
package psdi.mbo;

public interface MboSetListenable
{
}
