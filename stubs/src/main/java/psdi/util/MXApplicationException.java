// Stand-in for the host framework's MXApplicationException: an error the user can act on.
package psdi.util;

public class MXApplicationException extends MXException
{
    public MXApplicationException(String group, String key)
    {
        super(group, key);
    }

    public MXApplicationException(String group, String key, Object[] params)
    {
        super(group, key, params);
    }

    public MXApplicationException(String group, String key, Throwable detail)
    {
        super(group, key, detail);
    }

    public MXApplicationException(String group, String key, Object[] params, Throwable detail)
    {
        super(group, key, params, detail);
    }
}
