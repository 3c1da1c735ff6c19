// Stand-in for the host's host framework (MboSetListenable): written from the callers in the part folders.
package psdi.mbo;

public interface MboSetListenable
{
}
