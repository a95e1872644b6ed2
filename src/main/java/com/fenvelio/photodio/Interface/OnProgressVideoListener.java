/*
 * Single callback that reports progress as an int time, an int max and a float scale.
 */
package com.fenvelio.photodio.Interface;

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);
}
