// Stand-in for the host's diagram and Gantt renderer library (IlvManagerViewInteractor): written from the callers in the program.
package ilog.views;

public class IlvManagerViewInteractor
{
}
