/*
 * Connects to a card-swiping device through the phone's audio port and exposes it as a byte
 * channel. A constructor polls the SwiperDelegate until it reports ready, starts it, then waits
 * until a callback moves the shared volatile state to CONNECTED, giving up after 15 seconds.
 * Callbacks from the delegate update that state and fill a shared ByteBuffer with received bytes.
 * The read methods drain that buffer under its lock. Any error, cancel or no-device callback
 * closes the delegate and sets the state to DISCONNECT.
 */
package com.newland.mobjack;

import android.content.Context;

import com.newland.me11.mtype.DeviceInvokeException;
import com.newland.me11.mtype.DeviceOutofLineException;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.util.Dump;
import com.newland.mobjack.BaseDeviceChannel.FrameException;
import com.newland.mobjack.SwiperDelegate.DecodeError;
import com.newland.mobjack.SwiperDelegate.SwiperListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * 基于音频口的连接<br>
 */
public class AudioPortConnection extends BaseDeviceChannel implements SwiperListener{
    
    /**
     * Shared logger for every instance; all received and sent frames are written to it as hex
     * dumps at debug level.
     */
    public static DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(AudioPortConnection.class);
    
    /** 连接超时时间 */
    public static final long CONNECT_TIMEOUT_MILLIS = 15 * 1000;
    
    /** 超时时间 */
    public static final long IO_TIMEOUT_MILLIS = 1000;
    
    /** 最大数据长度 */
    public static final int BUFFER_SIZE = 4096;
    
    /** 控制器 */
    public SwiperDelegate controller;
    
    /** 缓存区 */
    public ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
    
    /** 连接状态 */
    public volatile ConnectionState state = ConnectionState.DISCONNECT; 
    
    /** 关闭锁 */
    private final Object closeLock = new Object();
    
    /**
     * Optional outside listener; each callback is forwarded to it before this class reacts, and
     * implClose sets it to null so later callbacks stop reaching it.
     */
    public SwiperListener listener;
    
    public AudioPortConnection(Context context, ChannelConfig config){
    	super(config);
    	this.listener=null;
    	try{
    		//初始化
        	controller = new SwiperDelegate(context, this);
        	//等设备插入
        	long start = System.currentTimeMillis();
        	// Polls every 3 ms; after more than 15000 ms without readiness the device counts as
        	// not plugged in.
        	while(!controller.isReady()){
        		//1.超时后判断为设备未插入
        		if(System.currentTimeMillis()-start>CONNECT_TIMEOUT_MILLIS){
        			throw new DeviceOutofLineException("device not plugged in!");
        		}
        		Thread.sleep(3);
        	}
        	
        	// State moves to DEVICE_PLUGGED before start() so the wait loop below begins from a
        	// known value rather than DISCONNECT.
        	synchronized (state) {
        		state = ConnectionState.DEVICE_PLUGGED;
			}
        	
        	//开启
        	controller.start();
        	
        	start = System.currentTimeMillis();
        	// CONNECTED is set only by onSwipeData; DISCONNECT comes from implClose, reached
        	// through onError, onCancel or onDetected, so those callbacks end this wait early with
        	// a failure.
        	while(ConnectionState.CONNECTED != state){
        		if(state == ConnectionState.DISCONNECT){
        			throw new DeviceOutofLineException("could not start cswiperController!");
        		}
        		
        		if(System.currentTimeMillis()-start>CONNECT_TIMEOUT_MILLIS){
        			throw new DeviceOutofLineException("could not start cswiperController!");
        		}
        		
                Thread.sleep(3);
        	}
    	}catch (Exception e) {
			// Any failure, including an interrupted sleep, stops and releases the delegate before
			// rethrowing; other exception types are wrapped as DeviceOutofLineException.
			implClose();
			if(e instanceof DeviceOutofLineException){
				throw (DeviceOutofLineException) e;
			}
			throw new DeviceOutofLineException("connect by audio port failed!");
		}
    	//开启线程
    	startThreads();
    }
    
