/*
 * Lets a view holder react when DragCallback picks it up for a drag and when the item is released.
 */
package m.q.j.y.m.touch;

public interface DragStateHolder {
    void onItemSelected();

    void onItemClear();
}
