/*
 * Holds the public fields that NetworkUtils.getContent reads: it posts requestDataMap to
 * requestUrl.
 */
package com.obvaza.data;

import com.obvaza.parser.BaseParser;

import java.util.HashMap;

/**
 * 一次请求：地址、参数和解析类
 */
public class RequestVo {
	public String requestUrl;
	public HashMap<String, String> requestDataMap;
	public BaseParser<?> jsonParser;
}
