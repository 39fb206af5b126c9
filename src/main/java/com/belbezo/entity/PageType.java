/*
 * Ordinals follow declaration order: enlarge is 0 and narrow is 1.
 */
package com.belbezo.entity;

/** 文档放大或缩小 */
public enum PageType {
    enlarge,
    narrow
}
