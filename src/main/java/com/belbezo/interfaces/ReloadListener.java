/*
 * Implementers get one no-argument call, with no failure counterpart.
 */
package com.belbezo.interfaces;

/**
 * 功能：重新加载刷新后回调监听
 */
public interface ReloadListener {
    void reloadSuccess();
}
