package com.sina.sinalivesdk.manager;

/**
 * Holder class, so the filter is created when instance() first runs.
 */
final class FilterManager$LazyHolder {

	static final FilterManager INSTANCE = new FilterManager((byte) 0);
}
