package com.lanrato.h5gamessdk.model;

import java.util.LinkedList;

/**
 * 页面栈：push 压到头部，pop 弹出头部，getFirst 为当前栈顶。
 */
public class SDKStack<T> extends LinkedList<T> {
}
