// Stand-in for the host's host framework (CustomMbo): written from the callers in the program.
package psdi.mbo.custapp;

public class CustomMbo extends psdi.mbo.Mbo implements psdi.mbo.custapp.CustomMboRemote
{

    public CustomMbo(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
