/*
 * Builds 8-bit stereo PCM audio at 48000 Hz from command bytes and plays it through an AudioTrack
 * on a background thread. send and encodeCommand each work out the needed length, write a lead
 * tone, the encoded frames and idle fill, soften level jumps with smooth, and leave the buffer in
 * pending. playTrack plays the preamble once, then polls pending, rebuilds the track to fit each
 * command buffer and writes it, or writes the lead-in tone while idle. running and stopRequested
 * coordinate start and stop, lock is held around each write, and the stream volume is raised for
 * playback and restored from savedVolume afterwards.
 */
package com.newland.mobjack;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.BassBoost;

import card.swiper.SendTask;
import card.swiper.VolumeController;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import com.fenvetix.foundation.log.Logger;

/**
 * 把命令数据编码为 8 位立体声 PCM 音频，通过音频口发送
 */
public final class AudioSender {
	/** 日志对象 */
	public static final Logger logger = LoggerFactory
			.getLogger(AudioSender.class, false);

	/**
	 * Playback thread created by start; start checks whether it is still alive so a second call
	 * does not launch another.
	 */
	public Thread thread = null;

	/**
	 * True while the playTrack loop should keep going; set by playTrack once setup succeeds and
	 * cleared by stop.
	 */
	public volatile boolean running = false;

	/**
	 * Set by stop so that a stop arriving while playTrack is still setting up keeps running false
	 * and the loop never starts.
	 */
	private volatile boolean stopRequested = false;

	/** 最后一个buffer正在播放的锁 */
	public Lock lock = new ReentrantLock();

	/**
	 * Stays empty when no Context is given; send only prints the command bytes when this is
	 * non-empty.
	 */
	public String logDir = "";

	public VolumeController volume = null;

	public AudioTrack track = null;

	public BassBoost bassBoost = null;

	/**
	 * Steps subtracted from the maximum stream volume during playback; 0 means play at the
	 * maximum.
	 */
	public int volumeReduction = 0;//音量降级

	/**
	 * Volume in effect before playback, restored when playTrack exits or its setup fails.
	 */
	public int savedVolume = 0;

	/**
	 * Built once in the constructor and written once at the start of playTrack when playPreamble
	 * is set.
	 */
	public byte[] preamble = null;

	/**
	 * Hand-off from send or encodeCommand to the playback loop, which writes it and then sets it
	 * back to null.
	 */
	public byte[] pending = null;

	/**
	 * 1000 tone periods, 40000 bytes, written whenever nothing is pending and leadInEnabled is
	 * set.
	 */
	public byte[] leadIn = null;

	/**
	 * Twice the AudioTrack minimum for this format; every built buffer is padded up past this
	 * size.
	 */
	public int minBufferSize = 0;

	public SignalEncoder markEncoder = null;

	public SignalEncoder spaceEncoder = null;

	public SignalEncoder extraEncoder = null;

	public WaveMode firstMode = WaveMode.NOT_USED;

	public SecondWaveMode secondMode = SecondWaveMode.NOT_USED;

	public ThirdWaveUsage thirdUsage = ThirdWaveUsage.USED;

	public boolean playPreamble = true;

	public boolean leadInEnabled = false;

	/**
	 * True right after a command buffer was written; while true the wait loop checks pending
	 * without sleeping.
	 */
	public boolean pendingPlayed = false;

	public boolean bassBoostEnabled = false;

