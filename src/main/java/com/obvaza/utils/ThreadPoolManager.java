/*
 * A process-wide singleton around a fixed pool of three threads. addTask queues the runnable, so
 * at most three tasks run at once and the rest wait their turn.
 */
package com.obvaza.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {

	private static final ThreadPoolManager instance = new ThreadPoolManager();

	private ExecutorService executorService = Executors.newFixedThreadPool(3);

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable runnable) {
		executorService.execute(runnable);
	}
}
