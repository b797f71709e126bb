/*
 * Holds the shared NetworkMonitor, created on first class initialization.
 */
package com.sina.sinalivesdk.refactor.push;

final class NetworkMonitorHolder
{
	static final NetworkMonitor instance = new NetworkMonitor();
}
