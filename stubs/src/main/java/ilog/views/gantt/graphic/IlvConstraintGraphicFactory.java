// Stand-in for the host's diagram and Gantt renderer library (IlvConstraintGraphicFactory): makes the graphic a Gantt
// sheet draws for a constraint between two bars.
package ilog.views.gantt.graphic;

public interface IlvConstraintGraphicFactory
{
    IlvConstraintGraphic createConstraintGraphic(ilog.views.gantt.IlvConstraint constraint, IlvActivityGraphic from, IlvActivityGraphic to);
}
