/*
 * Runs a callback's onTrue or onFalse according to a boolean. forCondition stores that boolean in
 * one shared instance and returns it, so each forCondition must be followed directly by its
 * dispatch. Another forCondition in between changes which branch runs.
 */
package com.lorbevik.simple.messenger.utilsuper;

/**
 * Utility that simplifies branching on a condition.
 * <pre>{@code
 * Callback callback = ...;
 * ConditionalDispatcher.forCondition(x > y).dispatch(callback);
 * }</pre>
 */
public class ConditionalDispatcher {
    public interface Callback {
        void onTrue();
        void onFalse();
    }

    /**
     * Lets callers override only the branch they need; the other does nothing.
     */
    public static class EmptyCallback implements Callback {
        @Override
        public void onTrue() {

        }

        @Override
        public void onFalse() {

        }
    }

    private boolean condition;
    private static final ConditionalDispatcher instance = new ConditionalDispatcher();

    private ConditionalDispatcher() {
    }

    public static ConditionalDispatcher forCondition(boolean condition) {
        instance.condition = condition;
        return instance;
    }

    public void dispatch(Callback callback) {
        if (condition) {
            callback.onTrue();
        } else {
            callback.onFalse();
        }
    }
}
