/*
 * Holds requests in a queue, shared under the obj lock, and starts them from a single daemon
 * thread. The thread is started when the class loads. Callers queue work with connection and drop
 * it with cancelConnection. About once a second the loop takes the oldest request and runs it on
 * its own thread. Five queued requests therefore take roughly five seconds to all start.
 */
package com.selsavex.mobileexpress.net;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过一个线程对列的管理类
 *
 */
public class RequestManager extends Thread {
    /**
     * Field initializers run before the static block, so manager exists when it is started there.
     */
    private static RequestManager manager =new RequestManager();
    private Handler handler;
    private ABRequest<?> request;
    private List<ABRequest<?>> list=new ArrayList<ABRequest<?>>();
    /**
     * Guards list between callers and the dispatch thread.
     */
    static Object obj=new Object();
    private RequestManager(){
    }
    static{
        //后台线程
        manager.setDaemon(true);
        manager.start();
    }
    public static void connection(ABRequest<?> request){
        manager.add(request);
    }
    /**
     * 添加链接请求
     * @param request 一条请求
     */
    private void add(ABRequest<?> request) {
        synchronized(obj){
            list.add(request);
        }
    }
    /**
     * 移除链接请求
     * @param request 一条请求
     * @return 是否从队列中移除
     */
    private boolean remove(ABRequest<?> request){
        synchronized(obj){
            boolean result=false;
            if(list.contains(request)){
                request.doCancelRequest();
                result=list.remove(request);
            }else{
                // Cancel is sent even if the request already left the queue, but false is returned
                // then.
                request.doCancelRequest();
            }
            return result;
        }
    }
    /**
     * 取消链接请求
     * @param request 一条请求
     * @return 是否取消成功
     */
    public static boolean cancelConnection(ABRequest<?> request){
        return manager.remove(request);
    }
    @Override
    public void run() {
        while(true){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reading the size without the lock only skips locking when idle; the locked check
            // decides.
            if (list.size()>0){
                synchronized(obj){
                    // 队列可能已被其他线程修改，取出与移除在同一锁内完成
                    request=list.size()>0?list.remove(0):null;
                }
                if(request!=null){
                    // Separate threads keep a slow request from holding back later ones.
                    new Thread(request).start();
                }
            }
        }
    }
}
