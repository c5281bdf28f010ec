/*
 * A final class with no members that implements the empty interface b.
 */
package h.c.i0.a;

public final class c implements b {
}