    /**
     * Same connect sequence as the other constructor, but delegate callbacks are also passed on to
     * the given listener, including the ones fired while connecting.
     */
    public AudioPortConnection(Context context, ChannelConfig config, SwiperListener listener){
    	super(config);
    	this.listener=listener;
    	
    	try{
       		//初始化
           	controller = new SwiperDelegate(context, this);
           	//等设备插入
           	long start = System.currentTimeMillis();
           	while(!controller.isReady()){
           		//1.超时后判断为设备未插入
           		if(System.currentTimeMillis()-start>CONNECT_TIMEOUT_MILLIS){
           			throw new DeviceOutofLineException("device not plugged in!");
           		}
           		Thread.sleep(3);
           	}
           	
           	synchronized (state) {
           		state = ConnectionState.DEVICE_PLUGGED;
   			}
        	
        	//开启
        	controller.start();
        	
        	start = System.currentTimeMillis();
        	while(ConnectionState.CONNECTED != state){
        		if(state == ConnectionState.DISCONNECT){
        			throw new DeviceOutofLineException("could not start cswiperController!");
        		}
        		
        		if(System.currentTimeMillis()-start>CONNECT_TIMEOUT_MILLIS){
        			throw new DeviceOutofLineException("could not start cswiperController!");
        		}
        		
                Thread.sleep(3);
        	}
       	}catch (Exception e) {
   			implClose();
   			if(e instanceof DeviceOutofLineException){
   				throw (DeviceOutofLineException) e;
   			}
   			throw new DeviceOutofLineException("connect by audio port failed!");
   		}
       	//开启线程
       	startThreads();
    }
    
    /**
     * 读取数据
     */
    private int readFully(byte[] dst, int off, int len, long timeout, TimeUnit timeUnit)
            throws FrameException, IOException, InterruptedException {         
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        long start = System.currentTimeMillis();
        
        byte[] buf;
        int length = 0;
        // Each pass takes at most the still-missing count; for example, with len 10 and 6 bytes
        // buffered, the first pass copies 6 and a later pass copies the remaining 4.
        while(bout.size() < len){
        	synchronized (buffer) {
        		((Buffer) buffer).flip();
        		length = buffer.remaining();
        		if(length>0){
        			length = len - bout.size() > length ? length : len - bout.size();
        			buf = new byte[length];
        			buffer.get(buf);
        			bout.write(buf);
        		}
        		buffer.compact();
        	}
        	
        	if(bout.size()<len){
        		// The deadline is checked only while bytes are still missing, so a read that
        		// completes late still succeeds.
        		if(System.currentTimeMillis()-start>timeUnit.toMillis(timeout)){
            		throw new FrameException("read buffer timeout!expected len:"+len+",but "+bout.size());
            	}
        	}
        	Thread.sleep(3);
        }
        
        // Exactly len bytes are copied; a len of 0 skips the loop and returns 0 at once.
        System.arraycopy(bout.toByteArray(), 0, dst, off, len);
        return len;
    }
    
    /**
     * 将收到的数据写入缓存区
     * @param src
     */
    private void calcLrc(byte[] src){
    	// put throws BufferOverflowException if the new bytes exceed the space left in the
    	// 4096-byte buffer.
    	synchronized (buffer) {
    		this.buffer.put(src);	
		}
    }
    
