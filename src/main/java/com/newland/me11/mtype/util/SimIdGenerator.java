package com.newland.me11.mtype.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SIM-ID生成器，基于调用方传递的唯一识别码（可为任意类型的对象）， 每个唯一识别码对应一个循环累加器，该累加器的最大值由构造方法传入。<br/>
 */
public final class SimIdGenerator {

	/**
	 * Maps each caller key to its own counter. Guarded by its own lock, so a key is added once
	 * even when callers race.
	 */
	public final Map<Object, AtomicLong> valueMap = new HashMap<Object, AtomicLong>();
	public long maxValue;

	/**
	 * 构造方法，设置SIM-ID最大值
	 * 
	 * @param maxValue
	 *            SIM-ID最大值
	 */
	public SimIdGenerator(long maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * 获取SIM-ID最大值
	 * 
	 * @return 最大SIM-ID
	 */
	public long getMaxValue() {
		return maxValue;
	}

	/**
	 * 通过唯一识别码获取SIM-ID
	 * 
	 * @param key
	 *            唯一识别码
	 * @param increaseNumber
	 *            增量
	 * @return SIM-ID
	 */
	private Long getSerialId(Object key, Integer increaseNumber) {
		AtomicLong al;
		// Lookup and insert share the map lock, so two first callers for the same key get one
		// counter. A new counter starts at 1.
		synchronized (valueMap) {
			al = valueMap.get(key);
			if (al == null) {
				al = new AtomicLong(1L);
				valueMap.put(key, al);
			}
		}
		// The per-key lock keeps add-then-wrap atomic. The value before the add is returned. With
		// maxValue 3 and step 1 the IDs run 1, 2, 3, then the counter reaches 4 and resets to 1.
		synchronized (al) {
			long returnVal = al.getAndAdd(increaseNumber);
			if (al.get() > maxValue) {
				al.set(1);
			}
			return Long.valueOf(returnVal);
		}
	}

	/**
	 * 清除指定唯一识别码的SIM-ID
	 * 
	 * @param key
	 *            唯一识别码
	 */
	public void clear(Object key) {
		synchronized (valueMap) {
			AtomicLong serialID = valueMap.get(key);
			if (serialID != null && serialID.get() != 0) {
				// The counter is replaced by one at 0, so the next ID for this key is 0, not 1.
				valueMap.put(key, new AtomicLong(0L));
			}
		}
	}

	/**
	 * 清除所有SIM-ID
	 */
	public void clearAll() {
		synchronized (valueMap) {
			// Removes every counter, so each key starts again at 1.
			this.valueMap.clear();
		}
	}

	/**
	 * 根据指定的唯一识别码，获取一个新的SIM-ID
	 * 
	 * @param key
	 *            唯一识别码
	 * @return SIM-ID
	 */
	public Long getId(Object key) {
		return Long.valueOf(this.getSerialId(key, 1));
	}

	/**
	 * 根据指定的唯一识别码，获取一个新的SIM-ID
	 * 
	 * @param key
	 *            唯一识别码
	 * @param scale
	 *            增量
	 * @return SIM-ID
	 */
	public Long getId(Object key, Integer scale) {
		return getSerialId(key, scale);
	}
}
