/*
 * Holds the fields of one video playback report and writes them as '$'-separated key=value pairs
 * under type "v", which BaseRecord then timestamps and encodes. Several getters turn null text
 * into empty strings, and the setters normalise play duration and the yes/no flag. One instance
 * can be reset and reused between plays.
 */
package com.tortemex.statistic;

import com.tortemex.network.Logger;

public class VRecord extends BaseRecord {

	private String vid;
	private String pdur;
	private String titleValue;
	private String chidValue;
	private String playType = "rv";
	private String operation = "no";
	private String yn = "no";
	private String sp;
	private String videoType;
	private String bufferCount;
	private String lastFlag;

	private final String SHORT_TYPE = "s";
	private final String LONG_TYPE = "l";

	public VRecord(String vid) {
		super();
		this.vid = vid;
	}

	/**
	 * reset for every new playing
	 * @param resetAll
	 */
	public void reset(boolean resetAll){
		// Keeps the video identity fields unless resetAll is true; the per-play fields are always
		// cleared, with pdur and bufferCount set to "0". playType and operation are left
		// unchanged.
		if(resetAll){
			vid = "";
			chidValue = "";
			titleValue = "";
			sp = "";
		}
		videoType = "";
		pdur = "0";
		yn = "no";
		bufferCount = "0";
		lastFlag = "";
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getPdur() {
		return pdur;
	}

	public void setPdur(String pdur) {
		String finalPdur;
		try {
			// Turns milliseconds into whole seconds: 0 or less gives 0, 1500 gives 1 because
			// 1500/1000 is 1 and not above 1, 2999 gives 2, and 45000 gives 45, so any positive
			// value under 2000 becomes 1. Text that is not a number, or null, is stored unchanged.
			long value = Long.parseLong(pdur);
			if (value <= 0) {
				value = 0;
			} else {
				if (value / 1000 > 1) {
					value = value / 1000;
				} else {
					value = 1;
				}
			}
			finalPdur = String.valueOf(value);
		} catch (NumberFormatException e) {
			finalPdur = pdur;
		}
		this.pdur = finalPdur;
		Logger.debug("VRecord", "pdur == " + pdur + " final pdur == " + this.pdur);
	}

	public String getBufferCount() {
		return bufferCount;
	}

	public void setBufferCount(String bufferCount) {
		this.bufferCount = bufferCount;
	}

	public String getTitle() {
		String title = "";
		if (null == titleValue)
			title = "";
		else
			title = titleValue;

		return title;
	}

	public void setTitle(String titleValue) {
		this.titleValue = titleValue;
	}

	public String getVideoType() {
		return videoType;
	}

	/**
	 * setVideoTypeByDuration
	 * 
	 * @param duration
	 *            毫秒
	 */
	public void setVideoTypeByDuration(long duration) {
		// More than 300000 ms, five minutes, is long; exactly 300000 or less is short.
		if (duration > 300000) {
			videoType = LONG_TYPE;
		} else {
			videoType = SHORT_TYPE;
		}
	}

	public String getChid() {
		String chid = "";
		if (null == chidValue)
			chid = "";
		else
			chid = chidValue;
		return chid;
	}

	public void setChid(String chid) {
		this.chidValue = chid;
	}

	public String getPlayType() {
		String pType = "";
		if (null == playType)
			pType = "";
		else
			pType = playType;
		return pType;
	}

	public String getOperation() {
		String op = "";
		if (null == operation)
			op = "";
		else
			op = operation;
		return op;
	}

	public String getYn() {
		return yn;
	}

	public void setYn(boolean b) {
		this.yn = b ? "yes" : "no";
	}

	public String getSp() {
		String sp = "";
		if (null == this.sp)
			sp = "";
		else
			sp = this.sp;
		return sp;
	}

	public void setSp(String sp) {
		this.sp = sp;
	}

	@Override
	public String getType() {
		return "v";
	}

	@Override
	public String getPayload() {
		final StringBuilder sb = new StringBuilder();
		// A null vid, vtype, pdur or bn prints as the text null; a new VRecord("v1") gives
		// vid=v1$chid=$title=$vtype=null$pdur=null$ptype=rv$op=no$yn=no$sp=$bn=null.
		sb.append("vid=").append(getVid()).append("$");
		sb.append("chid=").append(getChid()).append("$");
		sb.append("title=").append(getTitle()).append("$");
		sb.append("vtype=").append(getVideoType()).append("$");
		sb.append("pdur=").append(getPdur()).append("$");
		sb.append("ptype=").append(getPlayType()).append("$");
		sb.append("op=").append(getOperation()).append("$");
		sb.append("yn=").append(getYn()).append("$");
		sb.append("sp=").append(getSp()).append("$");
		sb.append("bn=").append(getBufferCount());

		return sb.toString();
	}
}
