// Stand-in for the host framework's KeyValue: the values of a record's key attributes.
package psdi.mbo;

public class KeyValue
{
    private final String[] values;

    public KeyValue(String[] values)
    {
        this.values = values;
    }

    public String[] getAsString()
    {
        return values.clone();
    }
}
