package com.norsalia.sz.client.common;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印机连接（SPP 串口）。状态变化以 what=1（arg1 = 状态）发给 Handler，
 * 提示文字以 what=5、Bundle "toast" 发出。
 */
@SuppressLint("MissingPermission")
public class BluetoothService {
	private static final String TAG = "BluetoothService";
	/** 串口服务 UUID */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** 发给 Handler 的消息 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_TOAST = 5;
	public static final String TOAST = "toast";

	/** 连接状态 */
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Context mContext;
	private final Handler mHandler;
	private final BluetoothAdapter mAdapter;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState;

	public BluetoothService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = STATE_NONE;
	}

	private synchronized void setState(int state) {
		mState = state;
		if (mHandler != null) {
			mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
		}
	}

	/** 当前状态，3 为已连接 */
	public synchronized int getState() {
		return mState;
	}

	/**
	 * 连接设备（先断开已有连接）。
	 */
	public synchronized void connect(BluetoothDevice device) {
		if (device == null) {
			sendToast("设备不存在");
			return;
		}
		cancelThreads();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/** 断开连接 */
	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	/**
	 * 向打印机写数据（未连接时忽略）。
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED || mConnectedThread == null) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		mConnectThread = null;
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
		}
		try {
			mConnectedThread = new ConnectedThread(socket);
		} catch (IOException e) {
			Log.e(TAG, "streams", e);
			closeQuietly(socket);
			connectionFailed();
			return;
		}
		mConnectedThread.start();
		setState(STATE_CONNECTED);
	}

	private void connectionFailed() {
		setState(STATE_NONE);
		sendToast("无法连接到打印机");
	}

	private void connectionLost() {
		setState(STATE_NONE);
		sendToast("打印机连接已断开");
	}

	private void sendToast(String text) {
		if (mHandler == null) {
			return;
		}
		Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private static void closeQuietly(BluetoothSocket socket) {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
			// ignore
		}
	}

	/** 发起连接 */
	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device) {
			mDevice = device;
		}

		@Override
		public void run() {
			if (mAdapter != null) {
				try {
					mAdapter.cancelDiscovery();
				} catch (SecurityException e) {
					Log.w(TAG, "cancelDiscovery", e);
				}
			}
			try {
				mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
			} catch (IOException | SecurityException e) {
				Log.e(TAG, "connect " + mDevice, e);
				closeQuietly(mSocket);
				synchronized (BluetoothService.this) {
					if (mConnectThread != this) {
						return; // 已被新的连接取代
					}
					mConnectThread = null;
				}
				connectionFailed();
				return;
			}
			synchronized (BluetoothService.this) {
				if (mConnectThread != this) {
					closeQuietly(mSocket);
					return;
				}
			}
			connected(mSocket, mDevice);
		}

		void cancel() {
			closeQuietly(mSocket);
		}
	}

	/** 已连接：读线程监视断开，写在调用方线程 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private final InputStream mInStream;
		private final OutputStream mOutStream;
		private volatile boolean canceled;

		ConnectedThread(BluetoothSocket socket) throws IOException {
			mSocket = socket;
			mInStream = socket.getInputStream();
			mOutStream = socket.getOutputStream();
		}

		@Override
		public void run() {
			byte[] buffer = new byte[256];
			while (!canceled) {
				try {
					if (mInStream.read(buffer) < 0) {
						throw new IOException("end of stream");
					}
				} catch (IOException e) {
					if (!canceled) {
						synchronized (BluetoothService.this) {
							if (mConnectedThread == this) {
								mConnectedThread = null;
							}
						}
						connectionLost();
					}
					break;
				}
			}
		}

		void write(byte[] bytes) {
			try {
				mOutStream.write(bytes);
				mOutStream.flush();
			} catch (IOException e) {
				Log.e(TAG, "write", e);
			}
		}

		void cancel() {
			canceled = true;
			closeQuietly(mSocket);
		}
	}
}
