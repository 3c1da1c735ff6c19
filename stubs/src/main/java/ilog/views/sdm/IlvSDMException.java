// Stand-in for the host's diagram and Gantt renderer library (IlvSDMException): written from the callers in the program.
package ilog.views.sdm;

public class IlvSDMException extends java.lang.Exception
{
}
