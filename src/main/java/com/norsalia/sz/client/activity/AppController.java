/*
 * Keeps one shared registry of event handlers keyed by int and delivers events to them on the main
 * thread. Registration and delivery lock the same map, and each delivery works on a snapshot taken
 * under that lock, so a handler may register or deregister while it is handling an event. Delivery
 * is always posted to the main looper and never runs inline, even when sendEvent is called on the
 * main thread.
 */
package com.norsalia.sz.client.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 核心控制器：简单的事件总线。页面按 key 注册 EventHandler，sendEvent 把事件交给
 * 支持该事件类型（getSupportedEventTypes() 的位与 eventType 不为 0）的处理者，在主线程回调。
 * <p>
 * 例：MainTabActivity 注册 key 1、类型 1L，收到 obj 为 Integer 1 的事件时刷新购物车角标：
 * {@code AppController.getInstance(ctx).sendEvent(1L, 1);}
 */
public class AppController {
	/**
	 * Created lazily by getInstance and dropped by removeInstance; neither method uses its Context
	 * argument.
	 */
	private static AppController instance;

	/** 按注册顺序保存，registerFirstEventHandler 放在最前 */
	private final LinkedHashMap<Integer, EventHandler> mHandlers = new LinkedHashMap<Integer, EventHandler>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private AppController() {
	}

	public static synchronized AppController getInstance(Context context) {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	/** 释放实例（清空所有处理者） */
	public static synchronized void removeInstance(Context context) {
		if (instance != null) {
			synchronized (instance.mHandlers) {
				instance.mHandlers.clear();
			}
			instance = null;
		}
	}

	/**
	 * 注册处理者并排在最前面（同一 key 再次注册会替换原来的）。
	 */
	public void registerFirstEventHandler(int key, EventHandler eventHandler) {
		synchronized (mHandlers) {
			// The map is rebuilt with the new key first: with {2:A, 3:B}, registering key 3 with C
			// gives {3:C, 2:A}.
			LinkedHashMap<Integer, EventHandler> old = new LinkedHashMap<Integer, EventHandler>(mHandlers);
			old.remove(key);
			mHandlers.clear();
			mHandlers.put(key, eventHandler);
			mHandlers.putAll(old);
		}
	}

	/** 反注册 */
	public void deregisterEventHandler(int key) {
		synchronized (mHandlers) {
			mHandlers.remove(key);
		}
	}

	/**
	 * 发送事件。
	 *
	 * @param eventType 事件类型（位）
	 * @param obj       事件内容
	 */
	public void sendEvent(long eventType, Object obj) {
		EventInfo info = new EventInfo();
		info.eventType = eventType;
		info.obj = obj;
		sendEvent(info);
	}

	/** 发送事件，在主线程依次交给支持该类型的处理者 */
	public void sendEvent(final EventInfo event) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Matching is a bit test: a handler supporting 5 (binary 101) receives type 4
				// because 5 & 4 = 4, but not type 2 because 5 & 2 = 0.
				List<EventHandler> targets = new ArrayList<EventHandler>();
				synchronized (mHandlers) {
					for (Map.Entry<Integer, EventHandler> entry : mHandlers.entrySet()) {
						if ((entry.getValue().getSupportedEventTypes() & event.eventType) != 0) {
							targets.add(entry.getValue());
						}
					}
				}
				// Handlers are called outside the lock in registration order, so one that
				// deregisters another during this loop still lets that one receive this event.
				for (EventHandler handler : targets) {
					handler.handleEvent(event);
				}
			}
		});
	}

	/** 通知所有处理者：事件状态有变化 */
	public void notifyEventsChanged() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<EventHandler> targets;
				synchronized (mHandlers) {
					// Every registered handler is told, whatever event types it supports.
					targets = new ArrayList<EventHandler>(mHandlers.values());
				}
				for (EventHandler handler : targets) {
					handler.eventsChanged();
				}
			}
		});
	}

	/** 事件处理者 */
	public interface EventHandler {
		/** 支持的事件类型（位） */
		long getSupportedEventTypes();

		/** 处理事件（主线程） */
		void handleEvent(EventInfo event);

		/** 事件状态变化 */
		void eventsChanged();
	}

	/** 事件 */
	public static class EventInfo {
		/** 事件类型（位） */
		public long eventType;
		/** 事件内容 */
		public Object obj;
	}
}
