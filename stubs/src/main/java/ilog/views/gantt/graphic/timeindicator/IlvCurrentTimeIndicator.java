// Stand-in for the host's diagram and Gantt renderer library (IlvCurrentTimeIndicator): written from the callers in the program.
package ilog.views.gantt.graphic.timeindicator;

public class IlvCurrentTimeIndicator
{

    public void setForeground(java.awt.Color foreground)
    {
    }
}
