/*
 * Runs a request/reply exchange over the byte streams of an IChannel. init starts a connect
 * thread, optionally guarded by a timer that closes the channel if the streams never appear, and a
 * successful open calls launch, which starts a send thread and a receive thread. sendTo and onRecv
 * queue Requests, and the send thread writes them one at a time and waits on the receive thread's
 * monitor for a reply that isValid accepts. The receive thread polls the input stream and passes
 * unpacked Replies to onRecv, where the subclass picks the next request. cease clears mActive,
 * which stops both loops.
 */
package com.sellarel.mcloud.background.abHelper;

import android.os.Handler;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.bt.BluetoothConfig;
import com.sellarel.mcloud.background.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BTCommunicator implements IWorker {
	protected final static String TAG = "ClientWoker";
	/**
	 * Size of the receive buffer, so a single read yields at most 2560 bytes.
	 */
	private final static int MAX_PACKET_LEN = 2560;
	private final static int ERROR_TRY_TIME_OUT = 1;
	/**
	 * Milliseconds the receive thread sleeps between availability polls and after an exception.
	 */
	private final static int WAITING_SLICE = 20;
	private IChannel mChannel;
	/**
	 * Also used as the lock for both queues; requests here are always taken before any overlap
	 * request.
	 */
	private Queue<Request> mCommandList = new LinkedList<Request>();
	/**
	 * Holds at most one request, because onRecv clears it before adding an overlap request.
	 */
	private Queue<Request> mOverlapCommandList = new LinkedList<Request>();
	private SendThread mSendThread;
	private RecvThread mRecvThread;
	private ConnectThread mConnectThread;
	private Timer mTimeoutTimer;
	/**
	 * Cleared by cease so that a connect thread finishing its open afterwards does not launch.
	 */
	private volatile boolean mConnecting = false;

	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private volatile boolean mActive = false;

	private long mLastRecvTS = 0;
	/**
	 * Reset to 0 before each request is sent, so it counts the bytes received since that request
	 * began.
	 */
	private int mReceivedLen = 0;
	/**
	 * Command being sent; unpack and the timeout reply both use it.
	 */
	private int mLastCmd;
	private byte[] prevData = null;
	private boolean isTimeOut = false;

	public BTCommunicator(Handler handler, IChannel channel) {
		mChannel = channel;
	}

	@Override
	public int init(String url, int timeout) {
		Log.v(TAG, "init +" + url);
		if (mChannel == null) {
			return -1;
		}
		mConnecting = true;
		mConnectThread = new ConnectThread(url);
		if (timeout > 0) {

			// Cancels any earlier timeout task so a repeated init leaves only the new one pending.
			if (mConnectTimeOutTask != null) {
				mConnectTimeOutTask.cancel();
			}
			mTimeoutTimer = new Timer(true);

			mConnectTimeOutTask = new ConnectTimeOutTask();
			mTimeoutTimer.schedule(mConnectTimeOutTask,
					BluetoothConfig.getConnectDelay() + timeout);
		}
		mConnectThread.start();
		Log.v(TAG, "init -");
		return 0;
	}

	@Override
	public int uninit() {
		Log.v(TAG, "uninit +");
		int ret = cease();
		if (mChannel != null) {
			mChannel.close();
			mChannel = null;
		}
		if (mCommandList != null) {
			mCommandList.clear();
			mCommandList = null;
		}
		Log.v(TAG, "uninit -");
		return ret;
	}

	@Override
	public int sendTo(int cmd, HashMap<?, ?> params) {
		if (!mActive) {
			return -1;
		}
		byte[] content = null;
		if (params != null) {
			content = (byte[]) params.get("data");
		}
		Request req = new Request(cmd, content);
		synchronized (mCommandList) {
			mCommandList.add(req);
		}
		Log.i(TAG, "send command  add" + req.command);
		synchronized (mSendThread) {
			mSendThread.notify();
		}
		onPrevOperatrion(params);
		return 0;
	}

	@Override
	public int sendRelayTo(int cmd, HashMap<?, ?> params) {
		if (!mActive) {
			return -1;
		}
		byte[] content = null;
		if (params != null) {
			content = (byte[]) params.get("data");
		}
		Request req = new Request(cmd, content);
		synchronized (mCommandList) {
			mCommandList.add(req);
		}

		synchronized (mSendThread) {
			mSendThread.notify();
		}
		onPrevOperatrion(params);
		return 0;
	}

	@Override
	public int cancelRelay(int cmd) {
		HashMap<String, Integer> extParams = new HashMap<String, Integer>();
		extParams.put("cancelRelay", cmd);
		onPrevOperatrion(extParams);
		return 0;
	}

	abstract public DeviceType getDeviceType();

	/**
	 * The send thread passes mCmdReceived as the second argument: the command of the latest reply,
	 * or -1 if none has arrived since the send began.
	 */
	abstract public boolean isValid(int receivedCmd, int dataLen);

	abstract public byte[] pack(Request req);

	/**
	 * True makes the send thread wait again without rewriting the packet; by default it never
	 * does.
	 */
	public boolean isIgnore(int receivedCmd, int dataLen) {
		return false;
	}

	abstract public Reply[] unpack(int lastCmd, byte[] data);

	abstract public Request onNextOperation(Reply reply);

	abstract public void onPrevOperatrion(HashMap<?, ?> params);

	/**
	 * Returns -1 without a send thread, -2 for a null reply and 0 otherwise. An overlap request
	 * replaces any queued one, and replies with command -1 never wake the send thread's reply
	 * wait.
	 */
	protected int onRecv(Reply reply) {
		if (mSendThread != null) {
			if (reply != null) {
				Request req = onNextOperation(reply);
				if (req != null) {
					synchronized (mCommandList) {
						if (req.overlap == true) {
							mOverlapCommandList.clear();
							mOverlapCommandList.add(req);
						} else {
							mCommandList.add(req);
						}
					}
					// cease may clear mSendThread meanwhile, so it is checked again before being
					// locked.
					if (mSendThread == null)
						return -1;
					synchronized (mSendThread) {
						mSendThread.notify();
					}
				}
				if (mSendThread != null) {
					if (reply.command != -1) {
						mSendThread.onReceived(reply.command);
					}
					return 0;
				}
				return -1;
			}
			return -2;
		}
		return -1;
	}

	/**
	 * 在一系列连接动作之后，接下来的操作工作
	 */
	private int launch() {
		if (mInputStream == null || mOutputStream == null)
			return -1;
		mSendThread = new SendThread();
		mRecvThread = new RecvThread();
		mActive = true;
		mSendThread.start();
		mRecvThread.start();
		return 0;
	}

	private int cease() {
		Log.v(TAG, "cease +");
		try {
			mConnecting = false;
			// 1.通知结束
			mActive = false;
			Log.v(TAG, "cease mRecvThread");

			Log.v(TAG, "cease mSendThread");
			// Both monitors are notified so the send thread wakes whether it waits for work or for
			// a reply; each join is capped so cease returns.
			if (mSendThread != null && mSendThread.isAlive()
					&& mRecvThread != null) {
				synchronized (mSendThread) {
					mSendThread.notify();
				}
				synchronized (mRecvThread) {
					Log.v(TAG, "cease mRecvThread\ufffd\ufffdsend command");

					mRecvThread.notify();
				}

				mSendThread.join(1000);

				mSendThread = null;
			}
			if (mRecvThread != null && mRecvThread.isAlive()) {
				mRecvThread.join(1000);
				mRecvThread = null;
			}

			Log.v(TAG, "cease mConnectThread");
			if (mConnectThread != null && mConnectThread.isAlive()) {
				mConnectThread.interrupt();
				mConnectThread.join(100);
				mConnectThread = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.v(TAG, "cease -");
		return 0;
	}

	/**
	 * A timeout becomes a reply for mLastCmd with status -1, sent through onRecv so the subclass
	 * can react and queue what follows.
	 */
	private int onError(int errorCode) {
		switch (errorCode) {
		case ERROR_TRY_TIME_OUT: {
			Reply reply = new Reply();
			reply.command = mLastCmd;
			reply.status = -1;
			reply.detail = (new String("err time out")).getBytes();
			this.onRecv(reply);
		}
			break;
		default:
			break;
		}
		return 0;
	}

	TimerTask mConnectTimeOutTask;

	/**
	 * If the streams are still null when the timer fires, it closes the channel and blocks until
	 * the connect thread ends; otherwise it does nothing.
	 */
	class ConnectTimeOutTask extends TimerTask {

		@Override
		public void run() {
			if (mChannel != null) {
				Log.i(TAG, "connect time out task +");
				if (mInputStream == null || mOutputStream == null) {
					// time out
					mChannel.close();
					try {
						Log.i(TAG, "connect thread close before");
						mConnectThread.join();
						Log.i(TAG, "connect thread close after");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.i(TAG, "connect time out task -");
			}
		}

	}

	private class ConnectThread extends Thread {
		private String mPath;

		ConnectThread(String path) {
			mPath = path;
		}

		public void run() {
			Log.i(TAG, "connect thread +");
			// A failed open ends the thread quietly and leaves the timeout task to close the
			// channel.
			if (mChannel.open(getDeviceType(), mPath) != 0) {
				return;
			}
			if (mConnecting) {
				if (mTimeoutTimer != null)
					mTimeoutTimer.cancel();
				mInputStream = mChannel.getInputStream();
				mOutputStream = mChannel.getOutputStream();
				launch();
				Log.i(TAG, "connect thread -");
			}
		}
	}

	private class SendThread extends Thread {
		private final static int MAX_TRY_TIME = 3;

		/**
		 * Called on the receive thread via onRecv; the notify ends the send thread's reply wait
		 * early.
		 */
		public void onReceived(int command) {
			mCmdReceived = command;
			synchronized (mRecvThread) {
				Log.v(TAG, "onReceived send command " + command);
				mRecvThread.notify();
			}
		}

		private int mCmdReceived;
		private short resendCmdTimes = 0;
		private long mLastSendTS = 0;

		public void run() {
			boolean emptyForChecking = false;
			Log.i(TAG, "send thread +");
			while (mActive) {
				synchronized (mCommandList) {
					if (mCommandList.isEmpty() && mOverlapCommandList.isEmpty()) {
						emptyForChecking = true;
					} else {
						emptyForChecking = false;
					}
				}
				Log.d(TAG, "wait mCommandList begin" + emptyForChecking);
				if (emptyForChecking) {
					// The emptiness check is repeated while holding this monitor, so a notify sent
					// by sendTo cannot fall between the check and the wait.
					synchronized (mSendThread) {
						try {
							synchronized (mCommandList) {
								emptyForChecking = mCommandList.isEmpty() && mOverlapCommandList.isEmpty();
							}
							if (emptyForChecking) {
								mSendThread.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				Log.d(TAG, "wait mCommandList end");
				if (!mActive) {
					break;
				}

				mReceivedLen = 0;

				Request request;
				synchronized (mCommandList) {
					if (!mCommandList.isEmpty()) {
						request = mCommandList.remove();
					} else {
						request = mOverlapCommandList.remove();
					}
				}
				// Reset so that a reply to an earlier request cannot pass isValid for this one.
				mCmdReceived = -1;
				resendCmdTimes = 0;

				mLastCmd = request.command;
				Log.d(TAG, "send command =  " + request.command + ",from command list");

				byte[] content = pack(request);

				// A request that packs to null is dropped without an error reply.
				if (content != null) {
					boolean resend = true;
					// At most three passes: the counter reads 0, 1 and 2, and ends at 4 when all
					// are used or 3 on a success in the last pass.
					while (resendCmdTimes++ < MAX_TRY_TIME) {
						long timeStamp = System.currentTimeMillis();
						long longSend = timeStamp - mLastSendTS;
						long longRecv = mLastRecvTS - mLastSendTS;
						if (resend) {
							try {
								Log.i(TAG, "send command =  " + request.command
										+ ",[" + longRecv+","+longSend + "], left="+(mCommandList.size()+mOverlapCommandList.size())+", content =" + IOUtils.bytesToHexString(content));
										
								mOutputStream.write(content);
								isTimeOut=false;
							} catch (IOException e) {
								e.printStackTrace();
								Log.d(TAG, "send command content IOException ");
								// A failed write uses up an attempt and skips the wait.
								continue;//重发
							}
							mLastSendTS = System.currentTimeMillis();
						}
						Log.d(TAG, "send command =  OK" + this);
						int delay = getExpiration(request.command);
						synchronized (mRecvThread) {
							try {
								Log.d(TAG,
										"send command = wait before" + delay);
								// Ends early when onReceived or cease notifies; otherwise it waits
								// the full getExpiration delay.
								mRecvThread.wait(delay);
								Log.d(TAG, "send command = wait OK");
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						//读回来的值还是无效，后面再重发
						Log.d(TAG, "send command wait expiration end for "
								+ request.command);
						if (!mActive) {
							Log.i(TAG, "send thread -");
							return;
						}

						// An ignored value uses up an attempt without resending, so the next pass
						// only waits again.
						if (isIgnore(request.command, mCmdReceived)) {
							resend = false;

						} else if (isValid(request.command, mCmdReceived)) {
							break;
						} else {
							Log.d(TAG, "send command = mProtocal isValid");

							resend = true;
						}
					}
					
					// A valid reply in the third pass still leaves the counter at 3, so isValid is
					// checked again to avoid a false timeout.
					if (resendCmdTimes >= MAX_TRY_TIME
							&& (!isValid(request.command, mCmdReceived))) {
						Log.v(TAG, "send over time command");
						onError(ERROR_TRY_TIME_OUT);
						isTimeOut=true;
					}

				}
			}
			Log.i(TAG, "send thread -");
		}

	}

	private int STATE_INIT = 0;

	private class RecvThread extends Thread {
		private byte[] mRecvBuffer = new byte[MAX_PACKET_LEN];

		public void run() {
			int nRead = 0;
			byte[] content = null;

			// available() is polled once per 20 ms slice, and run returns as soon as mActive is
			// cleared.
			while (mActive) {
				try {
					int readLen = 0;
					// poll until data is available or the worker stops
					while (true) {
						if (readLen != 0) {
							break;
						}
						readLen = mInputStream.available();
						Thread.sleep(WAITING_SLICE);
						if (!mActive) {
							return;
						}
					}

					nRead = mInputStream.read(mRecvBuffer);
					content = new byte[nRead];
					System.arraycopy(mRecvBuffer, 0, content, 0, nRead);

					mReceivedLen += nRead;

					// The command is -1, so this progress notice reaches the subclass without
					// waking the send thread; status holds the bytes counted since the current
					// request began.
					Reply reply = new Reply();
					reply.command = -1;
					reply.status = mReceivedLen;
					reply.detail = IOUtils.bytesToHexString(content).getBytes();
					Log.i(TAG, "recv content = " + reply.detail);
					onRecv(reply);

					// Replies are decoded against the command last sent, not against the bytes
					// alone.
					Reply[] replies = unpack(mLastCmd, content);
					if (replies != null) {
						mLastRecvTS = System.currentTimeMillis();
						for (Reply p : replies) {
							onRecv(p);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(WAITING_SLICE);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Milliseconds the send thread waits for a reply after each write of the given command.
	 */
	public abstract int getExpiration(int command);

}
