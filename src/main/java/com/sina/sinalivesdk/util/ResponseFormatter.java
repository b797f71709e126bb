/*
 * Turns decoded response data into readable text for debug logs. dumpJson and dumpMapBody each
 * begin with a header line when a header is given; dumpMapBody walks the body map, sending byte
 * arrays to decodeUtf8 and arrays, collections and maps to dumpObject, which recurses through
 * nested containers. The instance is a lazily created singleton, while dumpJson is static and
 * needs none.
 */
package com.sina.sinalivesdk.util;

import com.sina.sinalivesdk.refactor.messages.ResponseHeader;
import com.sina.sinalivesdk.refactor.push.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 返回包裹格式化
 * 
 * 
 */
public class ResponseFormatter {
	private static ResponseFormatter instance = null;

	/**
	 * The outer test skips the lock once the instance exists; the inner test stops two racing
	 * threads from each building one.
	 */
	public static ResponseFormatter getInstance() {
		if (instance == null) {
			synchronized (ResponseFormatter.class) {
				if (instance == null) {
					instance = new ResponseFormatter();
				}
			}
		}
		return instance;
	}

	private ResponseFormatter() {

	}

	/**
	 * 打印 json 的日志 DEBUG_LOG
	 */
	public static String dumpJson(String json, ResponseHeader header) {
		StringBuilder sb = new StringBuilder();
		if (header != null) {
			sb.append("ResponseHeader :: ").append(header.toString()).append("\n");
		}

		if (CommonUtil.isNotNull(json)) {
			sb.append("JsonString :: " ).append(json);
		} else {
			sb.append("JsonString :: ").append("null");
		}

		return sb.toString();
	}

	/**
	 * byte[]解析为字符串，用utf-8
	 *
	 * @param b 需要转化的内容，用utf-8解析
	 * @return 转换结果后的字符串
	 */
	private static String decodeUtf8(byte[] b) {
		// If the platform lacked UTF-8 the error is printed and the empty string is returned.
		String str = "";
		try {
			str = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

    /**
     * 判定是否是容器类型
     *
     * @param param 需要判定的内容
     * @return true容器类型，false非容器类
     */
	private static boolean isContainer(Object param){
		// null is no container; it is printed as the text "null".
		return param != null && (param.getClass().isArray()
				|| param instanceof Collection
				|| param instanceof Map);
	}

    /**
     * 格式化数据，供打印
     *
     * @param bodyItem body闭包的数据项
     * @return 可以打印的字符串
     */
	private String dumpObject(Object bodyItem) {
		// 如果传入的是null，那么返回""
		if (bodyItem == null){
			return "";
		}
		// 如果传入的是bytes，那么是utf8
		if (bodyItem instanceof byte[]){
			return decodeUtf8((byte[])bodyItem);
		}

		StringBuilder sb = new StringBuilder();
		// 如果是数组
		if (bodyItem.getClass().isArray()){
			// Read through Array, so primitive arrays such as int[] are walked too.
			for(int i = 0; i < Array.getLength(bodyItem); i++){
				Object item = Array.get(bodyItem, i);
				if (isContainer(item)){
					// Nested byte arrays count as containers, so they reach the byte[] branch of
					// the recursive call and come out as UTF-8 text rather than a list of bytes.
					sb.append(dumpObject(item));
				} else {
					sb.append(item);
				}
				sb.append(" , ");
			}
		} else if (bodyItem instanceof Collection){
			// 如果是集合
			for(Object item:(Collection<?>)bodyItem){
				if (isContainer(item)){
					sb.append(dumpObject(item));
				} else {
					sb.append(item);
				}
				sb.append(" , ");
			}
		} else if (bodyItem instanceof Map){
			// 如果是字典
			for(Object o : ((Map<?,?>)bodyItem).entrySet()){
				Map.Entry item = (Map.Entry)o;
				if (isContainer(item.getValue())){
					// Keys are always printed as plain text; only the value is recursed into when
					// it is itself a container.
					sb.append(item.getKey()).append(" : ").append(dumpObject(item.getValue())).append(" , ");
				} else {
				    sb.append(item.getKey()).append(" : ").append(item.getValue()).append(" , ");
                }
			}
		} else {
			// 如果还能打印，直接打印字符串
			return String.valueOf(bodyItem);
		}
        // 去掉末尾的最后一个字符
		if (sb.length() > 1){
			// Only the final character is cut, so a list [1, 2] builds "1 , 2 , " and returns "1 ,
			// 2 ,"; an empty container leaves the builder empty and returns "".
			return sb.subSequence(0, sb.length() - 1).toString();
		}
		return sb.toString();
	}
	
	/**
	 * 输出包体的字符串日志，DEBUG_LOG
	 * 
	 * @param bodyMap 包闭的原始数据
	 * @param header 包头的数据
	 * @return 可以打印的字符串
	 */
	public final String dumpMapBody(Map<Integer, Object> bodyMap, ResponseHeader header) {
		StringBuilder sb = new StringBuilder();
		if (CommonUtil.isNotNull(header)) {
			sb.append("ResponseHeader :: ").append(header.toString()).append("\n");
		}
		sb.append("MapBody :: ");
		if(CommonUtil.isNotNull(bodyMap)) {
			for(Map.Entry<Integer, Object> item : bodyMap.entrySet()) {
				sb.append(" index : ").append(item.getKey()).append(" value : ");
				// byte[] is decoded here directly; passing it through dumpObject would give the
				// same text.
				if (item.getValue() instanceof  byte[]){
					sb.append(decodeUtf8((byte[]) item.getValue()));
				} else if (isContainer(item.getValue())){
					sb.append(dumpObject(item.getValue()));
				} else {
					sb.append(item.getValue());
				}
				// Each entry reads like " index : 3 value : abc  ; ", with the next entry appended
				// right after it.
				sb.append("  ; ");
			}
		}
		return sb.toString();
	}
}