	/**
	 * Resets stopRequested before launching, so an earlier stop does not cancel this run.
	 */
	public synchronized void start() {
		if (isRunning() || (thread != null && thread.isAlive())) {
			return;
		}
		stopRequested = false;
		thread = new Thread(new SendTask(this));
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * stopRequested is set before anything else so a playTrack still in setup sees it; the stream
	 * is muted at once, and the call waits at most one second for the thread to finish.
	 */
	public synchronized void stop() {
		stopRequested = true;
		if (running) {
			if (volume != null && volume.getVolume() != 0) {
				volume.audioManager.setStreamVolume(volume.streamType, 0, 0);
			}
			running = false;
		}
		try {
			if (thread.isAlive()) {
				thread.join(1000);
			}
		} catch (Exception ignored) {
		}
	}

	public AudioSender(Context context, boolean playPreamble,
			byte[] preambleData, WaveMode fisrtMode,
			SecondWaveMode secondMode, ThirdWaveUsage thirdUsage,
			boolean leadIn, boolean bassBoostEnabled, int vol) {
		AudioManager audio = null;
		if (context != null) {
			this.logDir = AppUtils.getLogDir(context);
			audio = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			volume = new VolumeController(audio, AudioManager.STREAM_MUSIC);
		}
		// All three encoders use the 48000 Hz rate that every AudioTrack here is created with.
		markEncoder = new MarkEncoder(48000, 4800, (byte) 0xff,
				(byte) 0x00, false, true);
		spaceEncoder = new SpaceEncoder(48000, 4800, (byte) 0xff,
				(byte) 0x00, false);
		extraEncoder = new ExtraEncoder(48000, 2400, 3400,
				(byte) 0xff, (byte) 0x00, false);
		leadInEnabled = leadIn;
		this.leadIn = buildLeadIn(1000);
		// Stereo 8-bit means two bytes per frame; the platform minimum is doubled for headroom.
		minBufferSize = AudioTrack.getMinBufferSize(48000,
				AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_8BIT) * 2;
		// On the M10 model with lead-in on, the size is raised to at least two lead-in buffers,
		// 80000 bytes.
		if (DeviceProfile.model == DeviceModel.M10 && leadInEnabled
				&& minBufferSize < this.leadIn.length * 2) {
			minBufferSize = this.leadIn.length * 2;
		}
		this.playPreamble = playPreamble;
		this.firstMode = fisrtMode;
		this.secondMode = secondMode;
		this.thirdUsage = thirdUsage;
		// buildPreamble needs the encoders, the wave modes and minBufferSize, so it must stay
		// after all of them are set.
		this.preamble = this.buildPreamble(preambleData);
		this.bassBoostEnabled = bassBoostEnabled;
		this.volumeReduction = vol;
	}

	/**
	 * Sets the play preamble.
	 *
	 * @param playPreamble
	 *            the new play preamble
	 */
	public synchronized void setPlayPreamble(boolean playPreamble) {

		this.playPreamble = playPreamble;

	}

	/**
	 * Creates a new AudioTrack, plays the preamble if enabled and then keeps
	 * writing pending command buffers (or the lead-in tone) until stopped.
	 * On exit the track is released and the saved volume is restored.
	 */
	private void playTrack() {

		// Records whether the stream volume was touched, so a setup failure restores it only in
		// that case.
		boolean volumeChanged = false;
		try {
			if (track != null) {
				track.stop();
				track.release();
			}
			// The first track is sized to the preamble buffer.
			track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_8BIT, preamble.length,
					AudioTrack.MODE_STREAM);
			// 设置音量降级
			if (volume != null) {
				// With a reduction, the value setVolume returns is kept in savedVolume and
				// restored when playback ends.
				if (volumeReduction != 0) {
					savedVolume = volume.setVolume(volume.audioManager
							.getStreamMaxVolume(volume.streamType)
							- volumeReduction);
				} else {
					// Without a reduction, the current volume is saved and the stream is raised to
					// its maximum only if it is not already there.
					final int maxVolume = volume.audioManager
							.getStreamMaxVolume(volume.streamType);
					savedVolume = volume.getVolume();
					if (savedVolume != maxVolume) {
						volume.audioManager.setStreamVolume(volume.streamType,
								maxVolume, 0);
					}
				}
				volumeChanged = true;
			}
			// A failure to attach the bass boost is ignored and playback goes on without it.
			if (bassBoostEnabled) {
				try {
					bassBoost = new BassBoost(0,
							this.track.getAudioSessionId());
					bassBoost.setStrength((short) 1000);
					bassBoost.setEnabled(true);
				} catch (Exception e) {
				}
			}
			track.play();
			if (playPreamble) {
				track.write(preamble, 0, preamble.length);
				track.flush();
			}
		} catch (Exception e) {
			// On setup failure the effect and track are released, the volume restored, and the
			// loop never runs.
			logger.error("AudioTrack init error!");
			try {
				if (bassBoost != null) {
					bassBoost.release();
					bassBoost = null;
				}
				if (track != null) {
					track.release();
					track = null;
				}
			} catch (Exception ignored) {
			}
			if (volumeChanged) {
				volume.setVolume(savedVolume);
			}
			return;
		}
		// Uses the same monitor as stop, so a stop issued during setup leaves running false.
		synchronized (this) {
			running = !stopRequested;
		}
		try {
			while (running) {
				int ret = -1;
				try {
					// Checks pending up to five times, sleeping 40 ms between checks only if the
					// last write was not a command; an idle pass waits about 200 ms before writing
					// the lead-in again.
					for (int i = 0; i < 5; ++i) {
						if (!running) {
							return;
						}
						if (pending != null) {
							break;
						}
						if (!pendingPlayed) {
							Thread.sleep(40);
						}
					}
					// Held while a buffer is written and released right after.
					lock.lock();
				} catch (Exception e) {
					// An interrupted sleep or a lock failure just starts the next pass.
					e.printStackTrace();
					continue;
				}
				try {
					// With nothing pending, the lead-in tone keeps the line active if enabled, and
					// pendingPlayed is cleared so the next wait sleeps.
					if (pending == null) {
						if (leadInEnabled) {
							ret = track.write(leadIn, 0, leadIn.length);
						}
						track.flush();
						pendingPlayed = false;
					} else {
						// Each command gets a fresh track sized to its buffer, so the old effect
						// and track are released first and the bass boost is re-attached to the
						// new session.
						if (bassBoostEnabled && bassBoost != null) {
							bassBoost.release();
							bassBoost = null;
						}
						track.release();
						track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
								AudioFormat.CHANNEL_OUT_STEREO,
								AudioFormat.ENCODING_PCM_8BIT, pending.length,
								AudioTrack.MODE_STREAM);
						if (bassBoostEnabled) {
							try {
								bassBoost = new BassBoost(0,
										this.track.getAudioSessionId());
								bassBoost.setStrength((short) 1000);
								bassBoost.setEnabled(true);
							} catch (Exception e) {
							}
						}
						track.play();
						ret = track.write(pending, 0, pending.length);
						track.flush();
						pending = null;
						// Makes the next wait pass skip its sleeps, so a follow-up command is
						// picked up quickly.
						pendingPlayed = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					lock.unlock();
					// ret stays -1 when nothing was written, which matches neither error code, so
					// only a failed write ends the loop.
					if (ret == AudioTrack.ERROR_INVALID_OPERATION
							|| ret == AudioTrack.ERROR_BAD_VALUE) {
						logger.error("AudioTrack error!");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The effect and track are always released here, and the saved volume is restored even
			// after a write error.
			try {
				if (bassBoostEnabled && bassBoost != null) {
					bassBoost.release();
					bassBoost = null;
				}
				if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
					track.pause();
				}
				track.release();
			} catch (Exception e) {
				logger.error("unexcept audiotrack status!");
				e.printStackTrace();
			}
			track = null;
			if (volume != null) {
				volume.setVolume(savedVolume);
			}
		}
	}

	/**
	 * 每个周期占 40 字节
	 *
	 * @param ms
	 * @return
	 */
	private int calcLength(int ms) {
		// One tone period is 10 stereo frames high then 10 swapped, 20 frames of 2 bytes, 40
		// bytes; for example 200 periods give 8000 bytes.
		return ms * 40;
	}

	/**
	 * 计算按给定波形编码数据所需的字节数
	 */
	private int measureLength(byte[] data, WaveMode m1, SecondWaveMode m2,
			ThirdWaveUsage m3) {
		// Must match encodeFrame: each mark or space section adds its encoded length plus a
		// 10-period (400-byte) separator, and NP or PN modes double that because the data is
		// encoded twice, while the extra section adds no separator.
		int length = 0;
		int frameSeparator = calcLength(10);
		if (m1 == WaveMode.SEND_N_WAVE || m1 == WaveMode.SEND_P_WAVE) {
			length = length + markEncoder.measure(data) + frameSeparator;
		} else if (m1 == WaveMode.SEND_NP_WAVE || m1 == WaveMode.SEND_PN_WAVE) {
			int len = markEncoder.measure(data) + frameSeparator;
			length = length + len * 2;
		}
		frameSeparator = calcLength(10);
		if (m2 == SecondWaveMode.SEND_N_WAVE || m2 == SecondWaveMode.SEND_P_WAVE) {
			length = length + spaceEncoder.measure(data) + frameSeparator;
		} else if (m2 == SecondWaveMode.SEND_NP_WAVE
				|| m2 == SecondWaveMode.SEND_PN_WAVE) {
			int len = spaceEncoder.measure(data) + frameSeparator;
			length = length + len * 2;
		}
		if (m3 == ThirdWaveUsage.USED) {
			length = length + extraEncoder.measure(data);
		}
		return length;
	}

	/*
	 * do cyclic fill
	 */
	/**
	 * 填充自循环数据
	 * @return int
	 */
	private int fillTone(int period, byte[] buffer, int startIdx, boolean flag){
		// Each period writes 10 frames of left 0xff, right 0x00, then 10 frames swapped; with flag
		// set, the first two periods use 0xc0/0x40 for a smaller swing. Writing stops at the end
		// of the buffer, and the return value is the index after the last byte written.
		byte a=(byte)0xff;
		byte b=0;
		int index=startIdx;
		for(int n=0;n<period && index<buffer.length;n++){
			for(int m=0;m<10 && index<buffer.length;m++){
  				if(n<2 && flag==true){
					buffer[index++]=(byte)0xc0;
					buffer[index++]=(byte)0x40;
				}else{
					buffer[index++]=a;
					buffer[index++]=b;
				}
			}
			for(int m=0;m<10 && index<buffer.length;m++){
				if(n<2 && flag==true){
					buffer[index++]=(byte)0x40;
					buffer[index++]=(byte)0xc0;
				}else{
					buffer[index++]=b;
					buffer[index++]=a;
				}
			}
		}
		return index;
	}

	/**
	 * 用空闲电平填满缓冲的剩余部分
	 */
	private int fillSilence(byte[] buffer, int startIdx) {
		// With lead-in on, the rest is filled with the same full-swing tone, otherwise with 0x80,
		// the midpoint of unsigned 8-bit PCM; the returned index is always buffer.length.
		int index = startIdx;
		while (index < buffer.length) {
			if (leadInEnabled) {
				for (int j = 0; j < 10 && index < buffer.length; ++j) {
					buffer[index++] = (byte) 0xff;
					buffer[index++] = (byte) 0x00;
				}
				for (int j = 0; j < 10 && index < buffer.length; ++j) {
					buffer[index++] = (byte) 0x00;
					buffer[index++] = (byte) 0xff;
				}
			} else {
				buffer[index++] = (byte) 0x80;
			}
		}
		return index;
	}

	/**
	 * 按给定波形把数据编码到 buffer 中，从 startIdx 开始写入
	 *
	 * @return 写入后的位置
	 */
	private int encodeFrame(byte[] data, byte[] buffer, int startIdx,
			WaveMode m1, SecondWaveMode m2, ThirdWaveUsage m3) {
		// Sections are written in a fixed order (mark wave, then space wave, then extra wave), and
		// each mark or space encode is followed by a 10-period tone, matching measureLength.
		int idx_tmp = startIdx;
		if (m1 == WaveMode.SEND_N_WAVE) {
			idx_tmp = markEncoder.encode(data, buffer, idx_tmp, true);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
		} else if (m1 == WaveMode.SEND_P_WAVE) {
			idx_tmp = markEncoder.encode(data, buffer, idx_tmp, false);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
		} else if (m1 == WaveMode.SEND_NP_WAVE) {
			idx_tmp = markEncoder.encode(data, buffer, idx_tmp, true);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
			idx_tmp = markEncoder.encode(data, buffer, idx_tmp, false);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
		} else if (m1 == WaveMode.SEND_PN_WAVE) {
			idx_tmp = markEncoder.encode(data, buffer, idx_tmp, false);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
			idx_tmp = markEncoder.encode(data, buffer, idx_tmp, true);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
		}
		if (m2 == SecondWaveMode.SEND_N_WAVE) {
			idx_tmp = spaceEncoder.encode(data, buffer, idx_tmp, true);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
		} else if (m2 == SecondWaveMode.SEND_P_WAVE) {
			idx_tmp = spaceEncoder.encode(data, buffer, idx_tmp, false);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
		} else if (m2 == SecondWaveMode.SEND_NP_WAVE) {
			idx_tmp = spaceEncoder.encode(data, buffer, idx_tmp, true);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
			idx_tmp = spaceEncoder.encode(data, buffer, idx_tmp, false);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
		} else if (m2 == SecondWaveMode.SEND_PN_WAVE) {
			idx_tmp = spaceEncoder.encode(data, buffer, idx_tmp, false);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
			idx_tmp = spaceEncoder.encode(data, buffer, idx_tmp, true);
			idx_tmp = fillTone(10, buffer, idx_tmp, false);
		}
		if (m3 == ThirdWaveUsage.USED) {
			idx_tmp = extraEncoder.encode(data, buffer, idx_tmp, true);
		}
		return idx_tmp;
	}

	/**
	 * Runs playTrack on the calling thread and returns only when playback ends.
	 */
	public static void startPlayback(AudioSender sender) {
		sender.playTrack();
	}

	public int send(byte[] data) {
		// Adds 200 periods (8000 bytes) for the lead tone. If the total is below minBufferSize, it
		// is raised to the next multiple of 20 above it; for example, a minimum of 7000 gives
		// (350+1)*20 = 7020.
		int length = measureLength(data, firstMode, secondMode, thirdUsage)
				+ calcLength(200);
		if (length < minBufferSize) {
			final int div = 20;
			length = (minBufferSize / div + 1) * div;
		}
		logger.debug("send audio buffer memLen = " + length);
		byte[] buf = new byte[length];
		int cursor = 0;
		cursor = fillTone(200, buf, cursor, true);
		cursor = encodeFrame(data, buf, cursor, firstMode, secondMode,
				thirdUsage);
		// fillSilence runs to the end of the buffer, so the returned cursor equals the buffer
		// length.
		cursor = fillSilence(buf, cursor);
		smooth(buf);
		AppUtils.writeLog(buf, logDir, "sendAudio.log");
		// Command bytes are printed as hex only when the logger is enabled and a log directory is
		// known.
		if (logger.isEnabled() && !"".equals(logDir)) {
			System.out.println("Sending Cmd:");
			for (int i = 0; i < data.length; ++i) {
				System.out.printf("%02X", data[i]);
			}
			System.out.println();
		}
		// pending is set only after the buffer is complete, because the playback thread may pick
		// it up at once.
		pending = buf;
		return cursor;
	}

	private byte[] buildLeadIn(int period) {
		// 1000 periods make a 40000-byte buffer.
		byte[] buffer = new byte[calcLength(period)];
		fillTone(period, buffer, 0, false);
		smooth(buffer);
		return buffer;
	}

	private byte[] buildPreamble(byte[] data) {
		// The preamble uses a longer lead tone of 300 periods (12000 bytes) than send does.
		int length = measureLength(data, firstMode, secondMode, thirdUsage)
				+ calcLength(300);
		if (length < minBufferSize) {
			final int div = 20;
			length = (minBufferSize / div + 1) * div;
		}
		byte[] buf = new byte[length];
		int cursor = 0;
		cursor = fillTone(300, buf, cursor, true);
		cursor = encodeFrame(data, buf, cursor, firstMode, secondMode,
				thirdUsage);
		cursor = fillSilence(buf, cursor);
		smooth(buf);
		return buf;
	}

	/**
	 * 把命令编码为音频数据并设为待发送数据
	 * @param com 需添充的命令数据
	 * @return int
	 */
	public int encodeCommand(byte[] com,int index,int smallcomLength, boolean errCommand) {
		byte[] buf;
		int cursor = 0;
		// com is changed in place: the byte at index is rewritten and a checksum over bytes 1 to
		// length-2 is stored at smallcomLength for each variant. Afterwards com holds the last
		// variant encoded.
		byte commandtemp=com[index];
		if (errCommand == true) {
			// The error path sets bit 0x40 and encodes only the extra wave.
			com[index] = (byte) (com[index] | 0x40);
			com[smallcomLength] = Checksum.calculate(com, 1, com.length - 2);// 加入校验和
			int length = measureLength(com, WaveMode.NOT_USED,
					SecondWaveMode.NOT_USED, ThirdWaveUsage.USED)
					+ calcLength(200);
			if (length < minBufferSize) {
				final int div = 20;
				length = (minBufferSize / div + 1) * div;
			}
			buf = new byte[length];
			cursor = fillTone(200, buf, cursor, true);
			cursor = encodeFrame(com, buf, cursor, WaveMode.NOT_USED,
					SecondWaveMode.NOT_USED, ThirdWaveUsage.USED);
		}else{
			// The normal path encodes four variants of the command byte, |0x30 as space P, |0x20
			// as space N, &0xcf as mark N and |0x10 as mark P. All four are measured first, then
			// encoded in that same order.
			int length = 0+calcLength(200);
			com[index] = (byte) (com[index] | 0x30);
			com[smallcomLength] = Checksum.calculate(com, 1, com.length - 2);// 加入校验和,
			length = length
					+ measureLength(com, WaveMode.NOT_USED,
							SecondWaveMode.SEND_P_WAVE, ThirdWaveUsage.NOT_USED);
			com[index] = (byte) (commandtemp | 0x20);
			com[smallcomLength] = Checksum.calculate(com, 1, com.length - 2);// 加入校验和,
			length = length
					+ measureLength(com, WaveMode.NOT_USED,
							SecondWaveMode.SEND_N_WAVE, ThirdWaveUsage.NOT_USED);
			com[index] =	(byte) (commandtemp&0xcf);
			com[smallcomLength] = Checksum.calculate(com, 1, com.length - 2);// 加入校验和,
			length = length
					+ measureLength(com, WaveMode.SEND_N_WAVE,
							SecondWaveMode.NOT_USED, ThirdWaveUsage.NOT_USED);
			com[index] =	(byte) (commandtemp|0x10);
			com[smallcomLength] = Checksum.calculate(com, 1, com.length - 2);// 加入校验和,
			length = length
					+ measureLength(com, WaveMode.SEND_P_WAVE,
							SecondWaveMode.NOT_USED, ThirdWaveUsage.NOT_USED);
			if (length < minBufferSize) {
				final int div = 20;
				length = (minBufferSize / div + 1) * div;
			}
			buf = new byte[length];
			cursor = fillTone(200, buf, cursor, true);
			// Each variant is rebuilt from commandtemp with a fresh checksum before encoding, so
			// its bytes match what was measured above.
			com[index] = (byte) (commandtemp | 0x30);
			com[smallcomLength] = Checksum.calculate(com, 1, com.length - 2);// 加入校验和,
			cursor = encodeFrame(com, buf, cursor, WaveMode.NOT_USED,
					SecondWaveMode.SEND_P_WAVE, ThirdWaveUsage.NOT_USED);
			com[index] = (byte) (commandtemp | 0x20);
			com[smallcomLength] = Checksum.calculate(com, 1, com.length - 2);// 加入校验和,
			cursor = encodeFrame(com, buf, cursor, WaveMode.NOT_USED,
					SecondWaveMode.SEND_N_WAVE, ThirdWaveUsage.NOT_USED);
			com[index] = (byte) (commandtemp & 0xcf);
			com[smallcomLength] = Checksum.calculate(com, 1, com.length - 2);// 加入校验和,
			cursor = encodeFrame(com, buf, cursor, WaveMode.SEND_N_WAVE,
					SecondWaveMode.NOT_USED, ThirdWaveUsage.NOT_USED);
			com[index] = (byte) (commandtemp | 0x10);
			com[smallcomLength] = Checksum.calculate(com, 1, com.length - 2);// 加入校验和,
			cursor = encodeFrame(com, buf, cursor, WaveMode.SEND_P_WAVE,
					SecondWaveMode.NOT_USED, ThirdWaveUsage.NOT_USED);
		}
		cursor = fillSilence(buf, cursor);
		smooth(buf);
		pending = buf;
		return cursor;
	}

	/**
	 * 对电平跳变处取与中间电平的平均值，使波形平滑
	 */
	private void smooth(byte[] buffer) {
		// Only left-channel bytes are compared. When one differs from the previous frame's, both
		// frames are moved halfway toward 128, so 0xff becomes 191, 0x00 becomes 64 and 0x80 stays
		// 128. The first frame is always softened, the second is never compared, and after a
		// change the next frame is skipped.
		int idx = 0;
		for (idx = 0; idx < buffer.length; idx += 2) {
			if (idx < 2) {
				buffer[0] = (byte)(((buffer[0] & 0xff) + 128 )/2) ;
				buffer[1] = (byte)(((buffer[1] & 0xff) + 128 )/2) ;
				idx++;
			} else {
				if (buffer[idx] == buffer[idx - 2]) {
					continue;
				}
				buffer[idx - 2] = (byte) ((((buffer[idx - 2] & 0xff) + 128) / 2));
				buffer[idx] = (byte) ((((buffer[idx] & 0xff) + 128) / 2));
				buffer[idx - 1] = (byte) ((((buffer[idx - 1] & 0xff) + 128) / 2));
				buffer[idx + 1] = (byte) ((((buffer[idx + 1] & 0xff) + 128) / 2));
				idx++;
			}
			idx++;
		}
	}

	public boolean isRunning() {
		return running;
	}
}
