/*
 * Streams media to a server over one TCP connection. Every message is a 24-byte little-endian
 * header followed by a payload. The header holds four fixed marker bytes, a zero int, a
 * millisecond timestamp, a type code and the payload length. start() connects and sends an
 * identification message built from the UPID. After that, sendVideoData and sendAudioData each
 * write one frame, and close() ends the connection. The socket and its stream are static, so all
 * instances share them; a later start() replaces the connection that earlier instances write to.
 */
package com.bradetro.shared.web;

import android.content.Context;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class UpstreamAPI {

	private static final int SOCKET_TIMEOUT = 5000;
	//Local Server
	private static final String SERVER_ADDR = "192.168.42.228";
	private static final int SERVER_PORT = 12345;
	private static final int TYPE_MOB_ID = 1;
	private static final int TYPE_MOB_UPVIDEO = 33;
	private static final int TYPE_MOB_UPAUDIO = 34;
	private static final int TYPE_MOB_UPSCRIPT = 36;
	private static final int TYPE_MOB_UPH264 = 40;
	private static final int TYPE_TWA_ID = 2;
	private static final int TYPE_TWA_AAC_32 = 16;
	private static final int TYPE_TWA_AAC = 17;
	private static final int TYPE_TWA_ADPCM = 18;
	private static final int TYPE_TWA_G726 = 19;
	private static final int TYPE_TWA_Nellymoser = 20;
	private static final int TYPE_TWA_AAC_LC = 22;
	/**
	 * Set only by start(); the send methods and close() throw NullPointerException if start() has
	 * not run.
	 */
	private static Socket mSocket;
	private static DataOutputStream mSocketOut;
	private String mUPID;
	private Context mContext;
	private int mPort;
    private String mIp;
	private UpstreamAPICallback<?> mCallback;
    private String TAG = "UpstreamAPI";

	// callback interface
	public interface UpstreamAPICallback<T> {
		public void onComplete();

		public void onFail();
	}

    /**
     * port must be a decimal string, or Integer.valueOf throws NumberFormatException.
     */
    public UpstreamAPI(String upId, String ip, String port, Context ctx, UpstreamAPICallback<?> icallback)
    {
        this.mUPID = upId;
        this.mIp = ip;
        this.mPort = Integer.valueOf(port);
        this.mContext = ctx;
        this.mCallback = icallback;
    }

    /**
     * Leaves mCallback null.
     */
    public UpstreamAPI(String upId, String ip, String port, Context ctx)
    {
        this.mUPID = upId;
        this.mIp = ip;
        this.mPort = Integer.valueOf(port);
        this.mContext = ctx;
        DBLog.d(TAG, upId + ":" + ip + ":" + port);
    }

	public void sendVideoData(byte[] videoData, int size) throws IOException {
		// Header bytes: 0–3 marker, 4–7 zero, 8–15 current epoch milliseconds, 16–19 type 40,
		// 20–23 payload size.
		ByteBuffer mWriteBuff = ByteBuffer.allocate(24);
		Calendar c = Calendar.getInstance();
		long time = c.getTimeInMillis();
		byte[] buff = new byte[24];
		// 0~3
		mWriteBuff.order(ByteOrder.LITTLE_ENDIAN);
		mWriteBuff.put((byte) 0x4d);
		mWriteBuff.put((byte) 0x4f);
		mWriteBuff.put((byte) 0x42);
		mWriteBuff.put((byte) 0x55);
		// 4~7
		mWriteBuff.putInt(0);
		// 8~15
		mWriteBuff.putLong(time);
		// 16~19
		mWriteBuff.putInt(TYPE_MOB_UPH264);
		// 20~23
		mWriteBuff.putInt(size);
		((Buffer) mWriteBuff).rewind();
		// After the puts the position is 24, so rewind goes back to 0 and get can copy all 24
		// bytes; without it, get would throw BufferUnderflowException.
		mWriteBuff.get(buff);

		mSocketOut.write(buff, 0, buff.length);
		// Only the first size bytes are sent, so size must not exceed videoData.length. A size of
		// 1000 is written in the header as E8 03 00 00.
		mSocketOut.write(videoData, 0, size);
		mSocketOut.flush();
	}

	public void sendAudioData(byte[] audioData, int size) throws IOException {
		// Builds the same header as sendVideoData, with type 22 instead of 40.
		ByteBuffer mWriteBuff = ByteBuffer.allocate(24);
		Calendar c = Calendar.getInstance();
		long time = c.getTimeInMillis();
		byte[] buff = new byte[24];
		// 0~3
		mWriteBuff.order(ByteOrder.LITTLE_ENDIAN);
		mWriteBuff.put((byte) 0x4d);
		mWriteBuff.put((byte) 0x4f);
		mWriteBuff.put((byte) 0x42);
		mWriteBuff.put((byte) 0x55);
		// 4~7
		mWriteBuff.putInt(0);
		// 8~15
		mWriteBuff.putLong(time);
		// 16~19
		mWriteBuff.putInt(TYPE_TWA_AAC_LC);
		// 20~23
		mWriteBuff.putInt(size);
		((Buffer) mWriteBuff).rewind();
		mWriteBuff.get(buff);

		mSocketOut.write(buff, 0, buff.length);
		mSocketOut.write(audioData, 0, size);
		mSocketOut.flush();
	}

	/**
	 * @return True if connection is configure correctly. 
	 */
	public boolean start() {
		// connect to socket
		mSocket = new Socket();
        try {
            // Waits up to SOCKET_TIMEOUT (5000 ms) for the connection. Any failure returns false.
            mSocket.connect(new InetSocketAddress(mIp, mPort), SOCKET_TIMEOUT);
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
		try {
            mSocketOut = new DataOutputStream(mSocket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            // After a connection is made, a later failure closes the socket before start() returns
            // false.
            try { mSocket.close(); } catch (IOException ignored) { }
            return false;
        }

		// send information as server needs initial data
		try {
            // The server expects the identification message before any media frame, so this must
            // run first.
            writeUpStreamHead();
        } catch (IOException e) {
            e.printStackTrace();
            try { mSocket.close(); } catch (IOException ignored) { }
            return false;
        }
		return true;
	}

	public void close() throws IOException {
        mSocket.close();
    }

	private void writeUpStreamHead() throws IOException {
		// Send UPID for upstream
		ByteBuffer mWriteBuff = ByteBuffer.allocate(24);
		byte[] buff = new byte[24];
		// The cast requires the application context to be MyBradeTroGlobalVariable; otherwise
		// ClassCastException is thrown before anything is written.
		MyBradeTroGlobalVariable g_var = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
		// 0~3
		mWriteBuff.order(ByteOrder.LITTLE_ENDIAN);
		mWriteBuff.put((byte) 0x4d);
		mWriteBuff.put((byte) 0x4f);
		mWriteBuff.put((byte) 0x42);
		mWriteBuff.put((byte) 0x55);
		// 4~7
		mWriteBuff.putInt(0);
		// 8~15
		mWriteBuff.putLong(0);
		// 16~19
		mWriteBuff.putInt(TYPE_MOB_ID);
		// 20~23
		mWriteBuff.putInt(32 + mUPID.length());
		((Buffer) mWriteBuff).rewind();
		mWriteBuff.get(buff);

		// Send UPID, zero padding up to 32 bytes, then UPID again
		byte[] UPIDbuff = mUPID.getBytes();
		byte[] first16Zero = new byte[0];
		// The zeros fill the first block to 32 bytes. For a 20-character UPID of single-byte
		// characters, the size field is 52 and the payload is 20 + 12 + 20 = 52 bytes.
		if (mUPID.length() < 32)
			first16Zero = new byte[32 - mUPID.length()];
		// The same UPID bytes are written a second time after the padding.
		byte[] tokenbuff = mUPID.getBytes();

        mSocketOut.write(buff, 0, buff.length); //write header
		mSocketOut.write(UPIDbuff, 0, UPIDbuff.length);
		mSocketOut.write(first16Zero, 0, first16Zero.length);

		mSocketOut.write(tokenbuff, 0, tokenbuff.length);
		mSocketOut.flush();
	}

}
