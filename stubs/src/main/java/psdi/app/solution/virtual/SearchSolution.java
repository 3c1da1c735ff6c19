// Stand-in for the host's host framework (SearchSolution): written from the callers in the program.
package psdi.app.solution.virtual;

public class SearchSolution
{
}
