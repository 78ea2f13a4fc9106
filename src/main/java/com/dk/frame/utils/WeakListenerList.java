/*
 * Holds listeners through weak references, so registering does not keep them alive. add drops
 * references the collector has cleared and ignores a listener already present. getListeners hands
 * out a copy for iteration.
 */
package com.dk.frame.utils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 弱引用列表
 * <T>
 */
public class WeakListenerList<T> {

    /**
     * 弱引用列表
     */
    private List<WeakReference<T>> listeners = Collections.synchronizedList(new ArrayList<WeakReference<T>>(2));

    /**
     * 引用队列
     */
    private ReferenceQueue<T> queue = new ReferenceQueue<T>();

    /**
     * 添加观察者
     *
     * @param listener 观察者
     */
    public synchronized void add(T listener) {
        if (listener == null) {
            return;
        }

        // Each reference is registered with queue, so cleared ones appear here and are removed.
        // WeakReference uses identity equality, so remove drops exactly that entry.
        while (true) {
            // 从GC队列取出无用的引用
            Reference<? extends T> uselessItem = queue.poll();
            if (uselessItem == null) {
                break;
            }
            listeners.remove(uselessItem);
        }

        // 已存在，退出
        Iterator<WeakReference<T>> iter = listeners.iterator();
        WeakReference<T> ref;
        while (iter.hasNext()) {
            ref = iter.next();
            // Identity check, not equals, so two equal but distinct listeners are both kept.
            if (listener == ref.get()) {
                return;
            }
        }

        // 不存在，添加
        listeners.add(new WeakReference<T>(listener, queue));
    }

    /**
     * 获取监听者列表
     *
     * @return
     */
    public List<WeakReference<T>> getListeners() {
        // Snapshot copy, so later adds do not change an iteration in progress. Entries may already
        // be cleared, so callers must skip a null get().
        return new ArrayList<WeakReference<T>>(listeners);
    }

}
