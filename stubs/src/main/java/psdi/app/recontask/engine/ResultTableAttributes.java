// Stand-in for the host's host framework (ResultTableAttributes): written from the callers in the program.
package psdi.app.recontask.engine;

public class ResultTableAttributes
{

    public void addAttribute(java.lang.String attribute, java.lang.String dataSetAttribute)
    {
    }

    public ResultTableAttributes(java.lang.String tableName)
    {
    }
}
