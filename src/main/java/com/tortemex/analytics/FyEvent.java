package com.tortemex.analytics;

import com.tortemex.analytics.thread.ThreadPoolExecutor;

import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * 客户端事件上报接口
 * 
 */
public final class FyEvent {

    /**
     * 上报App活跃事件
     * 
     * @param ev_id 事件id
     * @param pk 上一级页面id
     * @param r 当前页面id
     * @param ac action，用来标识内容来源，例如手动点击(manual)等
     * @param eventMap 扩展key-value
     */
    public static void active(String ev_id, String pk, String r, String ac, Map eventMap, Map fyevMap){
        try{
            // The type string "active" tells EventTask which kind of event it is building. The
            // work runs on the pool, so the caller returns at once.
            EventTask task = new EventTask(ev_id, pk, r, ac, "active", eventMap, fyevMap);
            // Nobody calls get() on this future, so any exception thrown inside EventTask is held
            // by the FutureTask and never reaches this catch. The catch only sees failures in
            // building or submitting the task.
            FutureTask future = new FutureTask(task, null);
            ThreadPoolExecutor.getInstance().execute(future);
        }catch(Exception e){
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->","event error "+e.getMessage());
        }
    }

    /**
     * 上报用户事件
     * 
     * @param ev_id 事件id
     * @param pk 上一级页面id
     * @param r 当前页面id
     * @param ac action，用来标识内容来源，例如手动点击(manual)等
     * @param eventMap 扩展key-value
     */
    public static void event(String ev_id, String pk, String r, String ac, Map eventMap, Map fyevMap){
        try{
            // This is the same path as active(), tagged "event".
            EventTask task = new EventTask(ev_id, pk, r, ac, "event", eventMap, fyevMap);
            FutureTask future = new FutureTask(task, null);
            ThreadPoolExecutor.getInstance().execute(future);
        }catch(Exception e){
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->","event error "+e.getMessage());
        }
    }

    /**
     * 上报资源事件
     * 
     * @param ev_id 事件id
     * @param pk 上一级页面id
     * @param r 当前页面id
     * @param ac action，用来标识内容来源，例如手动点击(manual)等
     * @param eventMap 扩展key-value
     */
    public static void expose(String ev_id, String pk, String r, String ac, Map eventMap, Map fyevMap){
        try{
            // This is the same path as active(), tagged "expose".
            EventTask task = new EventTask(ev_id, pk, r, ac, "expose", eventMap, fyevMap);
            FutureTask future = new FutureTask(task, null);
            ThreadPoolExecutor.getInstance().execute(future);
        }catch(Exception e){
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->","event error "+e.getMessage());
        }
    }

    /**
     * 上报公共事件
     * 
     * @param ev_id 事件id
     * @param pk 上一级页面id
     * @param r 当前页面id
     * @param ac action，用来标识内容来源，例如手动点击(manual)等
     * @param eventMap 扩展key-value
     */
    public static void common(String ev_id, String pk, String r, String ac, Map eventMap, Map fyevMap){
        try{
            // This is the same path as active(), tagged "common".
            EventTask task = new EventTask(ev_id, pk, r, ac, "common", eventMap, fyevMap);
            FutureTask future = new FutureTask(task, null);
            ThreadPoolExecutor.getInstance().execute(future);
        }catch(Exception e){
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->","event error "+e.getMessage());
        }
    }
}
