// Stand-in for the host framework's MXApplicationWarningException: a warning the user may pass.
package psdi.util;

public class MXApplicationWarningException extends MXApplicationException
{
    public MXApplicationWarningException(String group, String key)
    {
        super(group, key);
    }

    public MXApplicationWarningException(String group, String key, Object[] params)
    {
        super(group, key, params);
    }

    public MXApplicationWarningException(String group, String key, Throwable detail)
    {
        super(group, key, detail);
    }

    public MXApplicationWarningException(String group, String key, Object[] params, Throwable detail)
    {
        super(group, key, params, detail);
    }
}
