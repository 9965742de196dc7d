package com.norterix.entity.model;

/**
 * 购物车为空实体
 */
public class EmptyCart {
}
