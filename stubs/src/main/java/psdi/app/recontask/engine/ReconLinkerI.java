// Stand-in for the host's host framework (ReconLinkerI): written from the callers in the program.
package psdi.app.recontask.engine;

public interface ReconLinkerI
{
}
