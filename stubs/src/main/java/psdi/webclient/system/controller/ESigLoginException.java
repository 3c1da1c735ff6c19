// Stand-in for the host's host framework (ESigLoginException): written from the callers in the program.
package psdi.webclient.system.controller;

public class ESigLoginException extends psdi.util.MXApplicationException
{

    /** an event's option needs the user's electronic signature first */
    public ESigLoginException(WebClientEvent event, java.lang.String option, psdi.webclient.system.beans.DataBean bean)
    {
        super("signature", "esignature", new Object[] {option});
    }

    public ESigLoginException(java.lang.String group, java.lang.String key)
    {
        super(group, key);
    }

    public ESigLoginException(java.lang.String group, java.lang.String key, java.lang.Object[] params)
    {
        super(group, key, params);
    }

    public ESigLoginException(java.lang.String group, java.lang.String key, java.lang.Throwable cause)
    {
        super(group, key, cause);
    }

    public ESigLoginException(java.lang.String group, java.lang.String key, java.lang.Object[] params, java.lang.Throwable cause)
    {
        super(group, key, params, cause);
    }
}
