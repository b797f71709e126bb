/*
 * Carries the display styling of one message: background alpha and color, text color, and an
 * optional prefix and suffix with their own colors. Every value is kept as a String and nothing
 * here parses or checks it, so callers must convert bg_alpha to a number and the hex colors to
 * color values themselves.
 */
package com.sina.sinalivesdk.models;

import java.io.Serializable;

public class ContentCssModel implements Serializable {
	/**
	 * Fixed serial id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1689567578587L;
	private String bg_alpha;// 透明度，数字型字符串，范围：0-1
	private String bg_color;// 背景色，16进制的RGB值，例如：”00FF00”,纯黑为”000000”
	private String content_color;// 内容文字颜色，16进制的RGB值
	private String prefix;// 消息前缀，如信息前加”弹：”
	private String prefix_color;// 消息前缀颜色
	private String suffix;// 消息后缀
	private String suffix_color;// 消息后缀颜色

	public String getBg_alpha() {
		return bg_alpha;
	}

	public String getBg_color() {
		return bg_color;
	}

	public String getContent_color() {
		return content_color;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getPrefix_color() {
		return prefix_color;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getSuffix_color() {
		return suffix_color;
	}

	public void setBg_alpha(String bg_alpha) {
		this.bg_alpha = bg_alpha;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public void setContent_color(String content_color) {
		this.content_color = content_color;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setPrefix_color(String prefix_color) {
		this.prefix_color = prefix_color;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setSuffix_color(String suffix_color) {
		this.suffix_color = suffix_color;
	}
}
