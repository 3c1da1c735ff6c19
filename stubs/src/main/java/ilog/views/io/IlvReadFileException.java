// Stand-in for the host's diagram and Gantt renderer library (IlvReadFileException): written from the callers in the program.
package ilog.views.io;

public class IlvReadFileException extends java.lang.Exception
{
}
