// Stand-in for the host's diagram and Gantt renderer library (IlvDurationFormat): written from the callers in the part folders.
package ilog.views.gantt.text;

public class IlvDurationFormat
{

    public java.lang.String format(ilog.views.gantt.IlvDuration p0)
    {
        return null;
    }
    public static final java.lang.Object TIME_UNIT_MEDIUM = null;

    public IlvDurationFormat(java.util.Locale p0, java.lang.Object p1)
    {
    }
}
