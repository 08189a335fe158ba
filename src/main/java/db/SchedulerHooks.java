/*
 * Lets optional global hooks replace a Scheduler when it is first created and any Scheduler passed
 * through later. initScheduler runs the init hook on the supplied Callable, or calls the Callable
 * directly when no hook is set, and rejects a null result. onScheduler hands a scheduler to the
 * second hook or returns it unchanged. No setter appears here, so both volatile hooks stay null
 * unless set elsewhere.
 */
package db;

import io.reactivex.Scheduler;

import io.reactivex.functions.Function;

import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.Callable;

public final class SchedulerHooks {
    private static volatile Function<Callable<Scheduler>, Scheduler> initHandler;
    private static volatile Function<Scheduler, Scheduler> schedulerHandler;

    /**
     * Runs a hook and passes any Throwable through Exceptions.propagate, which wraps checked
     * exceptions in RuntimeException, so callers need no throws clause.
     */
    static <T, R> R applyUnchecked(Function<T, R> function, T t) {
        try {
            return function.apply(t);
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    static Scheduler applyInitScheduler(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> callable) {
        Scheduler scheduler = applyUnchecked(handler, callable);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static Scheduler callScheduler(Callable<Scheduler> callable) {
        try {
            Scheduler scheduler = callable.call();
            if (scheduler != null) {
                return scheduler;
            }
            // This exception is caught just below and goes through propagate, which rethrows it
            // unchanged because it is already a RuntimeException.
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> callable) {
        if (callable == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Read the volatile hook once so the null check and the call see the same value
        Function<Callable<Scheduler>, Scheduler> handler = initHandler;
        if (handler == null) {
            return callScheduler(callable);
        } else {
            return applyInitScheduler(handler, callable);
        }
    }

    public static Scheduler onScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Reads the volatile hook once, as initScheduler does, so the check and the call see the
        // same handler.
        Function<Scheduler, Scheduler> handler = schedulerHandler;
        if (handler == null) {
            return scheduler;
        } else {
            return applyUnchecked(handler, scheduler);
        }
    }
}
