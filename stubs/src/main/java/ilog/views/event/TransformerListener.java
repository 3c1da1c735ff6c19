// Stand-in for the host's diagram and Gantt renderer library (TransformerListener): told when a view's transformer changes.
package ilog.views.event;

public interface TransformerListener
{
    void transformerChanged(TransformerChangedEvent event);
}
