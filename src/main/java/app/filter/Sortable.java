/*
 * Exposes an integer order; ModeFilter returns its mode through it.
 */
package app.filter;

public interface Sortable {
    int getOrder();
}
