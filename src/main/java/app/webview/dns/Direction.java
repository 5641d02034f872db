/*
 * Three plain constants, STOP, UP and DOWN, with no fields or behavior.
 */
package app.webview.dns;

public enum Direction {
    STOP,
    UP,
    DOWN;
}
