// Stand-in for the host framework's MXRowUpdateException: a record changed by someone else.
package psdi.util;

public class MXRowUpdateException extends MXApplicationException
{
    public MXRowUpdateException(String group, String key)
    {
        super(group, key);
    }

    public MXRowUpdateException(String group, String key, Object[] params)
    {
        super(group, key, params);
    }

    public MXRowUpdateException(String group, String key, Throwable detail)
    {
        super(group, key, detail);
    }

    public MXRowUpdateException(String group, String key, Object[] params, Throwable detail)
    {
        super(group, key, params, detail);
    }
}
