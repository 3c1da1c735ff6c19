// Stand-in for the host's diagram and Gantt renderer library (IlvActivityUserDefinedProperty): a named property of an
// activity or resource (IlvGeneralActivity, IlvGeneralResource; an activity's startTime, endTime and name are its
// own), shown as text through its format where it has one.
package ilog.views.gantt.property;

public class IlvActivityUserDefinedProperty
{
    private final java.lang.String name;
    private java.text.Format format;

    public IlvActivityUserDefinedProperty(java.lang.String name, java.lang.Class type)
    {
        this(name);
    }

    public IlvActivityUserDefinedProperty(java.lang.String name)
    {
        this.name = name;
    }

    public java.text.Format getFormat()
    {
        return format;
    }

    public void setFormat(java.text.Format format)
    {
        this.format = format;
    }

    /** the row's value as text, null where it has none */
    public java.lang.String getValue(java.lang.Object row)
    {
        java.lang.Object value = getValueImpl(row);
        return value == null ? null : format != null ? format.format(value) : value.toString();
    }

    /** an activity's startTime, endTime and name are its own; any other name is one of its properties */
    protected java.lang.Object getValueImpl(java.lang.Object row)
    {
        if (row instanceof ilog.views.gantt.IlvActivity && name.matches("startTime|endTime|name"))
            return name.equals("name") ? ((ilog.views.gantt.IlvActivity) row).getName()
                    : name.equals("startTime") ? ((ilog.views.gantt.IlvActivity) row).getStartTime() : ((ilog.views.gantt.IlvActivity) row).getEndTime();
        return row instanceof ilog.views.gantt.model.general.IlvGeneralActivity ? ((ilog.views.gantt.model.general.IlvGeneralActivity) row).getProperty(name)
                : row instanceof ilog.views.gantt.model.general.IlvGeneralResource ? ((ilog.views.gantt.model.general.IlvGeneralResource) row).getProperty(name) : null;
    }
}
