// Stand-in for the host's diagram and Gantt renderer library (IlvStringColumn): a column of a Gantt chart's table that
// shows a property of its rows as text, under its title and identifier.
package ilog.views.gantt.swing;

public class IlvStringColumn
{
    final java.lang.String title;
    final java.lang.Object identifier;
    final ilog.views.gantt.property.IlvActivityUserDefinedProperty property;

    public IlvStringColumn(java.lang.String header, ilog.views.gantt.property.IlvActivityUserDefinedProperty activityProperty, java.lang.Object id)
    {
        title = header;
        identifier = id;
        property = activityProperty;
    }
}
