// Stand-in for the host framework's MXAccessException: a refused access.
package psdi.util;

public class MXAccessException extends MXApplicationException
{
    public MXAccessException(String group, String key)
    {
        super(group, key);
    }

    public MXAccessException(String group, String key, Object[] params)
    {
        super(group, key, params);
    }

    public MXAccessException(String group, String key, Throwable detail)
    {
        super(group, key, detail);
    }

    public MXAccessException(String group, String key, Object[] params, Throwable detail)
    {
        super(group, key, params, detail);
    }
}
