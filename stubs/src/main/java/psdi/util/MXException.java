// Stand-in for the host framework's MXException: the checked error of the business layer, named by a
// message group and key with optional parameters.
package psdi.util;

import java.util.Arrays;

public class MXException extends Exception
{
    /** the OK button of the message box that an error raises, as DataBean.MSG_BTNOK */
    public static final int MSG_BTNOK = 2;
    private final String errorGroup;
    private final String errorKey;
    private final Object[] parameters;
    /** the error that caused this one */
    public Throwable detail;

    public MXException(String group, String key)
    {
        this(group, key, (Object[]) null, null);
    }

    public MXException(String group, String key, Object[] params)
    {
        this(group, key, params, null);
    }

    public MXException(String group, String key, Throwable detail)
    {
        this(group, key, (Object[]) null, detail);
    }

    public MXException(String group, String key, Object[] params, Throwable detail)
    {
        super(group + "#" + key + (params == null || params.length == 0 ? "" : " " + Arrays.toString(params)), detail);
        this.errorGroup = group;
        this.errorKey = key;
        this.parameters = params;
        this.detail = detail;
    }

    public String getErrorGroup()
    {
        return errorGroup;
    }

    public String getErrorKey()
    {
        return errorKey;
    }

    public Object[] getParameters()
    {
        return parameters;
    }

    public boolean hasParameters()
    {
        return parameters != null && parameters.length > 0;
    }

    public Throwable getDetail()
    {
        return getCause();
    }

    public boolean equals(String group, String key)
    {
        return errorGroup != null && errorGroup.equalsIgnoreCase(group) && errorKey != null && errorKey.equalsIgnoreCase(key);
    }

    public String getDisplayMessage()
    {
        return getMessage();
    }
}
