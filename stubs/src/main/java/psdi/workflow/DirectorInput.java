// Stand-in for the host's host framework (DirectorInput): written from the callers in the program; each input is its own value.
package psdi.workflow;

public class DirectorInput
{
    public static final java.lang.Object cancel = "cancel";
    public static final java.lang.Object launch = "launch";
    public static final java.lang.Object stopinstance = "stopinstance";
    public static final java.lang.Object workflow = "workflow";
}
