/*
 * Declares a class with no fields, no methods and only the default constructor.
 */
package com.norsalia.sz.client.main.wxapi.pay.model;

public class PayResultModel {

}
