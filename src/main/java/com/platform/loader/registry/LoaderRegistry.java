/*
 * Keeps one running loader per unit id, with a first-in first-out queue of loader and task pairs
 * behind it. enqueue either starts the task at once or queues it, and finish hands the slot to the
 * next queued pair and runs its task. Tasks run on the calling thread.
 */
package com.platform.loader.registry;

import com.platform.loader.AbsAdLoader;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs one load at a time per unit id; the others wait in order until finish() is called for the
 * running one.
 */
public class LoaderRegistry {
    private static final LoaderRegistry instance = new LoaderRegistry();

    private final Map<String, AbsAdLoader> running = new HashMap<>();
    /**
     * Each entry is {loader, task}; finish matches entries by loader identity.
     */
    private final Map<String, ArrayDeque<Object[]>> waiting = new HashMap<>();

    private LoaderRegistry() {
    }

    public static LoaderRegistry getInstance() {
        return instance;
    }

    public void enqueue(String unitId, AbsAdLoader loader, Runnable task) {
        synchronized (this) {
            if (running.containsKey(unitId)) {
                ArrayDeque<Object[]> queue = waiting.get(unitId);
                if (queue == null) {
                    queue = new ArrayDeque<>();
                    waiting.put(unitId, queue);
                }
                queue.add(new Object[]{loader, task});
                return;
            }
            running.put(unitId, loader);
        }
        // The task runs after the lock is released, not while this registry is held.
        task.run();
    }

    /**
     * Ends the loader's turn, or takes it out of the queue; a second call does nothing.
     */
    public void finish(String unitId, AbsAdLoader loader) {
        Runnable next;
        synchronized (this) {
            ArrayDeque<Object[]> queue = waiting.get(unitId);
            // A loader that is not the running one is only taken out of the queue: with A running
            // and C queued, finish(C) drops C's entry, and a repeated finish(A) after B took over
            // finds nothing to do.
            if (running.get(unitId) != loader) {
                if (queue != null) {
                    for (Iterator<Object[]> it = queue.iterator(); it.hasNext(); ) {
                        if (it.next()[0] == loader) it.remove();
                    }
                }
                return;
            }
            Object[] entry = queue != null ? queue.poll() : null;
            if (entry == null) {
                running.remove(unitId);
                return;
            }
            running.put(unitId, (AbsAdLoader) entry[0]);
            next = (Runnable) entry[1];
        }
        next.run();
    }
}
