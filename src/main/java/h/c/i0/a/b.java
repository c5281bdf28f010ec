/*
 * Declares an empty interface with no methods for other types to implement.
 */
package h.c.i0.a;

public interface b {
}
