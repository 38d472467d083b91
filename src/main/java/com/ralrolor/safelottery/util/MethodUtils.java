/*
 * Makes random number picks for selections, computes a binomial count, and sends a request body
 * signed with MD5 through HttpProxy. Each pick uses a fresh Random.
 */
package com.ralrolor.safelottery.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MethodUtils {

	/**
	 * 从1到itemNumber中随机选择sNumber个不重复的数据
	 * 
	 * @param itemNumber
	 *            从 itemNumber中选择
	 * @param sNumber
	 *            要选择的数量
	 * @return 返回选择的sNumber数量的int数组
	 */
	public static int[] pickRandomNumbers(int itemNumber, int sNumber) {
		// sNumber must not exceed itemNumber; otherwise nextInt gets 0 once the list empties and
		// throws IllegalArgumentException.
		int[] items = new int[sNumber];

		List<String> choices = new ArrayList<String>();
		Random rand = new Random();

		// 选择的初始数据
		for (int i = 0; i < itemNumber; i++)
			choices.add("" + (i + 1));

		for (int i = 0; i < sNumber; i++) {
			String no = choices.get(rand.nextInt(choices.size()));
			items[i] = Integer.parseInt(no);
			// Removal by value works because every string in the list is distinct, so each pick is
			// unique.
			choices.remove(no);
		}

		return items;
	}

	/**
	 * 从0到itemNumber-1中随机选择sNumber个不重复的数据
	 * 
	 * @param itemNumber
	 *            从 itemNumber中选择
	 * @param sNumber
	 *            要选择的数量
	 * @return 返回选择的sNumber数量的int数组
	 */
	public static int[] pickRandomZeroBased(int itemNumber, int sNumber) {
		int[] items = new int[sNumber];

		List<String> choices = new ArrayList<String>();
		Random rand = new Random();

		// 选择的初始数据
		for (int i = 0; i < itemNumber; i++)
			choices.add(String.valueOf(i));

		for (int i = 0; i < sNumber; i++) {
			String no = choices.get(rand.nextInt(choices.size()));
			items[i] = Integer.parseInt(no);
			choices.remove(no);
		}

		return items;
	}

	public static byte[] postEncryptedBytes(byte[] bytes) throws IOException {
		Encryption encryption = new DefaultEncryption(
				GetString.terminalCode, "aaaaaaaaaaaaaaaa",
				"xxx@xxx.com");
		new LotteryUtil();
		byte[] signed;
		// The digest covers the body plus the encryption identifier with its one-byte length. Only
		// the body, the length byte and the digest are sent.
		signed = LotteryUtil.md5Digest(LotteryUtil.concatBytes(bytes,
				LotteryUtil.encodeStringWithByteLength(encryption
						.getIdentifier())));

		byte[] encryptedBytes = LotteryUtil.concatBytes(
				LotteryUtil.concatBytes(bytes,
						LotteryUtil.encodeByte(signed.length)), signed);
		HttpProxy httpProxy = new HttpProxy(GetString.propertyValue);

		httpProxy.addHeader("Content-Length",
				String.valueOf(encryptedBytes.length));
		httpProxy.addHeader("X-REQ-TYPE", "byte");
		httpProxy.addHeader("charset", "utf-8");

		httpProxy.requestBody = encryptedBytes;// body参数
		httpProxy.requestMethod = "POST";
		httpProxy.execute();// 响应
		return httpProxy.responseBody;
	}

	public static long binomialCoefficient(int n, int m) {
		// Uses the symmetry C(n, m) = C(n, n - m) to shorten the loop. With n = 5 and m = 3, m
		// becomes 2, mult = 5 * 4 = 20 and right = 2, giving 10.
		if ((n / 2) < m) {
			m = n - m;
		}

		long left = n;
		long right = 1;
		long mult = 1;
		long i = 1;

		while (i <= m) {
			mult *= left;
			right *= i;
			i++;
			left--;
		}

		// The product of m consecutive integers is divisible by m!, so the division is exact. mult
		// holds the full product, though, and can exceed the range of long even when the result
		// fits.
		return mult / right;
	}

	public static int[] randomDigits(int digitNumber) {
		int[] digits = new int[digitNumber];
		Random rand = new Random();
		for (int i = 0; i < digitNumber; i++) {
			// Each digit is drawn independently from 0..9, so repeats are possible.
			digits[i] = rand.nextInt(10);
		}

		return digits;
	}

}
