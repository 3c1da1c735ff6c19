// Stand-in for the host's host framework (CommonDataSet): written from the callers in the part folders.
package psdi.app.recontask.engine.dataset;

public class CommonDataSet
{
}
