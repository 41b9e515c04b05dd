/*
 * Carries one server reply: audio bytes with their chunk index and cumulative percentage, or an
 * error number and message, plus its sn.
 */
package com.baidu.speechsynthesizer.audio;

/**
 * One reply of the synthesis server: a chunk of audio, or an error.
 */
public class SynthResponse {
	public byte[] data;
	// 最后一块为负数
	public int index;
	// 累计进度，百分比
	public int progress;
	public int errNo;
	public String errMsg;
	public String sn;
}