    @Override
    public int readBytes(byte[] data) throws FrameException, IOException, InterruptedException {
    	
    	// Reads are refused unless the connection is fully established; each read must then finish
    	// within one second.
    	synchronized (state) {
			if(state != ConnectionState.CONNECTED){
				throw new DeviceOutofLineException("error state!"+state);
			}
		}
    	
        return readFully(data, 0, data.length, IO_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
    }

    @Override
    public int readBytes(byte[] data, int offset, int length) throws FrameException, IOException, InterruptedException {
    	
    	synchronized (state) {
			if(state != ConnectionState.CONNECTED){
				throw new DeviceOutofLineException("error state!"+state);
			}
		}
    	
        return readFully(data, offset, length, IO_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
    }
    

	@Override
	public void skipBytes(int n) throws IOException, InterruptedException {
		// Drops every buffered byte, whatever n is.
		synchronized (buffer) {
			((Buffer) buffer).clear();
		}
	}

	@Override
	public void writeBytes(byte[] data) throws IOException {
		synchronized (state) {
			if(state != ConnectionState.CONNECTED){
				throw new DeviceOutofLineException("error state!"+state);
			}
		}
		
		LOGGER.debug("send msg by audio port:" 
                + Dump.getHexDump(data));
		controller.send(data);
	}
	
	@Override
	public void implClose() {
		// closeLock serializes closes from a constructor and from callbacks; once the delegate is
		// null a repeat call only sets DISCONNECT.
		synchronized (closeLock) {
			state = ConnectionState.DISCONNECT;
			if (controller==null) {
				return;
			}
			try {
				// A failing stop is logged and close still runs; the delegate and listener are
				// cleared in every case.
				controller.stop();
			} catch (Exception e) {
				LOGGER.warn("failed to stop cswiper!", e);
			} finally {
				try {
					controller.close();
				} catch (Exception e) {
					 LOGGER.warn("failed to delete cswiper!", e);
				} finally {
					controller=null;
					listener=null;
				}
			}
		}
	}

	@Override
	public void onReady() {
		if(null==listener){
			return;
		}
		
		listener.onReady();
	}

	@Override
	public void onStateChanged(int state) {
		if(null==listener){
			return;
		}
		
		listener.onStateChanged(state);
	}

	@Override
	public void onError(int code, String data) {
		if(null!=listener){
			listener.onError(code, data);
		}
		
		synchronized (state) {
			// ERROR_HAPPENED is visible only briefly, since implClose then replaces it with
			// DISCONNECT.
			state = ConnectionState.ERROR_HAPPENED;
		}
		LOGGER.error("audio-port receive error,to be disconnect!", new DeviceInvokeException("["+code+"]"+data));
		implClose();
	}

	@Override
	public void onRemoved() {
		if(null==listener){
			return;
		}
		
		listener.onRemoved();
	}

	@Override
	public void onTimeout() {
		if(null!=listener){
			listener.onTimeout();
		}
		
		LOGGER.debug("audio device plugged!");
	}

	@Override
	public void onCancel() {
		if(null!=listener){
			listener.onCancel();
		}
		
		// Marks the device as unplugged, then closes, which ends a pending connect wait.
		synchronized (state) {
			state = ConnectionState.DEVICE_UNPLUGGED;
		}
		LOGGER.debug("audio device unplugged!");
		implClose();
	}

	@Override
	public void onDecodeError(DecodeError error) {
		if(null!=listener){
			listener.onDecodeError(error);
		}
		
		LOGGER.debug("meet decode error!"+error);
		try {
			// Clears the buffer so that bytes from a badly decoded frame cannot mix into the next
			// read.
			this.skipBytes(0);
		} catch (Exception e) {
			LOGGER.warn("clear buffer meet error!", e);
		}
	}

	@Override
	public void onSwipeData(String drivceName) {
		if(null!=listener){
			listener.onSwipeData(drivceName);
		}
		
		synchronized (state) {
			// Reaching CONNECTED releases the constructor's wait loop and lets reads and writes
			// proceed.
			state = ConnectionState.CONNECTED;
		}
		
		LOGGER.debug("mpos connected be audio-port!");
	}

	@Override
	public void onDataReceived(byte[] buffer, int nResendTimes) {
		if(null!=listener){
			listener.onDataReceived(buffer, nResendTimes);
		}
		
		LOGGER.debug("receive from audio port:" + Dump.getHexDump(buffer) + "nResendTimes:" + nResendTimes);
		// Appends the received bytes to the shared buffer, where readFully picks them up.
		calcLrc(buffer);
	}

	@Override
	public void onDetected() {
		if(null!=listener){
			listener.onDetected();
		}
		
		// Treated as no device present during connecting; the close that follows makes a pending
		// constructor fail.
		synchronized (state) {
			state = ConnectionState.DEVICE_UNPLUGGED;
		}
		LOGGER.error("no device plugged during connecting!");
		implClose();
	}

	/**
	 * States of the link, written from both the connecting thread and delegate callbacks.
	 */
	public enum ConnectionState {
		/** 等待设备接入 */
		WAITING_FOR_DEVICE,
		/** 设备已接入 */
		DEVICE_PLUGGED,
		/** 已连接，可发送/接收消息 */
		CONNECTED,
		/** 错误发生 */
		ERROR_HAPPENED,
		/** 连接已断开 */
		DISCONNECT,
		/** 已拔出 */
		DEVICE_UNPLUGGED;
	}
}
