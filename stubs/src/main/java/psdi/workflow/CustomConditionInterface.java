// Stand-in for the host's host framework (CustomConditionInterface): written from the callers in the part folders.
package psdi.workflow;

public interface CustomConditionInterface
{
}
