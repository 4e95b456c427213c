/*
 * Generates numeric IDs in two ways. nextId packs the time in milliseconds since a fixed epoch
 * together with a datacenter id, a worker id and a per-millisecond counter into one long.
 * nextSecondId returns seconds since 2020 and borrows following seconds when called more than once
 * in one second. getNextId lazily creates a shared instance with ids 1 and 1. The last timestamp
 * and the second counter are static, so every instance shares them.
 */
package com.teldalio.weyue.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 雪花算法生成id
 */
public class SnowflakeIdGenerator {

	private static SnowflakeIdGenerator instance;
	/**
	 * Counts how many values nextSecondId has handed out beyond lastSecond.
	 */
	private static AtomicLong secondSequence = new AtomicLong(0);
	/**
	 * Static, so every instance shares it and nextId compares against the last timestamp issued by
	 * any instance.
	 */
	private static long lastTimestamp = 0;
	private static long lastSecond = 0;


	/**
	 * 开始时间截
	 */
	private long epoch = 1288834974657L;
	/**
	 * 机器id所占的位数5
	 */
	private long workerIdBits = 5L;
	/**
	 * 标识数位数5
	 */
	private long datacenterIdBits = 5L;
	/**
	 * 支持的最大机器id 2的5次方-1;
	 */
	private long maxWorkerId = ~(-1L << workerIdBits);
	/**
	 * 支持的最大机房id 2的5次方-1
	 */
	private long maxDatacenterId = ~(-1L << datacenterIdBits);
	/**
	 * 序列在id中占的位数12
	 */
	private long sequenceBits = 12L;
	/**
	 * 生成序列的掩码 (2的12次方-1)
	 */
	private long sequenceMask = ~(-1L << sequenceBits);
	/**
	 * 机器ID向左移12位
	 */
	private long workerIdShift = sequenceBits;
	/**
	 * 数据标识id向左移17位(12+5)
	 */
	private long datacenterIdShift = sequenceBits + workerIdBits;
	/**
	 * 时间截向左移22位(5+5+12)
	 */
	private long timestampShift = sequenceBits + workerIdBits + datacenterIdBits;

	/**
	 * 工作机器ID
	 */
	private long workerId;
	/**
	 * 数据标识id部分
	 */
	private long datacenterId;
	/**
	 * 毫秒内序列
	 */
	private long sequence;

	/**
	 * Each id must lie between 0 and 31, as set by the 5-bit fields. The sequence argument only
	 * survives until the first nextId call in a new millisecond, which resets it to 0.
	 */
	public SnowflakeIdGenerator(long workerId, long datacenterId, long sequence) {
		// 检查机器id是否合法
		if (workerId > maxWorkerId || workerId < 0) {
			throw new IllegalArgumentException(
					String.format("worker Id can't be greater than %d or less than 0", maxWorkerId));
		}
		if (datacenterId > maxDatacenterId || datacenterId < 0) {
			throw new IllegalArgumentException(
					String.format("datacenter Id can't be greater than %d or less than 0", maxDatacenterId));
		}

		System.out.printf("worker starting. timestamp left shift %d, datacenter id bits %d, worker id bits %d, sequence bits %d, workerid %d",
				timestampShift, datacenterIdBits, workerIdBits, sequenceBits, workerId);

		this.workerId = workerId;
		this.datacenterId = datacenterId;
		this.sequence = sequence;

	}

	/**
	 * 获取下一个ID（首次调用时创建默认实例）
	 */
	public synchronized static Long getNextId() {
		if (instance == null) {
			instance = new SnowflakeIdGenerator(1, 1, 1);
		}
		return instance.nextId();
	}

	/**
	 * 获取从2020年开始的秒级id，最小为10000
	 */
	public synchronized static Long nextSecondId() {
		long epochTime = 1577836800L;
		long second = (System.currentTimeMillis() / 1000) - epochTime;
		if (second >= lastSecond + secondSequence.get()) {
			secondSequence.set(0L);
			lastSecond = second;
		}

		return Math.max(lastSecond + secondSequence.getAndIncrement(), 10000);

	}

	public static void resetInstance() {
		// The static lastTimestamp is kept, so the new instance still refuses to go back in time.
		SnowflakeIdGenerator.instance = new SnowflakeIdGenerator(1, 1, 1);
	}

	/**
	 * 阻塞到下一个毫秒，直到获得新的时间戳
	 *
	 * @param lastTimestamp 上次生成ID的时间截
	 * @return 当前时间戳
	 */
	private long waitUntilNextMillis(long lastTimestamp) {
		long timestamp = currentMillis();
		// Busy-waits without sleeping; it returns the first millisecond later than the given one.
		while (timestamp <= lastTimestamp) {
			timestamp = currentMillis();
		}
		return timestamp;
	}

	/**
	 * 返回时间戳
	 */
	private long currentMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 获得下一个ID (该方法是线程安全的)
	 *
	 * @return SnowflakeId
	 */
	public synchronized long nextId() {
		long currentMillis = currentMillis();
		// A clock that went backwards would repeat timestamps already used, so the call throws
		// instead of returning a possible duplicate.
		if (currentMillis < lastTimestamp) {
			System.err.printf("clock is moving backwards.  Rejecting requests until %d.", lastTimestamp);
			throw new RuntimeException(String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds",
					lastTimestamp - currentMillis));
		}
		// 如果上次生成时间和当前时间相同，在同一毫秒内
		if (lastTimestamp == currentMillis) {
			// sequence自增，因为sequence只有12bit，所以与sequenceMask相与一下，去掉高位
			sequence = (sequence + 1) & sequenceMask;
			// 判断是否溢出,也就是每毫秒内超过4095，当为4096时，与sequenceMask相与，sequence就等于0
			if (sequence == 0) {
				// 自旋等待到下一毫秒
				currentMillis = waitUntilNextMillis(lastTimestamp);
			}
		} else {
			// 如果和上次生成时间不同,重置sequence，就是下一毫秒开始，sequence计数重新从0开始累加,
			sequence = 0L;
		}
		// Example: with datacenter 1, worker 1 and sequence 0, t ms after epoch gives (t << 22) |
		// (1 << 17) | (1 << 12), so the low 22 bits hold 135168.
		lastTimestamp = currentMillis;
		// 时间戳、数据标识id、机器id、序列各自左移到对应位置后按位或拼成ID
		return ((currentMillis - epoch) << timestampShift) | (datacenterId << datacenterIdShift)
				| (workerId << workerIdShift) | sequence;
	}

}
