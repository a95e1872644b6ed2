package com.fenvelio.photodio.dragrecyclerview;

/**
 * Told where a dragged row was picked up and where it was dropped.
 */
public class SimpleDragListener {

    /**
     * from and to are adapter positions; called once per drag, and only when they differ.
     */
    public void onDrop(int from, int to) {
    }
}
