/*
 * Runs queued Runnables on a three-thread pool after calling preExcute, and calls postExcute once
 * the handler has received one message with what 0 for each queued task. The tasks are expected to
 * send that message themselves, since nothing in Excute does.
 */
package com.letv.lecloud.disk.uitls;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MyAsyncTask {
	public List<Runnable> mTask = new ArrayList<Runnable>();
	private int remainingTasks = 0;//剩余的任务数
	
	public void addTask(Runnable task) {
		mTask.add(task);
	}
	
	public void Excute() {
		preExcute();
		ExecutorService executor = Executors.newFixedThreadPool(3);
		// The count is taken before any task is submitted; with an empty list it is 0, and Excute
		// itself never calls postExcute.
		remainingTasks = mTask.size();
		if (!mTask.isEmpty()) {//如果任务列表不为空
			for (int i = 0; i < mTask.size(); i++) {
				executor.execute(mTask.get(i));
			}
		}
		// the pool's threads end once its tasks are done
		executor.shutdown();
	}
	
	public abstract void preExcute();
	
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread constructing this
	 * object, so handleMessage and postExcute run on that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				remainingTasks--;
				if (remainingTasks == 0) {
					postExcute();
				}
			}
		};
	};
	
	/**
	 * 异步执行的比较耗时的操作
	 */
	public abstract void doInBackground();
	
	/**
	 * 所有任务结束后，在主线程执行
	 */
	public abstract void postExcute();
	
}
