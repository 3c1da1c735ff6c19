// Stand-in for the host's diagram and Gantt renderer library (IlvURLGraphic): written from the callers in the program.
package ilog.views.sdm.graphic;

public class IlvURLGraphic
{

    public void setURL(java.lang.String url)
    {
    }
}
