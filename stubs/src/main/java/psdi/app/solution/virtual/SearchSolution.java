// Stand-in for the host's host framework (SearchSolution): written from the callers in the part folders.
package psdi.app.solution.virtual;

public class SearchSolution
{
}
