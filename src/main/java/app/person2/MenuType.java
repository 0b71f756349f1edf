/*
 * Selects which presenter menu list a MenuAdapter reads.
 */
package app.person2;

enum MenuType{
    COMMON,
    OTHER,
    TOP
}
