package com.fenvelio.photodio.utils;

/**
 * The framework's count-down timer under the name the activities import.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    /**
     * Both values are in milliseconds; (3000, 1000) ticks about once a second for three seconds.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
