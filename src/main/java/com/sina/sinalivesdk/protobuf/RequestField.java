package com.sina.sinalivesdk.protobuf;

/**
 * One numbered, named value of a RequestSet; the value's Java type decides its wire type.
 */
public class RequestField<T> {

	private String name;
	private final int fieldNumber;
	/**
	 * setData accepts any Object, so getData's cast to T is unchecked. A value of the wrong type
	 * fails only where the caller uses it as T.
	 */
	private Object data;

	public RequestField(String name, int fieldNumber, T data) {
		this.name = name;
		this.fieldNumber = fieldNumber;
		this.data = data;
	}

	public int getFieldNumber() {
		return fieldNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@SuppressWarnings("unchecked")
	public T getData() {
		return (T) data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
