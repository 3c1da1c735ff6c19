// Stand-in for the host's host framework (LinkResult): written from the callers in the program.
// What a reconciliation link run found: the links made and the leading values that matched more than once.
package psdi.app.recontask.engine;

import java.util.ArrayList;
import java.util.List;

public class LinkResult
{
    /** a link between a leading value and a secondary value, by a link rule */
    public static class SuccessfulLinkItem
    {
        public ReconValue lValue;
        public ReconValue sValue;
        public ReconLinkExpression linkRule;
    }

    /** a leading value that could not be linked to one value */
    public static class FailedLinkItem
    {
        public ReconValue value;
    }

    private final List<SuccessfulLinkItem> successful = new ArrayList<>();
    private final List<FailedLinkItem> failedLeading = new ArrayList<>();

    public List<SuccessfulLinkItem> getSuccessfulLinks()
    {
        return successful;
    }

    public List<FailedLinkItem> getFailedLeadingLinks()
    {
        return failedLeading;
    }
}
