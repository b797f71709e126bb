/*
 * Holds the single ConnectionPool, built when this class is first initialised, which getInstance
 * triggers.
 */
package com.sina.sinalivesdk.refactor.post;

final class PoolHolder {

    static ConnectionPool instance = new ConnectionPool();
}
