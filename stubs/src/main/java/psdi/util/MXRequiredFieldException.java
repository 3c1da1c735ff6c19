// Stand-in for the host framework's MXRequiredFieldException: a required field left empty.
package psdi.util;

public class MXRequiredFieldException extends MXApplicationException
{
    public MXRequiredFieldException(String group, String key)
    {
        super(group, key);
    }

    public MXRequiredFieldException(String group, String key, Object[] params)
    {
        super(group, key, params);
    }

    public MXRequiredFieldException(String group, String key, Throwable detail)
    {
        super(group, key, detail);
    }

    public MXRequiredFieldException(String group, String key, Object[] params, Throwable detail)
    {
        super(group, key, params, detail);
    }
}
