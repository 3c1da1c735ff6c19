// Stand-in for the host framework's MXSystemException: an error of the system rather than of the user's data.
package psdi.util;

public class MXSystemException extends MXException
{
    public MXSystemException(String group, String key)
    {
        super(group, key);
    }

    public MXSystemException(String group, String key, Object[] params)
    {
        super(group, key, params);
    }

    public MXSystemException(String group, String key, Throwable detail)
    {
        super(group, key, detail);
    }

    public MXSystemException(String group, String key, Object[] params, Throwable detail)
    {
        super(group, key, params, detail);
    }
}
