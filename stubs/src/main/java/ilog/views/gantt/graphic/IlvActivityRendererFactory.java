// Stand-in for the host's diagram and Gantt renderer library (IlvActivityRendererFactory): written from the callers in the part folders.
package ilog.views.gantt.graphic;

public interface IlvActivityRendererFactory
{
}
