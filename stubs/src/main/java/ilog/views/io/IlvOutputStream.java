// Stand-in for the host's diagram and Gantt renderer library (IlvOutputStream): written from the callers in the program.
package ilog.views.io;

public class IlvOutputStream
{
}
