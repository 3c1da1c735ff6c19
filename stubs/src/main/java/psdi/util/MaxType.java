// Stand-in for the host framework's MaxType: a typed value of an attribute (the one now, before, or at load).
package psdi.util;

import java.util.Date;
import java.util.Locale;

/**
 * Holds a value and its text; the locale, time zone and type constructor ignores all three and
 * gives an empty value, and asLong and asDouble parse the text when the value is no Number, so
 * non-numeric text throws NumberFormatException.
 */
public class MaxType
{
    private Object value;
    private String text;
    private int scale = -1;

    public MaxType(Object value, String text)
    {
        this.value = value;
        this.text = text == null ? "" : text;
    }

    /** an empty value of one of the host's types, for a user's locale and time zone */
    public MaxType(Locale locale, java.util.TimeZone timeZone, int type)
    {
        this(null, "");
    }

    public boolean isNull()
    {
        return value == null;
    }

    public Object asObject()
    {
        return value;
    }

    public String asString()
    {
        return text;
    }

    public String asLocaleString(Locale locale)
    {
        return text;
    }

    public int asInt()
    {
        return (int) asLong();
    }

    public long asLong()
    {
        if (value instanceof Number)
            return ((Number) value).longValue();
        if (value instanceof Boolean)
            return ((Boolean) value) ? 1 : 0;
        return value == null || text.isEmpty() ? 0 : Long.parseLong(text.trim());
    }

    public double asDouble()
    {
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        return value == null || text.isEmpty() ? 0 : Double.parseDouble(text.trim());
    }

    public boolean asBoolean()
    {
        if (value instanceof Boolean)
            return (Boolean) value;
        return text.equals("1") || text.equalsIgnoreCase("Y") || text.equalsIgnoreCase("true");
    }

    public String toString()
    {
        return text;
    }

    public Date asDate()
    {
        return value instanceof Date ? (Date) value : null;
    }

    public void setValue(MaxType other)
    {
        value = other.value;
        text = other.text;
    }

    public int getScale()
    {
        return scale;
    }

    /** the number of decimals the value keeps */
    public void setScale(int scale)
    {
        this.scale = scale;
        if (value instanceof Double)
            text = String.format(Locale.ENGLISH, "%." + scale + "f", (Double) value);
    }

    public void setAftercheckLengthAndScale(String value)
    {
        this.value = value;
        this.text = value == null ? "" : value;
    }
}
