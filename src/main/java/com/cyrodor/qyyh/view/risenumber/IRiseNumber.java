/*
 * Declares how a caller hands over a float or int target, a duration and an end listener, and then
 * calls start.
 */
package com.cyrodor.qyyh.view.risenumber;

public interface IRiseNumber {
    void withNumber(float number);

    void withNumber(int number);

    void setDuration(long duration);

    void setOnEndListener(RiseNumberTextView.EndListener listener);

    void start();
}
