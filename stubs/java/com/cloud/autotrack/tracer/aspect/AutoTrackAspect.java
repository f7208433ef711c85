package com.cloud.autotrack.tracer.aspect;

import com.daltedex.dialer.base.stat.StatRecorder;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the auto-track click tracer aspect: records each tracked click or checked change
 * (its class and method) and then proceeds the join point, so the handler runs.
 */
public class AutoTrackAspect {
    private static final AutoTrackAspect INSTANCE = new AutoTrackAspect();
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<>());

    public static AutoTrackAspect aspectOf() {
        return INSTANCE;
    }

    public List<String> getEvents() {
        return mEvents;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) {
        return track("click", joinPoint);
    }

    public Object aroundCheckedChange(ProceedingJoinPoint joinPoint) {
        return track("checked_change", joinPoint);
    }

    private Object track(String event, ProceedingJoinPoint joinPoint) {
        // aspectjrt resolves the signature's declaring type when the join point is made, and keeps
        // ClassNotFoundException for a name that no class has (SettingDialog$1): the record names the
        // class whose code the join point lies in, and the method as given.
        String record = event + " " + joinPoint.getSourceLocation().getWithinType().getName() + "."
                + joinPoint.getSignature().getName();
        mEvents.add(record);
        StatRecorder.record("path_autotrack", "event", record);
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
