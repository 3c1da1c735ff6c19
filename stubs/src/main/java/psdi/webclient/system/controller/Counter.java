// Stand-in for the host's host framework (Counter): written from the callers in the program.
package psdi.webclient.system.controller;

public class Counter
{

    public int get()
    {
        return 0;
    }

    public int increment()
    {
        return 0;
    }
}
