// Stand-in for the host's diagram and Gantt renderer library (TransformerChangedEvent): a view's transformer changed.
package ilog.views.event;

public class TransformerChangedEvent extends java.util.EventObject
{
    private final ilog.views.IlvTransformer oldValue;
    private final ilog.views.IlvTransformer newValue;

    public TransformerChangedEvent(java.lang.Object view, ilog.views.IlvTransformer oldValue, ilog.views.IlvTransformer newValue)
    {
        super(view);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public ilog.views.IlvTransformer getOldValue()
    {
        return oldValue;
    }

    public ilog.views.IlvTransformer getNewValue()
    {
        return newValue;
    }
}
