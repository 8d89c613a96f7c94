package com.welrimex.guaten.bean;

/**
 * 实体类的基类
 */
public class Base {
}
