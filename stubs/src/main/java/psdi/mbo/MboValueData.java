// Stand-in for the host framework's MboValueData: a copy of one value with its state, as the screens read it.
package psdi.mbo;

/**
 * Copies one MboValue when made: its string, object, metadata and read-only and required flags are
 * taken then, so later changes to the value don't show, except the lookup name, which is read
 * through the value on each call.
 */
public class MboValueData
{
    private String data;
    private final Object object;
    private final MboValueInfo info;
    private final boolean readOnly;
    private final boolean required;
    private final MboValue value;

    MboValueData(MboValue v)
    {
        data = v.getString();
        object = v.getObject();
        info = v.getMboValueInfo();
        readOnly = v.isReadOnly();
        required = v.isRequired();
        value = v;
    }

    public psdi.util.MaxType getClonedMaxType()
    {
        return new psdi.util.MaxType(object, data);
    }

    public String getData()
    {
        return data;
    }

    public Object getDataAsObject()
    {
        return object;
    }

    public boolean getDataAsBoolean()
    {
        return object instanceof Boolean ? (Boolean) object : MboValue.toBoolean(data);
    }

    public int getDataAsInt()
    {
        return (int) getDataAsLong();
    }

    public long getDataAsLong()
    {
        return object instanceof Number ? ((Number) object).longValue() : data.isEmpty() ? 0 : Long.parseLong(data.trim());
    }

    public float getDataAsFloat()
    {
        return object instanceof Number ? ((Number) object).floatValue() : data.isEmpty() ? 0 : Float.parseFloat(data.trim());
    }

    public boolean isNull()
    {
        return object == null;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isRequired()
    {
        return required;
    }

    public boolean isNumeric()
    {
        return info.isNumeric();
    }

    public int getTypeAsInt()
    {
        return info.getTypeAsInt();
    }

    public int getLength()
    {
        return info.getLength();
    }

    /** the lookup that shows the value's records: its field class's (MAXTableDomain), else its domain's */
    public String getLookupName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return value.tableDomain() != null ? value.tableDomain().getLookupName() : info.getDomainId();
    }

    public void overrideStringData(String data)
    {
        this.data = data;
    }
}
