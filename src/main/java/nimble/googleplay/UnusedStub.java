/*
 * Holds an empty final class; its private constructor stops other classes from creating instances.
 */
package nimble.googleplay;

public final class UnusedStub
{
    private UnusedStub(){};
}
