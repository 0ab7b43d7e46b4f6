/*
 * Holds a purchase key and secret in static fields, null until assigned.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.payment.store;

/**
 * 支付的配置信息
 * 
 *
 */
public final class PurchaseConfig {

	public static String purchaseKey;
	public static String purchaseSecret;
}
