// Stand-in for the host's host framework (DirectorInput): written from the callers in the part folders.
package psdi.workflow;

public class DirectorInput
{
    public static final java.lang.Object cancel = null;
    public static final java.lang.Object launch = null;
    public static final java.lang.Object stopinstance = null;
    public static final java.lang.Object workflow = null;
}
