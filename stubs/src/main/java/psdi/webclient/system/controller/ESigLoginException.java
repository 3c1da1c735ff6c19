// Stand-in for the host's host framework (ESigLoginException): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class ESigLoginException extends psdi.util.MXApplicationException
{

    /** an event's option needs the user's electronic signature first */
    public ESigLoginException(WebClientEvent event, java.lang.String option, psdi.webclient.system.beans.DataBean bean)
    {
        super("signature", "esignature", new Object[] {option});
    }

    public ESigLoginException(java.lang.String p0, java.lang.String p1)
    {
        super(p0, p1);
    }

    public ESigLoginException(java.lang.String p0, java.lang.String p1, java.lang.Object[] p2)
    {
        super(p0, p1, p2);
    }

    public ESigLoginException(java.lang.String p0, java.lang.String p1, java.lang.Throwable p2)
    {
        super(p0, p1, p2);
    }

    public ESigLoginException(java.lang.String p0, java.lang.String p1, java.lang.Object[] p2, java.lang.Throwable p3)
    {
        super(p0, p1, p2, p3);
    }
}
