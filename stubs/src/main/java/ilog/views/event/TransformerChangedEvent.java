// Stand-in for the host's diagram and Gantt renderer library (TransformerChangedEvent): written from the callers in the part folders.
package ilog.views.event;

public class TransformerChangedEvent
{

    public ilog.views.IlvTransformer getNewValue()
    {
        return null;
    }
}
