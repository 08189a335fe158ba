package db;

import cb.u_2;

import gb.h_2;

import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.Callable;

public final class SchedulerHooks {
    private static volatile h_2<Callable<u_2>, u_2> initHandler;
    private static volatile h_2<u_2, u_2> schedulerHandler;

    static <T, R> R applyUnchecked(h_2<T, R> function, T t) {
        try {
            return function.apply(t);
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    static u_2 applyInitScheduler(h_2<Callable<u_2>, u_2> handler, Callable<u_2> callable) {
        u_2 scheduler = applyUnchecked(handler, callable);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static u_2 callScheduler(Callable<u_2> callable) {
        try {
            u_2 scheduler = callable.call();
            if (scheduler != null) {
                return scheduler;
            }
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    public static u_2 initScheduler(Callable<u_2> callable) {
        if (callable == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Read the volatile hook once so the null check and the call see the same value
        h_2<Callable<u_2>, u_2> handler = initHandler;
        if (handler == null) {
            return callScheduler(callable);
        } else {
            return applyInitScheduler(handler, callable);
        }
    }

    public static u_2 onScheduler(u_2 scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        h_2<u_2, u_2> handler = schedulerHandler;
        if (handler == null) {
            return scheduler;
        } else {
            return applyUnchecked(handler, scheduler);
        }
    }
}
