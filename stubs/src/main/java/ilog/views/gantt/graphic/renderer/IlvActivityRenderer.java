// Stand-in for the host's diagram and Gantt renderer library (IlvActivityRenderer): written from the callers in the part folders.
package ilog.views.gantt.graphic.renderer;

public class IlvActivityRenderer
{
}
